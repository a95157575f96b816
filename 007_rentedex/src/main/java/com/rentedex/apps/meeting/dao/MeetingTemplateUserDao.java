package com.rentedex.apps.meeting.dao;

/**
 * @description : 模板可见范围相关操作
 */
public class MeetingTemplateUserDao {
}
