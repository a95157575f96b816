/*
 * Declares persistence for IntentPo rows: whole-table and per-account reads, single and batch
 * deletes, bulk updates of model id, status and a delete marker, and paged FAQ queries that fill a
 * FlipInfo. Most methods are scoped by accountId, but the lookups and deletes by intentId take no
 * account.
 */
package com.rentedex.apps.xiaoz.aiscene.dao;

import com.rentedex.apps.xiaoz.aiscene.po.IntentPo;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Dao of intent
 */
public interface XiaozAiIntentDao {
    List<IntentPo> getAllIntents();

    List<IntentPo> getAllIntentsByAccountId(long accountId);

    /**
     * Replaces rather than appends: the implementation removes every stored intent before saving
     * the list.
     */
    void saveAllIntents(List<IntentPo> intentPoList);

    IntentPo deleteIntentById(long id);

    boolean deleteIntentByIntentId(String intentId);

    void saveIntent(IntentPo faq);

    FlipInfo getFaqList(long accountId, FlipInfo fi);

    IntentPo getFaqById(long id);

    boolean batchDeleteIntentsByIntentIds(List<String> intentIds);

    boolean batchSetIntentsModelId(long accountId, String modelId);

    boolean batchUpdateIntentsStatusByModel(String modelId, String status, long accountId);

    void updateIntentById(long id, Map<String, Object> updateMap);

    FlipInfo getNewStatusIntentByAccountId(long accountId, FlipInfo fi);

    List<IntentPo> getNotFinishedStatusIntentsByAccountId(long accountId);

    List<IntentPo> getFinishedIntentByAccountId(long accountId);

    List<IntentPo> getAllNewStatusIntentsByAccountId(long accountId);

    List<IntentPo> getIntentByIntentIds(List<String> intentIds);

    IntentPo getIntentByIntentId(String intentId);

    void updateIntentAttrById(long id, Map<String, Object> attr);

    boolean setIntentDeleteStatusByAccountId(long accountId);

    boolean resetIntentDeleteStatusByAccountId(long accountId);

    List<IntentPo> getTrainingIntentByAccountId(long accountId);
}
