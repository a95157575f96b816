package com.rentedex.apps.bbs.api;

/***
 * 论坛接口抽象实现类
 */
public abstract class AbstractBbsApi implements BbsApi {

}
