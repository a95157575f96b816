package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.po.NCOrgSynRecordWrap;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.organization.po.OrgRelationship;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Syncs NC organisation data (corporations, departments, persons, concurrent posts and department
 * managers) into the local organisation model, and keeps guid mappings between NC keys and local
 * ids.
 */
public class NCOrgManagerImpl implements NCOrgManager, Serializable{
	
	private GuidMapper guidMapper;
	private OrgManager orgManager;
	
	// NC人员用户绑定工具
	private NCUserMapperManager ncUserMapperManager;
	private OrgCache orgCache;
	private OrgDao orgDao;
	private RoleManager roleManager;

	private OrgManagerDirect orgManagerDirect;

	private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);
	
	/**
	 * 同步对象工厂
	 */
	SynNCCorpToA8EntityFactory synFactory = new SynNCCorpToA8EntityFactory();
	
	private interface SynNCCorpToA8Entity{
		void begin() throws BusinessException;
		void syn() throws BusinessException;
		void ok() throws BusinessException;
	}
	
	interface SynFilter{
		boolean pass(Object deptdocId);
		void addAccount(String a8AcccountId);
		void setAccountPK(String ncPk, String a8Id);
		public boolean passDept(Object deptdocId);
		
		/**
		 * 任职人员是否通过过滤
		 * @param deptdocId
		 * @param psndocId
		 * @return
		 */
		public boolean passPerson(Object deptdocId, Object psndocId);
		
		/**
		 * 任职岗位是否通过过滤
		 * @param postDocId
		 * @return
		 */
		public boolean passPost(String postDocId);
		
		public boolean passLevel(String psndocId);
	}
	

	/**
	 * Sync unit whose top level is the account itself: it has no top department, and new
	 * departments default to the account id and the account path as their parent.
	 */
	private class SynNCCorpToA8Account extends AbstractSynNCCorpToA8Entity{
		V3xOrgAccount voa;
		
		public V3xOrgAccount getVoa() {
			return voa;
		}

		public void setVoa(V3xOrgAccount voa) {
			this.voa = voa;
		}

		protected V3xOrgAccount getMasterAccount(){ 
			return voa;
		}
		
		protected V3xOrgDepartment catchTopDep(){ 
			return null;
		}
		
		protected long  defaultParentDepId(){ 
			return getVoa().getId();
			
		};

		protected String defaultParentPath(){ 
			return voa.getPath();
		};
		
		@Override
		protected NCOrgSynRecordWrap doBuildSynRecordWrap(String msg) {
			return doOrgSynRecord(msg, NcUtil.getNCCorpMapA8AccountType(), getVoa().getId());
		}
	}

	/**
	 * The default role of the concurrent account is granted before the relationship is written, so
	 * the member holds a role in that account along with the post.
	 */
	private void createConcurentPost(V3xOrgMember member,ERPOrgConcurrentPost concurrentPost,Long concurrentAcountId,Long concurrentDeptId,Long concurrentPostId,Map<String,Object> map) throws BusinessException, MapperException{
		MemberPost memberPost = null;
		
		
		List<Long> rIds = new ArrayList<Long>();
		// Default roles are cached per account id in NcUtil, so repeated concurrent posts in one
		// account query roleManager only once.
		V3xOrgRole defultRole = NcUtil.getDefultRoleByAccount().get(concurrentAcountId);// 先从缓存里取
		if(defultRole == null){
			defultRole = roleManager.getDefultRoleByAccount(concurrentAcountId);//获取新岗位部门所属单位的默认角色
			NcUtil.getDefultRoleByAccount().put(concurrentAcountId, defultRole);
		}
		rIds.add(defultRole.getId());
		
		orgManagerDirect.addConcurrentRoles2Entity(rIds, concurrentAcountId, member);
		
		// A new concurrent post sorts after every member of the target account. For example, a
		// current maximum of 57 gives 58.
		int cSort = orgManager.getMaxMemberSortByAccountId(concurrentAcountId) + 1;//新兼职的sortid
		
		// A missing cLevelId is stored as -1. A present one must parse as a long.
		memberPost = MemberPost.createConcurrentPost(member.getId(), concurrentDeptId, concurrentPostId, map.get("cLevelId")==null?-1l:Long.parseLong(map.get("cLevelId").toString()), concurrentAcountId, cSort, "", defultRole.getId().toString());
		
		
		
		List<OrgRelationship> poList = new ArrayList<OrgRelationship>();
		OrgRelationship orgRelationship = (OrgRelationship) memberPost.toRelationship().toPO();
		
		// The id is read before the insert so the new relationship can be mapped to the NC
		// pk_psndoc_sub under the ConcurrentPost mapper.
		Long relationshipId = orgRelationship.getId();
		poList.add(orgRelationship);
		
		orgDao.insertOrgRelationship(poList);
		
		guidMapper.map(relationshipId, concurrentPost.getPk_psndoc_sub(),
	            "com.rentedex.v3x.organization.domain.ConcurrentPost_MAPPER");
		
		// The department-post link is only added when both the department and the post are real
		// ids, meaning neither null nor -1.
		if(null!=memberPost.getDepId()
				&&-1l!=memberPost.getDepId()
				&&null!=memberPost.getPostId()
				&&-1l!=memberPost.getPostId()){
			Set<Long> posts = new HashSet<Long>();
			posts.add(memberPost.getPostId());
			Map<Long,Set<Long>> deptPosts = new HashMap<Long,Set<Long>>();
			deptPosts.put(memberPost.getDepId(), posts);
			this.dealDeptPost(deptPosts);
		}
	}
	
	//补充部门岗位关系
    private void dealDeptPost(Map<Long,Set<Long>> deptPosts) throws BusinessException{
    	List<OrgRelationship> rels = new ArrayList<OrgRelationship>();
    	
    	for (Long departmentId : deptPosts.keySet()) {
			V3xOrgDepartment department = orgManager.getDepartmentById(departmentId); //获取部门
			// Departments that cannot be found locally are skipped without error.
			if(null == department){
				continue;
			}
			List<Long> posts = new ArrayList<Long>(deptPosts.get(departmentId));
			
			@SuppressWarnings("unchecked")
			EnumMap<OrgConstants.RelationshipObjectiveName, Object> objectiveIds= new EnumMap<OrgConstants.RelationshipObjectiveName,Object>(OrgConstants.RelationshipObjectiveName.class);
			objectiveIds.put(OrgConstants.RelationshipObjectiveName.objective0Id, posts);
			// Only existing Department_Post relationships for the requested posts are fetched.
			// They are then removed from the list, so re-running never duplicates a link.
			List<V3xOrgRelationship> _tempRels = orgCache.getV3xOrgRelationship(OrgConstants.RelationshipType.Department_Post, departmentId, null,objectiveIds); //部门已有的岗位关联关系
			List<Long> existPost = new ArrayList<Long>();
			for (V3xOrgRelationship v3xOrgRelationship : _tempRels){
				existPost.add(v3xOrgRelationship.getObjective0Id());
			}
			posts.removeAll(existPost); //获取关联关系表中没有的岗位
			for (Long postId : posts){
				V3xOrgRelationship department_post_rel = new V3xOrgRelationship();
				department_post_rel.setId(UUIDLong.longUUID());
				department_post_rel.setKey(OrgConstants.RelationshipType.Department_Post.name());
				department_post_rel.setSourceId(departmentId);
				department_post_rel.setObjective0Id(postId);
				department_post_rel.setCreateTime(new Date());
				department_post_rel.setUpdateTime(new Date());
				department_post_rel.setOrgAccountId(department.getOrgAccountId());

				rels.add((OrgRelationship) department_post_rel.toPO());
			}
		}
		
		orgDao.insertOrgRelationship(rels);
	}
    
    public class SynNcPerson extends SynNCCorpToA8Account{
    	private ERPOrgPerson ncPerson;
    	
    	public SynNcPerson(){
    		
    	}

		public ERPOrgPerson getNcPerson() {
			return ncPerson;
		}

		public void setPerson(ERPOrgPerson ncPerson) {
			this.ncPerson = ncPerson;
		}
		

        /**
         * 新同步人员
         */
        @Override
        protected void synPersons() throws BusinessException {
        	updater = new MemberUpdater();
        	ncPerson.preProcessPerson();
	        //人员所属部门
	        long deptId = NcUtil.getDepIdFromIdList(guidMapper, orgManager, 
	        		guidMapper.getLocalIds(ncPerson.getPkDeptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), getMasterAccount().getId(), catchTopDep(), corpDeptList, -1l);
	        // -1 means no local department maps to the person's NC department, so this sync writes
	        // nothing for the person.
	        if(deptId == -1l){
	        	log.warn("部门不存找则停止NC按需同步:"+ncPerson.getPsnname()+" "+ncPerson.getPsncode());
	    		return;
	    	}
	        
        	List<ERPOrgPerson> personList = new ArrayList<ERPOrgPerson>();
        	personList.add(ncPerson);
        	doProcessPersons(personList);
	        
        	// Members are committed before binding, because binding looks members up by login
        	// name.
        	updater.commit();
        	autoNcUserMapper();
        }
    }
    
    public class SynNcPerson2 extends SynNcCorpToA8Department{
    	private ERPOrgPerson ncPerson;
    	
    	public SynNcPerson2(){
    		
    	}

		public ERPOrgPerson getNcPerson() {
			return ncPerson;
		}

		public void setPerson(ERPOrgPerson ncPerson) {
			this.ncPerson = ncPerson;
		}
		
		 /**
         * 人员同步
         */
        @Override
        protected void synPersons() throws BusinessException {
        	updater = new MemberUpdater();
    		
	    	
        	
	        
        	ncPerson.preProcessPerson();
    		
    		log.info("按需同步："+ncPerson.getPkPsndoc()+" "+ncPerson.getPsncode()+" "
    				+ncPerson.getPsnname()+" "+ncPerson.getPkDeptdoc()+" "+ncPerson.getPkOmJob());
    		//从mapping表中获取部门Guid对应的本地部门Id
    		long deptId = NcUtil.getDepIdFromIdList(guidMapper, orgManager, 
    				guidMapper.getLocalIds(ncPerson.getPkDeptdoc(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), getMasterAccount().getId(), catchTopDep(), corpDeptList, -1l);
        	
        	
            // If the person's department is missing locally, departments are synced first, with
            // the fixed date string "2000-01-01 00:00:00" and a require code. The person is
            // processed afterwards either way.
            if(deptId == -1l){//A8不存在此人所属部门则先同步此部门
            	SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(getNcCorp(), getVop(), "2000-01-01 00:00:00", NCOrgEntityEnum.department);
    	        ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
    	        doSyncNCCorpToA8Entity(entityFactory);
            }else{
            	V3xOrgDepartment dep = null;
            	// A lookup failure is only logged. The department then counts as missing and
            	// triggers the department sync.
            	try {
            	dep = 	orgManager.getDepartmentById(deptId);
            	}catch(BusinessException e) {
            		log.error("",  e);
            	}
            	
                //部门不存在
    	        if(dep == null){
    	        	SynNCCorpToA8Entity entityFactory = synFactory.createSynNcCorpToA8Entity(getNcCorp(), getVop(), "2000-01-01 00:00:00", NCOrgEntityEnum.department);
        	        ((AbstractSynNCCorpToA8Entity) entityFactory).setSynRequireCode("requireCode");
    	           doSyncNCCorpToA8Entity(entityFactory);
    	        }
            }
            
            List<ERPOrgPerson> personList = new ArrayList<ERPOrgPerson>();
        	personList.add(ncPerson);
        	doProcessPersons(personList);
	        
        	
        	updater.commit();
        	autoNcUserMapper();
        }
    }
	
	private abstract class AbstractSynNCCorpToA8Entity implements SynNCCorpToA8Entity{
		
		protected abstract V3xOrgAccount getMasterAccount(); //获得主帐户
		
		protected abstract V3xOrgDepartment catchTopDep(); //顶层部门
		
		protected abstract long defaultParentDepId(); //默认上级部门Id
		
		protected abstract String defaultParentPath(); //默认上级路径
		
		/**
		 * 按登录名归集的NC用户，同步结束时做账号绑定
		 */
		protected Map<String, List<ERPOrgSmUser>> ncUserMap = new HashMap<String, List<ERPOrgSmUser>>();
		
		protected ERPOrgCorp ncCorp;
		
		protected String dateString;
		
		protected NCOrgEntityEnum entType;
		
		protected List<V3xOrgDepartment> corpDeptList;
		
		// NC的部门档案映射
		protected Map<String, ERPOrgDeptdoc> deptMaps;
		
		//人员更新器
		protected MemberUpdater updater;
		protected boolean isA8Account = true;
		protected String synRequireCode;
		
		protected NCOrgSynRecordWrap synRecordWrap;
		
		protected SynFilter filterImp;
		
		/**
		 * 部门负责人
		 */
		private Map<Long, List<String>> deptManagerMap;
		List<ERPOrgConcurrentPost> allSecondPosts;

		List<ERPOrgConcurrentPost> allConcurrentPosts;

		private MultiValueMap allDeptManagerMap = new MultiValueMap();
		private MultiValueMap allDeptPostMap;
		
		/**
		 * NC与8的用户绑定关系
		 */
		private boolean isUserBinding = "true".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.user.binding.close.switch"));

		/**
		 * 关系是否增量添加
		 */
		private boolean isIncremental = "true".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.relationship.incremental.add"));
		
		/**
		 * Filters run in this order: person, then post, then duty rank. The post and rank filters
		 * apply only when the person has that value. A filtered person is recorded as an ignored
		 * detail through incOknum and is not counted as a failure.
		 */
		protected boolean isPassPerson(ERPOrgPerson ncPerson){
			if (!filterImp.passPerson(ncPerson.getPkDeptdoc(), ncPerson.getPkPsndoc())){
				NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
				
				recordDetail.setIdIfNew();
				recordDetail.setAction("忽略");
				recordDetail.setData("姓名："+ncPerson.getPsnname()+" 工号："+ncPerson.getPsncode());
				recordDetail.appendMemo("忽略同步过滤人员");
				log.info("过滤人员: "+ncPerson.getPsnname()+" "+ncPerson.getPkPsndoc()+" "+ncPerson.getPkDeptdoc());
				
				synRecordWrap.incOknum(recordDetail);
				
				return false;
			}
			
			//按岗位过滤人员
			if(Strings.isNotBlank(ncPerson.getPkOmJob()) && !filterImp.passPost(ncPerson.getPkOmJob())){
				NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
				
				recordDetail.setIdIfNew();
				recordDetail.setAction("忽略");
				recordDetail.setData("姓名："+ncPerson.getPsnname()+" 工号："+ncPerson.getPsncode());
				recordDetail.appendMemo("按岗位过滤人员");
				log.info("按岗位过滤人员: "+ncPerson.getPsnname()+" "+ncPerson.getPkPsndoc()+" "+ncPerson.getPkOmJob());
				
				synRecordWrap.incOknum(recordDetail);
				
				return false;
			}
			
			//按职务过滤人员
			if(Strings.isNotBlank(ncPerson.getPkDutyRank()) && !filterImp.passLevel(ncPerson.getPkDutyRank())){
				NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
				
				recordDetail.setIdIfNew();
				recordDetail.setAction("忽略");
				recordDetail.setData("姓名："+ncPerson.getPsnname()+" 工号："+ncPerson.getPsncode());
				recordDetail.appendMemo("按职务过滤人员");
				log.info("按职务过滤人员: "+ncPerson.getPsnname()+" "+ncPerson.getPkPsndoc()+" "+ncPerson.getPkDutyRank());
				
				synRecordWrap.incOknum(recordDetail);
				
				return false;
			}
			
			return true;
		}
		
		

		/**
		 * Each login name is bound on its own. A failure for one name, such as no member with that
		 * login name, is logged and the rest still bind. The mapper is re-initialised after the
		 * loop.
		 */
		protected void autoNcUserMapper(){
			if(ncUserMap == null){
				return;
			}
			
			for (String loginName : ncUserMap.keySet()) {
				List<ERPOrgSmUser> upks = ncUserMap.get(loginName);
				
				try {
					V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
					User user = new User();
					user.setId(member.getId());
					user.setLoginName(loginName);
					ncUserMapperManager.usersBindingMapper(upks.toArray(new ERPOrgSmUser[upks.size()]), user, "NC", false);
					
					log.info(" 绑定账号:"+loginName+" "+member.getName());
				} catch (Exception ex) {
					log.error("map loginName error!", ex);
				}
				
				
			}
			
			ncUserMapperManager.init();
		}
		
		protected NCOrgSynRecordWrap doOrgSynRecord(String msg, String mapType, Long topId){
			
			String loginName = "";
			// A sync thread is recognised by its name: the lower-cased ntp.aancversion value
			// followed by " synOperation". Only then is a login name recorded, and that is what
			// marks the record as a manual sync.
			if ((CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion").toLowerCase() + " synOperation").equals(Thread.currentThread().getName())) {
				User user = AppContext.getCurrentUser();
		        if(user != null){
		        	loginName = user.getLoginName();
		        }
		        // 按线程名识别的同步调用取不到当前用户时，记为admin
	            if(StringUtils.isEmpty(loginName)) loginName = "admin";
			}
            
            NCOrgSynRecord r = new NCOrgSynRecord();
            r.setIdIfNew();
            
            r.setLoginName(loginName);
            r.setDetails(new ArrayList<NCOrgSynRecordDetail>());
            r.setMapGuid(ncCorp.getPkCorp());
            r.setMapLocalId(topId);
            r.setMapType(mapType);
            r.setSynType(getEntType().getKey());
            // Op type priority: a login name means a manual sync, otherwise a non-blank require
            // code means an on-demand sync. Otherwise no op type is set.
            if(StringUtils.isNotBlank(loginName)){
            	r.setOpType(NCConstants.SynType.ORG_SYNC_TYPE_HANDLE.ordinal());
            }else if(Strings.isNotBlank(getSynRequireCode())){
            	r.setOpType(NCConstants.SynType.ORG_SYNC_TYPE_REQUIRE.ordinal());
            }
            
            NCOrgSynRecordWrap rw = new NCOrgSynRecordWrap();
            rw.setRecord(r);
            if (StringUtils.isNotBlank(msg))
            	r.setMemo(msg);
            return rw;
		}

		public String getSynRequireCode() {
			return synRequireCode;
		}

		public void setSynRequireCode(String synRequireCode) {
			this.synRequireCode = synRequireCode;
		}
		
		
		/**
		 * Reconciles the DepManager role of one department with the NC manager ids in idSet. For
		 * example, existing managers {A,B} and NC {B,C}: in non-incremental mode A loses the role
		 * and only C is added. In incremental mode idSet becomes {A,B,C} and all three are added.
		 */
		private void updateDeptManager(Long a8DepId, Collection<Long> idSet, long accountId) throws BusinessException {
			
			List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8DepId, OrgConstants.Role_NAME.DepManager.name());
			V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(), accountId);
            boolean needUpdate = false;
            // Decided from the NC ids alone, before existing managers are merged in. With an empty
            // idSet nothing is added, but non-incremental mode still removes every current
            // manager.
            needUpdate = idSet.size() != 0;
			
            if(roleMembers != null){
            	StringBuilder sb = new StringBuilder();
            	for (V3xOrgMember m : roleMembers) {
            		sb.append(m.getName());
                	sb.append(" ");
            	}
            	log.info("同步前部门主管为："+sb.toString());
            	
            	if(isIncremental){
            		for (V3xOrgMember member : roleMembers) {
            			idSet.add(member.getId());
            		}
            	}else{
            		for (V3xOrgMember member : roleMembers) {
            			if (idSet.contains(member.getId())){
            				idSet.remove(member.getId());
            			}else{
            				removeMemberRole(role, member, a8DepId);
            			}
            		}
            	}
            }

			if (needUpdate){
				StringBuilder sb = new StringBuilder();
				for (Long id : idSet) {
					V3xOrgMember m = orgManager.getMemberById(id);
					if(m != null){
						sb.append(m.getName()+","+m.getCode());
					}else{
						sb.append(id);
					}
                	sb.append(" ");
                	// The role is added even when the member lookup returned null. The id is then
                	// logged in place of a name.
                	orgManagerDirect.addRole2Entity(role.getId(), a8DepId, m);				}
				
				log.info("同步后部门主管为："+sb.toString());
			}
		}
		
		/**
		 * Each department is handled on its own. An error is logged and the next department still
		 * runs. Departments no longer found locally are skipped.
		 */
		private void commitDepartmentManagers(long accountId) {
			
			for (@SuppressWarnings("rawtypes")
			Iterator iterator = allDeptManagerMap.keySet().iterator(); iterator.hasNext();) {
				
				try {
					
					Long a8DepId = (Long) iterator.next();
					V3xOrgDepartment dept = orgManager.getDepartmentById(a8DepId);
					if(dept==null) continue;//部门已经被过滤了
					log.info("同步部门主管:"+dept.getName());
					updateDeptManager(a8DepId, new HashSet<Long>(allDeptManagerMap.getCollection(a8DepId)), accountId);
				} catch (BusinessException e) {
					log.error("同步部门主管出错", e);
				}
			}
		}
		
		/**
		 * Resolves an NC psndoc to a member of the department's account. -1 means no mapped
		 * member, and the manager is then dropped. allDeptManagerMap is a MultiValueMap, so one
		 * department collects several managers.
		 */
		private void parseDepartmentManager(String psndoc, V3xOrgDepartment a8Dep, Set<Long> idSet) throws BusinessException {
			long uid = NcUtil.getMemberIdFromIdList(orgManager, guidMapper.getLocalIds(psndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember"), a8Dep.getOrgAccountId(), true);
			if (uid != -1l) {
				idSet.add(uid);
				allDeptManagerMap.put(a8Dep.getId(), uid);
			}
		}
	}
}
