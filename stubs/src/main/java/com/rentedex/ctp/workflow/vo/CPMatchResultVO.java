// Stand-in for the workflow engine's answer before a flow is sent: whether someone must choose the next handlers by
// hand (pop, with the engine's message), and which branch nodes are taken and which are not.
package com.rentedex.ctp.workflow.vo;

import java.util.HashSet;
import java.util.Set;

public class CPMatchResultVO {

    private boolean pop;
    private String matchResultMsg;
    private Set<String> allSelectNodes = new HashSet<String>();
    private Set<String> allNotSelectNodes = new HashSet<String>();

    public boolean isPop() {
        return pop;
    }

    public void setPop(boolean pop) {
        this.pop = pop;
    }

    public String getMatchResultMsg() {
        return matchResultMsg;
    }

    public void setMatchResultMsg(String matchResultMsg) {
        this.matchResultMsg = matchResultMsg;
    }

    public Set<String> getAllSelectNodes() {
        return allSelectNodes;
    }

    public Set<String> getAllNotSelectNodes() {
        return allNotSelectNodes;
    }
}
