/*
 * Wraps a set of remote service calls for news-like content, likes and comments, and each call is
 * built the same way. A JSONObject of parameters is sent through the inherited post under a
 * service method name, and on HTTP 200 the body's "d" field, itself JSON text, is parsed into
 * model objects or a single value. Any other status closes the response stream and yields the
 * empty or default result. Every exception is printed and swallowed, so callers never see an
 * error, only an empty or partial list, null, -1 or false. The stored Context is read only for
 * login data, and getMemberPrivilege also writes category headings into the static
 * DataManager.mPrivilegeHeads array.
 */
package com.fenrono.app.webservice;

import android.content.Context;

import com.fenrono.app.dbclass.clsActivityHighlight;
import com.fenrono.app.dbclass.clsAndyTrack;
import com.fenrono.app.dbclass.clsEvent;
import com.fenrono.app.dbclass.clsNews;
import com.fenrono.app.dbclass.clsNewsletter;
import com.fenrono.app.dbclass.clsNotice;
import com.fenrono.app.dbclass.clsPrivilege;
import com.fenrono.app.unit.DataManager;
import com.fenrono.app.unit.LanguageSetting;
import com.fenrono.app.unit.PageSize;
import com.fenrono.app.unit.UserKeeper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sanvio.libs.util.FileUtils;

public class NewsWSHelper extends HttpPostTool{
	
	/**
	 * Read only by getMemberNotices and getMemberEvents, to look up login status and login ID
	 * through UserKeeper.
	 */
	private Context mContext;
	
	public NewsWSHelper(Context context)
	{
		mContext = context;
	}

	/**
	 * Requests a page of newsletters starting at offset and builds one clsNewsletter per element
	 * of the array in "d". If parsing fails partway, the catch falls through to the final return,
	 * so the list holds the items built before the failure.
	 */
	public List<clsNewsletter> getNewsletter(int offset){		
		List<clsNewsletter> ocolNewsletter = new ArrayList<clsNewsletter>();
		try{			
			JSONObject pParameters = new JSONObject();
			// query_num is the page size, fixed at 10 for this call.
			pParameters.put("query_num", 10);
			pParameters.put("query_offset", offset);
			
			HttpResponse response = post("getMemberNewsletter", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				// "d" holds JSON text rather than an array, so it is read with getString and
				// parsed a second time below.
				String date = objsResult.getString("d");

				JSONArray objs = new JSONArray(date);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject obj = objs.getJSONObject(i);
					ocolNewsletter.add(new clsNewsletter(obj));
				}

				return ocolNewsletter;
			}

			// Reached only on a non-200 status; closes the unread body stream before the empty
			// list is returned.
			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return ocolNewsletter;
	}
	
	/**
	 * Same paging as getNewsletter, plus a logged-in flag and a language code; returns one
	 * clsNotice per element of the "d" array.
	 */
	public List<clsNotice> getMemberNotices(int offset){		
		List<clsNotice> ocolNotice = new ArrayList<clsNotice>();
		try{			
			JSONObject pParameters = new JSONObject();
			pParameters.put("query_num", 10);
			pParameters.put("query_offset", offset);
			// Any login status other than 1 is sent as 0, so the flag is strictly 0 or 1.
			pParameters.put("pis_logged_in", UserKeeper.GetLoginStatus(mContext) == 1 ? 1 : 0);
			
			// Maps LanguageSetting.mCurLanguage to a short code: 1 gives "sc", 2 "en", 3 "jp", and
			// any other value, 0 included, falls to "tc".
			switch(LanguageSetting.mCurLanguage)
			{		
				case 1:
					pParameters.put("plang", "sc");
					break;
				case 2:
					pParameters.put("plang", "en");
					break;
				case 3:
					pParameters.put("plang", "jp");
					break;
				default:
					pParameters.put("plang", "tc");
					break;
			}
				
			HttpResponse response = post("getMemberNotices", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");

				JSONArray objs = new JSONArray(date);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject obj = objs.getJSONObject(i);
					ocolNotice.add(new clsNotice(obj));
				}

				return ocolNotice;
			}

			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return ocolNotice;
	}
	
