package com.rentedex.apps.index.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 检索辅助：当前人员的权限条件、检索词的整理
 */
public class IndexSearchHelper {

	/**
	 * 当前人员可见文档的条件：owner域（建索引时由权限信息汇总）含其人员、部门、岗位或单位的ID
	 */
	public static String getAuthorKey() throws BusinessException {
		Long memberId = AppContext.currentUserId();
		if (memberId == null) {
			throw new BusinessException("未登录，无法检索");
		}
		List<String> ids = new ArrayList<String>();
		ids.add("owner:" + memberId);
		V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
		if (member != null) {
			for (Long id : new Long[] {member.getOrgDepartmentId(), member.getOrgPostId(), member.getOrgAccountId()}) {
				if (id != null) {
					ids.add("owner:" + id);
				}
			}
		}
		return StringUtils.join(ids, " OR ");
	}

	/**
	 * 整理检索词：去掉首尾空白，连续的（全角、半角）空白合为一个空格，AND、OR、NOT改为小写，按普通词检索而不作查询运算符
	 */
	public static String replaceSearchKey(String key) {
		if (key == null) {
			return null;
		}
		String[] words = key.replaceAll("[\\s\u3000]+", " ").trim().split(" ");
		for (int i = 0; i < words.length; i++) {
			if ("AND".equals(words[i]) || "OR".equals(words[i]) || "NOT".equals(words[i])) {
				words[i] = words[i].toLowerCase();
			}
		}
		return StringUtils.join(words, " ");
	}
}
