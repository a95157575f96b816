package com.rentedex.apps.collaboration.vo;

/**
 * An attachment as a page shows it.
 */
public class AttachmentVO {
}
