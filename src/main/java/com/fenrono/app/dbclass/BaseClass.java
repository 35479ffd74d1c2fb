/*
 * Holds three boolean record-state flags (delete, new and dirty) with getters and setters for
 * subclasses. All three start false, and nothing here acts on them.
 */
package com.fenrono.app.dbclass;

/**
 * Base class of all database-related class.
 * 
 *
 */
public class BaseClass {

	
	protected boolean mDeleteFlag = false;
	protected boolean mIsNew = false;
	protected boolean mIsDirty = false;
	
	
	public boolean getDeleteFlag(){
		return mDeleteFlag;
	}
	
	public void setDeleteFlag(boolean DeleteFlag){
		mDeleteFlag = DeleteFlag;
	}
	
	public boolean getIsNew(){
		return mIsNew;
	}
	
	public void setIsNew(boolean mIsNew){
		this.mIsNew = mIsNew;
	}
	
	public boolean getIsDirty(){
		return mIsDirty;
	}
	
	public void setIsDirty(boolean mIsDirty){
		this.mIsDirty = mIsDirty;
	}
	
	
}
