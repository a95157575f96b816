/*
 * Converts one ERP unit record into a local V3xOrgAccount for organization sync. In
 * transA8Account, catchA8Account first finds or creates the target account. The record's name,
 * code and short name are then validated and copied, and stopAccount applies the enabled or
 * disabled state. catchParentAccountId resolves the parent unit through the same id mapping, and
 * each outcome is written as an action and a memo to the record detail.
 */
package com.rentedex.apps.cip.organization.bo;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

//ERP组织实体
public class ERPOrgUnit extends ERPOrgEntity {
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 2197277917706500985L;
	
	private String shortName;//单位简称
	private String groupId;//集团ID
	private String parentId;//上级ID
	private static Log log =CtpLogFactory.getLog(ERPOrgUnit.class);
	
	/**
	 * A blank or missing parentid falls back to groupId. A missing is_deleted counts as 0, while
	 * id and is_enable are required.
	 */
	public ERPOrgUnit(Map<String,Object> accountMap,String type){
		this.setId(accountMap.get("id").toString());
		this.setName(accountMap.get("name")==null?"":accountMap.get("name").toString());
		this.setCode(accountMap.get("code")==null?"":accountMap.get("code").toString());
		this.setShortName(accountMap.get("short_name")==null?"":accountMap.get("short_name").toString());
		this.setGroupId(accountMap.get("groupid")==null?"":accountMap.get("groupid").toString());
		Object pObject = accountMap.get("parentid");
		if(pObject==null || Strings.isBlank(pObject.toString())){
		    this.setParentId(this.getGroupId());
		}else{
		    this.setParentId(pObject.toString());
		}
		this.setType(type);
		
	    this.setIsDeleted(Integer.parseInt(accountMap.get("is_deleted")==null?"0":accountMap.get("is_deleted").toString().toString()));
		this.setIsEnabled(Integer.parseInt(accountMap.get("is_enable").toString()));
	}
	public ERPOrgUnit(){
		
	}
	
	public String getShortName() {
		return shortName;
	}


	public void setShortName(String shortName) {
		this.shortName = shortName;
	}


	public String getGroupId() {
		return groupId;
	}


	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public String getParentId() {
		return parentId;
	}


	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Returns the first account mapped to parentId that exists and is not deleted. It returns -1
	 * when parentId is blank or nothing qualifies, and a failed lookup is logged before the next
	 * id is tried.
	 */
	public long catchParentAccountId(GuidMapper mapper,OrgManager om) {
		if(StringUtils.isNotBlank(parentId)){
			List<Long> lids = mapper.getLocalIds(parentId, ERPOrgUnit.class.getName());
			if(lids != null){
				for(long id:lids){
					try {
						V3xOrgAccount entity = om.getAccountById(id);
						if(entity != null && !entity.getIsDeleted()){
							return entity.getId();
						}
					} catch (BusinessException e) {
						log.error(e.getMessage(),e);
					}
				}
			}
		} 
		return -1;
	}
	public V3xOrgAccount transA8Account(GuidMapper guidMapper,OrgManager orgManager){
		this.catchRecordDetail().setData("单位名："+this.name+"\n 单位编码："+this.code);
		V3xOrgAccount account = null;
		try {
			// Reset first because catchA8Account sets it to true only when it builds a new
			// account.
			this.setCreateNew(false);
			account = catchA8Account(guidMapper,orgManager);
			// Validation runs after the lookup, so a skipped record still has createNew resolved
			// even though null is returned.
			if(Strings.isBlank(this.name) || Strings.isBlank(this.code)){
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().setMemo("单位名称或编码为空，不同步");
				return null;
			}
			String regex = "[\\\\/|><:*?&%$'\"]";
			Pattern p = Pattern.compile(regex);
			if(p.matcher(this.name).find()){
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().setMemo("单位名称含有特殊字符，不同步");
				return  null;
			}
			if(this.name.length()>80){
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().setMemo("单位长度超长，不同步");
				return  null;
			}
			if(Strings.isBlank(getShortName())){
			    //单位简称为空，取单位全名
			    this.setShortName(this.name);
			}
			account.setName(this.getName());
			account.setCode(this.getCode());
			account.setShortName(this.getShortName());
			
			account.setOrgAccountId(account.getId());
			// stopAccount returns null for a new unit whose ERP record is disabled or deleted.
			account = stopAccount(account);
			Map<Long, String> shorts = orgManager.getAllAccountShortNames();
			Iterator iterator = shorts.entrySet().iterator();
			// The short name may be held by another account, or by any account when this one has
			// no id yet. In either case the record is skipped.
			while(iterator.hasNext()){
				Map.Entry<Long, String> entry = (Map.Entry<Long, String>) iterator.next();
				//同步过来的单位简称和A8中存在的重复，ID还不相同时，提醒
				if(entry.getValue().equals(this.getShortName())
								&&(account.getId()==null ||  !account.getId().equals(entry.getKey()))){
					this.catchRecordDetail().setAction("忽略");
					this.catchRecordDetail().setMemo("单位简称重复，不同步  "+this.getShortName());
					return null;
				}
			}
		} catch (Exception e) {
			// Any failure is logged, and the account as built so far is returned rather than null.
			log.error(e.getMessage(),e);
			return account;
		}
		return account;
	}
	
