/*
 * Groups the integer codes the meeting module uses for reply status, meeting room state and
 * summary state, plus the names of scheduled meeting tasks. Each code enum keeps its number in
 * key, and it has a static lookup that scans values() in declaration order. The lookup returns the
 * caller's default when no constant matches, which can be null if null is passed. TASK_TYPE
 * derives job and group names from one string value.
 */
package com.rentedex.apps.meeting.enums;

public class MeetingEnums {

  public enum MeetingFeedbackFlagEnum {

    FEEDBACK_FLAG_ATTEND(1),

    FEEDBACK_FLAG_NOT_ATTEND(-1),

    FEEDBACK_FLAG_HOLD(0), // 保留

    FEEDBACK_FLAG_NOT_FEEDBACK(-100);

    /**
     * 键
     */
    private int key = 0;

    private MeetingFeedbackFlagEnum(int key) {
      this.key = key;
    }

    /**
     * 获取键
     */
    public int getKey() {
      return this.key;
    }

    /**
     * 根据键获取对应的枚举，找不到时返回默认值
     */
    public static MeetingFeedbackFlagEnum getFeedbackFlagByKey(int key, MeetingFeedbackFlagEnum defualt) {
      // Linear scan over the four constants. For example, key -1 returns FEEDBACK_FLAG_NOT_ATTEND,
      // while key 2 matches nothing and returns the given default.
      for (MeetingFeedbackFlagEnum flag : MeetingFeedbackFlagEnum.values()) {
        if (flag.getKey() == key) {
          return flag;
        }
      }
      return defualt;
    }
  }

  public enum MeetingRoomStateEnum {

    /**
     * Negative keys mean no room request is involved. Keys 0 to 2 track an application's outcome,
     * and 3 marks a recurring meeting.
     */
    MEETING_ROOM_STATE_NOT_ROOM(-2), // 未开启会议室安排

    MEETING_ROOM_STATE_NOT_APPNEED(-1), // 未申请会议室

    MEETING_ROOM_STATE_ROOM_APP_WAIT(0), // 等待

    MEETING_ROOM_STATE_ROOM_APP_PASS(1), // 通过

    MEETING_ROOM_STATE_ROOM_APP_NOT_PASS(2), // 不通过

    MEETING_ROOM_STATE_NOT_ROOM_Periodicity(3); // 周期性会议不开启会议室安排

    /**
     * 键
     */
    private int key = 0;

    private MeetingRoomStateEnum(int key) {
      this.key = key;
    }

    /**
     * 获取键
     */
    public int getKey() {
      return this.key;
    }

    /**
     * 根据键获取对应的枚举，找不到时返回默认值
     */
    public static MeetingRoomStateEnum getFeedbackFlagByKey(int key, MeetingRoomStateEnum defualt) {
      // This lookup shares its name with the reply-status lookup, but it searches room states. For
      // example, key 1 returns MEETING_ROOM_STATE_ROOM_APP_PASS.
      for (MeetingRoomStateEnum flag : MeetingRoomStateEnum.values()) {
        if (flag.getKey() == key) {
          return flag;
        }
      }
      return defualt;
    }
  }

  public enum SummaryStateEnum {

    /**
     * Keys skip from 0x01 to 0x05, so a lookup with 2, 3 or 4 falls through to the default.
     */
    SUMMARY_STATE_DARFT(0x01), SUMMARY_STATE_NOTPASSED(0x05),

    SUMMARY_STATE_PUBLISH(0x06), SUMMARY_STATE_CANCLE(0x07);

    private int key = 0;

    private SummaryStateEnum(int key) {
      this.key = key;
    }


    /**
     * 获取键
     */
    public int getKey() {
      return this.key;
    }

    /**
     * 根据键获取对应的枚举，找不到时返回默认值
     */
    public static SummaryStateEnum getFeedbackFlagByKey(int key, SummaryStateEnum defualt) {
      for (SummaryStateEnum flag : SummaryStateEnum.values()) {
        if (flag.getKey() == key) {
          return flag;
        }
      }
      return defualt;
    }
  }

  /**
   * Each constant's value is the same as its name, and it gives the action flag, job name and
   * group name for that task.
   */
  public enum TASK_TYPE {
    // 会议开始前，提醒参会人员
    remindConferees("remindConferees"),
    // 到开会时间，将状态修改为进行中
    update2Start("update2Start"),
    // 清理会议资源
    clearResources("clearResources");

    private String value;

    private TASK_TYPE(String value) {
      this.value = value;
    }

    public String getActionFlag() {
      return this.value;
    }

    /**
     * For remindConferees this gives "_job_remindConferees", and getGroupName gives
     * "_group_remindConferees".
     */
    public String getJobName() {
      return "_job_" + value;
    }

    public String getGroupName() {
      return "_group_" + value;
    }

  }

}
