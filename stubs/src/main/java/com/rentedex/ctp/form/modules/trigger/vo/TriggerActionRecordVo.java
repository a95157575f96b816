// Stand-in for the host platform's values of a form trigger action's run, kept as JSON in its record: the member it
// ran for and, for each main row of the form, what it made ("type,id").
package com.rentedex.ctp.form.modules.trigger.vo;

import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class TriggerActionRecordVo {

    private Long memberId;
    private Long sourceMasterId;
    private Map<String, String> main2MainRecord = new HashMap<String, String>();

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getSourceMasterId() {
        return sourceMasterId;
    }

    public void setSourceMasterId(Long sourceMasterId) {
        this.sourceMasterId = sourceMasterId;
    }

    /** The data the action ran for. */
    public void setSourceMasterBean(FormDataMasterBean masterBean) {
        this.sourceMasterId = masterBean.getId();
    }

    public Map<String, String> getMain2MainRecord() {
        return main2MainRecord;
    }

    public void setMain2MainRecord(Map<String, String> main2MainRecord) {
        this.main2MainRecord = main2MainRecord;
    }

    public String toJSON() {
        return JSONUtil.toJSONString(this);
    }
}
