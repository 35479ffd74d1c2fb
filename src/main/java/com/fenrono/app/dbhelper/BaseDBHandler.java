/*
 * Creates the local SQLite tables and keeps an UpdateDate table that maps a module ID to its last
 * update time. onCreate runs the CREATE statements and onUpgrade drops every known table name
 * before calling onCreate again, so a version change discards all cached rows. setUpdateDate
 * writes a time by counting matching rows, then updating or inserting; the getUpdateDate overloads
 * read times back, either filling a caller's map in place or returning one string. Overloads that
 * take a SQLiteDatabase leave opening and closing to the caller, while the others open the
 * database and close it themselves.
 */
package com.fenrono.app.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import sanvio.libs.dbclass.clsUpdateDateTime;

public class BaseDBHandler extends SQLiteOpenHelper {
	private static final String TAG = "BaseDBHandler";

	protected static final String DATABASE_NAME 		= "awc2.db";
	/**
	 * When this is the version passed to the constructor, raising it makes SQLiteOpenHelper call
	 * onUpgrade, which wipes and rebuilds the tables below.
	 */
	protected static final int    DATABASE_VERSION 		= 3;
	/**
	 * UpdateDate has no key or NOT NULL constraint, so one row per ModuleID is kept only by
	 * setUpdateDate's count-then-update path.
	 */
	protected static final String TAB_UPDATEDATE 		= "UpdateDate";
	protected static final String UPDATEDATE_TYPE 		= "ModuleID";
	protected static final String UPDATEDATE_UPDATEDATE = "LastUpdateDate";
	protected Context mContext;

