package com.rentedex.apps.cloudapp.manager;

import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.vo.UserInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface CloudAppDatasManager {
    
    /**
     * Session key under which the current token scope is kept.
     */
    public String CONTEXT_SCOPE="scope";
    
    /**
     * 保存云应用数据
     * @param datas 云应用记录
     */
    public void saveCloudAppDatas(CloudAppDatas datas);
    
    /**
     * 更新云应用数据
     * @param datas 云应用记录
     */
    public void updateCloudAppDatas(CloudAppDatas datas);
    
    /**
     * 根据用户id删除云应用记录
     * @param memberId 用户id
     */
    public void deleteCloudAppDatas(Long memberId);
    
    /**
     * 通过用户的id查询云应用记录
     * @param id 用户id
     * @return 云应用记录
     */
    public CloudAppDatas getById(Long id);
    
    /**
     * 通过用户的id查询用户的云应用数据
     * @param memberId
     * @return
     */
    public CloudAppDatas getByMemberId(Long memberId);
    
    /**
     * 通过用户的协同邮箱账号，查询用户的云应用数据信息
     * @param ewaccount 用户的协同邮箱账号
     * @return 用户的云应用数据信息
     */
    public CloudAppDatas getByEwaccount(String ewaccount);
    
    /**
     * 判断当前登录人是否被绑定
     * @return "1" 是 "0" 否
     * @throws BusinessException 
     */
    public String  isBind() throws BusinessException;
    
    /**
     * Returns bound records as the DAO defines them.
     */
    public List<CloudAppDatas> getAllBindOnlyAccount();
    
    public List<CloudAppDatas> getAllBindAccount();
    
    /**
     * Cleans up bindings of members who are gone, at most once per configured interval.
     */
    public void removeBind();
    
    public List<CloudAppDatas> getAllAdmin();
    
    /**
     * The array is passed to the DAO as the name conditions.
     */
    public List<CloudAppDatas> getCloudAppDatasByName(String[] conetions);
    /**
     * 获取是否显示云应用的标识
     * @return
     */
    public String showClouaAppLable();
  
    /**
     * 保存是否显示云应用标识
     * @param value
     */
    public void saveClouaAppLable(String value);
    /**
     * 获取服务通知
     * @return 服务通知内容
     */
    public String getServiceMsg(String serviceCode,String userName);
    
    /**
     * Empty string when the session holds no scope.
     */
    public String getScope();
  
    /**
     * Uses the record's refresh token to get a new access token and saves it back.
     */
    public void referenceToken(CloudAppDatas datas);
    
    /**
     * The result carries code, message and data keys.
     */
    public Map<String,Object> getBindMallResult(UserInfoVO userInfoVO);
}
