/*
 * Holds one comment on a meeting as a serializable persistent object with a JAXB root annotation.
 * It records author, text, timestamp, reply and meeting ids, proxy and visibility fields, and the
 * client source. getM1Info turns the source into a localized "from" label. A string-keyed map
 * carries extra display values alongside the fields.
 */
package com.rentedex.v3x.meeting.domain;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MtComment extends BasePO implements Serializable {

    /**
     * Keeping this value fixed keeps previously serialized instances readable. Changing it makes
     * Java deserialization of those instances fail.
     */
    private static final long serialVersionUID = -940819121665824252L;
    private Long              createUserId;
    private String            content;
    private Timestamp         createDate;
    private Long              replyId;
    private Long              meetingId;
    private String            proxyId;
    private String            showToId;
    /**
     * isHidden is a boxed Boolean and may be null, while validByUser is primitive and defaults to
     * false.
     */
    private Boolean           isHidden;
    private boolean           validByUser;
    
    /** 评论来源 */
	private String source;

    /**
     * M1 APP 显示来源名字
     * @return mobileName
     */
    public String getM1Info() {
        // Matching is exact and case-sensitive. For example, "iphone" yields the
        // common.m1.comment.from.Message text with "iphone" as its argument, "weixin" yields
        // Message1 with no argument, and null, blank, "iPhone" or any other value yields "".
        if (Strings.isNotBlank(this.source) && ("androidphone".equals(this.source) || "androidpad".equals(this.source) || "ipad".equals(this.source) || "iphone".equals(this.source))) {
            return ResourceUtil.getString("common.m1.comment.from.Message", this.source);
        }
        else if (Strings.isNotBlank(this.source) && "weixin".equals(this.source)) {
            return ResourceUtil.getString("common.m1.comment.from.Message1");
        }
        return "";
    }
    
    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getContent() {
        return content;
    }
    
    public boolean isValidByUser() {
        return validByUser;
    }
    
    /**
     * The parameter is named currentUser, but it sets validByUser.
     */
    public void setValidByUser(boolean currentUser) {
        this.validByUser = currentUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public Long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Long meetingId) {
        this.meetingId = meetingId;
    }

    public String getProxyId() {
        return proxyId;
    }

    public void setProxyId(String proxyId) {
        this.proxyId = proxyId;
    }

    public String getShowToId() {
        return showToId;
    }

    public void setShowToId(String showToId) {
        this.showToId = showToId;
    }

    /**
     * A getter named getIsHidden exposes the JavaBeans property as isHidden.
     */
    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

    /** Values the reply page shows beside the comment (creator, attachments...). */
    private final java.util.Map<String, Object> extraAttrs = new java.util.HashMap<String, Object>();

    /**
     * A second put with the same key replaces the earlier value. Because the map is serialized
     * with the comment, values must be Serializable for Java serialization to succeed.
     */
    public void putExtraAttr(String key, Object value) {
        extraAttrs.put(key, value);
    }

    /**
     * A missing key and a key stored with null both return null.
     */
    public Object getExtraAttr(String key) {
        return extraAttrs.get(key);
    }
}
