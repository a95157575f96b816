package com.rentedex.apps.m3.contacts.enums;

/**
 * 通讯录字段类型：def 预置字段，ext 扩展字段
 */
public enum AddressBookFieldTypeEnum {
    def, ext
}
