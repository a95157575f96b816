package com.rentedex.apps.ntp.manager;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.po.OrgSynParameter;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Syncs NC corps and departments into A8 accounts and departments, then handles group posts,
 * departments waiting to be stopped, and cross-account concurrent posts.
 */
public class NCOrgManagerImpl implements NCOrgManager, Serializable {
    private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);
    private GuidMapper guidMapper;
    private OrgManager orgManager;
    private OrganizationServices organizationServices;
    private MultiValueMap multiConcurrentPostMap = new MultiValueMap();
    private String pkGroup = null;
    private List<V3xOrgAccount> allValidAccounts = null;
    private OrgManagerDirect orgManagerDirect;

    SynNCCorpToA8EntityFactory synFactory = new SynNCCorpToA8EntityFactory();

	private List<String> isAbortList;

    private interface SynNCCorpToA8Entity {

		public void begin() throws BusinessException;

		public void syn() throws BusinessException;

		public void ok() throws BusinessException;
	}
    
    /**
     * Runs one entity type, account or department. Corps missing from corpMap, sealed corps, and
     * deleted or missing A8 entities are skipped, and the sealed and deleted ones get a tip.
     */
    private void synEntity(MultiValueMap ncMultiAccount, String type, String dataStr, List<Long> accounts, Map<String,String> tipMap, Map<String, ERPOrgCorp> corpMap) throws BusinessException {
        List<Long> tempAccounts = accounts;
        accounts = findSynEntity(type, tempAccounts);

        boolean isAuto = false;
        if (NcUtil.getNCCorpMapA8DepartmentType().equals(type)) {
            // Auto mode applies only to the department pass, and only when the caller gave no
            // accounts.
            isAuto = CollectionUtils.isEmpty(tempAccounts);
        }

        List<OrgSynParameter> synPara = NcUtil.createOrgSynParameters(this, accounts, type, dataStr, isAuto);
        if (NcUtil.getNCCorpMapA8DepartmentType().equals(type)) {
            boolean syncSecondPost = ERPOrgEntity.syncSecondPost;
            if (!CollectionUtils.isEmpty(synPara) && syncSecondPost) {
                ncMultiAccount = new MultiValueMap();
            }
        }

        for (OrgSynParameter orgSynParameter : synPara) {
            ERPOrgCorp corp = corpMap.get(orgSynParameter.getGuid());
            if (corp == null) {
                continue;
            }

            if (!corp.isEnable()) {
                log.info("此nc单位已经被封存，不再同步；" + corp.getUnitname());
                // Only the first tip per corp is kept.
                if (tipMap.get(corp.getPkCorp()) == null)
                    tipMap.put(corp.getPkCorp(), "  " + corp.getUnitname() + "已经被封存,不再同步");
                continue;
            }

            V3xOrgEntity voa = null;
            if (NcUtil.getNCCorpMapA8DepartmentType().equals(type)) {
                voa = this.orgManager.getDepartmentById(orgSynParameter.getLocalId());
                if (voa != null && voa.getIsDeleted()) {
                    log.info("此协同部门已经被删除，不再同步；" + voa.getName());
                    tipMap.put(Long.toString(voa.getId()), "  " + voa.getName() + "此协同部门已经被删除，不再同步");
                    continue;
                }
            } else {
                voa = this.orgManager.getAccountById(orgSynParameter.getLocalId());
                if (voa != null && voa.getIsDeleted()) {
                    log.info("此协同单位已经被删除，不再同步；" + voa.getName());
                    tipMap.put(Long.toString(voa.getId()), "  " + voa.getName() + "此协同单位已经被删除，不再同步");
                    continue;
                }
            }
            if (voa == null) {
                continue;
            }
            // The check keeps each NC corp key at most once per A8 account id.
            if (ncMultiAccount != null && !ncMultiAccount.containsValue(voa.getOrgAccountId(), corp.getPkCorp())) {
                ncMultiAccount.put(voa.getOrgAccountId(), corp.getPkCorp());
            }
            if (Strings.isBlank(pkGroup)) {
                pkGroup = corp.getPkGroup();
            }

            beginSyn(synFactory, corpMap, orgSynParameter, voa);
        }
    }

    @Override
    public Map<String,String> syncNcCorpsByA8Accounts(List<Long> accounts, String dataStr) throws BusinessException {
        Map<String, String> tipMap = new HashMap<String, String>();
        MultiValueMap ncMultiAccount=null;
        // Stale department mappings are dropped before syncing, so the department pass does not
        // resolve to departments NC no longer has.
        doCatchIsDeleteDeptByNC();

        isAbortList = ERPBaseBean.getERPDao().findAllStopJob();
        if (isAbortList != null) {
            log.info("加载封存岗位:" + isAbortList.size());
        }

        Map<String, ERPOrgCorp> corpMap = NcUtil.toCorpMap(ERPBaseBean.getERPDao().findAllCorp(null), true, "display");
        // Accounts are synced before departments.
        String[] type = { NcUtil.getNCCorpMapA8AccountType(), NcUtil.getNCCorpMapA8DepartmentType() };
        this.readFilderAccount();
        // 兼职信息
        this.multiConcurrentPostMap.clear();
        // The group key is reset here and then set from the first enabled corp with a non-blank
        // group key. The group-edition post sync below looks up the group by this key.
        pkGroup = null;
        for (String entityString : type) {
            synEntity(ncMultiAccount, entityString, dataStr, accounts, tipMap, corpMap);
        }
        boolean syncSecondPost = ERPOrgEntity.syncSecondPost;
        processA8detptoNCUnit(ncMultiAccount, syncSecondPost);

        if (isAbortList != null) {
            isAbortList.clear();
        }
        // 执行同步岗位等数据操作
        if ((Boolean) SysFlag.sys_isGroupVer.getFlag()) {
            allValidAccounts = getAllValidAccountList();
            SynNCCorpToA8Entity entityFactory = this.synFactory.createSynNcCorpToA8Entity(
                ERPBaseBean.getERPDao().findGroupPK(pkGroup), this.orgManager.getAccountById(OrgConstants.GROUPID), "2000-01-01 00:00:00",
                    NCOrgEntityEnum.post);
            entityFactory.begin();
            entityFactory.syn();
        }
        updateStopDepartments();
        commitOverAccountConcurrentPost();

        return tipMap;
    }
     
    
    /***
     * 移除NC中已不存在的部门的映射记录
     */
    private void doCatchIsDeleteDeptByNC() throws BusinessException{
    	List<ERPOrgDeptdoc> deptList=ERPBaseBean.getERPDao().getAllDeptByGroup();
    	if(deptList!=null){
    		Map<String, ERPOrgDeptdoc> deptNCMap=new HashMap<String, ERPOrgDeptdoc>();
    		for(ERPOrgDeptdoc dep:deptList){
    			deptNCMap.put(dep.getPkDeptdoc(), dep);
    		}
    		
    		Map<String, Long> depMap=guidMapper.getAllGuid("com.rentedex.v3x.organization.domain.V3xOrgDepartment");
    		// Every department mapping whose guid is not among NC's departments is removed. An
    		// empty NC list therefore removes all department mappings, while a null list removes
    		// none.
    		for(Map.Entry<String, Long> entry:depMap.entrySet()){
    			if(deptNCMap.get(entry.getKey())==null){
    				guidMapper.removeByLocalIdAndGuid(entry.getValue(), entry.getKey());
    			}
    		}
    	}
    }
    

    /**
     * 自动处理申请停用部门数据 
     */
    protected void updateStopDepartments() {

        try {
            List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
            if (CollectionUtils.isEmpty(accounts)) {
                return;
            }

            for (V3xOrgAccount account : accounts) {
                if (account.getIsGroup()) {
                    continue;
                }
                if (!account.isValid()) {
                    continue;
                }
                List<V3xOrgDepartment> departments = orgManager.getAllDepartments(account.getId());
                if (CollectionUtils.isEmpty(departments)) {
                    continue;
                }

                // Descending path order puts each child before its parent, since a child's path
                // extends the parent's. For example, "00010002" sorts ahead of "0001", so
                // sub-departments are handled before the department that holds them.
                Collections.sort(departments, new Comparator<V3xOrgDepartment>() {

                    @Override
                    public int compare(V3xOrgDepartment arg0, V3xOrgDepartment arg1) {
                        return arg1.getPath().compareTo(arg0.getPath());
                    }
                });

                for (V3xOrgDepartment department : departments) {
                    // Each department has its own try block, so one failure is logged and the
                    // remaining departments are still processed.
                    try {
                        if (!department.isValid()) {
                            continue;
                        }
                        if (department.getStatus() != OrgConstants.ORGENT_STATUS.DISABLED.ordinal()) {
                            continue;
                        }
                        List<V3xOrgMember> members = orgManager.getAllMembersByDepartmentBO(department.getId());
                        // A department that still has members keeps its DISABLED status and is
                        // checked again on the next run.
                        if (CollectionUtils.isNotEmpty(members)) {
                            log.info("申请停用部门：" + department.getName() + " " + department.getCode() + "里面有人员，不做停用！");
                            continue;
                        }
                        department.setEnabled(false);
                        // The department is switched off and its status goes back from DISABLED to
                        // NORMAL, so the stop request counts as handled.
                        department.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
                        log.info("申请停用部门：" + department.getName() + " " + department.getCode() + "里面没有人员，自动停用！");

                        organizationServices.updateDepartment(department);
                    } catch (Exception e) {
                        NCOrgManagerImpl.log.error("自动处理申请停用部门异常：" + e.getLocalizedMessage(), e);
                    }
                }

            }

        } catch (Exception e) {
            NCOrgManagerImpl.log.error("自动处理申请停用部门异常：" + e.getLocalizedMessage(), e);
        }
    }
    
    /**
     * Builds the account list used by the group post sync.
     */
    private List<V3xOrgAccount> getAllValidAccountList() throws BusinessException {
        List<V3xOrgAccount> accountList = new ArrayList<V3xOrgAccount>();
        List<V3xOrgAccount> list = this.orgManager.getAllAccounts();

        for (V3xOrgAccount account : list) {
            // An account is kept only if it is not the group, not deleted and enabled, has a guid
            // mapping, and maps to an enabled NC corp.
            if (!account.isGroup() && !account.getIsDeleted() && account.getEnabled()) {
                String guid = guidMapper.getGuid(account.getId(), "com.rentedex.v3x.organization.domain.V3xOrgAccount");
                if (Strings.isBlank(guid)) {
                    continue;
                }
                ERPOrgCorp erpOrgUnit = ERPBaseBean.getERPDao().findCorpPK(guid);
                if (erpOrgUnit != null && erpOrgUnit.isEnable()) {
                    accountList.add(account);
                }
            }
        }
        return accountList;
    }

    private void processA8detptoNCUnit(MultiValueMap ncMultiAccount, boolean syncSecondPost) throws BusinessException {
        if (syncSecondPost) {
            if (ncMultiAccount == null)
                return;
            MemberUpdater updater = new MemberUpdater();
            Set set = ncMultiAccount.keySet();
            for (Object object : set) {
                new ArrayList<>(ncMultiAccount.getCollection(object));
            }
            updater.commit();
        }
    }

    private void beginSyn(SynNCCorpToA8EntityFactory synFactory, Map<String, ERPOrgCorp> corpMap, OrgSynParameter orgSynParameter, V3xOrgEntity voa) throws BusinessException {
        ERPOrgCorp corp = corpMap.get(orgSynParameter.getGuid());
        if (corp == null) {
            return;
        }
        SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(corp, voa, orgSynParameter.getDate(), orgSynParameter.getEntityEnum());

        try {
            doSyncNCCorpToA8Entity(entityFactory);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // A BusinessException is rethrown as is. Any other exception is wrapped, keeping only
            // its message; the stack trace appears only in the log line above.
            if (e instanceof BusinessException) {
                throw (BusinessException) e;
            }
            throw new BusinessException(e.getMessage());
        }
        log.info(orgSynParameter.getGuid()+" "+orgSynParameter.getLocalId()+" "+orgSynParameter.getEntityEnum()+" "+orgSynParameter.getDate());
    }

    /**
     * Applies the collected concurrent posts member by member. Invalid members are skipped.
     */
    private void commitOverAccountConcurrentPost() throws BusinessException {
        if (multiConcurrentPostMap.size() == 0) {
            return;
        }

        for (Object key : multiConcurrentPostMap.keySet()) {
            // Keys are member ids and are parsed through toString, so both Long and String keys
            // work.
            Long memberId = Long.parseLong(key.toString());
            V3xOrgMember member = this.orgManager.getMemberById(memberId);
            if (!member.getIsValid()) {
                continue;
            }
            List<ERPOrgConcurrentPost> secondPostList = new ArrayList<ERPOrgConcurrentPost>(this.multiConcurrentPostMap.getCollection(key));
            for (ERPOrgConcurrentPost concurrentPost : secondPostList) {
                log.info("兼职：" + member.getName() + "  " + member.getCode() + "  " + concurrentPost.getPk_psndoc_sub());
                List<Long> relationIds = guidMapper.getLocalIds(concurrentPost.getPk_psndoc_sub(), "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
                // 结束兼职
                boolean isFinish = false;
                // A post counts as finished when its end date is before now or its end flag is
                // "Y". Existing mapped relations are then deleted and the post is skipped. If no
                // mapping exists, the finished state is carried into the lookup by department and
                // post further down. An unparsable end date leaves the post unfinished.
                if (StringUtils.isNotBlank(concurrentPost.getEndDate()) || "Y".equalsIgnoreCase(concurrentPost.getBendflag())) {
                    try {
                        if (DateUtil.parse(concurrentPost.getEndDate()).before(new Date(System.currentTimeMillis())) || "Y".equalsIgnoreCase(concurrentPost.getBendflag())) {
                            log.info(" 已经结束兼职");
                            isFinish = true;
                            if (CollectionUtils.isNotEmpty(relationIds)) {
                                for (Long id : relationIds) {
                                    orgManagerDirect.deleteRelationById(id);
                                    log.info(" 删除兼职");
                                }
                                continue;
                            }
                        }
                    } catch (ParseException e) {
                    }
                }

                Long concurrentAcountId = null;
                Long concurrentDeptId = null;
                Long concurrentPostId = null;
                concurrentAcountId = NcUtil.getAccountId(guidMapper, orgManager, concurrentPost.getPkCorp());
                concurrentDeptId = NcUtil.getDepIdFromIdList(guidMapper, orgManager, guidMapper.getLocalIds(concurrentPost.getPkDeptdoc(),
                        "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), concurrentAcountId, null, null, -1L);

                // -1 is the default passed to getDepIdFromIdList, so null or -1 both mean the
                // department is not mapped in the target account.
                if (concurrentDeptId == null || concurrentDeptId == -1) {
                    log.info(" 兼职的部门不存在");
                    continue;
                }

                String postPk2 = concurrentPost.getPkPostdoc();
                if (Strings.isBlank(postPk2)) {
                    log.info(" 兼职岗位不存在");
                    continue;
                }

                concurrentPostId = NcUtil.getPostIdFromIdList(this.orgManager,
                        guidMapper.getLocalIds(postPk2, "com.rentedex.v3x.organization.domain.V3xOrgPost"), concurrentAcountId);
                if (concurrentPostId == null || concurrentPostId == -1) {
                    log.info(" 兼职岗位不存在");
                    continue;
                }

                try {
                    // 没有到兼职开始时间，不同步兼职
                    if (Strings.isNotBlank(concurrentPost.getBegindate())) {
                        // The begin date is read as yyyy-MM-dd. A post that starts in the future
                        // is skipped, and an unparsable begin date is logged and skipped.
                        if (DateUtil.parse(concurrentPost.getBegindate(), "yyyy-MM-dd").after(new Date(System.currentTimeMillis()))) {
                            log.info(" 跨单位兼职未开始");
                            continue;
                        }
                    }
                } catch (Exception e) {
                    log.error("处理跨单位兼职结束时间异常：" + concurrentPost.getBegindate() + " " + e.getMessage(), e);
                    continue;
                }

                // 生成兼职数据
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("cMemberId", String.valueOf(member.getId()));
                map.put("code", null);
                map.put("cAccountId", String.valueOf(concurrentAcountId));
                map.put("sortId", null);
                map.put("cPostId", String.valueOf(concurrentPostId));
                map.put("cLevelId", null);
                // The level named "不分级" in the target account is used when present. Otherwise
                // cLevelId stays null.
                List<V3xOrgEntity> l = orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(), "name","不分级",concurrentAcountId);
                if(CollectionUtils.isNotEmpty(l))
                	map.put("cLevelId", l.get(0).getId());
                
                map.put("cDeptId", String.valueOf(concurrentDeptId));

                Long relationId = null;
                // 保留第一个有效的兼职关系，其余的兼职和映射记录删掉
                if (CollectionUtils.isNotEmpty(relationIds)) {
                    // The first mapped relation that still exists is kept. Every other id has its
                    // mapping and relation removed, so at most one mapped relation survives.
                    for (int i = 0; i < relationIds.size(); i++) {
                        if (relationId == null && orgManager.getV3xOrgRelationshipById(relationIds.get(i)) != null) {
                            relationId = relationIds.get(i);
                        } else {
                            log.info("删除兼职和映射记录：" + relationIds.get(i) + "  " + concurrentPost.getPk_psndoc_sub());
                            guidMapper.remove(relationIds.get(i), concurrentPost.getPk_psndoc_sub(), "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
                            orgManagerDirect.deleteRelationById(relationIds.get(i));
                        }
                    }
                    map.put("id", relationId);
                }

                List<V3xOrgRelationship> relationshipList;
                // 根据单位、部门、岗位查找兼职关系
                if (relationId == null) {
                    EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
                    // 部门
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, concurrentDeptId);
                    // 岗位
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective1Id, concurrentPostId);
                    // 级别
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective2Id, map.get("cLevelId"));
                    objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective5Id, OrgConstants.MemberPostType.Concurrent.name());
                    relationshipList = this.orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, member.getId(), concurrentAcountId, objectiveIds);

                    // 兼职已结束
                    if (CollectionUtils.isNotEmpty(relationshipList) && isFinish) {
                        orgManagerDirect.deleteRelationById(relationshipList.get(0).getId());
                        log.info(" 删除兼职");
                        continue;
                    } else if (CollectionUtils.isEmpty(relationshipList) && isFinish) {
                        log.info(" 兼职已结束，不同步");
                        continue;
                    }
                    if (CollectionUtils.isNotEmpty(relationshipList)) {
                        map.put("id", relationshipList.get(0).getId());
                    }
                }

                // Without an id, a new concurrent post is created. With an id, the old relation
                // and its mapping are deleted and the post is recreated through the same path.
                if (map.get("id") == null) {
                	log.info("--新增兼职:" + map);
                	createConcurentPost(member, concurrentPost, concurrentAcountId, concurrentDeptId, concurrentPostId, map);
                } else {
                    log.info("--修改兼职:" + map);
                    orgManagerDirect.deleteRelationById(Long.parseLong(map.get("id").toString()));
                    guidMapper.remove(Long.parseLong(map.get("id").toString()), concurrentPost.getPk_psndoc_sub(), "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
                    createConcurentPost(member, concurrentPost, concurrentAcountId, concurrentDeptId, concurrentPostId, map);
                }

            }
        }
    }
}
