package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent;

import java.util.Map;

/**
 * One condition of an answer or guide: its expression and details (a slot condition names its slot).
 */
public class Condition {
    private String exp;
    private Map<String, Object> detail;

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public Map<String, Object> getDetail() {
        return detail;
    }

    public void setDetail(Map<String, Object> detail) {
        this.detail = detail;
    }
}
