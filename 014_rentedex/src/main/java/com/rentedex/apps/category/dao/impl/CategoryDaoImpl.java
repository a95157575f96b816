/*
 * Runs the category queries and writes through DBAgent, using Hibernate-style query strings with
 * named parameters. findList builds a filtered, paged query from a string condition map. The save
 * methods and the logical delete write entities. findAll and findGovCategoryById read whole lists
 * sorted by sort. hasRepeatNameByCategory checks a candidate name against non-system rows in one
 * domain and against the system category's name in three locales.
 */
package com.rentedex.apps.category.dao.impl;

import com.rentedex.apps.category.dao.CategoryDao;
import com.rentedex.apps.category.enums.CategoryEnums;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>分类模块的操作数据库</p>
 */
public class CategoryDaoImpl extends BaseHibernateDao<GovCategory> implements CategoryDao
{
	public List<GovCategory> findList(FlipInfo flipInfo, Map<String, String> conditionMap) throws BusinessException
	{
		// loginAccount is required: a missing or non-numeric value makes parseLong throw
		// NumberFormatException. Its value is the domain that every result must belong to.
		Long loginAccount = Long.parseLong(conditionMap.get("loginAccount"));
		Long parentId;
		if(Strings.isBlank(conditionMap.get("parentId")))
		{
			parentId = null;
		}
		else
		{
			parentId = Long.parseLong(conditionMap.get("parentId"));
		}
		
		StringBuffer buffer = new StringBuffer();
		Map<String, Object> params = new HashMap<String, Object>();
		
		String userConditionWhere = "";
		buffer.append("select obj from GovCategory obj");
		
		String createUser = conditionMap.get("createUser");
		// The member table is joined whenever createUser is non-blank and is not part of the fixed
		// system-preset label. This happens even when a name, time or level filter below takes
		// precedence. Typing the label or any fragment of it adds no join.
		if(Strings.isNotBlank(createUser) && "系统预置".indexOf(createUser) == -1)
		{
			buffer.append(" ,OrgMember OrgMember");
			userConditionWhere = " and obj.createUserId=OrgMember.id";
		}
		
		buffer.append(new StringBuilder(" where obj.appType=:appType and obj.domainId = :domainId and obj.isDelete=:isDelete ").append(userConditionWhere).toString());
		params.put("appType", CategoryEnums.CategoryAppTypeEnum.appType_info.getKey());
		params.put("domainId", loginAccount);
		params.put("isDelete", Boolean.FALSE);
		
		String name = conditionMap.get("name");
		String createTime = conditionMap.get("createTime");
		String level = conditionMap.get("level");
		
		// Only the first non-blank of name, createTime, level and createUser adds a filter,
		// checked in that order; the later ones are ignored.
		if(Strings.isNotBlank(name))
		{
			String systemCatg = ResourceUtil.getString("category.name.rczw");
			// If the typed name is part of the localized system category name, the query matches
			// names containing it or any system row. Otherwise it matches only non-system rows
			// whose name contains it.
			boolean likeSys = systemCatg.indexOf(name) != -1;
			
			if(likeSys)
			{
				buffer.append(" and (obj.name like :name or obj.isSystem = :isSystem) ");
			}
			else
			{
				buffer.append(" and (obj.name like :name and obj.isSystem = :isSystem) ");
			}
			params.put("isSystem", likeSys);
			params.put("name", new StringBuilder("%").append(SQLWildcardUtil.escape(name)).append("%").toString());//转义SQL通配符
		}
		else if(Strings.isNotBlank(createTime))
		{
			// createTime is a from#to pair. "a#b" bounds both ends. "#b" bounds only the upper
			// end, because date[0] is blank. "a#" bounds only the lower end, because split drops
			// the trailing empty part and leaves one element.
			String[] date = createTime.split("#");
			if(date != null && date.length > 0)
			{
				if(Strings.isNotBlank(date[0]))
				{
					buffer.append(" and obj.createTime>=:from_time");
					params.put("from_time", Datetimes.getTodayFirstTime(date[0]));
				}
				if(date.length > 1)
				{
					buffer.append(" and obj.createTime<=:to_time");        			
					params.put("to_time", Datetimes.getTodayLastTime(date[1]));
				}
			}
		}
		else if(Strings.isNotBlank(level))
		{
			// A non-numeric level still adds the filter, with the value -1, so it matches only
			// rows whose level is -1 rather than being ignored.
			int _level = -1;
			try
			{
				_level = Integer.parseInt(level);
			}
			catch(NumberFormatException e)
			{
				_level = -1;
			}
			buffer.append(" and obj.level = :level");
			params.put("level", _level);
		}
		else if(Strings.isNotBlank(createUser))
		{
			// The system-preset label or any part of it selects system rows; any other text is
			// matched against the joined member's name.
			if("系统预置".indexOf(createUser) != -1)
			{
				buffer.append(" and obj.isSystem = :isSystem");
				params.put("isSystem", Boolean.TRUE);
			}
			else
			{
				buffer.append(" and OrgMember.name like :createUser");
				params.put("createUser", new StringBuilder("%").append(SQLWildcardUtil.escape(createUser)).append("%").toString());
			}
		}
		
		// Results are ordered by sort ascending, and flipInfo goes to DBAgent.find for paging.
		buffer.append(" order by obj.sort asc");
		
		return DBAgent.find(buffer.toString(), params, flipInfo);
	}
	
