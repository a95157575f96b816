/*
 * Builds the personal behavior score section: it resolves a report year and month from the "t"
 * preference and the current user, loads that member's index score, and fills a
 * PersonalBhaTemplate with summary figures, a has-data flag, and parallel category and value JSON
 * lists for the sub-scores. A failed score lookup is only logged, so the section still renders,
 * with empty data and hasData 0. The "more" link is added last through the base class with the
 * same dateType.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.manager.RptIndexScoreManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.PersonalBhaTemplate;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 个人行为分析：类似360的个人行为分析
 */
public class PersonalBhaSection extends BhaBaseSection {

    private static final Log logger = CtpLogFactory.getLog(PersonalBhaSection.class);

    /**
     * Set through the setters below; projection and getLastModify use them without null checks, so
     * both must be set before either is called.
     */
    private RptIndexScoreManager rptIndexScoreManager;

    private ETagCacheManager eTagCacheManager;

    /**
     * HASNOT_DATA doubles as the zero that marks a total or sub-score as absent in projection.
     */
    private static final int HAS_DATA = 1;
    private static final int HASNOT_DATA = 0;

    public String getSectionId() {
        return personalBhaSectionId;
    }

    public String getDefaultName() {
        return ResourceUtil.getString("behavioranalysis.section.personalbehaviorscore");
    }

    @Override
    public Long getLastModify(Map<String, String> preference) {
        // The same fixed key is passed as both arguments, so the result does not depend on the
        // preference or on which user asks.
        return eTagCacheManager.getETagDate("PERSONAL_BHA_ETAG", "PERSONAL_BHA_ETAG");
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        PersonalBhaTemplate t = new PersonalBhaTemplate();
        ParamUtil.getInt(preference, "t", 0);
        // The "t" preference selects the period, defaulting to 0; the same value is passed to
        // addMoreBottom at the end.
        int dateType = ParamUtil.getInt(preference, "t", 0);
        User user = AppContext.getCurrentUser();
        BahWfParam wfParam = BehavioranalysisUtil.getSectionBahWfParam(dateType, user);
        t.setRptYear(wfParam.getRptYear());
        t.setRptMonth(wfParam.getRptMonth());
        IndexScoreBO vo = null;
        // A BusinessException leaves vo null, which makes the data map empty, hasData 0 and both
        // chart lists empty rather than failing the section.
        try {
            vo = rptIndexScoreManager.getIndexScoreByMember(user.getId(), wfParam.getRptYear(), wfParam.getRptMonth());
        } catch (BusinessException e) {
            logger.info("个人行为绩效栏目获取数据异常", e);
        }
        Map<String, Object> data = Maps.newHashMap();
        if (vo != null) {
            data.put("totalScore", vo.getTotalScore());
            data.put("deptRanking", vo.getDeptRanking());
            data.put("deptTotal", vo.getDeptTotal());
            data.put("accountRanking", vo.getAccountRanking());
            data.put("accountTotal", vo.getAccountTotal());
        }
        t.setData(data);
        int hasData = HAS_DATA;
        // A score of zero counts as no data, so a member with totalScore 0 gets hasData 0 even
        // though data still holds the figures.
        if (vo == null || vo.getTotalScore() == null || HASNOT_DATA == vo.getTotalScore()) {
            hasData = HASNOT_DATA;
        }
        t.setHasData(hasData);
        // Each of the five sub-scores is added only when nonzero, appending to category and values
        // together so index i of values belongs to category i; if only the culture and daily
        // scores are nonzero, both lists hold two entries in that order.
        List<Map<String, Object>> category = new ArrayList<Map<String, Object>>();
        List<Integer> values = new ArrayList<Integer>();
        if (vo != null && HASNOT_DATA != vo.getZyxtScore()) {
            Map<String, Object> category1 = new HashMap<String, Object>();
            category1.put("text", ResourceUtil.getString("behavioranalysis.page.label.freecolla"));
            category1.put("min", 0);
            category1.put("max", 960);//单项分数上限
            category.add(category1);
            values.add(vo.getZyxtScore());
        }
        if (vo != null && HASNOT_DATA != vo.getQywhScore()) {
            Map<String, Object> category2 = new HashMap<String, Object>();
            category2.put("text", ResourceUtil.getString("behavioranalysis.page.label.culture"));
            category2.put("min", 0);
            category2.put("max", 960);
            category.add(category2);
            values.add(vo.getQywhScore());
        }
        if (vo != null && HASNOT_DATA != vo.getZsjlScore()) {
            Map<String, Object> category3 = new HashMap<String, Object>();
            category3.put("text", ResourceUtil.getString("behavioranalysis.page.label.knowledge"));
            category3.put("min", 0);
            category3.put("max", 960);
            category.add(category3);
            values.add(vo.getZsjlScore());
        }
        if (vo != null && HASNOT_DATA != vo.getRcgzScore()) {
            Map<String, Object> category4 = new HashMap<String, Object>();
            category4.put("text", ResourceUtil.getString("behavioranalysis.page.label.daily"));
            category4.put("min", 0);
            category4.put("max", 960);
            category.add(category4);
            values.add(vo.getRcgzScore());
        }
        if (vo != null && HASNOT_DATA != vo.getMblcScore()) {
            Map<String, Object> category5 = new HashMap<String, Object>();
            category5.put("text", ResourceUtil.getString("behavioranalysis.page.label.model"));
            category5.put("min", 0);
            category5.put("max", 960);
            category.add(category5);
            values.add(vo.getMblcScore());
        }
        // The category list goes through toJSONString4Ajax and the values list through
        // toJSONString; the two lists are serialized separately.
        t.setCategory(JSONUtil.toJSONString4Ajax(category));
        t.setValues(JSONUtil.toJSONString(values));
        super.addMoreBottom(t, dateType);
        return t;
    }


    public void setRptIndexScoreManager(RptIndexScoreManager rptIndexScoreManager) {
        this.rptIndexScoreManager = rptIndexScoreManager;
    }


    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        return "personalBhaTemplate";
    }

}
