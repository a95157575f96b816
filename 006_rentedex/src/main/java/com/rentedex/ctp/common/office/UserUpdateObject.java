package com.rentedex.ctp.common.office;

/**
 * office插件锁定的对象：谁在编辑它
 */
public class UserUpdateObject {
}
