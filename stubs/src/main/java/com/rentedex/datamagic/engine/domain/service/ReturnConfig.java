// Stand-in for the host platform's data magic engine (the form engine's service broker): a service method's result: its type and limits.
package com.rentedex.datamagic.engine.domain.service;

import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.datamagic.engine.domain.base.MagicDisplay;
import java.util.ArrayList;
import java.util.List;

public class ReturnConfig {

    private String type;
    private String limitConfig;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLimitConfig() {
        return limitConfig;
    }

    public void setLimitConfig(String limitConfig) {
        this.limitConfig = limitConfig;
    }

    private final List<MagicDisplay> des = new ArrayList<MagicDisplay>();

    public List<MagicDisplay> getDes() {
        return des;
    }

    public void addDes(MagicDisplay text) {
        des.add(text);
    }

    /** The class of the result: the entity type or name that its limits name. */
    public String getEntityType() {
        if (limitConfig == null) {
            return type;
        }
        java.util.Map<?, ?> limits = JSONUtil.parseJSONString(limitConfig, java.util.Map.class);
        Object entity = limits.get("entityType") != null ? limits.get("entityType") : limits.get("name");
        return entity == null ? type : entity.toString();
    }
}
