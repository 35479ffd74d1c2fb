/*
 * Stores banner settings in the BannerSetting table of a local SQLite database and reads them back
 * as clsBannerSetting objects. Each operation comes in two forms: one opens its own database,
 * catches and prints any exception, and closes the database, while the other works on a database
 * the caller passes in and leaves it open. modifyBannerSettings uses the second form to apply a
 * batch of deletes, updates and inserts inside one transaction, then hands the latest update
 * timestamp to the inherited setUpdateDate. Readers return either all rows ordered by SEQ or only
 * published rows whose date range covers today.
 */
package com.fenrono.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrono.app.dbclass.clsBannerSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BannerSettingHandler extends BaseDBHandler {

    public static final String TAG = "BannerSettingHandler";
    private static final String TABLE_NAME = "BannerSetting";

    private static final String KEY_ID = "BannerSettingID";

    /**
     * Every read starts from this all-columns select, and each row is handed whole to the
     * clsBannerSetting cursor constructor.
     */
    private final String strBaseSQL = "SELECT * FROM " + TABLE_NAME ;
    private final String strSQLOrder = " order by SEQ   " ;
    public BannerSettingHandler(Context context) {
        // Passes the database file name and schema version 3 to the base handler.
        super(context, "awc2.db", null, 3);
    }

    /**
     * Accepts a null or already closed handle, so the wrappers can call it from finally whatever
     * happened before.
     */
    private void closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public boolean checkRecord(String pKeyID) {
        boolean blnResult = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            blnResult = checkRecord(pKeyID, db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return blnResult;
    }

    /**
     * Counts matching rows instead of fetching them; a count query yields exactly one row, so the
     * result is true only when that count is above zero. A null key is bound as the text "null" by
     * String.valueOf.
     */
    public boolean checkRecord(String pKeyID, SQLiteDatabase db) {
        boolean blnResult = false;
        String strSql = "Select count(*) as RecordCount FROM " + TABLE_NAME + " Where " + KEY_ID + "=?";
        Cursor cursor = db.rawQuery(strSql, new String[]{String.valueOf(pKeyID)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getInt(0) > 0) {
                blnResult = true;
            } else {
                blnResult = false;
            }
        }
        cursor.close();
        return blnResult;
    }

    public boolean addBannerSetting(clsBannerSetting pClsBannerSetting) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = addBannerSetting(pClsBannerSetting, db);
        } catch (Exception e) {
            e.printStackTrace();
            blnResult = false;
        } finally {
            closeDB(db);
        }
        return blnResult;
    }

    /**
     * SQLiteDatabase.insert returns -1 when the row cannot be written, which becomes false here.
     */
    public boolean addBannerSetting(clsBannerSetting pClsBannerSetting, SQLiteDatabase db) {
        boolean blnResult = false;
        if (pClsBannerSetting == null || db == null) {
            return blnResult;
        }
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, pClsBannerSetting.getBannerSettingID());
        fillBannerSetting(pClsBannerSetting, cv);
        if (db.insert(TABLE_NAME, null, cv) != -1) {
            blnResult = true;
        } else {
            blnResult = false;
        }
        return blnResult;
    }

    public boolean updateBannerSetting(clsBannerSetting pClsBannerSetting) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = updateBannerSetting(pClsBannerSetting, db);
        } catch (Exception e) {
            e.printStackTrace();
            blnResult = false;
        } finally {
            closeDB(db);
        }
        return blnResult;
    }

    /**
     * update returns the number of changed rows, so a key not yet in the table gives false rather
     * than an insert; modifyBannerSettings therefore checks existence first.
     */
    public boolean updateBannerSetting(clsBannerSetting pClsBannerSetting, SQLiteDatabase db) {
        boolean blnResult = false;
        if (pClsBannerSetting == null || db == null) {
            return blnResult;
        }

        ContentValues cv = new ContentValues();
        fillBannerSetting(pClsBannerSetting, cv);
        if (db.update(TABLE_NAME, cv, KEY_ID + "=?", new String[]{pClsBannerSetting.getBannerSettingID() + ""}) > 0) {
            blnResult = true;
        } else {
            blnResult = false;
        }
        return blnResult;
    }

    public boolean deleteBannerSetting(String pBannerSettingID) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean blnResult = false;
        try {
            blnResult = deleteBannerSetting(pBannerSettingID, db);
        } catch (Exception e) {
            e.printStackTrace();
            blnResult = false;
        } finally {
            closeDB(db);
        }
        return blnResult;
    }

    /**
     * Deletes by key through a bound argument and returns true whenever execSQL does not throw,
     * whether or not a row matched.
     */
    public boolean deleteBannerSetting(String pVideoID, SQLiteDatabase db) {
        boolean blnResult;
        String strSQL = "delete from %1$s where  %2$s = ?";
        strSQL = String.format(strSQL, TABLE_NAME, KEY_ID);
        db.execSQL(strSQL, new Object[]{String.valueOf(pVideoID)});
        blnResult = true;
        return blnResult;
    }

    /**
     * Marks the transaction successful only when the whole batch succeeded; if the overload
     * returns false or throws, endTransaction runs without that mark and every change in the batch
     * is rolled back.
     */
    public boolean modifyBannerSettings(List<clsBannerSetting> pcolBannerSettings) {
        boolean blnResult = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            blnResult = modifyBannerSettings(pcolBannerSettings, db);
            if (blnResult) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return blnResult;
    }

    /**
     * A set DeleteFlag deletes the row; otherwise checkRecord chooses between update and insert.
     * The first false result stops the loop and skips the timestamp step. An empty list returns
     * true without touching the database.
     */
    public boolean modifyBannerSettings(List<clsBannerSetting> pcolBannerSettings, SQLiteDatabase db) {
        boolean blnResult = true;
        String strUpdateDatetime = "";
        String maxUpdateDatetime = "";

        for (clsBannerSetting oClsBannerSetting : pcolBannerSettings) {
            strUpdateDatetime = oClsBannerSetting.getUpdateDateTime();
            // Keeps the greatest UpdateDateTime by plain string comparison, which follows time
            // order only when all values share one fixed-width layout; starting from the empty
            // string lets the first non-empty value win. A null UpdateDateTime makes compareTo
            // throw.
            if (maxUpdateDatetime.compareTo(strUpdateDatetime) < 0) {
                maxUpdateDatetime = strUpdateDatetime;
            }
            if (oClsBannerSetting.getDeleteFlag()) {
                blnResult = deleteBannerSetting(oClsBannerSetting.getBannerSettingID(), db);
            } else {
                if (checkRecord(oClsBannerSetting.getBannerSettingID(), db)) {
                    blnResult = updateBannerSetting(oClsBannerSetting, db);
                } else {
                    blnResult = addBannerSetting(oClsBannerSetting, db);
                }
            }
            if (blnResult == false) break;
        }

        // setUpdateDate is called only when every item succeeded and at least one carried a
        // non-empty timestamp.
        if (blnResult && !TextUtils.isEmpty(maxUpdateDatetime)) {
            setUpdateDate(db, TABLE_NAME, maxUpdateDatetime);
        }

        return blnResult;
    }

    public clsBannerSetting getBannerSetting(String pVideoID) {

        SQLiteDatabase db = this.getReadableDatabase();
        clsBannerSetting oClsBannerSetting = null;
        try {
            oClsBannerSetting = getBannerSetting(pVideoID, db);
        } catch (Exception e) {
            e.printStackTrace();
            oClsBannerSetting = null;
        } finally {
            closeDB(db);
        }
        return oClsBannerSetting;
    }

    public clsBannerSetting getBannerSetting(String pVideoID, SQLiteDatabase db) {

        clsBannerSetting oClsBannerSetting = null;

        String strSql = strBaseSQL + " WHERE " + KEY_ID + " =?";
        Cursor cursor = db.rawQuery(strSql, new String[]{String.valueOf(pVideoID)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            oClsBannerSetting = new clsBannerSetting(cursor);
        }
        cursor.close();
        return oClsBannerSetting;
    }

    /**
     * An empty table or any exception yields an empty list rather than null; rows read before an
     * exception stay in it.
     */
    public List<clsBannerSetting> getAllBannerSettings() {
        List<clsBannerSetting> ocolclsBannerSettings = new ArrayList<clsBannerSetting>();
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            String strSql = strBaseSQL + strSQLOrder;
            Cursor cursor = db.rawQuery(strSql, null);

            if (cursor.moveToFirst()) {
                do {
                    ocolclsBannerSettings.add(new clsBannerSetting(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }

        return ocolclsBannerSettings;
    }

    public List<clsBannerSetting> getPublishBannerSettings() {
        List<clsBannerSetting> ocolclsBannerSettings = new ArrayList<clsBannerSetting>();
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // Locale.ENGLISH keeps the digits ASCII so today's text lines up with stored date
            // strings.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String strToday = format.format(new Date());

            // Both date tests are strict text comparisons, so a row whose StartDate or ExpireDate
            // text equals today's text is excluded. A StartDate holding today's date followed by a
            // time part sorts after the bare date and also fails the first test.
            String strSql = strBaseSQL + " WHERE  IsPublish = 1 "
                    + " and StartDate < '" + strToday + "' and '" + strToday + "'< ExpireDate " + strSQLOrder;

            Cursor cursor = db.rawQuery(strSql, null);

            if (cursor.moveToFirst()) {
                do {
                    ocolclsBannerSettings.add(new clsBannerSetting(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }

        return ocolclsBannerSettings;
    }

    /**
     * Update writes the key column too, setting it to the same value it was matched on.
     */
    private void fillBannerSetting(clsBannerSetting pClsBannerSetting, ContentValues cv) {
        cv.put(KEY_ID, pClsBannerSetting.getBannerSettingID());
        cv.put("Photo", pClsBannerSetting.getPhoto());
        cv.put("Link", pClsBannerSetting.getLink());
        cv.put("SEQ", pClsBannerSetting.getSEQ());
        cv.put("CreateDateTime", pClsBannerSetting.getCreateDateTime());
        cv.put("UpdateDateTime", pClsBannerSetting.getUpdateDateTime());
        cv.put("RecordTimeStamp", pClsBannerSetting.getRecordTimeStamp());
    }

    /**
     * Passes this table's name to the inherited lookup; any exception leaves the empty string as
     * the result.
     */
    public String getUpdateDate() {
        String strUpdateDate = "";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            strUpdateDate = getUpdateDate(TABLE_NAME, db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return strUpdateDate;
    }
}
