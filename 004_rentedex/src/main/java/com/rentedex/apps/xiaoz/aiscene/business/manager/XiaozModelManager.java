/*
 * Declares model operations for the current bot: starting training, reading the training status
 * and fetching the newest model.
 */
package com.rentedex.apps.xiaoz.aiscene.business.manager;

import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.model.Model;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Manager of model
 */
public interface XiaozModelManager {
    Model trainModel() throws BusinessException;

    String checkModelTrainStatus() throws BusinessException;

    Model getLatestVersionModel() throws BusinessException;
}
