// Stand-in for the form app's queries (the form engine is the host's): it holds no queries.
package com.rentedex.ctp.form.modules.query;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.util.Enums.FormType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormQueryResultManager {

    /** The member's queries of the forms of this kind (Enums.FormType key). */
    public List<Map<String, Object>> getMyQueryList(String formType) throws BusinessException {
        return new ArrayList<Map<String, Object>>();
    }

    public List<FormQueryBean> listMyQuery(List<FormType> formTypes) throws BusinessException {
        return new ArrayList<FormQueryBean>();
    }
}
