/*
 * Resolves workflow node participants for the "office" category from the office form data. A party
 * id that starts with UseMember, UseDept or UseLevel picks which map entry holds an id, and any
 * text after that prefix names a benchmark role. getMatchedUsers turns the id into organization
 * members through the injected OrgManager and builds a message listing their names through the
 * WorkflowApiManager, so both setters must be called before it runs. findMatchedOrgVo only wraps
 * the raw id with its organization entity type.
 */
package com.rentedex.apps.office.workflow;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.vo.WorkflowOrgnazitionVO;
import com.rentedex.ctp.workflow.wapi.HumenNodeMatchAbstract;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.ctp.workflow.wapi.WorkflowNodeUsersMatchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OfficeFieldMatchImpl extends HumenNodeMatchAbstract {

	private static Log log = LogFactory.getLog(OfficeFieldMatchImpl.class);
	private OrgManager orgManager;
		
	public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
	@Override
	public String getCatagory() {
		return "office";
	}

	@Override
	public String getTypeId() {
		return "office";
	}

	@Override
	public String getTypeName() {
		return  ResourceUtil.getString("office.asset.integrated.office.controls");
	}

	@Override
	public int getOrder() {
        return 0;
    }

	@SuppressWarnings("unchecked")
	@Override
	public WorkflowNodeUsersMatchResult getMatchedUsers(String partyId,Map<String, Object> matchContext) throws BusinessException {
		// The form data is read from the match context under CTP_FORM_DATA. If it is absent, the
		// first map lookup in a matching branch throws, and the catch below leaves the member list
		// empty.
		Map<String, Object> officeDataMap =(Map<String, Object>) matchContext.get("CTP_FORM_DATA");
		log.info("综合办公人员匹配******partyId="+partyId);
		log.info("综合办公人员匹配******officeData="+officeDataMap);
		
        String matchRuleMsg = ResourceUtil.getString("office.personnel.matching.results")+":";

		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
		try {
			// For example, "UseMember" alone yields the form's member, while "UseMemberX" maps
			// role "X" onto that member's department and returns everyone holding it there.
			if( partyId.startsWith("UseMember")){
				Long memberId = Long.valueOf(officeDataMap.get("UseMember").toString());
				V3xOrgMember member = orgManager.getMemberById(memberId);
				String deptRole = partyId.substring("UseMember".length(), partyId.length());
				if(Strings.isBlank(deptRole)){
					members.add(member);
				}
				else{
					String roleId = orgManager.getRoleByOtherBenchmarkRole(deptRole, member.getOrgDepartmentId());
					// This replaces the list with the one returned by OrgManager instead of adding
					// to it.
					members = orgManager.getMembersByDepartmentRole(member.getOrgDepartmentId(), roleId);
				}
			}else if( partyId.startsWith("UseDept")){
				Long deptId = Long.valueOf(officeDataMap.get("UseDept").toString());
				String deptRole = partyId.substring("UseDept".length(), partyId.length());
				// A plain "UseDept" with no role suffix matches nobody, so the result stays empty.
				if(Strings.isNotBlank(deptRole)){
					String roleId = orgManager.getRoleByOtherBenchmarkRole(deptRole, deptId);
					members = orgManager.getMembersByDepartmentRole(deptId, roleId);
				}
			}else if( partyId.startsWith("UseLevel")){
				Long levelId = Long.valueOf(officeDataMap.get("UseLevel").toString());
				String levelRole = partyId.substring("UseLevel".length(), partyId.length());
				// The suffix here only has to be non-blank; its value is otherwise unused, and
				// every member of the level is returned.
				if(Strings.isNotBlank(levelRole)){
					members = orgManager.getMembersByLevel(levelId);
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
        
        WorkflowNodeUsersMatchResult result=new WorkflowNodeUsersMatchResult();
        result.setMembers(members);
        matchRuleMsg+=wapi.getMemberNames(members);
        result.setMatchRuleMsg(matchRuleMsg);
        return result;
	}

	@Override
	public WorkflowOrgnazitionVO findMatchedOrgVo(String preNodeType, String partyId,Map<String, Object> officeDataMap, String masterId) {
		log.info("综合办公findMatchedOrgVo******partyId="+partyId);
		log.info("综合办公findMatchedOrgVo******officeData="+officeDataMap);

		try {
			if(null==officeDataMap){
				return null;
			}
			if(partyId.startsWith("UseMember")){
				String memberId = officeDataMap.get("UseMember").toString();
				
				WorkflowOrgnazitionVO vo = new WorkflowOrgnazitionVO();
				vo.setId(memberId);
				vo.setType(OrgConstants.ORGENT_TYPE.Member);
				return vo;
			}else if( partyId.startsWith("UseDept")){
				String deptId = officeDataMap.get("UseDept").toString();
				
				WorkflowOrgnazitionVO vo = new WorkflowOrgnazitionVO();
				vo.setId(deptId);
				vo.setType(OrgConstants.ORGENT_TYPE.Department);
				return vo;
			}else if( partyId.startsWith("UseLevel")){
				String levelId = officeDataMap.get("UseLevel").toString();
				
				WorkflowOrgnazitionVO vo = new WorkflowOrgnazitionVO();
				vo.setId(levelId);
				vo.setType(OrgConstants.ORGENT_TYPE.Level);
				return vo;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}
	/**
	 * This manager is injected through setWapi and is needed by getMatchedUsers to build the names
	 * in the match message.
	 */
	private WorkflowApiManager wapi ;
	public WorkflowApiManager getWapi() {
        return wapi;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }
}
