// Stand-in for the host platform's report engine: the design of a query report: the fields it shows (by key) and filters by.
package com.rentedex.ctp.report.engine.bean;

import com.rentedex.ctp.report.engine.po.ReportDesign;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryDesignBean {

    private final Long id;
    private final Map<String, DisplayField> displayFields = new LinkedHashMap<String, DisplayField>();
    private final List<FilterField> filterFields = new ArrayList<FilterField>();

    public QueryDesignBean(ReportDesign design) {
        this.id = design.getId();
    }

    public Long getId() {
        return id;
    }

    public Map<String, DisplayField> getDisplayFields() {
        return displayFields;
    }

    public List<FilterField> getFilterFields() {
        return filterFields;
    }
}
