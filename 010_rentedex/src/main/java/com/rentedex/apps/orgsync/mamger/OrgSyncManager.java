/*
 * Declares how to start a background organization sync and how to ask whether one is already
 * running.
 */
package com.rentedex.apps.orgsync.mamger;

import java.util.List;

public interface OrgSyncManager {
	public void syncThreadOperation(int timingOperation, List<Long> sel, String accIds, String AllINC);
	
	public void iniSync();
	
	/**
	 * 判断机构同步是否正在进行
	 * @return
	 */
	public boolean isSyningHand();
}
