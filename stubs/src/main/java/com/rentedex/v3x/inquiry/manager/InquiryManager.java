// Stand-in for the survey app's manager (another app of the host, not in the files): the surveys and the managers of
// survey types that were put in, in memory.
package com.rentedex.v3x.inquiry.manager;

import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;
import com.rentedex.v3x.inquiry.webmdoel.SurveyBasicCompose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InquiryManager {

    private final Map<String, SurveyBasicCompose> surveys = new ConcurrentHashMap<String, SurveyBasicCompose>();
    private final List<InquirySurveytypeextend> typeManagers = new CopyOnWriteArrayList<InquirySurveytypeextend>();

    public void putInquiryBasic(SurveyBasicCompose survey) {
        surveys.put(String.valueOf(survey.getInquirySurveybasic().getId()), survey);
    }

    public void putSurveyTypeManager(InquirySurveytypeextend manager) {
        typeManagers.add(manager);
    }

    /** The survey of this id; null where there is none. */
    public SurveyBasicCompose getInquiryBasic(String basicId) throws Exception {
        return surveys.get(basicId);
    }

    /** The managers of the survey type. */
    public List<InquirySurveytypeextend> getSerById(Long surveyTypeId, int flag) throws Exception {
        List<InquirySurveytypeextend> managers = new ArrayList<InquirySurveytypeextend>();
        for (InquirySurveytypeextend manager : typeManagers) {
            if (manager.getSurveyTypeId().equals(surveyTypeId)) {
                managers.add(manager);
            }
        }
        return managers;
    }
}
