/*
 * Syncs departments from an external data source into the organization model. before() deletes
 * department–post relationships whose post no longer exists or is flagged deleted. getData,
 * isChanged, createA8Entity and editA8Entity handle single department records. after() adds a
 * group-level pseudo company, creates a per-company "orgdirect" department where needed or
 * re-parents an existing one, and then calls stopDept to mark departments with no source
 * counterpart as stopped. A department with no source parent hangs under the account id when
 * account mapping is used and under the sync root id otherwise, and each of these methods applies
 * that same rule.
 */
package com.rentedex.apps.orgsync.action;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.po.OrgSyncJob;
import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.apps.orgsync.po.OrgSyncPsn;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.DepartmentManager;
import com.rentedex.ctp.organization.po.OrgRelationship;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.portal.api.PortalApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgSyncDeptAction extends OrgSyncAbstractAction
{
	/**
	 * Injected through the setter; editA8Entity dereferences it, so it must be set before any edit
	 * runs.
	 */
	private PortalApi portalApi;
	
	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}

	private static Log log = LogFactory.getLog(OrgSyncDeptAction.class);
	
	@Override
	public void before(OrgSyncDataSource s) throws Exception
	{
		OrgDao dao=(OrgDao) AppContext.getBean("orgDao");
		//删除岗位已不存在或已删除的部门岗位关系
		List<OrgRelationship> list = dao.getOrgRelationshipPO(OrgConstants.RelationshipType.Department_Post,null, null, null, null);
		for(OrgRelationship ship : list)
		{
			// In this relationship type, objective0 holds the post id, which is why it is passed
			// to getPostById.
			long postId = ship.getObjective0Id();
			V3xOrgPost post = orgManager.getPostById(postId);
			if(null == post || post.getIsDeleted())
			{
				dao.deleteOrgRelationshipPOById(ship.getId());
			}
		}
	}

	@Override
	public void after(OrgSyncDataSource s) throws Exception
	{
		// The pseudo company appended here makes the loop below also cover the group-level direct
		// company, whose people carry an empty or literal "NULL" org PK.
		List<OrgSyncOrg> listOrg = s.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL",null);
		//集团直属公司
		OrgSyncOrg o = new OrgSyncOrg();
		o.setEntityPK("groupdirect");
		String groupOrgName = "\u96c6\u56e2\u76f4\u5c5e\u516c\u53f8";
		o.setEntityName(groupOrgName);
		o.setORGCODE("groupdirect");
		o.setORGNAME(groupOrgName);
		listOrg.add(o);
		for(OrgSyncOrg org : listOrg)
		{
			// Source companies that resolve to no existing account are skipped entirely.
			long accId  = OrgSyncUtil.getRealAccid(orgManager, guidMapper, s.getMappingType(), org,s.getRootId());
			V3xOrgAccount forg = orgManager.getAccountById(accId);
			if(forg == null)
				continue;
			//公司直属部门
			String pkCorp = org.getEntityPK();
			// Looks up the company's direct department by the code ORGCODE + "orgdirect" inside
			// the account, e.g. ORGCODE "C01" gives "C01orgdirect".
			V3xOrgDepartment fdept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
			                        V3xOrgDepartment.class, org.getORGCODE() + "orgdirect", "","", forg.getId());
			//部门不存在
			if(fdept == null)
			{
				//判断该公司下是否有不属于任何部门的主任职人员
				List<OrgSyncPsn> listPsn = s.getPsn("ORGSYNC_DATASOURCE_FILTER_ALL", null);
				// Set when some live person has a live main job in this company and no department
				// on that job; for the group pseudo company, an empty or "NULL" org PK also
				// matches. The first match ends both loops.
				boolean havOrgDirect = false;
				for(OrgSyncPsn psn : listPsn)
				{
					if("1".equals(psn.getDR()))//已经被删除
						continue;
					//循环每个人对应的任职记录，判断是否有人员存在
					for(OrgSyncJob job : psn.getJob())
					{
						if((pkCorp.equals(job.getEntityOrgPK()) || ("groupdirect".equals(pkCorp) && 
						   ("NULL".equals(job.getEntityOrgPK()) || StringUtils.isEmpty(job.getEntityOrgPK()))))
						   && "Y".equals(job.getISMAINJOB()) && !"1".equals(job.getDR())
						   && StringUtils.isEmpty(job.getPK_DEPTDOC()))
						{
							havOrgDirect = true;//只有有任职记录存在，就可以创建部门
							break;
						}
					}
					if(havOrgDirect)
						break;
				}
				if(havOrgDirect)
				{
					// Code and PK both end in "orgdirect", which is the suffix stopDept uses to
					// exempt this department from being stopped.
					OrgSyncDept dept = new OrgSyncDept();
					dept.setDEPTCODE(org.getORGCODE() + ("orgdirect"));
					String dirName = "\u516c\u53f8\u76f4\u5c5e\u90e8\u95e8";
					dept.setDEPTNAME(dirName);
					dept.setEntityPK(org.getORGCODE() + ("orgdirect"));
					dept.setEntityName(dirName);
					dept.setEntityOrgPK(org.getEntityPK());
					//临时设置当前上下文
					User user= (User)AppContext.getThreadContext("SESSION_CONTEXT_USERINFO_KEY");
					long oldAccId = AppContext.currentAccountId();
					user.setLoginAccount(forg.getId());
					V3xOrgDepartment a8dept = null;
					try
					{
						a8dept = (V3xOrgDepartment) this.createA8Entity(s, forg.getId(), s.getRootId(), dept,1000);
					}
					finally
					{
						user.setLoginAccount(oldAccId);
					}
					// Maps the new department id to its source PK under the department mapping
					// key, so the next run finds it as an existing department.
					guidMapper.map(a8dept.getId(), dept.getEntityPK(), OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
				}
			}
			else//已经存在，直接修改该部门
			{
				// Corrects the parent of an existing direct department with the same
				// account-or-root rule that createA8Entity uses.
				String superDepartment = "Department|";
				Long superId = -1l;
				if(s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET))
				{
					superDepartment = superDepartment + forg.getId();
					superId = forg.getId();
				}
				else
				{
					superDepartment = superDepartment + s.getRootId();
					superId = s.getRootId();
				}
				fdept.setSuperiorName(superDepartment);//进行直属部门上级部门的矫正工作
				fdept.setSuperior(superId);
				orgManagerDirect.updateDepartment(fdept);
			}
		}
		//停用部门
		this.stopDept(s);
	}

	/**
	 * Renames mapped departments that no longer appear in the source by appending a localized stop
	 * suffix. It changes nothing unless the sync option type is 1.
	 */
	private void stopDept(OrgSyncDataSource s) throws BusinessException
	{
		List<OrgSyncAbstractEntity> listSAPDept = null;
		listSAPDept = new ArrayList<OrgSyncAbstractEntity>(s
				.getDetp("ORGSYNC_DATASOURCE_FILTER_ALL", null));

		// An empty source list stops nothing, so an empty feed cannot mark every department as
		// stopped.
		if (listSAPDept == null || listSAPDept.size() == 0)
			return;
			
		String path = "";
		// The root path comes from an account or from a department, depending on the mapping type;
		// every unit under it is checked.
		if(s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET))
		{
			V3xOrgAccount rootEntity = orgManager.getAccountById(s.getRootId());
			//根节点路径，用于查找其下所有单位
			path = rootEntity.getPath();
		}
		else
		{
			V3xOrgDepartment rootEntity = orgManager.getDepartmentById(s.getRootId());
			//根节点路径，用于查找其下所有单位
			path = rootEntity.getPath();
		}
		List<OrgUnit> listUnit = OrgSyncUtil.getOrgUnitPOByPath(path);
		for (OrgUnit unit : listUnit) {
			List<String> listDeptGuid = guidMapper.getGuids(unit.getId(), OrgSyncUtil.getEntityMappingKey(this.getA8EntityType()));
			// Units with no mapped GUID were not created by the sync and are left untouched.
			if (listDeptGuid == null || listDeptGuid.size() == 0)
				continue;
			String pkOrg = "";
			// Under account mapping, the expected org PK is the GUID of the unit's account;
			// otherwise it is the data source's own org PK.
			if(s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET))
				pkOrg = guidMapper.getGuid(unit.getOrgAccountId(),OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
			else
				pkOrg = s.getPk_Org();
			boolean haveDept = false;
			for (OrgSyncAbstractEntity SAPDept : listSAPDept) {
				//从集团根节点按单位映射同步时，不比较所属单位
				if(s.getRootId() == OrgSyncConstants.ORG_A8GROUPROOTID.longValue() && s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET))
				{
					for (String deptGuid : listDeptGuid) 
					{
						if (deptGuid.equals(SAPDept.getEntityPK())) 
						{
							haveDept = true;
							break;
						}
					}
				}
				else
				{
					for (String deptGuid : listDeptGuid) 
					{
						if (deptGuid.equals(SAPDept.getEntityPK()) && SAPDept.getEntityOrgPK().equals(pkOrg)) 
						{
							haveDept = true;
							break;
						}
					}
				}
				if (haveDept) 
					break;
			}//end for listSAPDept
			// Direct departments (codes ending in "orgdirect", in any case) are never stopped,
			// even though the source feed has no record for them.
			if (s.getSyncOptType() == 1
					&& !haveDept
					&& !unit.getCode().toLowerCase().endsWith("orgdirect")) // 未找到对应部门且部门编码不以orgdirect结尾
			{
				V3xOrgDepartment stopDept = orgManager.getDepartmentById(unit.getId());
				// Checking for the suffix first keeps repeated runs from appending it twice.
				if (!stopDept.getName().endsWith("("+ ResourceUtil.getString("orgsync.org.sync.appstop")+")")) 
				{
					stopDept.setName(stopDept.getName()+ "("+ ResourceUtil.getString("orgsync.org.sync.appstop")+ ")");
					orgManagerDirect.updateDepartment(stopDept);
				}
			}
		}// end for listUnit
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getA8EntityType() 
	{
		return V3xOrgDepartment.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getData(OrgSyncDataSource s) 
	{
		// Feeds the same full department list that stopDept compares against.
		return s.getDetp("ORGSYNC_DATASOURCE_FILTER_ALL", null);
	}

	@Override
	public V3xOrgEntity createA8Entity(OrgSyncDataSource s,long accId, long rootId, OrgSyncAbstractEntity entity, int i)throws Exception 
	{
		// Builds the parameter map that the department manager expects. The code doubles as the
		// short name, and "enabled" is true only when the end date is a null date and DR is not
		// "1".
		DepartmentManager dm = (DepartmentManager) AppContext.getBean("departmentManager");
		OrgSyncDept sapDept = (OrgSyncDept) entity;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("code", sapDept.getDEPTCODE());
		paramMap.put("name", sapDept.getDEPTNAME());
		// 部门短名称
		paramMap.put("shortName", sapDept.getDEPTCODE());
		if (OrgSyncUtil.isNullDate(sapDept.getENDDATE())&& !"1".equals(sapDept.getDR()))
			paramMap.put("enabled", "true");
		else
			paramMap.put("enabled", "false");
		// 上级部门
		String superDepartment = "Department|";
		// A missing parent, or the text "null" in any case, makes the department top-level.
		// Otherwise the parent must already be mapped in this account, or creation fails with an
		// exception.
		if (StringUtils.isEmpty(sapDept.getPK_FATHEDEPT())|| "null".equalsIgnoreCase(sapDept.getPK_FATHEDEPT())) 
		{
			if(s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET))
				superDepartment = superDepartment + accId;
			else
				superDepartment = superDepartment + rootId;
		} 
		else 
		{
			V3xOrgDepartment tmpdept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,V3xOrgDepartment.class,
					sapDept.getPK_FATHEDEPT(), "","", accId);
			// 找不到上级部门时抛出异常
			if (tmpdept == null)
				throw new Exception(ResourceUtil.getString("orgsync.org.sync.notfundpdept"));
			superDepartment = superDepartment + tmpdept.getId();
		}
		paramMap.put("superDepartment", superDepartment);

		// 排序方式
		paramMap.put("sortIdtype", "1");
		// 排序
        int maxNum = orgManagerDirect.getMaxSortNum(this.getA8EntityType().getSimpleName(), accId);
        // New departments go to the end of the sort order, e.g. a current maximum of 12 gives
        // sortId 13.
        paramMap.put("sortId", String.valueOf(maxNum +1));

		// createDept returns the new department's id, which is then re-read so that the caller
		// gets the full department object.
		long returnAccId = (Long) dm.createDept(String.valueOf(accId), paramMap);

		return orgManager.getDepartmentById(returnAccId);
	}

	@Override
	public V3xOrgEntity editA8Entity(OrgSyncDataSource s,long accId, long rootId, V3xOrgEntity a8entity,OrgSyncAbstractEntity entity, int i)throws BusinessException {
		log.info("\u5f00\u59cb\u4fee\u6539\uff1a" + a8entity.getName());
		// Overwrites name, code, account, parent and enabled state from the source record. The
		// parent is resolved as in createA8Entity, but an unmapped parent raises a
		// BusinessException here.
		V3xOrgDepartment a8dept = (V3xOrgDepartment) a8entity;
		OrgSyncDept sapDept = (OrgSyncDept) entity;

		a8dept.setName(sapDept.getDEPTNAME());//名称
		a8dept.setCode(sapDept.getDEPTCODE());//编码
		a8dept.setOrgAccountId(accId);//所属账号
		// update super
		String superDepartment = "Department|";
		Long superId = -1l;
		V3xOrgDepartment superDept = null;
		if (StringUtils.isEmpty(sapDept.getPK_FATHEDEPT())	|| "null".equalsIgnoreCase(sapDept.getPK_FATHEDEPT())) 
		{
			if(s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET))
			{
				superDepartment = superDepartment + accId;
				superId = Long.valueOf(accId);
			}
			else
			{
				superDepartment = superDepartment + rootId;
				superId = rootId;
			}
		} 
		else 
		{
			superDept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,
									V3xOrgDepartment.class,	sapDept.getPK_FATHEDEPT(), "", "", accId);
			// 找不到上级部门时抛出异常
			if (superDept == null)
				throw new BusinessException(ResourceUtil.getString("orgsync.org.sync.notfundpdept"));
			superId = superDept.getId();
			superDepartment = superDepartment + superId;
		}
		a8dept.setSuperiorName(superDepartment);
		a8dept.setSuperior(superId);
		
		if (OrgSyncUtil.isNullDate(entity.getENDDATE())&& !"1".equals(sapDept.getDR()))
			a8dept.setEnabled(true);
		else
			a8dept.setEnabled(false);
		a8dept.setCreateDeptSpace(false);
		// The path is recomputed from the new superior, so a department moved to another parent
		// gets a path under that parent.
		a8dept.setPath(OrgHelper.getPathByPid4Add(V3xOrgUnit.class,
				a8dept.getSuperior()));
		// The department-space flag is reset and then taken from the portal for this department id
		// before saving.
		a8dept.setCreateDeptSpace(portalApi.isCreateDepartmentSpace(a8dept.getId()));
		orgManagerDirect.updateDepartment(a8dept);
		log.info("\u4fee\u6539\u5b8c\u6210\uff1a" + a8dept.getName());
		return a8dept;
	}

	@Override
	public String isChanged(OrgSyncDataSource s,long accId, long rootId, V3xOrgEntity a8entity,OrgSyncAbstractEntity entity, int i) throws BusinessException 
	{
		log.info("\u8fdb\u5165\u6bd4\u8f83:" + a8entity.getName());
		// Appends one fixed marker per field that differs; an empty result means the department is
		// unchanged.
		StringBuilder sb = new StringBuilder();
		V3xOrgDepartment a8dept = (V3xOrgDepartment) a8entity;
		OrgSyncDept dept = (OrgSyncDept) entity;

		if (!a8dept.getName().equals(dept.getDEPTNAME()))
			sb.append("\u540d\u79f0\u6539\u53d8");

		// A null local code always counts as a change.
		if (a8dept.getCode() == null || !a8dept.getCode().equals(dept.getDEPTCODE()))
			sb.append("\u7f16\u7801\u6539\u53d8");

		if (a8dept.getOrgAccountId().longValue() != accId)
			sb.append("\u516c\u53f8\u6539\u53d8");

		String a8topdept = "Department|" + a8dept.getSuperior();
		String superDepartment = "Department|";
		Long superId = -1l;
		V3xOrgDepartment parentDept = null;
		if (StringUtils.isEmpty(dept.getPK_FATHEDEPT())	|| "null".equalsIgnoreCase(dept.getPK_FATHEDEPT())) 
		{
			if(s.getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET))
			{
				superDepartment = superDepartment + accId;
				superId = Long.valueOf(accId);
			}
			else
			{
				superDepartment = superDepartment + rootId;
				superId = rootId;
			}
		} 
		else 
		{
			parentDept = (V3xOrgDepartment) OrgSyncUtil.catchA8Entity(orgManager, guidMapper,	
						V3xOrgDepartment.class,	dept.getPK_FATHEDEPT(), "", "", accId);
			// If the parent is not mapped, superDepartment stays "Department|". That never equals
			// a8topdept, so the parent is reported as changed instead of failing as it does in
			// editA8Entity.
			if (parentDept != null)
			{
				superId = parentDept.getId();
				superDepartment = superDepartment + superId;
			}
		}
		if (!a8topdept.equals(superDepartment))
			sb.append("\u4e0a\u7ea7\u90e8\u95e8\u6539\u53d8");

		// Uses the same enabled rule as create and edit: no end date and DR not "1".
		boolean isNotStop = OrgSyncUtil.isNullDate(entity.getENDDATE()) && !"1".equals(entity.getDR());
		if (!a8dept.getEnabled().equals(isNotStop))
			sb.append("\u72b6\u6001\u6539\u53d8");
		
		// Checked only when a mapped parent exists. A differing parent path catches a parent that
		// moved elsewhere even when the parent id is unchanged.
		if(parentDept != null && !a8dept.getParentPath().equals(parentDept.getPath()))
			sb.append("\u7ea7\u6b21\u6539\u53d8");
		
		log.info("\u5b8c\u6210\u6bd4\u8f83:" + sb.toString());
		return sb.toString();
	}
}
