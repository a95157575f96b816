/*
 * Declares the FAQ operations offered to callers. They cover creating, reading, updating and
 * deleting FAQ entries, paging through them with FlipInfo, tying entries to a model id and status,
 * checking and packing FAQ files, and loading preset data by label. Every method declares
 * BusinessException, so callers handle one checked failure type.
 */
package com.rentedex.apps.xiaoz.aiscene.business.manager;

import com.rentedex.apps.xiaoz.aiscene.vo.FaqVo;
import com.rentedex.apps.xiaoz.aiscene.vo.IntentVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Manager of FAQ
 */
public interface XiaozFaqManager {
    /**
     * extInfoMap is a varargs parameter, so callers may pass zero, one or several maps of extra
     * data with a new entry.
     */
    FaqVo addFaq(String question, String templateQuestion, String answer, String remark, Map<String, Object>... extInfoMap)
            throws BusinessException;

    FlipInfo getFaqList(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    /**
     * Deletes a batch of intent ids in one call; the isFromLocal flag is passed through to the
     * implementation unchanged.
     */
    boolean deleteFaq(String[] intentIds, boolean isFromLocal) throws BusinessException;

    /**
     * Takes the raw servlet request and response, so it can only be called while handling an HTTP
     * request.
     */
    Map<String, Object> packDownloadFaqFiles(String[] intentIds, String basePath, HttpServletRequest request, HttpServletResponse response)
            throws BusinessException;

    List<String> getAllIntentClarifyName() throws BusinessException;

    FaqVo getFaqById(long id) throws BusinessException;

    /**
     * Both model methods are scoped by accountId and select entries through the given model id.
     */
    void setFaqModelId(long accountId, String modelId) throws BusinessException;

    void updateFaqStatusByModel(long accountId, String modelId, String status) throws BusinessException;

    /**
     * Of the two update variants, only updateFaq also takes a remark.
     */
    FaqVo updateFaq(long id, String question, String templateQuestion, String answer, String remark) throws BusinessException;

    FaqVo simpleUpdateFaq(long id, String question, String templateQuestion, String answer) throws BusinessException;

    FlipInfo getToBeTrainFaqList(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    Map<String, List<IntentVo>> getNotFinishedFaq() throws BusinessException;

    List<FaqVo> getTrainFinishedAndPresetFaq() throws BusinessException;

    Map<String, Object> checkFaqExcelFormat(String fileKey, String originalFileName) throws BusinessException;

    Map<String, String> uploadFaq2BaiduByTrainModel() throws BusinessException;

    void fireAddFaqAppEventByTrainStatusFinished(String appId) throws BusinessException;

    FlipInfo getFaqFileListByFaqId(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    IntentVo getIntentByIntentId(String intentId) throws BusinessException;

    void resetIntentDeleteStatus() throws BusinessException;

    void addPresetFaqDataByDeleteLabel(String[] labelArr) throws BusinessException;

    List<FaqVo> getTrainingFaq() throws BusinessException;
}
