// Stand-in for the host platform's record of one change to a document's attachments on the page: what was done, to what.
package com.rentedex.ctp.common.filemanager.manager;

public class ActionLog {

    public enum Action {
        add, update, delete
    }

    private final Action action;
    private final String desc;

    public ActionLog(Action action, String desc) {
        this.action = action;
        this.desc = desc;
    }

    public Action getAction() {
        return action;
    }

    public String getDesc() {
        return desc;
    }
}
