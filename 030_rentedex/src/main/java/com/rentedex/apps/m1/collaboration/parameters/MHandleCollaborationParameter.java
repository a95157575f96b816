/*
 * Parameter for transHandleCollaboration. It adds form data as a single string, a list of people
 * chosen to show to, and the qp_message and qp_type strings to the fields inherited from
 * MAffairHandleParameter.
 */
package com.rentedex.apps.m1.collaboration.parameters;

import com.rentedex.apps.m1.common.parameters.chooseperson.MChoosePersonResultParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MAffairHandleParameter;

import java.util.List;

public class MHandleCollaborationParameter extends MAffairHandleParameter {
    /**
     * Kept as one raw string, so any parsing of the form data is left to the code that handles it.
     */
    private String formDataListStr;
    /**
     * Null unless set, so code reading it must handle a missing list.
     */
    private List<MChoosePersonResultParameter> showToIDList;
    private String qp_message;
    private String qp_type;
    
    public String getQp_message() {
		return qp_message;
	}

	public void setQp_message(String qp_message) {
		this.qp_message = qp_message;
	}

	public String getQp_type() {
		return qp_type;
	}

	public void setQp_type(String qp_type) {
		this.qp_type = qp_type;
	}

	public String getFormDataListStr() {
        return formDataListStr;
    }
    
    public void setFormDataListStr(String formDataListStr) {
        this.formDataListStr = formDataListStr;
    }

	public List<MChoosePersonResultParameter> getShowToIDList() {
		return showToIDList;
	}

	public void setShowToIDList(
			List<MChoosePersonResultParameter> showToIDList) {
		this.showToIDList = showToIDList;
	}
}
