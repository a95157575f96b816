package com.rentedex.apps.econtract.esign.manager;

import com.rentedex.apps.econtract.esign.vo.ESignTemplateDetailVO;
import com.rentedex.apps.econtract.esign.vo.ESignTemplateInfoVO;
import java.util.List;

public class ESignManager {

    public String getUserCodeByUserId(String memberId) {
        return null;
    }

    public ESignTemplateDetailVO getESignTemplateDetail(String templateId) {
        return null;
    }

    /** A page of the eSign platform's templates: none while that platform is not joined. */
    public List<ESignTemplateInfoVO> getESignTemplates(int page, int size) {
        return new java.util.ArrayList<ESignTemplateInfoVO>();
    }
}
