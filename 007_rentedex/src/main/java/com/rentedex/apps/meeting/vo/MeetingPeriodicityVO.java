/*
 * Declares an empty class with no fields or methods.
 */
package com.rentedex.apps.meeting.vo;

public class MeetingPeriodicityVO {
}
