package com.rentedex.apps.cip.thirdpartyinterface.dao;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceSemanticVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Every method declares BusinessException. queryByCondition is overloaded. The FlipInfo plus
 * Map<String, String> form returns paged CipParamField rows. The Map<String, Object> form returns
 * unpaged CipInterfaceSemantic entities. The declared map type therefore decides which query runs.
 * showInterface returns the filled FlipInfo rather than a list.
 */
public interface CipParamDao {

    /**
     * 保存cipInterfaceSemantic.
     *
     * @param cipInterfaceSemantic
     *            包形式
     * @throws BusinessException
     */
    void saveCipInterfaceSemantic(CipInterfaceSemantic cipInterfaceSemantic) throws BusinessException;

    /**
     * 更新cipInterfaceSemantic.
     *
     * @param cipInterfaceSemantic
     *            对象包形式
     */
    void updateCipInterfaceSemantic(CipInterfaceSemantic cipInterfaceSemantic) throws BusinessException;

    /**
     * -根据条件查询cipInterfaceSemantic info.
     *
     * @param id
     *            ID参数
     * @return 一个CipInterfaceSemanticVo对象，copy属性
     * @throws BusinessException
     */
    CipInterfaceSemanticVo findCipInterfaceSemanticById(Long id) throws BusinessException;

    /**
     * 查询接口组件参数表数据.
     *
     * @param flip
     *            flip
     * @param condition
     *            condition
     * @return
     * @throws BusinessException
     */
    FlipInfo showInterface(FlipInfo flip, Map<String, Object> condition) throws BusinessException;

    /**
     * wsdl解析 显示接口数据.
     *
     * @param flip
     *            flip
     * @param apiUrlArr
     *            apiUrlArr
     * @return
     * @throws BusinessException
     */
    List<CipInterfaceVo> showInterfaceInfo(FlipInfo flip, String[] apiUrlArr) throws BusinessException;

    /**
     * 根据参数代码、接口请求、接口响应查询数据.
     *
     * @param fi
     *            flip
     * @param condition
     *            condition
     * @return List<CipParamField> list属性
     * @throws BusinessException
     */
    List<CipParamField> queryByCondition(FlipInfo fi, Map<String, String> condition) throws BusinessException;
    
    /**  
     * 根据参数代码、接口请求、接口响应查询数据.
     *
     * @param condition
     *            condition
     * @return List<CipInterfaceSemantic> list属性
     * @throws BusinessException
     */
    List<CipInterfaceSemantic> queryByCondition(Map<String, Object> condition)
            throws BusinessException;    
    
}
