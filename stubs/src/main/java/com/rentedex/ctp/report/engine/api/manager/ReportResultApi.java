// Stand-in for the host platform's report engine: the results of reports; the engine that reads the sources is the host's, so a query's page is empty.
package com.rentedex.ctp.report.engine.api.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.ReportQueryParams;
import com.rentedex.ctp.report.engine.excptions.ValidateException;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.result.QueryTableResultManager;
import com.rentedex.ctp.util.UUIDLong;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportResultApi {

    private final Map<String, Long> conditionIds = new ConcurrentHashMap<String, Long>();

    /** The id under which the member's conditions of the design are kept: the same conditions, the same id. */
    public Long getUserConditionId(Long memberId, Long designId, List<Map<String, Object>> conditions) throws BusinessException {
        String key = memberId + "|" + designId + "|" + conditions;
        Long id = conditionIds.get(key);
        if (id == null) {
            id = UUIDLong.longUUID();
            conditionIds.put(key, id);
        }
        return id;
    }

    private DesignManager designManager;

    public void setDesignManager(DesignManager designManager) {
        this.designManager = designManager;
    }

    /** A page of the rows of the query design (designId), size rows at most; a design that is not there is not valid. */
    public Object queryTableResult(ReportQueryParams params) throws ValidateException {
        if (designManager.getReportDesign((Long) params.get("designId")) == null) {
            throw new ValidateException("reportengine.design.notexist");
        }
        QueryTableResultManager.TableResult result = new QueryTableResultManager.TableResult();
        result.setPage(1);
        result.setSize(params.get("size") == null ? 20 : ((Number) params.get("size")).intValue());
        result.setData(new ArrayList<Map<String, Object>>());
        result.setFields(new ArrayList<QueryTableResultManager.FieldWrap>());
        return result;
    }
}
