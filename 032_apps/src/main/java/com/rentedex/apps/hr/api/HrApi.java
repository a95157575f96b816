package com.rentedex.apps.hr.api;

import com.rentedex.apps.hr.bo.ContactInfoBO;
import com.rentedex.apps.hr.bo.StaffInfoBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * HR Api接口,用来提供给其他应用与HR系统交互
 *
 */
public interface HrApi {
  

  
  /**
   * 保存一个人力档案
   * @param staffInfo
   * @throws BusinessException
   */
   void createStaffInfo(StaffInfoBO staffInfo)throws BusinessException;
 
  /**
   * 更新一个人力档案
   * @param staffInfo
   * @throws BusinessException
   */
   void updateStaffInfo(StaffInfoBO staffInfo)throws BusinessException;
 
  /**
   * 根据人员id查询人力档案信息
   * @param memberId
   * @throws BusinessException
   */
   StaffInfoBO getStaffInfoByMemberId(Long memberId)throws BusinessException;
  
  
  /**
   * 保存一个人员通讯录
   * @param contactInfoBO
   * @throws BusinessException
   */
   void createContactInfo(ContactInfoBO contactInfoBO)throws BusinessException;
 
  /**
   * 更新一个人员通讯录
   * @param contactInfoBO
   * @throws BusinessException
   */
   void updateContactInfo(ContactInfoBO contactInfoBO)throws BusinessException;
 
  /**
   * 根据人员id查询人员通讯录
   * @param memberId
   * @throws BusinessException
   */
   ContactInfoBO getContactInfoByMemberId(Long memberId)throws BusinessException;
  
  /**
   * 查询所有联系人列表
   * @return contactMap key为memberId
   * @throws BusinessException
   */
   Map<Long,ContactInfoBO> findAllContactInfos()throws BusinessException;
   
}
