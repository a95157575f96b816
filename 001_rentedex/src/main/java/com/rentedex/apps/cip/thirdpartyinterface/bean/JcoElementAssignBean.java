package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * SAP JCO入参节点映射设置
 *
 */
public class JcoElementAssignBean extends SpecialAssignBean {

}
