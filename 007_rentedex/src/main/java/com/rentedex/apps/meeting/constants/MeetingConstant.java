/*
 * Shared meeting constants: a few string and numeric settings, then many small enums that pair
 * each meeting, room, summary, reply or task state with the int, long or string key stored or
 * passed around for it. Most enums expose their key through key(), and two offer reverse lookups
 * that differ on unknown keys: MeetingMessageTypeEnum.valueOf returns null, while
 * MeetingTypeContentEnum.getEnumByKey throws. The logo path is built once, when the class first
 * loads, from SystemEnvironment's application folder. Several key sets reuse the same numbers with
 * opposite meanings, so check the enum before comparing raw values.
 */
package com.rentedex.apps.meeting.constants;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public class MeetingConstant {
    public static final String  MEETING_CONTENT_TEMPLATE_TYPE="1";//会议内容类型
    /**
     * Count of attendees allowed in one meeting; nothing in this class enforces it.
     */
    public static final int             MAX_PEOPLE_IN_MEETING=2000;//会议最大参会人人数
    public static final String   MEETING_SETTING="meeting_setting";// 设置
    public static final String   MEETING_PLACE_INPUT="meeting_place_input";//区分会议地点输入框类型
//    会议召开状态，公共调用此接口，如不用，自行对应调用另外接口
    public static final String MEETING_PANEL_CONFIG ="meeting_panel_config";



    public static final String VIDEO_MEEING_START_CODE="1450";//视频会议起始码
    public static final String AJAX_STATE ="success";
    public static final String AJAX_MESSAGE ="message";
    public static final String QR_CODE_PARAM_TYPE ="qrCodeType";

    //笔记小程序logo共用
    public static final String MINI_PROGRAM_LOGO_PATH = SystemEnvironment.getApplicationFolder() + "/apps_res/meeting/images/miniProgram.png";

    //定时任务
    public static enum MEETING_TASK_TYPE {
        /**
         * Each task type's string serves both as the action flag and as the suffix of its job and
         * group names.
         */
        remindConferees("remindConferees"),//提醒与会人员
        update2Start("update2Start"),//更新会议状态为进行中
        clearResources("clearResources");//清理资源

        private String value;

        MEETING_TASK_TYPE(String value) {
            this.value = value;
        }

        public String getActionFlag() {
            return value;
        }

        /**
         * Prefixes the flag, so remindConferees yields _job_remindConferees and, through
         * getGroupName, _group_remindConferees; renaming a value changes both names.
         */
        public String getJobName() {
            return "_job_" + value;
        }
        public String getGroupName(){
            return "_group_" + value;
        }
    }

    /**
     * 会议消息类型enum
     */
    public static enum MeetingMessageTypeEnum {
        Meeting_Notification(1),//会议通知类型
        Meeting_Reply(2),//会议回执提醒类型
        Meeting_Summary(3),//会议纪要提醒类型
        Meeting_RoomCheck(4);//申请会议室回执提醒
        ;

        /**
         * key() and getKey() both return this value.
         */
        private int key;

        private MeetingMessageTypeEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        public int key() {
            return key;
        }

        /**
         * Reverse lookup by a linear scan over values(): 4 gives Meeting_RoomCheck, while an
         * unknown key such as 5 gives null, so callers must handle null. This static int overload
         * sits beside the enum's built-in valueOf(String).
         */
        public static MeetingMessageTypeEnum valueOf(int key) {
            MeetingMessageTypeEnum[] enums = MeetingMessageTypeEnum.values();
            if (enums != null) {
                for (MeetingMessageTypeEnum enum1 : enums) {
                    if (enum1.getKey() == key) {
                        return enum1;
                    }
                }
            }

            return null;
        }
    }

    //消息发送对象类型
    public static enum MessageReceiverType {
        /**
         * Receiver kinds have no keys; only the constant name or its position identifies them.
         */
        Owner,
        Agent,
        AgentModel,
        IMPART, //知会的人
        ;
    }

    /**
     * 时间格式enum
     */
    public static enum DateFormatEnum {
        /**
         * Each key is a pattern in the letter syntax of Java date formatters; yyyyMMddHHmm2
         * differs from yyyyMMddHHmm only in using slashes instead of dashes between the date
         * parts.
         */
        yyyyMMdd("yyyy-MM-dd"),
        yyyyMMddHHmm("yyyy-MM-dd HH:mm"),
        yyyyMMddHHmm2("yyyy/MM/dd HH:mm"),
        yyyyMMddHHmmss("yyyy-MM-dd HH:mm:ss"),
        HHmmss("HH:mm:ss"),
        HHmm("HH:mm"),;
        ;
        private String key;

        private DateFormatEnum(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
        public String getKey() {
            return key;
        }
    }

    /**
     * 会议类型内容enum
     */
    public static enum MeetingTypeContentEnum {
        /**
         * Maps the numeric content slots 1 to 6 to the name of their form inputs; title maps to
         * mtTitle, not to title.
         */
        title(1, "mtTitle"),
        leader(2, "leader"),
        attender(3, "attender"),
        tel(4, "tel"),
        notice(5, "notice"),
        plan(6, "plan");
        private int key;
        private String inputName;

        MeetingTypeContentEnum(int key, String inputName) {
            this.key = key;
            this.inputName = inputName;
        }

        public int key() {
            return key;
        }

        public String getInputName() {
            return inputName;
        }

        /**
         * Unlike MeetingMessageTypeEnum.valueOf, an unknown key throws IllegalArgumentException
         * whose text is the localized undefined-enum message followed by !key= and the value, for
         * example ending in !key=7.
         */
        public static MeetingTypeContentEnum getEnumByKey(int key) {
            for (MeetingTypeContentEnum e : values()) {
                if (e.key() == key) {
                    return e;
                }
            }
            throw new IllegalArgumentException(ResourceUtil.getString("meeting.exception.undefinedEnum") + "!key=" + key);
        }
    }

    /**
     * 逻辑删除enum
     */
    public static enum MeetingDeleteEnum {
        /**
         * Logical delete flags are strings: -1 marks deleted and 0 not deleted.
         */
        deleted("-1"),
        notdelete("0"),;
        String key;

        private MeetingDeleteEnum(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }


    /**
     * 录音状态enum
     */
    public static enum RecordStateEnum {
        /**
         * Same keys 1, 2 and 3 as MeetingRecordStateEnum below, but the two are separate types, so
         * their constants are distinct even though the int keys match.
         */
        no(1), yes(2), delete(3),;
        int key;

        private RecordStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议类型enum
     */
    public static enum MeetingNatureEnum {
        /* 普通会议 */
        normal("1"),
        /** 视频会议 */
        video("2"),;
        String key;

        private MeetingNatureEnum(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    /**
     * 会议分类enum
     */
    public static enum MeetingCategoryEnum {
        /** 单次 */
        single(0),
        /** 周期 */
        periodicity(1),;
        int key;

        private MeetingCategoryEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议状态enum
     */
    public static enum MeetingStateEnum {
        /* 待发送 */
        save(0),
        /** 未开始 */
        send(10),
        /** 进行中 */
        start(20),
        /** 已结束 */
        finish(30),
        /** 取消会议 */
        finish_advance(31),
        /** 撰写纪要 */
        summary(40),
        /** 周期会议模板*/
        periodicity(50),
        /** 已归档 */
        pigeonhole(-10),
        /** 所有 */
        all(-1),;
        /**
         * Keys are spaced by ten, with 31 for a meeting cancelled early, -10 for archived and -1
         * for all. MeetingListConstant joins these keys into comma-separated state filters, so
         * changing one changes those filters.
         */
        int key;

        private MeetingStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 录音员录音enum
     */
    public static enum MeetingRecordStateEnum {
        /* 没开始 */
        no(1),
        /** 进行中 */
        yes(2),
        /** 已结束 */
        delete(3),;
        int key;

        private MeetingRecordStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 申请状态enum
     */
    public static enum RoomAppStateEnum {
        /* 待处理 */
        wait(0),
        /** 已通过 */
        pass(1),
        /** 已回退 */
        notpass(2),
        /** 周期会议*/
        periodicity(3),;
        int key;

        private RoomAppStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 申请使用状态enum
     */
    public static enum RoomAppUsedStateEnum {
        /* 正常 */
        normal(0),
        /** 取消会议 */
        finished_advance(1),;
        int key;

        private RoomAppUsedStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }
    /**
     * 周期会议类型enum
     */
    public static enum PeriodicityTypeEnum {
        /* 日 */
        day(1),
        /** 周 */
        week(2),
        /** 月 */
        month(3),;
        int key;

        private PeriodicityTypeEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * Holds the states of one occurrence of a periodic meeting, keyed 0 for pending, 1 for held
     * and 2 for history.
     */
    public static enum PeriodicityStateEnum {
        /* 待处理 */
        pending(0),
        /** 开会 */
        finish(1),
        /** 历史会议*/
        save(2),;
        int key;

        private PeriodicityStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 模板类型enum
     */
    public static enum TemplateTypeEnum {
        /** 个人 */
        person("0"),
        /** 系统 */
        system("1"),;
        String key;

        private TemplateTypeEnum(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    /**
     * 与会人员类型enum
     */
    public static enum ConfereeTypeEnum {
        /**
         * Declaration order differs from key order (impart is declared second yet keyed 8), so
         * ordinal() cannot stand in for key().
         */
        person(1), impart(8), reader(2), leader(3),;
        int key;

        private ConfereeTypeEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议纪要 业务类型 enum
     */
    public static enum SummaryBusinessTypeEnum {
        /**
         * Keys 1 to 9 name the role through which a user holds rights on a summary.
         */
        meeting(1),// 会议人拥有权限
        summary(2), // 纪要 拥有 权限
        leader(3), // 会议主持人 拥有权限
        lookLeader(4), // 抄送领导 拥有权限
        conferee(5), // 参会人 拥有权限
        emcee(6), // 主持人 拥有权限
        recorder(7), // 记录人 拥有权限
        creater(8), // 会议创建人 拥有权限
        impart(9),;
        int key;

        private SummaryBusinessTypeEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }
    // 假数据 不覆盖 原始数据中的0值。（1 草稿 2无节点  3参见状态。4 通过 5 不通过 6 发布 7取消）
    /**
     * 会议纪要 状态 enum
     */
    public static enum SummaryStateEnum {

        draft(1), // 草稿
        notaudit(2), // 无节点
        auditing(3), // 参见状态
        passed(4), // 通过
        notpassed(5), // 不通过
        publish(6), // 发布
        cancel(7), // 取消
        ;
        /**
         * Package-private; MeetingListConstant reads it directly as SummaryStateEnum.publish.key
         * to build the summary list's state filter, 6.
         */
        int key;

        private SummaryStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    // 0未删除 1已删除
    /**
     * 会议纪要 删除状态 enum
     */
    public static enum SummaryDeleteEnum {

        no(0), // 未删除
        yes(1), // 已删除
        ;
        /**
         * Unlike MeetingDeleteEnum, which uses the strings -1 and 0, summaries use int 1 for
         * deleted and 0 for not deleted.
         */
        int key;

        private SummaryDeleteEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议室删除enum
     */
    public static enum RoomDeleteEnum {

        /** 0:正常 */
        no(0),
        /** 1:删除 */
        yes(1),

        ;
        int key;

        private RoomDeleteEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 是否需要审核 0. 不需要 1. 需要 2. 不需要但需要通知
     */
    public static enum RoomNeedAppEnum {
        /** 不需要 */
        no(0),
        /** 需要 */
        yes(1),
        /** 不需要 但是需要通知 */
        no_but_need_msg(2),;
        /**
         * Three-way flag: besides 0 and 1, key 2 means approval is not needed but a notice is
         * still sent, so the flag is not a boolean.
         */
        int key;

        private RoomNeedAppEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议室状态 0.正常 1.停用
     */
    public static enum RoomStatusEnum {
        /** 正常 */
        normal(0),
        /** 停用 */
        stop(1),;
        int key;

        private RoomStatusEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议室 删除0.否 1.删除
     */
    public static enum RoomPermDeleteEnum {
        /** 否 */
        no(0),
        /** 删除 */
        yes(1);
        int key;

        private RoomPermDeleteEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议排序 1:创建时间 2:名称
     */
    public static enum RoomSortByEnum {
        createTime(1),
        name(2),;
        int key;

        private RoomSortByEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议室附件类型 1.图片 2. 附件 3.条码
     */
    public static enum RoomAttEnum {
        /**
         * The only enum here with long keys, 1L to 3L, for a room's image, attachment and bar code
         * files.
         */
        image(1L),
        attachment(2L),
        barCode(3L),;
        long key;

        private RoomAttEnum(long key) {
            this.key = key;
        }

        public long key() {
            return key;
        }
    }

    /**
     * 会议类型删除enum
     */
    public static enum MeetingTypeDeleteEnum {
        /** 删除 */
        deleted(0),
        /** 未删除 */
        notdelete(1),;
        /**
         * Polarity is reversed from RoomDeleteEnum and RoomPermDeleteEnum: here 0 means deleted
         * and 1 means not deleted.
         */
        int key;

        private MeetingTypeDeleteEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议类型状态enum
     */
    public static enum MeetingTypeStateEnum {
        normal(1), stop(0),;
        /**
         * Here 1 is normal and 0 is stopped, the reverse of RoomStatusEnum's 0 normal and 1
         * stopped.
         */
        int key;

        private MeetingTypeStateEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议类型系统类型enum
     */
    public static enum MeetingTypeSystemEnum {
        systemNormal(1), systemImport(2),;
        int key;

        private MeetingTypeSystemEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议类型栏目enum
     */
    public static enum MeetingTypeCategoryEnum {
        /* 常用 */
        normal(1),
        /** 重要 */
        important(2),
        /** 表单 */
        form(3),
        /** 自定义 */
        userDefined(0),;
        /**
         * userDefined is declared last but keyed 0, so key() and ordinal() differ for every
         * constant of this enum.
         */
        int key;

        private MeetingTypeCategoryEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 日志enum
     */
    public static enum AppLog_MeetingRoomEnum {
        //管理员创建会议室//2249
        create(2249),
        //管理员删除会议室//2250
        delete(2250),
        //管理员修改会议室//2251
        update(2251),
        //提醒回执事项//
        auditreminders(2256),
        //提醒反馈事项
        replyreminders(2257),
        ;
        /**
         * Keys are fixed numeric log codes, not a sequence: 2249 to 2251, then 2256 and 2257.
         */
        int key;

        private AppLog_MeetingRoomEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    public static enum MeetingReplyFeedbackFlagEnum {
        /** 参加 */
        attend(1),
        /** 没有反馈 */
        noreply(-100),
        /** 未参加 */
        unattend(0),
        /** 待定 */
        pending(-1);
        /**
         * Uses the same numbers as MeetingReplyAttitude's keys for attend, unattend, pending and
         * no reply (1, 0, -1, -100), though that enum also has 3 for impart and carries labels.
         */
        int key;

        private MeetingReplyFeedbackFlagEnum(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }
    // 状态修改的动作
    public static enum MeetingActionEnum{
        save,
        send,
        apply,
        cancelRoomApp,
        finishMeeting,
        finishRoomApp
    }


    // 会议面板模板类型
    public static enum MeetingPanelTemplateTypeEnum{
        simple(1),traditional(2);
        /**
         * Boxed Integer key, unlike most enums here, which use int.
         */
        Integer key;

        private MeetingPanelTemplateTypeEnum(Integer key) {
            this.key = key;
        }
        public Integer key() {
            return key;
        }
    }

    // 会议面板状态
    public static enum MeetingPanelStateEnum{
        /**
         * Each panel state pairs a key from 1 to 4 with a fixed display text written literally,
         * not looked up through ResourceUtil as MeetingReplyAttitude's labels are.
         */
        going(1,"正在进行"),willstart(2,"即将开始"),waiting(3,"未开始"),end(4,"已结束");
        Integer key;
        String text;

        private MeetingPanelStateEnum(Integer key,String text) {
            this.key = key;
            this.text = text;
        }
        public Integer key() {
            return key;
        }

        public String text() {
            return text;
        }

    }

    //用来区分发消息时是否是普通会议还是视频会议
    public static enum MeetingPublicType{
        isNormal,
        isPublic
    }


}
