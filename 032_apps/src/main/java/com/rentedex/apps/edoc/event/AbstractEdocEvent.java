/*
 * Base class for edoc events. It carries a summary id and keeps a per-event FunctionCache. The
 * cache lazily resolves the "edocApi" and "templateManager" beans and the edoc summary, and keeps
 * each value once it has been fetched.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.event.Event;

public abstract class AbstractEdocEvent extends Event {
    private static final long serialVersionUID = -9009449975423422405L;

    /**
     * The summary entry reads the id only when it is first fetched, so setSummaryId must come
     * before that lookup. After that, the cached summary stays even if the id changes.
     */
    private FunctionCache cache = new FunctionCache()
        .add(new Function("summary") {
            @Override
            public Object get() throws BusinessException {
                // getSummaryId() is overridable, so subclasses that hide summaryId supply their
                // own value here.
                return getEdocApi().getEdocSummary(getSummaryId());
            }
        })
        .addBean("edocApi")
        .addBean("templateManager");

    public AbstractEdocEvent(Object source) {
        super(source);
    }

    private Long summaryId;

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    protected EdocApi getEdocApi() throws BusinessException {
        return this.cache.get("edocApi", EdocApi.class);
    }
}
