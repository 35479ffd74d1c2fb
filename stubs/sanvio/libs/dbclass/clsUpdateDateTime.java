/*
 * Stands in for the sanvio.libs library (no registry serves it): a table (module) name and
 * the date it was last updated.
 */
package sanvio.libs.dbclass;

public class clsUpdateDateTime {

	private String mUpdateType;
	private String mUpdateDateTime;

	public clsUpdateDateTime(String updateType) {
		mUpdateType = updateType;
	}

	public String getUpdateType() {
		return mUpdateType;
	}

	public String getUpdateDateTime() {
		return mUpdateDateTime;
	}

	public void setUpdateDateTime(String updateDateTime) {
		mUpdateDateTime = updateDateTime;
	}
}
