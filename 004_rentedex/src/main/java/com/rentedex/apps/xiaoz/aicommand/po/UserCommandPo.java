package com.rentedex.apps.xiaoz.aicommand.po;

/**
 * @Description 小致用户指令
 */
public class UserCommandPo {
}