	/**
     * 保存Category
     * @param GovCategory category
     * @throws BusinessException
     */
    public void saveCategory(GovCategory category) throws BusinessException
    {
    	// A new category (createCategory gives it its id) is inserted, a known one updated.
    	DBAgent.saveOrUpdate(category);
    }

    /**
     * 保存一组Category
     * @param listCategory
     * @throws BusinessException
     */
    public void saveAllCategory(List<GovCategory> listCategory) throws BusinessException
    {
    	DBAgent.saveAll(listCategory);
    }

	public List<GovCategory> findAll() throws BusinessException
	{
		// Reads every category regardless of domain, app type or deletion flag.
		return DBAgent.find("from GovCategory ic order by ic.sort asc");
	}
	
	/**
	 * 逻辑删除一个分类
	 * @param category
	 * @throws BusinessException
	 */
	public void deleteCategory(GovCategory category) throws BusinessException
	{
		// Deletion is logical: the passed entity is flagged and updated, so the row stays, but
		// queries that filter on isDelete=false stop returning it.
		category.setIsDelete(true);
    	DBAgent.update(category);
	}

	@SuppressWarnings("unchecked")
	public List<GovCategory> findGovCategoryById(Long id) throws BusinessException 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The argument is matched against domainId, not against the category id, and deleted rows
		// are excluded.
		params.put("domain_id", id);
		params.put("isDelete", Boolean.FALSE);
		return DBAgent.find("from GovCategory ic where ic.domainId=:domain_id and isDelete=:isDelete order by ic.sort asc", params);
	}

	//判断单位内是否存在同名分类
	public boolean hasRepeatNameByCategory(String categoryName,Long accountId,String notIn_Id)
	throws BusinessException{
	
		String hql = "from GovCategory as obj where obj.domainId=:accountId and obj.name=:categoryName and obj.isSystem=:isSystem and isDelete=:isDelete";
		Map<String, Object> params = new HashMap<String, Object>();
		
		// notIn_Id excludes one category id from the search, so a row is not a repeat of its own
		// name. When notIn_Id is non-blank it must parse as a long.
		if(Strings.isNotBlank(notIn_Id)){
		
			hql += " and obj.id not in(:notIn_Id)";
			params.put("notIn_Id", Long.parseLong(notIn_Id));
		}
		params.put("accountId", accountId);
		params.put("categoryName", categoryName);
		params.put("isSystem", false);
		params.put("isDelete", false);
		List<GovCategory> list = DBAgent.find(hql, params);
		boolean ret = false;
		
		if(Strings.isNotEmpty(list)){
		
			GovCategory c = list.get(0);
			String cName = c.getName();
			// The first row decides, by exact and case-sensitive string equality.
			if(cName.equals(categoryName)){
			
				ret = true;
			}
		}
		
		//判断系统分类
		if(!ret){
			
			// In any user locale, a name equal to the system category name in Taiwan Chinese,
			// mainland Chinese or English counts as a repeat, even when no matching row exists.
			String sys_ZH_TW_Name = ResourceUtil.getStringByLocaleAndParams("category.name.rczw",Locale.TAIWAN,new Object[]{});
			String sys_ZH_CN_Name = ResourceUtil.getStringByLocaleAndParams("category.name.rczw",Locale.CHINA,new Object[]{});
			String sys_EN_Name = ResourceUtil.getStringByLocaleAndParams("category.name.rczw",Locale.ENGLISH,new Object[]{});
			
			if(Strings.isNotBlank(categoryName)){
			
				if(categoryName.equals(sys_EN_Name)||categoryName.equals(sys_ZH_TW_Name) 
						|| categoryName.equals(sys_ZH_CN_Name)){
				
					ret = true;
				}
			}
		}
		
		return ret;
	
	}

}
