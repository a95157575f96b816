/*
 * Wraps a TimeCalEvent so that lists of them can be sorted by begin date, with the event type
 * breaking ties between equal begin dates.
 */
package com.rentedex.apps.calendar.po;

public class TimeCompare implements Comparable<TimeCompare> {

  /**
   * This default instance is replaced by the one passed to the only constructor.
   */
  private TimeCalEvent timeCalEvent = new TimeCalEvent();

  /**
   * @return the timeCalEvent
   */
  public TimeCalEvent getTimeCalEvent() {
    return this.timeCalEvent;
  }

  /**
   * @param timeCalEvent
   *            the timeCalEvent to set
   */
  public void setTimeCalEvent(TimeCalEvent timeCalEvent) {
    this.timeCalEvent = timeCalEvent;
  }

  public TimeCompare(TimeCalEvent timeCalEvent) {
    super();
    this.timeCalEvent = timeCalEvent;
  }

  @Override
  public int compareTo(TimeCompare timeCompare) {
    int i = 0;
    // A null argument compares as equal (0) instead of throwing.
    if (timeCompare == null) {
      return i;
    }
    i = this.timeCalEvent.getBeginDate().compareTo(timeCompare.getTimeCalEvent().getBeginDate());
    if (i == 0) {
      i = this.timeCalEvent.getType().compareTo(timeCompare.getTimeCalEvent().getType());
    }
    return i;
  }

}
