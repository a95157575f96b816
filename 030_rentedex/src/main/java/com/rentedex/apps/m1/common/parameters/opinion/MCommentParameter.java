/*
 * Carries a comment on an opinion: the opinion and affair IDs, an int visibility value, and the
 * people it is shown to. Content, attachments and push settings are inherited from
 * MOpinionParameterBase.
 */
package com.rentedex.apps.m1.common.parameters.opinion;

import com.rentedex.apps.m1.common.parameters.chooseperson.MChoosePersonResultParameter;

import java.util.List;

/**
 * 类描述：    点评 
 */
public class MCommentParameter extends MOpinionParameterBase {

	/*ID*/
	private long opinionID;
	/*是否可见 */
	private int hidden;
	/*事项ID*/
	private long affairID;
	/*部分可见的人员id*/
	private List<MChoosePersonResultParameter> showToIDList;

	public long getOpinionID() {
		return opinionID;
	}

	public void setOpinionID(long opinionID) {
		this.opinionID = opinionID;
	}

	/**
	 * hidden is an int here, while MAffairHandleParameter keeps a boolean of the same name, so
	 * values cannot be moved between the two classes unchanged.
	 */
	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public long getAffairID() {
		return affairID;
	}

	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}

	public List<MChoosePersonResultParameter> getShowToIDList() {
		return showToIDList;
	}

	public void setShowToIDList(List<MChoosePersonResultParameter> showToIDList) {
		this.showToIDList = showToIDList;
	}
	
}
