package com.rentedex.apps.m1.calendar.vo.sync;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

/**
 * One source of the calendar sync (1 plans, 2 overdue collaborations, 3 overdue documents, 4 meetings, 5 tasks, 6 events):
 * its name, whether it is synced, and its entries.
 */
public class MCalendarSyncConfigListItem extends MBaseVO {

	private static final long serialVersionUID = -3358112054962217446L;

	private long itemID;

	private String itemName;

	private boolean syncFlag;

	private List<MCalendarSyncConfigItem> items;

	public long getItemID() {
		return itemID;
	}

	public void setItemID(long itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean isSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(boolean syncFlag) {
		this.syncFlag = syncFlag;
	}

	public List<MCalendarSyncConfigItem> getItems() {
		return items;
	}

	public void setItems(List<MCalendarSyncConfigItem> items) {
		this.items = items;
	}
}
