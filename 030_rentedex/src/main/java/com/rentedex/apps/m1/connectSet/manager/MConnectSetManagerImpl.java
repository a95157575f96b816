/*
 * Maps the integer connection setting to and from the DAO record. A missing record reads as 0, and
 * writing 0 passes null to the DAO instead of a record.
 */
package com.rentedex.apps.m1.connectSet.manager;

import com.rentedex.apps.m1.connectSet.dao.MConnectSetDao;
import com.rentedex.apps.m1.connectSet.po.MConnectSet;

import java.util.Date;
import java.util.UUID;

public class MConnectSetManagerImpl  implements MConnectSetManager{

	private MConnectSetDao mConnectSetDao;

	public int getSet() {
		MConnectSet set = mConnectSetDao.getSet();
		if(set!=null){
			return set.getSet();
		}else{
			return 0;
		}
	}

	public void updateSet(int setType, Date updateDate) {
		if(setType == 0){
			mConnectSetDao.update(null);
		}else{
			MConnectSet set = new MConnectSet();
			// Every non-zero update builds a new record whose id is the low 64 bits of a random
			// UUID.
			set.setId(UUID.randomUUID().getLeastSignificantBits());
			set.setSet(setType);
			set.setUpdatedate(updateDate);
			mConnectSetDao.update(set);
		}
	}

	public MConnectSetDao getmConnectSetDao() {
		return mConnectSetDao;
	}

	public void setmConnectSetDao(MConnectSetDao mConnectSetDao) {
		this.mConnectSetDao = mConnectSetDao;
	}
	
	
}
