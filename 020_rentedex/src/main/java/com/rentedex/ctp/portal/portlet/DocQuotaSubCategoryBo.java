package com.rentedex.ctp.portal.portlet;

import com.rentedex.ctp.portal.quota.QuotaContextBo;

import java.util.ArrayList;
import java.util.List;

/** A sub category of the document figures (a member's, his department's, his account's) and the figures it offers. */
public class DocQuotaSubCategoryBo {

    private String id;
    /** The i18n key of its name. */
    private String showName;
    private List<QuotaContextBo> quotaContextBos = new ArrayList<QuotaContextBo>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<QuotaContextBo> getQuotaContextBos() {
        return quotaContextBos;
    }

    public void setQuotaContextBos(List<QuotaContextBo> quotaContextBos) {
        this.quotaContextBos = quotaContextBos;
    }
}
