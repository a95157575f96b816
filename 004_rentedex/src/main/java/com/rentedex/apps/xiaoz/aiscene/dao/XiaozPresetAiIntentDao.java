/*
 * Declares storage for preset intents: batch save and lookup by data label within one account.
 */
package com.rentedex.apps.xiaoz.aiscene.dao;

import com.rentedex.apps.xiaoz.aiscene.po.PresetIntentPo;

import java.util.List;

/**
 * Dao of preset intent
 */
public interface XiaozPresetAiIntentDao {
    void saveAllPresetAiIntent(List<PresetIntentPo> presetIntent);

    List<PresetIntentPo> getPresetIntentByDataLabelAndAccountId(String dataLabel, long accountId);
}
