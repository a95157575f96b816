/*
 * Records the outcome of one sync run: who received it, success, failure and total counts, the run
 * time, the scheme-init id, a sync type, a memo and the list of detail rows. The counters are
 * plain ints that other code adjusts through the setters. The memo is either given directly or
 * derived from a sync type. The id is filled lazily by setIdIfNew, and details stays null until a
 * caller supplies a list.
 */
package com.rentedex.apps.cip.organization.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Date;
import java.util.List;

/**
 * PO对象 同步记录
 */
public class CipSynRecord extends BasePO {
    private static final long serialVersionUID = -3604430730074275707L;

    private Long id;

    // 同步接收对象
    private String loginname;

    // 同步成功数据总数
    private int oknum;

    // 同步失败数据总数
    private int failnum;

    // 同步数据总数
    private int total;


    // 同步记录执行时间
    private Date dt = new Date();

    // 同步方案初始化Id
    private Long schemeinitid;

    // 同步信息类型
    private int syntype;

    // 同步内容明细
    private String memo;
    
    private int optype;
    
    private int isvalid;
    
    private String thirdname;
    
    private List<CipSynRecordDetail> details;

    public String getLoginname() {
        return loginname;
    }

    public int getOknum() {
        return oknum;
    }

    public int getFailnum() {
        return failnum;
    }

    public int getTotal() {
        return total;
    }

    public Date getDt() {
        return dt;
    }

    public Long getSchemeinitid() {
        return schemeinitid;
    }

    /**
     * Boxes the primitive field, so this never returns null and gives 0 until set.
     */
    public Integer getSyntype() {
        return syntype;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public Long getId() {
        return id;
    }


    @Override
    public void setId(Long id) {
        this.id = id;
    }

	@Override
	public void setIdIfNew() {
        // Keeps an id that is already set; only a null id gets a fresh value from
        // UUIDLong.longUUID, so repeated calls before saving leave it unchanged.
        if (id == null) {
            id = UUIDLong.longUUID();
        }
	}

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setOknum(int oknum) {
        this.oknum = oknum;
    }

    public void setFailnum(int failnum) {
        this.failnum = failnum;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDt(Date dt) {
        this.dt = dt;
    }

    public void setSchemeinitid(Long schemeinitid) {
        this.schemeinitid = schemeinitid;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setSyntype(Integer syntype) {
        this.syntype = syntype;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Maps sync types 0 to 6 to a fixed Chinese label; for example, 4 gives the people-sync detail
     * label. Any other value leaves memo unchanged, and a null argument throws
     * NullPointerException on unboxing in the switch.
     */
    public void setMemo(Integer synType) {
        switch (synType) {
            case 0:
                this.memo = "单位同步明细";
                break;
            case 1:
                this.memo = "部门同步明细";
                break;
            case 2:
                this.memo = "岗位同步明细";
                break;
            case 3:
                this.memo = "职级同步明细";
                break;
            case 4:
                this.memo = "人员同步明细";
                break;
            case 5:
                this.memo = "职务同步明细";
                break;
            case 6:
                this.memo = "岗位级别同步明细";
                break;
        }
    }

	public int getOptype() {
		return optype;
	}

	public void setOptype(int optype) {
		this.optype = optype;
	}

	public int getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}

	public List<CipSynRecordDetail> getDetails() {
		return details;
	}

	public void setDetails(List<CipSynRecordDetail> details) {
		this.details = details;
	}

	public String getThirdname() {
		return thirdname;
	}

	public void setThirdname(String thirdname) {
		this.thirdname = thirdname;
	}
	
	
	

}