	/**
	 * Hands the name, factory and version to SQLiteOpenHelper; no database is opened until
	 * getWritableDatabase or getReadableDatabase is called.
	 */
	public BaseDBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {		
		super(context, name, factory, version);
		this.mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(TAG, "onCreate db:" + db.toString());
		String strCreateTableSQL = "";
		
		strCreateTableSQL = "CREATE TABLE [AndyVideos] (";
		strCreateTableSQL += "VideoID text NOT NULL PRIMARY KEY ,";
		strCreateTableSQL += "PublishDate text NOT NULL,StartDate text NOT NULL,";
		strCreateTableSQL += "ExpireDate text NOT NULL,Title_tc text NOT NULL ,";
		strCreateTableSQL += "Title_sc text NOT NULL ,Title_en text NOT NULL ,";
		strCreateTableSQL += "Title_jp text NOT NULL ,Photo text NOT NULL ,";
		strCreateTableSQL += "VideoType text NOT NULL ,Video text NOT NULL ,";
		strCreateTableSQL += "IsPublish numeric NOT NULL,Remark text NOT NULL ,";
		strCreateTableSQL += "CreateDateTime text NOT NULL,UpdateDateTime text NOT NULL,";
		strCreateTableSQL += "RecordTimeStamp text NOT NULL);";
		// These CREATE statements have no IF NOT EXISTS, so onCreate relies on running against a
		// database that lacks these tables, as on first open or after onUpgrade's drops.
		db.execSQL(strCreateTableSQL);

		// built but not created
		strCreateTableSQL = "CREATE TABLE [Announcement] (";
		strCreateTableSQL += "AnnouncementID text NOT NULL PRIMARY KEY , ";
		strCreateTableSQL += "Title text NOT NULL , PageText text NOT NULL , ";
		strCreateTableSQL += "StartDate text NOT NULL );";
		
		strCreateTableSQL = "CREATE TABLE [BannerSetting] ( ";
		strCreateTableSQL += "[BannerSettingID] text NOT NULL, ";
		strCreateTableSQL += "[Photo] text NOT NULL, ";
		strCreateTableSQL += "[Link] text NOT NULL, ";
		strCreateTableSQL += "[SEQ] integer NOT NULL DEFAULT (0), ";
		strCreateTableSQL += "[CreateDateTime] text NOT NULL, ";
		strCreateTableSQL += "[UpdateDateTime] text NOT NULL, ";
		strCreateTableSQL += "[RecordTimeStamp] text NOT NULL, ";
		strCreateTableSQL += "CONSTRAINT [sqlite_autoindex_BannerSetting_1] PRIMARY KEY ([BannerSettingID]));";
		db.execSQL(strCreateTableSQL);
		
		// built but not created
		strCreateTableSQL = "CREATE TABLE [ClubNews] (";
		strCreateTableSQL += "ClubnewsID text NOT NULL PRIMARY KEY , Title text NOT NULL ,";
		strCreateTableSQL += "PageText text NOT NULL , StartDate text NOT NULL );";
		
		// built but not created
		strCreateTableSQL = "CREATE TABLE [Comment] (";
		strCreateTableSQL += "CommentID text NOT NULL PRIMARY KEY, SourceType text NOT NULL,";
		strCreateTableSQL += "SourceID text NOT NULL, Body text NOT NULL,";
		strCreateTableSQL += "UserID text NOT NULL, UserName text NOT NULL ,";
		strCreateTableSQL += "UserLogo text NOT NULL , CreateDateTime text NOT NULL );";
		
		// built but not created
		strCreateTableSQL = "CREATE TABLE [Coupon] (";
		strCreateTableSQL += "CouponID text NOT NULL PRIMARY KEY , ";
		strCreateTableSQL += "CouponType text NOT NULL , Title text NOT NULL ,";
		strCreateTableSQL += "PageText text NOT NULL , StartDate text NOT NULL ,";
		strCreateTableSQL += "photo text NOT NULL );";
		
		// built but not created
		strCreateTableSQL = "CREATE TABLE [News] (";
		strCreateTableSQL += "NewsID text NOT NULL ,NewsType text NOT NULL ,";
		strCreateTableSQL += "Title text NOT NULL , Pagetext text NOT NULL ,";
		strCreateTableSQL += "StartDate text NOT NULL ,likeqty integer NOT NULL, photo text NOT NULL ,";
		strCreateTableSQL += " PRIMARY KEY ([newsid]));";
		
		// Both columns are plain TEXT, so either may hold null when written by code other than
		// setUpdateDate.
		strCreateTableSQL = "CREATE TABLE [" + TAB_UPDATEDATE + "] (";
		strCreateTableSQL += "[" + UPDATEDATE_TYPE + "] TEXT, ";
		strCreateTableSQL += "[" + UPDATEDATE_UPDATEDATE + "] TEXT);";
		db.execSQL(strCreateTableSQL);
		
		strCreateTableSQL = "CREATE TABLE [AppAD] (";
		// COLLATE NOCASE makes comparisons on ADID, including primary key uniqueness, ignore ASCII
		// case, so "ab" and "AB" collide.
		strCreateTableSQL += "[ADID] text NOT NULL COLLATE NOCASE,";
		strCreateTableSQL += "[FileType] integer NOT NULL,";
		strCreateTableSQL += "[File] text NOT NULL COLLATE NOCASE,";
		strCreateTableSQL += "[VideoType] text NOT NULL COLLATE NOCASE,";
		strCreateTableSQL += "[CreateDateTime] text NOT NULL,";
		strCreateTableSQL += "[UpdateDateTime] text NOT NULL,";
		strCreateTableSQL += "[RecordTimeStamp] text NOT NULL,";
		strCreateTableSQL += "CONSTRAINT [sqlite_autoindex_AppAD_1] PRIMARY KEY ([ADID]));";
		db.execSQL(strCreateTableSQL);

		strCreateTableSQL = "CREATE TABLE [SysEvents] (";
		strCreateTableSQL += "[EventID] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Title_tc] text NOT NULL COLLATE NOCASE,";
		strCreateTableSQL += "[Title_sc] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Title_en] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Title_jp] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Desc_tc] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Desc_sc] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Desc_en] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Desc_jp] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[Photo] text NOT NULL COLLATE NOCASE, ";
		strCreateTableSQL += "[StartTime] text NOT NULL, ";
		strCreateTableSQL += "[EndTime] text NOT NULL, ";
		strCreateTableSQL += "[CreateDateTime] text NOT NULL, ";
		strCreateTableSQL += "[UpdateDateTime] text NOT NULL, ";
		strCreateTableSQL += "[RecordTimeStamp] text NOT NULL,";
		strCreateTableSQL += "CONSTRAINT [sqlite_autoindex_SysEvents_1] PRIMARY KEY ([EventID]));";
		db.execSQL(strCreateTableSQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "onUpgrade db:" + db.toString());
		Log.e(TAG, "oldVersion:" + oldVersion);
		Log.e(TAG, "newVersion:" + newVersion);
		String strSql = "";
		
		// IF EXISTS lets each drop succeed for names onCreate never executes, such as
		// Announcement, ClubNews, Comment, Coupon and News.
		strSql = "DROP TABLE IF EXISTS [AndyVideos]";
		db.execSQL(strSql);	
		strSql = "DROP TABLE IF EXISTS [Announcement]";
		db.execSQL(strSql);	
		strSql = "DROP TABLE IF EXISTS [BannerSetting]";
		db.execSQL(strSql);
		strSql = "DROP TABLE IF EXISTS [ClubNews]";
		db.execSQL(strSql);	
		strSql = "DROP TABLE IF EXISTS [Comment]";
		db.execSQL(strSql);	
		strSql = "DROP TABLE IF EXISTS [Coupon]";
		db.execSQL(strSql);	
		strSql = "DROP TABLE IF EXISTS [News]";
		db.execSQL(strSql);	
		
		strSql = "DROP TABLE IF EXISTS [" + TAB_UPDATEDATE + "]";
		db.execSQL(strSql);	
		
		strSql = "DROP TABLE IF EXISTS [AppAD]";
		db.execSQL(strSql);	
		strSql = "DROP TABLE IF EXISTS [SysEvents]";
		db.execSQL(strSql);	
		
		// Rebuilding also empties UpdateDate, so every later getUpdateDate lookup returns "" until
		// setUpdateDate is called again.
		onCreate(db);
		
	}
	
