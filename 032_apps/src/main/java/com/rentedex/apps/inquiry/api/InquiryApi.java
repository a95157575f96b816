package com.rentedex.apps.inquiry.api;

import com.rentedex.apps.inquiry.bo.InquiryScopeBO;
import com.rentedex.apps.inquiry.bo.InquirySurveybasicBO;
import com.rentedex.apps.inquiry.bo.InquirySurveytypeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 调查接口
 */
public interface InquiryApi {

  /**
   * 获取轻表单
   *
   * @param surveyId
   *          调查ID
   * @throws BusinessException
   */
  InquirySurveybasicBO getSimpleInquiryBasic(Long surveyId) throws BusinessException;

  /**
   * 获取调查
   *
   * @param surveyId
   *          调查ID
   * @throws BusinessException
   */
  InquirySurveybasicBO getInquiryBasic(Long surveyId) throws BusinessException;

  /**
   * 获取调查模板
   *
   * @param templateId
   *          调查模板ID
   * @throws BusinessException
   */
  InquirySurveybasicBO getInquiryBasicTemplate(Long templateId) throws BusinessException;

  /**
   * 根据调查ID获取对应的发布范围
   *
   * @param surveyId
   *          调查ID
   * @return List<InquiryScopeBO>
   * @throws BusinessException
   */
  List<InquiryScopeBO> findInquiryScopes(Long surveyId) throws BusinessException;

  /**
   * 修改调查模板标题
   *
   * @param surveyId
   *          模板ID
   * @param newName
   *          新标题
   * @throws BusinessException
   */
  void updateInquiryTemplateName(Long surveyId, String newName) throws BusinessException;

  /**
   * 某类别下的所有调查模板
   *
   * @param typeId 调查分类ID
   * @throws BusinessException
   */
  List<InquirySurveybasicBO> findInquiryTemplates(Long typeId) throws BusinessException;

  /**
   * 批量删除调查模板
   *
   * @param surveyIdList 调查模板ID List
   * @throws BusinessException
   */
  void deleteInquiryTemplates(List<Long> surveyIdList) throws BusinessException;

  /**
   * 查询所有自定义非预设类型
   *
   * @return List<InquirySurveytypeBO> 调查类型列表
   * @throws BusinessException
   */
  List<InquirySurveytypeBO> findAllCustomInquiryTypes() throws BusinessException;

  /**
   * 获取集团调查类型
   *
   * @throws BusinessException
   */
  List<InquirySurveytypeBO> findGroupInquiryTypes() throws BusinessException;

  /**
   * 获取单位自定义调查类型(预设+自定义)
   *
   * @param accountId
   *          单位ID
   * @throws BusinessException
   */
  List<InquirySurveytypeBO> findAccountInquiryTypes(Long accountId) throws BusinessException;

  /**
   * 获取单位自定义调查类型(自定义)
   *
   * @param accountId
   *          单位ID
   * @param leaf
   *          是否末级节点
   * @return List<InquirySurveytypeBO>单位调查分类 列表
   * @throws BusinessException
   */
  List<InquirySurveytypeBO> findCustomTypesByAccountId(Long accountId, Integer leaf) throws BusinessException;

  /**
   * 判断用户是否是单位管理员或者分类管理员
   *
   * @param accountId
   *          单位ID
   * @param userId
   *          判断用户ID
   * @return true 表示是管理员 false 不是管理员
   * @throws BusinessException
   */
  boolean isInquiryTypeManager(Long accountId, Long userId) throws BusinessException;

  /**
   * 判断用户是否能查看该调查
   *
   * @param groupVoteId
   * @param userId
   * @return {@link Boolean}
   * @throws BusinessException
   */
  boolean checkScope(Long groupVoteId,Long userId) throws BusinessException;

  /**
   * 根据单位ID，查询自定义调查分类，及其预设的分类
   * @param fi 分页
   * @param accountId 单位ID
   * @param condition 查询条件
   * @param textfield 查询内容
   * @param searchState 查询的调查状态  0：未开始，1：进行中 ，2：已结束 ，-1:全部
   * @return List<InquirySurveytypeBO>
   * @throws BusinessException
   */
  List<InquirySurveytypeBO> findInquiryTypesByAccountId(FlipInfo fi, Long accountId,
      String condition, String textfield, String searchState)throws BusinessException;

  /**
   * 根据调查分类ID,调查分类类型，单位ID，查询调查列表
   * @param fi 分页对象
   * @param typeId 调查分类ID
   * @param accountId 单位ID
   * @param condition 查询条件
   * @param textfield 查询内容
   * @param validDate 查询的有效时间
   * @return List<InquirySurveybasicBO> 调查列表
   * @throws BusinessException
   */
  List<InquirySurveybasicBO> findInquiryBasicsByTypeId(FlipInfo fi, Long typeId, Long accountId,
      String condition, String textfield, String validDate)throws BusinessException;
}
