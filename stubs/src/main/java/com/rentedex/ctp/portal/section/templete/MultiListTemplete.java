// Stand-in for the host platform's portal section template that shows several templates side by side.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public class MultiListTemplete extends BaseSectionTemplete {

    private final List<String> templeteNames = new ArrayList<String>();
    private final List<BaseSectionTemplete> templetes = new ArrayList<BaseSectionTemplete>();

    public void addTempleteName(String name) {
        templeteNames.add(name);
    }

    public void addTemplete(BaseSectionTemplete templete) {
        templetes.add(templete);
    }

    public List<String> getTempleteNames() {
        return templeteNames;
    }

    public List<BaseSectionTemplete> getTempletes() {
        return templetes;
    }

    private int dataNum;

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }
}
