/*
 * Groups the push settings of nine modules, one field per module, each with a plain getter and
 * setter. No field is given a starting value, so a new instance holds nine nulls and readers must
 * check each module before using it. The form field is typed MFormPushConfig, a subclass of
 * MCollaborationPushConfig, so form and collaboration settings are kept as two separate objects.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MUserMessagePushConfig extends MBaseVO {
    private MArchivePushConfig mArchivePushConfig;

    /**
     * Declared as MCollaborationPushConfig, so an MFormPushConfig instance could also be stored
     * here, and its supervise slot would then be reachable only after a cast.
     */
    private MCollaborationPushConfig mCollaborationPushConfig;

    private MEdocPushConfig mEdocPushConfig;

    private MFormPushConfig mFormPushConfig;

    private MOnlineMessagePushConfig mOnlineMessagePushConfig;

    private MNewsPushConfig mNewsPushConfig;

    private MBulletinPushConfig mBulletinPushConfig;

    private MCalendarPushConfig mCalendarPushConfig;

    private MMeetingPushConfig mMeetingPushConfig;

    /**
     * The accessors use get or set followed by a lowercase m, so the bean properties are named
     * mArchivePushConfig and so on, and renaming a method changes the property name that
     * bean-based mappers see.
     */
    public MArchivePushConfig getmArchivePushConfig() {
        return mArchivePushConfig;
    }

    public void setmArchivePushConfig(MArchivePushConfig mArchivePushConfig) {
        this.mArchivePushConfig = mArchivePushConfig;
    }

    public MCollaborationPushConfig getmCollaborationPushConfig() {
        return mCollaborationPushConfig;
    }

    public void setmCollaborationPushConfig(MCollaborationPushConfig mCollaborationPushConfig) {
        this.mCollaborationPushConfig = mCollaborationPushConfig;
    }

    public MEdocPushConfig getmEdocPushConfig() {
        return mEdocPushConfig;
    }

    public void setmEdocPushConfig(MEdocPushConfig mEdocPushConfig) {
        this.mEdocPushConfig = mEdocPushConfig;
    }

    public MFormPushConfig getmFormPushConfig() {
        return mFormPushConfig;
    }

    public void setmFormPushConfig(MFormPushConfig mFormPushConfig) {
        this.mFormPushConfig = mFormPushConfig;
    }

    public MOnlineMessagePushConfig getmOnlineMessagePushConfig() {
        return mOnlineMessagePushConfig;
    }

    public void setmOnlineMessagePushConfig(MOnlineMessagePushConfig mOnlineMessagePushConfig) {
        this.mOnlineMessagePushConfig = mOnlineMessagePushConfig;
    }

    public MNewsPushConfig getmNewsPushConfig() {
        return mNewsPushConfig;
    }

    public void setmNewsPushConfig(MNewsPushConfig mNewsPushConfig) {
        this.mNewsPushConfig = mNewsPushConfig;
    }

    public MBulletinPushConfig getmBulletinPushConfig() {
        return mBulletinPushConfig;
    }

    public void setmBulletinPushConfig(MBulletinPushConfig mBulletinPushConfig) {
        this.mBulletinPushConfig = mBulletinPushConfig;
    }

    public MCalendarPushConfig getmCalendarPushConfig() {
        return mCalendarPushConfig;
    }

    public void setmCalendarPushConfig(MCalendarPushConfig mCalendarPushConfig) {
        this.mCalendarPushConfig = mCalendarPushConfig;
    }

    public MMeetingPushConfig getmMeetingPushConfig() {
        return mMeetingPushConfig;
    }

    public void setmMeetingPushConfig(MMeetingPushConfig mMeetingPushConfig) {
        this.mMeetingPushConfig = mMeetingPushConfig;
    }
}
