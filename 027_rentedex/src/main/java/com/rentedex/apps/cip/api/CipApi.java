package com.rentedex.apps.cip.api;

import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.privilege.bo.AdminMenu;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 采用Api的方式代理一些第三方接入的表现界面
 */
public interface CipApi {
    
    /**
     * 获取第三方连接的管理菜单
     * @return
     */
    public List<AdminMenu> getThirdpartyAdminMentu();
    
    
    /**
     * 动态获取外部处理器配置参数
     * @param pending
     * @return
     * @throws BusinessException
     */
    public String getPendingGotoParams(ThirdPendingPO pending) throws BusinessException;
    
    /**
     * Takes a template id and a sender login name and returns a String; the default implementation
     * returns null.
     */
    public String getBusinessSenderForRest(final Long templateId,
            final String senderLoginName) throws BusinessException ;
    /**
     * 表单回填接口
     * @param affairId
     * @param cipFormBackFill
     * @throws BusinessException
     */
    public void transFormBackFill(final Long affairId, final CipFormBackFill cipFormBackFill) throws BusinessException;
    
    /**
     * 供CAPV3的单独登录使用
     * @param request
     * @param response
     * @return
     * @throws LoginAuthenticationException
     */
    public String[] authenticate(HttpServletRequest request, HttpServletResponse response)
            throws LoginAuthenticationException;
    
    /**
     * 根据单位ID获取所有应用列表,ctp门户使用
     * @param accountId 单位ID
     * @return
     * @throws BusinessException 
     */
    public List<ThirdpartyPortalVo> getThirdpartyPortalByAccountId(Long accountId) throws BusinessException;

    /**
     * M3使用，获取三方组件数据集合
     * @return
     * @throws BusinessException 
     */
    public List<Suite> getSuitesForM3() throws BusinessException;
    /**
     * M3使用，获取三方组件数据集合,
     * @param currentUserId
     * @return
     * @throws Exception 
     */
    public List<Suite> getSuiteAndAppForM3(Long currentUserId) throws Exception;
    

    /**
     * 根据appid查询最新版本
     * @param applicationId applicationId
     * @return M3AppVersion
     */
    public M3AppVersion findNewestVersion(String applicationId);

    /**
     * 根据registerCode获取RegisterId
     * @param registerCode registerCode
     * @return
     * @throws BusinessException
     */
    public RegisterPO getRegisterIdByCode(String registerCode) throws BusinessException;

    /**
     * 根据registerId=applicationId=appid、门户信息
     * @param registerId  注册的入口
     * @return ThirdpartyPortalVo
     * @throws BusinessException
     */
    public ThirdpartyPortalVo getThirdpartyPortalByRegisterId(Long registerId) throws BusinessException;
    
    /**
     * M3使用，查询到指定的单位的所有可以显示的三方菜单
     * @param userId	当前用户ID
     * @return
     * @throws BusinessException 
     */
    public List<ThirdpartyPortalVo> getThirdpartyPortal4M3(Long userId) throws BusinessException;
    
    /**
     * 微信企业号调用
     * @param userId
     * @return
     * @throws BusinessException
     */
    public List<AppInfoVO> getThirdpartyPortal4Wechat(Long userId) throws BusinessException;
    
    /**
     * 根据id查询最新版本
     * @param id M3AppVersion.id
     * @return M3AppVersion
     */
    public M3AppVersion findM3AppVersionById(long id);

    /**
     * 根据注册id获取缓存数据
     * @param useId
     * @return
     */
    public RegisterPO getRegisterByCache(long useId);
    
    /**
     * 根据oldUrl url,注册id，门户po 替换url中的UserName
     * @param oldUrl
     * @param registerCode
     * @param thirdPortal
     * @return
     */
    public String replaceUserName(String oldUrl, String registerCode, ThirdpartyPortalVo thirdPortal) throws BusinessException;
    
    /**
     * 获取配置文件
     * @param json
     * @return
     */
    public ManifestVo getManifestVo(String json);
    
    /**
     * 判断协同待办菜单是否需要配置过
     * @return
     */
    public boolean isConfigMessage() throws BusinessException;
    
    /**
     * Each row is an untyped Object[], so callers depend on the column order and types the
     * implementation puts in each row. The default implementation returns null instead of an empty
     * list.
     */
    public List<Object[]> findThirdPendingCfgByRegister() throws BusinessException;
    
    /**
     * The spelling "Ponint2Point" is the method name callers and overriding classes bind to, so
     * renaming it breaks them. Throws BusinessException; the default implementation answers false.
     */
    boolean isPonint2Point(String registerCode) throws BusinessException;
    /**
     * registerId is a String here, while the other lookups take it as Long or long, so callers
     * convert it before calling. Declares no checked exception; the default implementation returns
     * null.
     */
    String getThirdLoginName(String registerId, String loginName);

    /**
     * Whether the flow of these parameters signs an e-contract made from a template: the request's own flag
     * "isTemplateEcontract" (the e-contract app sets it from the flow's template), as {"isTemplateEcontract": ..}.
     */
    default java.util.Map<String, Boolean> isTemplateEcontract(java.util.Map<String, Object> params) {
        java.util.Map<String, Boolean> result = new java.util.HashMap<String, Boolean>();
        result.put("isTemplateEcontract", Boolean.valueOf(String.valueOf(params.get("isTemplateEcontract"))));
        return result;
    }

    /** The outside signers set for the node of the flow template on this form data: none are kept by the platform here. */
    default List<java.util.Map<String, String>> getEcontractExtSignerInfo(long templateWorkflowId, Long formDataId, long nodeId) {
        return new java.util.ArrayList<java.util.Map<String, String>>();
    }

    /** Whether outside signers are set for the node of the process: none are kept by the platform here. */
    default boolean checkEcontractExtSignerInfo(Long processId, long nodeId) {
        return false;
    }
}
