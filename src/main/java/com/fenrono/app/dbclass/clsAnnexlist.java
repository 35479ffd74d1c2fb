package com.fenrono.app.dbclass;

/**
 * One attachment of a notice or event: its title and its file URL (guid), opened in the browser.
 */
public class clsAnnexlist extends BaseClass {
	private String mPost_title = "";
	private String mGuid = "";

	public String getPost_title() {
		return mPost_title;
	}

	public void setPost_title(String post_title) {
		this.mPost_title = post_title;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}
}
