// Stand-in for the host platform's receiver of a user message: the member and the link that the message opens.
package com.rentedex.ctp.common.usermessage;

public class MessageReceiver {

    private final Long referenceId;
    private final Long receiverId;
    private final String linkType;
    private final Constants.LinkOpenType linkOpenType;
    private final Object[] linkParam;

    public MessageReceiver(Long referenceId, Long receiverId, String linkType, Constants.LinkOpenType linkOpenType, Object... linkParam) {
        this.referenceId = referenceId;
        this.receiverId = receiverId;
        this.linkType = linkType;
        this.linkOpenType = linkOpenType;
        this.linkParam = linkParam;
    }

    public Long getReferenceId() {
        return referenceId;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public String getLinkType() {
        return linkType;
    }

    public Constants.LinkOpenType getLinkOpenType() {
        return linkOpenType;
    }

    public Object[] getLinkParam() {
        return linkParam;
    }
}
