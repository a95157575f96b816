/*
 * Runs the annotated environment checks in a fixed order by invoking them reflectively on this
 * object, and collects their results. The constructor builds an array of check methods indexed by
 * sort. run() walks that array, applies the cloud-push filter and the failure policy, and appends
 * each result to a static list shared by all instances. getResult copies that list under the same
 * lock, so it can be read while a run is still adding to it.
 */
package com.rentedex.apps.m3.environment.service;

import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.environment.annotations.M3CheckService;
import com.rentedex.apps.m3.environment.enums.FailureAction;
import com.rentedex.apps.m3.environment.enums.M3CheckResultCodeEnum;
import com.rentedex.apps.m3.environment.manager.M3CheckEnvironmentManager;
import com.rentedex.apps.m3.environment.vo.M3CheckEnvResultVO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class M3CheckEnvService implements M3CheckEnvironmentService {
	
	private final static Log logger = LogFactory.getLog(M3CheckEnvService.class);
    private static final byte[] lock = new byte[0];

    private static boolean isRun = false;
    private static Vector<M3CheckEnvResultVO> checkEnvResultVOList = new Vector<M3CheckEnvResultVO>();
    /**
     * Slot i holds the enabled check whose sort is i, and slots with no such check stay null.
     */
    private Method[] serviceMethods;

    protected M3CheckEnvService() {
        initServiceMethods();
    }
    /**
     * 初始化方法列表
     */
    private void initServiceMethods(){
        // With ten interface methods and sorts 1 to 7, the array has length 10: slots 1 to 7 are
        // filled and slots 0, 8 and 9 stay null. Each sort must be below the method count, or the
        // store throws. If two enabled checks share a sort, only the one seen last is kept.
        Method[] methods = M3CheckEnvironmentManager.class.getMethods();
        if( methods != null) {
            serviceMethods = new Method[methods.length];
        }
        for(Method method : methods){
            M3CheckService checkService = method.getAnnotation(M3CheckService.class);
            if(checkService != null && checkService.enabled()){
                serviceMethods[checkService.sort()] = method;
            }
        }
    }

    public synchronized void run() {
        if(isRun){
            return;
        }
        synchronized (lock){
            // Clearing drops the previous run's results, so readers see an empty list until the
            // first check finishes.
            checkEnvResultVOList.clear();
        }
        isRun = true;
        try {
            if (serviceMethods != null) {
                for (Method method : serviceMethods) {
                    if (method != null) {
                        M3CheckService checkService = method.getAnnotation(M3CheckService.class);
                        if (serviceIsEnabled(checkService)) {
                            //云推送依赖的使能
                            if (M3AppContextUtils.PushServerConfig.openCloudPushService() && !checkService.isyun()) {// 开启云推送时，只执行云推送项
                                continue;
                            }
                            Object result = null;
                            try {
                                // The checks take no arguments, so the empty parameter-type array
                                // serves as the empty argument list. A check that throws is logged
                                // and then handled like a null result below.
                                result = method.invoke(this, method.getParameterTypes());
                            } catch (InvocationTargetException e) {
                                logger.error(method.getName(), e);
                            }
                            if (result != null) {
                                M3CheckEnvResultVO resultVO = (M3CheckEnvResultVO) result;
                                String checkServiceName = checkService.name();
                            	if(Strings.isNotBlank(checkServiceName)) {
                            		resultVO.setCheckItemName(ResourceUtil.getString(checkServiceName));
                            	}
                                popResult(resultVO);
                                // For example, an ERROR from the connection check (sort 2, Stop)
                                // skips sorts 3 to 7. An ERROR from the certificate check (sort 5,
                                // Continue) still lets sorts 6 and 7 run.
                                if (resultVO.getCode() == M3CheckResultCodeEnum.ERROR) {
                                    if (checkService.failure() == FailureAction.Stop) {
                                        break;
                                    }
                                }

                            } else {
                                if (checkService.failure() == FailureAction.Stop) {
                                    break;
                                }

                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            logger.info(e);
        }

        isRun = false;
    }

    private void popResult(M3CheckEnvResultVO resultVO){
        synchronized (lock) {
            checkEnvResultVOList.add(resultVO);
        }
    }

    public List<M3CheckEnvResultVO> getResult(){
        synchronized (lock){
            return new ArrayList<M3CheckEnvResultVO>(checkEnvResultVOList);
        }
    }

    public boolean isRun(){
        return isRun;
    }


    private  boolean serviceIsEnabled(M3CheckService checkService){
        if(checkService != null){
            return checkService.enabled();
        }
        return false;
    }
}
