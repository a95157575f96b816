package com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity;


/**
 * A merged region of an Excel sheet: its corners (row X, column Y) and the content shown for it.
 */
public class RentedexMergeCell {

	private int leftTopX;
	private int leftTopY;
	private int rightBottomX;
	private int rightBottomY;
	private String content;

	public int getLeftTopX() {
		return leftTopX;
	}

	public void setLeftTopX(int leftTopX) {
		this.leftTopX = leftTopX;
	}

	public int getLeftTopY() {
		return leftTopY;
	}

	public void setLeftTopY(int leftTopY) {
		this.leftTopY = leftTopY;
	}

	public int getRightBottomX() {
		return rightBottomX;
	}

	public void setRightBottomX(int rightBottomX) {
		this.rightBottomX = rightBottomX;
	}

	public int getRightBottomY() {
		return rightBottomY;
	}

	public void setRightBottomY(int rightBottomY) {
		this.rightBottomY = rightBottomY;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
