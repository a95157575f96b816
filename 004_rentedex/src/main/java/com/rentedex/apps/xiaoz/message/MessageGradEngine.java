/*
 * Resolves a messageType and messageAction pair to a bean from AppContext and one of its public
 * methods, as described by a JSON config file, then calls that method by reflection.
 * getMessageData runs checkParams to read the config entry and build the ordered argument list.
 * invokeApi then looks up the bean through getApi, picks a method by name and argument count, and
 * invokes it. The config is parsed once into the static configCache when the class loads, and
 * every later call reads that map without reloading it.
 */
package com.rentedex.apps.xiaoz.message;

import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * 读取消息API配置,按配置通过反射调用对应的接口
 */
public class MessageGradEngine {
    private static Log log = LogFactory.getLog(MessageGradEngine.class);
    /**
     * Maps each messageType to its actions, and each action to an entry holding apiName, the
     * method name and the parameter rule; it is filled once by the static block and holds an empty
     * map if reading the file fails.
     */
    private static Map<String, Map<String, Object>> configCache = null;
    static{
        // Runs at class load, so a bad config file shows up only as an error log then, and
        // afterwards as an unregistered-type exception on every call.
        setConfigCache();
    }

    /**
     * 对外接口获取消息数据
     * @param messageType
     * @param params
     * @return
     */
    public static Object getMessageData(String messageType, String messageAction, Map params) throws Exception {
        //检查参数是否合法
        Map<String, Object> invokeParams = checkParams(messageType, messageAction, params);
        //提取请求参数
        String apiName = ParamUtil.getString(invokeParams,"apiName");
        // "apiMethod" is the key checkParams writes into its own result map, independent of the
        // key the config file uses.
        String methodName = ParamUtil.getString(invokeParams,"apiMethod");
        // The arguments are already in the order the target method expects, as fixed by the
        // configured parameter rule.
        List apiParams = (List) invokeParams.get("apiParams");
        //直接调用API接口
        Object result = invokeApi(apiName,methodName,apiParams);
        return result;
    }

    /**
     * 对入参进行检查,看参数是否合法
     * @param messageType
     * @param params
     * @return
     */
    private static Map<String, Object> checkParams(String messageType , String messageAction ,List params) throws Exception {
        Map<String, Object> targetApi = new HashMap<>();
        // A messageType absent from the config throws here, which also covers the case where the
        // file failed to load.
        Map<String, Object> config = configCache.get(messageType);
        if(null == config){
            throw new Exception( messageType + "\u6d88\u606f\u7c7b\u578b\u63a5\u53e3\u8fd8\u672a\u6ce8\u518c\uff0c\u4e0d\u80fd\u8c03\u7528" );
        }
        Object messageActionConfig = config.get(messageAction);
        //解析messageActionConfig
        String jsonStrTemp = JSONUtil.toJSONString(messageActionConfig);
        Map<String, Object> messageActionMap = (Map<String, Object>) JSONUtil.parseJSONString(jsonStrTemp,Map.class);
        //判断apiName
        String apiName = ParamUtil.getString(messageActionMap , "apiName");
        if(null == apiName && !"".equals(apiName)){
            throw new Exception( messageType + "\u63a5\u53e3\u540d\u6ca1\u6709\u914d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e" );
        }
        //判断调用的方法名称
        String apiMethod = ParamUtil.getString(messageActionMap , "apiMethod");
        if(null == apiMethod && !"".equals(apiMethod)){
            throw new Exception( messageType + "\u63a5\u53e3\u8c03\u7528\u51fd\u6570\u540d\u6ca1\u6709\u914d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e" );
        }
        //判断参数个数对不对
        Object apiParams = messageActionMap.get("apiParams");
        // Unlike the Map overload, this one takes the caller's arguments as already ordered and
        // only checks their count against the configured apiParams list.
        int paramsNum = params.size();
        String jsonStr = JSONUtil.toJSONString(apiParams);
        List apiParamsList = (List) JSONUtil.parseJSONString(jsonStr,List.class);
        // Example: a configured apiParams of ["a","b"] with a one-element params list throws, and
        // the message includes the expected list as JSON.
        if(apiParamsList.size() !=paramsNum){
            throw new Exception( messageType + "\u63a5\u53e3\u7684\u53c2\u6570\u4e2a\u6570\u4e0d\u6b63\u786e,\u9700\u8981\u7684\u53c2\u6570\u5305\u542b" + jsonStr );
        }
        targetApi.put("apiName" ,apiName);
        targetApi.put("apiMethod" ,apiMethod);
        targetApi.put("apiParams" ,params);
        return targetApi;
    }


