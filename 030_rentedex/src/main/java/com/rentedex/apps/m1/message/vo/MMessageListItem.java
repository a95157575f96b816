/*
 * Holds one message in a list: who sent it and who receives it, its type, module, content, send
 * time, attachments and display flags. Each field has a plain getter and setter with no checks, so
 * any value a caller sets is kept as is. Apart from receiverAction and archiveID, which start at
 * 100 and "-1", numbers start at 0, booleans at false and object references at null.
 */
package com.rentedex.apps.m1.message.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.List;
import java.util.Map;

public class MMessageListItem extends MBaseVO {

    private static final long serialVersionUID = 4547441305366960313L;

    /**
     * Starts at 100 rather than 0, so an item whose receiver action is never set still reports
     * 100.
     */
    private int receiverAction = 100;

    private long messageID;

    private long senderID;

    private String senderName;

    private MMemberIcon icon;

    private int messageType;

    private int messageModule;

    private String messageContent;

    /**
     * A long that is 0 when never set, so 0 cannot be told apart from an unset reference.
     */
    private long reference;

    /**
     * Kept as a String, so no date format is enforced here and any text a caller passes is
     * returned unchanged.
     */
    private String sendDate;

    /**
     * The accessors use the same spelling, getImportantLeve and setImportantLeve, so a rename must
     * change all three together to keep the bean property name.
     */
    private int importantLeve;

    private int messageLinkType;

    /**
     * Null until set, and the getter returns the same list object, so changes made through it also
     * change this item.
     */
    private List<MAttachment> attachment;

    /**
     * Zero when never set, like senderID, since both are primitive longs.
     */
    private long receiverID;

    private String receiverName;

    /**
     * A String rather than a number, so callers must compare it with equals, not ==, against the
     * default.
     */
    private String archiveID = "-1";

    /**
     * Null until set, and the getter returns the same map, so entries added by a caller also
     * appear in this item.
     */
    private Map<String,Object> extrasAttrs;

    /**
     * The explicit false matches Java's default for a boolean field, so removing the initializer
     * would not change behaviour.
     */
    private boolean onlyShowEdocContent = false ;

    private boolean hasSystemTrigger;

    public boolean isOnlyShowEdocContent() {
        return onlyShowEdocContent;
    }

    public void setOnlyShowEdocContent(boolean onlyShowEdocContent) {
        this.onlyShowEdocContent = onlyShowEdocContent;
    }

    //默认值为-1
    public String getArchiveID() {
        return archiveID;
    }

    public void setArchiveID(String archiveID) {
        this.archiveID = archiveID;
    }

    public long getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(long receiverID) {
        this.receiverID = receiverID;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public List<MAttachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<MAttachment> attachment) {
        this.attachment = attachment;
    }

    public int getMessageLinkType() {
        return messageLinkType;
    }

    public void setMessageLinkType(int messageLinkType) {
        this.messageLinkType = messageLinkType;
    }

    public int getReceiverAction() {
        return receiverAction;
    }

    public void setReceiverAction(int receiverAction) {
        this.receiverAction = receiverAction;
    }

    public long getMessageID() {
        return messageID;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public long getSenderID() {
        return senderID;
    }

    public void setSenderID(long senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageModule() {
        return messageModule;
    }

    public void setMessageModule(int messageModule) {
        this.messageModule = messageModule;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getReference() {
        return reference;
    }

    public void setReference(long reference) {
        this.reference = reference;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public int getImportantLeve() {
        return importantLeve;
    }

    public void setImportantLeve(int importantLeve) {
        this.importantLeve = importantLeve;
    }

    public MMemberIcon getIcon() {
        return icon;
    }

    public void setIcon(MMemberIcon icon) {
        this.icon = icon;
    }

    /**
     * The is-prefixed getter makes the bean property name hasSystemTrigger, matching the field.
     */
    public boolean isHasSystemTrigger() {
        return hasSystemTrigger;
    }

    public void setHasSystemTrigger(boolean hasSystemTrigger) {
        this.hasSystemTrigger = hasSystemTrigger;
    }

    public Map<String, Object> getExtrasAttrs() {
        return extrasAttrs;
    }

    public void setExtrasAttrs(Map<String, Object> extrasAttrs) {
        this.extrasAttrs = extrasAttrs;
    }
}
