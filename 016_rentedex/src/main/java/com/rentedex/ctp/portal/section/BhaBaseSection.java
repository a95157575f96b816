/*
 * Shared base for the behavior-analysis portal sections: each subclass supplies a section id and a
 * default name, and this class derives the portal id, display names, access check and bottom
 * "more" link from them. Each subclass projection shown here fills its own template and then calls
 * addMoreBottom, which picks URL parameters by comparing getSectionId against the id constants
 * declared here.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.text.MessageFormat;
import java.util.Map;

public abstract class BhaBaseSection extends BaseSectionImpl {

    /**
     * Section ids compared in addMoreBottom; the subclasses return these from getSectionId, so
     * changing a value here changes both the portal id and which URL branch is taken.
     */
    protected static final String personalBhaSectionId = "personalBhaSection";

    protected static final String workHandleEfficiencySection = "workHandleEfficiencySection";

    protected static final String templateFlowSectionId = "templateFlowOvertimeHandleSection";

    protected static final String workHandleStatisticsSection = "cube360Section";
    
    public abstract String getSectionId();
    
    public abstract String getDefaultName();

    @Override
    public String getId() {
        return getSectionId();
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public String getName(Map<String, String> preference) {
        String columnsName = null;
        if(preference.get("columnsName") != null){
            columnsName = preference.get("columnsName");
        }else{
            columnsName = getDefaultName();
        }
        return columnsName;
    }

    @Override
    public String getBaseName() {
        return getDefaultName();
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return getDefaultName();
    }

    @Override
    public String getIcon() {
        return null;
    }
    
    
    /**
     * moretitle跳转到相应的参数,方便默认显示当前年月
     */
    public void addMoreBottom(BaseSectionTemplete t,Integer dateType) {
    	// The link starts with the context path and behavioranalysis.do?, gets section-specific
    	// parameters, and always ends with the CSRF suffix; an id matching no branch gets no
    	// method parameter.
    	String sectionId=getSectionId();
        StringBuilder moreUrl = new StringBuilder(SystemEnvironment.getContextPath());
        moreUrl.append("/behavioranalysis.do?");
        if(personalBhaSectionId.equals(sectionId)){
        	moreUrl.append("method=personalindex");
        	Map.Entry<Integer, Integer> yearAndMonth =BehavioranalysisUtil.getSectionYearAndMonth(dateType);
        	// The year is made a String first because MessageFormat formats numbers with locale
        	// grouping, which would put a separator inside a four-digit year.
        	moreUrl.append(MessageFormat.format("&rptYear={0}&rptMonth={1}", String.valueOf(yearAndMonth.getKey()), yearAndMonth.getValue()));
		}else if(workHandleEfficiencySection.equals(sectionId)){
			moreUrl.append("method=personalindex");
			Map.Entry<Integer, Integer> yearAndMonth=BehavioranalysisUtil.getSectionYearAndMonth(dateType);
			moreUrl.append(MessageFormat.format("&rptYear={0}&rptMonth={1}", String.valueOf(yearAndMonth.getKey()), yearAndMonth.getValue()));
		}else if(templateFlowSectionId.equals(sectionId)){
			// No period parameters here, so this branch never reads dateType;
			// TemplateFlowOvertimeHandleSection relies on that by passing null.
			moreUrl.append("method=personalindex&moduleType=2");
		}else if(workHandleStatisticsSection.equals(sectionId)){
			moreUrl.append("method=personalindex&moduleType=1");
			Map.Entry<Integer, Integer> yearAndMonth=BehavioranalysisUtil.getSectionYearAndMonth(dateType);
			moreUrl.append(MessageFormat.format("&rptYear={0}&rptMonth={1}", String.valueOf(yearAndMonth.getKey()), yearAndMonth.getValue()));
		}
        moreUrl.append(Functions.csrfSuffix());
        t.addBottomButton(ResourceUtil.getString("common_more_label"),
                   "javascript:getCtpTop().openCtpWindow({'url':'" + moreUrl.toString() + "'});");

    }
    

    @Override
    public boolean isAllowUsed(){
        // Admins pass at once; otherwise the resource code or the current user's own administrator
        // flag grants access.
        if(AppContext.isAdmin()){
            return true;
        }
        boolean access = false;
        if(AppContext.hasResourceCode("F08_personalbehavioranalysis") || AppContext.getCurrentUser().isAdministrator()){
            access = true;
        }
        return access;
    }
}
