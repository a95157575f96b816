// Stand-in for the host platform's form engine manager of the data exchange (DEE) rows that a form field's task gave
// a member to choose from: the host holds them in the member's session; here they are held in memory by id.
package com.rentedex.ctp.form.dee.design;

import com.rentedex.ctp.form.dee.bean.DeeMasterDataBean;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class DeeDataManager {

    private final Map<Long, DeeMasterDataBean> held = new ConcurrentHashMap<Long, DeeMasterDataBean>();

    /** Holds a row that a task gave. */
    public void putSessioMasterDataBean(DeeMasterDataBean bean) {
        held.put(bean.getId(), bean);
    }

    /** The held row of this id, null where there is none. */
    public DeeMasterDataBean getSessioMasterDataBean(long id) {
        return held.get(id);
    }

    /** One page of the held rows of params' masterIds (comma separated), each its main values and its "id"; where
     *  searchName and searchValue are given, only the rows whose value of that field holds the text. */
    public FlipInfo getDeeMasterDataListByMasterId(FlipInfo fi, Map<String, Object> params) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String name = (String) params.get("searchName");
        String value = (String) params.get("searchValue");
        for (String id : StringUtils.split(StringUtils.defaultString((String) params.get("masterIds")), ',')) {
            DeeMasterDataBean bean = held.get(Long.valueOf(id.trim()));
            if (bean == null || (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(value)
                    && !String.valueOf(bean.getDataValue().get(name)).contains(value))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>(bean.getDataValue());
            row.put("id", bean.getId());
            rows.add(row);
        }
        fi.setTotal(rows.size());
        int from = Math.min(rows.size(), (fi.getPage() - 1) * fi.getSize());
        fi.setData(new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + fi.getSize()))));
        return fi;
    }
}
