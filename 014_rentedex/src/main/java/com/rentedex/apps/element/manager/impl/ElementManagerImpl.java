package com.rentedex.apps.element.manager.impl;

import com.rentedex.apps.element.bo.ElementBO;
import com.rentedex.apps.element.convert.ElementDataConverter;
import com.rentedex.apps.element.dao.ElementDao;
import com.rentedex.apps.element.dao.ElementPermissionDao;
import com.rentedex.apps.element.enums.ElementEnums;
import com.rentedex.apps.element.enums.ElementFieldEnums.ElementFieldColumnEnum;
import com.rentedex.apps.element.enums.ElementQueryCondition;
import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.util.ElementUtil;
import com.rentedex.apps.element.vo.ElementVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 信息报送元素：读自 ElementCacheManager 的缓存，写入数据库后更新缓存
 */
public class ElementManagerImpl implements ElementManager {

	private ElementDao elementDao;
	private ElementPermissionDao elementPermissionDao;
	private ElementCacheManager elementCacheManager;
	private FileToExcelManager fileToExcelManager;

	public GovElement getElementById(Long elementId) throws BusinessException {
		return elementCacheManager.getCacheElementById(elementId);
	}

	public GovElement getElementByElementId(String elementId, Integer appType, Long domainId) throws BusinessException {
		return elementCacheManager.getElementByElementId(elementId, appType, domainId);
	}

	public ElementVO getElementVOById(Long id) throws BusinessException {
		GovElement element = getElementById(id);
		if (element == null) {
			throw new BusinessException(ResourceUtil.getString("element.not.exist", String.valueOf(id)));
		}
		return ElementDataConverter.convertToElementVO(element);
	}

	/**
	 * 编辑页提交的只是要改的字段：名称（自定义元素）、启用状态与列表枚举
	 */
	public void updateElement(GovElement govElement) throws BusinessException {
		GovElement element = govElement.getId() == null ? null : getElementById(govElement.getId());
		if (element == null) {
			throw new BusinessException(ResourceUtil.getString("element.not.exist", String.valueOf(govElement.getId())));
		}
		if (!element.getIsSystem() && Strings.isNotBlank(govElement.getName())) {
			element.setName(govElement.getName());
		}
		if (govElement.getStatus() != null) {
			element.setStatus(govElement.getStatus());
		}
		if (govElement.getEnumitemId() != null) {
			element.setEnumitemId(govElement.getEnumitemId());
		}
		elementDao.updateGovElement(element);
		elementCacheManager.updateCacheElement(element);
	}

	public GovElement getElementByFieldName(Integer appType, String fieldName, Long domainId) throws BusinessException {
		return elementCacheManager.getElementByFieldName(fieldName, appType, domainId);
	}

	/**
	 * 当前单位的元素列表；按名称查时名称是资源键，先在显示文字里找出元素id再查库
	 */
	public FlipInfo getElementList(FlipInfo flipInfo, Map<String, String> queryMap) throws BusinessException {
		Map<String, String> conditionMap = new HashMap<String, String>(queryMap);
		Long accountId = AppContext.currentAccountId();
		conditionMap.put("loginAccount", String.valueOf(accountId));
		if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.condition.name()))
				&& Strings.isNotBlank(conditionMap.get(ElementQueryCondition.name.name()))) {
			int appType = conditionMap.get("appType") == null ? ElementEnums.ElementAppTypeEnum.appType_default.getKey() : Integer.parseInt(conditionMap.get("appType"));
			conditionMap.put("elementIds", ElementDataConverter.getElementByIds(elementCacheManager.getAllElementNoPage(appType, accountId), conditionMap));
		}
		List<GovElement> list = elementDao.findList(flipInfo, conditionMap);
		flipInfo.setData(ElementDataConverter.convertToElementVO(list));
		return flipInfo;
	}

	/**
	 * 该节点权限（policyId）已配置的元素权限数
	 */
	public String checkElementCount(Integer policyId) throws BusinessException {
		return String.valueOf(elementPermissionDao.getGovElementFlowPermAcls(policyId.longValue(), false).size());
	}

	public List<GovElement> getElementList(Integer appType, Integer status) throws BusinessException {
		return elementCacheManager.getCacheElementList(appType, status);
	}

	/**
	 * 该单位该应用的全部元素（调用方都取全部，不做模糊匹配）
	 */
	public List<GovElement> getElementList(Integer appType, Long domainId, Boolean isLike) throws BusinessException {
		return elementCacheManager.getAllElementNoPage(appType, domainId);
	}

	/**
	 * 按元素目录（ElementFieldColumnEnum）为单位生成元素：系统元素启用，自定义元素停用待配置；已有元素的单位不再生成
	 */
	public void generateElementByAccountId(Long accountId) throws BusinessException {
		int appType = ElementEnums.ElementAppTypeEnum.appType_info.getKey();
		if (!elementCacheManager.getAllElementNoPage(appType, accountId).isEmpty()) {
			return;
		}
		List<GovElement> elements = new ArrayList<GovElement>();
		for (ElementFieldColumnEnum column : ElementFieldColumnEnum.values()) {
			GovElement element = new GovElement();
			element.setNewId();
			element.setElementId(column.getElementId());
			element.setFieldName(column.getFieldName());
			element.setName(column.getLabel());
			element.setType(column.getType());
			element.setIsSystem(column.isSystem());
			element.setStatus(column.isSystem() ? ElementBO.Element_ColumnStatusEnum.used.ordinal() : ElementBO.Element_ColumnStatusEnum.unused.ordinal());
			element.setAppType(column.getAppType());
			element.setDomainId(accountId);
			elementDao.saveGovElement(element);
			elements.add(element);
		}
		elementCacheManager.addCacheElement(elements);
	}

	/**
	 * canshu：ids（逗号分隔的元素主键）与 status
	 */
	public void updateElementStatus(Map<String, String> canshu) {
		try {
			Integer status = Integer.valueOf(canshu.get("status"));
			for (Long id : ElementUtil.convertLongList(canshu.get("ids"))) {
				GovElement element = getElementById(id);
				if (element != null) {
					element.setStatus(status);
					elementDao.updateGovElement(element);
					elementCacheManager.updateCacheElement(element);
				}
			}
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按列表的查询条件导出当前单位的元素
	 */
	public List<GovElement> exportElementExcel(Map<String, String> map, HttpServletResponse response) {
		try {
			List<GovElement> list = new ArrayList<GovElement>();
			for (Object vo : getElementList(new FlipInfo(1, Integer.MAX_VALUE), map).getData()) {
				list.add(((ElementVO) vo).getElement());
			}
			fileToExcelManager.save(response, ResourceUtil.getString("element.code.reflection"), ElementUtil.exportEdocElement(list));
			return list;
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setElementDao(ElementDao elementDao) {
		this.elementDao = elementDao;
	}

	public void setElementPermissionDao(ElementPermissionDao elementPermissionDao) {
		this.elementPermissionDao = elementPermissionDao;
	}

	public void setElementCacheManager(ElementCacheManager elementCacheManager) {
		this.elementCacheManager = elementCacheManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
}
