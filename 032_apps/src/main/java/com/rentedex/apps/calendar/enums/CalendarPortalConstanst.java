/*
 * Groups the calendar portal's enums: how an event's timing is shown, which app an event comes
 * from, and which portal tab is open. Each text is a resource key, not display text. Lookups by
 * int use declaration position, so reordering constants changes which int maps to which constant.
 */
package com.rentedex.apps.calendar.enums;

/**
 * Calendar portal constants
 *
 */
public class CalendarPortalConstanst {

	/**
	 * 日程展示类型
	 *
	 */
	public enum CalendarShowType
	{
		wholeDay("calendar.portal.whole"),startToday("calendar.portal.startToday")
		,endToday("calendar.portal.endToday"),startAndEndToday("calendar.portal.startAndEndToday");
		private String text;
		private CalendarShowType(String text) {
			this.text = text;
		}
		public String getText() {
			return text;
		}
		/**
		 * Changes the key on the shared enum constant, so every later getText call anywhere sees
		 * the new value.
		 */
		public void setText(String text) {
			this.text = text;
		}
	}
	
	/**
	 * app event category
	 *
	 */
	public enum ApplicationCalendarCategory {
		meeting,calendar,taskManage,plan;
		
		/**
		 * Matches the key against the ordinal, e.g. 2 gives taskManage; any key outside 0 to 3
		 * gives null.
		 */
		public static ApplicationCalendarCategory getCategoryByKey(int key) {
			ApplicationCalendarCategory category = null;
			for(ApplicationCalendarCategory c : ApplicationCalendarCategory.values()) {
				if(c.ordinal() == key) {
					category = c;
					break;
				}
			}
			return category;
		}
		
		/**
		 * Exact, case-sensitive name match; a null or unknown name gives null.
		 */
		public static ApplicationCalendarCategory getEnumByName(String name) {
			ApplicationCalendarCategory category = null;
			for(ApplicationCalendarCategory c : ApplicationCalendarCategory.values()) {
				if(c.name().equals(name)) {
					category = c;
					break;
				}
			}
			
			return category;
		}
		
	}
	
	/**
	 * 日程门户页签
	 *
	 */
	public enum CalendarPageConstanst {
		my("calendar.my"),myArrange("calendar.arrange.other"),
		departmentLeader("calendar.portal.leader")
		,departmentPeople("calendar.portal.myDepartment"),other("calendar.portal.otherlabel");
		
		private String text;
		
		
		public String getText() {
			return text;
		}


		public void setText(String text) {
			this.text = text;
		}


		private CalendarPageConstanst(String text) {
			this.text = text;
		}
		
		/**
		 * Ordinal lookup: 4 gives other, while 5 or a negative key gives null.
		 */
		public static CalendarPageConstanst getPageBykey(int key) {
			CalendarPageConstanst page = null;
			for(CalendarPageConstanst p : CalendarPageConstanst.values()) {
				if(p.ordinal() == key) {
					page = p;
					break;
				}
			};
			return page;
		}
		
		/**
		 * Unlike the ordinal lookup, an unmatched or null name falls back to other instead of
		 * null.
		 */
		public static CalendarPageConstanst getPageByName(String name) {
			CalendarPageConstanst page = other;
			for(CalendarPageConstanst p : CalendarPageConstanst.values()) {
				if(p.name().equals(name)) {
					page = p;
					break;
				}
			};
			
			return page;
		}
	}
	
}
