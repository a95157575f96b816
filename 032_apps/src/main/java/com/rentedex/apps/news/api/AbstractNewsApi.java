package com.rentedex.apps.news.api;

/**
 * 信息管理对外接口的抽象父类，无需实现所有接口方法
 */
public abstract class AbstractNewsApi implements NewsApi {

}
