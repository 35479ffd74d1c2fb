/*
 * Stores and reads system event rows in the SysEvents table of the local SQLite database. Many
 * operations come in pairs: a public method opens a database, hands it to an overload taking an
 * SQLiteDatabase, catches any exception and closes the database, while the overload does the work
 * on a database the caller owns. modifySysEvents syncs a batch in one transaction: each event is
 * deleted, updated or inserted according to its delete flag and whether its ID already exists, and
 * the latest UpdateDateTime seen is saved through setUpdateDate. The read methods build a
 * clsSysEvent from each cursor row.
 */
package com.fenrono.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrono.app.dbclass.clsSysEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SysEventsHandler extends BaseDBHandler {

    public static final String TAG = "SysEventsHandler";

	// Table
	private static final String TABLE_NAME = "SysEvents";

	// Key
	private static final String KEY_ID = "EventID";

	/**
	 * Base query shared by the read methods; strSQLOrder sorts the rows by StartTime in ascending
	 * order.
	 */
	private final String strBaseSQL = "SELECT * FROM " + TABLE_NAME;
	private final String strSQLOrder = " order by " + "StartTime";

	public SysEventsHandler(Context context) {
		// Opens the database file awc2.db at schema version 3 through BaseDBHandler, with no
		// cursor factory.
		super(context, "awc2.db", null, 3);
	}

	/**
	 * Accepts a null or already-closed database, so the finally blocks can call it without
	 * checking first.
	 */
	private void closeDB(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Return true if exists in DB
	 */
	public boolean checkRecord(String pKeyID) {
        // Any exception is printed and false is returned, so a failed query looks the same as a
        // missing record.
        boolean blnResult = false;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			blnResult = this.checkRecord(pKeyID, db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDB(db);
		}
		return blnResult;
	}

	/**
	 * Return true if exists in DB
	 */
	public boolean checkRecord(String pKeyID, SQLiteDatabase db) {
        boolean blnResult = false;
		// count(*) always yields one row, holding 0 when no EventID matches, so the result depends
		// only on that value.
		String strSql = "Select count(*) as RecordCount FROM " + TABLE_NAME
				+ " Where " + KEY_ID + "=?";
		// String.valueOf on a null ID binds the text "null" rather than SQL NULL.
		Cursor cursor = db.rawQuery(strSql, new String[] { String.valueOf(pKeyID) });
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

	public boolean addSysEvent(clsSysEvent pClsSysEvent) {
		boolean blnResult = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			blnResult = this.addSysEvent(pClsSysEvent, db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			this.closeDB(db);
		}
		return blnResult;
	}

	/**
	 * Works on the caller's database and catches nothing. It returns false when the event or db is
	 * null, or when insert reports -1.
	 */
	public boolean addSysEvent(clsSysEvent pClsSysEvent, SQLiteDatabase db) {
	    boolean blnResult = false;
		if (pClsSysEvent != null && db != null) {
			ContentValues cv = new ContentValues();
			cv.put(KEY_ID, pClsSysEvent.getEventID());
			this.fillSysEvent(pClsSysEvent, cv);
			if (db.insert(TABLE_NAME, null, cv) != -1) {
			    blnResult = true;
			} else {
			    blnResult = false;
			}
		}
		return blnResult;
	}

	public boolean updateSysEvent(clsSysEvent pClsSysEvent) {
	    boolean blnResult = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			blnResult = this.updateSysEvent(pClsSysEvent, db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			this.closeDB(db);
		}
		return blnResult;
	}

	/**
	 * Matches by EventID and returns true only when at least one row changed, so an ID that is not
	 * yet stored returns false. A null ID becomes the text "null" through the + "" concatenation.
	 */
	public boolean updateSysEvent(clsSysEvent pClsSysEvent, SQLiteDatabase db) {
	    boolean blnResult = false;
		if (pClsSysEvent != null && db != null) {
			ContentValues cv = new ContentValues();
			this.fillSysEvent(pClsSysEvent, cv);
			if (db.update(TABLE_NAME, cv, KEY_ID + "=?",
                new String[] { pClsSysEvent.getEventID() + "" }) > 0) {
			    blnResult = true;
			} else {
			    blnResult = false;
			}
		}
		return blnResult;
	}

	public boolean deleteSysEvent(String pSysEventID) {
		boolean blnResult = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			blnResult = this.deleteSysEvent(pSysEventID, db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			this.closeDB(db);
		}
		return blnResult;
	}

	/**
	 * Always returns true: execSQL reports errors by throwing, and deleting an ID that is not
	 * present still counts as success.
	 */
	public boolean deleteSysEvent(String pEventID, SQLiteDatabase db) {
	    boolean blnResult = true;
		String strSQL = "delete from %1$s where  %2$s = ?";
		strSQL = String.format(strSQL, TABLE_NAME, KEY_ID);
		db.execSQL(strSQL, new Object[] { String.valueOf(pEventID) });
		return blnResult;
	}

	public boolean modifySysEvents(List<clsSysEvent> pcolSysEvents) {
		boolean blnResult = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
	        // Everything in the batch runs in one transaction. It is marked successful only when
	        // every item succeeded, so one failing or throwing item rolls back the whole batch.
	        db.beginTransaction();
			blnResult = this.modifySysEvents(pcolSysEvents, db);
			if (blnResult) {
	            db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            // Used in place of closeDB because the transaction has to end before the database is
            // closed.
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
		}
		return blnResult;
	}

	public boolean modifySysEvents(List<clsSysEvent> pcolSysEvents,
			SQLiteDatabase db) {
        boolean blnResult = true;
		// Starts empty, so any non-empty timestamp compares greater. Comparison is plain
		// lexicographic string order, and a null UpdateDateTime throws, which the wrapper treats
		// as a failure.
		String maxUpdateDatetime = "";
        for (clsSysEvent oClsSysEvent : pcolSysEvents) {
            String strUpdateDatetime = oClsSysEvent.getUpdateDateTime();
            if (maxUpdateDatetime.compareTo(strUpdateDatetime) < 0) {
                maxUpdateDatetime = strUpdateDatetime;
            }
			if (oClsSysEvent.getDeleteFlag()) {
                blnResult = this.deleteSysEvent(oClsSysEvent.getEventID(), db);
			} else {
				if (this.checkRecord(oClsSysEvent.getEventID(), db)) {
                    blnResult = this.updateSysEvent(oClsSysEvent, db);
				} else {
                    blnResult = this.addSysEvent(oClsSysEvent, db);
				}
			}
            // Stops at the first failed item. The rest are skipped and the caller's transaction is
            // not marked successful.
            if (!blnResult) {
				break;
			}
		}
        // The sync time is recorded only when the whole batch succeeded and at least one event had
        // a non-empty UpdateDateTime. An empty list changes nothing and returns true.
        if (blnResult) {
            if (!TextUtils.isEmpty(maxUpdateDatetime)) {
                this.setUpdateDate(db, TABLE_NAME, maxUpdateDatetime);
            }
        }
        return blnResult;
	}

	public clsSysEvent getSysEvent(String pEventID) {
		clsSysEvent oClsSysEvent = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			oClsSysEvent = this.getSysEvent(pEventID, db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDB(db);
		}
		return oClsSysEvent;
	}

	/**
	 * Returns null when no row matches. If more than one row matches, only the first is used.
	 */
	public clsSysEvent getSysEvent(String pEventID, SQLiteDatabase db) {
		clsSysEvent oClsSysEvent = null;
		String strSql = strBaseSQL + " WHERE " + KEY_ID + " =?";
		Cursor cursor = db.rawQuery(strSql, new String[] { String.valueOf(pEventID) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			oClsSysEvent = new clsSysEvent(cursor);
		}
		cursor.close();
		return oClsSysEvent;
	}

	public List<clsSysEvent> getAllSysEvents() {
		List<clsSysEvent> ocolclsSysEvents = new ArrayList<clsSysEvent>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// On an exception, the rows collected before the failure are still returned. An empty
			// table gives an empty list.
			String strSql = strBaseSQL + strSQLOrder;
			Cursor cursor = db.rawQuery(strSql, null);
			if (cursor.moveToFirst()) {
				do {
					ocolclsSysEvents.add(new clsSysEvent(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDB(db);
		}
		return ocolclsSysEvents;
	}

	public List<clsSysEvent> getSysEvents(String today) {
		List<clsSysEvent> ocolclsSysEvents = new ArrayList<clsSysEvent>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// Selects events whose StartTime..EndTime range contains the given value, inclusive at
			// both ends. The same string is bound to both placeholders.
			String strSql = strBaseSQL + " where StartTime<=? and ?<= EndTime ";
			String strToday = String.valueOf(today);
			Cursor cursor = db.rawQuery(strSql, new String[] { strToday, strToday });
			if (cursor.moveToFirst()) {
				do {
					ocolclsSysEvents.add(new clsSysEvent(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDB(db);
		}
		return ocolclsSysEvents;
	}

	public List<clsSysEvent> getPublishSysEvents() {
		List<clsSysEvent> ocolclsSysEvents = new ArrayList<clsSysEvent>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			//取得今日日期
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			String strToday = format.format(new Date());

			String strSql = strBaseSQL + " WHERE " + " IsPublish = 1 " + " and StartDate < '" + strToday + "' and '"
					+ strToday + "'< ExpireDate " + strSQLOrder;
			Cursor cursor = db.rawQuery(strSql, null);
			if (cursor.moveToFirst()) {
				do {
					ocolclsSysEvents.add(new clsSysEvent(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDB(db);
		}
		return ocolclsSysEvents;

	}

	/**
	 * Maps each field to its column name, and the names must match the table schema. Both insert
	 * and update use it, so an update also rewrites EventID with the same value.
	 */
	private void fillSysEvent(clsSysEvent pClsSysEvent, ContentValues cv) {
		cv.put("EventID", pClsSysEvent.getEventID());
	    cv.put("Title_tc", pClsSysEvent.getTitle_tc());
        cv.put("Title_en", pClsSysEvent.getTitle_en());
        cv.put("Title_jp", pClsSysEvent.getTitle_jp());
        cv.put("Title_sc", pClsSysEvent.getTitle_sc());
		cv.put("Desc_tc", pClsSysEvent.getDesc_tc());
        cv.put("Desc_sc", pClsSysEvent.getDesc_sc());
        cv.put("Desc_en", pClsSysEvent.getDesc_en());
        cv.put("Desc_jp", pClsSysEvent.getDesc_jp());
		cv.put("Photo", pClsSysEvent.getPhoto());
		cv.put("StartTime", pClsSysEvent.getStartTime());
		cv.put("EndTime", pClsSysEvent.getEndTime());
	    cv.put("CreateDateTime", pClsSysEvent.getCreateDateTime());
        cv.put("UpdateDateTime", pClsSysEvent.getUpdateDateTime());
        cv.put("RecordTimeStamp", pClsSysEvent.getRecordTimeStamp());
	}

	/**
	 * Reads the last sync time that modifySysEvents stored for this table. It returns an empty
	 * string if the read throws.
	 */
	public String getUpdateDate() {
	    String strUpdateDate = "";
		SQLiteDatabase db = this.getWritableDatabase();
		try {
            strUpdateDate = this.getUpdateDate(TABLE_NAME, db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDB(db);
		}
        return strUpdateDate;
	}
}
