package com.rentedex.apps.form.util;

import com.rentedex.apps.element.util.ElementQueryConditionUtil;

/**
 * 从页面请求取单据列表的查询条件和分页：单据列表（FormDaoImpl.findList）读元素列表的同名条件
 * （ElementQueryCondition 的各项与 appType），getWebQueryCondition 即元素列表的那一个
 */
public class FormQueryCondition extends ElementQueryConditionUtil {

}
