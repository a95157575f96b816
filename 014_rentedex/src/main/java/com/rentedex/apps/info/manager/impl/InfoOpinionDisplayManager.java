/*
 * Builds the opinion display data for an information-report form page and publishes it to the
 * request context. showInfoOpinionDisplay resolves the account whose form settings apply and loads
 * or defaults the extension info and display config. It then calls getInfoOpinion, which groups
 * opinions by form location and records the current node's display position on the summary BO; the
 * policy name, step-back state and converted opinion strings are derived from that grouping
 * afterward. getInfoOpinionObjectList does the loading and overwrites the sort type and bound flag
 * on the shared display config as it queries.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.manager.FormElementManager;
import com.rentedex.apps.form.manager.FormExtendInfoManager;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.manager.FormPermissionBoundManager;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.dao.InfoOpinionDao;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoOpinionDisplayUtil;
import com.rentedex.apps.info.vo.InfoOpinionVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoOpinionDisplayManager{
	private InfoOpinionDao infoOpinionDao;
	private TemplateManager templateManager;
	private FormManager govformManager;
	private AttachmentManager attachmentManager;
	private FormExtendInfoManager govformExtendInfoManager;
	private FormPermissionBoundManager govformPermissionBoundManager;
	private EnumManager enumManager;
	private OrgManager orgManager;

	/**
	 * Fills the request-context keys policy, disPosition, stepBackAffairState, optionId,
	 * optionType, opinionsJs, senderOpinion, senderOpinionAttStr and opinionElementsJs; the form
	 * BO's summary PO must be an InfoSummary or the cast throws ClassCastException.
	 */
	public void showInfoOpinionDisplay(InfoSummaryBO summaryBO) throws BusinessException{
		FormBO formBO = summaryBO.getFormBO();
		InfoSummary summary =(InfoSummary) formBO.getSummaryPO();
		User user = AppContext.getCurrentUser();
		// Fallback policy when the BO carries no permission; getInfoOpinion also treats this
		// policy as a sender opinion.
		String nodePermissionPolicy = "shangbao";
		if(summaryBO.getPermission()!=null){
			nodePermissionPolicy = summaryBO.getPermission().getName();
		}
		//获取当期用户所属的单位或所属父单位ID
		long flowPermAccout = InfoHelper.getFlowPermAccountId(user.getLoginAccount(),summary,templateManager);
		
		//获取意见展现扩展信息
		GovFormExtendInfo extendInfo = govformExtendInfoManager.getMyDomainFormExtendInfoByFormId(formBO, flowPermAccout);
		// With no stored extension info for this account, a default is built in memory with option
		// format "2,0,0,0" so the config fallback below still has input.
		if(extendInfo==null){
			extendInfo = new GovFormExtendInfo();
			extendInfo.setDomainId(flowPermAccout);
			extendInfo.setFormId(formBO.getId());
			extendInfo.setOptionFormatSet("2,0,0,0");
		}
		//获取意见展现配置
		FormOpinionDisplayConfig displayConfig = govformManager.getMyDomainFormOpinionDisplayConfig(formBO, flowPermAccout);
		// The account-specific config wins; otherwise a config is derived from the extension info,
		// loaded or defaulted.
		if(displayConfig==null){
			displayConfig = govformManager.getFormOpinionDisplayConfig(extendInfo);
		}
		//得到意见--------------------------------------------------------------------------------------------------------------------
		Map<String,InfoOpinionVO> opinionMap = getInfoOpinion(summaryBO,displayConfig);
		//设置字段权限名称，和意见展现位置
		//判断当前节点处理人可选权限---------------
		if (com.rentedex.ctp.util.Strings.isNotBlank(summaryBO.getDisPosition())) {
			nodePermissionPolicy = summaryBO.getDisPosition();
		}
		// Policy resolution order is the first bound permission's process name, then the field
		// name of an otherOpinion form element, then the node policy itself; with no bound rows
		// and no otherOpinion element, policy ends up equal to nodePermissionPolicy.
		List<GovFormFlowPermBound> policyList = govformPermissionBoundManager.getMyDomainFormPermissionBoundList(formBO, flowPermAccout, nodePermissionPolicy);
		String policy = "";
		if(com.rentedex.ctp.util.Strings.isNotEmpty(policyList)){
			policy = policyList.get(0).getProcessName();
		}else{
			FormElementBO elementBO = govformManager.getFormElementByFormIdAndFieldName(formBO, "otherOpinion");
			if(elementBO!=null){
				policy = elementBO.getFieldName();
			}
		}
		if(com.rentedex.ctp.util.Strings.isBlank(policy)){
			policy = nodePermissionPolicy;
		}
		AppContext.putRequestContext("policy", policy);
		AppContext.putRequestContext("disPosition",summaryBO.getDisPosition());
		//判断并设置当前affair的退回状态----------------------------------_/
		String stepBackAffairState = InfoOpinionDisplayUtil.getAffairStepBackState(opinionMap, policy, summaryBO.getCurrentAffair());
		AppContext.putRequestContext("stepBackAffairState", stepBackAffairState);
		if(extendInfo!=null){
			AppContext.putRequestContext("optionId", extendInfo.getId());
		}
		AppContext.putRequestContext("optionType",displayConfig.getOptionType());
		//根据配置转换意见信息--------------------------------------
		Map<String,Object> strMap = InfoOpinionDisplayUtil.convertOpinionToString(opinionMap, displayConfig, summaryBO.getCurrentAffair(), true, false,enumManager,orgManager);
		AppContext.putRequestContext("opinionsJs", InfoOpinionDisplayUtil.optionToJs(strMap));
		AppContext.putRequestContext("senderOpinion", strMap.get("senderOpinionList"));
		AppContext.putRequestContext("senderOpinionAttStr", strMap.get("senderOpinionAttStr"));
		AppContext.putRequestContext("opinionElementsJs",InfoOpinionDisplayUtil.optionElementsToJs(formBO.getFormElementList()));
	}
	/**
	 * Groups loaded opinions into one InfoOpinionVO per display location and stores the current
	 * node policy's position on summaryBO. Locations are looked up by the opinion's policy and cut
	 * at the first underscore, so a mapped value "fieldA_1" groups under "fieldA". Unmapped
	 * policies go to senderOpinion when the policy is shangbao or the opinion type is the
	 * senderOpinion ordinal, else to otherOpinion; a null policy counts as shangbao.
	 */
	public Map<String,InfoOpinionVO> getInfoOpinion(InfoSummaryBO summaryBO,FormOpinionDisplayConfig displayConfig) throws BusinessException{
		FormBO formBO = summaryBO.getFormBO();
		Map<String,Object> opinionMap = this.getInfoOpinionObjectList(formBO, displayConfig);
		Hashtable<String,String> opininoLocationMap = (Hashtable<String, String>) opinionMap.get("opininoLocationMap");
		String disPosition =  opininoLocationMap.get(summaryBO.getNodePolicy());
		// A blank or missing position is stored unchanged; only non-blank values are trimmed to
		// the element name before the first underscore.
		if(Strings.isNotBlank(disPosition)){
			String dis[] =disPosition.split("[_]");
			disPosition= dis[0];
		}
		summaryBO.setDisPosition(disPosition);
		List<InfoOpinion> opinionList = (List<InfoOpinion>) opinionMap.get("opinionList");
    	Map<String,InfoOpinionVO> opinionVOMap = new HashMap<String,InfoOpinionVO>();
    	for(InfoOpinion opinion:opinionList){
    		String policy = opinion.getPolicy();
    		if(policy==null){
    			policy = "shangbao";
    		}
    		String location = opininoLocationMap.get(policy);
    		if(Strings.isBlank(location)){
    			if(policy.equals("shangbao")||opinion.getOpinionType().intValue()==InfoOpinion.OpinionType.senderOpinion.ordinal()){
        			location = "senderOpinion";
        		}else{
        			location = "otherOpinion";
        		}
    		}else{
    			location = location.split("[_]")[0];
    		}
    		// Reusing the VO already made for this location lets opinions that share a location
    		// accumulate in one list, in query order.
    		InfoOpinionVO opinionVO = opinionVOMap.get(location);
    		if(opinionVO==null){
    			opinionVO = new InfoOpinionVO();
    		}
    		if(opinionVO.getOpinions()==null){
    			opinionVO.setOpinions(new ArrayList<InfoOpinion>());
    		}
    		opinionVO.getOpinions().add(opinion);
    		opinionVOMap.put(location, opinionVO);
    	}
		return opinionVOMap;
	}
	
	
	/**
	 * 获取意见位置映射和带附件、单位、部门信息的意见列表
	 */
	private Map<String, Object> getInfoOpinionObjectList(FormBO formBO,FormOpinionDisplayConfig displayConfig) throws BusinessException{
        // Location values have the form element name, underscore, sort type; opinionList rows come
        // from the DAO in the order of the queries below.
        InfoSummary summary = (InfoSummary)formBO.getSummaryPO();
        Map<String,Object> opinionMap = new HashMap<String,Object>();
        
        Map<String,String> sortMap = new HashMap<String, String>();
        List<Object[]> tempResult = new ArrayList<Object[]>();
        List<String> boundPermissionList = new ArrayList<String>();
        Map<String,List<String>> opinionBoundMap = new HashMap<String,List<String>>();

        //获取流程权限位置信息
        long flowPermAccout = InfoHelper.getFlowPermAccountId(summary.getOrgAccountId(),summary, templateManager);
        Map<String,String> opininoLocationMap = govformPermissionBoundManager.getOpinionLocation(summary.getFormId(), flowPermAccout);
        // A map is built from the form's opinion elements only for a new-style config with no
        // stored locations; otherwise the stored map is used as returned.
        if(displayConfig.isNew()&&(opininoLocationMap==null||opininoLocationMap.size()==0)){
        	opininoLocationMap = new Hashtable<String,String>();
        	FormElementManager govformElementManager= (FormElementManager)AppContext.getBean("govformElementManager");
        	List<FormElementBO> opinionElementList = govformElementManager.getOnlyFormOpinionElementList(formBO);
        	if(com.rentedex.ctp.util.Strings.isNotEmpty(opinionElementList)){
        		List<FormElementBO> otherList = new ArrayList<FormElementBO>();
        		for(FormElementBO opinionElement:opinionElementList){
        			// System opinion fields other than otherOpinion map to themselves with sort
        			// type 0, so key fieldA gets "fieldA_0"; every other element is collected for
        			// the otherOpinion key.
        			if(opinionElement.getSystem()&&!"otherOpinion".equals(opinionElement.getFieldName())){
        				opininoLocationMap.put(opinionElement.getFieldName(), opinionElement.getFieldName()+"_0");
        			}else{
        				otherList.add(opinionElement);
        			}
        		}
        		if(com.rentedex.ctp.util.Strings.isNotEmpty(otherList)){
        			// Each pass writes the single otherOpinion key, so after the loop it holds the
        			// value derived from the last element in otherList.
        			for(FormElementBO opinionElement:otherList){
        				String location = opinionElement.getFieldName();
        				if("otherOpinion".equals(location)){
        					opininoLocationMap.put("otherOpinion","_0");
        				}else{
        					opininoLocationMap.put("otherOpinion", location+"_0");
        				}
        				
        			}
        		}
        	}
        }
        opinionMap.put("opininoLocationMap", opininoLocationMap);
         //获取当前节点权限控制的意见信息。
         Long formAccountId = InfoHelper.getFlowPermAccountId(summary.getOrgAccountId(),summary, templateManager);
         
         List<GovFormFlowPermBound> boundList = govformPermissionBoundManager.getMyDomainFormPermissionBoundList(formBO, formAccountId);
         List<String> boundProcessNameList = new ArrayList<String>();
         //获取处理节点，流程权限集合
         for(GovFormFlowPermBound bound :boundList){
             boundProcessNameList.add(bound.getProcessName());
         }
         //获取流程权限和意见详单元素的绑定
         Iterator it = opininoLocationMap.entrySet().iterator();
         // Every permission name in the location map is kept for the final unbound query, separate
         // from the per-element grouping below.
         boundPermissionList.addAll(opininoLocationMap.keySet());
         while(it.hasNext()){
             Map.Entry<String,String> entry = (Map.Entry<String,String>)it.next();
             String flowPermName = entry.getKey();
             String tempLocal = opininoLocationMap.get(flowPermName);
             // Each location value needs an underscore: the part before it names the element and
             // the part after it is the sort type, and a value without one makes index 1 throw
             // ArrayIndexOutOfBoundsException. Permissions bound to the same element collect in
             // one list, and that element keeps the sort type of the last permission iterated.
             String elementOpinion = tempLocal.split("_")[0];
             List<String> flowPermsOfSpecialElement = opinionBoundMap.get(elementOpinion);
             if(flowPermsOfSpecialElement == null)
                 flowPermsOfSpecialElement = new ArrayList<String>();
             flowPermsOfSpecialElement.add(flowPermName);
             opinionBoundMap.put(elementOpinion,flowPermsOfSpecialElement);
             String sortType = tempLocal.split("_")[1];
             sortMap.put(elementOpinion,sortType);
         }
         //查询多个被绑定的意见详单元素,不需要区分权限和节点名称，因为绑定了意见详单元素，所以权限不重要
         Set<String> opinionElementNameList = opinionBoundMap.keySet();
         if(opinionElementNameList.size()>0){
             for(String opinionElementName:opinionElementNameList){
            	 // The shared config is changed before each query so the DAO sorts by this
            	 // element's sort type and treats the query as bound.
            	 displayConfig.setSortType(sortMap.get(opinionElementName));
     			 displayConfig.setIsBound(true);
                 tempResult.addAll(infoOpinionDao.findSortOpinionBySummaryIdAndPolicy(summary.getId(), opinionBoundMap.get(opinionElementName), displayConfig));
             }
         }
         //查询单个多绑定的不带详单元素意见
 		displayConfig.setSortType("0");
 		displayConfig.setIsBound(false);
        tempResult.addAll(infoOpinionDao.findSortOpinionBySummaryIdAndPolicy(summary.getId(), boundPermissionList, displayConfig));
        
       
		List<InfoOpinion> opionionList = new ArrayList<InfoOpinion>();
        // Each DAO row holds the opinion at index 0, the department name at index 1 and the unit
        // name at index 2; attachments are fetched per opinion, referenced by summary id and
        // opinion id.
        for(Object[] object:tempResult){
            InfoOpinion opinion = (InfoOpinion)object[0];
            List<Attachment> tempAtts = attachmentManager.getByReference(summary.getId(), opinion.getId());
            //添加单位，部门信息
            String deptName = (String)object[1];
            String unitName = (String)object[2];
            opinion.setUnitName(unitName);
            opinion.setDeptName(deptName);
            opinion.setOpinionAttachments(tempAtts);
            opionionList.add(opinion);
        }
        opinionMap.put("opinionList", opionionList);
        return opinionMap;
    }
	
	public void setInfoOpinionDao(InfoOpinionDao infoOpinionDao) {
		this.infoOpinionDao = infoOpinionDao;
	}
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}
	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	public void setGovformExtendInfoManager(
			FormExtendInfoManager govformExtendInfoManager) {
		this.govformExtendInfoManager = govformExtendInfoManager;
	}
	public void setGovformPermissionBoundManager(
			FormPermissionBoundManager govformPermissionBoundManager) {
		this.govformPermissionBoundManager = govformPermissionBoundManager;
	}
	public void setEnumManager(EnumManager enumManager) {
		this.enumManager = enumManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	
}
