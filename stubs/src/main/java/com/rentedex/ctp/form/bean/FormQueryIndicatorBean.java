// Stand-in for the host platform's form engine: a key figure of a query on the mobile: its id, title and kind
// (FormQueryBean4Phone.IndicatorType's key).
package com.rentedex.ctp.form.bean;

public class FormQueryIndicatorBean {

    private Long id;
    private String showTitle;
    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
