package com.Zaltero.Mobile.PDF;

/**
 * One released version of the reader in the update file.
 */
public class UpdateVersionBean {
	public String versionName;
	public boolean mustUpdate;
	public String updateDescripte;
	public String moreDetail;
	public String path;
}
