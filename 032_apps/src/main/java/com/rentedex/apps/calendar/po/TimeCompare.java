/*
 * Orders calendar events so that those lying wholly inside today come before those that begin
 * before today or end after it; within each group, compare sorts by begin date, then by type.
 */
package com.rentedex.apps.calendar.po;

import com.rentedex.ctp.util.Datetimes;

import java.util.Date;

public class TimeCompare implements Comparable<TimeCompare> {
	private TimeCalEvent timeCalEvent = new TimeCalEvent();

	public TimeCalEvent getTimeCalEvent() {
		return timeCalEvent;
	}

	public void setTimeCalEvent(TimeCalEvent timeCalEvent) {
		this.timeCalEvent = timeCalEvent;
	}
	
	public TimeCompare(TimeCalEvent timeCalEvent) {
		this.timeCalEvent = timeCalEvent;
	}

	@Override
	public int compareTo(TimeCompare timeCompare) {
		int result = 0;

		// A null argument compares as equal rather than throwing.
		if (timeCompare == null) {
			return result;
		}

		Date firstTime = Datetimes.getTodayFirstTime();
		Date lastTime = Datetimes.getTodayLastTime();

		Date thisBegin = this.getTimeCalEvent().getBeginDate();
		Date thisEnd = this.getTimeCalEvent().getEndDate();

		Date cBegin = timeCompare.getTimeCalEvent().getBeginDate();
		Date cEnd = timeCompare.getTimeCalEvent().getEndDate();

		// An event spills outside today if it begins before the day's first instant or ends after
		// its last; for example, if this runs 10:00 to 11:00 today and the other began yesterday,
		// the result is -1 and this sorts first.
		if (cBegin.before(firstTime) || cEnd.after(lastTime)) {
			if (thisBegin.before(firstTime) || thisEnd.after(lastTime)) {
				result = this.compare(timeCompare);
			} else {
				result = -1;
			}
		} else {
			if (thisBegin.before(firstTime) || thisEnd.after(lastTime)) {
				result = 1;
			} else {
				result = this.compare(timeCompare);
			}
		}

		return result;
	}

	private int compare(TimeCompare timeCompare) {
		int result = this.timeCalEvent.getBeginDate().compareTo(
				timeCompare.getTimeCalEvent().getBeginDate());
		// Equal begin dates fall back to type; a null type sorts before any non-null one, and two
		// null types compare equal.
		if (result == 0) {
			if (this.timeCalEvent.getType() == null
					&& timeCompare.getTimeCalEvent().getType() == null) {
				return 0;
			} else if (this.timeCalEvent.getType() == null) {
				return -1;
			} else if (timeCompare.getTimeCalEvent().getType() == null) {
				return 1;
			} else {
				return this.timeCalEvent.getType().compareTo(
						timeCompare.getTimeCalEvent().getType());
			}
		} else {
			return result;
		}
	}
}
