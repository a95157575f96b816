// Stand-in for the host platform's channels that a test switch can open for sending messages outside production mode.
package com.rentedex.ctp.common;

public enum SendMessageEnum {
    WECHAT, SMS, EMAIL
}
