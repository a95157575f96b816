// Stand-in for the host platform's form engine: a query as the mobile shows it: its fields and key figures.
package com.rentedex.ctp.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormQueryBean4Phone {

    /** The kinds of key figure (the earliest and latest are dates). */
    public enum IndicatorType {
        IndicatorSum("sum"), IndicatorCount("count"), IndicatorEarliest("earliest"), IndicatorLatest("latest");

        private final String key;

        IndicatorType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private List<SimpleObjectBean> showFieldList = new ArrayList<SimpleObjectBean>();
    private List<FormQueryIndicatorBean> indicatorList = new ArrayList<FormQueryIndicatorBean>();

    public List<SimpleObjectBean> getShowFieldList() {
        return showFieldList;
    }

    public List<FormQueryIndicatorBean> getIndicatorList() {
        return indicatorList;
    }

    /** The key figure of this id, null where there is none. */
    public FormQueryIndicatorBean getIndicatorById(Long id) {
        for (FormQueryIndicatorBean indicator : indicatorList) {
            if (indicator.getId().equals(id)) {
                return indicator;
            }
        }
        return null;
    }
}
