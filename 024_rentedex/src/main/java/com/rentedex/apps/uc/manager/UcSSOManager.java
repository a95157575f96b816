/*
 * Declares one Uc login call that exchanges a validation code for string key-value results.
 */
package com.rentedex.apps.uc.manager;

import java.util.Map;

public interface UcSSOManager {

    public Map<String,String> loginUC(String validateCode) throws Exception;

}