    /**
     * 通过反射，直接调用指定的方法
     * @param apiName 方法所在的类的名称
     * @param methodName 需要执行的方法名称
     * @param params 需要执行的参数
     * @return 反射之后执行的结果对象
     */
    private static Object invokeApi(String apiName, String methodName, List params) throws Exception {
        Object result = null;
        if( params == null ){
            params = new ArrayList();
        }
        int argsNum = params.size();
        Object api = getApi(apiName);
        // getMethods returns public methods only, inherited ones included, so a non-public method
        // can never be the target.
        Method[] methods = api.getClass().getMethods();
        List<Method> candidateMethods = new ArrayList<Method>();
        Method method = null;
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            // Only name and arity are matched and parameter types are not compared, so among
            // same-arity overloads the first one getMethods returns wins, and the JDK does not
            // specify that order; a type mismatch then surfaces as IllegalArgumentException from
            // invoke.
            if(method.getName().equals( methodName ) && method.getParameterTypes().length==argsNum){
                candidateMethods.add(method);
            }
        }

        Method targetMethod = null;
        Object[] args = null;
        // The first candidate whose arguments copy without error becomes the target, and args is
        // rebuilt for each candidate.
        for(Method m : candidateMethods){
            Class[] argTypes = m.getParameterTypes();
            args = new Object[argTypes.length];
            try{
                for(int i=0;i<argTypes.length;i++){
                    args[i] = params.get(i);
                }
            }catch(Exception e){
                log.warn("", e);
                continue;
            }
            targetMethod = m;
            break;
        }

