/*
 * Plugs the office application into the workflow engine: it supplies the node-policy and
 * branch-setting pages, branch help texts from resources, and the form fields that branch
 * conditions may use. Field keys and their display labels are translated through three static
 * maps, and getFormValueMap publishes form values under both spellings so either can be matched.
 * Workflow parties are resolved from the JSON form data: the start of partyId picks which id to
 * read, and any remaining suffix names a role to expand through OrgManager.
 */
package com.rentedex.apps.office.workflow;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.vo.WorkflowOrgnazitionVO;
import com.rentedex.ctp.workflow.wapi.WorkFlowAppExtendAbstractManager;
import com.rentedex.ctp.workflow.wapi.WorkflowFormFieldComEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *<p>Description: 流程里面的处理</p>
 */
public class WorkFlowAppExtendManagerOfficeImpl extends WorkFlowAppExtendAbstractManager {

	private static Log log = LogFactory.getLog(WorkFlowAppExtendManagerOfficeImpl.class);

	/**
	 * Used only by findMatchedOrgMembers; nothing but the setter assigns it, so it must be
	 * injected before that method runs.
	 */
	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * These two maps are exact mirrors; a field added to one must be added reversed to the other,
	 * or getDisplayByName and getNameByDisplay will disagree.
	 */
	private static final Map<String,String> nameToDisplay = new HashMap<String, String>();
	private static final Map<String,String> displayToName = new HashMap<String, String>();

	/**
	 * Keyed by both the internal name and its display label, so getRealType resolves either
	 * spelling; a new field needs two entries here.
	 */
	private static final Map<String,WorkflowFormFieldComEnum> fieldType = new HashMap<String, WorkflowFormFieldComEnum>();
	static {
		nameToDisplay.put("UseMember", "用车人");
		nameToDisplay.put("UseLevel", "用车人职务");
		nameToDisplay.put("UseDept", "用车部门");
		nameToDisplay.put("UseType", "用车性质");
		nameToDisplay.put("UseReason", "用车事由");
		nameToDisplay.put("UseAutoNum", "车辆");
		nameToDisplay.put("StockHouse", "办公用品库");

		displayToName.put("用车人", "UseMember");
		displayToName.put("用车人职务", "UseLevel");
		displayToName.put("用车部门", "UseDept");
		displayToName.put("用车性质", "UseType");
		displayToName.put("用车事由", "UseReason");
		displayToName.put("车辆", "UseAutoNum");
		displayToName.put("办公用品库", "StockHouse");

		fieldType.put("UseMember", WorkflowFormFieldComEnum.EXTEND_MEMBER);
		fieldType.put("UseLevel", WorkflowFormFieldComEnum.EXTEND_LEVEL);
		fieldType.put("UseDept", WorkflowFormFieldComEnum.EXTEND_DEPARTMENT);
		fieldType.put("UseType", WorkflowFormFieldComEnum.SELECT);
		fieldType.put("UseReason", WorkflowFormFieldComEnum.TEXT);
		fieldType.put("UseAutoNum", WorkflowFormFieldComEnum.TEXT);
		fieldType.put("StockHouse", WorkflowFormFieldComEnum.TEXT);
		fieldType.put("用车人", WorkflowFormFieldComEnum.EXTEND_MEMBER);
		fieldType.put("用车人职务", WorkflowFormFieldComEnum.EXTEND_LEVEL);
		fieldType.put("用车部门", WorkflowFormFieldComEnum.EXTEND_DEPARTMENT);
		fieldType.put("用车性质", WorkflowFormFieldComEnum.SELECT);
		fieldType.put("用车事由", WorkflowFormFieldComEnum.TEXT);
		fieldType.put("车辆", WorkflowFormFieldComEnum.TEXT);
		fieldType.put("办公用品库", WorkflowFormFieldComEnum.TEXT);
	}


    public ApplicationCategoryEnum getAppName() {
        return ApplicationCategoryEnum.office;
    }

