// Stand-in for the host platform's report engine API over the designs of table ReportDesign; the engine that runs a report on its sources is the host's, so a run's result has no rows.
package com.rentedex.ctp.report.engine.api.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.ReportQueryParams;
import com.rentedex.ctp.report.engine.api.bo.ReportResult;
import com.rentedex.ctp.report.engine.api.interfaces.ChangeOwnerHandler;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.util.DBAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportApi {

    private DesignManager designManager;

    public void setDesignManager(DesignManager designManager) {
        this.designManager = designManager;
    }

    public boolean checkAuth(Long designId, Long memberId) throws BusinessException {
        return designManager.checkAuth(designId, memberId);
    }

    /** The designs that match the conditions (as DesignManager.findDesign), whoever may see them: id and title. */
    public List<Map<String, Object>> findDesignWithoutAuth(Map<String, Object> conditions) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (ReportDesign design : designManager.findDesign(conditions)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", design.getId());
            map.put("title", design.getTitle());
            map.put("designType", design.getDesignType());
            found.add(map);
        }
        return found;
    }

    /** Deletes the designs, their key figures and the report records that show them. */
    public void deleteReportDesign(List<Long> designIds) {
        if (designIds == null || designIds.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", designIds);
        DBAgent.bulkUpdate("delete from ReportIndex where reportDesignId in (:ids)", params);
        DBAgent.bulkUpdate("delete from ReportRecordAuth where recordId in (select id from ReportRecord where relatedId in (:ids))", params);
        DBAgent.bulkUpdate("delete from ReportRecord where relatedId in (:ids)", params);
        DBAgent.bulkUpdate("delete from ReportDesign where id in (:ids)", params);
    }

    /** Hands the designs of the app's owners to another member: the app narrows the query and changes each design. */
    @SuppressWarnings("unchecked")
    public void changeOwner(ChangeOwnerHandler.ChangeParams change, ChangeOwnerHandler handler) {
        StringBuilder hql = new StringBuilder("from ReportDesign where category = :category and categoryId in (:categoryIds)");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("category", change.getCategory());
        List<String> owners = new ArrayList<String>();
        for (Long id : change.getCategoryIds()) {
            owners.add(String.valueOf(id));
        }
        params.put("categoryIds", owners);
        handler.beforeQuery(change, hql, params);
        List<ReportDesign> designs = DBAgent.find(hql.toString(), params);
        for (ReportDesign design : designs) {
            handler.onchangeDesign(design, change);
            design.setAccountId(change.getAccountId());
            design.setCreateMember(change.getMemberId());
        }
        DBAgent.updateAll(designs);
    }

    /** Hands the global report designs to the member of the account. */
    public void changeOwner4GlobalReport(List<Long> designIds, Long accountId, Long memberId) {
        List<ReportDesign> designs = designManager.findReportDesign(designIds);
        for (ReportDesign design : designs) {
            design.setAccountId(accountId);
            design.setCreateMember(memberId);
            design.setCategoryId(String.valueOf(memberId));
        }
        DBAgent.updateAll(designs);
    }

    /** The result of the statistics design (designId) for the member: shown where the member may see it, no rows. */
    public ReportResult findResult(ReportQueryParams params) throws BusinessException {
        ReportResult result = new ReportResult();
        Long designId = (Long) params.get("designId");
        Long memberId = (Long) params.get("userId");
        result.put("canShow", designId != null && memberId != null && designManager.checkAuth(designId, memberId));
        result.put("data", new ArrayList<Map<String, Object>>());
        return result;
    }

    /** The last run of the design's scheduled statistics: none ran here. */
    public Map<String, Object> findSchStats(ReportQueryParams params) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);
        result.put("msg", "reportengine.schstats.norun");
        return result;
    }
}
