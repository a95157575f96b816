// Stand-in for the guestbook app's message with its replies.
package com.rentedex.v3x.guestbook.domain;

import java.util.List;

public class LeaveWordVo {

    private LeaveWord leaveWord;
    private boolean hasNodes;
    private List<LeaveWord> subLeaveWord;

    public LeaveWord getLeaveWord() { return leaveWord; }
    public void setLeaveWord(LeaveWord leaveWord) { this.leaveWord = leaveWord; }
    public boolean isHasNodes() { return hasNodes; }
    public void setHasNodes(boolean hasNodes) { this.hasNodes = hasNodes; }
    public List<LeaveWord> getSubLeaveWord() { return subLeaveWord; }
    public void setSubLeaveWord(List<LeaveWord> subLeaveWord) { this.subLeaveWord = subLeaveWord; }
}
