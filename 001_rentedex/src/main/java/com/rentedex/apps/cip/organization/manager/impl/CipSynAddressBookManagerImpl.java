/*
 * Copies the fields of ERP person records onto each matching member's address book entry, HR staff
 * record and "qq" customize value. savePersonAddressBook walks the member-to-person map and, for
 * each pair, runs the address book step, then the HR step, then the customize step. Field values
 * are read by reflection from the person using the field names given by the caller. Address book
 * fields are routed through metadata columns, which decide the target extAttr property and the
 * accepted value type. HR fields are renamed through memberStaffInfoMap. A failure on one field or
 * one member is logged and the loop goes on.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.addressbook.manager.AddressBookCustomerFieldInfoManager;
import com.rentedex.apps.addressbook.po.AddressBook;
import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.apps.cip.organization.manager.CipSynAddressBookManager;
import com.rentedex.apps.hr.api.HrApi;
import com.rentedex.apps.hr.bo.StaffInfoBO;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.metadata.manager.MetadataColumnManager;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CipSynAddressBookManagerImpl implements CipSynAddressBookManager {
	
	private static Log log = CtpLogFactory.getLog(CipSynAddressBookManagerImpl.class);
	private Map<String, String> memberMetaDataMap;
	/**
	 * Maps person field names to StaffInfoBO property names; an HR field with no entry here is
	 * logged and not written.
	 */
	private Map<String, String> memberStaffInfoMap;
	private MetadataColumnManager metadataColumnManager;
	private AddressBookCustomerFieldInfoManager addressBookCustomerFieldInfoManager;
	private HrApi hrApi;
	private EnumManager enumManagerNew;
	private CustomizeManager customizeManager;

	/**
	 * Errors are caught per member, so if the address book step throws, the HR and customize steps
	 * for that member are skipped, but later members still run.
	 */
	@Override
	public void savePersonAddressBook(Map<V3xOrgMember, ERPOrgPersonBase> addressBookMap,
			Map<String, Long> bookFields,List<String> hrFields,String thirdOrgId,Long topAccountId) {
		try {
			Iterator<Entry<V3xOrgMember, ERPOrgPersonBase>> it=addressBookMap.entrySet().iterator();
			while(it.hasNext()){
				Entry<V3xOrgMember, ERPOrgPersonBase> entry=it.next();
				V3xOrgMember member=entry.getKey();
				ERPOrgPersonBase person=entry.getValue();
				try {
					updateMemberAddressBook(bookFields,member,person);
					updateMemberHrInfo(hrFields,member,person);
					updateMemberCustomize(member,person);
				} catch (Exception e) {
					log.error("处理通讯录信息异常："+e.getMessage(),e);
				}
			}
		} catch (Exception e) {
			log.error("处理通讯录信息异常："+e.getMessage(),e);
		}
	}
	
	/**
	 * A blank QQ value returns early, so an existing stored value is never cleared by an empty
	 * input.
	 */
	private void updateMemberCustomize(V3xOrgMember member,
			ERPOrgPersonBase person) {
		if(Strings.isBlank(person.getQQ())){
			return;
		}
		customizeManager.saveOrUpdateCustomize(member.getId(), "qq", person.getQQ());
	}
	
	/**
	 * Loads the member's address book record or builds a new one, writes each bound field into it,
	 * and saves it with add or update depending on whether it already has an id.
	 */
	private void updateMemberAddressBook(Map<String, Long> bookFields,V3xOrgMember member, ERPOrgPersonBase person) throws Exception{
		AddressBook addressBook=addressBookCustomerFieldInfoManager.getByMemberId(member.getId());
		if(addressBook==null){
			log.info("人员"+member.getName()+" "+member.getCode()+" 没找到通讯录对象");
			addressBook=new AddressBook();
			addressBook.setCreateDate(new Date());
			addressBook.setMemberId(member.getId());
		}
		Iterator<Entry<String, Long>> it=bookFields.entrySet().iterator();
		while(it.hasNext()){
			try {
				Entry<String, Long> entry=it.next();
				String fieldName=entry.getKey();
				MetadataColumnBO bo=metadataColumnManager.getCtpMetadataColumnById(entry.getValue());
				// Only metadata columns with status 1 are written; a missing or inactive column
				// skips just that field.
				if(bo == null || bo.getStatus().intValue()!=1){
					log.info("绑定的通讯录字段无效："+fieldName+"  "+entry.getValue());
					continue;
				}
				// The map key is used directly as the property name on the person, so it must
				// match a field of ERPOrgPersonBase.
				Object fieldValue=BeanUtils.getPrivateProperty(person, fieldName);
				if(fieldValue==null || Strings.isBlank(fieldValue.toString())){
					continue;
				}
				String proCode=null;
				// These four fields hold enum codes; each is paired with the enum type used to
				// translate its code.
				if("gender".equals(fieldName)){
					//性别
					proCode=EnumNameEnum.hr_sex_type.name();
				}else if("marriage".equals(fieldName)){
					//婚姻状态
					proCode=EnumNameEnum.hr_staffInfo_marriage.name();
				}else if("degree".equals(fieldName)){
					//学历
					proCode=EnumNameEnum.hr_staffInfo_edulevel.name();
				}else if("political_status".equals(fieldName)){
					//政治面貌
					proCode=EnumNameEnum.hr_staffInfo_position.name();
				}
				if(proCode!=null){
					CtpEnumBean enumBean=enumManagerNew.getEnumByProCode(proCode);
					// When no item matches the code, fieldValue keeps the raw value; if the enum
					// type itself is not found, enumBean.getId() throws and the per-field catch
					// skips this field.
					CtpEnumItem item=enumManagerNew.getEnumItem(enumBean.getId(),fieldValue.toString());
					if(item!=null){
						fieldValue=ResourceUtil.getString(item.getShowvalue());
					}
				}
				// The third underscore-separated part of the column name picks the property, e.g.
				// a column named "a_b_7" writes extAttr7; a name with fewer than three parts
				// throws and the field is skipped.
				String property = "extAttr" + bo.getColumnName().split("_")[2];
				// column type: 0 text, 1 number, 2 date
				if(bo.getType().intValue() == 0){
					// Text columns take only String values, which includes the display text
					// produced by the enum translation above.
					if(!(fieldValue instanceof String)){
						log.info("通讯录字段类型与传入的数据类型不符:"+bo.getColumnName()+" "+fieldValue);
						continue;
					}
					BeanUtils.setPrivateProperty(addressBook, property, fieldValue.toString());
				}else if(bo.getType().intValue() == 1){
					// Number columns take only Integer or Double and always store a Double, e.g.
					// Integer 3 becomes 3.0; a Long or a numeric string is logged and skipped.
					if(fieldValue instanceof Integer || fieldValue instanceof Double){
						BeanUtils.setPrivateProperty(addressBook, property, Double.parseDouble(fieldValue.toString()));
					}else{
						log.info("通讯录字段类型与传入的数据类型不符:"+bo.getColumnName()+" "+fieldValue);
					}
				}else if(bo.getType().intValue() == 2){
					if(fieldValue instanceof Date){
						BeanUtils.setPrivateProperty(addressBook, property, (Date)fieldValue);
					}else{
						log.info("通讯录字段类型与传入的数据类型不符:"+bo.getColumnName()+" "+fieldValue);
					}
				}
			} catch (Exception e) {
				log.error("同步到通讯录扩展信息暂时发生异常："+e.getMessage(),e);
			}
		}
		// The record is saved even when no field was written, so a member without a record always
		// gets a new one here.
		addressBook.setUpdateDate(new Date());
		if(addressBook.getId()==null){
			// The id is assigned before addAddressBook, which is why a null id is the test for a
			// new record.
			addressBook.setIdIfNew();
			addressBookCustomerFieldInfoManager.addAddressBook(addressBook);
		}else{
			addressBookCustomerFieldInfoManager.updateAddressBook(addressBook);
		}
	}
	
	/**
	 * An empty or null hrFields list returns before any lookup, so no staff record is created or
	 * touched.
	 */
	private void updateMemberHrInfo(List<String> hrFields,V3xOrgMember member, ERPOrgPersonBase person) throws Exception{
		if(CollectionUtils.isEmpty(hrFields)){
			return;
		}
		StaffInfoBO staffInfoBO=hrApi.getStaffInfoByMemberId(member.getId());
		boolean staffInfoIsNew=false;
		// A new staff record gets a fresh id plus the member's id and name, then is created rather
		// than updated below.
		if(staffInfoBO==null){
			staffInfoIsNew=true;
			staffInfoBO=new StaffInfoBO();
			staffInfoBO.setId(UUIDLong.longUUID());
			staffInfoBO.setOrg_member_id(member.getId());
			staffInfoBO.setName(member.getName());
		}
		Iterator<String> it=hrFields.iterator();
		while(it.hasNext()){
			try {
				String fieldName=it.next();
				Object fieldValue=BeanUtils.getPrivateProperty(person, fieldName);
				if(fieldValue==null || Strings.isBlank(fieldValue.toString())){
					continue;
				}
				String staffField=memberStaffInfoMap.get(fieldName);
				if(staffField!=null){
					// The age property is always given the value's string form; every other
					// property receives the value object unchanged.
					if("age".equals(staffField)){
						BeanUtils.setPrivateProperty(staffInfoBO, staffField, fieldValue.toString());	
					}else{
						BeanUtils.setPrivateProperty(staffInfoBO, staffField, fieldValue);	
					}
				}else{
					log.info("HR信息字段没有找到："+fieldName);
				}
			} catch (Exception e) {
				log.info("同步HR信息暂时发生异常："+e.getMessage(),e);
			}
		}
		if(staffInfoIsNew){
			hrApi.createStaffInfo(staffInfoBO);
		}else{
			hrApi.updateStaffInfo(staffInfoBO);
		}
	}


	public void setMemberMetaDataMap(Map<String, String> memberMetaDataMap) {
		this.memberMetaDataMap = memberMetaDataMap;
	}

	public void setMetadataColumnManager(
			MetadataColumnManager metadataColumnManager) {
		this.metadataColumnManager = metadataColumnManager;
	}

	public void setAddressBookCustomerFieldInfoManager(
			AddressBookCustomerFieldInfoManager addressBookCustomerFieldInfoManager) {
		this.addressBookCustomerFieldInfoManager = addressBookCustomerFieldInfoManager;
	}

	public void setHrApi(HrApi hrApi) {
		this.hrApi = hrApi;
	}
	
	public void setMemberStaffInfoMap(Map<String, String> memberStaffInfoMap) {
		this.memberStaffInfoMap = memberStaffInfoMap;
	}

	@Override
	public Map<String, String> getMemberMetaDataMap() {
		return memberMetaDataMap;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setCustomizeManager(CustomizeManager customizeManager) {
		this.customizeManager = customizeManager;
	}
}
