package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: NC业务集成接口</p>
 */
public interface NCBusiBindManager {

    /**
     * 新建参数
     * @return 成功标识
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    public HashMap addBusiBind() throws BusinessException;

    /**
     * 保存或更新参数
     * @param post 参数列表
     * @return 成功标识
     * @throws BusinessException
     */
    public String createBusiBind(Map post) throws BusinessException;

    /**
     * 删除参数
     * @param post 参数列表
     * @return 成功标识
     * @throws BusinessException
     */
    public String deleteBusiBind(List<Map<String, Object>> post)throws BusinessException;

    /**
     * 查看参数
     * @param id 参数ID
     * @return 参数列表
     * @throws BusinessException
     */
    public Map viewBusiBind(String id)throws BusinessException;

    /**
     * 查看参数列表分页展示
     * @param fi
     * @param params
     * @return 参数列表
     * @throws BusinessException
     */
    public FlipInfo showBusiBindList(FlipInfo fi, Map params) throws BusinessException;

    /**
     * 获取参数列表
     * @param post
     * @return 参数列表
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    public List getNCBindingList(String post) throws BusinessException;

    /**
     * 根据参数ID获取参数
     * @param ID
     * @return
     * @throws BusinessException
     */
    public List getNCBindingByID(String ID)throws BusinessException;

    /**
     * 根据流程ID获取参数
     * @param tempId
     * @return 参数
     * @throws BusinessException
     */
    public NCBusinessTemplateBind getNCBindingByTempID(long tempId) throws BusinessException;

    /**
     * 获取表单列表
     * @param fi
     * @param params
     * @return 表单列表
     * @throws BusinessException
     */
    public FlipInfo getBillTempList(FlipInfo fi, Map params) throws BusinessException;

    /**
     * 根据模板code获取模板参数
     * @param templeteNumber 模板编号
     * @return 模板参数
     * @throws BusinessException
     */
    public NCBusinessTemplateBind getNCBindingBytempleteNumber(String templeteNumber) throws BusinessException;

}
