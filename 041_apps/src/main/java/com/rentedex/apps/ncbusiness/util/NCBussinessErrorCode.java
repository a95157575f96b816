/*
 * Maps error keys to display messages from a map injected through setErrorCode.
 */
package com.rentedex.apps.ncbusiness.util;

import java.util.Map;

public class NCBussinessErrorCode {
    
    
    /**
     * 错误码
     */
    private Map<String,String> errorCode;

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(Map<String, String> errorCode) {
        this.errorCode = errorCode;
    }
    
    /**
     * @param key
     * @return
     */
    public String getErroCodeInfo(String key){
       // setErrorCode must be called first; a missing key or a null value yields the fixed
       // fallback text.
       String errorInfo = this.errorCode.get(key);
       if(errorInfo == null){
           return "ERROR:其他错误";
       }
       return errorInfo;
    }
}
