/*
 * Stores message extension records in bulk and finds one by register code and third-party message
 * id through DBAgent HQL.
 */
package com.rentedex.apps.cip.messageandpending.dao.impl;

import com.rentedex.apps.cip.messageandpending.dao.CIPMessageExtendDao;
import com.rentedex.apps.cip.messageandpending.po.CIPMessageExtendPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class CIPMessageExtendDaoImpl implements CIPMessageExtendDao {

    @Override
    public void saveAll(List<CIPMessageExtendPO> list) {
        DBAgent.saveAll(list);
    }

    @Override
    public CIPMessageExtendPO findMessageExtend(String registerCode, String thirdMessageId) {
        Map<String,Object> params = new LinkedHashMap<>();
        // registerCode is stored as a number; NumberUtils.toLong turns null or non-numeric text
        // into 0, so such calls search for register code 0.
        params.put("registerCode",NumberUtils.toLong(registerCode));
        params.put("thirdMessageId",thirdMessageId);
        String hql = "from "+ CIPMessageExtendPO.class.getSimpleName()+" where registerCode=:registerCode and thirdMessageId=:thirdMessageId";
        List<CIPMessageExtendPO> messages = (List<CIPMessageExtendPO>) DBAgent.find(hql,params);
        // Only the first match is returned; with no match, the caller gets null.
        if(CollectionUtils.isNotEmpty(messages)){
            return messages.get(0);
        }else {
            return null;
        }
    }
}
