package com.fenrono.app.blogclass;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A top-level comment of a blog post (WordPress comment columns plus user_id and nickname).
 * SubComment, a reply to one, shares its fields.
 */
public class BlogComment implements Serializable {

	protected String comment_ID, comment_post_ID, comment_author, comment_author_email, comment_author_url,
			comment_author_IP, comment_date, comment_date_gmt, comment_content, comment_karma, comment_approved,
			comment_agent, comment_type, comment_parent, user_id, nickname;

	/** Number of replies; shown on the row and updated when the replies are fetched. */
	private int subCommentCount;

	public BlogComment() {
	}

	/**
	 * Takes one entry of the list_comment_new "data" array: the comment itself, or wrapped under
	 * "content" with its reply count in "sub_comment_count" beside it. Every comment field is
	 * required.
	 */
	public BlogComment(JSONObject jsonObj) throws JSONException {
		JSONObject c = jsonObj.has("content") ? jsonObj.getJSONObject("content") : jsonObj;
		comment_ID = c.getString("comment_ID");
		comment_post_ID = c.getString("comment_post_ID");
		comment_author = c.getString("comment_author");
		comment_author_email = c.getString("comment_author_email");
		comment_author_url = c.getString("comment_author_url");
		comment_author_IP = c.getString("comment_author_IP");
		comment_date = c.getString("comment_date");
		comment_date_gmt = c.getString("comment_date_gmt");
		comment_content = c.getString("comment_content");
		comment_karma = c.getString("comment_karma");
		comment_approved = c.getString("comment_approved");
		comment_agent = c.getString("comment_agent");
		comment_type = c.getString("comment_type");
		comment_parent = c.getString("comment_parent");
		user_id = c.getString("user_id");
		nickname = c.getString("nickname");
		subCommentCount = jsonObj.optInt("sub_comment_count", 0);
	}

	public String getComment_ID() {
		return comment_ID;
	}

	public String getComment_post_ID() {
		return comment_post_ID;
	}

	public String getComment_author() {
		return comment_author;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getComment_date() {
		return comment_date;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSubCommentCount() {
		return subCommentCount;
	}

	public void setSubCommentCount(int subCommentCount) {
		this.subCommentCount = subCommentCount;
	}
}