	/**
	 * Returns false without opening the database when either string is empty; a null argument
	 * throws NullPointerException from equals.
	 */
	public Boolean setUpdateDate(String pTyep, String pUpdateDateTime)
	{
		boolean blnResult = false;
		
		if(!pTyep.equals("") && !pUpdateDateTime.equals("")){
			SQLiteDatabase db=this.getWritableDatabase(); 
			blnResult = setUpdateDate(db, pTyep, pUpdateDateTime);
			db.close();
		}
		
		return blnResult;
	}
	
	/**
	 * The caller owns db and it is not closed here, so this can run inside the caller's own
	 * transaction. True means a row was updated or inserted.
	 */
	public Boolean setUpdateDate(SQLiteDatabase db, String pTyep, String pUpdateDateTime)
	{
		boolean blnResult = false;
		
		if(!pTyep.equals("") && !pUpdateDateTime.equals("")){
			ContentValues cv = new ContentValues();
			cv.put(UPDATEDATE_UPDATEDATE, pUpdateDateTime);  
			
			String strSql = "";
			int intCount = 0;
			
			// The count decides between update and insert. Example: if ModuleID "A" has one row,
			// update returns 1 and the result is true; if it has none, a new row is inserted.
			strSql = "select count(*) from " + TAB_UPDATEDATE + " where " + UPDATEDATE_TYPE + "=?";
			Cursor cursor = db.rawQuery(strSql, new String[]{ pTyep });
			cursor.moveToFirst();
			intCount = cursor.getInt(0);
			if(intCount > 0){
				if(db.update(TAB_UPDATEDATE, cv, UPDATEDATE_TYPE + "=? ", new String[]{ pTyep }) > 0){
					blnResult = true;
				}
			}else{
				// ModuleID is only added on the insert path, because the update's where clause
				// already fixes it.
				cv.put(UPDATEDATE_TYPE, pTyep);
				// insert returns the new row ID, or -1 on failure, so any positive value counts as
				// success; cv is never empty here, so the empty null-column hack is not used.
				if(db.insert(TAB_UPDATEDATE, "", cv) > 0){
					blnResult = true;
				}	
			}
			cursor.close();
		}
		
		return blnResult;
	}
	
