/*
 * Carries the criteria of a workflow analysis report query: user, report year and month, view
 * page, template selection, sort, name filter, permission option, date range, owner unit and extra
 * properties. Most members are plain accessors; a few derive values from stored fields, turning
 * rptYear and rptMonth into display text, templateIds into a list of ids and permissionOption into
 * a map. Extra properties live in a lazily created map, and clone copies the object through the
 * superclass clone.
 */
package com.rentedex.apps.wfanalysis.bo;

import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.bo.BaseBO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.util.CommonTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class WfAnalysisParam extends BaseBO {
    /**
     * Used only by clone, to log a failed copy.
     */
    private static final Log logger = CtpLogFactory.getLog(WfAnalysisParam.class);

    /**
     * Fixed so serialized instances stay readable after this class is recompiled; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -9019891795140749926L;

    private User user;

    /** 年（#YYYY#） */
    private Integer rptYear;
    /** 月（#MM#） */
    private Integer rptMonth;
    /** 页面(流程公开程度) */
    private WfanalysisEnums.ViewPage view;

    /**
     * Raw id string that getTemplateId2ListLong parses on each call; nothing in this class keeps
     * it in step with templateList.
     */
    private String templateIds;

    private String templateNames;
    
    /** 模板列表 */
    private Collection<CtpTemplate> templateList;

    /** 排序Key */
    private String orderKey;

    /** 排序规则 */
    private String orderBy;

    /** 权限信息 */
    private String permissionOption;

    /** 流程名称输入值 */
    private String nameTextCondition;

    /** 流程名称下拉框内容 */
    private String nameCondition;

    private String searchRange;

    //排行查询数据类型
    private String rankingType;

    //查询日期范围
    private String queryDateType;
    
    /** 开始时间 */
    private String startDate;

    /** 结束时间 */
    private String endDate;

    //模版所属单位ID
    private Long tempOwnerAccId;

    //模版所属单位name
    private String tempOwnerAccName;

    //是否穿透单位
    private Boolean isPenetrate = false;
    //集团模板是否穿透 0表示单独  1表示穿透
    private int outerAccountTemplate;
    
    
    /**
     * Null until setProperty or setProperties is called, so getProperties can return null.
     */
    private Map<String, Object> properties;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
    
    /**
     * Reads 0 when never set, since the field is a primitive int.
     */
    public int getOuterAccountTemplate() {
        return outerAccountTemplate;
    }

    public void setOuterAccountTemplate(int outerAccountTemplate) {
        this.outerAccountTemplate = outerAccountTemplate;
    }

    public Integer getRptYear() {
        return rptYear;
    }

    public void setRptYear(Integer rptYear) {
        this.rptYear = rptYear;
    }

    public Integer getRptMonth() {
        return rptMonth;
    }

    public void setRptMonth(Integer rptMonth) {
        this.rptMonth = rptMonth;
    }

    public WfanalysisEnums.ViewPage getView() {
        return view;
    }

    public void setView(WfanalysisEnums.ViewPage view) {
        this.view = view;
    }

    public String getTemplateNames() {
		return templateNames;
	}

	public void setTemplateNames(String templateNames) {
		this.templateNames = templateNames;
	}

	public void setTemplateIds(String templateIds) {
        this.templateIds = templateIds;
    }

    public String getTemplateIds() {
        return templateIds;
    }

    public Collection<CtpTemplate> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(Collection<CtpTemplate> templateList) {
        this.templateList = templateList;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getNameTextCondition() {
        return nameTextCondition;
    }

    public void setNameTextCondition(String nameTextCondition) {
        this.nameTextCondition = nameTextCondition;
    }

    public String getNameCondition() {
        return nameCondition;
    }

    public void setNameCondition(String nameCondition) {
        this.nameCondition = nameCondition;
    }

    /**
     * rptYear must be set or toString throws NullPointerException; rptMonth is resolved to a
     * RptMonthType whose i18n text, along with the year, fills the
     * wfanalysis.common.rpttype.format pattern.
     */
    public String getRptTimeDisplay() {
        WfanalysisEnums.RptMonthType typeEnum = WfanalysisEnums.RptMonthType.getEnum(rptMonth);

        return ResourceUtil.getString("wfanalysis.common.rpttype.format", rptYear.toString(),
                ResourceUtil.getString(typeEnum.getI18n()));
    }

    /**
     * Parses templateIds anew on every call, so no list is cached and changes to the returned list
     * are not written back.
     */
    public List<Long> getTemplateId2ListLong() {
        return CommonTools.parseStr2Ids(templateIds);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Creates the map on first use, then adds or replaces the entry for the key.
     */
    public void setProperty(String key, Object value) {
        if (this.properties == null) {
            this.properties = new HashMap<String, Object>();
        }
        this.properties.put(key, value);
    }
    /**
     * Replaces the whole map, dropping entries added earlier with setProperty, and needs a
     * non-null argument. Empty strings are left out while null and non-string values are kept, so
     * {a:"", b:"x", c:null, d:5} becomes {b:"x", c:null, d:5}; copying into a new map also keeps
     * later edits to the caller's map out.
     */
    public void setProperties(Map<String, Object> others) {
        Map<String, Object> filtered = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : others.entrySet()) {
            Object val = entry.getValue();
            if(val instanceof String) {
                if(StringUtils.isNotEmpty((String)val)) {
                    filtered.put(entry.getKey(), val);
                }
            }
            else {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        this.properties = filtered;
    }
    
    public String getPermissionOption() {
        return permissionOption;
    }

    public void setPermissionOption(String permissionOption) {
        this.permissionOption = permissionOption;
    }
    
    
    
    public String getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(String searchRange) {
        this.searchRange = searchRange;
    }

    /**
     * Returns null, not an empty map, when permissionOption is null or empty; otherwise a map is
     * built from it on every call.
     */
    public Map<Integer, List<String>> getPermissionMap(){
        Map<Integer, List<String>> permissionMap = null;
        if(StringUtils.isNotEmpty(this.permissionOption)){
            permissionMap = WfAnalysisUtils.getPermissionMap(this.permissionOption);
        }
        return permissionMap;
    }

    public String getRankingType() {
        return rankingType;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public String getQueryDateType() {
        return queryDateType;
    }

    public void setQueryDateType(String queryDateType) {
        this.queryDateType = queryDateType;
    }
    
    public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

    public Long getTempOwnerAccId() {
        return tempOwnerAccId;
    }

    public void setTempOwnerAccId(Long tempOwnerAccId) {
        this.tempOwnerAccId = tempOwnerAccId;
    }

    public String getTempOwnerAccName() {
        return tempOwnerAccName;
    }

    public void setTempOwnerAccName(String tempOwnerAccName) {
        this.tempOwnerAccName = tempOwnerAccName;
    }

    /**
     * Starts as false, so an unset value reads as not penetrating, though null can still be set
     * through the setter.
     */
    public Boolean getIsPenetrate() {
        return isPenetrate;
    }

    public void setIsPenetrate(Boolean isPenetrate) {
        this.isPenetrate = isPenetrate;
    }

    /**
     * BO克隆方法
     * @return
     */
    @Override
    public WfAnalysisParam clone() {
        WfAnalysisParam wfa = null;
        // If super.clone throws CloneNotSupportedException, the error is only logged and null is
        // returned, so callers must check for null.
        try {
            // How deep the copy goes, for example whether properties and templateList are shared
            // with the original, depends on the superclass clone.
            wfa = (WfAnalysisParam)super.clone();
        }catch(CloneNotSupportedException e) {
            logger.error("==克隆报错=="+e.getMessage());
        }
        return wfa;
    }

	
}
