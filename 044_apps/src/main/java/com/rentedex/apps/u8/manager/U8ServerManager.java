package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * U8服务器业务层接口
 * U8服务器
 *
 */
public interface U8ServerManager {
   /**
    * 保存U8服务到数据库
    * @param u8Server U8Server对象
    * @return 若成功，返回true
    */
   boolean addU8Server(U8ServerBean u8Server)throws BusinessException;

   /**
    * 查询所有数据的方法
    * @return List<U8Server>
    */
   List<U8ServerBean> loadAllServers() throws BusinessException;

   /**
    * 修改U8服务器设置
    * @return 若成功，返回true
    */
   boolean modifyU8Server(U8ServerBean u8Server)throws BusinessException;

   /**
    * 根据U8服务器名称，查找U8服务器
    * @param u8ServerName u8ServerName
    * @return 返回对应的U8Server对象
    */
   U8ServerBean findU8ServerByServerName(String u8ServerName)throws BusinessException;

   /**
    * 删除U8server
    * @param bean
    * @throws BusinessException
    */
   boolean deleteU8server(U8ServerBean bean)throws BusinessException;

   /**
    * 查询页面分页数据
    * @param curr_page
    * @return
    */
   List<U8ServerBean> findFlipU8Server(int curr_page)throws BusinessException;
   /**
    * 根据id查询服务器信息
    * @return
    */
   U8ServerBean findU8ServerById(long id)throws BusinessException;

   /**
    * 返回未删除的服务器列表
    * @return
    */
   List<U8ServerBean> loadAllUsedServers();

    /**
     * 检查是否引用了指定的U8服务器
     * @param u8Server
     * @return 若已经被引用，返回true，否则false
     * @throws BusinessException
     */
   boolean isReferenced(U8ServerBean u8Server)throws BusinessException;
}
