// Stand-in for the host platform's receiver of a user message: the member and the link that the message opens.
package com.rentedex.ctp.common.usermessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageReceiver implements Serializable {

    private static final long serialVersionUID = 1L;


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

    /** A receiver of a message without a link. */
    public MessageReceiver(Long referenceId, Long receiverId) {
        this(referenceId, receiverId, (String) null);
    }

    /** The member's receiver, the message with a link of this type that opens in the usual way. */
    public MessageReceiver(Long referenceId, Long receiverId, String linkType, Object... linkParam) {
        this(referenceId, receiverId, linkType, null, linkParam);
    }

    /** One receiver a member, the message without a link. */
    public static Collection<MessageReceiver> get(Long referenceId, Collection<Long> receiverIds) {
        return getReceivers(referenceId, receiverIds, null);
    }

    /** One receiver a member, each with the link of this type and its parameters. */
    public static Collection<MessageReceiver> getReceivers(Long referenceId, Collection<Long> receiverIds, String linkType, Object... linkParam) {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        for (Long receiverId : receiverIds) {
            receivers.add(new MessageReceiver(referenceId, receiverId, linkType, null, linkParam));
        }
        return receivers;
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

    /** One receiver a member, each with the link of this type that opens so, and its parameters. */
    public static Collection<MessageReceiver> get(Long referenceId, Collection<Long> receiverIds, String linkType,
            Constants.LinkOpenType linkOpenType, Object... linkParam) {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        for (Long receiverId : receiverIds) {
            receivers.add(new MessageReceiver(referenceId, receiverId, linkType, linkOpenType, linkParam));
        }
        return receivers;
    }

    /** One receiver a member, each with the link of this type and its parameters. */
    public static Collection<MessageReceiver> get(Long referenceId, Collection<Long> receiverIds, String linkType, Object[] linkParam) {
        return get(referenceId, receiverIds, linkType, (Constants.LinkOpenType) null, linkParam);
    }

    /** The member's receiver, the message with a link of this type and its parameters. */
    public static MessageReceiver get(Long referenceId, Long receiverId, String linkType, Object... linkParam) {
        return new MessageReceiver(referenceId, receiverId, linkType, null, linkParam);
    }
    /** The member's receiver, the message without a link. */
    public static MessageReceiver get(Long referenceId, long receiverId) {
        return new MessageReceiver(referenceId, receiverId, null, null);
    }

    private boolean reply;

    /** Whether the receiver may answer the message. */
    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    private boolean at;

    /** Whether the receiver was named (@) in the text. */
    public boolean isAt() {
        return at;
    }

    public void setAt(boolean at) {
        this.at = at;
    }
}
