package com.rentedex.apps.multicall.manager;

import com.rentedex.apps.multicall.po.MultiCallConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface MultiCallManager {

  /**
   * 获取电话会议配置列表
   *
   * @param flipInfo
   * @param condition
   * @return
   * @throws BusinessException
   */
  public FlipInfo showConfigs(FlipInfo flipInfo, Map<String, Object> condition)
      throws BusinessException;

  /**
   * 保存电话会议配置
   *
   * @param columnsMap
   * @throws BusinessException
   */
  public void saveConfig(Map<String, Object> columnsMap) throws BusinessException;

  /**
   * 查看电话会议配置
   *
   * @param id
   * @return
   * @throws BusinessException
   */
  public MultiCallConfig viewConfig(Long id) throws BusinessException;

  /**
   * 删除电话会议配置
   *
   * @param configsToDelete
   * @throws BusinessException
   */
  public void deleteConfigs(List<Map<String, Object>> configsToDelete) throws BusinessException;

  /**
   * 获得单位
   *
   * @param singleBoxAdd
   * @return
   * @throws BusinessException
   */
  public Map<String, String> getAccountById(Long singleBoxAdd) throws BusinessException;

  /**
   * 获得电话会议配置列表
   *
   * @param systemAccount
   * @return
   */
  public List<MultiCallConfig> getMultiCallConfigsByType(String systemAccount);

  /**
   * 根据ID查询单位配置
   *
   * @param orgAccountId
   * @return
   */
  public List<MultiCallConfig> getMultiCallConfigsByOrgAccountId(Long orgAccountId);

  /**
   * 获取电话会议登陆sso 参数，URL根据参数拼接
   *
   * @return
   */
  public Map<String, String> getConferenceCallParams();

  /**
   * 获取单位对应的公司编号
   *
   * @param orgAccountId
   * @return
   * @throws BusinessException
   */
  public String getCompanyUUID(long orgAccountId) throws BusinessException;

  /**
   * 是否显示电话会议按钮
   *
   * @return
   * @throws BusinessException
   */
  public boolean isShowMultiCallBtn() throws BusinessException;

  /**
   * 判断是否处于会议状态
   * @return
   */
  public String isInConferenceCall() throws BusinessException;

}
