package com.rentedex.apps.cip.thirdpartyinterface.dao;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipAgent;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipAgentVo;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 代理相关dao层
 */
public interface LocalAgentDao {
    /**
     * 根据条件在代理表中分页查询export数据
     * @param condition
     * 查询条件
     * @param flip
     * @return List
     */
    public List<CipAgentVo> findAll(Map<String, Object> condition, FlipInfo flip);

    /**
     * 保存CipAgent
     * @param cipAgent
     */
    public void saveAgent(CipAgent cipAgent);
    
    /**
     * 根据接口id和类型查询代理表数据
     * @param interfaceId
     * @param type type=1：export(nc)  type=2：import(servlet)
     * @return List<CipAgentVo>
     */
    List<CipAgentVo> findAgentByIdType(String interfaceId, String type, String registerId);

    /**
     * 根据id查询cipAgent
     * @param id
     * @return CipAgent
     */
    CipAgent getCipAgentById(Long id);

    /**
     * 删除CipAgent
     * @param id
     */
    void delCipAgentById(Long id);

    /**
     * 根据id获取cipAgentVo
     * @param id
     * @return CipAgentVo
     */
    CipAgentVo findAgentVoById(String id);

    /**
     * 根据接口id获取CipAgent
     * @param interfaceId
     * @return List<CipAgent>
     */
    List<CipAgent> getAgentByInterfaceId(String interfaceId);
}
