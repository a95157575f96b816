/*
 * Declares the organization manager's operations. They cover pruning mapping entries, managing
 * "filder" accounts, their department state and person membership, sync threads, and syncing corps
 * by account lists. Accessors expose the guid mapper, the record manager and the DAO.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.U8OrgDao;
import com.rentedex.apps.u8.pou8.U8OrgPerson;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;

import java.util.List;
import java.util.Map;

public interface U8OrgManager
{
  /**
   * Receives two maps keyed by Long local id with String values.
   */
  public abstract void delInvalidMapperInfo(Map<Long, String> mapA8NC, Map<Long, String> newMapA8NC)
    throws BusinessException;
  
  /**
   * The value type is nested in U8OrgManagerImpl, so this interface depends on that class.
   */
  public abstract Map<String, U8OrgManagerImpl.SynNewFilter> getFilderCacheMap();
  
  /**
   * Declares plain Exception, unlike most methods here, so callers must catch broadly.
   */
  public abstract String addFilderAccount(String accountName)
    throws Exception;
  
  /**
   * Also declares plain Exception and returns a String result.
   */
  public abstract String syncFilderState(String filderID, String operationMsg)
    throws Exception;
  
  public abstract String updateFilderDeptState(String deptNumber, String filderName, String operationMsg)
    throws BusinessException;
  
    //为调研对象分配NC同步数据权限
  	public abstract void saveFilderPerson(String filderName, String[] personNumber)
  	  throws BusinessException;
  
  	//人员列表与文件夹对象关联显示
  	public abstract List<U8OrgPerson> findFilderPerson(List<U8OrgPerson> allPerson, String findUserNumber)
  	  throws BusinessException;
  
  	//从文件夹中移除某个人员
  	public abstract  String deleteFilderPerson(String filderName, String personNumber)
  	  throws BusinessException;
  	  
  	public abstract void deleteFilder(String filderName)
  	  throws BusinessException;
  
  /**
   * Takes a list of local ids and an operation string.
   */
  public abstract void synThreadOperation(List<Long> a8LocalFilderIds, String operation)
    throws BusinessException;
  
  /**
   * Returns a String-to-String map for the given account ids and sync type.
   */
  public abstract Map<String, String> syncNcCorpsByA8Accounts(List<Long> accounts, String synType)
    throws BusinessException;
  
  public abstract GuidMapper getGuidMapper();
  
  public abstract U8OrgSynRecordManager getU8OrgRecordManager()
    throws BusinessException;
  
  public abstract U8OrgDao getU8dao()
    throws BusinessException;
  
  public abstract void transNCPersonByLoginName(String loginName)
    throws BusinessException;
  
  /**
   * Returns a flag without declaring any exception.
   */
  public abstract boolean isSyningHand();
}
