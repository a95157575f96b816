package com.rentedex.apps.econtract.esign.vo;

import java.util.Map;

import java.util.List;

public class ESignTemplateDetailVO {

    private List<Map<String, Object>> contentsControl;

    public List<Map<String, Object>> getContentsControl() {
        return contentsControl;
    }

    public void setContentsControl(List<Map<String, Object>> contentsControl) {
        this.contentsControl = contentsControl;
    }
}
