package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.po.NCOrgSynRecordWrap;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgManagerImpl implements NCOrgManager, Serializable {
	private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);
	private GuidMapper guidMapper;
	private OrgManager orgManager;
	private List<V3xOrgAccount> allValidAccounts = null;
	private OrgManagerDirect orgManagerDirect;
	private List<String> isAbortList;

	/**
	 * The three phases of syncing one NC corp into A8.
	 */
	private interface SynNCCorpToA8Entity {
		void begin() throws BusinessException;

		void syn() throws BusinessException;

		void ok() throws BusinessException;
	}
	/**
	 * Shared sync state for one NC corp. The maps collect managers and posts during the run and
	 * are applied in batches afterwards.
	 */
	private abstract class AbstractSynNCCorpToA8Entity implements SynNCCorpToA8Entity {

		private Map<Long,List<String>>deptManagerMap;
		private MultiValueMap allDeptManagerMap = new MultiValueMap();
		private MultiValueMap allDeptPostMap;
		protected String dateString;//最后同步时间
		protected  List<V3xOrgDepartment> corpDeptList;
		protected Map<String,ERPOrgDeptdoc> deptMaps;//同步过程中的部门缓存
		protected MemberUpdater updater;
		protected NCOrgSynRecordWrap synRecordWrap;
		protected SynFilter filterImp;
		/**
		 * Read once per instance. Only the exact value "true" selects incremental mode; a missing
		 * or other value means full sync, which deletes manager relations.
		 */
		private boolean isIncremental = "true".equals(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.relationship.incremental.add"));
		/**
		 * One department's failure is logged and the loop goes on to the next department.
		 */
		private void synDepartmentManager(){//循环所有部门函数(个人兼管岗位)
			if(deptManagerMap==null)
				return;
			for(Map.Entry<Long, List<String>> e : deptManagerMap.entrySet()){
				try {
					long a8DepId = e.getKey();
					List<String> ncPsndocs = e.getValue();
					V3xOrgDepartment a8Dep = orgManager.getDepartmentById(a8DepId);
					// Shared by all managers of this department so a same-named post is handled
					// once.
					Set<Long> idSet = new HashSet<Long>();//存放处理过的跟部门下的同名岗位
					if(CollectionUtils.isNotEmpty(ncPsndocs)){
						for(String psndoc : ncPsndocs)
							parseDepartmentManager(psndoc, a8Dep, idSet);
					}
					if(!isIncremental)
						removeRelationship(a8Dep,ncPsndocs,false);//全量同步逻辑
				}catch(BusinessException e1){
					log.error("同步部门负责人出错",e1);
				}
			}
		}
		/**
		 * 全量同步删除部门兼职管理员的关系 当全量且NC系统DB 中的无管理岗位信息(或者不传兼职结束  不会删除兼职信息)
		 */
		private void removeRelationship(V3xOrgDepartment a8Dep, List<String> ncPsndocs,boolean isAllDelete) throws BusinessException {//权限逻辑有待确认
			// A department's managers are all removed only when NC lists no manager for it and no
			// manager was gathered into allDeptManagerMap, or when isAllDelete forces it.
			// synDepartmentManagerPost must therefore fill that map before this runs, or
			// departments whose managers come only from manager posts would lose them.
			if(CollectionUtils.isEmpty(ncPsndocs)&&(allDeptManagerMap.get(a8Dep.getId())==null||isAllDelete)){//全量同步权限逻辑 全删部门负责人
				List<V3xOrgMember> roleMembers = orgManager.getMembersByDepartmentRole(a8Dep.getId(), OrgConstants.Role_NAME.DepManager.name());
				V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(),this.getMasterAccount().getId());
				log.info("NC没有设置此部门主管，全量同步删除全部部门主管:" + a8Dep.getName());
				for(V3xOrgMember v3xOrgMember : roleMembers){
					removeMemberRole(role,v3xOrgMember,a8Dep.getId());
				}
			}
		}
		private void removeMemberRole(V3xOrgRole role,V3xOrgMember v3xOrgMember,Long deptId) throws BusinessException{
			EnumMap<OrgConstants.RelationshipObjectiveName, Object> enummap = new EnumMap<OrgConstants.RelationshipObjectiveName, Object>(OrgConstants.RelationshipObjectiveName.class);
			enummap.put(OrgConstants.RelationshipObjectiveName.objective1Id, role.getId());
			List<V3xOrgRelationship> memberRole = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, v3xOrgMember.getId(), getMasterAccount().getId(), enummap);
			for(V3xOrgRelationship v3xOrgRelationship : memberRole){
				// A null or -1 department id removes the member's DepManager relations for every
				// department in the master account. Otherwise only the relation for that
				// department goes. processManagerPostHI passes -1 when the department could not be
				// resolved.
				if(null!=deptId&&deptId!=-1){
					if(v3xOrgRelationship.getObjective0Id().longValue() == deptId.longValue()){
						orgManagerDirect.deleteRelationById(v3xOrgRelationship.getId());//删除负责部门关联
					}
				}else{
					orgManagerDirect.deleteRelationById(v3xOrgRelationship.getId());//删除负责部门关联
				}
				log.info("全量同步删除部门主管："+v3xOrgRelationship.getId()+" "+v3xOrgMember.getName());
			}
		}
		/**
		 * Two manager sources: people in manager posts, keyed by their main department, and HR
		 * responsibility records, keyed by the department given in the record.
		 */
		private void synDepartmentManagerPost() throws BusinessException {
			Long accountId = getMasterAccount().getId();
			List<String> ncManagers = ERPBaseBean.getERPDao().findAllDepartmentManagerPostPersonIds(getNcCorp().getPkCorp());
			processManagerPostPerson(accountId, ncManagers);
			processManagerPostHI(accountId, ERPBaseBean.getERPDao().findAllPersonByNCHiPsndocDeptchgAndDeptrespon(getNcCorp().getPkCorp()));
		}
		private void processManagerPostPerson(Long accountId, List<String> ncManagers) {
			if(ncManagers==null)
				return;
			for (String psndoc : ncManagers) {
				try {
					if (!(filterImp.passPerson(null, psndoc))) {
						log.info(new StringBuilder().append("过滤掉部门负责岗的此人： ").append(psndoc).append(" 不同步此人为部门负责人").toString());
						continue;
					}
					// A result of -1 means no local member matches this NC person in the account.
					long uid = NcUtil.getMemberIdFromIdList(orgManager,NCOrgManagerImpl.this.guidMapper.getLocalIds(psndoc, "com.rentedex.v3x.organization.domain.V3xOrgMember"), accountId, true);
					if (uid != -1L) {
						V3xOrgMember m = orgManager.getMemberById(uid);
						log.info(new StringBuilder().append("同步部门负责岗位下的人员到A8部门负责人 ").append(psndoc).append(" ").append(m.getName()).append(" ").append(m.getCode()).toString());
						Long a8DepId = m.getOrgDepartmentId();
						allDeptManagerMap.put(a8DepId, uid);
					}
				} catch (BusinessException e) {
					log.error("同步部门负责岗位出错",e);
				}
			}

		}
		private void processManagerPostHI(Long accountId,
				List<Object[]> ncManagers) {
			if(ncManagers==null)
				return;
			for (Object[] psndoc : ncManagers) {
				try {
					// Row layout: [0] person key, [1] department key, [2] end date.
					String personid = String.valueOf(psndoc[0]);//人员主键
					// String.valueOf turns a null column into the text "null", which is why the
					// check below also rejects that text.
					String endDate = String.valueOf(psndoc[2]);//结束日期
					if (!(filterImp.passPerson(null, personid))) {
						log.info(new StringBuilder().append("过滤掉部门负责岗的此人： ").append(personid).append(" 不同步此人为部门负责人").toString());
						continue;
					}
					long uid = NcUtil.getMemberIdFromIdList(orgManager,NCOrgManagerImpl.this.guidMapper.getLocalIds(personid, "com.rentedex.v3x.organization.domain.V3xOrgMember"), accountId, true);
					if (uid != -1L) {
						V3xOrgMember m = orgManager.getMemberById(uid);
						Long deptid = -1L;
						if(m!=null){
							 deptid = NcUtil.getDepIdFromIdLists(guidMapper,orgManager,NCOrgManagerImpl.this.guidMapper.getLocalIds(String.valueOf(psndoc[1]), "com.rentedex.v3x.organization.domain.V3xOrgDepartment"),accountId);
						}
						if(StringUtils.isNotBlank(endDate)){
							try{
								// An end date that has passed means the concurrent manager post
								// has ended. Full sync removes the role; both modes skip the row
								// so it never reaches allDeptManagerMap. An unparseable date is
								// ignored and the row is treated as still active.
								if(!"null".equalsIgnoreCase(endDate)&&DateUtil.parse(endDate).before(new Date(System.currentTimeMillis()))){
									if(!isIncremental){//判断是否是增量同步
										log.info(personid+" 已经结束兼职部门主管");
										V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.DepManager.name(), getMasterAccount().getId());
										removeMemberRole(role,m,deptid);
									}
									continue;
								}
							}catch(ParseException e){
							}
						}
						// Only people whose department resolved are recorded as its manager.
						if(m!=null&&deptid!=-1L){
							log.info(new StringBuilder().append("同步兼职部门负责岗位下的人员到A8部门负责人 ").append(personid).append(" ").append(m.getName()).append(" ").append(m.getCode()).append(" ").append(psndoc[1]).toString());
							allDeptManagerMap.put(deptid, uid);
						}
					}
				} catch (BusinessException e) {
					log.error("同步部门负责岗位出错",e);
				}
			}
		}
		/**
		 * 删除单位层关系
		 * @param relationShips
		 * @throws BusinessException
		 */
		@SuppressWarnings("unchecked")
		protected void cleanAccountRelationShip(List<V3xOrgRelationship> relationShips) throws BusinessException{
			// Master account relations are kept, and so are group relations in the group edition.
			// Concurrent posts are kept, and roles are set aside by account. Every other relation
			// is deleted at once.
			MultiValueMap accountMap = new MultiValueMap();
			List<Long> acountId = new ArrayList<Long>();
			for(V3xOrgRelationship orgRelationship : relationShips){
					if(orgRelationship.getOrgAccountId().longValue() == getMasterAccount().getId().longValue()){
						log.info("调入新单位设置的角色不删除");
						continue;
					}
					if((Boolean) SysFlag.sys_isGroupVer.getFlag() && orgRelationship.getOrgAccountId().longValue()==OrgConstants.GROUPID.longValue()){
						log.info("集团关系不删除");
						continue;
					}
					if(orgRelationship.getKey().equals(OrgConstants.RelationshipType.Member_Role.name())){
						accountMap.put(orgRelationship.getOrgAccountId(), orgRelationship);
					}else if(orgRelationship.getKey().equals(OrgConstants.RelationshipType.Member_Post.name())&&orgRelationship.getObjective5Id().equals(OrgConstants.MemberPostType.Concurrent.name())){
						log.info("不删除兼职 ");
						acountId.add(orgRelationship.getOrgAccountId());
					}else{
						orgManagerDirect.deleteOrgRelationship(orgRelationship);
					}
			}
			// Roles are deleted only after the whole list is scanned, because a concurrent post
			// that keeps an account's roles may come after them. Keys are the Long account ids, so
			// contains matches acountId.
			for(Object long1 : accountMap.keySet()){
				if (!(acountId.contains(long1))){//如果有副岗，则不删除角色
					List<V3xOrgRelationship> rls= new ArrayList<V3xOrgRelationship>(accountMap.getCollection(long1));
					for(V3xOrgRelationship v3xOrgRelationship : rls){
						log.info("删除没有兼职的单位角色");
						orgManagerDirect.deleteOrgRelationship(v3xOrgRelationship);
					}
				}
			}
		}
		/**
		 * 清除原单位人员，经过合并或组织关系改变的
		 * @throws BusinessException 
		 * */
		private void clearOrginAccountRelation() throws BusinessException{
			// Row layout: [0] person key, [1] name. Blank keys are skipped.
			String[][] arrays = ERPBaseBean.getERPDao().findAllOldPersonByNewPKCorp(getNcCorp().getPkCorp());
			if(arrays!=null){
				for(int i=0;i<arrays.length;i++){
					try{
						String guid = arrays[i][0];
						String guidName = arrays[i][1];
						if(!Strings.isBlank(guid)){
							Long memberId = NcUtil.getMemberIdFromIdList(orgManager,guidMapper.getLocalIds(guid, "com.rentedex.v3x.organization.domain.V3xOrgMember"), getMasterAccount().getId(),true);
							if(memberId !=-1){
								log.info(new StringBuilder().append("delete relationShip ").append(guid).append(" ").append(guidName).toString());
								List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role, memberId, null, null);
								List<V3xOrgRelationship> memberPost = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post, memberId, null, null);
								if(!CollectionUtils.isEmpty(memberPost))
									relationShips.addAll(memberPost);
								List<V3xOrgRelationship> TeamMember = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Team_Member, memberId, null, null);
								if(!CollectionUtils.isEmpty(TeamMember))
									relationShips.addAll(TeamMember);
								log.info(new StringBuilder().append("delete relationShip size ").append(relationShips.size()).toString());
								cleanAccountRelationShip(relationShips);
							}
						}
					}catch(Throwable e){
						log.error("delete relationShip error",e);
					}	
				}
			}
				
		}
		/**
		 * 记录错误的日志信息
		 * @param logMap 错误信息
		 */
		protected void recordFailLog(Map<Long, String> logMap) {
			if(logMap!=null){
				for(Long memberId :logMap.keySet()){
					ERPOrgPerson ncOrgPerson = updater.getNCOrgPersonByMemberId(memberId);
					if(ncOrgPerson==null)
						continue;
					String value = logMap.get(memberId);
					// The first character "1" marks a failure and the text from index 2 on is the
					// message key. For "1:abc", errlog is "abc". Other values are ignored.
					if(value!=null&&"1".equals(value.substring(0, 1))){
						String errlog = value.substring(2);
						log.error("提交人员出错："+memberId+" "+errlog);
						if(!Strings.isBlank(errlog)&&!"null".equals(errlog)){
							String errStr = ResourceUtil.getString("MessageStatus."+errlog);
							// Strips the "MessageStatus." prefix from whatever the lookup returns.
							errStr= errStr.replace("MessageStatus.","");
							ncOrgPerson.getRecordDetail().reAppendMemo(errStr);
						}else{
							ncOrgPerson.getRecordDetail().reAppendMemo("提交人员信息出错，接口返回信息为空");
						}
						if(ncOrgPerson.isCreateNew())
							ncOrgPerson.getRecordDetail().reAppendAction("新增");
						else
							ncOrgPerson.getRecordDetail().reAppendAction("修改");
						try {
							// Drops the NC-to-member id mapping of the failed person so later runs
							// do not link to that member. A mapping error is ignored.
							guidMapper.remove(memberId, ncOrgPerson.getPkPsndoc(), "com.rentedex.v3x.organization.domain.V3xOrgMember");
						} catch (MapperException e) {
						}
						this.synRecordWrap.incFailnum(ncOrgPerson.getRecordDetail());
					}
				}
			}
		}
		protected void synPosts() throws BusinessException {
			String jobT =  "岗位";
			List<ERPOrgOmJob> ncOrgJobs = null;
			if(NCOrgManagerImpl.this.getPostSource().equals(NCConstants.PostSource.omjob))
				ncOrgJobs = ERPBaseBean.getERPDao().findJobByCorp(getNcCorp().getPkCorp(), dateString);
			else{
				ncOrgJobs = ERPBaseBean.getERPDao().findAllJobRank(getNcCorp().getPkCorp(), dateString);
				jobT="岗位级别";
			}
			deptMaps = ERPBaseBean.getERPDao().findDeptDocMapByCorp(getNcCorp().getPkCorp(), dateString);
			String synPostType = "account";
			// When the NC corp is mapped to an A8 department, posts are synced at department level
			// instead of account level.
			List<Long> localList = guidMapper.getLocalIds(getNcCorp().getPkCorp(), "com.rentedex.v3x.organization.domain.V3xOrgDepartment.nc.corp");
			if(localList!=null&&localList.size()>0){
				synPostType = "dept";
			}
			long startTime = System.currentTimeMillis();
			log.info(new StringBuilder().append("开始同步").append(jobT).append("：共").append(ncOrgJobs.size()).append("个").append(" ").append(getMasterAccount().getName()).toString());
			// Posts collected per department are added in one call per department after all jobs
			// are processed.
			if(allDeptPostMap==null)
				allDeptPostMap = new MultiValueMap();
			this.doProcess4Posts(ncOrgJobs,synPostType);
			for(Object key : allDeptPostMap.keySet()){
				List<V3xOrgPost> posts= new ArrayList<V3xOrgPost>(allDeptPostMap.getCollection(key));
				orgManagerDirect.incrementDepartmentPost(posts,(Long)key);
			}
			log.info("完成同步"+jobT+"：共"+ncOrgJobs.size()+"个,耗时"+(System.currentTimeMillis()-startTime)+"ms");
		}
		protected void doProcess4Posts(List<ERPOrgOmJob> ncOrgOmJobs,String synPostType) throws BusinessException {
			for (ERPOrgOmJob ncJob : ncOrgOmJobs) {
				// Filtered posts are still recorded, counted as OK with the action "忽略".
				if (!(filterImp.passPost(ncJob.getPkOmJob()))) {
					NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
					recordDetail.setIdIfNew();
					recordDetail.setAction("忽略");
					recordDetail.setData("岗位名称：" + ncJob.getJobName() + " 岗位编码：" + ncJob.getJobCode());
					recordDetail.appendMemo("忽略同步过滤岗位");
					log.info(new StringBuilder().append("过滤岗位: ").append(ncJob.getJobName()).append(" ").append(ncJob.getJobCode()).toString());
					synRecordWrap.incOknum(recordDetail);
					continue;
				}
				V3xOrgPost v3xOrgPost = doProcess4Post(ncJob,synPostType);
				doProcessBasePost(getMasterAccount().getId(), allValidAccounts, v3xOrgPost);
			}
		}
		protected V3xOrgPost transA8Post(ERPOrgOmJob ncJob,String synPostType) throws BusinessException{
			return ncJob.createPost(orgManagerDirect, isAbortList, guidMapper, orgManager, getMasterAccount(), catchTopDep(), corpDeptList, deptMaps, getNcCorp(), synPostType);
		}
	}
}