	/**
	 * Keys of the map must equal each value's getUpdateType, because rows are matched back by the
	 * ModuleID they hold. Entries with no stored row keep their current value.
	 */
	public void getUpdateDate(HashMap<String,clsUpdateDateTime> ocolUpdateDateTimes)
	{
		
		// An empty map returns before any database is opened.
		if(ocolUpdateDateTimes.size() == 0){
			return;
		}
		
		SQLiteDatabase db=this.getReadableDatabase(); 
		String strSql = "";
		String StrType = "";
		String strFilterString = "";
		ArrayList<String> colArgs = new ArrayList<String>();
		Cursor cursor;
		clsUpdateDateTime oclsUpdateDateTime;
		
	    // One placeholder per entry is added in the same order as its argument. Example: three
	    // entries give "?,?,?" and three type strings.
	    for(clsUpdateDateTime ocls: ocolUpdateDateTimes.values()){  
            oclsUpdateDateTime = ocls;   
            if(strFilterString == ""){
            	strFilterString = "?";
            }else{
            	strFilterString += ",?";
            }
            colArgs.add(oclsUpdateDateTime.getUpdateType());
        }
	    
		strSql = "select *  from " + TAB_UPDATEDATE + " where " + UPDATEDATE_TYPE + " in ("+ strFilterString + ")";
		try{
			cursor = db.rawQuery(strSql, colArgs.toArray(new String[0]));
			while (cursor.moveToNext()) {			
				StrType = cursor.getString(cursor.getColumnIndex(UPDATEDATE_TYPE));
				// The map is read by the stored ModuleID, so the result depends on that key
				// matching the type the query was built from.
				oclsUpdateDateTime = ocolUpdateDateTimes.get(StrType);
				oclsUpdateDateTime.setUpdateDateTime(cursor.getString(cursor.getColumnIndex(UPDATEDATE_UPDATEDATE)));
			}
			cursor.close();
			db.close();
		}catch(Exception e) {
			e.printStackTrace(); 
		}
		
		return;
	}
	
	/**
	 * Reads one module's time on the caller's database without closing it; returns "" when no row
	 * exists or the stored value is null.
	 */
	public String getUpdateDate(String pTyep, SQLiteDatabase db)
	{
		String strUpdateDateTime = null;
		
		if(pTyep.equals("") && db == null){
			return "";
		} 

		String strSql = "select " + UPDATEDATE_UPDATEDATE + "  from " + TAB_UPDATEDATE + " where " + UPDATEDATE_TYPE + "=?";
		try{
			Cursor cursor = db.rawQuery(strSql, new String[]{ pTyep });
			if(cursor!=null){
				if(cursor.moveToFirst()){
					// Only the first matching row is read, which holds the single value
					// setUpdateDate keeps per ModuleID.
					strUpdateDateTime = cursor.getString(0);
				}
			}
			cursor.close();
		}catch(Exception e) {
			e.printStackTrace(); 
		}
		// Mapping null to "" gives callers one empty value to check for "never updated".
		if (strUpdateDateTime == null)
			strUpdateDateTime = "";
		
		android.util.Log.d("getUpdateDate", 
				">>>>>>" + 
				"Type=" + pTyep + 
				"   Date=" + strUpdateDateTime);
		
		return strUpdateDateTime;
	}
}
