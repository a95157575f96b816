/*
 * Holds JSON text for a condition-selection step (a context string, a result string and an
 * invalidated-activity string) together with a list of MFlowNextNode entries, all reached through
 * plain accessors.
 */
package com.rentedex.apps.m1.common.parameters.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;

import java.util.List;

public class MSelectConditionInfoParameter extends MBaseVO {
	private String contextJson;//context
	private String resultJson;//contextObj
	private List<MFlowNextNode> nextNodeList;//contextObj
	private String invalidateActivityJson = "";

	/**
	 * After construction, resultJson and invalidateActivityJson are empty strings, while
	 * contextJson and nextNodeList stay null. Only the first two can be read without a null check,
	 * unless a setter later stores null.
	 */
	public MSelectConditionInfoParameter(){
		resultJson = "";
		invalidateActivityJson = "";
	}
	
	public String getInvalidateActivityJson() {
		return invalidateActivityJson;
	}

	public void setInvalidateActivityJson(String invalidateActivityJson) {
		this.invalidateActivityJson = invalidateActivityJson;
	}

	public String getResultJson() {
		return resultJson;
	}

	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}

	public String getContextJson() {
		return contextJson;
	}

	public List<MFlowNextNode> getNextNodeList() {
		return nextNodeList;
	}

	public void setContextJson(String contextJson) {
		this.contextJson = contextJson;
	}

	public void setNextNodeList(List<MFlowNextNode> nextNodeList) {
		this.nextNodeList = nextNodeList;
	}
	
}
