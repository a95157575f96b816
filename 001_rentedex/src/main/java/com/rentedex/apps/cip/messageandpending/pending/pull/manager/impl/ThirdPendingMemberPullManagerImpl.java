/*
 * Reconciles the stored pending items of one register and member with a freshly pulled list,
 * matched by task id. A null list changes nothing, an empty list deletes every stored item, and
 * when nothing is stored the whole list is saved. Otherwise, stored items whose task id is absent
 * from the pulled list are deleted, and pulled items with no stored match are saved. Matched items
 * stay as stored and are not updated.
 */
package com.rentedex.apps.cip.messageandpending.pending.pull.manager.impl;

import com.rentedex.apps.cip.dao.ThirdPendingDao;
import com.rentedex.apps.cip.messageandpending.pending.pull.manager.ThirdPendingMemberPullManager;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步待办
 */
public class ThirdPendingMemberPullManagerImpl implements ThirdPendingMemberPullManager {
	private ThirdPendingDao thirdPendingDao;
	
	/**
	 * 同步待办
	 * 1、先根据应用注册id和人员id查询平台已有的应用待办数
	 * 2、抓取结果为空时删除平台已有待办；平台不存在时，全部保存到平台
	 * 3、如果存在，与待办抓取的数据进行比较，有新增的待办新增，没有删除待办
	 */
	@Override
	public void transPendingPull(List<ThirdPendingPO> pendingList,Long registerId,Long memberId) throws BusinessException {
		if(pendingList==null){
			return;
		}
		int cuntentPendingCount = thirdPendingDao.findPendingCount(registerId, memberId);
		if(pendingList.size()==0&&cuntentPendingCount!=0){
			thirdPendingDao.deletePendingByRegisterAndMember(registerId, memberId);
		}
		if(pendingList.size()>0){
			if(cuntentPendingCount==0){
				thirdPendingDao.savePendings(pendingList);
			};
			if(cuntentPendingCount>0){
				List<ThirdPendingPO> addAllPending = new ArrayList<ThirdPendingPO>();//新增记录
				List<ThirdPendingPO> deleteAllPending = new ArrayList<ThirdPendingPO>();//删除记录
				// Collects each task id found in both lists. For stored A, B and pulled B, C it
				// ends as [B], so A is deleted, C is added and B is untouched.
				List<String> taskList = new UniqueList();
				List<ThirdPendingPO> countPendingPO = thirdPendingDao.findPendingsByRegisterIdAndReceiverId(registerId, memberId, null);
				for (ThirdPendingPO countPO : countPendingPO) {
					for(ThirdPendingPO thirdPO : pendingList){
						if(!taskList.contains(thirdPO.getTaskId())&&countPO.getTaskId().equals(thirdPO.getTaskId())){
							taskList.add(countPO.getTaskId());
						}
					}
					if(taskList.contains(countPO.getTaskId())){
						continue;
					}
					deleteAllPending.add(countPO);
				}
				for(ThirdPendingPO third:pendingList){
					if(taskList.contains(third.getTaskId())){
						continue;
					}
					addAllPending.add(third);
				}
				// Deletions run before saves. If the pulled list repeats a new task id, every copy
				// is saved.
				thirdPendingDao.deletePendings(deleteAllPending);
				thirdPendingDao.savePendings(addAllPending);
			}
		}
	  }
	
	public void setThirdPendingDao(ThirdPendingDao thirdPendingDao) {
		this.thirdPendingDao = thirdPendingDao;
	}

}
