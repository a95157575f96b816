package com.rentedex.ctp.common.template.vo;

/**
 * 模板列表的一行：模板及其分类名称和发起权限
 */
public class CtpTemplateVO {
}
