// Stand-in for the host platform's personal settings of the members: read from host/customize.properties
// (<member id>.<key>=<value>); a setting not there reads as not set. Settings that members save (CtpCustomize) are
// in the database (table CtpCustomize).
package com.rentedex.ctp.common.customize.manager;

import java.util.Map;
import java.util.List;
import java.util.HashMap;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.common.po.customize.CtpCustomize;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CustomizeManager {

    private final Properties settings = new Properties();

    public CustomizeManager() throws IOException {
        try (InputStream in = CustomizeManager.class.getResourceAsStream("/host/customize.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public String getCustomizeValue(Long memberId, String key) {
        return settings.getProperty(memberId + "." + key);
    }

    /** Keeps a member's setting while the start runs. */
    public void saveOrUpdateCustomize(Long memberId, String key, String value) {
        settings.setProperty(memberId + "." + key, value);
    }

    /** The member's saved setting of this key, null where there is none. */
    @SuppressWarnings("unchecked")
    public CtpCustomize getCustomizeInfo(Long memberId, String key) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", memberId);
        params.put("ckey", key);
        List<CtpCustomize> found = DBAgent.find("from CtpCustomize where userId = :userId and ckey = :ckey", params);
        return found.isEmpty() ? null : found.get(0);
    }

    public void saveCustomize(CtpCustomize customize) {
        DBAgent.save(customize);
    }

    public void updateCustomize(CtpCustomize customize) {
        customize.setUpdateDate(new java.util.Date());
        DBAgent.update(customize);
    }
}
