/*
 * Synchronises one ERP job (post) record into the local organisation model as a V3xOrgPost.
 * createPost picks the target account id and hands off to doCreatePost, which looks for a post
 * already linked through the GUID mapper; with no link it matches by code, then by name, in
 * checkPost, or builds a new post, while a linked post goes through updatePost. doSetPost,
 * stopPost and isEnableStop share one rule: isabort "Y", enablestate 3 or hrcanceled "Y" means the
 * ERP job is withdrawn, which leads to disabling instead of enabling. Each path writes its action
 * and memo to catchRecordDetail, and processDepartmentPost later gathers post-department pairs
 * into a shared multi-value map.
 */
package com.rentedex.apps.ntp.base;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.apps.ntp.util.V3xOrgEntityUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.UUIDLong;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ERPOrgOmJob extends ERPOrgEntity {

    private static final long serialVersionUID = -6511353801073445079L;

    public ERPOrgOmJob() {
        setType(NCOrgEntityEnum.post);
    }

    private static Log log = LogFactory.getLog(ERPOrgOmJob.class);

    private String isdeptrespon;
    //在职停用标识
    private List<String> isAbortList;

    public int getEnablestate() {
        return enablestate;
    }

    public void setEnablestate(int enablestate) {
        this.enablestate = enablestate;
    }

    public String getIsdeptrespon() {
        return isdeptrespon;
    }

    public void setIsdeptrespon(String isdeptrespon) {
        this.isdeptrespon = isdeptrespon;
    }

    public String getIsabort() {
        return isabort;
    }

    public void setIsabort(String isabort) {
        this.isabort = isabort;
    }

    //ERP 撤销
    private int enablestate;

    /**
     * An isabort of "Y" in any case marks the ERP job withdrawn; together with enablestate 3 and
     * hrcanceled "Y" it decides between enabling and disabling throughout this class.
     */
    protected String isabort;

    public String getHrcanceled() {
        return hrcanceled;
    }

    public void setHrcanceled(String hrcanceled) {
        this.hrcanceled = hrcanceled;
    }

    protected String hrcanceled;

    //岗位主键
    protected String pkOmJob;

    //岗位编码
    protected String jobCode;

    //岗位名称
    protected String jobName;

    //公司主键
    protected String pkCorp;

    //部门主键
    protected String pkDept;

    public String getPkOmJob() {
        return pkOmJob;
    }

    public void setPkOmJob(String pkOmJob) {
        this.pkOmJob = pkOmJob;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        // The name is trimmed as it is stored, so the name comparison in updatePost and the
        // lookups by name see no surrounding spaces; a null name throws NullPointerException here.
        this.jobName = jobName.trim();
    }

    public String getPkCorp() {
        return pkCorp;
    }

    public void setPkCorp(String pkCorp) {
        this.pkCorp = pkCorp;
    }

    public String getPkDept() {
        return pkDept;
    }

    public void setPkDept(String pkDept) {
        this.pkDept = pkDept;
    }

    public abstract boolean isEnable();

    /**
     * create Post
     * @throws BusinessException
     */
    public V3xOrgPost createPost(OrgManagerDirect orgDriect, List<String> isAbortList, GuidMapper mapper,
                                 OrgManager om, V3xOrgAccount topAccount, V3xOrgDepartment depart,
                                 List<V3xOrgDepartment> departList, Map<String, ERPOrgDeptdoc> deptMaps,
                                 ERPOrgCorp erpOrgCorp,String synPostType) throws BusinessException {
        // Kept in a field because updatePost and isEnableStop read it to judge whether other ERP
        // jobs still share a local post; stopPost reaches isEnableStop too, so this method must
        // run before it.
        this.isAbortList = isAbortList;
        // Without a top account, the company key pkCorp is resolved through the mapper to a local
        // account id; otherwise every post is placed in the top account.
        if (topAccount == null) {
            return doCreatePost(orgDriect, mapper, om, mapper.getLocalId(pkCorp, V3xOrgAccount.class.getName()), depart,
                departList, deptMaps, erpOrgCorp, synPostType);
        }
        else {
            return doCreatePost(orgDriect, mapper, om, topAccount.getId(), depart, departList, deptMaps, erpOrgCorp,synPostType);
        }
    }

    protected V3xOrgPost doCreatePost(OrgManagerDirect orgDriect, GuidMapper mapper, OrgManager om, long voaid,

                                      V3xOrgDepartment depart, List<V3xOrgDepartment> departList, Map<String, ERPOrgDeptdoc> deptMaps,
                                      ERPOrgCorp erpOrgCorp,String synPostType) throws BusinessException {
        V3xOrgPost pm;
        // Name and code are recorded before validation, so an ignored record still shows which job
        // it was.
        catchRecordDetail().appendData("岗位名：" + this.jobName);
        catchRecordDetail().appendData(" 岗位编码：" + this.jobCode);
        //判断岗位名称，编码等不能为空
        if (StringUtils.isBlank(this.jobName) || StringUtils.isBlank(this.jobCode)) {
            catchRecordDetail().setAction("忽略");
            catchRecordDetail().appendMemo(" 岗位名称或岗位编码为空");
            return null;
        }
        // Merging stays on unless the plugin property ntp.post.merge is exactly "false"; any other
        // or missing value keeps it on. With merging off, codes and names get unit and department
        // prefixes before matching or saving.
        boolean synPostmergeType = true;
        String postMergeType = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.post.merge");
        if("false".equals(postMergeType)){
            synPostmergeType = false;
        }
        // Finds the local post already mapped to pkOmJob in account voaid; null means this ERP job
        // has no usable link yet.
        pm = PostHelper.catchA8PostsByMapper(this.jobCode, this.jobName, this.pkOmJob, mapper, om, voaid);
        if (pm == null) {
            // Only an active ERP job creates or adopts a post; a withdrawn job without a link is
            // skipped, so nothing is created just to be disabled.
            if (!"Y".equalsIgnoreCase(this.isabort)
                && 3 != this.enablestate && !"Y".equalsIgnoreCase(this.hrcanceled))
            {
                // Prefixing happens before checkPost, so its search by code and name uses the
                // prefixed values; pm is null on this branch and checkPost runs its own search.
                if(!synPostmergeType){
                    updateCodeAndName(deptMaps, erpOrgCorp, synPostType);
                }
                //check post code and name is exist
                return checkPost(om, pm, orgDriect, voaid, mapper);
            }
            catchRecordDetail().setAction("忽略");
            catchRecordDetail().appendMemo(" ERP已停用该岗位");
            return null;

        }
        else {
            if(!synPostmergeType){
                //合并了多个牵涉到岗位管理的单位
                List<String> guids = mapper.getGuids(pm.getId(),"com.rentedex.v3x.organization.domain.V3xOrgPost");
                // When the local post is mapped from more than one ERP key, only this job's
                // mapping is removed; the later key check in updatePost then sees just the other
                // jobs' keys, which can lead to a new post for this job.
                if(guids!=null&&guids.size()>1){
                    //先把牵涉多组织的岗位对应记录清除；
                    mapper.removeByGuid(pkOmJob, "com.rentedex.v3x.organization.domain.V3xOrgPost");
                }
                updateCodeAndName(deptMaps, erpOrgCorp,synPostType);
            }
            // only update post
            return updatePost(orgDriect, mapper, om, voaid, depart, departList, pm);
        }
    }

    /**
     * Prefixes jobCode and jobName in place with the department code and, for any synPostType
     * other than "account", with the unit code first. Example: unit "C1", department "D2", code
     * "J3" gives "D2J3" for "account" and "C1D2J3" otherwise; a department missing from deptMaps
     * or a null code adds nothing.
     */
    private void updateCodeAndName(Map<String, ERPOrgDeptdoc> deptMaps, ERPOrgCorp erpOrgCorp,String synPostType) {
        //岗位编码和名称加上单位、部门编码前缀
        String corpCode = erpOrgCorp.getUnitcode() != null ? erpOrgCorp.getUnitcode() : "";
        // A literal "null" unit code is treated like a missing one, so that text never enters the
        // prefix.
        if ("null".equals(corpCode)) corpCode = "";
        String deptCode = "";
        if (deptMaps.get(pkDept) != null) {
            deptCode = deptMaps.get(pkDept).getDeptcode() != null ? deptMaps.get(pkDept).getDeptcode() : "";
        }
        if("account".equals(synPostType)){
            //部门编码+岗位编码(岗位名称：部门编码+岗位名称)
            this.setJobCode(deptCode + "" + jobCode);
            this.setJobName(deptCode + "" + jobName);
        }else {
            //单位编码+部门编码+岗位编码(岗位名称：单位编码+部门编码+岗位名称)
            this.setJobCode(corpCode + "" + deptCode + "" + jobCode);
            this.setJobName(corpCode + "" + deptCode + "" + jobName);
        }
    }

    /**
     * update Post
     * @param pm
     * @return V3xOrgPost
     */
    @SuppressWarnings("deprecation")
    private V3xOrgPost updatePost(OrgManagerDirect orgDriect, GuidMapper mapper, OrgManager om, long voaid,
                                  V3xOrgDepartment depart, List<V3xOrgDepartment> departList, V3xOrgPost pm)
    {
        // Updates a post found through the mapper. A post bound to a group benchmark post is left
        // untouched and null is returned. When the ERP name differs from the local one, a post
        // already carrying the new name in the account is adopted; if none exists and the mapped
        // post is still shared with other active ERP jobs, a new post is built instead of renaming
        // the shared one.
        V3xOrgPost post = null;
        catchRecordDetail().setAction("修改");
        catchRecordDetail().appendMemo("按岗位映射匹配现有岗位成功");
        if (benchmarkPost(om, pm) == null) {
            return null;
        }
        boolean cleanRelationShip = false;
        boolean isDisabled = false;
        // A rename is the only case that can move this job onto a different local post.
        if (!jobName.equals(pm.getName())) {
            List<V3xOrgPost> ln = PostHelper.catchA8PostsByName(jobName, om, voaid);
            post = PostHelper.catchA8PostByName(ln, jobName);
            // When adopting the post that has the new name, the old post is disabled only if no
            // other active ERP job maps to it; once it is disabled, whether before or by
            // isEnableStop, it is saved and its mapping to pkOmJob removed. cleanRelationShip then
            // forces the link removal below for the adopted post.
            if (post != null) {
                try {
                    //如果岗位是已停用，只是改名的情况下，允许掉自己的isEnableStop方法，将其停用掉。
                    isEnableStop(mapper, pm);
                    if (pm.getStatus() != null
                        && pm.getStatus().intValue() == OrgConstants.ORGENT_STATUS.DISABLED.ordinal()) {
                        isDisabled = true;
                        orgDriect.updatePost(pm);
                        mapper.remove(pm.getId(), pkOmJob, "com.rentedex.v3x.organization.domain.V3xOrgPost");
                    }
                    cleanRelationShip = true;
                    catchRecordDetail().appendMemo(" 岗位更名并且匹配现有岗位成功");
                }
                catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            // Any mapped key other than this job's own that is not in isAbortList means another
            // active job still uses pm. Example: keys [pkOmJob, K2] with K2 absent from
            // isAbortList set isDisable, and with no post matching the new name a new post is
            // returned.
            List<String> guidList = mapper.getGuids(pm.getId(), "com.rentedex.v3x.organization.domain.V3xOrgPost");
            boolean isDisable = false;
            for (String string : guidList) {
                if (!pkOmJob.equals(string) && !isAbortList.contains(string)) {
                    isDisable = true;
                    break;
                }
            }
            if (isDisable && post == null) {
                return newPost(voaid);
            }
        }
        // Without a name match, pm itself takes the new name and code.
        if (post == null) {
            post = pm;
            post.setName(jobName);
            post.setCode(jobCode);
        }
        // When the old post was disabled, doSetPost is skipped and the adopted post keeps the
        // status and flags it was found with.
        if (!isDisabled) {
            post = doSetPost(mapper, voaid, post);
        }
        // && binds tighter than ||, so links are removed either when the job is withdrawn by
        // isabort or enablestate 3 and the post ended up disabled, or after any rename onto an
        // existing post.
        if (("Y".equalsIgnoreCase(this.isabort) || 3 == this.enablestate)
            && post.getStatus() == OrgConstants.ORGENT_STATUS.DISABLED.ordinal() || cleanRelationShip) {
            try {
                // The ERP department key is mapped to local department ids and NcUtil picks one,
                // given -1 as its last argument; did stays -1 when the mapper returns null.
                List<Long> lids = mapper.getLocalIds(this.pkDept, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");

                long did = -1;

                if (lids != null) {
                    did = NcUtil.getDepIdFromIdList(mapper, om, lids, voaid, depart, departList, -1);
                }
                @SuppressWarnings("rawtypes")
                EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap(
                            OrgConstants.RelationshipObjectiveName.class);
                enummap.put(OrgConstants.RelationshipObjectiveName.objective0Id, post.getId());
                // Finds Department_Post relationships whose objective0Id is this post, in
                // department did and the post's account, and deletes each, detaching the post from
                // that department.
                List<V3xOrgRelationship> postRelationShips = om.getV3xOrgRelationship(OrgConstants.RelationshipType.Department_Post,
                    did, post.getOrgAccountId(), enummap);
                if (postRelationShips != null) {
                    for (V3xOrgRelationship orgRelationship : postRelationShips) {
                        orgDriect.deleteOrgRelationship(orgRelationship);
                        log.info("删除部门岗: " + post.getName() + " " + post.getCode());
                    }
                }
                // ERP撤销时记录备注
                if ("Y".equalsIgnoreCase(this.isabort)
                    || 3 == this.enablestate || "Y".equalsIgnoreCase(this.hrcanceled))
                {
                    catchRecordDetail().appendMemo(" ERP撤销此岗位");
                }
                else {
                    return post;
                }
            }
            catch (Exception e) {
                log.error("", e);
                return post;
            }
        }
        return post;
    }

    /**
     * Disables an enabled post only when every key mapped to it is this job's own key or listed in
     * isAbortList. Example: keys [pkOmJob, K2] with K2 in isAbortList disable it; with K2 absent
     * nothing changes. Only the status becomes DISABLED; the enabled flag and saving are left to
     * callers.
     */
    private void isEnableStop(GuidMapper mapper, V3xOrgPost post) {
        if (post.getEnabled()) {
            List<String> guidList = mapper.getGuids(post.getId(), "com.rentedex.v3x.organization.domain.V3xOrgPost");
            boolean isDisable = true;
            for (int i = guidList.size() - 1; i > -1; i--) {
                String string = guidList.get(i);
                if (!pkOmJob.equals(string) && !isAbortList.contains(string)) {
                    isDisable = false;
                    break;
                }
            }
            if (isDisable) {
                catchRecordDetail().setAction("申请停用");
                post.setName(post.getName());
                post.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
            }
            else {
                return;
            }
        }
    }

    /***
     * stop Post by check
     * @param mapper
     * @param post
     * @return V3xOrgPost
     */
    public V3xOrgPost stopPost(GuidMapper mapper, V3xOrgPost post) {
        // Re-checks the withdrawal flags itself: for an active job an existing post gets status
        // NORMAL, and both new and existing posts become enabled. For a withdrawn job a new post
        // is only marked not enabled, while an existing one goes through isEnableStop and can stay
        // enabled when other active jobs share it.
        if (post == null)
            return post;
        //ERP岗位撤销
        if (!"Y".equalsIgnoreCase(this.isabort) // 在职状态
            && 3 != this.enablestate && !"Y".equalsIgnoreCase(this.hrcanceled)// 撤销
        ) {
            if (this.createNew)
                catchRecordDetail().setAction("新增");
            else {
                catchRecordDetail().setAction("修改");
                //当职状态&撤销状态都不为停用情况下，将已停用的岗位重新启用，数据状态也改为正常，如果数据状态为无效（enabled:false）,是不能选取数据的。
                post.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
            }
            post.setEnabled(true);
        }
        else {
            if (this.createNew) {
                catchRecordDetail().setAction("新增.停用");
                post.setEnabled(false);
            }
            else {
                isEnableStop(mapper, post);
            }
        }
        return post;
    }

    /**
     * Returns null when the post has any Banchmark_Post relationship in its account, which callers
     * take as leave this post alone, and pm otherwise; a BusinessException from the lookup is
     * logged and the post is treated as unbound.
     */
    private V3xOrgPost benchmarkPost(OrgManager orgManager, V3xOrgPost pm) {
        List<V3xOrgRelationship> rels;
        try {
            rels = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post, pm.getId(),
                pm.getOrgAccountId(), null);
            if (rels == null || rels.isEmpty())
                return pm;
            else {
                catchRecordDetail().setAction("修改");
                catchRecordDetail().appendData("岗位名：" + this.jobName);
                catchRecordDetail().appendData(" 岗位编码：" + this.jobCode);
                catchRecordDetail().appendMemo("此岗位已经绑定集团基准岗,不再同步信息");
                log.info("此岗位已经设置集团基准岗," + pm.getName() + " " + pm.getCode());
                return null;
            }
        }
        catch (BusinessException e) {
            log.error("", e);
            return pm;
        }
    }

    /**
     * Matches this job to an unlinked local post in account voaid, first by code, then by name,
     * and builds a new post when neither matches; the post argument is overwritten at once. A
     * benchmark-bound match is only mapped to pkOmJob, so later runs find it through the mapper,
     * and null is returned with the post unchanged.
     */
    private V3xOrgPost checkPost(OrgManager orgManager, V3xOrgPost post, OrgManagerDirect om, long voaid,
                                 GuidMapper mapper) throws BusinessException {
        List<V3xOrgPost> lc = PostHelper.catchA8PostsByCode(jobCode, orgManager, voaid);
        post = PostHelper.catchA8PostByCode(lc, jobName);
        if (post == null) {
            List<V3xOrgPost> ln = PostHelper.catchA8PostsByName(jobName, orgManager, voaid);
            post = PostHelper.catchA8PostByName(ln, jobName);
            if (post == null) {
                return doSetPost(mapper, voaid, post);
            }
            else {
                catchRecordDetail().appendMemo("按岗位名：" + jobName + "匹配现有岗位成功");
                if (benchmarkPost(orgManager, post) == null) {
                    mapper.map(post.getId(), pkOmJob, V3xOrgPost.class.getName());
                    return null;
                }
                else//岗位编码改成新的编码
                {
                    // A match found only by name takes the ERP code before being enabled or
                    // stopped.
                    post.setCode(jobCode);
                    catchRecordDetail().appendMemo("设置新的岗位编码=" + jobCode);
                    return doSetPost(mapper, voaid, post);
                }
            }
        }
        else {
            catchRecordDetail().appendMemo("按岗位编码：" + jobCode + "匹配现有岗位成功");
            if (benchmarkPost(orgManager, post) == null) {
                try {
                    // A mapping failure is only logged, so null is returned either way.
                    mapper.map(post.getId(), this.pkOmJob, V3xOrgPost.class.getName());
                }
                catch (MapperException e) {
                    log.error(e.getMessage(), e);
                }
                return null;
            }
            catchRecordDetail().appendMemo(" 岗位名称和岗位编码全都匹配 " + jobName + " " + jobCode);
            return doSetPost(mapper, voaid, post);
        }
    }

    /**
     * @param mapper
     * @param voaid
     * @param post
     * @return
     */
    V3xOrgPost doSetPost(GuidMapper mapper, long voaid, V3xOrgPost post) {
        // A null post means nothing matched, so a fresh one is built. Otherwise the post counts as
        // existing (createNew false), which sends a withdrawn job through stopPost's isEnableStop
        // path; an active job gets status NORMAL and enabled true.
        if (post == null)
            return newPost(voaid);

        this.setCreateNew(false);
        //ERP 撤销，岗位停用
        if ("Y".equalsIgnoreCase(isabort) //在职状态
            || 3 == this.enablestate || //撤销
            "Y".equalsIgnoreCase(this.hrcanceled)) {
            stopPost(mapper, post);
        }
        else {
            catchRecordDetail().setAction("修改");
            post.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
            post.setEnabled(true);
        }
        return post;
    }

    V3xOrgPost newPost(long voaid) {
        // Builds a post with a new long UUID id in account voaid, carrying the current, possibly
        // prefixed, code and name, and sets createNew so stopPost treats it as new.
        V3xOrgPost post = V3xOrgEntityUtil.toNewV3xOrgPost();
        this.setCreateNew(true);
        post.setId(UUIDLong.longUUID());
        post.setOrgAccountId(voaid);
        post.setName(jobName);
        post.setCode(jobCode);
        catchRecordDetail().setAction("新增");
        return post;
    }

    /**
     * For active ERP jobs only, records the post under its local department in allDeptPostMap;
     * withdrawn jobs and jobs without pkDept add nothing. The department id comes from the
     * mapper's local ids for pkDept, narrowed by NcUtil, and -1 means no department.
     */
    public void processDepartmentPost(V3xOrgPost post, long voaid, V3xOrgDepartment topDep,
                                      List<V3xOrgDepartment> corpDeptList, GuidMapper guidMapper, OrgManager orgManager,
                                      @SuppressWarnings("rawtypes") MultiValueMap allDeptPostMap) throws Exception {

        //ERP未撤销时才处理
        if (!"Y".equalsIgnoreCase(this.isabort)
            && 3 != this.enablestate && !"Y".equalsIgnoreCase(this.hrcanceled)// 撤销
        ) {
            //pkdept 为空则return
            if (StringUtils.isBlank(this.getPkDept()))
                return;
            //根据NC的部门主键找A8的部门id
            List<Long> lids = guidMapper.getLocalIds(this.getPkDept(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
            //获取A8部门id
            long depid = NcUtil.getDepIdFromIdList(guidMapper, orgManager, lids, voaid, topDep, corpDeptList, -1);
            processDepartmentPost(post, depid, orgManager, allDeptPostMap);
        }
    }

    private void processDepartmentPost(V3xOrgPost post, long depId, OrgManager orgManager,
                                       @SuppressWarnings("rawtypes") MultiValueMap allDeptPostMap) throws Exception {
        // An existing department link is recorded into the map by notNeedAddDepartmentPost itself
        // before this returns.
        if (notNeedAddDepartmentPost(post, depId, orgManager, allDeptPostMap)) {
            return;
        }
        //-1的情况下不处理
        if (depId == -1) {
            return;
        }
        // The department must still exist locally; otherwise the pair is dropped.
        V3xOrgDepartment dep = orgManager.getDepartmentById(depId);
        if (dep == null) {
            return;
        }
        // MultiValueMap collects values per key, so one department id can gather several posts.
        allDeptPostMap.put(depId, post);
        log.info("add post to department  ok");
    }

    /**
     * 不需要进行添加
     * 
     * @param post 要查的岗位
     * @param depId 部门id
     * @param orgManager OrgManager
     * @param allDeptPostMap AllDeptPostMap
     * @return true为不需要添加
     * @throws Exception 异常
     */
    private boolean notNeedAddDepartmentPost(V3xOrgPost post, long depId, OrgManager orgManager,
                                             @SuppressWarnings("rawtypes") MultiValueMap allDeptPostMap)
                                                                                                        throws Exception {
        // Returns true for depId -1 or when the department already lists a post with the same id,
        // and in that case puts the listed post object into allDeptPostMap so the pair is still
        // recorded. Lookup errors are logged and count as needing the add.
        if (depId == -1) {
            return true;
        }
        try {
            List<V3xOrgPost> l = orgManager.getDepartmentPost(depId);
            if (l != null && !l.isEmpty()) {
                // 岗位已经存在，在AllDeptPostMap中加入关系，以后不再添加
                for (V3xOrgPost p : l) {
                    if (p != null && p.getId().equals(post.getId())) {
                        allDeptPostMap.put(depId, p);
                        return true;
                    }
                }
                return false;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }
}
