// Stand-in for the host platform's form engine bean of the data exchange (DEE) task bound to a form field: the task and
// the fields of its result.
package com.rentedex.ctp.form.dee.bean;

import java.util.ArrayList;
import java.util.List;

public class InfoPath_DeeTask {

    private String id;
    private String name;
    private List<InfoPath_DeeField> taskFieldList = new ArrayList<InfoPath_DeeField>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InfoPath_DeeField> getTaskFieldList() {
        return taskFieldList;
    }

    public void setTaskFieldList(List<InfoPath_DeeField> taskFieldList) {
        this.taskFieldList = taskFieldList;
    }
}
