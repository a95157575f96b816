package com.rentedex.apps.bulletin.api;

/**
 * 公告模块接口
 */
public abstract class AbstractBulletinApi implements BulletinApi {

}
