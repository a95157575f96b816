package com.rentedex.ctp.common.template.manager;

/**
 * 模板的缓存Bean
 *
 */

public class TemplateCache {

}
