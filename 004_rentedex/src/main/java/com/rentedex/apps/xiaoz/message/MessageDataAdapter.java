package com.rentedex.apps.xiaoz.message;

import com.rentedex.apps.xiaoz.message.po.MessageTemp;

import java.util.List;
import java.util.Map;

/**
 * 消息相关接口返回对象适配
 */
public abstract class MessageDataAdapter {
    //************************************以下是智能答复使用********************************************//

    /**
     * 转换传递过来的参数对象
     * @return
     */
    public abstract Map<String,Object> transeRequestParams(Map<String,Object> params) throws Exception;

    /**
     * 为接口传递默认的参数
     * @return
     * @throws Exception
     */
    public  abstract Map<String,Object> getDefaultParams() throws Exception;

    /**
     * 转换返回来的结果对象
     * @return
     * @throws Exception
     */
    public abstract Object transeResponseData(Object obj) throws Exception;


    /**
     * 转换返回结果数据为MessageTemp
     * @param obj
     * @param userid
     * @return
     */
    public abstract List<MessageTemp> transeResponseData2MessageTemp(Object obj , long userid) throws Exception;

    /**
     * 转换返回结果数据为map
     * @param obj
     * @return
     */
    public abstract Map<String, Object> transeResponseData2Map( Object obj) throws Exception;


    //*************************************以下是消息搜索使用********************************************//
    /**
     * 把请求参数转为搜索的请求参数
     * @param params
     * @return
     */
    public abstract Map<String,Object> transeRequestParamsBySearchAction(Map<String,Object> params) throws Exception;

    /**
     * 根据不同的智能状态语义返回不同类型的搜索结果
     * @return
     */
    public abstract Object transeResponseDataBySearchAction(Object obj) throws Exception;


}