    public boolean isNodePlicyEnable(String subAppName) {
        return false;
    }

	@Override
	public boolean isShowNodeDeadLine(String subAppName) {
		return false;
	}

    public String getNodePolicyExplainUrl(String subAppName) {
        return "/office/officeTemplate.do?method=showOfficeWorkflowNodePolicy&subAppName=" + subAppName;
    }

    @Override
    public boolean isShowBranchTab(String subAppName) {
        // Only the auto and stock sub-apps get a branch tab; comparing from the enum name side
        // makes a null subAppName give false instead of throwing.
        if(OfficeAppEnum.auto.name().equals(subAppName) || OfficeAppEnum.stock.name().equals(subAppName))
            return true;
        return false;
    }

    @Override
    public String getBranchTabName(String subAppName) {
        return ResourceUtil.getString("office.template.branch.js");
    }

    @Override
    public String getBranchTabUrl(String subAppName, String urlParams) {
        // urlParams is not used; the tab page receives only the sub-app name.
        return "/office/officeTemplate.do?method=showOfficeWorkflowBranchSet&subAppName=" + subAppName;
    }

	@Override
	public String getHtmlText1() {
		return ResourceUtil.getString("office.template.branch.data.js");
	}

	@Override
	public String getHtmlText2() {
		return ResourceUtil.getString("office.template.branch.operate.js");
	}

	@Override
	public String getHtmlText3(String type) {
		// Only the exact value "hand" selects the hand0 text; any other value, including null,
		// gets hand1.
		if("hand".equals(type))
            return ResourceUtil.getString("office.template.branch.hand0.js");
        else
                return ResourceUtil.getString("office.template.branch.hand1.js");
	}

	@Override
	public String getDisplayByName(String name) {
		return nameToDisplay.get(name);
	}

	@Override
	public String getNameByDisplay(String display) {
		return displayToName.get(display);
	}

	@Override
	public boolean isFieldExist(String nameOrDisplay) {
		// Checking both maps lets callers pass either the internal name or the display label.
		return nameToDisplay.containsKey(nameOrDisplay) || displayToName.containsKey(nameOrDisplay);
	}

