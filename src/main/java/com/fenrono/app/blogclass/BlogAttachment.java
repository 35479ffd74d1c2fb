/*
 * Describes one post attachment parsed from JSON, either a video or an image, with its shared
 * excerpt, thumbnail, id and name. The two static helpers turn either a JSON array or a keyed JSON
 * object into a list of attachments. Blog uses them to fill its list, and it reads isVideo to
 * choose between video, thumbnail and image for its parallel lists.
 */
package com.fenrono.app.blogclass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogAttachment implements Serializable {
    protected String video;
    protected String image;
    protected boolean isMobile;
    protected String post_excerpt;
    protected String thumbnail;
    protected String id;
    protected String name;
    protected boolean isVideo;
    
    public BlogAttachment(JSONObject jObj) throws JSONException{
        
        // When both keys are present, "video" wins and the image is never read.
        if(jObj.has("video")){
            isVideo = true;
            video = jObj.getString("video").replace("rtmp://", "rtsp://");
            // Any value other than the exact string "false" counts as mobile. A video without an
            // "isMobile" key throws.
            isMobile = !"false".equals(jObj.getString("isMobile"));
        }else if(jObj.has("image")){
            isVideo = false;
            image = jObj.getString("image");
        }
        
        // When neither "video" nor "image" is present, both stay null and isVideo stays false, so
        // Blog's image list receives null for this entry.
        post_excerpt = jObj.getString("post_excerpt");
        thumbnail = jObj.getString("thumbnail");
        // getInt also accepts a numeric string, and the id is always stored as decimal text.
        id = String.valueOf(jObj.getInt("id"));
        name = jObj.getString("name");
        
    }
    
    public static ArrayList<BlogAttachment> parseJsonArray(JSONArray jArr) throws JSONException{
        ArrayList<BlogAttachment> attList = new ArrayList<BlogAttachment>();
        for(int i=0; i<jArr.length(); i++){
            BlogAttachment att = new BlogAttachment(jArr.getJSONObject(i));
            attList.add(att);
        }
        return attList;
    }
    
    /**
     * Keys are used only for lookup and are dropped. Each value must be a JSON object, and list
     * order follows the order keys() yields.
     */
    public static ArrayList<BlogAttachment> parseJsonObject(JSONObject jObj) throws JSONException{
        ArrayList<BlogAttachment> attList = new ArrayList<BlogAttachment>();
        Iterator<String> iter = jObj.keys();
        while(iter.hasNext()){
            String attKey = iter.next().toString();
            BlogAttachment att = new BlogAttachment(jObj.getJSONObject(attKey));
            attList.add(att);
        }
        return attList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public String getPost_excerpt() {
        return post_excerpt;
    }

    public void setPost_excerpt(String post_excerpt) {
        this.post_excerpt = post_excerpt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
    
}
