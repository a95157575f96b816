/*
 * Static helpers for the info module. They read and set the has-attachments flag in an InfoSummary
 * identifier string, split comma-separated strings into lists, and escape text through
 * SQLWildcardUtil. They also build affair data and importance levels from an InfoSummary or
 * CtpAffair, and resolve member names through OrgManager. The two ext-prop methods add and remove
 * one marker key in a CtpAffair's extra map and write it back through AffairUtil. Every method is
 * static and shares no state.
 */
package com.rentedex.apps.info.util;

import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.IdentifierUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.v3x.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoUtil {

    /**
     * Length used when setHasAttachments has to create an identifier for a summary whose
     * identifier is blank.
     */
    protected static final int INENTIFIER_SIZE = 20;

    /**
     * Each constant's ordinal is the character position of its flag in the identifier:
     * HAS_ATTACHMENTS is 0 and HAS_FORMTRIGGER is 1. Reordering the constants would move where
     * existing identifiers are read and written.
     */
    protected enum INENTIFIER_INDEX {
        HAS_ATTACHMENTS, HAS_FORMTRIGGER;
    }

    /** 获取信息是否包含附件(1:包含; 0:不包含) */
    public static boolean isHasAttachments(InfoSummary summary) {       
        // True when IdentifierUtil reports '1' at the HAS_ATTACHMENTS position of the summary's
        // identifier.
        return IdentifierUtil.lookupInner(summary.getIdentifier(), INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1');        
    }

    public static boolean isHasAttachments(String identifier) {       
        return IdentifierUtil.lookupInner(identifier, INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1');        
    }

    /**
     * b must not be null, because the ternary below unboxes it and would throw
     * NullPointerException.
     */
    public static void setHasAttachments(InfoSummary summary, Boolean b) {
        // A blank identifier is first replaced by a new one of INENTIFIER_SIZE with '0' as the
        // fill character, so the update below works on a sized string.
        if (Strings.isBlank(summary.getIdentifier())) {
            summary.setIdentifier(IdentifierUtil.newIdentifier(summary.getIdentifier(), INENTIFIER_SIZE, '0'));
        }
        summary.setIdentifier(IdentifierUtil.update(summary.getIdentifier(), INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), (b ? '1': '0')));
		
    }
    
    /**
     * String 转化为 List
     * @param states
     * @return
     * @throws BusinessException
     */
    public static List<Integer> convertStringToInteger(String states) throws BusinessException
    {
        // Returns a new mutable list; null, blank or the whole string "-1" gives an empty list.
        List<Integer> stateList = new ArrayList<Integer>();
        if (Strings.isNotBlank(states) && !"-1".equals(states))
        {
            // split drops trailing empty parts, so "1,2," gives [1, 2]. "1,,2" keeps an empty part
            // and parseInt throws NumberFormatException, and because spaces are not trimmed, "1,
            // 2" throws too.
            String[] stateObj = states.split(",");
            if (states != null) 
            {
                for (int i = 0; i < stateObj.length; i++) 
                {
                    stateList.add(Integer.parseInt(stateObj[i]));
                }
                return stateList;
            }
        }
        return stateList;
    }
    
    /**
     * String 转化 为List
     * @param states
     * @return
     * @throws BusinessException
     */
    public static List<String> convertStringToList(String states) throws BusinessException
    {
        // Same splitting rules as convertStringToInteger but without parsing, so "a,,b" keeps an
        // empty string in the middle. Only the whole string "-1" counts as empty: "-1,2" gives
        // ["-1", "2"].
        List<String> stateList = new ArrayList<String>();
        if (Strings.isNotBlank(states) && !"-1".equals(states)) 
        {
            String[] stateObj = states.split(",");
            if (states != null) 
            {
                for (int i = 0; i < stateObj.length; i++) 
                {
                    stateList.add(String.valueOf(stateObj[i]));
                }
                return stateList;
            }
        }
        return stateList;
    }
    
    /**
     * String 转换为 List<Long> 
     * @param states
     * @return
     * @throws BusinessException
     */
    public static List<Long> convertStringToLong(String states) throws BusinessException
    {
    	// Long counterpart of convertStringToInteger: "10,20" gives [10, 20], and a non-numeric or
    	// space-padded part throws NumberFormatException.
    	List<Long> stateList = new ArrayList<Long>(); 
    	if (Strings.isNotBlank(states) && !"-1".equals(states)) 
    	{ 
    		String[] stateObj = states.split(","); 
    		if (states != null) 
    		{
    			for (int i = 0; i < stateObj.length; i++)
    			{ 
    				stateList.add(Long.valueOf(stateObj[i]));
    			}
    			return stateList; 
    		}
    	}
    	return stateList; 
    }
    
    /**
     * getOpinionAttStr:获得信息回复带附件字样
     * @return
     *
     */
    public static String getOpinionAttStr() {
        // Wraps the localized text in full-width parentheses, e.g. text T becomes "（T）".
        return new StringBuilder("（").append(ResourceUtil.getString("collaboration.newcoll.dangfu")).append("）").toString();       
    }
    
    /**
     * convertSpecialChat:转换特殊字符格式
     * @param str
     * @return
     */
    public static String convertSpecialChat(String str){
    	// Null or blank input is returned unchanged without escaping.
    	if(Strings.isNotBlank(str)){
    		StringBuffer sb = new StringBuffer();
    		for(int i=0 ; i<str.length() ; i++){
    			// Each single quote is backslash-escaped before the whole string goes through
    			// SQLWildcardUtil.escape, e.g. O'Neil becomes O\'Neil first.
    			if(str.charAt(i) == '\''){
    				sb.append("\\'");
    			}else{
    				sb.append(str.charAt(i));
                 }
    		}
    		str = SQLWildcardUtil.escape(sb.toString());
    		return str;  
    	}
		return str;
		
	}
    
    /**
     * <p>Title: getAffairData</p> 
     * <p>Description: 由信息实体生产事项属性</p>
     * @param summary
     * @return
     * @throws BusinessException 
     */
    public static AffairData getAffairData(InfoSummary summary) throws BusinessException {
        // Builds the affair as a pending, unread item with importance 1 and message sending on;
        // the remaining fields are copied from the summary.
        AffairData affairData = new AffairData();
        affairData.setModuleType(ApplicationCategoryEnum.info.key());
        // A summary whose id is still null leaves the module id unset.
        if(summary.getId()!=null){
            affairData.setModuleId(summary.getId());
        }
        int importantLevel = 1;
        affairData.setImportantLevel(importantLevel);
        affairData.setIsSendMessage(true);
        affairData.setState(StateEnum.col_pending.key());
        affairData.setSubject(summary.getSubject());
        affairData.setSubState(SubStateEnum.col_pending_unRead.key());
        affairData.setSummaryAccountId(summary.getOrgAccountId());
        affairData.setTemplateId(summary.getTempleteId());
        affairData.setIsHasAttachment(isHasAttachments(summary));
        affairData.setContentType(summary.getBodyType());
        affairData.setSender(summary.getStartUserId());
        affairData.setCreateDate(summary.getCreateTime());
        affairData.setProcessDeadline(summary.getDeadline());
        affairData.setCaseId(summary.getCaseId());
        return affairData;
    }
    
    /**
     * 
     * @param loginAccoutId
     * @param summary
     * @param templeteManager
     * @return
     */
    public static Long getFlowPermAccountId(Long loginAccoutId, InfoSummary summary, TemplateManager templeteManager)throws BusinessException{
        // The login account is the fallback when the summary has neither a template id nor an org
        // account.
        Long flowPermAccountId = loginAccoutId;
        Long templeteId = summary.getTempleteId();
        // A template id takes precedence: if the template exists, its org account wins. If
        // getCtpTemplate returns null, the login account is kept even when the summary has its own
        // org account.
        if(templeteId != null){
            CtpTemplate templete= templeteManager.getCtpTemplate(templeteId);
            if(templete != null){
                flowPermAccountId = templete.getOrgAccountId();
            }
        } else if(summary.getOrgAccountId() != null){
            flowPermAccountId = summary.getOrgAccountId();
        }
        return flowPermAccountId;
    }
    
    /**
     * 获取重要程度：
     * 模版发起时 1-4、2-5、3-6，其他为1；非模版时沿用事项的重要程度；无事项或无重要程度时为1。
     */
    public static Integer getImportantLevel(CtpAffair affair) {
        // Checked first because the switch below unboxes the Integer level and would throw on
        // null.
        if (affair == null || affair.getImportantLevel() == null) {
            return 1;
        }
        
        if (affair.getTempleteId() != null) {       
            // With a template, level 2 maps to 5, and any level outside 1-3, e.g. 4, falls to
            // default and becomes 1.
            switch (affair.getImportantLevel()) {           
                case 1:
                    return 4;                 
                case 2:
                    return 5;                  
                case 3:                
                    return 6;
                 default:
                    return 1;                  
            }
        } 
        // Without a template the affair's level passes through unchanged, e.g. 3 stays 3.
        return affair.getImportantLevel();
    }
    
    /**
     * Ignores the summary and returns 1 for any argument, including null.
     */
    public static Integer getImportantLevel(InfoSummary summary) {
        return 1;
    }
    /**
     * 获取名字
     * @param memberIds
     * @return
     */
    public static String getMemberNames(String memberIds,OrgManager orgManager)throws BusinessException{
        // Entries are comma-separated "x|id"; the text after the first '|' is the member id. Names
        // are joined with '、', e.g. two ids give "name1、name2". An entry without '|' throws
        // ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException. A
        // member that no longer exists is left out.
        String memberNames = "";
        // A null or blank memberIds returns the empty string, never null.
        if(Strings.isNotBlank(memberIds)){
            String[] ids = memberIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                Long id = Long.valueOf(ids[i].split("\\|")[1]);
                V3xOrgMember member = orgManager.getMemberById(id);
                if(member == null){
                    continue;
                }
                if(memberNames.length()==0){
                    memberNames = member.getName();
                }else{
                    memberNames =memberNames+"、"+ member.getName();
                }
            }
            return memberNames;
        }
        return memberNames;
    }  
    
    /**
     * 在事项扩展属性中记录上一次回退的状态(info_LastAffairBackState)，已有值时不覆盖。
     */
    public static void setAffairExtProps_LastAffairBackState(CtpAffair affair){
        // A missing extra map is replaced by a new local map so the marker can still be recorded.
        Map<String, Object> extMap = affair.getExtraMap();
        if(extMap == null){
            extMap = new HashMap<String, Object>();
        }
        // Only the first call records col_stepBack; a later call keeps whatever value is already
        // stored.
        if(extMap.get("info_LastAffairBackState") == null){
            extMap.put("info_LastAffairBackState", StateEnum.col_stepBack.key());
        }
        // The map is handed to AffairUtil.setExtProperty even when nothing changed, which is the
        // only way a newly created map reaches the affair.
        AffairUtil.setExtProperty(affair, extMap);
    }
    
    /**
     * 清除 setAffairExtProps_LastAffairBackState 记录的属性。
     */
    public static void removeAffairExtProps_LastAffairBackState(CtpAffair affair){
        Map<String, Object> extMap = affair.getExtraMap();
        // With no marker recorded, the method returns before writing anything back to the affair.
        if(extMap == null || extMap.get("info_LastAffairBackState") == null){
            return;
        }
        extMap.remove(extMap.get("info_LastAffairBackState"));
        extMap.remove("info_LastAffairBackState");
        AffairUtil.setExtProperty(affair, extMap);
    }
}
