package com.rentedex.apps.m1.form.manager;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Form表单业务操作定义接口层
 * Form Form服务接口
 */
public interface MFormManager {
    /**
     * 根据formID获取非流程表单的基础信息
     *
     * @param formID
     * @param id
     * @return
     * @throws BusinessException
     */
    public MNoFlowFormBasicInfo getBasicInfo(long formID, long id) throws BusinessException;

    /**
     * 获取关联表单基础信息
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public MNoFlowFormBasicInfo getNoFlowRelationFormBasicInfo(Map<String, Object> params) throws BusinessException;

    /**
     * 获取关联表单基础信息
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public MFlowFormBasicInfo getFlowRelationFormBasicInfo(Map<String, Object> params) throws BusinessException;


    /**
     * 加载更多的表单数据
     *
     * @param formID
     * @param dataId
     * @param viewName
     * @param offset
     * @param pageSize
     * @param from
     * @return
     * @throws BusinessException
     */
    public MPageData<MNoflowFormDataItem> loadMoreFormData(long formID, long dataId,
                                                           String viewName, long offset,
                                                           int pageSize, int from)
            throws BusinessException;

    /**
     * loadMoreFormDataForLatestVersion
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public MPageData<MNoflowFormDataItem> loadMoreFormDataForLatestVersion(Map<String, Object> params) throws BusinessException;

    /**
     * 刷新加载数据
     *
     * @param formID
     * @param departmentID
     * @param viewName
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public MPageData<MNoflowFormDataItem> refreshFormData(long formID, long departmentID,
                                                          String viewName, long pageIndex, int pageSize)
            throws BusinessException;

    /**
     * 搜索表单数据
     *
     * @param formID
     * @param departmentID
     * @param viewName
     * @param positions
     * @param start
     * @param count
     * @return
     */
    public MPageData<MNoflowFormDataItem> searchFormData(long formID, long departmentID,
                                                         String viewName, Map<String, Object> positions, int start, int count)
            throws BusinessException;

    /**
     * 获取非流程表单界面数据模型数据,包括HTML片段，绑定数据，权限字段.
     *
     * @param formID
     * @param dataId
     * @param viewName
     * @param pageIndex
     * @param isReadOnly
     * @return
     */
    public MNoFlowForm getNoFlowForm(long formID, int dataId,
                                     String viewName, int pageIndex, boolean isReadOnly)
            throws BusinessException;

    public MNoFlowForm getNoFlowLightForm(Map<String, Object> request) throws BusinessException;

    /**
     * 保存非流程表单数据.
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public MResultMessage saveNoFlowForm(List<String> params) throws BusinessException;

    /**
     * transDelFormData
     *
     * @param formID
     * @param selectIds
     * @param masterID
     * @throws BusinessException
     */
    public MResultMessage transDelFormData(long formID, List<Long> selectIds, long masterID) throws BusinessException;

    /**
     * loadMoreRelationCollaborationForForm
     *
     * @param formAppId
     * @param start
     * @param offset
     * @param subAppId
     * @return
     * @throws BusinessException
     */
    public MPageData<MCollaborationListItem> loadMoreRelationCollaborationForForm(long formAppId, int start, int offset,
                                                                                  int subAppId) throws BusinessException;

    /**
     * loadRelationCollForLatestVersion
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public MPageData<MCollaborationListItem> loadRelationCollForLatestVersion(Map<String, Object> params) throws BusinessException;

    /**
     * refreshRelationCollaborationForForm
     *
     * @param fromAppId
     * @param start
     * @param count
     * @return
     * @throws BusinessException
     */
    public MPageData<MCollaborationListItem> refreshRelationCollaborationForForm(long fromAppId, int start, int count)
            throws BusinessException;

    /**
     * searchRelationCollaborationForForm
     *
     * @param formId
     * @param subAppId
     * @param pageType
     * @param title
     * @param startPosition
     * @param count
     * @return
     * @throws BusinessException
     */
    public MPageData<MCollaborationListItem> searchRelationCollaborationForForm(long formId, int subAppId, int pageType, String title, int startPosition, int count)
            throws BusinessException;
}
