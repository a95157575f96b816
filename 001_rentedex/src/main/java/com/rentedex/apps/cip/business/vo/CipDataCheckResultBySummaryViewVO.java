package com.rentedex.apps.cip.business.vo;

import com.rentedex.apps.cip.business.enums.CipDataCheckStatusEnum;

public class CipDataCheckResultBySummaryViewVO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String name;
    private Long cipConfigId;
    private String interfaceName;
    private int status;

    public CipDataCheckResultBySummaryViewVO() {
    }

    /** A new row is valid until a check marks it otherwise. */
    public CipDataCheckResultBySummaryViewVO(int type, String name, Long cipConfigId) {
        this.type = type;
        this.name = name;
        this.cipConfigId = cipConfigId;
        this.status = CipDataCheckStatusEnum.valid.getKey();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCipConfigId() {
        return cipConfigId;
    }

    public void setCipConfigId(Long cipConfigId) {
        this.cipConfigId = cipConfigId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
