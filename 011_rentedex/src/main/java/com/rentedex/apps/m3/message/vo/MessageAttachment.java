package com.rentedex.apps.m3.message.vo;

import java.io.Serializable;

/**
 * An attachment shown with a message item (its kinds: {@link MessageAttachmentTypeEnums}).
 */
public class MessageAttachment implements Serializable {

	private static final long serialVersionUID = 1L;
}
