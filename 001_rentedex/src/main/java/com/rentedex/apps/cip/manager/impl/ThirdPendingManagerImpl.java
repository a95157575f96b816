/*
 * Stores and maintains pending items that third-party systems register, each identified by a
 * registerId and a taskId, through ThirdPendingDao. When the "index" plugin is present, it also
 * keeps a search index in step with those items. The single and batch save-or-update paths first
 * look up a stored row by registerId and taskId. If none exists, they give the item an id and
 * timestamps, save it and index it. Otherwise they copy only state and subState onto the stored
 * row, update it, and drop it from the index when the state is 1. VO entry points convert to POs
 * and delegate here, queries mostly delegate straight to the DAO, and checkPendingAcl decides
 * visibility from a JSON login ACL.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.dao.ThirdPendingDao;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdPendingManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.messageandpending.util.PendingUtil;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdPendingManagerImpl implements ThirdPendingManager {


    private static Log log = LogFactory.getLog(ThirdPendingManagerImpl.class);
    private ThirdPendingDao    thirdPendingDao;
    /**
     * Used only when AppContext.hasPlugin("index") is true, so the index calls below are skipped
     * entirely without that plugin.
     */
    private IndexApi indexApi;
    private RegisterManager registerManager;
    private MessageOrPendingConfigManager messageOrPendingConfigManager;
    private OrgManager orgManager;

    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }

    public ThirdPendingDao getThirdPendingDao() {
        return thirdPendingDao;
    }

    public void setThirdPendingDao(ThirdPendingDao thirdPendingDao) {
        this.thirdPendingDao = thirdPendingDao;
    }

    @Override
    public boolean saveOrupdatePendingByTaskId(ThirdPendingPO pending) {
        // The lookup sits outside the try block, so a DAO failure here propagates to the caller
        // instead of producing a false return.
        List<ThirdPendingPO> pendings = this.thirdPendingDao.findPending(pending.getRegisterId(), pending.getTaskId());
        try {
            if (pendings.isEmpty()) {
                // The id is assigned before saving so the same id can be passed to the index right
                // after the save.
                pending.setIdIfNew();
                pending.setCreateDate(new Date());
                pending.setUpdateDate(new Date());
                this.thirdPendingDao.savePending(pending);

                //数据变更添加索引（待办）
                if(AppContext.hasPlugin("index")){
                    try {
                        indexApi.add(pending.getId(), ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
                    } catch (BusinessException e) {
                        log.error("从indexManager添加第三方待办检索项。",e);
                    }
                }
            } else {
                // Only state, subState and updateDate are copied from the incoming item; its
                // title, content, urls and other fields are ignored. When several rows match, only
                // the first one is changed.
                pendings.get(0).setState(pending.getState());
                pendings.get(0).setSubState(pending.getSubState());
                pendings.get(0).setUpdateDate(new Date());
                this.thirdPendingDao.updatePending(pendings.get(0));

                //数据变更修改索引（待办）
                if(pending.getState()==1&&AppContext.hasPlugin("index")){
                    try {
                        indexApi.delete(pendings.get(0).getId(), ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
                    } catch (BusinessException e) {
                        log.error("从indexManager删除第三方待办检索项。",e);
                    }
                }
            }
        } catch(Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    @Override
    public void savePending(ThirdPendingPO thirdPending) {
        // No id or updateDate is assigned here, so the row is saved and indexed with whatever id
        // the object already carries.
        thirdPending.setCreateDate(new Date());
        this.thirdPendingDao.savePending(thirdPending);

        //数据变更添加索引（待办）
        if(AppContext.hasPlugin("index")){
            try {
                indexApi.add(thirdPending.getId(), ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
            } catch (BusinessException e) {
                log.error("从indexManager添加第三方待办检索项。",e);
            }
        }
    }

    /**
     * The batch save goes straight to the DAO and touches no index entries, unlike savePending.
     */
    @Override
    public boolean savePendings(List<ThirdPendingPO> thirdPendings) {

        return this.thirdPendingDao.savePendings(thirdPendings);
    }

    @Override
    public void deletePending(ThirdPendingPO thirdPending) {
        // The row is deleted whatever its state, but its index entry is removed only when the
        // passed object has state 1; other index entries are left as they are.
        this.thirdPendingDao.deletePending(thirdPending);

        //数据变更删除索引（待办）
        if(thirdPending.getState()==1&&AppContext.hasPlugin("index")){
            try {
                indexApi.delete(thirdPending.getId(), ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
            } catch (BusinessException e) {
                log.error("从indexManager删除第三方待办检索项。",e);
            }
        }
    }

    @Override
    public void deletePendings(List<ThirdPendingPO> thirdPendings) {
        // Batch delete, like batch save, makes no index changes.
        this.thirdPendingDao.deletePendings(thirdPendings);
    }

    @Override
    public void updatePending(ThirdPendingPO thirdPending) {
        // updateDate is stamped here, so callers need not set it before updating.
        thirdPending.setUpdateDate(new Date());
        this.thirdPendingDao.updatePending(thirdPending);

        //数据变更删除索引（待办）
        if(thirdPending.getState()==1&&AppContext.hasPlugin("index")){
            try {
                indexApi.delete(thirdPending.getId(), ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
            } catch (BusinessException e) {
                log.error("从indexManager删除第三方待办检索项。",e);
            }
        }
    }

    @Override
    public boolean updatePendings(List<ThirdPendingPO> thirdPendings) {

        // Returns the DAO's success flag unchanged; no index work is done for these rows.
        return this.thirdPendingDao.updatePendings(thirdPendings);
    }

    @Override
    public FlipInfo findPendingsByRegisterIdAndReceiverId(Long registerId,
            Long receiverId, FlipInfo fi) {
        // The same FlipInfo is handed to the DAO for paging and then filled with the page data, so
        // the caller's object is returned, now holding the results.
        fi.setData(this.thirdPendingDao.findPendingsByRegisterIdAndReceiverId(registerId,receiverId,fi));
        return fi;
    }

    @Override
    public ThirdPendingPO findPending(Long registerId,String taskId) {
        List<ThirdPendingPO> pendings = this.thirdPendingDao.findPending(registerId, taskId);
        // Returns null when nothing matches and the first row when there are several, so callers
        // must null-check.
        if(pendings.isEmpty())return null;
        return pendings.get(0);
    }


    @Override
    public ThirdPendingVO findPendingVO(Long registerId, String taskId) {
        ThirdPendingPO po = this.findPending(registerId, taskId);
        if(po == null) return null;
        ThirdPendingVO vo = new ThirdPendingVO();
        vo.setAppParam(po.getAppParam());
        vo.setContent(po.getContent());
        vo.setContentType(po.getContentType());
        // The VO carries the creation date as text in "yyyy-MM-dd HH:mm:ss" form, which
        // savePendingsInf parses back with the same pattern.
        vo.setCreationDate(DateUtil.format(po.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
        vo.setH5url(po.getH5url());
        vo.setId(po.getId());
        vo.setSenderName(po.getSenderName());
        vo.setState(po.getState());
        vo.setTaskId(po.getTaskId());
        vo.setThirdReceiverId(po.getThirdReceiverId());
        vo.setThirdSenderId(po.getThirdSenderId());
        vo.setTitle(po.getTitle());
        vo.setUrl(po.getUrl());
        vo.setSubState(po.getSubState());
        vo.setClassify(po.getClassify());
        vo.setRegisterId(po.getRegisterId());
        return vo;
    }

    @Override
    public boolean savePendingsInf(List<ThirdPendingVO> thirdPendings) {
        // Every VO becomes a brand-new PO with a fresh id; no lookup by registerId and taskId is
        // made, so a row with the same key can be saved again.
        List<ThirdPendingPO> poList = new ArrayList<ThirdPendingPO>();
        for(ThirdPendingVO vo : thirdPendings) {
            ThirdPendingPO po = new ThirdPendingPO();
            po.setIdIfNew();
            po.setAppParam(vo.getAppParam());
            po.setContent(vo.getContent());
            po.setContentType(vo.getContentType());
            try {
                // An unparseable date string falls back to the current time and is logged, so one
                // bad date does not stop the batch. createDate and updateDate are not set on this
                // path.
                po.setCreationDate(DateUtil.parse(vo.getCreationDate(),"yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                po.setCreationDate(new Date());
                log.error(e.getMessage(),e);
            }
            po.setH5url(vo.getH5url());
            po.setSenderName(vo.getSenderName());
            po.setState(vo.getState());
            po.setTaskId(vo.getTaskId());
            po.setThirdReceiverId(vo.getThirdReceiverId());
            po.setThirdSenderId(vo.getThirdSenderId());
            po.setTitle(vo.getTitle());
            po.setUrl(vo.getUrl());
            po.setSubState(vo.getSubState());
            po.setClassify(vo.getClassify());
            po.setRegisterId(vo.getRegisterId());
            poList.add(po);
        }
        return this.savePendings(poList);
    }

    @Override
    public void updatePendingsInf(List<ThirdPendingVO> thirdPendingVO) {
    }

    @Override
    public boolean saveOrUpdatePendingsByTaskId(List<ThirdPendingPO> thirdPendings)  {
        // listLoop sorts the input into rows to insert and stored rows to update before any write
        // happens.
        List<ThirdPendingPO> addList = new ArrayList<ThirdPendingPO>();
        List<ThirdPendingPO> updateList = new ArrayList<ThirdPendingPO>();

        listLoop(thirdPendings,addList, updateList);

        // Both flags start true, so an empty add or update list counts as success.
        boolean b1 = true, b2 = true;
        if(!addList.isEmpty()) {
            b1 = this.savePendings(addList);

            //数据变更添加索引（待办）
            List<Long> list = new ArrayList<Long>();
            // Only new rows with state 0 are indexed; the id list may be empty and is still passed
            // to the index.
            for(ThirdPendingPO t : addList){
                if(t.getState()==0){
                    list.add(t.getId());
                }
            }

            if (AppContext.hasPlugin("index")) {
                try {
                    indexApi.add(list, ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
                } catch (BusinessException e) {
                    log.error("从indexManager删除第三方待办检索项。",e);
                }
            }
        }
        if(!updateList.isEmpty()) {

            b2 = this.updatePendings(updateList);

            //数据变更删除索引（待办）
            List<Long> list = new ArrayList<Long>();
            // Updated rows whose new state is 1 are dropped from the index; other states leave
            // their entries unchanged.
            for(ThirdPendingPO t : updateList){
                if(t.getState()==1){
                    list.add(t.getId());
                }
            }
            if(AppContext.hasPlugin("index")){
                try {
                    indexApi.delete(list, ApplicationCategoryEnum.ThirdPartyIntegration.getKey());
                } catch (BusinessException e) {
                    log.error("从indexManager删除第三方待办检索项。",e);
                }
            }
        }

        // True only when both the batch save and the batch update succeed; index errors never
        // affect the result.
        return b1 && b2;
    }

    /**
     * Runs one DAO lookup per element and checks stored rows only, not earlier elements of the
     * same input. For example, two inputs with registerId 5 and taskId "x" and no stored row both
     * land in addList. New items are changed in place with ids and dates, while for existing ones
     * the stored PO, not the input, goes into updateList.
     */
    public void listLoop(List<ThirdPendingPO> data,List<ThirdPendingPO> addList,List<ThirdPendingPO> updateList) {
        for(int i=0; i<data.size(); i++) {
            ThirdPendingPO pending = data.get(i);
            ThirdPendingPO p = this.findPending(pending.getRegisterId(), pending.getTaskId());
            if(p==null) {
                pending.setIdIfNew();
                pending.setCreateDate(new Date());
                pending.setUpdateDate(new Date());
                addList.add(pending);
            }else {
                p.setState(pending.getState());
                p.setSubState(pending.getSubState());
                p.setUpdateDate(new Date());
                updateList.add(p);
            }
        }
    }

    @Override
    public boolean saveOrUpdatePendingsInfoByTaskId(
            List<ThirdPendingVO> thirdPendings) throws BusinessException {
        List<ThirdPendingPO> poList = new ArrayList<ThirdPendingPO>();
        for (ThirdPendingVO vo : thirdPendings) {
            // Items that PendingUtil.changePending cannot convert come back as null and are
            // silently skipped, so the batch carries on with the rest.
            ThirdPendingPO pendingPO = PendingUtil.changePending(vo);
            if (null != pendingPO) {
                poList.add(pendingPO);
            }
        }
        return this.saveOrUpdatePendingsByTaskId(poList);
    }

    @Override
    public boolean saveOrupdatePendingInfByTaskId(ThirdPendingVO vo)
            throws BusinessException {
        ThirdPendingPO po = PendingUtil.changePending(vo);
        return this.saveOrupdatePendingByTaskId(po);
    }

    @Override
    public boolean updatePendingState(Long registerId, String taskId,
            int state, int subState) {

        // Updates state and subState directly by key through the DAO, without stamping updateDate
        // or touching the index.
        return this.thirdPendingDao.updatePendingState(registerId, taskId, state,subState);
    }

    @Override
    public void deleteAllpendingsByRegisterId(Long registerId) {
        // Removes only rows with state 0 for this registerId and leaves the others. The registerId
        // is bound as a query parameter; only the entity name is concatenated into the statement.
        DBAgent.bulkUpdate("delete from " + ThirdPendingPO.class.getSimpleName() + " where state=0 and registerId=?", new Object[] { registerId });
    }

    @Override
    public FlipInfo findPendingByConfition(String condition, Object value,
            FlipInfo fi) throws BusinessException {
        try {
            // Without a logged-in user no query runs and the caller's FlipInfo comes back
            // unchanged.
            User user = AppContext.getCurrentUser();
            if (user == null) {
                return fi;
            }
            return thirdPendingDao.findPendingByCondition(user.getId(), condition, value, fi);
        }catch(Exception e) {
            log.error("查询出错，请检查："+e.getMessage(),e);
            throw new BusinessException("查询出错，请检查："+e.getMessage());
        }
    }

    @Override
    public FlipInfo findPendingByConfition(Map<String, String> condition,
            FlipInfo fi) throws BusinessException {

        try {
            // Same rules as the single-condition variant, but the DAO receives a map of conditions
            // instead of one name and value.
            User user = AppContext.getCurrentUser();
            if (user == null) {
                return fi;
            }
            return thirdPendingDao.findPendingByCondition(user.getId(), condition, fi);
        }catch(Exception e) {
            log.error("查询出错，请检查："+e.getMessage(),e);
            throw new BusinessException("查询出错，请检查："+e.getMessage());
        }
    }

    @Override
    public ThirdPendingPO findById(Long id){

        return thirdPendingDao.findById(id);
    }

    @Override
    public List<Long> findIndexResumeIDList(Date beginDate, Date endDate,Integer firstRow, Integer pageSize) {
        return thirdPendingDao.findIndexResumeIDList(beginDate, endDate, firstRow, pageSize);
    }

    @Override
    public Integer findIndexResumeCount(Date beginDate, Date endDate) {
        return thirdPendingDao.findIndexResumeCount(beginDate, endDate);
    }

    @Override
    public Integer findPendingsCount(String registerId, Long receiverId)
            throws BusinessException {
        // Unlike the other count queries, the registerId is passed as a String here.
        return thirdPendingDao.findPendingsCount(registerId, receiverId);
    }

    @Override
    public int findHasPendingCount(Long registerId, Long memberId) {
        return thirdPendingDao.findHasPendingCount(registerId, memberId);
    }

    @Override
    public List<ThirdPendingPO> findHasPending(Long registerId, Long memberId,
            FlipInfo fi) {
        return thirdPendingDao.findHasPending(registerId, memberId, fi);
    }

    @Override
	public Boolean checkPendingAcl(String appCode, Long memberId) throws BusinessException {
		// An unknown app code, or a register without a config of type "1", falls through to false.
		RegisterPO register = registerManager.getRegisterIdByCode(appCode);
		if (null != register) {
			MessageOrPending messageOrPending = messageOrPendingConfigManager.getMessageOrPendingInfo(register.getId(), "1");
			if (null != messageOrPending) {
				String loginAcl = messageOrPending.getLoginAcl();
				// A blank login ACL means no restriction, so any member is allowed.
				if (StringUtils.isNotBlank(loginAcl)) {
					List<Long> aclList = new UniqueList<Long>();
					@SuppressWarnings("unchecked")
					Map<String, String> aclMap = JSONUtil.parseJSONString(loginAcl, Map.class);
			    	// selectPeopleValue holds comma-separated entries of the form type|id, and
			    	// only the part after the pipe is kept. For example, "a|12,b|34" gives the ids
			    	// 12 and 34, and NumberUtils.toLong turns a non-numeric id into 0.
			    	String peopleValue = aclMap.get("selectPeopleValue");
			    	String[] typeValue = peopleValue.split("[,]");
					for (String typeAndId:typeValue) {
						String[] ids = typeAndId.split("[|]");
						aclList.add(NumberUtils.toLong(ids[1]));
					}
					// CIPUtil.checkUserDomain makes the final decision from the member, the
					// collected ids and the org manager.
					return CIPUtil.checkUserDomain(orgManager, memberId, aclList, log);
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collaborators arrive only through these setters; checkPendingAcl needs registerManager,
	 * messageOrPendingConfigManager and orgManager to be set before it is called.
	 */
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setMessageOrPendingConfigManager(
			MessageOrPendingConfigManager messageOrPendingConfigManager) {
		this.messageOrPendingConfigManager = messageOrPendingConfigManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
