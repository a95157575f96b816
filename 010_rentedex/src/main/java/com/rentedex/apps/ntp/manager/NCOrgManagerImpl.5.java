package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordWrap;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.ctp.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgManagerImpl implements NCOrgManager,Serializable {
   

    private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);
    private GuidMapper guidMapper;
    private NCOrgSynRecordManager ncOrgRecordManager;
    private OrgManager orgManager;
    private OrganizationServices organizationServices;
    private MultiValueMap multiConcurrentPostMap = new MultiValueMap();
    private OrgManagerDirect orgManagerDirect;

    private interface SynNCCorpToA8Entity {
        /**
         * 开始同步NC数据到A8
         */
        void begin() throws BusinessException ;

        /**
         * 同步nc组织信息到A8
         */
        void syn() throws BusinessException;

        /**
         * 同步结束
         */
        void ok() throws BusinessException;


    }

    /**
     * Base for one NC-to-A8 sync run of a single entity type, for the NC corp set through
     * setNcCorp. Callers run begin(), then syn(), then ok(). The OK and fail counters go into the
     * record wrapper that begin() creates.
     */
    private abstract class AbstractSynNCCorpToA8Entity implements
            SynNCCorpToA8Entity {
        /**
         * Filled while persons are processed and shared across all persons of this run by account
         * binding.
         */
        protected Map<String, List<ERPOrgSmUser>> ncUserMap = new HashMap<String, List<ERPOrgSmUser>>();
        List<ERPOrgConcurrentPost> allSecondPosts;
        //Second concurrent posts
        List<ERPOrgConcurrentPost> allConcurrentPosts;
        private MultiValueMap allDeptPostMap;
        protected ERPOrgCorp ncCorp;
        protected String dateString;

        // 实体类型
        protected NCOrgEntityEnum entType;
        protected List<V3xOrgDepartment> corpDeptList;
        
        protected MemberUpdater updater;
      
        protected boolean isA8Account = true;
        protected NCOrgSynRecordWrap synRecordWrap;
        protected SynFilter filterImp;
        /**
         * Both switches are read once when the sync object is created. A property change takes
         * effect only for later runs.
         */
        private boolean isUserBinding = "true".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.user.binding.close.switch"));
        //true:增量同步
        private boolean isIncremental = "true".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.relationship.incremental.add"));

            /**
             * Runs only for a non-null post when the top account is the group. For every account
             * it reuses the first post with the same name, or creates one. It copies the group
             * post's fields onto it and links it to the group post through a Banchmark_Post
             * relationship if no such link exists.
             */
            private void doProcessBasePost(Long topAccontId, List<V3xOrgAccount> accountList,
                V3xOrgPost v3xOrgPost) throws BusinessException {
                //绑定基准岗
                if(v3xOrgPost!=null && topAccontId.equals(OrgConstants.GROUPID)) {
                  for(V3xOrgAccount account : accountList) {
                    List<V3xOrgEntity> entityList = orgManager.getEntityNoRelation(V3xOrgPost.class.getSimpleName(), "name", v3xOrgPost.getName(),
                        account.getId(), false, true, null);
                    V3xOrgPost accountPost = null;
                    if(CollectionUtils.isNotEmpty(entityList)) {
                        accountPost = (V3xOrgPost)entityList.get(0);
                    }
                    //不存在则创建岗位
                    boolean isNew =false;
                    if(accountPost==null) {
                        accountPost = new V3xOrgPost();
                        accountPost.setIdIfNew();
                        accountPost.setOrgAccountId(account.getId());
                        isNew=true;
                    }
                    accountPost.setCode(v3xOrgPost.getCode());
                    accountPost.setName(v3xOrgPost.getName());
                    accountPost.setTypeId(v3xOrgPost.getTypeId());
                    accountPost.setDescription(v3xOrgPost.getDescription());
                    accountPost.setEnabled(v3xOrgPost.getEnabled());
                    accountPost.setStatus(v3xOrgPost.getStatus());
                    // Stays null for a newly created post, so a new post always gets the
                    // relationship added below.
                    List<V3xOrgRelationship> ships = null;
                    if(isNew) {
                        organizationServices.addPost(accountPost);
                    } else {
                        organizationServices.updatePost(accountPost);
                        // Filters the lookup to relationships whose objective0Id is the group
                        // post. A link to any other post does not count and does not stop a new
                        // link from being added.
                        EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
                        objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, v3xOrgPost.getId());
                        ships = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Banchmark_Post, accountPost.getId(),
                            account.getId(), objectiveIds);
                    }
                    if(CollectionUtils.isEmpty(ships)) {
                        V3xOrgRelationship rel = new V3xOrgRelationship();
                        rel.setOrgAccountId(account.getId());
                        rel.setKey(OrgConstants.RelationshipType.Banchmark_Post.name());
                        rel.setSourceId(accountPost.getId());
                        rel.setObjective0Id(v3xOrgPost.getId());
                        orgManagerDirect.addOrgRelationship(rel);
                    }
                    log.info("绑定基准岗："+v3xOrgPost.getName()+" "+account.getName());
                  }
                }
        }
            
        /**
         * 同步岗位
         *
         * @param ncJob
         * @param synPostType       岗位或职务同步
         */
        protected V3xOrgPost doProcess4Post(ERPOrgOmJob ncJob,String synPostType) throws BusinessException {
            if (ncJob == null) {
                return null;
            }
            V3xOrgPost a8Post = null;
            String jobPk = null;
            String jobname = null;
            boolean isNew = false;
            boolean isOmJob=true;
            String jobCode="";   
      
            a8Post=transA8Post(ncJob,synPostType);
            jobPk=ncJob.getPkOmJob();
            jobname=ncJob.getJobName();
            jobCode=ncJob.getJobCode();
            isNew=ncJob.isCreateNew();

            if(a8Post==null){
                log.info("ignor post for  " + jobPk+" "+jobname);
                this.synRecordWrap.incOknum(ncJob.getRecordDetail());
                return null;
            }
             
            try {
                if (isNew) {
                    log.info("insert post for  " + jobPk+" "+jobname+" "+jobCode);
                    organizationServices.addPost(a8Post);
                }else {
                    log.info("update post for  " + jobPk+" "+jobname+" "+jobCode);
                    organizationServices.updatePost(a8Post);
                }
                // The mapping is written only after add or update succeeded. A post that fails to
                // save is never mapped to the NC job pk.
                guidMapper.map(a8Post.getId(), jobPk, "com.rentedex.v3x.organization.domain.V3xOrgPost");

                if(isOmJob) {
                    ncJob.processDepartmentPost(a8Post, getMasterAccount().getId(),catchTopDep(),corpDeptList,guidMapper,orgManager,allDeptPostMap);
                }
                this.synRecordWrap.incOknum(ncJob.getRecordDetail());
                return a8Post;
            } catch (BusinessException e) {
                log.error("add post error!", e);
                if (null != ncJob.getRecordDetail()) {
                    ncJob.getRecordDetail().appendMemo("\n" + e.getMessage());
                }
                this.synRecordWrap.incFailnum(ncJob.getRecordDetail());
            }catch(Exception pe) {
                log.error("map post error!", pe);
                if (null != ncJob.getRecordDetail()) {
                    ncJob.getRecordDetail().appendMemo("\n" + pe.getMessage());
                }
                this.synRecordWrap.incFailnum(ncJob.getRecordDetail());
            }
            return null;
         } 
       
       
        /**
         * A pId of -1 is replaced by the default parent department. An existing department, or any
         * call with update set, goes through updateDepartment. Only new ones are added.
         */
        protected V3xOrgDepartment doDep(ERPOrgDeptdoc ncDep, V3xOrgDepartment a8Dep,long pId,boolean update) throws BusinessException {
            
           
            long rpid = pId;
            if(pId==-1){
                rpid=defaultParentDepId();
            }
            if (!ncDep.isCreateNew() || update) {
                log.info("update  dep for  " + a8Dep.getId() + " " + ncDep.getPkDeptdoc()+" "+ncDep.getDeptname()+" "+ ncDep.getDeptcode()+" "+rpid);
                organizationServices.updateDepartment(a8Dep, rpid);
            } else {
                log.info("insert  dep for  " + a8Dep.getId() + " " + ncDep.getPkDeptdoc()+" "+ncDep.getDeptname()+" "+ ncDep.getDeptcode()+" "+rpid);
                organizationServices.addDepartment(a8Dep, rpid);
            }
            return a8Dep;
        }

        /**
         * Second pass that re-parents departments already saved. Departments whose NC parent
         * resolves to -1 are skipped and keep their current parent. A failure on one department is
         * logged and the loop continues with the rest.
         */
        protected void doProcess4DepsParent(Map<V3xOrgDepartment, ERPOrgDeptdoc> depMap) {
            if (MapUtils.isEmpty(depMap))return;
            Set<V3xOrgDepartment> a8DepSet = depMap.keySet();
         
            for (Iterator<V3xOrgDepartment> it = a8DepSet.iterator(); it.hasNext();) {
                V3xOrgDepartment a8Dep = it.next();
                ERPOrgDeptdoc ncDep = depMap.get(a8Dep);
                long pdepid = ncDep.catchParentDepartmentId(guidMapper,orgManager, getMasterAccount().getId(),defaultParentPath());
                if (pdepid == -1) {
                    continue;
                }
                try {
                    doProcess4Dep(ncDep, a8Dep, pdepid,true);
                } catch (Exception e) {
                    log.error("error",e);
                }
            }


        }
       
        /**
         * The requested parent is used only if it exists, belongs to the master account, and has a
         * non-blank path starting with defaultParentPath(). Otherwise the department is placed
         * under the default parent. For example, a parent found in another account is ignored.
         */
        protected V3xOrgDepartment doProcess4Dep(ERPOrgDeptdoc ncDep, V3xOrgDepartment a8Dep,long pId,boolean update) throws BusinessException {
            if(-1==(pId)){
                return doDep(ncDep,a8Dep,defaultParentDepId(),update);
            }
          
            V3xOrgDepartment pdep = orgManager.getDepartmentById(pId);
            boolean okpdep=false;
            if(pdep!=null){
                long pdepaid = pdep.getOrgAccountId();
                String pdeppath = pdep.getPath();
                if(pdepaid ==getMasterAccount().getId()&&StringUtils.isNotBlank(pdeppath)&&pdeppath.startsWith(defaultParentPath())){
                    okpdep=true;
                }
            }
            if(okpdep){
                return doDep(ncDep,a8Dep,pId,update);
            }
            return doDep(ncDep,a8Dep,defaultParentDepId(),update);
        }
        
        public NCOrgEntityEnum getEntType() {
            return entType;
        }

        public void setEntType(NCOrgEntityEnum entType) {
            this.entType = entType;
        }
        protected String getDateString() {
            return dateString;
        }

        protected void setDateString(String dateString) {
            this.dateString = dateString;
        }


        public ERPOrgCorp getNcCorp() {
            return ncCorp;
        }

        /**
         * The filter is rebuilt from the corp's pk. Setting a different corp therefore also
         * replaces the filter. This must be called before syn(), which reads getNcCorp().
         */
        public void setNcCorp(ERPOrgCorp ncCorp) {
            this.ncCorp = ncCorp;
            // 初始化过滤器
            this.filterImp = new SynOperationFilder(ncCorp.getPkCorp());
        }


        /**
         * Each run starts a new record wrapper. This must happen before syn(), because every
         * doProcess method dereferences synRecordWrap to count results.
         */
        @Override
        public void begin() {
            synRecordWrap=doBuildSynRecordWrap(null);
        }

        /**
         * Dispatches on entType, and any other value does nothing. For levels the order matters:
         * group levels are synced first, then the account's default level is added, then account
         * levels.
         */
        @Override
        public void syn() throws BusinessException {

            
            
            if(NCOrgEntityEnum.level.equals(this.entType)){
                NcUtil.setSynLevel(getNcCorp().getPkCorp());
                doProcessGroupLevel();
                addDefaultLevel4Account(getMasterAccount());
                doProcessAccountLevel();
            }else if (NCOrgEntityEnum.department.equals(this.entType)) {
                synDepartments();
            }  else if (NCOrgEntityEnum.post.equals(this.entType)) {
                
                NcUtil.setSynPost(getNcCorp().getPkCorp());
                synPosts();
            } else if (NCOrgEntityEnum.people.equals(this.entType)) {
                if(!this.isUserBinding){
                	log.info("不自动同步NC账号绑定");
                }
                synPersons();
            }
           
        }

        /**
         * Marks the record valid, saves it, then writes the timestamp. Any exception here is
         * logged and swallowed, so the caller sees ok() return normally even if nothing was saved.
         */
        @Override
        public void ok() throws BusinessException{
            try{
                synRecordWrap.getRecord().setIsValid(1);
                ncOrgRecordManager.saveRecord(synRecordWrap.getRecord(), new Date());
                recordTimestamp();
            }catch(Exception e){
                log.error("ok()记录日志异常：" + e.getMessage(), e);
            }
        }

        /**
         * 记录时间戳
         */
        private void recordTimestamp() throws BusinessException{
            // Syncs of type ORG_SYNC_TYPE_REQUIRE never move the timestamp. For other types, an
            // existing timestamp row for the same local id, guid and syn type gets this record's
            // dt. Otherwise a new NC_SYNCH_TIMESTAMP row is inserted.
            if (synRecordWrap.getRecord().getOpType() != NCConstants.SynType.ORG_SYNC_TYPE_REQUIRE.ordinal()) {
                //保存时间戳日志
                NCOrgSynRecord ncOrgSynRecord = ncOrgRecordManager.getTimeStampInfo(synRecordWrap.getRecord().getMapLocalId(), synRecordWrap.getRecord().getMapGuid(), synRecordWrap.getRecord().getSynType());
                if (ncOrgSynRecord == null) {
                    NCOrgSynRecord recordTimeStamp = new NCOrgSynRecord();
                    String mapType = "NC_SYNCH_TIMESTAMP";
                    recordTimeStamp.setMapType(mapType);
                    recordTimeStamp.setIdIfNew();
                    recordTimeStamp.setMapGuid(synRecordWrap.getRecord().getMapGuid());
                    recordTimeStamp.setMapLocalId(synRecordWrap.getRecord().getMapLocalId());
                    recordTimeStamp.setSynType(synRecordWrap.getRecord().getSynType());

                    ncOrgRecordManager.saveRecord(recordTimeStamp, new Date());
                } else {
                    ncOrgSynRecord.setDt(synRecordWrap.getRecord().getDt());
                    ncOrgRecordManager.updateRecord(ncOrgSynRecord);
                }
                log.info("记录时间戳："+synRecordWrap.getRecord().getSynType()+" "+DateUtil.formatDateTime(new Date())+getMasterAccount().getName());
            }
        }

       
        protected V3xOrgMember transA8Member(ERPOrgPerson ncPd,boolean isDeptSyn) throws BusinessException {
           return ncPd.createMember(guidMapper,orgManager,getMasterAccount(),catchTopDep(),corpDeptList,isDeptSyn,this.updater);
        }
       
	    /**
	     * A null person is ignored. A person for whom transA8Member returns no member counts as OK
	     * without being saved. The guid mapping happens only after add or update succeeded.
	     */
	    protected void doProcessPerson(ERPOrgPerson ncPerson) throws BusinessException{
	        if (ncPerson  == null) {
	            return;
	        }
	        

	        V3xOrgMember a8Member=transA8Member(ncPerson,this.isA8Account);
	        
	        if(a8Member==null){
	            log.info("a8 ignore "+ncPerson.getPsnname());
	            this.synRecordWrap.incOknum(ncPerson.getRecordDetail());
	            return;
	        }
	        Long memberId = a8Member.getId();
          try {   
              log.info(memberId+" "+ncPerson.getPkPsndoc()+" "+a8Member.getCode()+" "+a8Member.getName()+(ncPerson.isCreateNew()?" add":" update"));
	            if (ncPerson .isCreateNew()) {
	                log.debug("do addMember");
	                // New members start disabled unless NC user sync is enabled. Updates keep
	                // whatever state the member already has.
	                if(!NcUtil.isSynNcUerEnabled()){
                      a8Member.setEnabled(false);//默认不启用
	                }
	                this.updater.addMember(a8Member, ncPerson);
	            } else {
	                this.updater.updateMember(a8Member, ncPerson);
	            }
	            guidMapper.map(memberId, ncPerson.getPkPsndoc(), "com.rentedex.v3x.organization.domain.V3xOrgMember");
	            
	            // A failed account binding is logged only. The person still counts as OK because
	            // the member itself was saved.
	            try{ 
	                //处理帐号绑定
	                ncPerson.proccessUsertoMapper(a8Member,ncUserMap,isUserBinding);
	            }catch(Exception ex){
	                log.error("map loginName error!", ex);     
	            }
	            
	            this.synRecordWrap.incOknum(ncPerson.getRecordDetail());
	        } catch (Exception e) {
	            log.error("add member error!", e);
	            if (ncPerson.getRecordDetail() != null) {
	                ncPerson.getRecordDetail().appendMemo("\n" + e.getMessage());
	            }
	            this.synRecordWrap.incFailnum(ncPerson.getRecordDetail());
	        } 
	    }

	
	    /**
	     * Loads second posts, concurrent posts, NC users and job types once for the corp and
	     * indexes them by person pk. Each person then picks up its own entries from these maps. A
	     * null list does nothing.
	     */
	    protected void doProcessPersons(List<ERPOrgPerson> persons) throws BusinessException{

	        if(persons==null){
	            return;
	        }
	        boolean syncSecondPost=ERPOrgEntity.syncSecondPost;
	        MultiValueMap seconPostMap=new MultiValueMap();
	        MultiValueMap concurrentPostMap=new MultiValueMap(); //Concurrent post
	        MultiValueMap userMap=new MultiValueMap();
	        Map<String,String> jobTypeMap=new HashMap<String,String>();
	        if (syncSecondPost) {
	            allSecondPosts=ERPBaseBean.getERPDao().findAllPersonSecondPosts(getNcCorp().getPkCorp());
	            
	            
	            if(allSecondPosts!=null){
	                for(ERPOrgConcurrentPost seconPost:allSecondPosts){
	                    seconPostMap.put(seconPost.getPkPsndoc(),seconPost);
	                }
	            }
	            //Concurrent post init
	            this.allConcurrentPosts = ERPBaseBean.getERPDao().findAllPersonSecondPosts2(getNcCorp().getPkCorp());
	            
	            if(CollectionUtils.isNotEmpty(this.allConcurrentPosts)){
	                for(ERPOrgConcurrentPost concurrentPost:allConcurrentPosts){
	                    concurrentPostMap.put(concurrentPost.getPkPsndoc(),concurrentPost);
	                }
	            }
	        }
	        
	        // userMap stays empty unless binding or NC user sync is on. In that case persons
	        // without users get none assigned below.
	        if (isUserBinding||NcUtil.isSynNcUer()) {
	            List<ERPOrgSmUser> smUserList = ERPBaseBean.getERPDao().findUserByPerson(getNcCorp().getPkCorp());
	            if(CollectionUtils.isNotEmpty(smUserList)){
	                for(ERPOrgSmUser erpOrgSmUser:smUserList){
	                    userMap.put(erpOrgSmUser.getPkPsndoc(),erpOrgSmUser);
	                }
	            }
	        }

	        // Job types are loaded only when the level source is dutyrank, so jobTypeMap stays
	        // empty for other sources. String.valueOf turns a null column into the text "null".
	        if(NCOrgManagerImpl.this.getLevelSource()==NCConstants.LevelSource.dutyrank){
	            List<Object[]> jobTypeList = ERPBaseBean.getERPDao().findAllJobType(getNcCorp().getPkCorp());
	            if(CollectionUtils.isNotEmpty(jobTypeList)){
	                for(Object[] jobtype:jobTypeList){
	                    jobTypeMap.put(String.valueOf( jobtype[0]),String.valueOf(jobtype[1]));
	                }
	            }
	        }
	        
	        
	        for(ERPOrgPerson ncPerson:persons){
	            try {
	                if (!isPassPerson(ncPerson)) {
	                    continue;
	                }
	                
                    // A preprocessing or user-lookup failure is logged, and the person is still
                    // synced.
                    try{
	                    ncPerson.preProcessPerson();
	                    
	                    //獲取人員帳號對應，並在ERPOrgPerson中存儲映射關係數據
	                    if(CollectionUtils.isEmpty(ncPerson.getSmUser())){
	                        Collection<ERPOrgSmUser> cls=userMap.getCollection(ERPBaseBean.getPersonPk(ncPerson));
	                        if(CollectionUtils.isNotEmpty(cls)){
	                            ncPerson.setUsers(new ArrayList<ERPOrgSmUser>(cls));
	                        }
	                    }
	                }catch(Exception e ){
	                    log.error(e.getMessage(), e);
	                }
	                if(syncSecondPost){
    	                Collection<ERPOrgConcurrentPost> cls=seconPostMap.getCollection(ncPerson.getPkPsndoc());
    	                if(CollectionUtils.isNotEmpty(cls)){
    	                    ncPerson.setSecondPosts(new ArrayList<ERPOrgConcurrentPost>(cls));
    	                }
    	                
    	                //Concurrent post
    	                Collection<ERPOrgConcurrentPost> personconcurrentPosts = concurrentPostMap.getCollection(ncPerson.getPkPsndoc());
    	                if(personconcurrentPosts!=null)
    	                {
    	                    ncPerson.setConcurrentPosts(new ArrayList<ERPOrgConcurrentPost>(personconcurrentPosts));
    	                }
	                }
	    
	                

	                //按职务名称取对应的职务类别设置pkDutyRank
                    if(!jobTypeMap.isEmpty()){
                        // Sets the duty rank to null when the person's duty name has no job type.
                        String jobtype =jobTypeMap.get(ncPerson.getDutyname());
                        ncPerson.setPkDutyRank(jobtype);
                    }
                    // With the dutylevel source, the job grade overrides any duty rank set above.
                    if(NCOrgManagerImpl.this.getLevelSource()==NCConstants.LevelSource.dutylevel){
                        ncPerson.setPkDutyRank(ncPerson.getPkJobGrade());
                    }

	                ncPerson.setPostSource(NCOrgManagerImpl.this.getPostSource());
	                ncPerson.setLevelSource(NCOrgManagerImpl.this.getLevelSource());
	                ncPerson.setOrganizationService(organizationServices);
	                ncPerson.setSynSecondPostIncremental(isIncremental);
	                ncPerson.setOrgManagerDirect(orgManagerDirect);
	                
	                //Multi concurrent post
	                ncPerson.setMultiConcurrentPostMap(multiConcurrentPostMap);

	                doProcessPerson(ncPerson);
	            }catch (Exception e){
	               log.error("sync person error!"+ncPerson.getPsnname()+" "+ncPerson.getPsncode(),e);
	            }
	        }
	    }
    }
}
