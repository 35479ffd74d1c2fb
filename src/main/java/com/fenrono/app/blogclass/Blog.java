/*
 * Holds one blog post built from a server JSON object with a "post" sub-object plus top-level sub,
 * attachments, counts and flags; SubBlog reuses the whole model. The three ForMoreView methods
 * walk the parent's attachments and then each sub post's attachments in the same order. This
 * produces parallel lists in which index i always refers to the same attachment. The display
 * getters render stored HTML through Html.fromHtml, and getShareText builds plain share text from
 * the title and a language-specific post path. Every field is mutable through setters, so a shared
 * instance can be edited in place by screens.
 */
package com.fenrono.app.blogclass;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.fenrono.app.R;
import com.fenrono.app.unit.LanguageSetting;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blog implements Serializable{
    //Parent Blog
    protected String ID;
    protected String post_author;
    protected String post_date;
    protected String post_date_gmt;
    protected String post_content;
    protected String post_title;
    protected String post_excerpt;
    protected String post_status;
    protected String comment_status;
    protected String ping_status;
    protected String post_password;
    protected String post_name;
    protected String to_ping;
    protected String pinged;
    protected String post_modified;
    protected String post_modified_gmt;
    protected String post_content_filtered;
    protected String post_parent;
    protected String guid;
    protected String menu_order;
    protected String post_type;
    protected String post_mime_type;
    protected String comment_count;
    /**
     * Set from the top-level "sub" array only: true when that array has at least one element. The
     * constructor never fills sub_blogs, which stays null until setSub_blogs is called.
     */
    protected boolean hasSubBlog;
    
    /**
     * Null when the JSON has no "attachments" key or its value is neither an array nor an object.
     */
    protected ArrayList<BlogAttachment> attachments;
    
    protected ArrayList<SubBlog> sub_blogs;
    protected String comments_count;
    protected boolean is_bookmark;
    protected String like_count;
    protected boolean is_like;
    /**
     * Never filled by the JSON constructor; it is set only through setComments.
     */
    protected ArrayList<BlogComment> comments;
    
    
    /**
     * Kept as the raw string. Its getter parses it on every read.
     */
    protected String andyCommentCount;
    
    /**
     * Each path holds a %id% placeholder that getShareText replaces with the post id.
     */
    public static final String 
    POST_PATH_ZH = "/華博/?action=post&id=%id%&lang=zh-hant",
    POST_PATH_CN = "/华博/?action=post&id=%id%&lang=zh-hans",
    POST_PATH_JA = "/アンディのブログ/?action=post&id=%id%&lang=ja",
    POST_PATH_EN = "/andy-blog/?action=post&id=%id%&lang=en";
    
    
    /**
     * Adds one entry per attachment, repeating the owning post's content, so positions match the
     * image and video lists. Example: a parent with 2 attachments and one sub post with 1
     * attachment gives [parent content, parent content, sub content]. A post without attachments
     * contributes nothing.
     */
    public ArrayList<String> getAllContentForMoreView(){
        ArrayList<String> contentList = new ArrayList<String>();
        if(getAttachments() != null)
            for(BlogAttachment att : getAttachments()){
                contentList.add(getPost_content());
            }
        if(getSub_blogs() != null)
            for(SubBlog sb : getSub_blogs()){
                if(sb.getAttachments() != null)
                    for(BlogAttachment att : sb.getAttachments()){
                        contentList.add(sb.getPost_content());
                    }
            }
        return contentList;
    }
    /**
     * A video attachment contributes its thumbnail and any other attachment contributes its image.
     * This gives exactly one entry per attachment, in the same order as the content list.
     */
    public ArrayList<String> getAllImageForMoreView(){
        ArrayList<String> imageList = new ArrayList<String>();
        if(getAttachments() != null)
            for(BlogAttachment att : getAttachments()){
                if(att.isVideo)
                    imageList.add(att.getThumbnail());
                else
                    imageList.add(att.getImage());
            }
        if(getSub_blogs() != null)
            for(SubBlog sb : getSub_blogs()){
                if(sb.getAttachments() != null)
                    for(BlogAttachment att : sb.getAttachments()){
                        if(att.isVideo)
                            imageList.add(att.getThumbnail());
                        else
                            imageList.add(att.getImage());
                    }
            }
        return imageList;
    }
    /**
     * Non-video attachments add null instead of being skipped, so index i still lines up with the
     * image and content lists.
     */
    public ArrayList<String> getAllVideoForMoreView(){
        ArrayList<String> videoList = new ArrayList<String>();
        if(getAttachments() != null)
            for(BlogAttachment att : getAttachments()){
                if(att.isVideo)
                    videoList.add(att.getVideo());
                else
                    videoList.add(null);
            }
        if(getSub_blogs() != null)
            for(SubBlog sb : getSub_blogs()){
                if(sb.getAttachments() != null)
                    for(BlogAttachment att : sb.getAttachments()){
                        if(att.isVideo)
                            videoList.add(att.getVideo());
                        else
                            videoList.add(null);
                    }
            }
        return videoList;
    }
    
    /**
     * Each post key read with getString is required and throws JSONException when absent.
     * getString also turns non-string values into text, so a numeric ID of 42 becomes "42".
     */
    public Blog(JSONObject jObj) throws JSONException{
        JSONObject jPost = jObj.getJSONObject("post");
        ID = jPost.getString("ID");
        post_author = jPost.getString("post_author");
        post_date = jPost.getString("post_date");
        post_date_gmt = jPost.getString("post_date_gmt");
        String content = jPost.getString("post_content");
        // Replace Unicode line separators with HTML line breaks
        if(jPost.getString("post_content").indexOf((char)8232) >= 0){
            content = content.replaceAll(Character.toString((char)8232), "<br>");
        }
        post_content = content;
        post_title = jPost.getString("post_title");
        post_excerpt = jPost.getString("post_excerpt");
        post_status = jPost.getString("post_status");
        comment_status = jPost.getString("comment_status");
        ping_status = jPost.getString("ping_status");
        post_password = jPost.getString("post_password");
        post_name = jPost.getString("post_name");
        to_ping = jPost.getString("to_ping");
        pinged = jPost.getString("pinged");
        post_modified = jPost.getString("post_modified");
        post_modified_gmt = jPost.getString("post_modified_gmt");
        post_content_filtered = jPost.getString("post_content_filtered");
        post_parent = jPost.getString("post_parent");
        guid = jPost.getString("guid");
        menu_order = jPost.getString("menu_order");
        post_type = jPost.getString("post_type");
        post_mime_type = jPost.getString("post_mime_type");
        comment_count = jPost.getString("comment_count");
        
        // getJSONArray throws if "sub" is present but is not an array.
        if(jObj.has("sub")){
            if(jObj.getJSONArray("sub").length() > 0){
                hasSubBlog = true;
            }else{
                hasSubBlog = false;
            }
        }else{
            hasSubBlog = false;
        }
        
        // The server may send attachments either as a JSON array or as an object keyed per
        // attachment, and both shapes become the same list.
        if(jObj.has("attachments")){
            if(jObj.get("attachments") instanceof JSONArray){
                attachments = BlogAttachment.parseJsonArray(jObj.getJSONArray("attachments"));
            }else if(jObj.get("attachments") instanceof JSONObject){
                attachments = BlogAttachment.parseJsonObject(jObj.getJSONObject("attachments"));
            }
        }
        
        // These four keys sit at the top level, not under "post", and all are required.
        comments_count = jObj.getString("comments_count");
        is_bookmark = jObj.getBoolean("is_bookmark");
        like_count = jObj.getString("like_count");
        is_like = jObj.getBoolean("is_like");
    }
    
    /**
     * Leaves every field null or false. The date getters, isMemberOnly and getShareText need their
     * fields set before they are called.
     */
    public Blog(){}
    
    public String getID() {
        return ID;
    }
    public String getPost_author() {
        return post_author;
    }
    public String getPost_date() {
        // Drops the last three characters of the stored date, so a value shorter than three
        // characters makes substring throw.
        return post_date.substring(0, post_date.length() - 3);
    }
    public String getPost_date_gmt() {
        return post_date_gmt;
    }
    public String getPost_content() {
        return post_content;
    }
    public Spanned displayPost_content() {
        // post_content may contain the break tags added by the JSON constructor, which render here
        // as line breaks.
        return Html.fromHtml(post_content);
    }
    public String getPost_title() {
        return post_title;
    }
    public Spanned displayPost_title() {
        return Html.fromHtml(post_title);
    }
    public String getPost_excerpt() {
        return post_excerpt;
    }
    public String getPost_status() {
        return post_status;
    }
    public boolean isMemberOnly(){
        // post_status must be non-null. The comparison is exact and case-sensitive against
        // STATUS_PRIVATE.
        return post_status.equals(STATUS_PRIVATE);
    }
    public String getComment_status() {
        return comment_status;
    }
    public String getPing_status() {
        return ping_status;
    }
    public String getPost_password() {
        return post_password;
    }
    public String getPost_name() {
        return post_name;
    }
    public String getTo_ping() {
        return to_ping;
    }
    public String getPinged() {
        return pinged;
    }
    public String getPost_modified() {
        // Same trimming as getPost_date: the last three characters are dropped, so the value needs
        // at least three.
        return post_modified.substring(0, post_modified.length() - 3);
    }
    public String getPost_modified_gmt() {
        return post_modified_gmt;
    }
    public String getPost_content_filtered() {
        return post_content_filtered;
    }
    public String getPost_parent() {
        return post_parent;
    }
    public String getGuid() {
        return guid;
    }
    public String getMenu_order() {
        return menu_order;
    }
    public String getPost_type() {
        return post_type;
    }
    public String getPost_mime_type() {
        return post_mime_type;
    }
    public String getComment_count() {
        return comment_count;
    }
    public ArrayList<BlogAttachment> getAttachments() {
        return attachments;
    }
    public ArrayList<SubBlog> getSub_blogs() {
        return sub_blogs;
    }
    public String getComments_count() {
        return comments_count;
    }
    public boolean isIs_bookmark() {
        return is_bookmark;
    }
    public String getLike_count() {
        return like_count;
    }
    public boolean isIs_like() {
        return is_like;
    }
    public void setID(String iD) {
        this.ID = iD;
    }
    public void setPost_author(String post_author) {
        this.post_author = post_author;
    }
    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }
    public void setPost_date_gmt(String post_date_gmt) {
        this.post_date_gmt = post_date_gmt;
    }
    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }
    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }
    public void setPost_excerpt(String post_excerpt) {
        this.post_excerpt = post_excerpt;
    }
    public void setPost_status(String post_status) {
        this.post_status = post_status;
    }
    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }
    public void setPing_status(String ping_status) {
        this.ping_status = ping_status;
    }
    public void setPost_password(String post_password) {
        this.post_password = post_password;
    }
    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }
    public void setTo_ping(String to_ping) {
        this.to_ping = to_ping;
    }
    public void setPinged(String pinged) {
        this.pinged = pinged;
    }
    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }
    public void setPost_modified_gmt(String post_modified_gmt) {
        this.post_modified_gmt = post_modified_gmt;
    }
    public void setPost_content_filtered(String post_content_filtered) {
        this.post_content_filtered = post_content_filtered;
    }
    public void setPost_parent(String post_parent) {
        this.post_parent = post_parent;
    }
    public void setGuid(String guid) {
        this.guid = guid;
    }
    public void setMenu_order(String menu_order) {
        this.menu_order = menu_order;
    }
    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }
    public void setPost_mime_type(String post_mime_type) {
        this.post_mime_type = post_mime_type;
    }
    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }
    public void setAttachments(ArrayList<BlogAttachment> attachments) {
        this.attachments = attachments;
    }
    public void setSub_blogs(ArrayList<SubBlog> sub_blogs) {
        this.sub_blogs = sub_blogs;
    }
    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }
    public void setIs_bookmark(boolean is_bookmark) {
        this.is_bookmark = is_bookmark;
    }
    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }
    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }
    public boolean isHasSubBlog() {
        return hasSubBlog;
    }
    public void setHasSubBlog(boolean hasSubBlog) {
        this.hasSubBlog = hasSubBlog;
    }
    public ArrayList<BlogComment> getComments() {
        return comments;
    }
    public void setComments(ArrayList<BlogComment> comments) {
        this.comments = comments;
    }
    public int getAndyCommentCount() {
        // A null or non-numeric string falls through to 0. Example: "12" gives 12 and "abc" gives
        // 0.
        try{ return Integer.parseInt(andyCommentCount);}catch(Exception e){}
        return 0;
    }
    public void setAndyCommentCount(String andyCommentCount) {
        this.andyCommentCount = andyCommentCount;
    }
    /**
     * Builds four lines separated by CRLF: the title without tags, the post link for the current
     * language, the localized download text, and the app page link.
     */
    public String getShareText(Context mContext){
        String ret = "";
        // The regex removes anything from a "<" to the next ">", so "<b>Hi</b>" becomes "Hi".
        String title = getPost_title().replaceAll("\\<[^>]*>","");
        ret += title;
        ret += "\r\n";
        
        String path = "";
        // Language value 1 picks the CN path, 2 the EN path and 3 the JA path. Any other value,
        // including 0, falls back to the ZH path.
        switch(LanguageSetting.mCurLanguage){
            case 1:
                path = POST_PATH_CN;
                break;
            case 2:
                path = POST_PATH_EN;
                break;
            case 3:
                path = POST_PATH_JA;
                break;
            default:
                path = POST_PATH_ZH;
                break;
        }
        // replace substitutes every occurrence of the placeholder. getID must be non-null here.
        path = path.replace("%id%", getID());
        ret += "http://www.fanclub.example" + path;
        ret += "\r\n";
        ret += mContext.getString(R.string.share_dl_app);
        ret += "\r\n";
        ret += "http://www.fanclub.example/app/index.html";
        return ret;
    }
    public final static String STATUS_PRIVATE = "private";

    /**
     * Wraps plain text in one paragraph and turns only CRLF pairs into breaks, so "a\r\nb" becomes
     * "<p>a<br>b</p>". A lone "\n" is left unchanged.
     */
    public static String ToHTMLContent(String content){
        return "<p>" + content.replace("\r\n", "<br>") + "</p>";
    }
}
