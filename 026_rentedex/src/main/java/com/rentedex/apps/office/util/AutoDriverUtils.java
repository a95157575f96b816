package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 驾驶员的转换与查询条件，以及对象间同名属性的复制
 */
public class AutoDriverUtils {

	private static final Log log = LogFactory.getLog(AutoDriverUtils.class);

	/** 页面上按名称、电话查询时用模糊匹配 */
	private static final String[] LIKE_KEYS = { "memberName", "phoneNumber" };

	/**
	 * 把 source 的属性复制到 target 的同名属性（target 为空时新建 cls 的对象），类型不同时转换：日期与文字按 pattern，
	 * 文字与数字互转；不能转换的属性不复制
	 */
	public static Object copy(Object source, Class<?> cls, String pattern, Object target) throws Exception {
		if (target == null) {
			target = cls.newInstance();
		}
		BeanWrapper from = new BeanWrapperImpl(source);
		BeanWrapper to = new BeanWrapperImpl(target);
		DefaultConversionService conversion = new DefaultConversionService();
		for (PropertyDescriptor property : from.getPropertyDescriptors()) {
			String name = property.getName();
			if ("class".equals(name) || !from.isReadableProperty(name) || !to.isWritableProperty(name)) {
				continue;
			}
			Object value = from.getPropertyValue(name);
			Class<?> type = to.getPropertyType(name);
			try {
				if (value == null || type.isInstance(value)) {
					to.setPropertyValue(name, value);
				} else if (value instanceof Date && type == String.class) {
					to.setPropertyValue(name, new SimpleDateFormat(pattern).format((Date) value));
				} else if (value instanceof String && Date.class.isAssignableFrom(type)) {
					to.setPropertyValue(name, Strings.isBlank((String) value) ? null : new SimpleDateFormat(pattern).parse((String) value));
				} else if (value instanceof String && Strings.isBlank((String) value)) {
					to.setPropertyValue(name, null);
				} else if (conversion.canConvert(value.getClass(), type)) {
					to.setPropertyValue(name, conversion.convert(value, type));
				}
			} catch (Exception e) {
				log.debug("not copied: " + name, e);
			}
		}
		return target;
	}

	/** 新建驾驶员：页面对象转为持久对象，属于当前单位 */
	public static AutoDriverPO voToPo(AutoDriverVO vo) {
		AutoDriverPO po = voToPoToBean(vo, new AutoDriverPO());
		po.setIdIfNew();
		po.setCreateUser(AppContext.currentUserId());
		po.setCreateDate(po.getUpdateDate());
		po.setAccountId(AppContext.getCurrentUser().getLoginAccount());
		return po;
	}

	/** 页面对象的值写入已有的驾驶员（id、创建信息与单位不变）；系统人员的名称取所选人员的名称 */
	public static AutoDriverPO voToPoToBean(AutoDriverVO vo, AutoDriverPO po) {
		po.setMemberType(vo.getMemberType());
		po.setMemberId(vo.getMemberId());
		po.setMemberName(vo.getMemberName());
		if (AutoConstants.DriverType.system.value.equals(vo.getMemberType()) && Strings.isNotBlank(vo.getSystemMemberName_txt())) {
			po.setMemberName(vo.getSystemMemberName_txt());
		}
		po.setPhoneNumber(vo.getPhoneNumber());
		po.setValidEndDate(vo.getValidEndDate());
		po.setUpdateDate(new Date());
		return po;
	}

	public static AutoDriverVO poToVo(AutoDriverPO po) {
		AutoDriverVO vo = new AutoDriverVO();
		vo.setId(po.getId());
		vo.setMemberType(po.getMemberType());
		vo.setMemberId(po.getMemberId());
		vo.setMemberName(po.getMemberName());
		vo.setPhoneNumber(po.getPhoneNumber());
		vo.setValidEndDate(po.getValidEndDate());
		vo.setAccountId(po.getAccountId());
		vo.setState(po.getState());
		if (AutoConstants.DriverType.system.value.equals(po.getMemberType())) {
			vo.setSystemMemberName_txt(po.getMemberName());
		}
		return vo;
	}

	public static List<AutoDriverVO> compartToVoList(List<AutoDriverPO> pos) {
		List<AutoDriverVO> vos = new ArrayList<AutoDriverVO>();
		for (AutoDriverPO po : pos) {
			vos.add(poToVo(po));
		}
		return vos;
	}

	/** 页面的查询条件（查询栏的 condition、value 转换后）写入 param，名称、电话为模糊匹配 */
	public static void findCondition(Map<String, Object> param, Map<String, Object> params) {
		if (params == null) {
			return;
		}
		HqlUtil.parseSBarParam(params);
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value == null || (value instanceof String && Strings.isBlank((String) value))) {
				continue;
			}
			String key = entry.getKey();
			for (String likeKey : LIKE_KEYS) {
				if (likeKey.equals(key)) {
					key = key + "_like";
				}
			}
			param.put(key, value);
		}
	}

	/** 名称中含有 name 的人员的id，及本单位名称中含有 name 的驾驶员的id */
	public static List<Long> getAllManagerAndDriverId(OrgManager orgManager, AutoDriverManager autoDriverManager, String name) {
		List<Long> ids = new ArrayList<Long>();
		try {
			for (V3xOrgMember member : orgManager.getMemberByIndistinctName(name)) {
				ids.add(member.getId());
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		for (AutoDriverPO driver : autoDriverManager.findDriverByAccountId(AppContext.getCurrentUser().getLoginAccount())) {
			if (driver.getMemberName() != null && driver.getMemberName().contains(name) && !ids.contains(driver.getId())) {
				ids.add(driver.getId());
			}
		}
		return ids;
	}
}