	/**
	 * Unlike the array-based calls, "d" here is a JSON object whose values are checked one by one,
	 * so the result can be shorter than the number of keys.
	 */
	public List<clsEvent> getMemberEvents(int offset){		
		List<clsEvent> ocolEvent = new ArrayList<clsEvent>();
		try{			
			JSONObject pParameters = new JSONObject();
			pParameters.put("query_num", 10);
			pParameters.put("query_offset", offset);
			// ppid is always sent empty, and username comes from the stored login ID rather than
			// from a parameter.
			pParameters.put("ppid", "");
			pParameters.put("username", UserKeeper.getLoginID(mContext));
			
			switch(LanguageSetting.mCurLanguage)
			{		
				case 1:
					pParameters.put("plang", "sc");
					break;
				case 2:
					pParameters.put("plang", "en");
					break;
				case 3:
					pParameters.put("plang", "jp");
					break;
				default:
					pParameters.put("plang", "tc");
					break;
			}
				
			HttpResponse response = post("getMemberEvents", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");

				// Events come as an object keyed by id; only entries with a title are events
				JSONObject objs = new JSONObject(date);
				Iterator iterRoot = objs.keys();
				while (iterRoot.hasNext()){
					String key = (String) iterRoot.next();
					Object obj = objs.get(key);
					// Non-object values are skipped instead of fetched, since getJSONObject on
					// them would throw and end the whole parse.
					if(obj instanceof JSONObject){
						JSONObject postObj = objs.getJSONObject(key);
						if(postObj.has("title"))
							ocolEvent.add(new clsEvent(postObj));
					}
				}

				return ocolEvent;
			}

			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return ocolEvent;
	}
	

	/**
	 * Each element of "d" is a category carrying "cat_slug", "cat_name" and a "posts" array; every
	 * post becomes a clsPrivilege tagged with a category index of 0, 1 or 2, chosen from the slug.
	 */
	public List<clsPrivilege> getMemberPrivilege(int offset){		
		List<clsPrivilege> ocolPrivilege = new ArrayList<clsPrivilege>();
		try{			
			JSONObject pParameters = new JSONObject();
			pParameters.put("query_num", 10);
			pParameters.put("query_offset", offset);
			
			// Uses longer language tags than the other calls: "zh-hans", "en", "ja", and "zh-hant"
			// by default.
			switch(LanguageSetting.mCurLanguage)
			{		
				case 1:
					pParameters.put("plang", "zh-hans");
					break;
				case 2:
					pParameters.put("plang", "en");
					break;
				case 3:
					pParameters.put("plang", "ja");
					break;
				default:
					pParameters.put("plang", "zh-hant");
					break;
			}
				
			HttpResponse response = post("getMemberPrivilege", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");

				JSONArray objs = new JSONArray(date);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject obj = objs.getJSONObject(i);
					// The index defaults to 0, so a slug that matches none of the three groups
					// still yields posts, filed under 0, without changing any heading.
					int mCategory = 0;
					String cat_slug = obj.getString("cat_slug");
					// Each region accepts a base slug and three suffixed forms. For example,
					// "mem_privilege_tw_jp" stores its cat_name in mPrivilegeHeads[1] and tags its
					// posts with 1.
					if(cat_slug.equals("mem_privilege_hk") || cat_slug.equals("mem_privilege_hk_sc") || cat_slug.equals("mem_privilege_hk_tc") || cat_slug.equals("mem_privilege_hk_jp"))
					{
						// This writes static shared state, so a later category of the same region
						// overwrites the heading set before it.
						DataManager.mPrivilegeHeads[0] = obj.getString("cat_name");
						mCategory = 0;
					}
					else if(cat_slug.equals("mem_privilege_tw") || cat_slug.equals("mem_privilege_tw_sc") || cat_slug.equals("mem_privilege_tw_tc") || cat_slug.equals("mem_privilege_tw_jp"))
					{
						DataManager.mPrivilegeHeads[1] = obj.getString("cat_name");
						mCategory = 1;
					}
					else if(cat_slug.equals("mem_privilege_cn") || cat_slug.equals("mem_privilege_cn_sc") || cat_slug.equals("mem_privilege_cn_tc") || cat_slug.equals("mem_privilege_cn_jp"))
					{
						DataManager.mPrivilegeHeads[2] = obj.getString("cat_name");
						mCategory = 2;
					}												
					// A category without a "posts" array throws here, which ends the parse and
					// returns only the items added so far.
					JSONArray posts = obj.getJSONArray("posts");
					for(int j = 0; j< posts.length(); j++)
					{
						JSONObject obj2 = posts.getJSONObject(j);
						ocolPrivilege.add(new clsPrivilege(obj2, mCategory));
					}
				}

				return ocolPrivilege;
			}

			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return ocolPrivilege;
	}
	
	/**
	 * Fetches a page of ten news items for a category and user. c_num and c_offset are both fixed
	 * at 0, and the language comes from LanguageSetting.getRemoteLanguage instead of the local
	 * switch used elsewhere.
	 */
	public List<clsNews> getNews(int offset, String cat, String username){		
		List<clsNews> ocolNews = new ArrayList<clsNews>();
		try{			
			JSONObject pParameters = new JSONObject();
			pParameters.put("query_num", 10);
			pParameters.put("query_offset", offset);
			pParameters.put("c_num", 0);
			pParameters.put("c_offset", 0);
			pParameters.put("cat", cat);
			pParameters.put("plang", LanguageSetting.getRemoteLanguage());
			pParameters.put("username", username);
				
			HttpResponse response = post("getNews", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");

				JSONArray objs = new JSONArray(date);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject obj = objs.getJSONObject(i);
					ocolNews.add(new clsNews(obj));
				}
				return ocolNews;
			}

			response.getEntity().getContent().close();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return ocolNews;
	}
	
	/**
	 * Sends a single-item request keyed by ppid, with is_expired "0" and a page size from
	 * PageSize.PAGE_SIZE; every path returns the initial null, so callers must handle null.
	 */
	public clsNews getNewsBySingle(String ppid, int offset, String username){		
		clsNews oclsNews = null;
		try{			
			
			JSONObject pParameters = new JSONObject();
			pParameters.put("ppid", ppid);
			pParameters.put("is_expired", "0");
			pParameters.put("query_num", PageSize.PAGE_SIZE);
			pParameters.put("query_offset", offset);
			pParameters.put("username", username);

			HttpResponse response = post("getNewsBySingle", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				// The response body is read but not parsed; the result stays null
				EntityUtils.toString(response.getEntity());
			}else{
				response.getEntity().getContent().close();
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return oclsNews;
	}
	
	/**
	 * Returns the like count from the reply, or -1 when the status is not 200 or any parsing step
	 * fails.
	 */
	public int likePost(String pid, String login_id){
		int count = -1;
		try{			
			
			JSONObject pParameters = new JSONObject();
			pParameters.put("pid", pid);
			pParameters.put("login_id", login_id);
			
			HttpResponse response = post("LikePost", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				// The count is nested three deep: "d" holds JSON text whose "count" holds more
				// JSON with "like_count". For example, d = {"count":{"like_count":"5"}} gives 5,
				// because getString returns an inner object as its JSON text and the next parse
				// accepts it.
				String strValue = objsResult.getString("d");
				objsResult = new JSONObject(strValue);
				strValue = objsResult.getString("count");
				objsResult = new JSONObject(strValue);
				strValue = objsResult.getString("like_count");
				// A non-numeric like_count makes Integer.valueOf throw NumberFormatException,
				// which the catch turns into -1.
				count = Integer.valueOf(strValue);
			}else{
				response.getEntity().getContent().close();
			}
				

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return count;
	}
	
	/**
	 * Same pattern as the news calls, but every paging and identity value comes from the caller. A
	 * single return at the end serves both the success path and the failure path.
	 */
	public List<clsActivityHighlight> getActivitiesHighlight(int query_num, int offset, int c_num, int c_offset, String ppid, String username){
		List<clsActivityHighlight> oColActivityHighlights = new ArrayList<clsActivityHighlight>();
		
		try{	
			
			JSONObject pParameters = new JSONObject();
			
			pParameters.put("query_num", query_num);
			pParameters.put("query_offset", offset);
			pParameters.put("c_num", c_num);
			pParameters.put("c_offset", c_offset);
			pParameters.put("ppid", ppid);
			pParameters.put("username", username);
			
			switch(LanguageSetting.mCurLanguage)
			{		
				case 1:
					pParameters.put("plang", "sc");
					break;
				case 2:
					pParameters.put("plang", "en");
					break;
				case 3:
					pParameters.put("plang", "jp");
					break;
				default:
					pParameters.put("plang", "tc");
					break;
			}
			HttpResponse response = post("getActivitiesHighlight", pParameters);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				String strValue = EntityUtils.toString(response.getEntity());
				
				JSONObject obj = new JSONObject(strValue);
				
				String str = obj.getString("d");
				
				// The raw "d" text goes to a file before it is parsed. If that write throws, the
				// catch skips parsing and the list comes back empty.
				FileUtils.writeStringToFile(str, "Json.txt", false);
				
				JSONArray objs = new JSONArray(str);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject o = objs.getJSONObject(i);
					oColActivityHighlights.add(new clsActivityHighlight(o));
				}
				
			}
			else
			{
				response.getEntity().getContent().close();
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return oColActivityHighlights;		
	}
	
	/**
	 * 新增Comment
	 * @param pid 該則News id
	 * @param comment_parent 所回覆的Comment id
	 * @param comment 輸入的Comment內容
	 * @param login_id 目前登入會員之ID
	 * @param member_name 目前登入會員名稱
	 */
	
	public boolean AddComment(String pid, String comment_parent, String comment, String login_id, String member_name, String uid){
		// Starts false, so a non-200 status, a missing field or an exception all report failure.
		// Only an "error" value of 0 inside the parsed "d" object makes it true, and uid is sent
		// as well.
		boolean result = false;
		try{
			JSONObject pParameters = new JSONObject();
			
			pParameters.put("pid", pid);
			pParameters.put("login_id", login_id);
			pParameters.put("comment", comment);
			pParameters.put("comment_parent", comment_parent);
			pParameters.put("member_name", member_name);
			pParameters.put("uid", uid);
			
			HttpResponse response = post("AddComment", pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode == HttpStatus.SC_OK)
			{
				String strEntity = EntityUtils.toString(response.getEntity());
				JSONObject objsResult = new JSONObject(strEntity);
				String date = objsResult.getString("d");
				
				JSONObject objD = new JSONObject(date);
				// getInt also accepts a numeric string, so "error":"0" counts as success; a
				// missing key throws and leaves the result false.
				int errCode=objD.getInt("error");
				
				if(errCode==0){
					result = true;
				}else
					result = false;
				
			}else{
				response.getEntity().getContent().close();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Mirrors getActivitiesHighlight field for field, but posts to "getAndyTrack" and builds
	 * clsAndyTrack items instead.
	 */
	public List<clsAndyTrack> getAndyTrack(int query_num, int offset, int c_num, int c_offset, String ppid, String username){
		List<clsAndyTrack> oColAndyTracks = new ArrayList<clsAndyTrack>();
		
		try{	
			
			JSONObject pParameters = new JSONObject();
			
			pParameters.put("query_num", query_num);
			pParameters.put("query_offset", offset);
			pParameters.put("c_num", c_num);
			pParameters.put("c_offset", c_offset);
			pParameters.put("ppid", ppid);
			pParameters.put("username", username);
			
			switch(LanguageSetting.mCurLanguage)
			{		
				case 1:
					pParameters.put("plang", "sc");
					break;
				case 2:
					pParameters.put("plang", "en");
					break;
				case 3:
					pParameters.put("plang", "jp");
					break;
				default:
					pParameters.put("plang", "tc");
					break;
			}
			HttpResponse response = post("getAndyTrack", pParameters);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				String strValue = EntityUtils.toString(response.getEntity());
				
				JSONObject obj = new JSONObject(strValue);
				
				String str = obj.getString("d");
				
				FileUtils.writeStringToFile(str, "Json.txt", false);
				
				JSONArray objs = new JSONArray(str);
				for(int i = 0; i< objs.length(); i++)
				{
					JSONObject o = objs.getJSONObject(i);
					oColAndyTracks.add(new clsAndyTrack(o));
				}
				
			}
			else
			{
				response.getEntity().getContent().close();
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return oColAndyTracks;		
	}
	
	
}