	/**
	 * First it tries accounts mapped to this ERP id that exist, are not deleted and are not the
	 * group. Next it tries undeleted, non-group accounts whose code equals this.code, and
	 * otherwise it returns a new empty account with createNew set. Errors in the code search are
	 * rethrown as they are if they are a BusinessException, or else wrapped in a RuntimeException.
	 */
	public V3xOrgAccount catchA8Account(GuidMapper mapper,OrgManager om)throws BusinessException{
		V3xOrgAccount account = null;
		List<Long> localIds = mapper.getLocalIds(this.id, ERPOrgUnit.class.getName());
		if(CollectionUtils.isNotEmpty(localIds)){
			for(Long localId:localIds){
				account = om.getAccountById(localId);
				//如果是集团，不找
				if(account == null || account.getIsDeleted() || account.isGroup()){
					continue;
				}
				return account;
			}
		}	
		try {
			List<V3xOrgEntity> l = om.getEntityList(V3xOrgAccount.class.getSimpleName(), "code", this.code, null);
			for(V3xOrgEntity entity:l){
				if(entity.getIsDeleted() || !entity.getCode().equals(this.code) || ((V3xOrgAccount)entity).isGroup()){
					continue;
				}
				this.setCreateNew(false);
				this.catchRecordDetail().setAction("修改");
				this.catchRecordDetail().appendMemo("按单位编码："+this.code+" 匹配现有单位成功 ");
				return (V3xOrgAccount) entity;
			}
		} catch (Exception e) {
			log.error("",e);
			if(e instanceof BusinessException){
				throw (BusinessException) e;
			}
			throw new RuntimeException(e);
		}
		account = new V3xOrgAccount();
		this.setCreateNew(true);
		return account;
	}
	
	/**
	 * For an enabled, undeleted record it marks the account NORMAL and enabled. Otherwise a new
	 * account is dropped by returning null, an enabled existing one is set DISABLED, and an
	 * already disabled one is returned unchanged.
	 */
	public V3xOrgAccount stopAccount(V3xOrgAccount account) {
		if(account==null){
			return account;
		}
		if(this.isEnable() && !this.isDeleted()){
			if(this.createNew){
				this.catchRecordDetail().setAction("新增");
			}else{
				this.catchRecordDetail().setAction("修改");
			}
			account.setEnabled(true);
			account.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
		}else{
			if(this.createNew){
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().appendMemo(" 单位已经封存或撤销,不同步");
				return null;
			}
			if(account.getEnabled()){
				this.catchRecordDetail().setAction("申请停用");
				this.catchRecordDetail().appendMemo(" 单位申请停用");
				account.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
			}else{
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().appendMemo(" 单位已经停用或撤销");
			}
		}
		return account;
	}
}
