// Stand-in for the host platform's report engine: what an app does when its report designs are handed to another owner, and the parameters of the hand-over.
package com.rentedex.ctp.report.engine.api.interfaces;

import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChangeOwnerHandler {

    /** Changes one design of the hand-over. */
    public abstract void onchangeDesign(ReportDesign design, ChangeParams params);

    /** Changes one key figure of a design of the hand-over. */
    public abstract void onchangeIndex(ReportIndex index, ChangeParams params);

    /** Narrows the query of the designs handed over (from ReportDesign where category and categoryId match). */
    public abstract void beforeQuery(ChangeParams params, StringBuilder hql, Map<String, Object> hqlParams);

    /** The app (category), its owners (categoryIds) whose designs are handed over, the new account and member. */
    public static class ChangeParams {

        private final String category;
        private final List<Long> categoryIds;
        private final Long accountId;
        private final Long memberId;
        private final Map<String, Object> params = new HashMap<String, Object>();

        public ChangeParams(String category, List<Long> categoryIds, Long accountId, Long memberId) {
            this.category = category;
            this.categoryIds = categoryIds;
            this.accountId = accountId;
            this.memberId = memberId;
        }

        public String getCategory() {
            return category;
        }

        public List<Long> getCategoryIds() {
            return categoryIds;
        }

        public Long getAccountId() {
            return accountId;
        }

        public Long getMemberId() {
            return memberId;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public void addParam(String name, Object value) {
            params.put(name, value);
        }
    }
}
