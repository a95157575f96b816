/*
 * Synchronizes person records from the data source into local V3xOrgMember entities and keeps
 * department manager roles and member status in line with that source. getData supplies the
 * records, createA8Entity builds and adds a member, isChanged returns a text of differences, and
 * editA8Entity writes those fields onto an existing member. All three resolve jobs the same way: a
 * job flagged "Y" gives the main account, department, post and level, and other jobs become second
 * posts only when the data source's mom string contains "post.". after() then reassigns department
 * managers and disables mapped members missing from the source, using the inherited orgManager,
 * orgManagerDirect and guidMapper.
 */
package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.po.OrgSyncJob;
import com.rentedex.apps.orgsync.po.OrgSyncPsn;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.DepartmentManager;
import com.rentedex.ctp.organization.po.OrgRelationship;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 处理人员信息
 */
public class OrgSyncPsnAction extends OrgSyncAbstractAction {
	/**
	 * One logger shared by every instance; it traces department manager updates and each compare
	 * and edit.
	 */
	private static Log log = LogFactory.getLog(OrgSyncPsnAction.class);
	/**
	 * No preparation is needed before records are processed, so this hook is left empty.
	 */
	@Override
	public void before(OrgSyncDataSource dataSource) throws Exception {
	}
	/**
	 * Manager roles are reassigned first and members are disabled second, so the role pass still
	 * sees members that the stop pass is about to disable.
	 */
	@Override
	public void after(OrgSyncDataSource dataSource) throws Exception {
		//调整部门管理员
		dealDeptRole(dataSource);
		//停用人员
		stopPsn(dataSource);
	}
	/**
	 * 停用人员
	 * @param dataSource 数据源
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	private void stopPsn(OrgSyncDataSource dataSource) throws BusinessException {
		// Holds the full person list from the data source, unfiltered. Each local member is
		// matched against it.
		List<OrgSyncAbstractEntity> listSAPMember=null;//SAP成员列表
		//SAP全部成员
		listSAPMember = new ArrayList<OrgSyncAbstractEntity>(dataSource.getPsn("ORGSYNC_DATASOURCE_FILTER_ALL", null));
		// With no source persons, the method returns at once, so an empty feed never disables
		// every mapped member.
		if (listSAPMember == null || listSAPMember.size() == 0) {
			return;
		}
		//得到A8同步范围根节点
		String	path="";
		// The sync root is an account under account mapping and a department otherwise. Its path
		// selects the local units that fall under this sync.
		if(dataSource.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {

			V3xOrgAccount rootEntity = orgManager.getAccountById(dataSource.getRootId());
			path = rootEntity.getPath();
		}
		else {

			V3xOrgDepartment rootEntity = orgManager.getDepartmentById(dataSource.getRootId());
			path = rootEntity.getPath();
		}
		// Only units of type "Account" go on to the member scan, because getAllMembers is asked
		// for members by account id.
		List<OrgUnit> listUnit = OrgSyncUtil.getOrgUnitPOByPath(path);
		for (OrgUnit unit : listUnit) {
			//只处理单位下的人员
			if("Account".equals(unit.getType())==false) {
				continue;
			}
			List<V3xOrgMember> listOrgMmbers = orgManager.getAllMembers(unit.getId());
			for (V3xOrgMember orgMember : listOrgMmbers) {
				// The source keys mapped to this member. Members with no mapping were not created
				// by the sync and are never disabled here.
				List<String> listGuids = guidMapper.getGuids(orgMember.getId(),OrgSyncUtil.getEntityMappingKey(getA8EntityType()));	
				//A8没有对照信息
				if(listGuids==null||listGuids.size()==0) {
					continue;
				}
				
				// The org key a source person must carry to count as this member. Under account
				// mapping it is the source key mapped to the unit's account; otherwise it is the
				// data source's configured org key.
				String pkOrg="";
				//单位变动
				if(dataSource.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
					pkOrg = guidMapper.getGuid(unit.getOrgAccountId(), OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
				}
				else {
					pkOrg = dataSource.getPk_Org();
				}
				
				//在SAP中判断是否存在
				boolean haveMember = false;
				// At the group root under account mapping, any matching person key is enough.
				// Elsewhere the person's org key must also equal pkOrg. Example: the member maps
				// to "P1", the source has "P1" under org "O2", and pkOrg is "O1", so there is no
				// match.
				for (OrgSyncAbstractEntity SAPMember : listSAPMember) {
					if(dataSource.getRootId()==OrgSyncConstants.ORG_A8GROUPROOTID&&dataSource.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET)) {
						for (String guid : listGuids) {
							if(guid.equals(SAPMember.getEntityPK())){
								haveMember = true;
								break;
							}
						}
					}
					else {
						for (String guid : listGuids) {
							if(guid.equals(SAPMember.getEntityPK())&&SAPMember.getEntityOrgPK().equals(pkOrg)){
								haveMember = true;
								break;
							}
						}
					}
					if(haveMember)
					{
						break;
					}
				}
				// A missing member is disabled only when syncOptType is 1. The member is reloaded
				// by id so the update starts from the stored state.
				if(dataSource.getSyncOptType()==1&&!haveMember) {
					V3xOrgMember stopMember = orgManager.getMemberById(orgMember.getId());
					stopMember.setEnabled(false);
					orgManagerDirect.updateMember(stopMember);					
				}
			}			
		}
	}

	/**
	 * 清除人员的岗位关系，用来清除人员没用的岗位。
	 * @param member
	 */
	private void clearMemberPost(V3xOrgMember member)
	{
		// Looks up the organization DAO from the application context, then loads the member's
		// Member_Post relationships and deletes them through the filter below. editA8Entity calls
		// this just before updateMember.
		OrgDao dao = (OrgDao) AppContext.getBean("orgDao");
		List<OrgRelationship> list = dao.getOrgRelationshipPO(OrgConstants.RelationshipType.Member_Post, member.getId(), null, null, null);
		
		for(OrgRelationship r : list)
		{
			if(! r.getOrgAccountId().equals(member.getId())){
				dao.deleteOrgRelationshipPOById(r.getId());
			}
		}
	}
	
