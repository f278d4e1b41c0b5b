package com.Zaltero.Mobile.PDF;

import java.util.ArrayList;
import java.util.List;

/**
 * The update file: the released versions and the push list.
 */
public class UpdateInfoBean {
	public List<UpdateVersionBean> versions = new ArrayList<UpdateVersionBean>();
	public PushInfoList pushInfoList;

	public UpdateVersionBean getTheNewestMustUpdateVersionInfo() {
		UpdateVersionBean newest = null;
		for (UpdateVersionBean v : versions) {
			if (v.mustUpdate && (newest == null || compareVersion(v.versionName, newest.versionName) > 0)) {
				newest = v;
			}
		}
		return newest;
	}

	public UpdateVersionBean getNewestVersionInfo() {
		UpdateVersionBean newest = null;
		for (UpdateVersionBean v : versions) {
			if (newest == null || compareVersion(v.versionName, newest.versionName) > 0) {
				newest = v;
			}
		}
		return newest;
	}

	/**
	 * True when a version newer than versionName must be installed.
	 */
	public boolean currentReaderMustUpdate(String versionName) {
		UpdateVersionBean v = getTheNewestMustUpdateVersionInfo();
		return v != null && compareVersion(v.versionName, versionName) > 0;
	}

	public boolean currentReaderCanUpdate(String versionName) {
		UpdateVersionBean v = getNewestVersionInfo();
		return v != null && compareVersion(v.versionName, versionName) > 0;
	}

	/**
	 * Compares dotted version names part by part as numbers: "1.10" is newer than "1.9".
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (na != nb) {
				return na - nb;
			}
		}
		return 0;
	}
}
