/*
 * Builds HQL over the mapping entity and runs it through DBAgent to list records newest createTime
 * first, while save, get, update and delete go straight to BaseDao. The filter is chosen by params
 * "condition". formType does an integer equality, and createTime takes a two-element date list as
 * an inclusive day range. Any other plain property name becomes an escaped substring like match on
 * "value".
 */
package com.rentedex.apps.formtalk.dao;

import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormtalkMapperDaoImpl extends BaseDao<ConnectFormtalkMapperPO> implements FormtalkMapperDao {
    @SuppressWarnings("unchecked")
    @Override
    public List<ConnectFormtalkMapperPO> findAll(Map<String, Object> params, FlipInfo fi) {
        Map<String, Object> param = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        sb.append("from " + ConnectFormtalkMapperPO.class.getSimpleName());
        // No filter is added unless a condition key is present and FormtalkUtil.checkNotNull
        // accepts the map. The where 1=1 lets each filter begin with "and".
        if (params != null && params.get("condition") != null && FormtalkUtil.checkNotNull(params)) {
            sb.append(" where 1=1 ");
            String condition = String.valueOf(params.get("condition"));
            if ("formType".equals(condition)) {
                sb.append(" and formType=:formType ");
                // value must parse as an int, so "2" becomes 2.
                param.put("formType", Integer.parseInt(params.get("value").toString()));
            } else if ("createTime".equals(condition)) {
                // value must be a list of at least two strings, and either end may be blank to
                // leave that side open. A yyyy-MM-dd start becomes that day at 00:00:00 and an end
                // becomes 23:59:59, so both end days are included.
                List<String> dates = (List<String>) params.get("value");
                if (Strings.isNotBlank(dates.get(0))) {
                    try {
                        sb.append(" and createTime>=:createTime ");
                        param.put("createTime", DateUtil.parse(dates.get(0) + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
                    } catch (ParseException e) {
                    }
                }
                if (Strings.isNotBlank(dates.get(1))) {
                    try {
                        sb.append(" and createTime<=:createTime1 ");
                        param.put("createTime1", DateUtil.parse(dates.get(1) + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
                    } catch (ParseException e) {
                    }
                }
            } else {
                // only a plain property name may be put into the query text
                if (condition.matches("[A-Za-z_]\\w*")) {
                    sb.append(" and " + condition + " like  :like");
                    // The value is wildcard-escaped and wrapped in %, so a value of abc matches
                    // any property text that contains abc.
                    param.put("like", "%" + SQLWildcardUtil.escape(String.valueOf(params.get("value"))) + "%");
                }
            }
        }
        sb.append(" order by createTime desc");
        // fi carries paging; the cache load passes null for both params and fi.
        List<ConnectFormtalkMapperPO> resList = DBAgent.find(sb.toString(), param, fi);
        return resList;
    }

    @Override
    public void savePO(ConnectFormtalkMapperPO po) {
        super.save(po);
    }

    @Override
    public ConnectFormtalkMapperPO findFormtalkMapper(Long id) {
        return (ConnectFormtalkMapperPO) super.get(id);
    }

    @Override
    public void deletePO(Long id) {
        super.delete(id);
    }

    @Override
    public void updatePO(ConnectFormtalkMapperPO po) {
        super.update(po);
    }
}
