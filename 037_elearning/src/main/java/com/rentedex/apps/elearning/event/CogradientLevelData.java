/*
 * Mirrors job-level add, update and delete events into the e-learning sync, asynchronously and
 * only while synOrgManager.isStart() is true. In group mode, levels whose orgAccountId equals
 * GROUP are skipped by all three handlers. Levels carry no internal flag, so only enabled,
 * isDeleted and status decide validity. An update that turns a level invalid goes straight into
 * deleteLevel, and an update that changes none of the compared fields is ignored. Deletion removes
 * the first matching ElearningAuth with its details, then the synced level.
 */
package com.rentedex.apps.elearning.event;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.dao.ElearningAuthDao;
import com.rentedex.apps.elearning.dao.ElearningAuthDetailDao;
import com.rentedex.apps.elearning.enums.LogsTypeEnum;
import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

	/**
	 * <p>
	 * Description：职务执行器
     */
public class CogradientLevelData {
    private static final Log log = LogFactory.getLog(CogradientLevelData.class);

    private SynOrgManager synOrgManager;
    private ElearningAuthDao authElearningDao;
    private  ElearningAuthDetailDao detailElearningDao;

    @ListenEvent(event = AddLevelEvent.class, async = true)
    public void createLevel(AddLevelEvent event) throws BusinessException {
        if (!this.synOrgManager.isStart()) {
            return;
        }
        V3xOrgLevel obj = event.getLevel();
        // The level counts as invalid if it is disabled, deleted or in status 0, and it is not
        // created in the sync.
        if (!obj.getEnabled()||obj.getIsDeleted()||obj.getStatus()==0) {
            //无效的
            return;
        }
        // Group-level levels are never synced in group mode. Outside group mode this check never
        // skips.
        if (Constants.isGroup && Constants.GROUP.equals(obj.getOrgAccountId())) {
            return;
        }
        this.synOrgManager.saveOrUpdateSynLevel(event.getLevel());
    }

    @ListenEvent(event = UpdateLevelEvent.class, async = true)
    public void updateLevel(UpdateLevelEvent event) throws BusinessException {
        if (!this.synOrgManager.isStart()) {
            return;
        }
        // The group check runs before the validity test, so an invalid group-level level does not
        // trigger a delete.
        if(Constants.isGroup&&Constants.GROUP.equals(event.getLevel().getOrgAccountId())){
            return;
        }
        V3xOrgLevel obj = event.getLevel();
        V3xOrgLevel old = event.getOldLevel();
        if (!obj.getEnabled()||obj.getIsDeleted()||obj.getStatus()==0) {
            //无效的执行删除操作
            DeleteLevelEvent del = new DeleteLevelEvent(event.getSource());
            // The new snapshot is passed on. deleteLevel repeats the isStart and group checks,
            // then finds the auth by this level's id and account.
            del.setLevel(obj);
            deleteLevel(del);
            return;
        }

        //属性无变化不执行更新操作
        if (old.getName().equals(obj.getName()) && old.getSortId().equals(obj.getSortId())
                && old.getEnabled().equals(obj.getEnabled())
                && old.getIsDeleted().equals(obj.getIsDeleted())
                && old.getStatus().equals(obj.getStatus())) {
            return;
        }
        if (Constants.isGroup && Constants.GROUP.equals(obj.getOrgAccountId())) {
            return;
        }
        this.synOrgManager.saveOrUpdateSynLevel(obj);

    }

    @ListenEvent(event = DeleteLevelEvent.class, async = true)
    public void deleteLevel(DeleteLevelEvent event) throws BusinessException {
        if (!this.synOrgManager.isStart()) {
            return;
        }
        // This check comes before any lookup, so group-level levels keep any auth and sync rows
        // they have.
        if (Constants.isGroup && Constants.GROUP.equals(event.getLevel().getOrgAccountId())) {
            return;
        }
        V3xOrgLevel obj = event.getLevel();
        Map params = new HashMap<String, Object>();
        params.put("objId", obj.getId());
        params.put("accountId", obj.getOrgAccountId());
        // Level auths are looked up by the ordinal of Level in ORGENT_TYPE, together with the
        // level id and account id.
        params.put("type", LogsTypeEnum.ORGENT_TYPE.Level.ordinal());
        List<ElearningAuth> list =authElearningDao.findAuths(params);
        if (CollectionUtils.isNotEmpty(list)) {
            // Only the first result is removed. Detail rows are cleared by authId before the auth
            // row itself is deleted.
            Long authId=list.get(0).getId();
            Map delMap = new HashMap();
            delMap.put("authId", authId);
            detailElearningDao.deleteAuthDetail(delMap);
            authElearningDao.deleteAuth(authId);

        }
        // Always runs once the group check passes, whether or not an auth was found.
        this.synOrgManager.deletSynLevel(obj);
    }


    public void setSynOrgManager(SynOrgManager synOrgManager) {
        this.synOrgManager = synOrgManager;
    }

    public void setAuthElearningDao(ElearningAuthDao authElearningDao) {
        this.authElearningDao = authElearningDao;
    }

    public void setDetailElearningDao(ElearningAuthDetailDao detailElearningDao) {
        this.detailElearningDao = detailElearningDao;
    }
}
