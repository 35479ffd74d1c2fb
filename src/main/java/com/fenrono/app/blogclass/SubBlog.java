/*
 * Models a sub post with the same JSON shape and fields as a parent Blog, and adds a parser for an
 * array of them.
 */
package com.fenrono.app.blogclass;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubBlog extends Blog implements Serializable {

    public SubBlog(JSONObject jObj) throws JSONException {
        super(jObj);
    }
    
    public SubBlog(){}
    
    /**
     * Parses each array element in order. A single malformed element throws and no list is
     * returned.
     */
    public static ArrayList<SubBlog> parseSubBlogJson(JSONArray jResult) throws JSONException{
        ArrayList<SubBlog> subPosts = new ArrayList<SubBlog>();
        
        for(int i=0; i<jResult.length(); i++){
            SubBlog sPost = new SubBlog(jResult.getJSONObject(i));
            subPosts.add(sPost);
        }
        return subPosts;
    }

}
