package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * JSON入参节点映射设置
 *
 */
public class JsonElementAssignBean extends SpecialAssignBean {

}
