package com.rentedex.apps.form.util;

import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 单据的公用方法
 */
public class FormUtil {

	/** 单据内容中的样式块 */
	private static final Pattern STYLE_BLOCK = Pattern.compile("<style[^>]*>.*?</style>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** 逗号分隔的元素id（如 "11,12,"）为id列表 */
	public static List<Long> getElementIdList(String elementIds) {
		List<Long> idList = new ArrayList<Long>();
		if (Strings.isNotBlank(elementIds)) {
			for (String id : elementIds.split(",")) {
				if (Strings.isNotBlank(id)) {
					idList.add(Long.valueOf(id.trim()));
				}
			}
		}
		return idList;
	}

	/** 应用 appType 的 type 类单据的节点权限枚举分类 */
	public static String getPermissionConfigCategory(Integer appType, Integer type) {
		return getPermissionEnum(appType, type).getConfigCategory();
	}

	/** 应用 appType 的 type 类单据发起流程的类型 */
	public static String getPermissionSendType(Integer appType, Integer type) {
		return getPermissionEnum(appType, type).getSendType();
	}

	/** 应用 appType 的 type 类单据的节点权限名 */
	public static String getPermissionName(Integer appType, Integer type) {
		return getPermissionEnum(appType, type).getPermissionName();
	}

	private static FormEnums.FormPermissionEnum getPermissionEnum(Integer appType, Integer type) {
		return FormEnums.FormPermissionEnum.getEnumByKey(appType + "_" + type);
	}

	/** 单据缓存中按应用和单位分组的键 */
	public static String getKeyOfAppTypeAndDomain(Integer appType, Long domainId) {
		return appType + "_" + domainId;
	}

	/** 去掉单据内容中的样式块 */
	public static String removeFormContentStyle(String content) {
		if (content == null) {
			return null;
		}
		return STYLE_BLOCK.matcher(content).replaceAll("");
	}

	/** 页面各组参数并为一个（同名时后面的组为准） */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map<String, Object> getParamMap(List paramList) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (paramList != null) {
			for (Object group : paramList) {
				if (group instanceof Map) {
					paramMap.putAll((Map<String, Object>) group);
				}
			}
		}
		return paramMap;
	}

}