	/**
	 * For each source department, finds the real local account and the mapped department; unmapped
	 * departments are skipped. Up to three manager keys are resolved to local members with account
	 * -1. Each found member adds "Member|id,". Example: managers 11 and 22 give
	 * "Member|11,Member|22". The string goes under "deptrole0", with the department account's
	 * DepManager role, to DepartmentManager.dealDeptRole.
	 */
	private void dealDeptRole(OrgSyncDataSource dataSource) throws Exception{
		DepartmentManager dm = (DepartmentManager) AppContext.getBean("departmentManager");
		List<OrgSyncDept> listDept = dataSource.getDetp("ORGSYNC_DATASOURCE_FILTER_ALL",null);
		for (OrgSyncDept dept : listDept) {
			log.info("更新部门管理员" + dept.getDEPTNAME() + ":" + dept.getPK_DEPTDOC());
			long accId = OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(), dept, dataSource.getRootId());
			V3xOrgAccount a8acc = orgManager.getAccountById(accId);
			V3xOrgDepartment a8dept =(V3xOrgDepartment)OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgDepartment.class,
					dept.getPK_DEPTDOC(), "", "", a8acc.getId());
			if(null==a8dept){
				continue;
			}
			String updateString="";
			if(!StringUtils.isEmpty(dept.getPK_MANPSNDOC1())){
				V3xOrgMember deptman1 = 
						( V3xOrgMember)OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgMember.class,
								dept.getPK_MANPSNDOC1(), "", "",-1L);
				if(deptman1!=null){	updateString+="Member|"+deptman1.getId()+",";}
			}
			if(!StringUtils.isEmpty(dept.getPK_MANPSNDOC2())){
				V3xOrgMember deptman2 =( V3xOrgMember)OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgMember.class,
						dept.getPK_MANPSNDOC2(), "", "",-1L);
				if(deptman2!=null){ updateString+="Member|"+deptman2.getId()+",";}
			}
			if(!StringUtils.isEmpty(dept.getPK_MANPSNDOC3())){
				V3xOrgMember deptman3 =( V3xOrgMember)OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgMember.class,
						dept.getPK_MANPSNDOC3(), "", "",-1L);
				if(deptman3!=null){ updateString+="Member|"+deptman3.getId()+",";}
			}
			// Drops the trailing separator left by the last found manager. When no manager
			// resolves, the string stays empty and is still passed on.
			if (updateString.endsWith(",")) {
				updateString = updateString.substring(0, updateString.length() - 1);
			}
			Map<String,String> updateMap = new HashMap<String,String>();
			updateMap.put("deptrole0", updateString);
			List<V3xOrgRole> roleList = new ArrayList<V3xOrgRole>();
			// The role list holds only the DepManager role, looked up in the account that owns the
			// local department.
			roleList.add(orgManager.getRoleByName("DepManager", a8dept.getOrgAccountId()));
			dm.dealDeptRole(updateMap, a8dept, roleList);
		}
		log.info("更新部门管理员完成");
	}
	@Override
	public Class getA8EntityType() {
		return V3xOrgMember.class;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List getData(OrgSyncDataSource dataSource){
		return dataSource.getPsn("ORGSYNC_DATASOURCE_FILTER_ALL",null);
	}
	@SuppressWarnings("unchecked")
	@Override
	public V3xOrgEntity createA8Entity(OrgSyncDataSource dataSource,long accId,long rootId, OrgSyncAbstractEntity entity,int index) throws Exception {
		OrgSyncPsn psn=( OrgSyncPsn) entity;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		Long id = UUIDLong.longUUID();
		paramMap.put("id", id);
		paramMap.put("code", psn.getPSNCODE());
		paramMap.put("name", psn.getPSNNAME());
		paramMap.put("sortIdtype", "1");
		paramMap.put("isInternal", "true");
		if(OrgSyncUtil.isNullDate(psn.getENDDATE())&&!"1".equals(psn.getDR()))
		{
			paramMap.put("enabled", "true");
		}
		else
		{
			paramMap.put("enabled", "false");
		}
		
	    //主岗
		String secondPostIds = "";
		Long mainJobAccId = -1L;
		// Every job is visited and each main job overwrites the same keys, so when several jobs
		// are flagged "Y" the last one wins. Unlike edit and compare, this loop does not skip jobs
		// that have an end date.
		for (int j = 0; j < psn.getJob().size(); j++) {
			OrgSyncJob job = psn.getJob().get(j);
			if("Y".equals(job.getISMAINJOB())){
				//主岗单位的训号
				mainJobAccId= OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(),job,dataSource.getRootId());
				//有部门PK时按部门PK取主岗部门, 否则按EntityOrgPK拼接直属部门PK获取
				V3xOrgDepartment dept = null;
				// The department comes from the department key when present. Otherwise the job's
				// org key gets "orgdirect" appended, and "groupdirect" stands in for an empty or
				// literal "NULL" key. Example: org key "X" looks up "Xorgdirect".
				if (StringUtils.isNotEmpty(job.getPK_DEPTDOC())) {
					dept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
							V3xOrgDepartment.class, job.getPK_DEPTDOC(), "", "",mainJobAccId);
				}
				else {
					String mainJobPK = job.getEntityOrgPK();
					if(StringUtils.isEmpty(job.getEntityOrgPK()) || "NULL".equals(job.getEntityOrgPK())){
						mainJobPK="groupdirect";
					}
					dept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
							V3xOrgDepartment.class, (mainJobPK+"orgdirect"), "", "",mainJobAccId);
				}
				V3xOrgPost post = (V3xOrgPost) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgPost.class,						job.getPK_POST(), "", "",mainJobAccId);
				V3xOrgLevel level = (V3xOrgLevel) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgLevel.class,			job.getPK_LEVEL(), "", "",mainJobAccId);
				
				// Unresolved department, post or level store id "-1" and an empty name instead of
				// leaving the keys out.
				paramMap.put("orgDepartmentId", dept != null ? String.valueOf(dept.getId()) : "-1");
				paramMap.put("deptName", dept != null ? dept.getName() : "");
				
				paramMap.put("orgPostId", post != null ? String.valueOf(post.getId()) : "-1");
				paramMap.put("primaryPost", post != null ? post.getName() : "");
				
				paramMap.put("orgLevelId", level != null ? String.valueOf(level.getId()) : "-1");
				paramMap.put("levelName", level != null ? level.getName() : "");
			}else if(dataSource.getMom().indexOf("post.")>-1){//到岗位的调整,才计算兼岗
				//兼岗
				Long secondPostAccId = OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(), job,dataSource.getRootId());
				// An account id of -1 means no local account resolved, so the job is skipped. Only
				// pairs with both department and post resolved are added. Example: department 5
				// with post 9, then department 6 with post 3, gives
				// "Department_Post|5_9,Department_Post|6_3".
				if(secondPostAccId!=-1){
					V3xOrgPost post = (V3xOrgPost)OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgPost.class, job.getPK_POST(), "","",secondPostAccId);
					V3xOrgDepartment dept =(V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgDepartment.class, job.getPK_DEPTDOC(), "","",secondPostAccId);
					if(post!=null&&post.getId().longValue()!=-1&&dept!=null&&dept.getId()!=-1){
						secondPostIds+=(StringUtils.isEmpty(secondPostIds)?"":",")+"Department_Post|"+dept.getId()+"_"+ post.getId();
					}
				}
			}
		}
		// Without a main job these keys would be absent, so they are set to "-1" here.
		if(!paramMap.containsKey("orgDepartmentId")){
			paramMap.put("orgDepartmentId", "-1");
		}
		if(!paramMap.containsKey("orgPostId")){
			paramMap.put("orgPostId", "-1");
		}
		if(!paramMap.containsKey("orgLevelId")){
			paramMap.put("orgLevelId", "-1");
		}
		//主岗单位的训号
		if(mainJobAccId==-1){
			mainJobAccId=accId;
		}
		paramMap.put("isInternal", "true");
		paramMap.put("orgAccountId", String.valueOf(mainJobAccId));
		paramMap.put("secondPostIds", secondPostIds);
		
		Map<String, Object> properties = new HashMap<String, Object>();
		try
		{
			// BIRTHDATE is read as yyyyMMdd. A missing or unparseable value throws, the exception
			// is swallowed, and birthday is left unset.
			properties.put("birthday", DateUtil.parse(psn.getBIRTHDATE(), "yyyyMMdd"));
		}catch(Exception e){
			
		}
		// Any SEX value other than "男", including null, maps to "2".
		properties.put("gender", "男".equals(psn.getSEX()) ? "1" : "2");
		// The data source's comm string controls which contact fields are synced. Each field is
		// copied only when its marker substring ("officePhone.", "mobile.", "eMail.") appears.
		String comm = dataSource.getComm();
		if (comm.indexOf("officePhone.") > -1) {
			properties.put("officenumber", psn.getOFFICEPHONE());
		}
		if (comm.indexOf("mobile.") > -1) {
			properties.put("telnumber", psn.getMOBILE());
		}
		if (comm.indexOf("eMail.") > -1) {
			properties.put("emailaddress", psn.getEMAIL());
		}
		paramMap.put("properties", properties);
		V3xOrgMember member = new V3xOrgMember();
		// The principal uses PSNCODE as its login name and the organization manager's initial
		// password.
		ParamUtil.mapToBean(paramMap, member, false);
		V3xOrgPrincipal p = new V3xOrgPrincipal(member.getId(),psn.getPSNCODE().toString(),OrgHelper.getOrgManager().getInitPWD());
		member.setV3xOrgPrincipal(p);
		orgManagerDirect.addMember(member);

		return member;
	}
	@Override
	public V3xOrgEntity editA8Entity(OrgSyncDataSource dataSource,long accId,long rootId, V3xOrgEntity a8entity, OrgSyncAbstractEntity entity,int index) throws Exception {
		log.info("开始修改：" + a8entity.getName());
		V3xOrgMember a8psn = (V3xOrgMember) a8entity;
		OrgSyncPsn psn = (OrgSyncPsn) entity;
		a8psn.setName(psn.getPSNNAME());
		a8psn.setCode(psn.getPSNCODE());
		// Second posts are collected as MemberPost objects that carry the member's current sortId.
		// They replace the member's list as a whole.
		List<MemberPost> listSecondPost = new ArrayList<MemberPost>();
		//主岗
		Long mainJobAccId = -1L;
		boolean mainPostisNotStop=true;
		boolean havMainJob=false;
		for (int j = 0; j < psn.getJob().size(); j++) {
			OrgSyncJob job = psn.getJob().get(j);
			//跳过离职岗位
			if(OrgSyncUtil.isNullDate(job.getENDDATE())==false) {continue;}
			if("Y".equals(job.getISMAINJOB())){
				havMainJob=true;
				//主岗单位的训号
				mainJobAccId= OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(),job,dataSource.getRootId());
				//有部门PK时按部门PK取主岗部门, 否则按EntityOrgPK拼接直属部门PK获取
				V3xOrgDepartment dept =null;
				if (StringUtils.isNotEmpty(job.getPK_DEPTDOC())) {
					dept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
							V3xOrgDepartment.class, job.getPK_DEPTDOC(), "", "",mainJobAccId);
				}
				else {
					String mainJobPK = job.getEntityOrgPK();
					if(StringUtils.isEmpty(job.getEntityOrgPK()) || "NULL".equals(job.getEntityOrgPK())){
						mainJobPK="groupdirect";
					}
					dept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
							V3xOrgDepartment.class, (mainJobPK+"orgdirect"), "", "",mainJobAccId);
				}
				V3xOrgPost post = (V3xOrgPost) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgPost.class,						job.getPK_POST(), "", "",mainJobAccId);
				V3xOrgLevel level = (V3xOrgLevel) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgLevel.class,			job.getPK_LEVEL(), "", "",mainJobAccId);
				// Any unresolved post, department or level is stored as -1, matching what
				// createA8Entity sets.
				a8psn.setOrgPostId(post == null ? -1L : post.getId().longValue());
				a8psn.setOrgDepartmentId(dept == null ? -1L : dept.getId().longValue());
				a8psn.setOrgLevelId(level == null ? -1L : level.getId().longValue());
				//判断主岗是否可用
				if("1".equals(job.getDR())||OrgSyncUtil.isNullDate(job.getENDDATE())==false){
					mainPostisNotStop=false;
				}
			}else if(dataSource.getMom().indexOf("post.")>-1){//到岗位的调整,才计算兼岗
				//兼岗
				Long secondPostAccId = OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(), job,dataSource.getRootId());
				if(secondPostAccId!=-1){
					V3xOrgPost post = (V3xOrgPost)OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgPost.class, job.getPK_POST(), "","",secondPostAccId);
					V3xOrgDepartment dept =(V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgDepartment.class, job.getPK_DEPTDOC(), "","",secondPostAccId);
					if(dept!=null&&dept.getId()!=-1&&post!=null&&post.getId()!=-1){
						listSecondPost.add(MemberPost.createSecondPost(a8psn.getId(),dept.getId(),post.getId(),secondPostAccId,Integer.valueOf(a8psn.getSortId().intValue())));
					}
				}
			}
		}
		if(havMainJob==false) {
			a8psn.setOrgPostId(-1L);
			a8psn.setOrgDepartmentId( -1L);
			a8psn.setOrgLevelId( -1L);
		}
		// When the mom string lacks "post.", this list is empty, so any existing second posts are
		// cleared.
		a8psn.setSecond_post(listSecondPost);
		//主岗单位的训号
		if(mainJobAccId==-1){
			mainJobAccId=accId;
		}
		a8psn.setOrgAccountId(mainJobAccId);
		//根据人员离职日期和删除标记设置人员状态
		if(OrgSyncUtil.isNullDate(psn.getENDDATE())&&!"1".equals(psn.getDR()))
		{
			a8psn.setEnabled(true);
		}
		else
		{
			a8psn.setEnabled(false);
		}
		try
		{
			// As in createA8Entity, an unparseable birth date leaves the stored birthday unchanged
			// rather than clearing it.
			a8psn.setProperty("birthday", DateUtil.parse(psn.getBIRTHDATE(), "yyyyMMdd"));
		}catch(Exception e){
			
		}
		a8psn.setProperty("gender", "男".equals(psn.getSEX()) ? "1" : "2");
		String comm = dataSource.getComm();
		if (comm.indexOf("officePhone.") > -1) {
			a8psn.setProperty("officenumber", psn.getOFFICEPHONE());
		}
		if (comm.indexOf("mobile.") > -1) {
			a8psn.setProperty("telnumber", psn.getMOBILE());
		}
		if (comm.indexOf("eMail.") > -1) {
			a8psn.setProperty("emailaddress", psn.getEMAIL());
		}


		// Existing post relationships are removed before the update, which writes the member's
		// relationships again from the fields set above.
		clearMemberPost(a8psn);// 修改前先清除个人岗位

		orgManagerDirect.updateMember(a8psn);// 修改relationShip
		log.info("修改完成：" + a8entity.getName());
		return a8psn;
	}
	@SuppressWarnings("unchecked")
	@Override
	public String isChanged(OrgSyncDataSource dataSource,long accId,long rootId, V3xOrgEntity a8entity, OrgSyncAbstractEntity entity,int index) throws Exception {
		log.info("进入比较:" + a8entity.getName());
		StringBuilder sb = new StringBuilder();
		V3xOrgMember a8psn = (V3xOrgMember) a8entity;
		OrgSyncPsn psn = (OrgSyncPsn) entity;
		if (!a8psn.getName().equals(psn.getPSNNAME())) {
			OrgSyncUtil.transMomMsg(sb, "名称改变", a8psn.getName(), psn.getPSNNAME());
		}
		// A member with a null code is always reported as changed.
		if (a8entity.getCode() == null || !a8psn.getCode().equals(psn.getPSNCODE())) {
			OrgSyncUtil.transMomMsg(sb, "编码改变", a8psn.getCode(), psn.getPSNCODE());
		}
		List<MemberPost> listSecondPost = new ArrayList<MemberPost>();
		//主岗
		boolean mainPostisNotStop=true;
		boolean havMainJob=false;
		long mainJobAccId = -1L;
		for (int j = 0; j < psn.getJob().size(); j++) {
			OrgSyncJob job = psn.getJob().get(j);
			//跳过离职岗位
			if(OrgSyncUtil.isNullDate(job.getENDDATE())==false) {continue;}
			if("Y".equals(job.getISMAINJOB())){
				//主岗单位的训号
				mainJobAccId= OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(),job,dataSource.getRootId());
				//有部门PK时按部门PK取主岗部门, 否则按EntityOrgPK拼接直属部门PK获取
				V3xOrgDepartment dept = null;
				if (StringUtils.isNotEmpty(job.getPK_DEPTDOC())) {
					dept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
							V3xOrgDepartment.class, job.getPK_DEPTDOC(), "", "",mainJobAccId);
				}
				else {
					String mainJobPK = job.getEntityOrgPK();
					if(StringUtils.isEmpty(job.getEntityOrgPK()) || "NULL".equals(job.getEntityOrgPK())){
						mainJobPK="groupdirect";
					}
					dept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
							V3xOrgDepartment.class, (mainJobPK+"orgdirect"), "", "",mainJobAccId);
				}
				V3xOrgPost post = (V3xOrgPost) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgPost.class,						job.getPK_POST(), "", "",mainJobAccId);
				V3xOrgLevel level = (V3xOrgLevel) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgLevel.class,			job.getPK_LEVEL(), "", "",mainJobAccId);
				havMainJob=true;
				// An unresolved post counts as -1, so a member already stored with -1 shows no
				// post change.
				if (a8psn.getOrgPostId().longValue() != (post != null ? post.getId().longValue() : -1L)) {
					OrgSyncUtil.transMomMsg(sb, "岗位改变", a8psn.getOrgPostId(), post != null ? post.getId().longValue() : -1L);
				}
				if (a8psn.getOrgDepartmentId().longValue() != (dept != null ? dept.getId().longValue() : -1L)) {
					OrgSyncUtil.transMomMsg(sb, "部门改变", a8psn.getOrgDepartmentId(), dept != null ? dept.getId().longValue() : -1L);
				}
				if (a8psn.getOrgLevelId().longValue() != (level != null ? level.getId().longValue() : -1L)) {
					OrgSyncUtil.transMomMsg(sb, "职级改变", a8psn.getOrgLevelId(), level != null ? level.getId().longValue() : -1L);
				}
				if("1".equals(job.getDR())||OrgSyncUtil.isNullDate(job.getENDDATE())==false){
					mainPostisNotStop=false;
				}
			}else if(dataSource.getMom().indexOf("post.")>-1){//到岗位的调整,才计算兼岗
				//兼岗
				Long secondPostAccId = OrgSyncUtil.getRealAccid(orgManager, guidMapper, dataSource.getMappingType(), job,dataSource.getRootId());
				if(secondPostAccId!=-1){
					V3xOrgPost post = (V3xOrgPost)OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgPost.class, job.getPK_POST(), "","",secondPostAccId);
					V3xOrgDepartment dept =(V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper, V3xOrgDepartment.class, job.getPK_DEPTDOC(), "","",secondPostAccId);
					if(dept!=null&&dept.getId()!=-1&&post!=null&&post.getId()!=-1){
						listSecondPost.add(MemberPost.createSecondPost(a8psn.getId(),dept.getId(),post.getId(),secondPostAccId,Integer.valueOf(a8psn.getSortId().intValue())));
					}
				}
			}
		}
		// With no active main job, post, department and level are expected to be -1.
		if(havMainJob==false && (a8psn.getOrgPostId().longValue() != -1L || a8psn.getOrgDepartmentId().longValue() != -1L || a8psn.getOrgLevelId().longValue() != -1L)) {
			sb.append("主岗改变");
		}
		if(mainJobAccId==-1){
			mainJobAccId=accId;
		}
		// The account is compared after the fallback to accId, the same value editA8Entity would
		// store.
		if (a8psn.getOrgAccountId().longValue() != mainJobAccId) {
			OrgSyncUtil.transMomMsg(sb, "公司改变", a8psn.getOrgAccountId(), mainJobAccId);
		}
		// Second posts are compared position by position, so the same posts in a different order
		// are reported as changed. A size difference reports only the two counts. An exception
		// during comparison appends an error note and stops the loop.
		if (listSecondPost.size() == a8psn.getSecond_post().size()) {
			for (int j = 0; j < listSecondPost.size(); j++) {
				try {
					if (!listSecondPost.get(j).equals(a8psn.getSecond_post().get(j))) {
						OrgSyncUtil.transMomMsg(sb, "副岗改变", listSecondPost.get(j), a8psn.getSecond_post().get(j));
					}
				} catch (Exception e) {
					sb.append("副岗有错误，更新。");
					break;
				}
			}
		} else {
			OrgSyncUtil.transMomMsg(sb, "副岗数量改变", listSecondPost.size(), a8psn.getSecond_post().size());
		}


		// The birthday is compared only when the member has one. A member without a birthday never
		// reports a change, even if the source has a date.
		Date birthdaydate = a8psn.getBirthday();
		if(null != birthdaydate && !DateUtil.getDate(birthdaydate, "yyyyMMdd").equals(psn.getBIRTHDATE()))
		{
			sb.append("生日改变");
		}
		// The stored gender is compared with 1 for "男" and 2 for anything else, the same mapping
		// used when writing.
		if(a8psn.getGender().intValue() != ("男".equals(psn.getSEX()) ? 1 : 2))
		{
			sb.append("性别改变");
		}

		String comm = dataSource.getComm();
		// Each contact field is compared only when its marker is in the comm string, and the
		// comparison goes through veriycomm.
		if (comm.indexOf("officePhone.") > -1 && veriycomm(a8psn.getProperty("officenumber"), psn.getOFFICEPHONE())) {
			sb.append("办公电话改变");
		}
		if (comm.indexOf("mobile.") > -1 && veriycomm(a8psn.getProperty("telnumber"), psn.getMOBILE())) {
			sb.append("电话改变");
		}
		if (comm.indexOf("eMail.") > -1 && veriycomm(a8psn.getProperty("emailaddress"), psn.getEMAIL())) {
			sb.append("邮箱改变");
		}
		//根据人员离职日期和删除标记判断状态
		boolean isNotStop = OrgSyncUtil.isNullDate(entity.getENDDATE())&&!"1".equals(entity.getDR());
		if (!a8entity.getEnabled().equals(isNotStop)) {
			sb.append("状态改变");
		}
		log.info("完成比较:" + sb.toString());
		return sb.toString();
	}
    /**
     * 将字段表示成string
     * 解决null == "" 的问题
     * @param oldValue
     * @param newValue
     * @return
     */
    private boolean veriycomm(Object oldValue, Object newValue)
    {
    	 // Returns true when the two text forms differ, so a true result means "changed".
    	 // Non-string values are compared by their String.valueOf text. Example: a stored Long 123
    	 // and a source "123" count as equal, and a stored null and a source "" count as equal
    	 // too.
    	 String oldText = oldValue == null ? "" : String.valueOf(oldValue);
         String newText = newValue == null ? "" : String.valueOf(newValue);
         return !oldText.equals(newText);
    }

}
