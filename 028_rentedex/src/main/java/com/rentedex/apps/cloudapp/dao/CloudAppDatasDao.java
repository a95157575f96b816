package com.rentedex.apps.cloudapp.dao;

import com.rentedex.apps.cloudapp.po.CloudAppDatas;

import java.util.List;

/**
 * 云应用数据接口
 *
 */
public interface CloudAppDatasDao {

  /**
   *保存数据到云应用数据表
   *
   * @param cloudAppDatas 云应用信息实体
   */
  public void saveCloudAppDatas(CloudAppDatas cloudAppDatas);

  /**
   *更新云应用数据
   *
   * @param cloudAppDatas 云应用信息实体
   */
  public void updateCloudAppDatas(CloudAppDatas cloudAppDatas);

  /**
   *删除云应用数据
   *
   * @param memberId 人员id
   */
  public void deleteCloudAppDatas(Long memberId);

  /**
   *获取云应用数据
   *
   * @param id  云应用的id
   */
  public CloudAppDatas getById(Long id);

  /**
   *根据人员id获取当前人员的云应用信息
   *
   * @param memberId 人员id
   */
  public CloudAppDatas getByMemberId(Long memberId);

  /**
   *获取EWMobile用户名的用户
   *
   * @param ewaccount 用户名
   */
  public CloudAppDatas getByEwaccount(String ewaccount);

  /**
   *获取所有用户的信息
   */
  List<CloudAppDatas> getAllBindOnlyAccount();

  /**
   *获取绑定的用户信息
   */
  List<CloudAppDatas> getAllBindAccount();

  /**
   *获取所有的管理员
   */
  List<CloudAppDatas> getAllAdmin();

  /**
   *获取用户信息
   *
   * @param conetions 用户名，数组
   */
  List<CloudAppDatas> getCloudAppDatasByName(String[] conetions);

  /**
   *获取云端传送到OA的消息信息
   *
   * @param serviceCode 短信服务码
   * @param userName 用户名
   */
  public String getServiceMsg(String serviceCode, String userName);

}
