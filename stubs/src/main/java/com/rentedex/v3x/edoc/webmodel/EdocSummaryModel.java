// Stand-in for the official-document app's document as a list shows it.
package com.rentedex.v3x.edoc.webmodel;

import com.rentedex.v3x.edoc.domain.EdocSummary;

public class EdocSummaryModel {

    private EdocSummary summary;

    public EdocSummary getSummary() {
        return summary;
    }

    public void setSummary(EdocSummary summary) {
        this.summary = summary;
    }
}
