// Stand-in for the host report engine's drill-down settings of a report design: on or off, whole-report or per column, and the parameters passed on.
package com.rentedex.ctp.report.design.po;

import java.util.ArrayList;
import java.util.List;

public class ReportShowDetailCfg {

    private boolean enable;
    private boolean customPenetrate;
    private PenetrateCfg wholePenetrate;
    private List<PenetrateCfg> penetrateList = new ArrayList<PenetrateCfg>();
    private List<ParamMapCfg> paramMapList = new ArrayList<ParamMapCfg>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isCustomPenetrate() {
        return customPenetrate;
    }

    public void setCustomPenetrate(boolean customPenetrate) {
        this.customPenetrate = customPenetrate;
    }

    public PenetrateCfg getWholePenetrate() {
        return wholePenetrate;
    }

    public void setWholePenetrate(PenetrateCfg wholePenetrate) {
        this.wholePenetrate = wholePenetrate;
    }

    public List<PenetrateCfg> getPenetrateList() {
        return penetrateList;
    }

    public void setPenetrateList(List<PenetrateCfg> penetrateList) {
        this.penetrateList = penetrateList;
    }

    public List<ParamMapCfg> getParamMapList() {
        return paramMapList;
    }

    public void setParamMapList(List<ParamMapCfg> paramMapList) {
        this.paramMapList = paramMapList;
    }

    public PenetrateCfg getPenetrateByTitle(String title) {
        for (PenetrateCfg p : penetrateList) {
            if (title.equals(p.getTitle())) {
                return p;
            }
        }
        return null;
    }

    public ParamMapCfg getParamMapCfgByTitle(String title) {
        for (ParamMapCfg p : paramMapList) {
            if (title.equals(p.getTitle())) {
                return p;
            }
        }
        return null;
    }
}