	@Override
	public WorkflowFormFieldComEnum getRealType(String nameOrDisplay) {
		// Unknown names give null, so callers must handle a missing type.
		return fieldType.get(nameOrDisplay);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<V3xOrgMember> findMatchedOrgMembers(String partyId, String officeData) {
		log.info("综合办公人员匹配******partyId="+partyId);
		log.info("综合办公人员匹配******officeData="+officeData);
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();

		// The form data is a flat JSON object whose values are read as ids below, e.g.
		// {"UseMember":"1001"} gives member id 1001.
		Map<String, String> map = (Map<String, String>)JSONUtil.parseJSONString(officeData);

		try {
			// partyId is a field key followed by an optional role suffix; the three keys share no
			// prefix, so the order of these tests does not change which branch runs.
			if(partyId.startsWith("UseMember")) {
				Long memberId = Long.valueOf(map.get("UseMember"));
				V3xOrgMember member = orgManager.getMemberById(memberId);

				// Example: "UseMemberR" leaves deptRole "R"; a blank suffix means the member
				// alone, otherwise R is resolved to a role in that member's department and
				// everyone holding it is returned.
				String deptRole = partyId.substring("UseMember".length(), partyId.length());
				if(Strings.isBlank(deptRole)) {
					members.add(member);
				} else {
					String roleId = orgManager.getRoleByOtherBenchmarkRole(deptRole, member.getOrgDepartmentId());
					members = orgManager.getMembersByDepartmentRole(member.getOrgDepartmentId(), roleId);
				}

			} else if(partyId.startsWith("UseDept")) {
				Long deptId = Long.valueOf(map.get("UseDept"));

				String deptRole = partyId.substring("UseDept".length(), partyId.length());
				// With no suffix this branch leaves the list empty; a department is only expanded
				// to the holders of a named role in it.
				if(Strings.isNotBlank(deptRole)) {
					String roleId = orgManager.getRoleByOtherBenchmarkRole(deptRole, deptId);
					members = orgManager.getMembersByDepartmentRole(deptId, roleId);
				}
			} else if(partyId.startsWith("UseLevel")) {
				Long levelId = Long.valueOf(map.get("UseLevel"));

				String levelRole = partyId.substring("UseLevel".length(), partyId.length());
				// Only a non-blank suffix triggers the lookup, and the suffix itself is not passed
				// on: all members of the level are returned.
				if(Strings.isNotBlank(levelRole)) {
					members = orgManager.getMembersByLevel(levelId);
				}
			}
		} catch(Exception e) {
			// Parse or lookup failures are logged and the method then returns whatever list it
			// holds at that point.
			log.error("", e);
		}

		return members;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String,Object> getFormValueMap(WorkflowBpmContext context, String rightId) {
		String officeData = context.getFormData();
		Map<String,Object> result = new HashMap<String, Object>();
		// Blank form data yields an empty map without attempting a parse.
		if(Strings.isBlank(officeData)) {
			return result;
		}
		Map<String, Object> map = (Map<String, Object>)JSONUtil.parseJSONString(officeData);
		// Each recognised key is copied under both its display label and internal name so
		// conditions written with either find the value; other keys are dropped. E.g.
		// {"UseDept":55,"X":1} gives two entries, both 55.
		for(String key : map.keySet()) {
			Object value = map.get(key);
			if("UseMember".equals(key)) {
				result.put("用车人", value);
				result.put("UseMember", value);
			} else if("UseDept".equals(key)) {
				result.put("用车部门", value);
				result.put("UseDept", value);
			} else if("UseType".equals(key)) {
				result.put("用车性质", value);
				result.put("UseType", value);
			} else if("UseReason".equals(key)) {
				result.put("用车事由", value);
				result.put("UseReason", value);
			} else if("UseAutoNum".equals(key)) {
				result.put("车辆", value);
				result.put("UseAutoNum", value);
			} else if("UseLevel".equals(key)) {
				result.put("用车人职务", value);
				result.put("UseLevel", value);
			} else if("StockHouse".equals(key)) {
				result.put("办公用品库", value);
				result.put("StockHouse", value);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public WorkflowOrgnazitionVO findMatchedOrgVo(String partyId, String officeData) {
		log.info("综合办公findMatchedOrgVo******partyId="+partyId);
		log.info("综合办公findMatchedOrgVo******officeData="+officeData);

		// Unlike findMatchedOrgMembers, this builds a reference from the id alone, with no org
		// lookup, and ignores any role suffix; other prefixes, a missing value or a parse failure
		// give null.
		Map<String, String> map = (Map<String, String>)JSONUtil.parseJSONString(officeData);
		try {
			if(partyId.startsWith("UseMember")) {
				Long memberId = Long.valueOf(map.get("UseMember"));

				WorkflowOrgnazitionVO vo = new WorkflowOrgnazitionVO();
				vo.setId(memberId.toString());
				vo.setType(OrgConstants.ORGENT_TYPE.Member);
				return vo;


			} else if(partyId.startsWith("UseDept")) {
				Long deptId = Long.valueOf(map.get("UseDept"));

				WorkflowOrgnazitionVO vo = new WorkflowOrgnazitionVO();
				vo.setId(deptId.toString());
				vo.setType(OrgConstants.ORGENT_TYPE.Department);
				return vo;

			} else if(partyId.startsWith("UseLevel")) {
				Long levelId = Long.valueOf(map.get("UseLevel"));

				WorkflowOrgnazitionVO vo = new WorkflowOrgnazitionVO();
				vo.setId(levelId.toString());
				vo.setType(OrgConstants.ORGENT_TYPE.Level);
				return vo;
			}
		}catch(Exception e) {
			log.error("", e);
		}
		return null;
	}
}
