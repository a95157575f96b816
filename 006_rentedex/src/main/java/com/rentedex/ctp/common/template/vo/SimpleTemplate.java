package com.rentedex.ctp.common.template.vo;

/**
 * 模板的简要信息：模板ID、名称和类型
 */
public class SimpleTemplate {
}
