/*
 * Builds a blog comment from a JSON object by copying sixteen string-valued keys into fields
 * inherited from BlogComment; the no-argument constructor leaves them unset.
 */
package com.fenrono.app.blogclass;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single comment parsed from JSON.
 *
 */
public class SubComment extends BlogComment implements Serializable{

	/**
	 * Constructor
	 * 
	 * @param jsonObj JSON object holding the comment fields.
	 * @throws JSONException
	 */
	public SubComment(JSONObject jsonObj) throws JSONException{
		// getString throws JSONException when a key is absent, so an object lacking any of these
		// sixteen keys is rejected and the exception reaches the caller.
		comment_ID = jsonObj.getString("comment_ID");
		comment_post_ID = jsonObj.getString("comment_post_ID");
		comment_author = jsonObj.getString("comment_author");
		comment_author_email = jsonObj.getString("comment_author_email");
		comment_author_url = jsonObj.getString("comment_author_url");
		comment_author_IP = jsonObj.getString("comment_author_IP");
		comment_date = jsonObj.getString("comment_date");
		comment_date_gmt = jsonObj.getString("comment_date_gmt");
		comment_content = jsonObj.getString("comment_content");
		comment_karma = jsonObj.getString("comment_karma");
		comment_approved = jsonObj.getString("comment_approved");
		comment_agent = jsonObj.getString("comment_agent");
		comment_type = jsonObj.getString("comment_type");
		comment_parent = jsonObj.getString("comment_parent");
		user_id = jsonObj.getString("user_id");
		nickname = jsonObj.getString("nickname");
		
	}
	
	/**
	 * Leaves every inherited field at its Java default, which is null for references, until
	 * something assigns them.
	 */
	public SubComment(){
		
	}


}
