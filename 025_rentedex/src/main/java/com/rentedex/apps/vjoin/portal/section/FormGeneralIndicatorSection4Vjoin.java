/*
 * Builds a portal indicator section that shows one main form-query indicator and a list of
 * sub-indicators, driven entirely by the section's preference map. projection marks the request as
 * PC_Vjoin and delegates to mProjection. mProjection parses JSON preference values, fetches each
 * indicator's data through formApi4Cap3, and fills an MIndicatorTemplete with values, colors and
 * links. The PC_Vjoin flag chooses between relative desktop links and mobile page links, and lifts
 * the three-sub-indicator cap. isAllowUserUsed(Map) repeats the same parsing and data calls to
 * decide whether the configuration yields anything to show.
 */
package com.rentedex.apps.vjoin.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.bean.FormQueryBean4Phone;
import com.rentedex.ctp.form.bean.FormQueryIndicatorBean;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MIndicatorTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class FormGeneralIndicatorSection4Vjoin extends BaseSectionImpl {
    private static final Log LOGGER = CtpLogFactory.getLog(FormGeneralIndicatorSection4Vjoin.class);

    /**
     * Set only through setFormApi4Cap3. Both mProjection and isAllowUserUsed(Map) dereference it
     * without a null check, so it must be injected before either runs.
     */
    private FormApi4Cap3 formApi4Cap3;
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    @Override
    public String getId() {
        return "formGeneralIndicatorSection4Vjoin";
    }

    @Override
    public boolean isAllowUsed() {
        // 集团管理员不可用
        if(AppContext.isGroupAdmin()) {
            return false;
        }

        // 管理员或拥有T05_formQuery权限时可用
        return AppContext.isAdministrator() || AppContext.hasResourceCode("T05_formQuery");
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("vjoinPortal.form.biz.mobile.dashboard.general.indicator.section");
    }

    @Override
    public String getName(Map<String, String> preference) {
        return SectionUtils.getSectionName(this.getBaseName(), preference);
    }

    @Override
    public String getIcon() {
        // No icon and no total count are offered; this method and getTotal both return null.
        return null;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    /**
     * Returns true only when the preference's spaceType equals the vjoinpc space type name; a
     * missing spaceType gives false.
     */
    public boolean isNoHeaderSection(Map<String, String> preference) {
        String spaceType = preference.get(PortletPropertyContants.PropertyName.spaceType.name());

        if(Constants.SpaceType.vjoinpc.name().equals(spaceType)) {
            return true;
        }

        return false;
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        // Always names mIndicatorTemplete, matching the MIndicatorTemplete object that projection
        // builds.
        return "mIndicatorTemplete";
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // This writes into the caller's map, so the flag stays there after the call. mProjection
        // reads it to pick desktop links and to show every sub-indicator.
        preference.put("PC_Vjoin", "true");
        BaseSectionTemplete t = mProjection(preference);

        return t;
    }

    /**
     * Fills the template in a fixed order: subject, model, through flag, more link, main indicator
     * (sectionOneColMainInd style only), then sub-indicators. It returns early when the main or
     * sub-indicator JSON is absent, so a missing main indicator also skips all sub-indicators.
     */
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        MIndicatorTemplete t=new MIndicatorTemplete();
        //标题
        t.setSubject(preference.get("columnsName"));

        //所有区块样式都加上该默认样式
        String showType=preference.get("showType")==null?"sectionOneColMainInd":preference.get("showType");

        // Only the two sub-indicator styles call setModel; for sectionOneColMainInd or an unknown
        // value, the template keeps the model it starts with.
        if(MIndicatorTemplete.Model.sectionOneColSubInd.toString().equals(showType)){
            t.setModel(MIndicatorTemplete.Model.sectionOneColSubInd);
        }
        else if(MIndicatorTemplete.Model.sectionTwoColSubInd.toString().equals(showType)){
            t.setModel(MIndicatorTemplete.Model.sectionTwoColSubInd);
        }

        //标题的联接
        String through="true".equals(preference.get("through")) ? "true" : "false";
        t.setThrough(through);
        // linkType "4" builds a query-result link to linkId and "5" a report link; with no link
        // JSON or another linkType, the more link is the literal string "false". Desktop links are
        // relative site paths. Mobile links carry r set to the current time in milliseconds, so
        // each render yields a different URL.
        Map<String, String> linkMap = (Map<String, String>) JSONUtil.parseJSONString(preference.get("designated_link_value"), Map.class);
        if (linkMap != null && "4".equals(linkMap.get("linkType"))) {
            if("true".equals(preference.get("PC_Vjoin"))) {
                t.setMoreLink("/form/queryResult.do?method=queryExc&showTopLabel=true&fromPortal=section&type=query&queryId=" + linkMap.get("linkId"));
            }else {
                t.setMoreLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/1/" + linkMap.get("linkId") + "?from=dashboard&VJoinOpen=VJoin&r=" + System.currentTimeMillis());
            }
        } else if (linkMap != null && "5".equals(linkMap.get("linkType"))) {
            if("true".equals(preference.get("PC_Vjoin"))) {
                t.setMoreLink("/report/queryReport.do?method=goIndexRight&fromPortal=true&reportId=" + linkMap.get("linkId"));
            }else {
                t.setMoreLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/2/" + linkMap.get("linkId") + "?from=dashboard&VJoinOpen=VJoin&r=" + System.currentTimeMillis());
            }
        }else {
            t.setMoreLink("false");
        }

        //主指标
        if(MIndicatorTemplete.Model.sectionOneColMainInd.toString().equals(showType)) {
            // Absent designated_Indicator_value returns the template with no main indicator and no
            // sub-indicators.
            Map<String, String> indicatorMap = (Map<String, String>) JSONUtil.parseJSONString(preference.get("designated_Indicator_value"), Map.class);
            if (indicatorMap == null) {
                return t;
            }

            // queryBeanId and id must be numeric strings for Long.valueOf; the query bean supplies
            // the form id the data call needs.
            FormQueryBean queryBean = this.formApi4Cap3.getQuery(Long.valueOf(indicatorMap.get("queryBeanId")));
            Long formId = queryBean.getFormId();
            try {
                // A BusinessException skips the rest of this block, so the main indicator is never
                // attached to the template. The error is logged and sub-indicators are still
                // processed.
                Map<Long, Object> indicatorValue = this.formApi4Cap3.selectData4PhoneIndicator(formId, Long.valueOf(indicatorMap.get("queryBeanId")), Long.valueOf(indicatorMap.get("id")));

                MIndicatorTemplete.Indicator indicator = t.new Indicator();
                indicator.setId(indicatorMap.get("id"));
                indicator.setName(indicatorMap.get("showTitle"));
                // A null result map is shown as "***" with no link.
                if(indicatorValue == null) {
                    indicator.setValue("***");
                }else {
                    // String.valueOf turns a missing key or null entry into the text "null", which
                    // is why the next check tests that text as well as blanks.
                    String indValue = String.valueOf(indicatorValue.get(Long.valueOf(indicatorMap.get("id"))));
                    if("null".equals(indValue) || Strings.isBlank(indValue)) {
                        // Finds the definition with the same id to learn its type; if none
                        // matches, the value stays "null" or blank. Example: an empty value for an
                        // IndicatorLatest indicator becomes an empty string, and for other types
                        // it becomes "0".
                        List<FormQueryIndicatorBean> indicatorList = queryBean.getPhoneViewBean().getIndicatorList();
                        for (FormQueryIndicatorBean ind : indicatorList) {
                            if(indicatorMap.get("id").equals(String.valueOf(ind.getId()))) {
                                indValue = changeValueByIndicatorType(indValue, ind.getType());
                                break;
                            }
                        }
                    }
                    indicator.setValue(indValue);
                    // The click-through goes to the indicator's own query result, keyed by
                    // queryBeanId rather than the more link's linkId.
                    if("true".equals(through)) {
                        if (indicatorValue != null) {
                            if ("true".equals(preference.get("PC_Vjoin"))) {
                                indicator.setLink("/form/queryResult.do?method=queryExc&showTopLabel=true&fromPortal=section&type=query&queryId=" + indicatorMap.get("queryBeanId"));
                            } else {
                                indicator.setLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/1/" + indicatorMap.get("queryBeanId") + "?from=dashboard&VJoinOpen=VJoin&r=" + System.currentTimeMillis());
                            }
                        }
                    }
                }

                indicator.setColor(indicatorMap.get("color"));
                t.setIndicator(indicator);
            } catch (BusinessException e) {
                LOGGER.error("移动端查询指标接口异常", e);
            }
        }

        //次指标
        List<Map<String, String>> subIndicators = (List<Map<String, String>>) JSONUtil.parseJSONString(preference.get("designated_subIndicator_value"), List.class);
        if(subIndicators == null) {
            return t;
        }

        int i = 1;
        // In the main-indicator style off desktop, items one to three pass while i becomes 2, 3
        // and 4. The fourth sees i = 4 and breaks, so at most three sub-indicators appear. Desktop
        // mode and the two sub styles show every entry.
        for (Map<String, String> subIndicatorMap : subIndicators) {
            if (MIndicatorTemplete.Model.sectionOneColMainInd.toString().equals(showType)) {
                if (i > 3) {
                    if(!"true".equals(preference.get("PC_Vjoin"))) {
                        break;
                    }
                }
                i++;
            }
            // The sub-indicator is added before its data is fetched. On a BusinessException it
            // still appears with id, name and color, but with no value or link.
            MIndicatorTemplete.Indicator subIndicator = t.addSubIndicator();

            FormQueryBean queryBean = this.formApi4Cap3.getQuery(Long.valueOf(subIndicatorMap.get("queryBeanId")));
            Long formId = queryBean.getFormId();
            try {
                Map<Long, Object> indicatorValue = this.formApi4Cap3.selectData4PhoneIndicator(formId, Long.valueOf(subIndicatorMap.get("queryBeanId")), Long.valueOf(subIndicatorMap.get("id")));

                if (indicatorValue == null) {
                    subIndicator.setValue("***");
                } else {
                    String subIndValue = String.valueOf(indicatorValue.get(Long.valueOf(subIndicatorMap.get("id"))));
                    if("null".equals(subIndValue) || Strings.isBlank(subIndValue)) {
                        List<FormQueryIndicatorBean> indicatorList = queryBean.getPhoneViewBean().getIndicatorList();
                        for (FormQueryIndicatorBean ind : indicatorList) {
                            if(subIndicatorMap.get("id").equals(String.valueOf(ind.getId()))) {
                                subIndValue = changeValueByIndicatorType(subIndValue, ind.getType());
                                break;
                            }
                        }
                    }
                    subIndicator.setValue(subIndValue);
                    if ("true".equals(through)) {
                        if ("true".equals(preference.get("PC_Vjoin"))) {
                            subIndicator.setLink("/form/queryResult.do?method=queryExc&showTopLabel=true&fromPortal=section&type=query&queryId=" + subIndicatorMap.get("queryBeanId"));
                        } else {
                            subIndicator.setLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/1/" + subIndicatorMap.get("queryBeanId") + "?from=dashboard&VJoinOpen=VJoin&r=" + System.currentTimeMillis());
                        }
                    }
                }
            } catch (BusinessException e) {
                LOGGER.error("移动端查询指标接口异常", e);
            }
            subIndicator.setId(subIndicatorMap.get("id"));
            subIndicator.setName(subIndicatorMap.get("showTitle"));
            subIndicator.setColor(subIndicatorMap.get("color"));
        }
        return t;
    }

    /**
     * Rewrites only values that are the text "null" or blank: IndicatorEarliest and
     * IndicatorLatest types get an empty string, and all other types get "0". Any other value is
     * returned unchanged.
     */
    private String changeValueByIndicatorType(String value, String indicatorType) {
        String val = value;
        if("null".equals(val) || Strings.isBlank(val)) {
            if(FormQueryBean4Phone.IndicatorType.IndicatorEarliest.getKey().equals(indicatorType) || FormQueryBean4Phone.IndicatorType.IndicatorLatest.getKey().equals(indicatorType)) {
                val = "";
            } else {
                val = "0";
            }
        }

        return val;
    }

	@Override
    public boolean isAllowUserUsed(String singleBoardId) {
    	// Any non-blank board id is accepted; null or blank ids are refused.
    	if(Strings.isBlank(singleBoardId)){
    		return false;
    	}
		return true;
    }

	/**
	 * Returns true only when both flags reach 0. The main flag clears when the style needs no main
	 * indicator or its JSON parses. The sub flag clears at the first sub-indicator whose data call
	 * returns a non-null map.
	 */
	@Override
	public boolean isAllowUserUsed(Map<String, String> preference) {
		int indicator = 1;
		int subIndicator = 1;

		String showType=preference.get("showType")==null?"sectionOneColMainInd":preference.get("showType");
        if(MIndicatorTemplete.Model.sectionOneColMainInd.toString().equals(showType)) {
            Map<String, String> indicatorMap = (Map<String, String>) JSONUtil.parseJSONString(preference.get("designated_Indicator_value"), Map.class);
            if (indicatorMap != null) {
            	indicator = 0;
            }
        }

        // 非主指标样式不需要主指标
        if(!MIndicatorTemplete.Model.sectionOneColMainInd.toString().equals(showType)) {
            indicator = 0;
        }

        //次指标
        List<Map<String, String>> subIndicators = (List<Map<String, String>>) JSONUtil.parseJSONString(preference.get("designated_subIndicator_value"), List.class);
        if(subIndicators == null) {
        	// With no sub-indicator JSON the sub flag is still 1, so this branch always returns
        	// false.
        	return (indicator + subIndicator) == 0;
        }

        int i = 1;
        // Applies the same three-item cap as mProjection, so only sub-indicators that would be
        // shown are checked.
        for (Map<String, String> subIndicatorMap : subIndicators) {
            if (MIndicatorTemplete.Model.sectionOneColMainInd.toString().equals(showType)) {
                if (i > 3) {
                    if(!"true".equals(preference.get("PC_Vjoin"))) {
                        break;
                    }
                }
                i++;
            }

            FormQueryBean queryBean = this.formApi4Cap3.getQuery(Long.valueOf(subIndicatorMap.get("queryBeanId")));
            Long formId = queryBean.getFormId();
            try {
                Map<Long, Object> indicatorValue = this.formApi4Cap3.selectData4PhoneIndicator(formId, Long.valueOf(subIndicatorMap.get("queryBeanId")), Long.valueOf(subIndicatorMap.get("id")));

                // A null result moves on to the next entry; a BusinessException is logged and the
                // loop also moves on.
                if (indicatorValue == null) {
                	continue;
                }
                subIndicator = 0;
                break;

            } catch (BusinessException e) {
                LOGGER.error("移动端查询指标接口异常", e);
            }
        }

		return (indicator + subIndicator) == 0;
	}
}
