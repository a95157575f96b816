package com.rentedex.apps.m1.calendar.vo.sync;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * One entry of a calendar sync source's list (the sources are synced whole; no entry is made here).
 */
public class MCalendarSyncConfigItem extends MBaseVO {

	private static final long serialVersionUID = 2290174639117830129L;
}
