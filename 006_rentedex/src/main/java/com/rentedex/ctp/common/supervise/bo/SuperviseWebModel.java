package com.rentedex.ctp.common.supervise.bo;

/**
 * 督办列表中一个应用的督办事项
 */
public class SuperviseWebModel {
}
