// Stand-in for the host platform's form engine: the fields an application binding shows on the mobile.
package com.rentedex.ctp.form.bean;

import java.util.ArrayList;
import java.util.List;

public class FormBindAuthBean4Phone {

    private List<SimpleObjectBean> showFieldList = new ArrayList<SimpleObjectBean>();

    public List<SimpleObjectBean> getShowFieldList() {
        return showFieldList;
    }
}
