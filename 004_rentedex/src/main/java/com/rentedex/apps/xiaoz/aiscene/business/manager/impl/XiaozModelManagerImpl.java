/*
 * Drives model training for the bot held in AiDataBo through the shared Unit20ApiList client.
 * trainModel gathers the ids of the bot's query sets and pattern sets, starts training with them,
 * then may delete the last model in the bot's model list. The status and latest-model reads both
 * take the first element of that same list. Remote failures are logged and rethrown as
 * BusinessException, while a failure to read the bot id escapes before any try.
 */
package com.rentedex.apps.xiaoz.aiscene.business.manager.impl;

import com.rentedex.apps.xiaoz.aiscene.bo.AiDataBo;
import com.rentedex.apps.xiaoz.aiscene.bo.AiSceneEnum;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozModelManager;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.model.Model;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.patternset.PatternSet;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.queryset.QuerySet;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager of model
 */
public class XiaozModelManagerImpl implements XiaozModelManager {

    private static Log log = LogFactory.getLog(XiaozModelManagerImpl.class);

    @Override
    public Model trainModel() throws BusinessException {
        String botId = getBotId();
        Model model = null;
        try {
            List<String> querySetList = getQuerySetList(botId);
            List<String> patternSetList = getPatternSetList(botId);
            model = getApiList().trainModel(botId, querySetList, patternSetList);
            List<Model> modelList = getApiList().getModelList(botId);
            // Pruning runs only when the list holds three or more models; for a list of four, the
            // entry at index 3 is inspected.
            if (!modelList.isEmpty() && modelList.size() > 2) {
                Model lastModel = modelList.get(modelList.size() - 1);
                String lastModelId = lastModel.getModelId();
                String status = lastModel.getStatus();
                // Only a last model whose status equals FINISHED is deleted; a model in any other
                // state is kept.
                if (AiSceneEnum.ModelStatus.FINISHED.getStatus().equals(status)) {
                    getApiList().deleteModel(botId, lastModelId);
                }
                // The returned model takes the status of that last list entry, whether or not the
                // entry was just deleted.
                model.setStatus(status);
            }
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }
        return model;
    }

    /**
     * Maps the bot's query sets to their ids; a null or empty list from the client yields an empty
     * list, so training gets a non-null argument.
     */
    private List<String> getQuerySetList(String botId) throws Exception {
        List<QuerySet> querySetList = getApiList().getQuerySetList(botId);
        List<String> result = new ArrayList<String>();
        if (null != querySetList && !querySetList.isEmpty()) {
            for (QuerySet querySet : querySetList) {
                String querySetId = querySet.getQuerySetId();
                result.add(querySetId);
            }
        }
        return result;
    }

    /**
     * Same mapping for pattern sets, with the same empty-list result for null or empty input.
     */
    private List<String> getPatternSetList(String botId) throws Exception {
        List<PatternSet> patternSetList = getApiList().getPatternSetList(botId);
        List<String> result = new ArrayList<String>();
        if (null != patternSetList && !patternSetList.isEmpty()) {
            for (PatternSet patternSet : patternSetList) {
                String patternSetId = patternSet.getPatternSetId();
                result.add(patternSetId);
            }
        }
        return result;
    }

    @Override
    public String checkModelTrainStatus() throws BusinessException {
        // Returned when the bot has no models yet; otherwise the status of the model at index 0 is
        // returned as the client reports it.
        String status = "training";
        String botId = getBotId();
        try {
            List<Model> modelList = getApiList().getModelList(botId);
            if (!modelList.isEmpty()) {
                Model firstModel = modelList.get(0);
                status = firstModel.getStatus();
            }
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }
        return status;
    }

    @Override
    public Model getLatestVersionModel() throws BusinessException {
        String botId = getBotId();
        Model latestMode = null;
        try {
            List<Model> modelList = getApiList().getModelList(botId);
            if (!modelList.isEmpty()) {
                latestMode = modelList.get(0);
            }
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }
        return latestMode;
    }

    private String getBotId() throws BusinessException {
        return AiDataBo.getBotId();
    }

    private Unit20ApiList getApiList() throws BusinessException {
        return AiDataBo.getApiList();
    }
}
