/*
 * Keeps ad records in the AppAD table of the same awc2.db database and syncs them from incoming
 * lists. Each operation has a form that opens and closes its own connection and a form that works
 * on a connection the caller holds. modifyAppADs applies a list inside one transaction. It deletes
 * records whose delete flag is set, otherwise updates or inserts depending on whether the ADID
 * exists, and after success stores the largest UpdateDateTime through the base class's
 * setUpdateDate. Lists come back in whatever order the query yields.
 */
package com.fenrono.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrono.app.dbclass.clsAppAD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppADHandler extends BaseDBHandler {
    public static final String TAG = AppADHandler.class.getSimpleName();

    private static final String TABLE_NAME = "AppAD";

    private static final String KEY_ID = "ADID";

    private final String strBaseSQL = "SELECT * FROM " + TABLE_NAME;

    /**
     * Because this is empty, getAllAppADs and getPublishAppADs apply no ordering, and any ORDER BY
     * added here needs a leading space.
     */
    private final String strSQLOrder = "";

    public AppADHandler(Context context) {
        super(context, "awc2.db", null, 3);
    }

    private void closeDB(SQLiteDatabase db){
        if(db!=null && db.isOpen()) {
            db.close();
        }
    }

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
     * This uses the caller's connection without closing it, and the value in the single count(*)
     * row decides the result.
     */
    public boolean checkRecord(String pKeyID, SQLiteDatabase db){
        boolean blnResult = false;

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

    public boolean addAppAD(clsAppAD pClsAppAD){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = addAppAD(pClsAppAD, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return blnResult;
    }
    public boolean addAppAD(clsAppAD pClsAppAD, SQLiteDatabase db){
        boolean blnResult = false;
        if(pClsAppAD != null) {
            if(db != null) {
                ContentValues cv = new ContentValues();

                cv.put(KEY_ID, pClsAppAD.getADID());

                fillAppAD(pClsAppAD, cv);

                // insert reports failure as -1 rather than an exception.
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

    public boolean updateAppAD(clsAppAD pClsAppAD){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = updateAppAD(pClsAppAD, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return blnResult;
    }
    public boolean updateAppAD(clsAppAD pClsAppAD, SQLiteDatabase db){
        boolean blnResult = false;
        if(pClsAppAD != null) {
            if(db != null) {
                ContentValues cv = new ContentValues();

                fillAppAD(pClsAppAD, cv);

                // An ADID with no row gives a count of 0, and the resulting false makes
                // modifyAppADs stop and roll back.
                int count = db.update(TABLE_NAME, cv,  KEY_ID + "=?", new String[]{ pClsAppAD.getADID() + "" });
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

    public boolean deleteAppAD(String pAppADID){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = deleteAppAD(pAppADID, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return blnResult;
    }
    /**
     * This returns true whenever execSQL completes, even if no row matched, so deleting an ad
     * never stored locally does not abort the sync.
     */
    public boolean deleteAppAD(String pVideoID, SQLiteDatabase db){
        boolean blnResult = true;

        String strSQL = "delete from %1$s where  %2$s = ?";
        strSQL = String.format(strSQL, TABLE_NAME, KEY_ID );

        db.execSQL(strSQL, new Object[]{ String.valueOf(pVideoID) });

        return blnResult;
    }

    /**
     * The transaction commits only when the inner call returns true. Otherwise, or after an
     * exception, endTransaction in the finally block discards every change made for the list.
     */
    public boolean modifyAppADs(List<clsAppAD> pcolAppADs){
        boolean blnResult = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            blnResult = modifyAppADs(pcolAppADs, db);
            if(blnResult) {
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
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
     * The caller must supply an open connection, plus a transaction if the changes are to be
     * all-or-nothing. Records are applied in list order, and the loop breaks on the first false.
     */
    public boolean modifyAppADs(List<clsAppAD> pcolAppADs, SQLiteDatabase db){
        boolean blnResult = true;

        String maxUpdateDatetime = "";

        for (clsAppAD oClsAppAD : pcolAppADs) {

            String strUpdateDatetime = oClsAppAD.getUpdateDateTime();
            // The empty start value loses to any non-empty timestamp in this lexicographic
            // comparison, so the maximum is correct only for fixed-width timestamps.
            if (maxUpdateDatetime.compareTo(strUpdateDatetime) < 0)
            {
                maxUpdateDatetime = strUpdateDatetime;
            }

            // Removal depends on the delete flag, not on IsPublish, so an unpublished ad stays in
            // the table and is filtered out by the IsPublish test in getPublishAppADs.
            if(oClsAppAD.getDeleteFlag()){
                blnResult =  deleteAppAD(oClsAppAD.getADID(), db);
            }
            else {
                if (checkRecord(oClsAppAD.getADID(), db)) {
                    blnResult = updateAppAD(oClsAppAD, db);
                } else {
                    blnResult = addAppAD(oClsAppAD, db);
                }
            }
            if (blnResult == false) {
                break;
            }
        }

        // This is skipped after any failure and when no record had a non-empty UpdateDateTime, as
        // with an empty list.
        if (blnResult && !TextUtils.isEmpty(maxUpdateDatetime)) {
            this.setUpdateDate(db, TABLE_NAME, maxUpdateDatetime);
        }

        return blnResult;
    }

    public clsAppAD getAppAD(String pVideoID){

        clsAppAD oClsAppAD = null;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            oClsAppAD = getAppAD(pVideoID, db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return oClsAppAD;
    }
    /**
     * This returns null for an unknown id and leaves the caller's connection open.
     */
    public clsAppAD getAppAD(String pVideoID, SQLiteDatabase db){

        clsAppAD oClsAppAD = null;

        String strSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_ID + " =?";

        Cursor cursor = db.rawQuery(strSql, new String[]{ String.valueOf(pVideoID) });
        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                oClsAppAD = new clsAppAD(cursor);
            }
        }

        cursor.close();
        return oClsAppAD;
    }

    /**
     * The list is created before the try, so a failed query yields an empty list rather than null.
     */
    public List<clsAppAD> getAllAppADs(){
        List<clsAppAD> ocolclsAppADs = new ArrayList<clsAppAD>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Select All Query
            String strSql = strBaseSQL + strSQLOrder;

            Cursor cursor = db.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    ocolclsAppADs.add(new clsAppAD(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return ocolclsAppADs;
    }

    public List<clsAppAD> getPublishAppADs(){
        List<clsAppAD> ocolclsAppADs = new ArrayList<clsAppAD>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // The date is formatted with Locale.ENGLISH so its digits match the stored text.
            String strToday = format.format(new Date());
            // Published ads within their start/expire window
            String strSql = strBaseSQL + " WHERE " + " IsPublish = 1 " + " and StartDate < '" + strToday +"' and '" + strToday + "'< ExpireDate "+ strSQLOrder;

            // StartDate must compare strictly below today's date string, so an ad starting any
            // time today, with or without a time part, is left out until the next day.
            Cursor cursor = db.rawQuery(strSql, null);
            if (cursor.moveToFirst()) {
                do {
                    ocolclsAppADs.add(new clsAppAD(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeDB(db);
        }
        return ocolclsAppADs;
    }

    /**
     * Both insert and update write these seven columns, and on update any column not listed keeps
     * its existing value.
     */
    private void fillAppAD(clsAppAD pClsAppAD, ContentValues cv){
        cv.put("ADID"            , pClsAppAD.getADID());
        cv.put("FileType"        , pClsAppAD.getFileType());
        cv.put("File"            , pClsAppAD.getFile());
        cv.put("VideoType"        , pClsAppAD.getVideoType());
        cv.put("CreateDateTime"          , pClsAppAD.getCreateDateTime());
        cv.put("UpdateDateTime"        , pClsAppAD.getUpdateDateTime());
        cv.put("RecordTimeStamp"  , pClsAppAD.getRecordTimeStamp());
    }

    /**
     * This returns "" when reading the stored date throws, and the connection is closed either
     * way.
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
