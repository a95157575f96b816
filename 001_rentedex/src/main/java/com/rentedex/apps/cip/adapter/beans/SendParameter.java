/*
 * Carries the data for one send: parameter definitions, a map of interface parameter values and a
 * form id. The constructor leaves the target URL null, so it must be supplied separately through
 * setUrl.
 */
package com.rentedex.apps.cip.adapter.beans;

import java.util.List;
import java.util.Map;

public class SendParameter {
    /**
     * Null until setUrl is called.
     */
    private String url;
    private List<CIPParam> paramList;
    private Map<String,Object> interfaceParam;
    /**
     * Boxed, so it may be null.
     */
    private Long formId;

    public SendParameter(List<CIPParam> paramList, Map<String, Object> interfaceParam, Long formId) {
        this.paramList = paramList;
        this.interfaceParam = interfaceParam;
        this.formId = formId;
    }

    public List<CIPParam> getParamList() {
        return paramList;
    }

    public void setParamList(List<CIPParam> paramList) {
        this.paramList = paramList;
    }

    public Map<String, Object> getInterfaceParam() {
        return interfaceParam;
    }

    public void setInterfaceParam(Map<String, Object> interfaceParam) {
        this.interfaceParam = interfaceParam;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
