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

    /** Takes the values that toJSON wrote into the record. */
    @SuppressWarnings("unchecked")
    public void initFromRecord(String json) {
        Map<String, Object> values = (Map<String, Object>) JSONUtil.parseJSONString(json);
        Object member = values.get("memberId");
        Object master = values.get("sourceMasterId");
        this.memberId = member == null ? null : Long.valueOf(member.toString());
        this.sourceMasterId = master == null ? null : Long.valueOf(master.toString());
        this.main2MainRecord = new HashMap<String, String>();
        if (values.get("main2MainRecord") instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) values.get("main2MainRecord")).entrySet()) {
                main2MainRecord.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
    }
}
