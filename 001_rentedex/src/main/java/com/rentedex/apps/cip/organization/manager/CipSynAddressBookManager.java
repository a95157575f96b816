package com.rentedex.apps.cip.organization.manager;

import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;
import java.util.Map;

/**
 * 通用的GOVorg组织信息同步中间表格式，通讯组人员同步服务接口
 * 线程安全：多线程调用多个方法的时候，需要额外对该服务加锁
 * */
public interface CipSynAddressBookManager {
	/**
	 * 返回通讯录同步配置中间表字段与系统的元数据字段之间的映射（以Map形式保存系统的元数据字段）
	 * <key,value>
	 * key为ctp_addresslist的字段(或者与name相同的属性方法，可以是旧的非元数据字段)
	 * value为cip_org_synmaplist中的字段
	 * @return 字段映射
	 */
	Map<String, String> getMemberMetaDataMap();
	
	/**
	 * 对人员侧的同步---同步通讯录中的成员。
	 * @param nameToInnerMemberMap 内部人员与其第三方人员基础信息的对应关系
	 * @param outerMemberIds 外部人员的id列表
	 * @param listERPPersonSecPostExId 人员二次职务的第三方id列表
	 * @param accountId 单位的id
	 * @param syncUserId 同步人id
	 * @throws BusinessException 异常抛出
	 */
	void savePersonAddressBook(Map<V3xOrgMember,ERPOrgPersonBase> nameToInnerMemberMap,
			Map<String,Long> outerMemberIds,List<String> listERPPersonSecPostExId,String accountId,Long syncUserId)
					throws BusinessException;

	
}
