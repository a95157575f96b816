/*
 * Stores the HTTP request methods as codes, "1" for POST and "2" for GET. getEnumByKey turns a
 * stored code back into its constant, and getText passes the method name through ResourceUtil.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum RequestMethodEnum implements EnumsCode {

            //1.POST
            POST("1", "POST"),
            //2.GET
            GET("2", "GET");

            RequestMethodEnum(String value, String text) {
                this.value = value;
                this.text = text;
            }

            private String value;
            private String text;

            public String getValue() {
                return value;
            }

            @Override
            public String getText() {
                return ResourceUtil.getString(this.text);
            }
            
            public static RequestMethodEnum getEnumByKey(String key)
        	{
        		RequestMethodEnum[] enums = RequestMethodEnum.values();
        		for(RequestMethodEnum e : enums)
        		{
        			// Matching is exact and case-sensitive against the code, not the method name.
        			// So getEnumByKey("POST") or a null key returns null.
        			if(e.getValue().equals(key))
        			{
        				return e;
        			}
        		}
				return null;
        	}
        }
