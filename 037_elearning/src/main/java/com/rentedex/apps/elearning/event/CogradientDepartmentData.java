/*
 * Mirrors department add, update and delete events into the e-learning sync, asynchronously and
 * only while synOrgManager.isStart() is true. Unlike accounts, departments are handled whether or
 * not Constants.isGroup is set. An update that makes the department invalid is routed straight
 * into deleteDepartment, an unchanged one is ignored, and any other change re-syncs the
 * department. Deletion clears the department's first ElearningAuth together with its details, then
 * removes the synced department.
 */
package com.rentedex.apps.elearning.event;

import com.rentedex.apps.elearning.dao.ElearningAuthDao;
import com.rentedex.apps.elearning.dao.ElearningAuthDetailDao;
import com.rentedex.apps.elearning.enums.LogsTypeEnum;
import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Description： 部门执行器
 */
public class CogradientDepartmentData {
	private static final Log log = LogFactory.getLog(CogradientDepartmentData.class);



	private SynOrgManager synOrgManager;
	private ElearningAuthDao authElearningDao;
	private  ElearningAuthDetailDao detailElearningDao;


	@ListenEvent(event = AddDepartmentEvent.class, async = true)
	public void createDepartment(AddDepartmentEvent event) throws BusinessException {
		if (!this.synOrgManager.isStart()) {
			return;
		}
		V3xOrgDepartment obj = event.getDept();
		// A department is skipped at creation if it is disabled, deleted, in status 0 or external.
		if (!obj.getEnabled()||obj.getIsDeleted()||obj.getStatus()==0||!obj.getIsInternal()) {
			//无效的
			return;
		}
		this.synOrgManager.saveOrUpdateSynDepartment(event.getDept());
	}

	@ListenEvent(event = UpdateDepartmentEvent.class, async = true)
	public void updateDepartment(UpdateDepartmentEvent event) throws BusinessException {
		if (!this.synOrgManager.isStart()) {
			return;
		}
		V3xOrgDepartment obj = event.getDept();
		V3xOrgDepartment old = event.getOldDept();
		// An update to an external department does nothing, not even a delete, so a department
		// that turns external keeps its existing sync entry.
		if (!obj.getIsInternal()) {
			return;
		}

		// deleteDepartment is called directly with the new snapshot, which is internal at this
		// point, so it passes that method's internal check.
		if (!obj.getEnabled()||obj.getIsDeleted()||obj.getStatus()==0) {
			//无效的执行删除操作
			DeleteDepartmentEvent del = new DeleteDepartmentEvent(event.getSource());
			del.setDept(obj);
			deleteDepartment(del);
			return;
		}
		//属性无变化不执行更新操作
		if (old.getName().equals(obj.getName()) && old.getSortId().equals(obj.getSortId())
				&& old.getSuperior().equals(obj.getSuperior()) && old.getEnabled().equals(obj.getEnabled())
				&& old.getIsDeleted().equals(obj.getIsDeleted())
				&& old.getStatus().equals(obj.getStatus()) ) {
			return;
		}
		this.synOrgManager.saveOrUpdateSynDepartment(obj);

	}
	@ListenEvent(event = DeleteDepartmentEvent.class, async = true)
	public void deleteDepartment(DeleteDepartmentEvent event) throws BusinessException {
		if (!this.synOrgManager.isStart()) {
			return;
		}
		V3xOrgDepartment obj= event.getDept();
		if(!obj.getIsInternal()){
			return;
		}
		// The lookup uses the ordinal of Department in ORGENT_TYPE to select department auths for
		// this object and account.
		Map params = new HashMap<String, Object>();
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		params.put("type", LogsTypeEnum.ORGENT_TYPE.Department.ordinal());
		List<ElearningAuth> list = authElearningDao.findAuths(params);
		if (CollectionUtils.isNotEmpty(list)) {
			// Only the first auth in the list is cleared, its details before the auth itself.
			Long authId = list.get(0).getId();
			Map delMap = new HashMap();
			delMap.put("authId", authId);
			detailElearningDao.deleteAuthDetail(delMap);
			authElearningDao.deleteAuth(authId);

		}
		// The synced department is removed even when no auth matched.
		this.synOrgManager.deletSynDeptment(obj);
	}


	public void setSynOrgManager(SynOrgManager synOrgManager) {
		this.synOrgManager = synOrgManager;
	}



	public void setDetailElearningDao(ElearningAuthDetailDao detailElearningDao) {
		this.detailElearningDao = detailElearningDao;
	}

	public void setAuthElearningDao(ElearningAuthDao authElearningDao) {
		this.authElearningDao = authElearningDao;
	}
}
