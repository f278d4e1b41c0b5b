package com.Zaltero.Mobile.PDF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The push list of the update file; lid identifies the list, so one already shown can be told.
 */
public class PushInfoList {
	public String title;
	public String lid;
	public List<PushInfoBean> pushInfoList = new ArrayList<PushInfoBean>();

	public void removeAssgnTypeInfoBeans(String type) {
		Iterator<PushInfoBean> it = pushInfoList.iterator();
		while (it.hasNext()) {
			if (type.equals(it.next().type)) {
				it.remove();
			}
		}
	}
}
