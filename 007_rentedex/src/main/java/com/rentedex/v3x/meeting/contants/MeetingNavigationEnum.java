/*
 * A plain class, not an enum, that gathers navigation constants for the meeting lists and four
 * nested enums, each binding a string key to a number or, in MeetingV5ListTypeEnum, to routing
 * data. The METHOD_ and NAVIGATION_ strings equal MeetingV5ListTypeEnum keys, and the TYPE_
 * numbers 0 to 4 equal the type column of its first five constants, so changing one side means
 * changing the other. Every nested enum resolves a key by scanning values() and, when nothing
 * matches, throws IllegalArgumentException with a localized message and the key appended. All
 * their static helpers go through that lookup.
 */
package com.rentedex.v3x.meeting.contants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public class MeetingNavigationEnum {
	public static final String MEETING_ADMIN_MODEL = "00001";//会议管理员菜单归属
	public static final String METHOD_LIST_WAIT_SEND_MEETING = "listWaitSendMeeting";
	public static final String METHOD_LIST_SEND_MEETING = "listSendMeeting";
	public static final String METHOD_LIST_PENDING_MEETING = "listPendingMeeting";
	public static final String METHOD_LIST_DONE_MEETING = "listDoneMeeting";
	public static final String METHOD_LIST_MEETING_SUMMARY = "listMeetingSummary";

	public static final String NAVIGATION_LIST_WAIT_SEND_MEETING = "listWaitSendMeeting";
	public static final String NAVIGATION_LIST_SEND_MEETING = "listSendMeeting";
	public static final String NAVIGATION_LIST_PENDING_MEETING = "listPendingMeeting";
	public static final String NAVIGATION_LIST_DONE_MEETING = "listDoneMeeting";
	public static final String NAVIGATION_LIST_MEETING_SUMMARY = "listMeetingSummary";
	public static final String NAVIGATION_CREATE_MEETING_SUMMARY = "createMeetingSummary";
	public static final String NAVIGATION_CREATE_MEETING = "create";
	/**
	 * The list types run 0 to 4 in the same order as the list constants above, and
	 * MeetingV5ListTypeEnum reuses these numbers as its type values.
	 */
	public static final int TYPE_LIST_WAIT_SEND_MEETING = 0;
	public static final int TYPE_LIST_SEND_MEETING = 1;
	public static final int TYPE_LIST_PENDING_MEETING = 2;
	public static final int TYPE_LIST_DONE_MEETING = 3;
	public static final int TYPE_LIST_MEETING_SUMMARY = 4;
	
	public static final int MEETING_SUMMARY_ALL = -1;//所有
	public static final int MEETING_SUMMARY_PUBLISH_PASSED = 1;//已发布待处理
	public static final int MEETING_SUMMARY_DRAFT = 2;//草稿
	
	
	/**
	 * Groups list keys by a numeric value; several keys share one value, e.g. all three listLeader
	 * keys map to 5, so a value does not identify a single key.
	 */
	public enum MeetingListType {
		listMyMeeting("listMyMeeting", 2), 		//我参加的会议
		listMyPublishMeeting("listMyPublishMeeting", 1), //我发起的会议(要开的会)
		listMyPublishToOpenMeeting("listMyPublishToOpenMeeting", 1), //我发起的会议(待开会)
		listMyPublishOpenedMeeting("listMyPublishOpenedMeeting", 1), //我发起的会议(已开会)
		listMyJoinMeeting("listMyJoinMeeting", 2), 		//我参加的会议
		listMyJoinToOpenMeeting("listMyJoinToOpenMeeting", 2), 		//我参加的会议(待开会)
		listMyJoinOpenedMeeting("listMyJoinOpenedMeeting", 2), 		//我参加的会议(已开会)
		listNoticeMeeting("listNoticeMeeting", 3),//会议通知
		listDraftNoticeMeeting("listDraftNoticeMeeting",3),//草稿会议通知
		listLeaderMeeting("listLeaderMeeting", 5),//单位领导要开的会
		listLeaderToOpenMeeting("listLeaderToOpenMeeting", 5),//单位领导待开的会
		listLeaderOpenedMeeting("listLeaderOpenedMeeting", 5),//单位领导已开的会
		listWaitRecordMeeting("listWaitRecordMeeting", 4),//待进行纪要登记的会议
		listToOpenMeeting("listToOpenMeeting", 7),//待开的会
		listOpenedMeeting("listOpenedMeeting", 7);//已开的会
		
		String key;
		int value;
		private MeetingListType(String key,int value) {
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return key;
		}
		public int getValue() {
			return value;
		}
		
		/**
		 * Despite its name, returns the numeric value of the key's constant, e.g.
		 * getDisplayName("listNoticeMeeting") gives 3; an unknown key throws from getEnumByKey.
		 */
		public static int getDisplayName(String key) {
			return getEnumByKey(key).getValue();
		}
		/**
		 * Compares with e.getKey().equals(key), and every key is a non-null literal, so a null
		 * argument matches nothing and throws IllegalArgumentException rather than
		 * NullPointerException.
		 */
		public static MeetingListType getEnumByKey(String key) {
			for (MeetingListType e : MeetingListType.values()) {
				if (e.getKey().equals(key)) {
					return e;
				}
			}
			throw new IllegalArgumentException(ResourceUtil.getString("meeting.exception.undefinedEnum")+"!key=" + key);
		}
		
		
		
	}
	
	/**
	 * Binds application list keys to state codes: -1 for listMyAppMeeting, 0 for the draft list,
	 * then 10, 20, 30 and 50; lookup works as in the other nested enums.
	 */
	public enum MeetingAppListState {
		listMyAppMeeting("listMyAppMeeting", -1),
		listMyAppMeetingDraft("listMyAppMeetingDraft", 0),
		listMyAppMeetingWaitVarificate("listMyAppMeetingWaitVarificate", 10),//待审核
		listMyAppMeetingVarificated("listMyAppMeetingVarificated", 20),
		listMyAppMeetingNotVarificate("listMyAppMeetingNotVarificate", 30),
		listMyAppMeetingVarificating("listMyAppMeetingVarificating", 50);

		String key;
		int value;
		private MeetingAppListState(String key,int value) {
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return key;
		}
		public int getValue() {
			return value;
		}
		
		public static int getDisplayName(String key) {
			return getEnumByKey(key).getValue();
		}
		public static MeetingAppListState getEnumByKey(String key) {
			for (MeetingAppListState e : MeetingAppListState.values()) {
				if (e.getKey().equals(key)) {
					return e;
				}
			}
			throw new IllegalArgumentException(ResourceUtil.getString("meeting.exception.undefinedEnum")+"!key=" + key);
		}
		
	}
	
	public enum MeetingAppAuditListType {
		listAppAuditingMeeting("listAppAuditingMeeting", 0),
		listAppAuditingMeetingAudited("listAppAuditingMeetingAudited", 1);

		String key;
		int value;
		private MeetingAppAuditListType(String key,int value) {
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return key;
		}
		public int getValue() {
			return value;
		}
		
		public static int getDisplayName(String key) {
			return getEnumByKey(key).getValue();
		}
		public static MeetingAppAuditListType getEnumByKey(String key) {
			for (MeetingAppAuditListType e : MeetingAppAuditListType.values()) {
				if (e.getKey().equals(key)) {
					return e;
				}
			}
			throw new IllegalArgumentException(ResourceUtil.getString("meeting.exception.undefinedEnum")+"!key=" + key);
		}
		
	}
	
	/**
	 * Each constant carries a list type, a comma-separated list of state codes, an empty substate,
	 * a controller path and a method name. Example: listDoneMeeting gives type 3, state
	 * "30,40,-10,8", controller "meeting.do" and method "listDoneMeeting". The state of
	 * listWaitSendMeeting is String.valueOf(0), i.e. "0", and the last three entries have an empty
	 * state.
	 */
	public enum MeetingV5ListTypeEnum {
		listWaitSendMeeting("listWaitSendMeeting", 0, String.valueOf(0), "", "meeting.do", "listWaitSendMeeting" ),
		listSendMeeting("listSendMeeting", 1, "10,20,30,40,-10", "", "meeting.do", "listSendMeeting" ),
		listPendingMeeting("listPendingMeeting", 2, "10,20", "", "meeting.do", "listPendingMeeting" ),
		listDoneMeeting("listDoneMeeting", 3, "30,40,-10,8", "", "meeting.do", "listDoneMeeting" ),
		listMeetingSummary("listMeetingSummary", 4, "", "", "meetingSummary.do", "listMeetingSummary" ),
		/**
		 * createMeetingSummary shares type 4 with listMeetingSummary, and create shares 1 with
		 * listSendMeeting, so type alone does not pick one entry.
		 */
		createMeetingSummary("createMeetingSummary", 4, "", "", "meetingSummary.do", "createMeetingSummary" ),
		create("create", 1, "", "", "meeting.do", "create" );
	
		String key;
		int type;
		String state;
		String substate;
		String controller;
		String method;

		private MeetingV5ListTypeEnum(String key, int type, String state, String substate, String controller, String method) {
			this.key = key;
			this.type = type;
			this.state = state;
			this.substate = substate;
			this.controller = controller;
			this.method = method;
		}
		
		public String getKey() {
			return key;
		}
		
		public int getType() {
			return type;
		}
		
		public String getState() {
			return state;
		}
		
		public String getSubstate() {
			return substate;
		}
		
		public String getController() {
			return controller;
		}
		
		public String getMethod() {
			return method;
		}
		
		/**
		 * Each helper looks the key up and returns one column, e.g.
		 * getControllerName("listMeetingSummary") returns "meetingSummary.do" and
		 * getStateName("create") returns an empty string; an unknown key throws.
		 */
		public static int getTypeName(String key) {
			return getEnumByKey(key).getType();
		}
		
		public static String getStateName(String key) {
			return getEnumByKey(key).getState();
		}
		
		public static String getSubStateName(String key) {
			return getEnumByKey(key).getSubstate();
		}
		
		public static String getControllerName(String key) {
			return getEnumByKey(key).getController();
		}
		
		public static String getMethodName(String key) {
			return getEnumByKey(key).getMethod();
		}
		
		/**
		 * Same scan-and-throw lookup as the other nested enums; the comparison is case-sensitive,
		 * so "ListSendMeeting" throws.
		 */
		public static MeetingV5ListTypeEnum getEnumByKey(String key) {
			for (MeetingV5ListTypeEnum e : MeetingV5ListTypeEnum.values()) {
				if (e.getKey().equals(key)) {
					return e;
				}
			}
			throw new IllegalArgumentException(ResourceUtil.getString("meeting.exception.undefinedEnum")+"!key=" + key);
		}
	}
}
