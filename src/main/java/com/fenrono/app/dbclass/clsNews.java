/*
 * Builds a news post from JSON: the required text fields, an optional like block, the visible
 * comments as clsComment items, and attachments as clsAttachment items sorted with
 * clsAttachment.SORT. A failure in the comment or attachment section is printed and keeps whatever
 * was already collected, while a missing required field throws. Posts pass through Android Parcels
 * with both lists and can be refreshed in place by update. getShareText turns a post into a
 * multi-line share message with a link built from POST_PATH.
 */
package com.fenrono.app.dbclass;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrono.app.R;
import com.fenrono.app.unit.LanguageSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class clsNews extends BaseClass implements Parcelable {

    private String mID;
    private String mTitle;
    private String mSub_title;
    private String mContent;
    private String mDate;
    private int mLike_count;
    private int mIs_like;
    private List<clsComment> mCommentList;
    private List<clsAttachment> mAttachments;

    public static final String CAT_NEWS = "news";
    public static final String CAT_MAGAZINE = "news_magazine";
    public static final String CAT_MUSIC = "news_music";
    public static final String CAT_MOVIE = "news_movie";
    public static final String CAT_OTHER = "news_other";

    /**
     * Template whose %lang% and %id% placeholders are replaced by getShareText.
     */
    public static final String POST_PATH = "/wp-content/themes/awc/share.php?lang=%lang%&cat=news&id=%id%";

    public clsNews() {
        this.mID = "";
        this.mTitle = "";
        this.mSub_title = "";
        this.mContent = "";
        this.mDate = "";
        this.mLike_count = 0;
        this.mIs_like = 0;
        this.mCommentList = new ArrayList<clsComment>();
        this.mAttachments = new ArrayList<clsAttachment>();
    }

    /**
     * id, title, sub_title, content and date are required. A missing one throws JSONException
     * before either list is created.
     */
    public clsNews(JSONObject jsonObj) throws JSONException {
        this.mID = jsonObj.getString("id");
        this.mTitle = jsonObj.getString("title");
        this.mSub_title = jsonObj.getString("sub_title");
        this.mContent = jsonObj.getString("content");
        this.mDate = jsonObj.getString("date");
        // Without like_content, both counts keep the int default of 0. A malformed block also
        // resets them to 0.
        if (jsonObj.has("like_content")) {
            try {
                JSONObject like_content = jsonObj.getJSONObject("like_content");
                this.mLike_count = like_content.getInt("like_count");
                this.mIs_like = like_content.getInt("is_like");
            } catch (Exception e) {
                this.mLike_count = 0;
                this.mIs_like = 0;
            }
        }
        this.mCommentList = new ArrayList<clsComment>();
        // Comments come from the "comment" array inside the "comment" object. If either is
        // missing, the list stays empty.
        try {
            JSONObject comment = jsonObj.getJSONObject("comment");
            JSONArray comments = comment.getJSONArray("comment");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject object = comments.getJSONObject(i);
                // Hidden comments are dropped, but the id passed on is the index in the full
                // array, so ids can have gaps. Example: with the second of three comments hidden,
                // the kept comments get ids 0 and 2.
                if (!object.getBoolean("is_hidden"))
                    this.mCommentList.add(new clsComment(object, i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mAttachments = new ArrayList<clsAttachment>();

        try {
            if (jsonObj.has("attachments")) {
                // attachments may arrive either as an array or as an object keyed by id
                Object intervention = jsonObj.get("attachments");
                if (intervention instanceof JSONArray) {
                    JSONArray attachments = (JSONArray) intervention;
                    for (int i = 0; i < attachments.length(); i++) {
                        JSONObject object = attachments.getJSONObject(i);
                        this.mAttachments.add(new clsAttachment(object, i));
                    }
                } else if (intervention instanceof JSONObject) {
                    JSONObject attachments = (JSONObject) intervention;
                    // i counts only the objects actually added, so ids stay consecutive even when
                    // non-object values are skipped. Key order follows the iteration order of
                    // keys().
                    int i = 0;
                    Iterator<?> keys = attachments.keys();
                    while (keys.hasNext()) {
                        String key = (String)keys.next();
                        if (attachments.get(key) instanceof JSONObject)
                            this.mAttachments.add(new clsAttachment(attachments.getJSONObject(key), i++));
                    }
                }
            }

            // The sort runs only if attachment parsing finished without an exception. An error
            // above skips it and leaves the list in arrival order.
            Collections.sort(this.mAttachments, clsAttachment.SORT);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Descending string comparison of the date: larger strings come first, and a null date throws
     * NullPointerException.
     */
    public static Comparator<clsNews> SORT_BY_DATE =
            new Comparator<clsNews>() {
                @Override
                public int compare(clsNews lhs, clsNews rhs) {
                    return rhs.mDate.compareTo(lhs.mDate);
                }
            };

    public clsNews(Parcel in) {
        this.mID = in.readString();
        this.mTitle = in.readString();
        this.mSub_title = in.readString();
        this.mContent = in.readString();
        this.mDate = in.readString();
        this.mLike_count = in.readInt();

        // Both lists must exist before readTypedList, which fills the list it is given. They are
        // read in the same order writeToParcel writes them.
        this.mCommentList = new ArrayList<clsComment>();
        this.mAttachments = new ArrayList<clsAttachment>();
        in.readTypedList(this.mCommentList, clsComment.CREATOR);
        in.readTypedList(this.mAttachments, clsAttachment.CREATOR);
    }

    /**
     * Copies into the existing lists with clear and addAll instead of replacing them, so any list
     * reference already handed out by getCommentList or getAttachments sees the new items. Passing
     * this same object clears its own lists first and leaves them empty.
     */
    public void update(clsNews p) {
        this.mID = p.mID;
        this.mTitle = p.mTitle;
        this.mContent = p.mContent;
        this.mDate = p.mDate;
        this.mLike_count = p.mLike_count;
        this.mSub_title = p.mSub_title;

        this.mCommentList.clear();
        this.mCommentList.addAll(p.mCommentList);

        this.mAttachments.clear();
        this.mAttachments.addAll(p.mAttachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mID);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSub_title);
        dest.writeString(this.mContent);
        dest.writeString(this.mDate);
        dest.writeInt(this.mLike_count);
        dest.writeTypedList(this.mCommentList);
        dest.writeTypedList(this.mAttachments);
    }

    public static final Parcelable.Creator<clsNews> CREATOR = new Parcelable.Creator<clsNews>() {
        @Override
        public clsNews createFromParcel(Parcel in) {
            return new clsNews(in);
        }

        @Override
        public clsNews[] newArray(int size) {
            return new clsNews[size];
        }
    };

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getSub_title() {
        return mSub_title;
    }

    public void setSub_title(String mSub_title) {
        this.mSub_title = mSub_title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public int getLike_count() {
        return mLike_count;
    }

    public void setLike_count(int mLike_count) {
        this.mLike_count = mLike_count;
    }

    public List<clsComment> getCommentList() {
        return mCommentList;
    }

    public void setCommentList(List<clsComment> mCommentList) {
        this.mCommentList = mCommentList;
    }

    public List<clsAttachment> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<clsAttachment> mAttachments) {
        this.mAttachments = mAttachments;
    }

    public int getIs_like() {
        return mIs_like;
    }

    public void setIs_like(int mIs_like) {
        this.mIs_like = mIs_like;
    }

    /**
     * Builds five lines separated by CRLF: the title, the site address plus the filled-in post
     * path, the localized R.string.share_dl_app text, and a second fixed address. Example: id "42"
     * turns %id% in the path into 42.
     */
    public String getShareText(Context mContext) {
        String shareText = getTitle();
        shareText += "\r\n";

        String postPath = POST_PATH;
        postPath = postPath.replace("%lang%", LanguageSetting.getRemoteLanguage());
        postPath = postPath.replace("%id%", getID());

        shareText += "http://www.fanclub.example" + postPath;
        shareText += "\r\n";
        shareText += mContext.getString(R.string.share_dl_app);
        shareText += "\r\n";
        shareText += "http://www.fanclub.example/app/index.html";

        return shareText;
    }

}
