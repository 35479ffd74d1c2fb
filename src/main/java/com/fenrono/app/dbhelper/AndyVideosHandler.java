/*
 * Stores video records in the AndyVideos table of the awc2.db database and syncs them from lists
 * of incoming records. Each operation comes in two forms: one opens a database, delegates, and
 * closes it in a finally block, and the other takes an open SQLiteDatabase and leaves closing and
 * transactions to the caller. modifyAndyVideos drives the sync inside one transaction. It deletes
 * unpublished records, updates records whose VideoID already exists and inserts the rest, then
 * passes the greatest UpdateDateTime to the base class's setUpdateDate. Readers build clsAndyVideo
 * objects from cursor rows, newest PublishDate first.
 */
package com.fenrono.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrono.app.dbclass.clsAndyVideo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AndyVideosHandler extends BaseDBHandler {
    public static final String TAG = AndyVideosHandler.class.getSimpleName();

    /**
     * Every query here uses this table, and it is also passed to the base class's setUpdateDate
     * and getUpdateDate.
     */
    private static final String TABLE_NAME = "AndyVideos";

    /**
     * checkRecord, update, delete and getAndyVideo all match on this column through a bound ?
     * argument.
     */
    private static final String KEY_ID = "VideoID";

    private final String strBaseSQL = "SELECT * FROM " + TABLE_NAME;

    /**
     * The select-all and published queries append this so lists come back newest PublishDate
     * first, and the surrounding spaces keep it from running into the SQL before it.
     */
    private final String strSQLOrder = " order by PublishDate desc ";

    /**
     * AppADHandler passes the same file name and version 3, so both handlers open the one awc2.db
     * database.
     */
    public AndyVideosHandler(Context context) {
        super(context, "awc2.db", null, 3);
    }

    /**
     * Only an open database is closed, so the finally blocks can call this even after the inner
     * call has failed.
     */
    private void closeDB(SQLiteDatabase db){
        if(db!=null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * This opens its own readable database and always closes it, and an exception is printed and
     * returned as false, so false means either absent or failed.
     */
    public boolean checkRecord(String pKeyID){
        boolean blnResult = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            blnResult = checkRecord(pKeyID, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return blnResult;
    }
    /**
     * This runs on the caller's open database without closing it, which lets modifyAndyVideos
     * check existence inside its transaction.
     */
    public boolean checkRecord(String pKeyID, SQLiteDatabase db){
        boolean blnResult = false;

        // Without GROUP BY, count(*) always yields exactly one row, so the answer comes from the
        // value in column 0. A key present once gives 1 and returns true.
        String strSql = "Select count(*) as RecordCount FROM " + TABLE_NAME + " Where " + KEY_ID + "=?";

        Cursor cursor = db.rawQuery(strSql, new String[]{ String.valueOf(pKeyID) });
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int intResult = cursor.getInt(0);
                if(intResult > 0) {
                    blnResult = true;
                }
                else {
                    blnResult = false;
                }
            }
        }

        cursor.close();

        return blnResult;
    }

    public boolean addAndyVideo(clsAndyVideo pClsAndyVideo){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = addAndyVideo(pClsAndyVideo, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return blnResult;
    }
    public boolean addAndyVideo(clsAndyVideo pClsAndyVideo, SQLiteDatabase db){
        boolean blnResult = false;
        if(pClsAndyVideo != null) {
            if(db != null) {
                ContentValues cv = new ContentValues();

                cv.put(KEY_ID, pClsAndyVideo.getVideoID());

                fillAndyVideo(pClsAndyVideo, cv);

                // insert reports failure by returning -1 rather than throwing, so the row id is
                // checked here instead of relying on a catch block.
                long id = db.insert(TABLE_NAME, null, cv);
                if(id != -1) {
                    blnResult = true;
                }
                else {
                    blnResult = false;
                }
            }
        }
        return blnResult;
    }

    public boolean updateAndyVideo(clsAndyVideo pClsAndyVideo){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = updateAndyVideo(pClsAndyVideo, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return blnResult;
    }
    public boolean updateAndyVideo(clsAndyVideo pClsAndyVideo, SQLiteDatabase db){
        boolean blnResult = false;
        if(pClsAndyVideo != null) {
            if(db != null) {
                ContentValues cv = new ContentValues();

                fillAndyVideo(pClsAndyVideo, cv);

                // update returns the number of rows changed, so an id with no row gives 0 and
                // returns false.
                int count = db.update(TABLE_NAME, cv,  KEY_ID + "=?", new String[]{ pClsAndyVideo.getVideoID() + "" });
                if(count > 0) {
                    blnResult = true;
                }
                else {
                    blnResult = false;
                }
            }
        }
        return blnResult;
    }

    public boolean deleteAndyVideo(String pAndyVideoID){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = deleteAndyVideo(pAndyVideoID, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return blnResult;
    }
    /**
     * This returns true whenever execSQL does not throw. Deleting an id that has no row also
     * counts as success, so an unpublished record never stored locally does not stop the sync.
     */
    public boolean deleteAndyVideo(String pVideoID, SQLiteDatabase db){
        boolean blnResult = true;

        String strSQL = "delete from %1$s where  %2$s = ?";
        strSQL = String.format(strSQL, TABLE_NAME, KEY_ID );

        db.execSQL(strSQL, new Object[]{ String.valueOf(pVideoID) });

        return blnResult;
    }

    /**
     * setTransactionSuccessful runs only when every record succeeded, so endTransaction in the
     * finally block either commits everything or, after a false result or an exception, rolls
     * everything back, including the stored update date.
     */
    public boolean modifyAndyVideos(List<clsAndyVideo> pcolAndyVideos){
        boolean blnResult = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            blnResult = modifyAndyVideos(pcolAndyVideos, db);
            if(blnResult) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // inTransaction guards the case where beginTransaction itself threw, and the
            // transaction is ended before the database closes.
            if(db != null && db.isOpen()) {
                if(db.inTransaction() ) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return blnResult;
    }
    /**
     * The caller must supply an open database, plus an active transaction if the changes are to be
     * all-or-nothing. Records are applied in list order, and the loop stops at the first failure.
     */
    public boolean modifyAndyVideos(List<clsAndyVideo> pcolAndyVideos, SQLiteDatabase db){
        boolean blnResult = true;

        // Any non-empty string compares greater than "", so the first non-empty timestamp always
        // replaces this start value.
        String maxUpdateDatetime = "";

        for (clsAndyVideo oClsAndyVideo : pcolAndyVideos) {

            String strUpdateDatetime = oClsAndyVideo.getUpdateDateTime();
            // compareTo is lexicographic, so finding the latest time depends on a fixed-width,
            // most-significant-first format. For example, "10" sorts below "9".
            if (maxUpdateDatetime.compareTo(strUpdateDatetime) < 0)
            {
                maxUpdateDatetime = strUpdateDatetime;
            }

            // Unpublished records are deleted rather than stored with IsPublish 0.
            if(oClsAndyVideo.getIsPublish() == false){
                blnResult =  deleteAndyVideo(oClsAndyVideo.getVideoID(), db);
            }
            else {
                if (checkRecord(oClsAndyVideo.getVideoID(), db)) {
                    blnResult = updateAndyVideo(oClsAndyVideo, db);
                } else {
                    blnResult = addAndyVideo(oClsAndyVideo, db);
                }
            }
            if (blnResult == false) {
                break;
            }
        }

        // The date is written only when every record succeeded and at least one timestamp was
        // non-empty, so an empty list leaves it unchanged.
        if(blnResult && !TextUtils.isEmpty(maxUpdateDatetime))
        {
            this.setUpdateDate(db, TABLE_NAME, maxUpdateDatetime);
        }

        return blnResult;
    }

    public clsAndyVideo getAndyVideo(String pVideoID){

        clsAndyVideo oClsAndyVideo = null;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            oClsAndyVideo = getAndyVideo(pVideoID, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return oClsAndyVideo;
    }
    /**
     * This returns null when no row matches. If several rows share the VideoID, only the first is
     * read.
     */
    public clsAndyVideo getAndyVideo(String pVideoID, SQLiteDatabase db){

        clsAndyVideo oClsAndyVideo = null;

        String strSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_ID + " =?";

        Cursor cursor = db.rawQuery(strSql, new String[]{ String.valueOf(pVideoID) });
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                oClsAndyVideo = new clsAndyVideo(cursor);
            }
        }

        cursor.close();
        return oClsAndyVideo;
    }

    /**
     * The list is created before the try, so an empty table or a failed query yields an empty
     * list, not null.
     */
    public List<clsAndyVideo> getAllAndyVideos(){
        List<clsAndyVideo> ocolclsAndyVideos = new ArrayList<clsAndyVideo>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Select All Query
            String strSql = strBaseSQL + strSQLOrder;

            Cursor cursor = db.rawQuery(strSql, null);
            // moveToFirst returns false on an empty result, so the do-while loop, which reads
            // before advancing, never runs on zero rows.
            if (cursor.moveToFirst()) {
                do {
                    ocolclsAndyVideos.add(new clsAndyVideo(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return ocolclsAndyVideos;
    }
    public List<clsAndyVideo> getPublishAndyVideos(){
        List<clsAndyVideo> ocolclsAndyVideos = new ArrayList<clsAndyVideo>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Locale.ENGLISH keeps the digits ASCII so the string compares correctly with the
            // stored text dates.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String strToday = format.format(new Date());
            // Published videos within their start/expire window
            String strSql = strBaseSQL + " WHERE " + " IsPublish = 1 " + " and substr(StartDate, 1, 10) <= '" + strToday +"' and '" + strToday + "'< ExpireDate "+ strSQLOrder;

            // StartDate is cut to its first 10 characters, so a start any time today counts, while
            // ExpireDate is compared whole. Because a shorter equal prefix sorts lower, an expiry
            // later today still includes the video.
            Cursor cursor = db.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    ocolclsAndyVideos.add(new clsAndyVideo(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return ocolclsAndyVideos;
    }

    /**
     * Insert and update both use this, so they write the same column set, and IsPublish is stored
     * as 1 or 0.
     */
    private void fillAndyVideo(clsAndyVideo pClsAndyVideo, ContentValues cv){
        cv.put("VideoID"            , pClsAndyVideo.getVideoID());
        cv.put("PublishDate"        , pClsAndyVideo.getPublishDate());
        cv.put("StartDate"            , pClsAndyVideo.getStartDate());
        cv.put("ExpireDate"        , pClsAndyVideo.getExpireDate());
        cv.put("Title_tc"            , pClsAndyVideo.getTitle_tc());
        cv.put("Title_sc"            , pClsAndyVideo.getTitle_sc());
        cv.put("Title_en"            , pClsAndyVideo.getTitle_en());
        cv.put("Title_jp"            , pClsAndyVideo.getTitle_jp());
        cv.put("Photo"            , pClsAndyVideo.getPhoto());
        cv.put("VideoType"            , pClsAndyVideo.getVideoType());
        cv.put("Video"            , pClsAndyVideo.getVideo());
        cv.put("IsPublish"            , (pClsAndyVideo.getIsPublish())?1:0);
        cv.put("Remark"            , pClsAndyVideo.getRemark());
        cv.put("CreateDateTime"          , pClsAndyVideo.getCreateDateTime());
        cv.put("UpdateDateTime"        , pClsAndyVideo.getUpdateDateTime());
        cv.put("RecordTimeStamp"  , pClsAndyVideo.getRecordTimeStamp());
    }

    /**
     * This reads this table's stored value through the base class and returns "" if that call
     * throws.
     */
    public String getUpdateDate(){
        String strUpdateDate = "";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            strUpdateDate = getUpdateDate(TABLE_NAME, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return strUpdateDate;
    }
}
