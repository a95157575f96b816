/*
 * Queries and stores InfoFormat templates and their InfoFormatAcl scope rows through DBAgent HQL
 * calls, keeping no state. getTemplateList builds its HQL step by step from optional filters in a
 * string map. It joins the ACL and OrgUnit tables only when a scope name is given, and passes
 * flipInfo for paging. Most lookups treat an isDelete of null or false as live and a status of 1
 * as enabled. The single-row getters return the first match or null.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.info.dao.InfoFormatDao;
import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.po.InfoFormatAcl;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFormatDaoImpl implements InfoFormatDao {
	@Override
	public List<InfoFormat> getTemplateList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException{
		Map<String,Object> params=new HashMap<String,Object>();	
		StringBuffer buffer=new StringBuffer();
		// Missing filter keys become empty strings so the blank checks below skip those filters.
		String name="";
		String status="";
		String rang="";
		String userConditionWhere="";
		
		if(paramMap !=null){
			name=paramMap.get("name")==null?"":paramMap.get("name");
			status=paramMap.get("status")==null?"":paramMap.get("status");
			rang=paramMap.get("rang")==null?"":paramMap.get("rang");
		}	
		// domainId is required: Long.parseLong throws NumberFormatException when it is absent or
		// not numeric.
		Long domainId=Long.parseLong(paramMap.get("domainId"));		
		buffer.append("select obj from InfoFormat as obj");
		params.put("domainId", domainId);
		params.put("isDelete",false);
		// With a scope name, the FROM list gains OrgUnit and InfoFormatAcl, and the join
		// conditions are appended after the base WHERE clause; for example, rang "Sales" keeps
		// formats whose ACL unit name contains Sales.
		if(Strings.isNotBlank(rang)){
			buffer.append(", OrgUnit OrgUnit, InfoFormatAcl as acl");
			userConditionWhere = " and acl.unitId=OrgUnit.id and acl.formatId = obj.id";
		}
		// Rows whose isDelete is null are counted as not deleted, alongside those set to false.
		buffer.append(" where (obj.isDelete is null or obj.isDelete=:isDelete) and obj.domainId=:domainId"+userConditionWhere);
		if(Strings.isNotBlank(name)){
			buffer.append(" and obj.name like :name");
			// The name is escaped with SQLWildcardUtil and wrapped in % for a contains match.
			params.put("name", "%" + SQLWildcardUtil.escape(name) + "%");
		}
		if(Strings.isNotBlank(status)){
			buffer.append(" and obj.status=:status");
			// status must be numeric; any other value throws NumberFormatException from
			// Integer.parseInt.
			params.put("status", Integer.parseInt(status));
		}
		if(Strings.isNotBlank(rang)){
			buffer.append(" and OrgUnit.name like :rang");
			params.put("rang", "%" + SQLWildcardUtil.escape(rang) + "%");
		}
		// Newest formats come first, and flipInfo is passed along for paging.
		buffer.append(" order by obj.createTime desc");
		return DBAgent.find(buffer.toString(), params, flipInfo);
	}

	@Override
	public void saveInfoFormat(InfoFormat infoFormat) throws BusinessException{
		DBAgent.update(infoFormat);
	}

	@Override
	public void saveAllInfoFormat(List<InfoFormat> formats) throws BusinessException {
		// A null or empty list skips the DBAgent call entirely.
		if (Strings.isNotEmpty(formats)) {
			DBAgent.saveAll(formats);
		}
	}
	
	@Override
	public void saveInfoFormatAcl(List<InfoFormatAcl> infoFormatAcls) throws BusinessException {
		DBAgent.saveAll(infoFormatAcls);
	}

	@Override
	public List<InfoFormatAcl> getInfoFormatAclByFormatId(Long formatId) throws BusinessException {
		String hql = "from InfoFormatAcl as obj where obj.formatId=:formatId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formatId", formatId);
		return DBAgent.find(hql, params);
	}

	@Override
	public List<InfoFormat> getInfoFormatById(Long id) throws BusinessException {
		String hql = "from InfoFormat as obj where obj.id=:id";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		return DBAgent.find(hql, params);
	}

	@Override
	public void deleteInfoFormats(List<InfoFormat> formats) throws BusinessException {
		// The formats are written with updateAll, not removed, so the rows remain with whatever
		// state the caller set on them.
		DBAgent.updateAll(formats);
	}

	@Override
	public void deleteInfoFormatAcls(Long formatId) throws BusinessException {
		// Removes every ACL row for the format in one statement; a format with no ACL rows affects
		// nothing.
		String hql = "delete InfoFormatAcl as obj where obj.formatId=:formatId";
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("formatId", formatId);
		DBAgent.bulkUpdate(hql, parmas);
	}

	@Override
	public List<InfoFormat> getAllTemplateByAccountId(Long accountId) throws BusinessException {
		// No isDelete or status filter is applied, so deleted and disabled templates are included.
		String hql = "From InfoFormat as obj where obj.domainId=:domainId";
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("domainId", accountId);
		return DBAgent.find(hql, parmas);
	}

	@Override
	public List<InfoFormat> getValidTemplateByAccountIdAndDepartmentId(Long accountId, Long departmentId) throws BusinessException {
		// A format comes back once per matching ACL row, so a format granted to both the account
		// and the department appears twice in the result.
		String hql = "select obj from InfoFormat as obj,InfoFormatAcl as acl where (obj.isDelete is null or obj.isDelete=:isDelete) and  obj.id=acl.formatId and obj.status=:enableStatus and (acl.unitId=:accountId or acl.unitId=:departmentId)";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", accountId);
		param.put("departmentId", departmentId);
		param.put("enableStatus", 1);
		param.put("isDelete",false);
		return DBAgent.find(hql, param);
	}

	@Override
	public List<InfoFormat> getValidTemplateForUsers(Long accountId, List<Long> depts) throws BusinessException{
		// Same filter as the single-department lookup, but departments are matched with IN over
		// the depts list.
		String hql = "select obj from InfoFormat as obj,InfoFormatAcl as acl where (obj.isDelete is null or obj.isDelete=:isDelete) and  obj.id=acl.formatId and obj.status=:enableStatus and (acl.unitId=:accountId or acl.unitId in (:departmentId))";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", accountId);
		param.put("departmentId", depts);
		param.put("enableStatus", 1);
		param.put("isDelete",false);
		return DBAgent.find(hql, param);
	}

	@Override
	public InfoFormat getFormatByAccountIdAndFileId(Long accountId, Long fileId) throws BusinessException {
		String hql = "from InfoFormat as obj where obj.fileId=:fileId and obj.domainId=:accountId";
		Map<String, Object> params = new HashMap<String, Object>();
		// fileId is bound in its string form, unlike accountId.
		params.put("fileId", String.valueOf(fileId));
		params.put("accountId", accountId);
		List<InfoFormat> list = DBAgent.find(hql, params);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 获取老版本模板
	 * @param domainId
	 * @return
	 * @throws BusinessException 
	 */
	public InfoFormat getOldFormat(Long domainId) throws BusinessException{
		String hql ="from InfoFormat f where f.domainId=:domainId and f.contentType=:contentType and f.type=:type";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("domainId", domainId);
		// An old-version template is one with the HTML content type and type 2; the first such
		// format in the domain is returned, otherwise null.
		params.put("contentType", MainbodyType.HTML.getKey());
		params.put("type", 2);
		List<InfoFormat> infoFormats = DBAgent.find(hql, params);
		if(com.rentedex.ctp.util.Strings.isNotEmpty(infoFormats)){
			return infoFormats.get(0);
		}
		return null;
	}
}
