// Stand-in for the discussion (bbs) app's board: a project's board has the project's id.
package com.rentedex.v3x.bbs.domain;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class V3xBbsBoard {

    private Long id;
    private String name;
    private int affiliateroomFlag;
    private byte anonymousFlag;
    private byte anonymousReplyFlag;
    private int topNumber;
    private String description;
    private Long accountId;
    private Timestamp boardTime;
    private List<Long> admins = new ArrayList<Long>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getAffiliateroomFlag() { return affiliateroomFlag; }
    public void setAffiliateroomFlag(int affiliateroomFlag) { this.affiliateroomFlag = affiliateroomFlag; }
    public byte getAnonymousFlag() { return anonymousFlag; }
    public void setAnonymousFlag(byte anonymousFlag) { this.anonymousFlag = anonymousFlag; }
    public byte getAnonymousReplyFlag() { return anonymousReplyFlag; }
    public void setAnonymousReplyFlag(byte anonymousReplyFlag) { this.anonymousReplyFlag = anonymousReplyFlag; }
    public int getTopNumber() { return topNumber; }
    public void setTopNumber(int topNumber) { this.topNumber = topNumber; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Timestamp getBoardTime() { return boardTime; }
    public void setBoardTime(Timestamp boardTime) { this.boardTime = boardTime; }
    /** The members that manage the board. */
    public List<Long> getAdmins() { return admins; }
    public void setAdmins(List<Long> admins) { this.admins = admins; }
}
