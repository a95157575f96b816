/*
 * Declares the same transFormtalk2OA signature as FormtalkTrans2CAP4 as a separate type. An empty
 * string means success, other text is an error message, and failures throw.
 */
package com.rentedex.apps.formtalk.event;

import java.util.List;
import java.util.Map;

public interface FormtalkTrans2V5 {
    /**
     * 返回空字符串表示调用成功，否则返回错误信息；失败时直接抛出异常
     */
    public String transFormtalk2OA(String ftInterVer, String formtalkFormId, String formtalkDataId,long formBeanId, int formType, Map<String,String>dataMap,Map<String,Object> dataColumnMap,
                                 List<Map<String,String>> confieldMap, boolean isConfInsert , String loginName , String templateCode) throws Exception;
}
