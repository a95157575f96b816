/*
 * Turns GovCategory persistence objects into CategoryVO view objects, either one at a time or as a
 * list. The single form copies the stored fields, fixes parentId at 0 and appType at the info
 * application key, and maps the boolean isSystem to 1 or 0. It then looks up the creator in the
 * orgManager bean to fill in the creator's name. The list form calls the single form for each
 * element.
 */
package com.rentedex.apps.category.convert;

import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class CategoryDataConvert 
{
	/**
	 * static 转换分类VO方法
	 * @param po
	 * @return
	 * @throws BusinessException
	 */
	 public static CategoryVO convertToCategoryVO(GovCategory po) throws BusinessException
     { 
		 if(null == po)
		 {
			 return null;
		 }
		 CategoryVO vo = new CategoryVO();
		 
		 vo.setId(po.getId());
		 vo.setName(po.getName());
		 
		 vo.setCreateTime(po.getCreateTime());
		 vo.setCreateUserId(po.getCreateUserId());
		 vo.setDesc(po.getDesc());
		 vo.setDomainId(po.getDomainId());
		 vo.setLevel(po.getLevel());
		 vo.setIsSystem(po.getIsSystem() == true ? 1 : 0);
		 vo.setAppType(ApplicationCategoryEnum.info.key());
		 
		 vo.setParentId(0L);
		 vo.setSort(po.getSort());
		 
		 //获取真实名字
		OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
		// When no member exists for the creator id, the category is shown as the built-in one: its
		// stored name is replaced by the localized system category name, and the creator is shown
		// as the system label.
		if(orgManager.getMemberById(po.getCreateUserId()) != null){
			vo.setCreateUserName(orgManager.getMemberById(po.getCreateUserId()).getName());
		}else{
			vo.setName(ResourceUtil.getString("category.name.rczw"));
			vo.setCreateUserName(ResourceUtil.getString("category.name.isSystem"));
		}
		 return vo;
     }
	  
	/**
	 * static 转换分类VO方法
	 * @param list
	 * @return
	 * @throws BusinessException
	 */
	public static List<CategoryVO> convertToCategoryVO(List<GovCategory> list) throws BusinessException
     {
		// A null or empty input gives an empty list, not null.
		List<CategoryVO> data = new ArrayList<CategoryVO>();
		
		if(Strings.isNotEmpty(list))
		{ 
			for (GovCategory po : list) 
			{
				data.add(convertToCategoryVO(po));
			}
			
			return data;
		}
		 
        return data;
     } 
}
