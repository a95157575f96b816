/*
 * Persists PresetIntentPo rows in batches and looks them up by data label within one account using
 * an HQL query.
 */
package com.rentedex.apps.xiaoz.aiscene.dao.impl;

import com.rentedex.apps.xiaoz.aiscene.dao.XiaozPresetAiIntentDao;
import com.rentedex.apps.xiaoz.aiscene.po.PresetIntentPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dao of preset intent
 */
public class XiaozPresetAiIntentDaoImpl extends BaseHibernateDao<PresetIntentPo> implements XiaozPresetAiIntentDao {
    @Override
    public void saveAllPresetAiIntent(List<PresetIntentPo> presetIntent) {
        // Hands the whole list to BaseHibernateDao.saveAll; existing rows are not cleared first,
        // unlike saveAllIntents.
        saveAll(presetIntent);
    }

    @Override
    public List<PresetIntentPo> getPresetIntentByDataLabelAndAccountId(String dataLabel, long accountId) {
        // Both label and account must match; all matching rows are returned as a list.
        String hql = "from PresetIntentPo where dataLabel=:dataLabel and accountId=:accountId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dataLabel", dataLabel);
        params.put("accountId", accountId);
        return (List<PresetIntentPo>) DBAgent.find(hql, params);
    }
}
