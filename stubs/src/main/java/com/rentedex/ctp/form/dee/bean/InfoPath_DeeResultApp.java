// Stand-in for the host platform's form engine bean of a data exchange (DEE) task: the result that the task's metadata
// describes: its name and fields.
package com.rentedex.ctp.form.dee.bean;

import java.util.ArrayList;
import java.util.List;

public class InfoPath_DeeResultApp {

    private String name;
    private List<InfoPath_DeeField> fields = new ArrayList<InfoPath_DeeField>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InfoPath_DeeField> getFields() {
        return fields;
    }

    public void setFields(List<InfoPath_DeeField> fields) {
        this.fields = fields;
    }
}
