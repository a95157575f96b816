package com.rentedex.apps.meetingroom.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/** A meeting room of an account: its place, seats, admins (member ids, comma-separated), the scope that may book it (type|id, comma-separated), and whether a booking needs approval. */
public class MeetingRoom extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String place;
    private Integer seatCount;
    private String description;
    private String eqdescription;
    private String content;
    private Integer status;
    private Integer needApp;
    private String admin;
    private String mngdepId;
    private String image;
    private Long fileUrl;
    private Long perId;
    private Long accountId;
    private Integer delFlag;
    private Date createDatetime;
    private Date modifyDatetime;
    private Long qrCodeApply;
    private String shortUrl;
    private String uniqueCode;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }
    public Integer getSeatCount() { return seatCount; }
    public void setSeatCount(Integer seatCount) { this.seatCount = seatCount; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getEqdescription() { return eqdescription; }
    public void setEqdescription(String eqdescription) { this.eqdescription = eqdescription; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public Integer getNeedApp() { return needApp; }
    public void setNeedApp(Integer needApp) { this.needApp = needApp; }
    public String getAdmin() { return admin; }
    public void setAdmin(String admin) { this.admin = admin; }
    public String getMngdepId() { return mngdepId; }
    public void setMngdepId(String mngdepId) { this.mngdepId = mngdepId; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public Long getFileUrl() { return fileUrl; }
    public void setFileUrl(Long fileUrl) { this.fileUrl = fileUrl; }
    public Long getPerId() { return perId; }
    public void setPerId(Long perId) { this.perId = perId; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Integer getDelFlag() { return delFlag; }
    public void setDelFlag(Integer delFlag) { this.delFlag = delFlag; }
    public Date getCreateDatetime() { return createDatetime; }
    public void setCreateDatetime(Date createDatetime) { this.createDatetime = createDatetime; }
    public Date getModifyDatetime() { return modifyDatetime; }
    public void setModifyDatetime(Date modifyDatetime) { this.modifyDatetime = modifyDatetime; }
    public Long getQrCodeApply() { return qrCodeApply; }
    public void setQrCodeApply(Long qrCodeApply) { this.qrCodeApply = qrCodeApply; }
    public String getShortUrl() { return shortUrl; }
    public void setShortUrl(String shortUrl) { this.shortUrl = shortUrl; }
    public String getUniqueCode() { return uniqueCode; }
    public void setUniqueCode(String uniqueCode) { this.uniqueCode = uniqueCode; }
}
