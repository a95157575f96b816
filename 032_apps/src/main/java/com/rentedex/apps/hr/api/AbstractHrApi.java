package com.rentedex.apps.hr.api;

/**
 * Api抽象类,必须继承
 */
public abstract class AbstractHrApi implements HrApi {

}
