/*
 * Runs organization sync on one background thread. syncThreadOperation sets the isSyningHand flag
 * and starts a SyncOperationThread, whose run calls doSync, and doSync clears the flag in its
 * finally block. doSync loads the guid mappings of the account set and then of the department set,
 * and passes each map to processSync. For each mapped unit, processSync reads the unit's type
 * memo, communication memo and last timestamp record from OrgSyncRecordManager, fills an
 * OrgSyncDataSource, runs the entity actions the type memo names, and then writes the timestamp.
 * When SyncOpType is 1, the run is limited to the given accounts and ends with a success or
 * failure system message.
 */
package com.rentedex.apps.orgsync.mamger;

import com.rentedex.apps.orgsync.action.OrgSyncAction;
import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.util.OrgEntityEnum;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgSyncManagerImpl implements OrgSyncManager {
	private static Log log = LogFactory.getLog(OrgSyncManagerImpl.class);
	private UserMessageManager userMessageManager;
	/**
	 * Set only inside synchronized syncThreadOperation and cleared in doSync's finally block; it
	 * is volatile so callers of isSyningHand see the reset made by the worker thread.
	 */
	private volatile boolean isSyningHand;
	private GuidMapper guidMapper;
	/**
	 * Each action runs against the filled OrgSyncDataSource in processSync, and the unit's type
	 * memo decides which ones run.
	 */
	private OrgSyncAction orgSyncDeptAction;
	private OrgSyncAction orgSyncOrgAction;
	private OrgSyncAction orgSyncPostAction;
	private OrgSyncAction orgSyncLevelAction;
	private OrgSyncAction orgSyncPsnAction;
	/**
	 * Supplies the per-unit type memo, communication memo and timestamp record that processSync
	 * reads and writes.
	 */
	private OrgSyncRecordManager orgSyncRecordManager;
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
	public void setOrgSyncRecordManager(OrgSyncRecordManager orgSyncRecordManager) {
		this.orgSyncRecordManager = orgSyncRecordManager;
	}

	public boolean isSyningHand() {
		return isSyningHand;
	}
	public void setSyningHand(boolean isSyningHand) {
		this.isSyningHand = isSyningHand;
	}
	
	public void setOrgSyncDeptAction(OrgSyncAction orgSyncDeptAction) {
		this.orgSyncDeptAction = orgSyncDeptAction;
	}
	
	public void setOrgSyncOrgAction(OrgSyncAction orgSyncOrgAction) {
		this.orgSyncOrgAction = orgSyncOrgAction;
	}

	public void setOrgSyncPostAction(OrgSyncAction orgSyncPostAction) {
		this.orgSyncPostAction = orgSyncPostAction;
	}

	public void setOrgSyncLevelAction(OrgSyncAction orgSyncLevelAction) {
		this.orgSyncLevelAction = orgSyncLevelAction;
	}

	public void setOrgSyncPsnAction(OrgSyncAction orgSyncPsnAction) {
		this.orgSyncPsnAction = orgSyncPsnAction;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * Empty; neither doSync nor syncThreadOperation depends on it being called first.
	 */
	public void iniSync() {
	}
	
	/**
	 * Walks each guid-to-local-id entry of accAll, keeps only ids found in accounts when
	 * SyncOpType is 1, and for each kept unit runs the matching actions and stamps the run time.
	 * An exception from a record lookup, retrieveData or an action stops the loop, so later units
	 * stay unsynced and keep their old timestamps.
	 */
	public void processSync(int SyncOpType,List<Long> accounts,String dataStr,String AllINC, String mapperType,Map<String, Long> accAll) throws BusinessException{
		for(Map.Entry<String, Long> map:accAll.entrySet()){
			 // 类型为1时只同步选中的单位
             if (SyncOpType == 1){
                 // Linear scan by long value: with accounts [10, 20], an entry whose local id is
                 // 20 is kept and one with 30 is skipped; accounts must be non-null for type 1.
                 boolean hav=false;
                 for (Long accId : accounts){
                      if (accId.longValue()==map.getValue().longValue()){
                           hav=true;
                            break;
                      }
                 }
                 if (!hav)
                     continue;
             }
             // Both records are dereferenced right away, so each unit in the map needs an
             // ORG_SYNC_TYPE record and an org_sync_communication record; a null one throws and
             // ends the run.
             OrgSyncRecord typeRecord=orgSyncRecordManager.getAccountMapperInfo(	map.getValue(), map.getKey());
 			 OrgSyncRecord commRecord=orgSyncRecordManager.getAccountMapperCommunicationInfo( map.getValue(), map.getKey());
 			 String mom=typeRecord.getMemo();
 			 String comm=commRecord.getMemo();
             // Type-2 timestamp record for this unit; a null result selects the insert branch at
             // the end of the loop.
             OrgSyncRecord orgSyncRecord=orgSyncRecordManager.getTimeStampInfo(map.getValue(),map.getKey(),2);
             
 			 // Every field is set before retrieveData, so the fetch uses this unit, this mapper
 			 // set and the previous timestamp.
 			 OrgSyncDataSource orgSyncDataSource=OrgSyncUtil.getOrgSyncDataSource();
 			 orgSyncDataSource.setPk_Org(map.getKey());
 			 orgSyncDataSource.setRootId(map.getValue());
 			 orgSyncDataSource.setMappingType(mapperType);
 			 orgSyncDataSource.setSyncOptType(SyncOpType);
 			 orgSyncDataSource.setDataStr(dataStr);
 			 orgSyncDataSource.setMom(mom);
 			 orgSyncDataSource.setComm(comm);
 			 orgSyncDataSource.setAllINC(AllINC);
 			 orgSyncDataSource.setOrgSyncRecord(orgSyncRecord);
 			 orgSyncDataSource.retrieveData();
 			 
 			 // The org action runs only for this one fixed root id, only while the account mapper
 			 // set is processed, and always before the other actions.
 			 long org_root_id_find=-1730833917365171641L;
	            if (map.getValue().longValue()==org_root_id_find && mapperType.equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)){
	            	 orgSyncOrgAction.execute(orgSyncDataSource);
	            }
	            
 			 // Substring tests on the type memo pick the actions: a memo of
 			 // "department.code,people.name" runs the department and people actions and skips post
 			 // and level. The order is fixed: department, post, level, people.
 			 if (mom.indexOf(OrgEntityEnum.department.name()+".")>-1){
 				orgSyncDeptAction.execute(orgSyncDataSource);
 			 }
 			 
 			if (mom.indexOf(OrgEntityEnum.post.name()+".")>-1){
				orgSyncPostAction.execute(orgSyncDataSource);
			 }
 			 
 			if (mom.indexOf(OrgEntityEnum.level.name()+".")>-1){
 				orgSyncLevelAction.execute(orgSyncDataSource);
 			 }
 			if (mom.indexOf(OrgEntityEnum.people.name()+".")>-1){
 				orgSyncPsnAction.execute(orgSyncDataSource);
 			 }
 			// The timestamp is written only after every chosen action for this unit has succeeded:
 			// either a new type-2 record at the current time, or the existing record's date moved
 			// to now.
 			if (orgSyncRecord==null){
 				orgSyncRecord=new OrgSyncRecord();
 				orgSyncRecord.setIdIfNew();
				orgSyncRecord.setMapGuid(map.getKey());
				orgSyncRecord.setMapLocalId(map.getValue());
				orgSyncRecord.setMapType("SAP_SYNCH_TIMESTAMP");
				orgSyncRecord.setSynType(2);
				orgSyncRecordManager.saveRecord(orgSyncRecord, new Date());
 			} else {
 				orgSyncRecord.setDt(new Date());
 				orgSyncRecordManager.updateRecord(orgSyncRecord);
 			}
		}
	}
	/**
	 * 执行同步
	 * SyncOpType 为1时只同步 accounts 中的单位，并发送结果消息
	 * dataStr 需要同步的数据
	 */
	public void doSync(int SyncOpType,List<Long> accounts,String dataStr,String AllINC) {
		// Built before the try so the success and failure messages both go to the same fixed
		// receiver id.
		Collection<Long>	receivers = new ArrayList<Long>();
	    receivers.add(5725175934914479521L);
		Collection<MessageReceiver> res1 = MessageReceiver.get(null, receivers);
		try {
			//单位
			Map<String, Long> accAll= guidMapper.getAllGuid(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
			// Accounts are processed before departments, so a failure in the account pass skips
			// the department pass.
			processSync(SyncOpType,accounts,dataStr,AllINC,OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET,accAll);
			
			//部门
			Map<String, Long> deptAll= guidMapper.getAllGuid(OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET);
			processSync(SyncOpType,accounts,dataStr,AllINC,OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET,deptAll);
			// Only a type-1 run reports its result, and only after both passes finish.
			if (1==SyncOpType)
				userMessageManager.sendSystemMessage(MessageContent.get(ResourceUtil.getString("orgsync.org.sync.syncsuccess"), new Object[0]), 38, 
						5725175934914479521L, new Date(), res1, new Object[0]);
		} catch (Exception e) {
			// Failures are logged and, for type 1, reported; nothing is rethrown out of the worker
			// thread.
			log.error("org sync failed", e);
			// An exception while sending the failure message is caught here so it does not
			// propagate out of the catch block.
			try {
				if (1==SyncOpType)
					userMessageManager.sendSystemMessage(MessageContent.get(ResourceUtil.getString("orgsync.org.sync.syncfail"), new Object[0]), 38, 
							5725175934914479521L, new Date(), res1, new Object[0]);
			}catch (Exception ex){}
		}finally {
			// Releases the flag set by syncThreadOperation on both success and failure, so the
			// next request can start.
			setSyningHand(false);
		}
	}


	/**
	 * Carries the request parameters into the new thread; all four setters are called before
	 * start, and run passes their values to doSync.
	 */
	private class SyncOperationThread extends Thread{
		private int SyncOpType ;
		private List<Long> accounts;
		private String dataStr;
		private String ALLINC;
		
		public void setALLINC(String aLLINC) {
			ALLINC = aLLINC;
		}

		public void setSyncOpType(int syncOpType) {
			SyncOpType = syncOpType;
		}

		public void setAccounts(List<Long> accounts) {
			this.accounts = accounts;
		}

		public void setDataStr(String dataStr) {
			this.dataStr = dataStr;
		}

		public void run() {
			doSync(SyncOpType,accounts,dataStr,ALLINC);
		}	
	}

	/**
	 * synchronized makes the flag check and set atomic, so of two concurrent calls only one starts
	 * a thread. A call made while a sync is running returns at once and is not queued.
	 */
	public synchronized void syncThreadOperation(int SyncOpType,List<Long> accounts,String dataStr,String AllINC) {
		//有线程在执行,直接返回
		if(isSyningHand()){
			return ;
		}
		setSyningHand(true);
		try{
			SyncOperationThread t = new SyncOperationThread();
			t.setAccounts(accounts);
			t.setDataStr(dataStr);
			t.setSyncOpType(SyncOpType);
			t.setALLINC(AllINC);
			t.start();
		}catch (Exception e) {
			// If the thread cannot be created or started, the flag is released here, because
			// doSync never runs to clear it.
			setSyningHand(false);
		}
	}
}
