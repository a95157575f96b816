package com.rentedex.apps.m1.form.manager;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * 移动OA和服务器之间的表单交互
 */
public interface MFormAjaxManager {

    /**
     * 客户端提交到服务器端计算方法
     *
     * @param params
     * @return
     */
    public MString calculate(Map<String, Object> params);

    /**
     * Add or del form Bean Data.Add or del Row in Table(Flow Form)/Row in Table(No Flow Form)
     *
     * @param params
     * @return
     */
    public String addOrDelDataSubBean(Map<String, Object> params);

    /**
     * preSubmit 源协同提交前的处理.
     *
     * @param params
     * @return
     */
    public MString preSubmitFormData(Map<String, Object> params);

    /**
     * 多选枚举字段关联处理.
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public String dealMultiEnumRelation(Map<String, Object> params) throws BusinessException;

    /**
     * 人员字段关联处理.
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    public String dealMemberFieldRelation(Map<String, Object> params) throws BusinessException;

    /**
     * 表单与表单的关联处理.
     *
     * @param params
     * @return
     * @throws BusinessException
     */

    public String dealFormRelation(Map<String, Object> params) throws BusinessException;

    /**
     * 检查模板是否可用.
     *
     * @throws BusinessException
     */

    public String checkTemplateCanUse(String idStr, boolean isFlowTemplate) throws BusinessException;

    /**
     * 显示表单关联记录，流程表单路由至协同模块.
     *
     * @param params
     * @throws BusinessException
     */
    public String showFormRelationRecord(Map<String, Object> params) throws BusinessException;

    /**
     * 根据ID获取档案数据
     *
     * @param Id
     * @throws BusinessException
     */
    public String getMArchiveByIDForForm(String Id) throws BusinessException;

    /**
     * getSignatureListForForm
     *
     * @param paramStr
     * @throws BusinessException
     */
    public String getSignatureListForForm(String paramStr) throws BusinessException;

    /**
     * LBS字段关联处理
     *
     * @param params
     * @throws BusinessException
     */
    public String dealLbsFieldRelation(Map<String, Object> params) throws BusinessException;

    /**
     * 获取用户私有签章信息
     *
     * @param params
     * @throws BusinessException
     */
    public MString getMemberIsignaturKey(Map<String, Object> params) throws BusinessException;

    /**
     * 项目字段关联处理
     *
     * @param params
     * @throws BusinessException
     */
    public String dealProjectFieldRelation(Map<String, Object> params) throws BusinessException;

    /**
     * 获取签章列表
     *
     * @param id
     * @throws BusinessException
     */
    public MString getSignatureList(String id) throws BusinessException;

    /**
     * 获取电子印章图片
     *
     * @param params
     * @throws BusinessException
     */
    public String showInscribeSignetPic(Map<String, Object> params) throws BusinessException;

    /**
     * 清除session中缓存的主表数据
     *
     * @param params
     * @throws BusinessException
     */
    public MString removeSessionMasterData(Map<String, Object> params) throws BusinessException;
}
