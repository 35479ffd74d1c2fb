/*
 * Wraps a remote blog API: posts, sub-posts, comments, likes, bookmarks, drafts and media uploads,
 * with one method per server action. Each method puts the action name in an "at" parameter and
 * sends it through methods inherited from HttpTool: either httpGet with a query string built by
 * URLEncoder, or post with a list of name/value pairs. It then reads the response body as text and
 * parses it with org.json into Blog, SubBlog, BlogComment or SubComment objects, or into a boolean
 * or count. The class holds no fields of its own, so the only state it touches besides the
 * inherited HttpTool is the Blog or BlogComment passed in, whose comment counts two of the comment
 * readers overwrite.
 */
package com.fenrono.app.bloghelper;

import android.content.Context;
import android.util.Log;

import com.fenrono.app.blogclass.Blog;
import com.fenrono.app.blogclass.BlogComment;
import com.fenrono.app.blogclass.SubBlog;
import com.fenrono.app.blogclass.SubComment;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BlogAPIHelper extends HttpTool {

	/**
	 * Runs one unfiltered video query and prints the blog, sub-blog and attachment IDs. It shows
	 * how the Blog objects returned by the filter methods are navigated.
	 */
	public static void main(String[] args) {

		BlogAPIHelper blogHelper = new BlogAPIHelper();
		ArrayList<Blog> blogs = blogHelper.getVideoBlogsByFilter(0, 0, null,
				null);
		for (int i = 0; i < blogs.size(); i++) {
			System.out.println("blog " + i + ":" + blogs.get(i).getID());
			int j;
			// The ternary makes the loop condition false when getSub_blogs() is null, so a blog
			// without sub-blogs skips this loop instead of throwing.
			for (j = 0; blogs.get(i).getSub_blogs() != null
					? j < blogs.get(i).getSub_blogs().size()
					: false; j++) {
				System.out.println(
						"sub blog " + j + ": " + blogs.get(i).getSub_blogs().get(j).getID());
			}
			for (int k = 0; k < blogs.get(i).getAttachments().size(); k++) {
				System.out.println("attachment " + k + ": "
						+ blogs.get(i).getAttachments().get(k).getId());
			}
			for (j = 0; blogs.get(i).getSub_blogs() != null
					? j < blogs.get(i).getSub_blogs().size()
					: false; j++) {
				System.out.println(
						"sub blog " + j + ": " + blogs.get(i).getSub_blogs().get(j).getID());
			}
		}

	}

	/**
	 * Builds the query from whichever arguments are set: nulls and non-positive numbers are left
	 * out. For example, userID "7", deviceID null, postPerPage 10 and pageNum 0 give
	 * "?at=get_all_post&userid=7&ppp=10". Any exception is printed and the list built so far is
	 * returned. That list is empty on a network or parse failure, and partial if a Blog
	 * constructor throws part-way through.
	 */
	public ArrayList<Blog> getAllBlogs(String userID, String deviceID,
			int postPerPage, int pageNum) {

		ArrayList<Blog> blogs = new ArrayList<Blog>();
		try {
			String pParameters = String.format("?at=%s",
					URLEncoder.encode("get_all_post", "UTF-8"));
			if (userID != null) {
				pParameters = pParameters
						.concat(String.format("&userid=%s", URLEncoder.encode(userID, "UTF-8")));
			}
			if (deviceID != null) {
				pParameters = pParameters
						.concat(String.format("&deviceid=%s", URLEncoder.encode(deviceID, "UTF-8")));
			}
			if (postPerPage > 0) {
				pParameters = pParameters.concat(String.format("&ppp=%s",
						URLEncoder.encode(String.valueOf(postPerPage), "UTF-8")));
			}

			if (pageNum > 0) {
				pParameters = pParameters.concat(String.format("&page=%s",
						URLEncoder.encode(String.valueOf(pageNum), "UTF-8")));
			}

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			// The body must be a top-level JSON array. A JSON object or error text makes this
			// constructor throw, and the method then returns an empty list.
			JSONArray jsonObjs = new JSONArray(strEntity);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				blogs.add(new Blog(jsonObj));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return blogs;

	}

	/**
	 * Fetches the children of one post by its ID. A null parentBlogID makes URLEncoder.encode
	 * throw, which is caught, so the method returns an empty list.
	 */
	public ArrayList<SubBlog> getSubBlogs(String parentBlogID) {

		ArrayList<SubBlog> subBlogs = new ArrayList<SubBlog>();
		try {
			String pParameters = String.format(
					"?at=%s&pid=%s", URLEncoder
							.encode("get_sub_post", "UTF-8"),
					URLEncoder.encode(parentBlogID, "UTF-8"));

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			JSONArray jsonObjs = new JSONArray(strEntity);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				subBlogs.add(new SubBlog(jsonObj));
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return subBlogs;

	}

	/**
	 * Unlike the list readers above, this action answers with a JSON object: the comments sit
	 * under "data", and optional count fields sit beside them. lastCommentID is formatted with %d,
	 * so 0 becomes "last_comment_id=0". userID goes into the query through %s as given, without
	 * URLEncoder.
	 */
	public ArrayList<BlogComment> getBlogComments(Blog mBlog, int lastCommentID,
			String userID) {

		ArrayList<BlogComment> blogComments = new ArrayList<BlogComment>();
		try {
			String pParameters = String.format(
					"?at=%s&pid=%s&last_comment_id=%d&userid=%s",
					URLEncoder.encode("list_comment_new", "UTF-8"),
					URLEncoder.encode(mBlog.getID(), "UTF-8"),
					lastCommentID,
					userID);

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());

			JSONObject jsonObject = new JSONObject(strEntity);

			// Side effect on the caller's Blog: when the server sends a total, it replaces the
			// Blog's stored comment count. This happens before the comments are parsed, so it
			// still takes effect if parsing "data" fails later.
			if (jsonObject.has("total_comment_count")) {
				mBlog.setComments_count(jsonObject.getString("total_comment_count"));
			}

			if (jsonObject.has("andy_comment_count")) {
				mBlog.setAndyCommentCount(jsonObject.getString("andy_comment_count"));
			}

			// "data" is read as a string and parsed again as an array. A missing "data" key throws
			// here, which leaves the list empty but keeps any counts already set on mBlog.
			JSONArray jsonObjs = new JSONArray(jsonObject.getString("data"));

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				blogComments.add(new BlogComment(jsonObj));
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return blogComments;

	}

	/**
	 * Posts a top-level comment on blogID. It returns true only when the reply carries "error" as
	 * the integer 0. An error given as a string, a nonzero error code, a missing "error" key or
	 * any exception all give false.
	 */
	public boolean addComment(String username, String blogID, String email,
			String userID, String memberName, String content) {

		boolean result = false;

		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "add_comment"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("pid", blogID));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("userid", userID));
			params.add(new BasicNameValuePair("name_ch", memberName));
			params.add(new BasicNameValuePair("content", content));

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);

			// A missing "error" key makes get() throw JSONException rather than return null. The
			// catch below then leaves result false.
			if (jsonObj.get("error") instanceof Integer) {

				if (jsonObj.getInt("error") == 0) {
					result = true;
				} else {
					result = false;
				}
			} else if (jsonObj.get("error") instanceof String) {
				result = false;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Identical to addComment except that the action is "add_sub_comment" and a "parent_id" pair
	 * names the comment being replied to. The success rule is the same: only "error" equal to the
	 * integer 0 gives true.
	 */
	public boolean addSubComment(String username, String blogID, String email,
			String userID, String memberName, String content, String parentCommentID) {

		boolean result = false;

		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "add_sub_comment"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("pid", blogID));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("userid", userID));
			params.add(new BasicNameValuePair("name_ch", memberName));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("parent_id", parentCommentID));

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);

			if (jsonObj.get("error") instanceof Integer) {

				if (jsonObj.getInt("error") == 0) {
					result = true;
				} else {
					result = false;
				}
			} else if (jsonObj.get("error") instanceof String) {
				result = false;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Pages sub-comments through the same "list_comment_new" action that getBlogComments uses,
	 * with sub_comment_id set to this comment's ID and pid set to the post that holds it. The
	 * comment ID is formatted without URLEncoder.
	 */
	public ArrayList<SubComment> getSubComments(BlogComment blogComment, int lastCommentID) {

		ArrayList<SubComment> subComments = new ArrayList<SubComment>();
		try {
			String pParameters = String.format("?at=%s&pid=%s&last_comment_id=%d&sub_comment_id=%s",
					URLEncoder
							.encode("list_comment_new", "UTF-8"),
					URLEncoder.encode(blogComment.getComment_post_ID(), "UTF-8"),
					lastCommentID,
					blogComment.getComment_ID());

			Log.d("TEST", "asdsd: " + pParameters);

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			JSONObject jsonObject = new JSONObject(strEntity);

			// Overwrites the caller's sub-comment count, using getInt here rather than the string
			// setter that getBlogComments uses.
			if (jsonObject.has("total_comment_count")) {
				blogComment.setSubCommentCount(jsonObject.getInt("total_comment_count"));
			}

			JSONArray jsonObjs = new JSONArray(jsonObject.getString("data"));

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				// Each element of this reply wraps the comment in a "content" object. The other
				// getSubComments overload instead passes each array element to SubComment
				// directly.
				subComments.add(new SubComment(jsonObj.getJSONObject("content")));
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return subComments;

	}

	/**
	 * Reads sub-comments through the "get_sub_comment" action, with paging by count and offset.
	 * isLogin is sent as "1" or "0". queryNum and queryOffset are left out when they are 0 or
	 * less, so (true, "5", "9", 0, 20) gives "...&is_login=1&pid=5&parent_id=9&query_offset=20".
	 */
	public ArrayList<SubComment> getSubComments(boolean isLogin, String blogID, String parentCommentID,
			int queryNum, int queryOffset) {

		ArrayList<SubComment> subComments = new ArrayList<SubComment>();

		try {

			String pParameters = String.format(
					"?at=%s&is_login=%s&pid=%s&parent_id=%s", URLEncoder
							.encode("get_sub_comment", "UTF-8"),
					URLEncoder.encode(isLogin ? "1" : "0", "UTF-8"),
					URLEncoder.encode(blogID, "UTF-8"),
					URLEncoder.encode(parentCommentID, "UTF-8"));

			if (queryNum > 0) {
				pParameters = pParameters.concat(String.format("&query_num=%s",
						URLEncoder.encode(String.valueOf(queryNum), "UTF-8")));
			}
			if (queryOffset > 0) {
				pParameters = pParameters.concat(String.format("&query_offset=%s",
						URLEncoder.encode(String.valueOf(queryOffset), "UTF-8")));
			}

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);

			// Items are read only when "comments" holds a JSON array. Any other value returns an
			// empty list without an exception, while a missing key throws and is caught.
			if (jsonObj.get("comments") instanceof JSONArray) {

				JSONArray jsonArray = jsonObj.getJSONArray("comments");
				for (int i = 0; i < jsonArray.length(); i++) {
					subComments.add(new SubComment(jsonArray.getJSONObject(i)));
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return subComments;

	}

	/**
	 * Asks for the number of replies under one comment, and returns 0 when the request or parsing
	 * fails.
	 */
	public int getSubCommentTotalCount(String blogID, String parentCommentID) {

		int totalCount = 0;

		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "get_sub_comment_count"));
			params.add(new BasicNameValuePair("pid", blogID));
			params.add(new BasicNameValuePair("parent_id", parentCommentID));

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);

			JSONObject jsonObj = new JSONObject(strEntity);
			// The count is taken only when "total" arrives as a JSON string. org.json's getInt
			// then parses that numeric string, so "12" gives 12, and a non-numeric string throws
			// and leaves 0.
			if (jsonObj.get("total") instanceof String) {
				totalCount = jsonObj.getInt("total");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return totalCount;

	}

	/**
	 * Likes a post for a logged-in user, an anonymous device or both. A null identifier is left
	 * out of the request.
	 */
	public boolean likeBlog(String blogID, String userID, String deviceID) {
		boolean status = false;
		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "like_blog"));
			params.add(new BasicNameValuePair("pid", blogID));

			if (userID != null) {
				params.add(new BasicNameValuePair("userid", userID));
			}

			if (deviceID != null) {
				params.add(new BasicNameValuePair("deviceid", deviceID));
			}

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);

			JSONObject jsonObj = new JSONObject(strEntity);
			// Success is the mere presence of "like_count" as a string. Its value is not read, and
			// a missing key throws and returns false.
			if (jsonObj.get("like_count") instanceof String) {
				status = true;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Mirror of likeBlog with the "unlike_blog" action. It uses the same rule: a string
	 * "like_count" in the reply means success.
	 */
	public boolean unlikeBlog(String blogID, String userID, String deviceID) {
		boolean status = false;

		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "unlike_blog"));
			params.add(new BasicNameValuePair("pid", blogID));

			if (userID != null) {
				params.add(new BasicNameValuePair("userid", userID));
			}

			if (deviceID != null) {
				params.add(new BasicNameValuePair("deviceid", deviceID));
			}

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);

			JSONObject jsonObj = new JSONObject(strEntity);
			if (jsonObj.get("like_count") instanceof String) {
				status = true;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Bookmarks a post. userID is optional in the request. Only an "error" equal to the integer 0
	 * returns true.
	 */
	public boolean bookmarkBlog(String blogID, String userID) {
		boolean status = false;
		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "bookmark_blog"));
			params.add(new BasicNameValuePair("pid", blogID));

			if (userID != null) {
				params.add(new BasicNameValuePair("userid", userID));
			}

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);

			JSONObject jsonObj = new JSONObject(strEntity);
			if (jsonObj.get("error") instanceof Integer) {
				if (jsonObj.getInt("error") == 0) {
					status = true;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Reverses bookmarkBlog, with the same parameters and the same success rule.
	 */
	public boolean cancelBookmarkBlog(String blogID, String userID) {
		boolean status = false;
		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "cancel_bookmark_blog"));
			params.add(new BasicNameValuePair("pid", blogID));

			if (userID != null) {
				params.add(new BasicNameValuePair("userid", userID));
			}

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);

			JSONObject jsonObj = new JSONObject(strEntity);
			if (jsonObj.get("error") instanceof Integer) {
				if (jsonObj.getInt("error") == 0) {
					status = true;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Same query building and parsing as getAllBlogs, but with the "get_bookmarked_post" action. A
	 * null ID and non-positive paging values are left out of the request.
	 */
	public ArrayList<Blog> getBookmarkedBlogs(String userID, String deviceID,
			int postPerPage, int pageNum) {

		ArrayList<Blog> blogs = new ArrayList<Blog>();
		try {
			String pParameters = String.format("?at=%s",
					URLEncoder.encode("get_bookmarked_post", "UTF-8"));
			if (userID != null) {
				pParameters = pParameters
						.concat(String.format("&userid=%s", URLEncoder.encode(userID, "UTF-8")));
			}
			if (deviceID != null) {
				pParameters = pParameters
						.concat(String.format("&deviceid=%s", URLEncoder.encode(deviceID, "UTF-8")));
			}
			if (postPerPage > 0) {
				pParameters = pParameters.concat(String.format("&ppp=%s",
						URLEncoder.encode(String.valueOf(postPerPage), "UTF-8")));
			}

			if (pageNum > 0) {
				pParameters = pParameters.concat(String.format("&page=%s",
						URLEncoder.encode(String.valueOf(pageNum), "UTF-8")));
			}

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONArray jsonObjs = new JSONArray(strEntity);

			if (jsonObjs.length() > 0) {
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					blogs.add(new Blog(jsonObj));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return blogs;

	}

	/**
	 * Same query building and parsing as getAllBlogs, but with the "get_member_post" action.
	 * isAdmin is not sent in the request.
	 */
	public ArrayList<Blog> getMemberBlogs(String userID, String deviceID,
			int postPerPage, int pageNum, boolean isAdmin) {

		ArrayList<Blog> blogs = new ArrayList<Blog>();
		try {
			String pParameters = String.format("?at=%s",
					URLEncoder.encode("get_member_post", "UTF-8"));
			if (userID != null) {
				pParameters = pParameters
						.concat(String.format("&userid=%s", URLEncoder.encode(userID, "UTF-8")));
			}
			if (deviceID != null) {
				pParameters = pParameters
						.concat(String.format("&deviceid=%s", URLEncoder.encode(deviceID, "UTF-8")));
			}
			if (postPerPage > 0) {
				pParameters = pParameters.concat(String.format("&ppp=%s",
						URLEncoder.encode(String.valueOf(postPerPage), "UTF-8")));
			}

			if (pageNum > 0) {
				pParameters = pParameters.concat(String.format("&page=%s",
						URLEncoder.encode(String.valueOf(pageNum), "UTF-8")));
			}

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONArray jsonObjs = new JSONArray(strEntity);

			if (jsonObjs.length() > 0) {
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					blogs.add(new Blog(jsonObj));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return blogs;

	}

	/**
	 * The four public filter methods differ only in the fixed type string they pass to
	 * getBlogsByFilter: "all", "article", "photo" or "video".
	 */
	public ArrayList<Blog> getAllBlogsByFilter(int postPerPage, int pageNum,
			String date, String keyword) {
		return getBlogsByFilter(postPerPage, pageNum, "all", date, keyword);
	}

	public ArrayList<Blog> getArticleBlogsByFilter(int postPerPage, int pageNum,
			String date, String keyword) {
		return getBlogsByFilter(postPerPage, pageNum, "article", date, keyword);
	}

	public ArrayList<Blog> getPhotoBlogsByFilter(int postPerPage, int pageNum,
			String date, String keyword) {
		return getBlogsByFilter(postPerPage, pageNum, "photo", date, keyword);
	}

	public ArrayList<Blog> getVideoBlogsByFilter(int postPerPage, int pageNum,
			String date, String keyword) {
		return getBlogsByFilter(postPerPage, pageNum, "video", date, keyword);
	}

	/**
	 * Appends each set filter in a fixed order: type, date, ppp, page, keyword. For example, (0,
	 * 0, "video", null, null) gives "?at=get_post_by_filter&type=video". The keyword is
	 * URL-encoded, so a space becomes "+". Subclasses can call this directly with another type
	 * string, or with null to leave out the type filter.
	 */
	protected ArrayList<Blog> getBlogsByFilter(int postPerPage, int pageNum,
			String type, String date, String keyword) {
		ArrayList<Blog> blogs = new ArrayList<Blog>();
		try {
			String pParameters = String.format("?at=%s",
					URLEncoder.encode("get_post_by_filter", "UTF-8"));
			if (type != null) {
				pParameters = pParameters
						.concat(String.format("&type=%s", URLEncoder.encode(type, "UTF-8")));
			}
			if (date != null) {
				pParameters = pParameters
						.concat(String.format("&date=%s", URLEncoder.encode(date, "UTF-8")));
			}
			if (postPerPage > 0) {
				pParameters = pParameters.concat(String.format("&ppp=%s",
						URLEncoder.encode(String.valueOf(postPerPage), "UTF-8")));
			}

			if (pageNum > 0) {
				pParameters = pParameters.concat(String.format("&page=%s",
						URLEncoder.encode(String.valueOf(pageNum), "UTF-8")));
			}

			if (keyword != null) {
				pParameters = pParameters
						.concat(String.format("&keyword=%s", URLEncoder.encode(keyword, "UTF-8")));
			}

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONArray jsonObjs = new JSONArray(strEntity);

			if (jsonObjs.length() > 0) {
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					blogs.add(new Blog(jsonObj));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return blogs;

	}

	/**
	 * Deletes a comment by its ID. It returns true only when "error" is the integer 0, and false
	 * on any other reply or any exception.
	 */
	public boolean deleteComment(String commentID) {
		boolean status = false;

		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "delete_comment"));
			params.add(new BasicNameValuePair("cid", commentID));
			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);

			if (jsonObj.get("error") instanceof Integer) {
				if (jsonObj.getInt("error") == 0) {
					status = true;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return status;

	}

	/**
	 * Asks the server to flip the hidden state of one comment. Nothing in the reply is parsed, so
	 * callers cannot learn the new state or whether the call succeeded. Exceptions are only
	 * printed.
	 */
	public void commentHiddenToggle(String commentID) {

		try {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "comment_hidden_toggle"));
			params.add(new BasicNameValuePair("cid", commentID));

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Lists hidden posts for exactly one identity. userID takes priority, so deviceID is sent only
	 * when userID is null. With both null, the request carries only the action name.
	 */
	public ArrayList<Blog> getHiddenBlogs(String userID, String deviceID) {

		ArrayList<Blog> repliedBlogs = new ArrayList<Blog>();

		try {

			String pParameters = String.format("?at=%s",
					URLEncoder.encode("get_hidden_post", "UTF-8"));

			if (userID != null) {
				pParameters = pParameters
						.concat(String.format("&userid=%s", URLEncoder.encode(userID, "UTF-8")));
			} else if (deviceID != null) {
				pParameters = pParameters
						.concat(String.format("&deviceid=%s", URLEncoder.encode(deviceID, "UTF-8")));
			}

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONArray jsonArray = new JSONArray(strEntity);

			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					repliedBlogs.add(new Blog(jsonArray.getJSONObject(i)));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return repliedBlogs;

	}

	/**
	 * Lists posts tied to userID through the "get_reply_post" action. A null userID leaves the
	 * userid parameter out of the request. Parsing and failure handling match the other list
	 * readers.
	 */
	public ArrayList<Blog> getRepliedBlogs(String userID) {

		ArrayList<Blog> repliedBlogs = new ArrayList<Blog>();
		try {

			String pParameters = String.format("?at=%s",
					URLEncoder.encode("get_reply_post", "UTF-8"));
			if (userID != null) {
				pParameters = pParameters
						.concat(String.format("&userid=%s", URLEncoder.encode(userID, "UTF-8")));
			}

			HttpResponse response = httpGet(pParameters);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONArray jsonArray = new JSONArray(strEntity);

			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					repliedBlogs.add(new Blog(jsonArray.getJSONObject(i)));
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return repliedBlogs;
	}

	/**
	 * Creates a post. isMember is sent as "1" or "0". This family reads "success" instead of
	 * "error": a nonzero integer gives true. A value of 0, a non-integer value or a missing key
	 * gives false, with exceptions printed.
	 */
	public boolean addBlog(String userID, String parentID, String title,
			String content, boolean isMember) {
		boolean result = false;

		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("at", "add_blog"));
			params.add(new BasicNameValuePair("userid", userID));
			params.add(new BasicNameValuePair("parent_id", parentID));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("is_member", isMember ? "1" : "0"));

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);

			if (jsonObj.get("success") instanceof Integer) {

				if (jsonObj.getInt("success") == 0) {
					result = false;
				} else {
					result = true;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Changes the title and content of an existing post, identified by post_id. It uses the same
	 * "success" rule as addBlog.
	 */
	public boolean updateBlog(String postID, String title, String content) {
		boolean result = false;

		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("at", "update_blog"));
			params.add(new BasicNameValuePair("post_id", postID));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("content", content));

			HttpResponse response = post(params);
			response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);

			if (jsonObj.get("success") instanceof Integer) {

				if (jsonObj.getInt("success") == 0) {
					result = false;
				} else {
					result = true;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}

	/**
	 * Unlike the methods above, this and the methods after it do not catch exceptions: network and
	 * JSON failures reach the caller. A reply that parses but lacks an integer "success" still
	 * returns false, and a missing "success" throws JSONException.
	 */
	public boolean publishBlog(String postID, String title, String content,
			boolean isMember) throws Exception {
		boolean result = false;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("at", "publish_blog"));
		params.add(new BasicNameValuePair("post_id", postID));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("is_member", isMember ? "1" : "0"));

		HttpResponse response = post(params);
		response.getStatusLine().getStatusCode();
		String strEntity = EntityUtils.toString(response.getEntity());
		System.out.println(strEntity);
		JSONObject jsonObj = new JSONObject(strEntity);

		if (jsonObj.get("success") instanceof Integer) {

			if (jsonObj.getInt("success") == 0) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;

	}

	/**
	 * Sends no user or post identity, only the action. It returns a Blog built from the first
	 * element of the array, and any further drafts are ignored. An empty array returns null, so
	 * callers must check for null.
	 */
	public Blog getDraftBlog() throws Exception {

		Blog result = null;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("at", "get_all_draft_post"));

		HttpResponse response = post(params);
		response.getStatusLine().getStatusCode();
		String strEntity = EntityUtils.toString(response.getEntity());
		System.out.println(strEntity);
		JSONArray jsonArray = new JSONArray(strEntity);
		if (jsonArray != null && jsonArray.length() != 0) {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			result = new Blog(jsonObject);
		}

		return result;

	}

	/**
	 * Deletes a post by its ID. It uses the "success" rule: a nonzero integer gives true.
	 * Exceptions pass to the caller.
	 */
	public boolean delBlog(String postID) throws Exception {
		boolean result = false;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("at", "delete_blog"));
		params.add(new BasicNameValuePair("post_id", postID));

		HttpResponse response = post(params);
		response.getStatusLine().getStatusCode();
		String strEntity = EntityUtils.toString(response.getEntity());
		System.out.println(strEntity);
		JSONObject jsonObj = new JSONObject(strEntity);

		if (jsonObj.get("success") instanceof Integer) {

			if (jsonObj.getInt("success") == 0) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;

	}

	/**
	 * Toggles a post's hidden state through the "post_hidden_toggle" action, sending the ID as
	 * "pid" rather than "post_id". Unlike the other post-editing methods, it reads "error": the
	 * integer 0 gives true.
	 */
	public boolean hiddeBlog(String postID) throws Exception {
		boolean result = false;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("at", "post_hidden_toggle"));
		params.add(new BasicNameValuePair("pid", postID));

		HttpResponse response = post(params);
		response.getStatusLine().getStatusCode();
		String strEntity = EntityUtils.toString(response.getEntity());
		System.out.println(strEntity);
		JSONObject jsonObj = new JSONObject(strEntity);

		if (jsonObj.get("error") instanceof Integer) {

			if (jsonObj.getInt("error") == 0) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;

	}

	/**
	 * Uploads the local file at localFilePath for postID, through the inherited postToURL, to the
	 * URL given as _url rather than the one httpGet and post use. The file path goes in a separate
	 * map under the field name "media", and watermark_enabled is always sent as "1". IOException
	 * passes to the caller, and the returned value is result as initialised here.
	 */
	public boolean uploadMedia(Context mContext, String _url, String postID,
			String localFilePath) throws IOException {
		boolean result = false;

		List<NameValuePair> keyValue = new ArrayList<NameValuePair>();
		keyValue.add(new BasicNameValuePair("at", "upload_media"));
		keyValue.add(new BasicNameValuePair("post_id", postID));
		keyValue.add(new BasicNameValuePair("watermark_enabled", "1"));

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("media", localFilePath);

		postToURL(mContext, _url, keyValue, map);

		return result;
	}

}