        // An exception thrown inside the target method reaches the caller wrapped in
        // InvocationTargetException.
        if(targetMethod != null){
            result = targetMethod.invoke(api, args);
        }else{
            String errStr = "can not find the method [" + methodName + "], which has " + argsNum + " arguments.";
            log.error(errStr);
            NoSuchMethodException ex = new NoSuchMethodException(errStr);
            throw ex;
        }
        return result;
    }

    /**
     * 根据获取方法所在的类
     * @param apiName 类名
     * @return 方法所在的类对象
     * @throws Exception 异常信息
     */
    private static Object getApi(String apiName)throws Exception {
        Object service = AppContext.getBean(apiName);
        // Beans of these data-access types are treated as not found, so a config entry cannot make
        // them the api.
        if(service instanceof DataSource || service instanceof Session || service instanceof SessionFactory){
            service = null;
        }
        if(service==null){
            Exception e = new Exception("\u5c0f\u81f4\u667a\u80fd\u6d88\u606f\u627e\u4e0d\u5230api: " + apiName);
            throw e;
        }
        return service;
    }

    /**
     * 对消息配置项进行缓存,在初次加载的时候进行
     */
    private static void setConfigCache() {
        //获取文件所在路径
        if( configCache==null ){
            configCache = new HashMap<String , Map<String, Object>>();
            // Replaces the placeholder map created just above with the parsed result.
            configCache = getConfigCache( Constants.CONFIG_FILE_PATH.MESSAGE_API );
        }
    }

    /**
     * 获取读取的文件
     * @param apiConfigPath 配置文件的路径
     * @return 获取到的进行处理的json文件
     */
    private static Map<String, Map<String, Object>> getConfigCache(String apiConfigPath) {
        Map<String, Map<String, Object>> configCache = new HashMap<String, Map<String, Object>>();
        try{
            // The path is used as given, so a relative path resolves against the process working
            // directory.
            File f = new File( apiConfigPath );
            String configResult = FileUtils.readFile(f);
            Map<String,Map<String, Object>>jsonObj=(Map<String,Map<String, Object>>) JSONUtil.parseJSONString(configResult,Map.class);
            configCache = new HashMap<String, Map<String, Object>>();
            // A null or empty parse result leaves the cache empty rather than null, so later
            // configCache.get calls do not hit a null map.
            if(jsonObj != null && !jsonObj.isEmpty()){
                for (Map.Entry<String, Map<String, Object>> entry : jsonObj.entrySet()) {
                    String key = entry.getKey();
                    Map<String, Object> value = entry.getValue();
                    configCache.put(key, value);
                }
            }
        }catch(Exception e){
            // The error is logged and not rethrown, and the method returns the map as filled up to
            // the failure.
            log.error("\u5c0f\u81f4\u89e3\u6790\u6d88\u606fapi\u914d\u7f6e\u6587\u4ef6\u51fa\u9519", e);
        }
        return configCache;
    }

    /**
     * 对入参进行检查,看参数是否合法
     * @param messageType
     * @param params
     * @return
     */
    private static Map<String, Object> checkParams(String messageType ,String messageAction, Map<String, Object> params) throws Exception {
        Map<String, Object> targetApi = new HashMap<>();
        Map<String, Object> config = configCache.get(messageType);
        if(null == config){
            throw new Exception( messageType + "\u6d88\u606f\u7c7b\u578b\u63a5\u53e3\u8fd8\u672a\u6ce8\u518c\uff0c\u4e0d\u80fd\u8c03\u7528" );
        }
        Object messageActionConfig = config.get(messageAction);
        //解析messageActionConfig
        String jsonStrTemp = JSONUtil.toJSONString(messageActionConfig);
        Map<String, Object> messageActionMap = (Map<String, Object>) JSONUtil.parseJSONString(jsonStrTemp,Map.class);
        //判断apiName
        String apiName = ParamUtil.getString(messageActionMap , "apiName");
        // Both a null and an empty apiName are rejected.
        if(null == apiName || "".equals(apiName)){
            throw new Exception( messageType + "\u63a5\u53e3\u540d\u6ca1\u6709\u914d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e" );
        }
        //判断调用的方法名称
        String apiMethod = ParamUtil.getString(messageActionMap , "method");
        if(null == apiMethod || "".equals(apiMethod)){
            throw new Exception( messageType + "\u63a5\u53e3\u8c03\u7528\u51fd\u6570\u540d\u6ca1\u6709\u914d\u7f6e\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e" );
        }
        //按参数规则从入参中依次取出调用参数
        Object paramsRuleObj = messageActionMap.get("paramsRule");
        String jsonStr = JSONUtil.toJSONString(paramsRuleObj);
        List<String> ruleList = (List<String>) JSONUtil.parseJSONString(jsonStr,List.class);
        List apiParams = new ArrayList();
        // A missing paramsRule leaves apiParams empty, which makes invokeApi look for a
        // zero-argument method.
        for(int i =0 ;ruleList != null && i <ruleList.size(); i++){
            String rule = ruleList.get(i);
            // Each rule is a key into the caller's map, and the rule order fixes the argument
            // order. Example: rules ["userId","pageNo"] with params {userId=5} give [5, null] for
            // a map that returns null on missing keys, and invokeApi then needs a two-parameter
            // method.
            apiParams.add( params.get(rule) );
        }
        targetApi.put("apiName" ,apiName);
        targetApi.put("apiMethod" ,apiMethod);
        targetApi.put("apiParams" ,apiParams);
        return targetApi;
    }
}
