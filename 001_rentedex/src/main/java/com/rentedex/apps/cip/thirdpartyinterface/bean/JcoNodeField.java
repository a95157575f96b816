package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * JCO接口结构字段
 *
 */
public class JcoNodeField extends BaseNodeField {

}
