// Stand-in for the host platform's result of a form query: the head columns and the rows of texts.
package com.rentedex.ctp.rest.resources.vo;

import java.util.List;

public class FormQueryReportDataVO {

    private List<FormQueryReportDataMetadataVO> metadata;
    private List<List<String>> result;

    public List<FormQueryReportDataMetadataVO> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<FormQueryReportDataMetadataVO> metadata) {
        this.metadata = metadata;
    }

    public List<List<String>> getResult() {
        return result;
    }

    public void setResult(List<List<String>> result) {
        this.result = result;
    }
}
