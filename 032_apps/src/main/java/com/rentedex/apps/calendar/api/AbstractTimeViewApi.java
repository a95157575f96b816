package com.rentedex.apps.calendar.api;

/**
 * 日程管理模块接口
 */
public abstract class AbstractTimeViewApi implements TimeViewApi {

}
