// Stand-in for the host platform's form engine: the opinions of an official document by the opinion fields of its
// form. The document app that records the opinions is not here, so no field holds one.
package com.rentedex.ctp.form.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.v3x.edoc.webmodel.EdocOpinionModel;
import com.rentedex.v3x.edoc.webmodel.FormOpinionConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class GovdocFormOpinionSortManager {

    public Map<String, EdocOpinionModel> getGovdocOpinion(Long formId, ColSummary summary, FormOpinionConfig config) {
        return new LinkedHashMap<String, EdocOpinionModel>();
    }
}
