/*
 * Edits and stores the semantic definition of registered third-party interfaces: input and output
 * parameter lists, per-parameter node configs for XML, JSON and JCO, exception settings and
 * parameter-value assignments. Most editing methods fetch a CipInterfaceRegister from
 * interfaceRegisterManager's cache and change its CipInterfaceSemantic in memory.
 * saveSemanticDef(Long) or saveSemanticDef(Map) later writes that cached state to the database.
 * WSDL analysis serializes the parsed operations to a temp file, and the generated id is what
 * showWSOperationList, setWSOperationInfo and deleteTempFile take as fileId. Template imports
 * flatten XML or JSON trees into node maps linked by id and _parentId, numbered from the shared
 * count field. On initialize, stored parameter assignments saved as bare lists are rewrapped under
 * "paramAssign".
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.dao.CIPConfigDao;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.bean.ExceptionConfigBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JcoNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JsonNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.WSOperationBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.dao.CipParamDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipParamManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.ActionTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.DateFormatEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceAccessProtocolEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceApplicationTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamPresetType;
import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipExceptionListVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipExceptionVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceSemanticVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.WSDLUtils;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ServerTypeEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CipParamManagerImpl extends AbstractSystemInitializer implements CipParamManager {

    /**
     * Collaborators set through setters; the register cache behind interfaceRegisterManager is the
     * working copy that most editing methods here mutate before anything is persisted.
     */
    private InterfaceRegisterManager interfaceRegisterManager;
    private FileManager fileManager;
    private CipParamDao cipParamDao;
    private CIPConfigDao cipConfigDao;
    private RegisterManager registerManager;
    private CipInterfaceManager cipInterfaceManager;
    private static Log log = CtpLogFactory.getLog(CipParamManagerImpl.class);

    public CipParamDao getCipParamDao() {
        return cipParamDao;
    }

    public void setCipParamDao(CipParamDao cipParamDao) {
        this.cipParamDao = cipParamDao;
    }

    /**
     * Runs the assignment-format migration on every start; configs already in map form are left
     * alone by updateInterfaceParamSet, so repeated starts do not change them again.
     */
    public void initialize(){
    	super.initialize();
    	//将已保存的参数设置转换为新的格式
    	updateInterfaceParamSet();
    }

    /**
     * 获取接口参数集合（入参,需分页）
     *
     * @param fi  分页对象
     * @param map 过滤条件
     * @return FlipInfo
     * @throws BusinessException
     */
    public FlipInfo showInParams(FlipInfo fi, Map<String, Object> map) throws BusinessException {
        // A null or blank register id returns the page object unchanged, without touching the
        // register cache.
        Object interfaceRegisterId = map.get("interfaceRegisterId");
        if (interfaceRegisterId == null || Strings.isBlank(interfaceRegisterId.toString())) {
            return fi;
        }
        //查询入参列表
        List<Map<String, Object>> list = this.showInParamsNoPage(map);
        // Paging is done in memory over the full parameter list; an empty list leaves fi as it
        // came in.
        if (CollectionUtils.isNotEmpty(list)) {
            //分页
            com.rentedex.ctp.util.DBAgent.memoryPaging(list, fi);
        }
        return fi;
    }

    /**
     * 查询当前接口有无入参和出参或异常与错误设置
     */
    public String paramListSize(Map<String, Object> map) throws BusinessException {
        //map所得方法对接口集合进行增加和修改操作的是一个对象，所以得先取到缓存的值
        Object interfaceRegisterId = map.get("interfaceRegisterId");
        //查询入参列表
        List<Map<String, Object>> listIn = this.showInParamsNoPage(map);
        // Requires interfaceRegisterId: a null value fails at toString and a non-numeric one
        // throws NumberFormatException, even though showInParamsNoPage above tolerated it.
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId.toString()));
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        String outparamConfig = semantic.getOutparamConfig();
        List<Map<String, Object>> listOut = null;
        // The in-memory output map, when non-empty, takes precedence over the saved outparamConfig
        // JSON string; both keep the list under "params". showInParamsNoPage, showOutParams and
        // checkIsExistOutParm resolve params the same way.
        if (MapUtils.isNotEmpty(semantic.getOutParamMap())) {
            listOut = (List<Map<String, Object>>) semantic.getOutParamMap().get("params");
        } else if (Strings.isNotBlank(outparamConfig)) {
            Map<String, Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
            listOut = (List<Map<String, Object>>) jsonObject.get("params");
        }
        Map<String, Object> myJson = null;
        // Any non-blank exception config counts, whatever its content; its parsed value is used
        // only as a presence flag.
        if (Strings.isNotBlank(semantic.getExceptionConfig())) {
            myJson = (Map<String, Object>) JSONUtil.parseJSONString(semantic.getExceptionConfig());
        }
        // Returns "NO" only when the input list is empty, the output list is empty or null, and no
        // exception config exists; e.g. a semantic with no params but an exception config gives
        // "YES".
        if (!CollectionUtils.isNotEmpty(listIn) && !CollectionUtils.isNotEmpty(listOut) && myJson == null) {
            return "NO";
        } else {
            return "YES";
        }

    }

    /**
     * 获取接口参数集合（入参，不分页）
     *
     * @param map
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public List<Map<String, Object>> showInParamsNoPage(Map<String, Object> map) throws BusinessException {
        // Returns a new list, so appending global variables does not grow the cached params list;
        // the param maps inside are the same objects the semantic holds.
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        Object interfaceRegisterId = map.get("interfaceRegisterId");
        if (interfaceRegisterId == null || Strings.isBlank(interfaceRegisterId.toString())) {
            return resultList;
        }
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId.toString()));
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        // A register without a semantic is an error here, whereas getParamById returns null for
        // the same case.
        if (semantic == null) {
            throw new BusinessException("该接口没有语义定义，请检查！");
        }
        String inparamConfig = semantic.getInparamConfig();
        // Unsaved in-memory params win over the stored inparamConfig string, so edits made through
        // saveParam show up before the semantic is saved.
        if (MapUtils.isNotEmpty(semantic.getInParamMap())) {
            resultList.addAll((List<Map<String, Object>>) semantic.getInParamMap().get("params"));
        } else if (Strings.isNotBlank(inparamConfig)) {
            Map<String, Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
            resultList.addAll((List<Map<String, Object>>) jsonObject.get("params"));
        }
        // When type is "setValue", one placeholder param per ${...} variable in the semantic
        // address is appended after the declared params, so value assignment also covers address
        // variables.
        if (map.get("type") != null && "setValue".equals(map.get("type"))) {
            Collection<? extends Map<String, Object>> globalList = getGlobalVariableList(semantic.getAddress());
            if (CollectionUtils.isNotEmpty(globalList)) {
                resultList.addAll(globalList);
            }
        }
        return resultList;
    }

    //将${param}变量取出来
    private Collection<? extends Map<String, Object>> getGlobalVariableList(String address) {
        // Returns null rather than an empty list when the address is blank or lacks "${" or "}";
        // the caller checks with isNotEmpty.
        if (Strings.isBlank(address)) {
            return null;
        }
        if (address.indexOf("${") == -1 || address.indexOf("}") == -1) {
            return null;
        }
        List<String> ls = new ArrayList<String>();
        // ${} 在正则中有特殊含义，不加斜杠找不到
        Pattern pattern = Pattern.compile("(?<=\\$\\{)(.+?)(?=\\})");
        // The lookbehind and lookahead keep only the text between "${" and the nearest "}"; e.g.
        // "a/${env}/b/${id}" yields "env" and "id", and "${}" yields nothing because ".+?" needs
        // at least one character.
        Matcher matcher = pattern.matcher(address);
        while (matcher.find()) {
            String s = matcher.group();
            // Duplicates are dropped in order of first appearance, so "${x}/${x}" produces a
            // single param.
            if (!ls.contains(s)) {
                ls.add(s);
            }
        }

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String s : ls) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                CipParamField field = new CipParamField();
                // The id is "GLOBAL_PARAM_PK_" plus the variable name, so the same variable gets
                // the same id on every call; each field is marked preset, required and string
                // typed.
                field.setId("GLOBAL_PARAM_PK_" + s);
                field.setName("接口服务地址参数:" + s);
                field.setIsPreset(ParamPresetType.preset.getValue());
                field.setIsRequired(WhetherEnum.is.getValue());
                field.setDataType(ParamDataType.string.getValue());

                // beanToMap fills the map from the field; if it fails, that variable is only
                // logged and skipped while the rest are still returned.
                ParamUtil.beanToMap(field, map, false);
                list.add(map);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * 保存/新建接口参数
     *
     * @param direction
     * @param map
     * @throws BusinessException
     */
    public void saveParam(String direction, Map<String, Object> map)
            throws BusinessException {
        // interfaceRegisterId is required; a null value fails at toString.
        String interfaceRegisterId = map.get("interfaceRegisterId").toString();
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId));
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        // The request map is copied onto a fresh CipParamField; the cached param is changed only
        // at the end through updateParam or addParam, so a rejected save leaves the semantic
        // untouched.
        CipParamField paramField = new CipParamField();
        //map转换成paramFiel型
        ParamUtil.mapToBean(map, paramField, true);
        // A customized param's standard must name a class with a public no-argument constructor
        // and a public getValue() that returns non-null on a new instance; class-not-found,
        // missing method, construction or invocation errors are logged and reported as the same
        // invalid-standard error.
        if (ParamPresetType.customized.getValue().equals(paramField.getIsPreset())) {
            //若为自定义参数判断是否含有getValue方法
            boolean invalid = false;
            try {
                Class<?> clazz = Class.forName(paramField.getStandard());
                Method method = clazz.getMethod("getValue");
                if (method == null) {
                    invalid = true;
                } else {
                    Object o = clazz.newInstance();
                    Object value = method.invoke(o);
                    if (value == null) {
                        invalid = true;
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                invalid = true;
            }
            if (invalid) {
                throw new BusinessException("cip.interface.semantic.param.standart.msg");
            }
        }
        //判断当前参数名称是否重复
        boolean repeat = semantic.checkIsRepeat(paramField, direction);
        // Name uniqueness is checked against the params of the given direction before both adds
        // and updates.
        if (repeat) {
            throw new BusinessException("cip.interface.semantic.param.namerepeat");
        }

        // A non-blank id means update; otherwise a new UUID-based id is assigned and the param
        // added. Either way only the cached semantic changes until saveSemanticDef persists it.
        if (map.get("id") != null && Strings.isNotBlank(map.get("id").toString())) {
            //存在编号就是修改
            semantic.updateParam(paramField, direction);
        } else {
            //不存在编号就是新增
            paramField.setId(UUIDLong.longUUID() + "");
            semantic.addParam(paramField, direction);
        }
    }

    /**
     * 根据接口id、参数id、接口注册表Id 查询参数
     *
     * @param interfaceRegisterId
     * @param paramId
     * @return
     */
    public CipParamField getParamById(String interfaceRegisterId, String paramId, String direction) {
        // Returns null when the register has no semantic; otherwise the lookup is done by param id
        // within the given direction.
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId));
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        if (semantic == null) {
            return null;
        }
        return semantic.getParamById(paramId, direction);
    }

    /**
     * 删除接口参数
     *
     * @param interfaceRegisterId
     * @param list
     */
    public void deleteParam(String direction, Long interfaceRegisterId,
                            List<Map<String, Object>> list) throws BusinessException {
        // Ids are collected into a map keyed and valued by the same string, so duplicate rows
        // collapse; every row must carry an "id".
        Map<String, String> idMap = new HashMap<String, String>();
        for (Map<String, Object> map : list) {
            idMap.put(map.get("id").toString(), map.get("id").toString());
        }
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        // Removal affects only the cached semantic; nothing is written to the database here.
        semantic.deleteParam(idMap, direction);
    }

    /**
     * 接口语义定义保存
     *
     * @param interfaceRegisterId
     * @throws BusinessException
     */
    public void saveSemanticDef(Long interfaceRegisterId)
            throws BusinessException {
        /**
         * 提取出缓存里的数据，保存到数据库中去
         */
        CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        // The input and output config builders run before saveOrUpdate; saveSemanticDef(Map) uses
        // their return values as the stored config strings built from the in-memory params.
        registerCache.getSemantic().saveInparamConfig();
        registerCache.getSemantic().saveOutparamConfig();
        DBAgent.saveOrUpdate(registerCache.getSemantic());
    }


    /**
     * 解析WSDL文件,返回Id
     *
     * @param interfaceRegisterId
     * @param fileUrl
     * @return
     * @throws BusinessException
     */
    public Long analysisWSDL(Long interfaceRegisterId, Long fileUrl)
            throws BusinessException {
        // WSDL parsing is refused on WebLogic servers before the uploaded file is fetched.
        if (SystemEnvironment.getServerType().equals(ServerTypeEnum.WebLogic)) {
            throw new BusinessException("WebLogic环境不支持WSDL文件解析！");
        }

        File file = fileManager.getFile(fileUrl, new Date());
        List<WSOperationBean> operationList = WSDLUtils.getWSOperationList(file);

        // Returns -1 when the WSDL yields no operations; otherwise the id of a temp file holding
        // the serialized operation list, which later calls pass back as fileId.
        return serializationList(operationList);
    }

    /**
     * 展示ws方法集
     *
     * @param fi     分页对象
     * @param params 参数
     * @return
     * @throws BusinessException
     */
    public FlipInfo showWSOperationList(FlipInfo fi, Map<String, Object> params)
            throws BusinessException {
        // A missing fileId is logged and fi returned unchanged; a non-numeric value throws
        // NumberFormatException.
        if (params.get("fileId") == null) {
            log.error("fileId is null");
            return fi;
        }
        String fileId = params.get("fileId").toString();
        // The whole operation list is deserialized from the temp file on each page request and
        // paged in memory.
        DBAgent.memoryPaging(getWSOperationList(Long.parseLong(fileId)), fi);
        return fi;
    }

    /**
     * 指定接口参数（ws方法）
     *
     * @param interfaceRegisterId 接口注册id
     * @param methodId            方法id
     * @param fileId              文件id
     * @throws BusinessException
     */
    public void setWSOperationInfo(Long interfaceRegisterId, Long methodId, Long fileId)
            throws BusinessException {
        CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = registerCache.getSemantic();
        List<WSOperationBean> operationList = getWSOperationList(fileId);
        // A missing temp file or an empty operation list leaves the semantic unchanged.
        if (CollectionUtils.isEmpty(operationList)) {
            return;
        }
        for (WSOperationBean bean : operationList) {
            // Only the operation whose id equals methodId is applied; if none matches, nothing
            // changes.
            if (bean.getId().longValue() != methodId.longValue()) {
                continue;
            }
            // The input map carries the SOAP message name plus converted params, the output map
            // only params; both replace the semantic's in-memory maps, and the operation's SOAP
            // version goes into extAttr2 where saveSemanticDef(Map) later picks it up.
            Map<String, Object> inJsonMap = new HashMap<String, Object>();
            inJsonMap.put("message", bean.getInputMessage());
            inJsonMap.put("params", convertToParam(bean.getInputParams()));

            Map<String, Object> outJsonMap = new HashMap<String, Object>();
            outJsonMap.put("params", convertToParam(bean.getOutputParams()));

            semantic.setExtAttr2(bean.getSoapVersion());
            semantic.setInParamMap(inJsonMap);
            semantic.setOutParamMap(outJsonMap);
            break;
        }
    }

    /**
     * Returns null when the temp file is gone; any read or cast failure becomes a
     * BusinessException carrying the cause message. The stream is closed in finally and close
     * errors are ignored.
     */
    private List<WSOperationBean> getWSOperationList(long fileId) throws BusinessException {
        List<WSOperationBean> operationList = null;
        File file = new File(getFileName(fileId));
        if (!file.exists()) {
            log.error("File:" + fileId + " is not exists!");
            return operationList;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Reads back exactly the list written by serializationList; the cast to
            // List<WSOperationBean> is unchecked.
            operationList = (List<WSOperationBean>) in.readObject();
        } catch (Exception e) {
            log.error("WebService方法反序列化异常：" + e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return operationList;
    }

    private long serializationList(List<WSOperationBean> operationList) throws BusinessException {
        // -1 signals an empty or null list, and analysisWSDL passes it straight back to the
        // caller.
        if (CollectionUtils.isEmpty(operationList)) {
            return -1;
        }

        //文件ID作为WS方法ID
        long fileId = UUIDLong.longUUID();
        ObjectOutputStream out = null;

        try {
            File file = new File(getFileName(fileId));
            // The generated UUID both names the file and becomes the id callers use to find it
            // again.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(operationList);
            // Flushed before the finally block closes the stream; a write failure is logged and
            // rethrown as a BusinessException.
            out.flush();
        } catch (Exception e) {
            log.error("WebService方法集合序列化异常：" + e.getMessage(), e);
            throw new BusinessException("WebService方法集合序列化异常：" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return fileId;
    }

    private String getFileName(long fileId) {
        // The path is the system temp folder, a separator, the id and a fixed suffix; e.g. id 42
        // gives "<temp>/42decryption". The same id always maps to the same path.
        return SystemEnvironment.getSystemTempFolder() + File.separator + fileId + "decryption";
    }

    /**
     * 删除临时文件
     *
     * @param fileId 文件（方法集）Id
     */
    public void deleteTempFile(long fileId) {
        // A missing file is a no-op and the result of delete is ignored.
        File file = new File(getFileName(fileId));
        if (file.exists()) {
            file.delete();
        }
    }

    private List<Map<String, Object>> convertToParam(Map<String, String> paramMap) throws BusinessException {
        List<Map<String, Object>> paramJsonList = new ArrayList<Map<String, Object>>();
        // A null or empty map gives an empty list.
        if (MapUtils.isNotEmpty(paramMap)) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                Map<String, Object> json = new HashMap<String, Object>();
                json.put("name", entry.getKey());
                json.put("id", UUIDLong.longUUID() + "");
                // Each entry's value is a WSDL type key mapped through ParamDataType; one unmapped
                // type aborts the whole conversion with a BusinessException naming that type.
                String dataType = ParamDataType.getEnumValueByKey(entry.getValue());
                if (dataType == null) {
                    throw new BusinessException("对不起，WebService不支持复杂类型参数:"+entry.getValue());
                }
                // Every generated param is preset and required, gets a fresh UUID id, and is named
                // after the map key.
                json.put("isPreset", "1");
                json.put("dataType",dataType);
                json.put("isRequired", "1");
                paramJsonList.add(json);
            }
        }
        return paramJsonList;
    }

    /**
     * 保存参数节点配置
     *
     * @param direction
     * @param interfaceRegisterId
     * @param paramId
     * @param list
     * @throws BusinessException
     */
    public void saveParamConfig(String direction, Long interfaceRegisterId,
                                Long paramId, List<Map<String, Object>> list) throws BusinessException {
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        CipParamField paramField = semantic.getParamById(paramId.toString(), direction);
        // Builds a config of the form {"type": the param's data type, "data": [flattened nodes]}.
        Map<String, Object> finalJson = new HashMap<String, Object>();
        finalJson.put("type", paramField.getDataType());
        List<Map<String, Object>> dataArray = new ArrayList<Map<String, Object>>();
        finalJson.put("data", dataArray);
        // checkRepeat is instance state shared with importXmlTemplate; it is cleared here before
        // putJSONData refills it.
        checkRepeat.clear();
        // Incoming nodes may nest through "children"; putJSONData flattens them depth-first into
        // dataArray. A null or empty list clears the config to "".
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map<String, Object> map : list) {
                putJSONData(dataArray, map);
            }
            paramField.setParamConfig(JSONUtil.toJSONString(finalJson));
        } else {
            paramField.setParamConfig("");
        }
        // The rebuilt param replaces the cached one; persisting waits for saveSemanticDef.
        semantic.updateParam(paramField, direction);
    }

    /**
     * 展示JCO参数设置
     *
     * @param flipInfo
     * @param map
     */
    public FlipInfo showJcoParamConfig(FlipInfo flipInfo,
                                       Map<String, String> map) throws BusinessException {
        String paramId = map.get("paramId");
        String interfaceRegisterId = map.get("interfaceRegisterId");
        CipParamField cipParamField = getParamById(interfaceRegisterId, paramId, map.get("direction"));
        String paramConfig = cipParamField.getParamConfig();
        if (Strings.isNotBlank(paramConfig)) {
            Map<String, Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(paramConfig);
            // Rows are shown only when the requested dataType equals the stored type, so after a
            // type change old nodes stay hidden; the map must carry dataType or equals fails.
            if (map.get("dataType").equals(jsonObject.get("type"))) {
                List<Map<String, Object>> jcoParamList = (List<Map<String, Object>>) jsonObject.get("data");
                if (CollectionUtils.isNotEmpty(jcoParamList)) {
                    com.rentedex.ctp.util.DBAgent.memoryPaging(jcoParamList, flipInfo);
                }
            }
        }
        return flipInfo;
    }

    /**
     * 保存JCO节点
     *
     * @param map
     * @param paramId
     * @param interfaceRegisterId
     * @throws BusinessException
     */
    public void saveJcoNode(Map<String, String> map, Long interfaceRegisterId, Long paramId, String direction) throws BusinessException {
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        CipParamField paramField = semantic.getParamById(paramId.toString(), direction);
        String paramConfig = paramField.getParamConfig();
        // A blank config starts from an empty data array tagged with the param's data type.
        if (Strings.isBlank(paramConfig)) {
            paramConfig = "{\"type\":\"" + paramField.getDataType() + "\",\"data\":[]}";
        }
        Map<String, Object> paramMap = (Map<String, Object>) JSONUtil.parseJSONString(paramConfig);
        List<Map<String, String>> nodeList = (List<Map<String, String>>) paramMap.get("data");
        // Each stored node with a different id must have a different name; e.g. with nodes A (id
        // 1) and B (id 2), saving {id 2, name A} throws while {id 2, name B} passes. Stored nodes
        // need non-null id and name.
        for (Map<String, String> bean : nodeList) {
            if (!bean.get("id").equals(map.get("id"))) {
                if (bean.get("name").equals(map.get("name"))) {
                    throw new BusinessException("cip.interface.semantic.param.namerepeat");
                }
            }
        }
        // No id means a new node: a UUID string id is assigned and the node appended.
        if (map.get("id") == null || Strings.isBlank(map.get("id"))) {
            map.put("id", UUIDLong.longUUID() + "");
            nodeList.add(map);
        } else {
            // An existing id removes the matching node and appends the new map, so an edited node
            // moves to the end; the break right after keeps the for-each from reading the changed
            // list. If no node matches, nothing is added.
            for (Map<String, String> node : nodeList) {
                if (map.get("id").equals(node.get("id"))) {
                    nodeList.remove(node);
                    nodeList.add(map);
                    break;
                }
            }
        }
        paramField.setParamConfig(JSONUtil.toJSONString(paramMap));
        semantic.updateParam(paramField, direction);
    }

    /**
     * 删除JCO节点
     *
     * @param paramList
     * @param interfaceRegisterId
     * @param paramId
     * @param direction
     * @throws BusinessException
     */
    public void deleteJcoNode(List<Map<String, String>> paramList,
                              Long interfaceRegisterId, Long paramId, String direction)
            throws BusinessException {
        // Each id goes through deleteXmlNodeById, which also removes descendants and reparses and
        // rewrites the config once per id; every map needs an "id".
        for (Map<String, String> map : paramList) {
            this.deleteXmlNodeById(map.get("id"), interfaceRegisterId, paramId, direction);
        }
    }


    /**
     * 导入XML模板
     *
     * @param fileId
     * @param interfaceRegisterId
     * @param paramId
     * @param direction
     * @throws BusinessException
     */
    public void importXmlTemplate(Long fileId, Long interfaceRegisterId,
                                  Long paramId, String direction) throws BusinessException {
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        CipParamField paramField = semantic.getParamById(paramId.toString(), direction);
        File file = fileManager.getFile(fileId, new Date());
        BufferedReader br = null;
        InputStream in = null;
        try {
            //检测文件编码
            in = new FileInputStream(file);
            // Encoding is detected on one stream and the file reopened with a second stream for
            // reading, falling back to UTF-8 when detection returns null; both streams are closed
            // in finally.
            String charsetName = FileUtil.detectEncoding(in);
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName == null ? "utf-8" : charsetName));
            StringBuilder sb = new StringBuilder();
            String line = "";
            // readLine strips line breaks and lines are appended without separators, so
            // "<a>x\ny</a>" is read as "<a>xy</a>".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // If the first character is not '<', exactly one leading character such as a
            // byte-order mark is dropped; an empty file makes charAt(0) throw, which surfaces as
            // the outer parse error.
            if (sb.charAt(0) != '<') {
                sb.deleteCharAt(0);
            }
            //dom4j解析XML，不加载外部实体
            Document document = null;
            try {
                // External general entities, external parameter entities and external DTD loading
                // are switched off before parsing; any parse failure becomes a format error that
                // the outer catch wraps again.
                SAXReader reader = new SAXReader();
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                document = reader.read(new StringReader(sb.toString()));
            } catch (Exception e) {
                throw new BusinessException("请检查XML文件格式！");
            }
            // The config is tagged "XML" whatever data type the parameter declares.
            Map<String, Object> finalJson = new HashMap<String, Object>();
            finalJson.put("type", "XML");
            List<Map<String, Object>> dataArray = new ArrayList<Map<String, Object>>();
            finalJson.put("data", dataArray);
            //生成节点JSON
            Element rootElement = document.getRootElement();
            if (rootElement == null) {
                throw new BusinessException("XML模板必须具有根标签！");
            }
            // count and checkRepeat are instance fields, so numbering runs under the lock on this,
            // and importJsonTemplate takes the same lock. Ids restart at 0 per import and are
            // unique only within one parameter's config.
            synchronized (this) {
                count = 0;
                checkRepeat.clear();
                putJsonData(dataArray, rootElement, null);
            }
            paramField.setParamConfig(JSONUtil.toJSONString(finalJson));
            semantic.updateParam(paramField, direction);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException("XML模板解析错误：" + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 导入json模板
     *
     * @param fileId
     * @param interfaceRegisterId
     * @param paramId
     * @param direction
     */
    @AjaxAccess
    public void importJsonTemplate(Long fileId, Long interfaceRegisterId, Long paramId, String direction) throws BusinessException {
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        CipParamField paramField = semantic.getParamById(paramId.toString(), direction);
        File file = fileManager.getFile(fileId, new Date());
        BufferedReader br = null;
        InputStream in = null;
        try {
            //检测文件编码
            in = new FileInputStream(file);
            // Encoding is detected the same way as for XML, with UTF-8 as fallback.
            String charsetName = FileUtil.detectEncoding(in);
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName == null ? "utf-8" : charsetName));
            StringBuilder sb = new StringBuilder();
            String line = "";
            // Lines are joined without separators, which leaves JSON structure intact but removes
            // line breaks inside multi-line string values.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            //先解析为Map或者List
            Object object = null;
            try {
                // A parse failure becomes the format error, which the outer catch wraps again with
                // the import-error text.
                object = JSONUtil.parseJSONString(sb.toString());
            } catch (Exception e) {
                throw new BusinessException("cip.interface.semantic.param.json.import.format");
            }
            Map<String, Object> finalJson = new HashMap<String, Object>();
            List<Map<String, Object>> dataArray = new ArrayList<Map<String, Object>>();
            finalJson.put("data", dataArray);
            String pathPrefix = "";
            // A top-level object yields type JSON with paths rooted at "JSON"; a top-level array
            // yields JSONArray with paths rooted at "JSONArray[i]"; anything else is rejected as a
            // format error.
            if (object instanceof Map) {
                finalJson.put("type", ParamDataType.JSON.name());
                pathPrefix = "JSON";
            } else if (object instanceof List) {
                finalJson.put("type", ParamDataType.JSONArray.name());
                pathPrefix = "JSONArray[i]";
            } else {
                throw new BusinessException("cip.interface.semantic.param.json.import.format");
            }
            //判断参数类型与导入数据类型判断，
            if (!paramField.getDataType().equals(finalJson.get("type"))) {
                throw new BusinessException("cip.interface.semantic.param.json.import.typeerror", new Object[]{paramField.getDataType(), finalJson.get("type")});
            }
            // Same lock and counter reset as the XML import; checkRepeat is not touched on this
            // path.
            synchronized (this) {
                count = 0;
                putJsonData(dataArray, object, null, pathPrefix);
            }
            paramField.setParamConfig(JSONUtil.toJSONString(finalJson));
            semantic.updateParam(paramField, direction);
        } catch (Exception e) {
            // The error text is the localized import-error message followed by the cause, so
            // nested BusinessExceptions appear with both texts.
            log.error(e.getMessage(), e);
            throw new BusinessException(ResourceUtil.getString("cip.interface.semantic.param.json.import.error") + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void putJsonData(List<Map<String, Object>> dataArray, Object object, Object _parentId, String pathPrefix) throws BusinessException {
        Map<String, Object> objMap = null;
        // Maps are walked directly; a list contributes only its first element, so an array's node
        // schema comes from element 0. Empty lists, lists of scalars and scalar values add nothing
        // and end the recursion.
        if (object instanceof Map) {
            objMap = (Map<String, Object>) object;
        } else if (object instanceof List) {
            List<?> objMapList = (List<?>) object;
            if (CollectionUtils.isEmpty(objMapList) || !(objMapList.get(0) instanceof Map)) {
                return;
            }
            objMap = (Map<String, Object>) objMapList.get(0);
        } else {
            return;
        }
        for (Map.Entry<String, Object> entry : objMap.entrySet()) {
            // A key longer than 60 characters aborts the whole import, reporting the full path of
            // that key.
            if (entry.getKey().length() > 60) {
                throw new BusinessException("cip.interface.semantic.param.json.import.msg1", new Object[]{pathPrefix + "." + entry.getKey()});
            }
            Map<String, Object> one = new HashMap<String, Object>();
            // Ids come from the shared count in depth-first order, so every parent's id is smaller
            // than its children's.
            one.put("id", count++);
            one.put("name", entry.getKey());
            one.put("dataType", "string");
            one.put("isRequired", "否");
            one.put("isCanRepeat", "否");
            // The path is the prefix, a dot and the key; e.g. {"a":{"b":1},"c":[{"d":2}]} under
            // "JSON" gives JSON.a (JSON), JSON.a.b (string), JSON.c (JSONArray, repeatable) and
            // JSON.c[i].d (string), in the map's iteration order.
            one.put("path", pathPrefix + "." + entry.getKey());
            // Top-level nodes have no _parentId key; nested ones hold the parent's Integer id,
            // whereas the XML import stores it as a string.
            if (_parentId != null) {
                one.put("_parentId", _parentId);
            }

            // Defaults are string and not repeatable ("否"); a list value switches to JSONArray and
            // repeatable ("是") with an "[i]" suffix on the child prefix, a map value to JSON.
            // isRequired is "否" for every imported node.
            Object value = entry.getValue();
            String prefix = "";
            if (value instanceof List) {
                one.put("isCanRepeat", "是");
                one.put("dataType", ParamDataType.JSONArray.name());
                prefix = one.get("path").toString() + "[i]";
            } else if (value instanceof Map) {
                one.put("dataType", ParamDataType.JSON.name());
                prefix = one.get("path").toString();
            }
            // The node is added before recursing so the list stays in pre-order, each parent ahead
            // of its descendants.
            dataArray.add(one);
            putJsonData(dataArray, value, one.get("id"), prefix);
        }
    }

    /**
     * 单独删除json节点
     *
     * @param nodeId
     * @param interfaceRegisterId
     * @param paramId
     * @throws BusinessException
     */
    public void deleteJsonNodeById(String nodeId, Long interfaceRegisterId, Long paramId, String direction)
            throws BusinessException {
        // JSON and XML node configs share the same id and _parentId layout, so one deletion
        // routine serves both.
        this.deleteXmlNodeById(nodeId, interfaceRegisterId, paramId, direction);
    }

    /**
     * 单独删除xml节点
     *
     * @param nodeId
     * @param interfaceRegisterId
     * @param paramId
     * @throws BusinessException
     */
    public void deleteXmlNodeById(String nodeId, Long interfaceRegisterId, Long paramId, String direction)
            throws BusinessException {
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        CipParamField paramField = semantic.getParamById(paramId.toString(), direction);
        String paramConfig = paramField.getParamConfig();
        // A blank config means there is nothing to delete, and the parameter is not updated.
        if (Strings.isNotBlank(paramConfig)) {
            Map<String, Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(paramConfig);
            List<Map<String, Object>> jsonArray = (List<Map<String, Object>>) jsonObject.get("data");
            List<Map<String, Object>> newJsonArray = new ArrayList<Map<String, Object>>();
            // Labelled so that handling stops after the first node with the requested id.
            out:
            for (int i = 0; i < jsonArray.size(); i++) {
                Map<String, Object> one = jsonArray.get(i);
                // Ids are compared as strings, since imported ids are numbers while ids saved from
                // the page may be strings.
                if (nodeId.equals(one.get("id").toString())) {
                    jsonArray.remove(i);//移除当前节点
                    //循环所有节点，找到当前节点及其后代节点ID在 _parentId 的
                    List<String> removeIds = new ArrayList<String>();
                    removeIds.add(nodeId);
                    // Fixed-point loop: each pass adds nodes whose parent is already in removeIds
                    // until a pass adds nothing, so descendants are found regardless of list
                    // order; e.g. deleting 1 with list [3 (parent 2), 2 (parent 1)] adds 2 in pass
                    // one, 3 in pass two, and stops after pass three.
                    boolean added = true;
                    while (added) {
                        added = false;
                        for (int j = 0; j < jsonArray.size(); j++) {
                            Map<String, Object> two = jsonArray.get(j);
                            if (two.get("_parentId") != null && removeIds.contains(two.get("_parentId").toString())
                                    && !removeIds.contains(two.get("id").toString())) {
                                removeIds.add(two.get("id").toString());
                                added = true;
                            }
                        }
                    }
                    // Keeps root nodes and nodes whose parent is not being removed; because
                    // removeIds holds every descendant, the whole subtree goes while the order of
                    // the remaining nodes is kept.
                    for (int j = 0; j < jsonArray.size(); j++) {
                        Map<String, Object> two = jsonArray.get(j);
                        if (two.get("_parentId") != null) {
                            if (!removeIds.contains(two.get("_parentId").toString())) {
                                newJsonArray.add(two);
                            }
                        } else {
                            newJsonArray.add(two);
                        }
                    }
                    jsonObject.put("data", newJsonArray);
                    break out;
                }
            }
            // An emptied data list clears the config to "" instead of storing an empty array; if
            // nodeId was not found the same config is re-serialized and updated.
            if (CollectionUtils.isEmpty((List<?>) jsonObject.get("data"))) {
                paramField.setParamConfig("");
            } else {
                paramField.setParamConfig(JSONUtil.toJSONString(jsonObject));
            }
            semantic.updateParam(paramField, direction);
        }
    }

    /**
     * Node id counter for template imports, reset to 0 under the lock on this at the start of each
     * import.
     */
    private int count;

    /**
     * 递归校验XML节点
     *
     * @param dataArray
     * @param element
     * @throws BusinessException
     */
    private void putJsonData(List<Map<String, Object>> dataArray, Element element, Integer _parentId) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> one = new HashMap<String, Object>();
        // Ids are assigned in pre-order like the JSON import, but _parentId is stored as a string
        // here.
        one.put("id", count++);
        if (_parentId != null) {
            one.put("_parentId", _parentId.toString());
        }
        one.put("name", element.getName());
        // Optional attributes describe the node: oatype gives the data type (default "string"),
        // plus standard, isrequired and paramdesc.
        Attribute attrOaType = element.attribute("oatype");
        if (attrOaType == null) {
            one.put("dataType", "string");
        } else {
            one.put("dataType", attrOaType.getValue());
        }
        //标准
        Attribute attrStandard = element.attribute("standard");
        // setStandardByType reads dataType, so it has to run after dataType is set above.
        one = this.setStandardByType(one, attrStandard);
        Attribute attrIsRequired = element.attribute("isrequired");
        // Required ("是") unless the attribute is absent or exactly "false"; e.g. isrequired="0"
        // still counts as required.
        if (attrIsRequired == null) {
            one.put("isRequired", "否");
        } else if ("false".equals(attrIsRequired.getValue())) {
            one.put("isRequired", "否");
        } else {
            one.put("isRequired", "是");
        }
        // XML nodes are set to not repeatable; unlike the JSON import, nothing here marks a node
        // as repeatable.
        one.put("isCanRepeat", "否");
        Attribute attrParamDesc = element.attribute("paramdesc");
        if (attrParamDesc == null) {
            one.put("paramDesc", "");
        } else {
            one.put("paramDesc", attrParamDesc.getValue());
        }
        // All attributes, including the descriptive ones read above, are joined as name=value
        // pairs separated by "::"; a blank value leaves just the name, e.g. oatype="int" x=""
        // gives "oatype=int::x".
        List<Attribute> attributes = element.attributes();
        if (CollectionUtils.isNotEmpty(attributes)) {
            for (Attribute attribute : attributes) {
                sb.append(attribute.getName());
                if (Strings.isNotBlank(attribute.getValue())) {
                    sb.append("=").append(attribute.getValue());
                }
                sb.append("::");
            }
            // The trailing "::" is trimmed; the attribute list is non-empty in this branch, so the
            // builder holds at least those two characters.
            sb.delete(sb.length() - 2, sb.length());
            one.put("attribute", sb.toString());
        } else {
            one.put("attribute", "");
        }

        //key：name:attribute/path value : _parentId
        String key = (String) one.get("name");
        // The key is the node name, plus ":" and the attribute string when there is one.
        if (Strings.isNotBlank((String) one.get("attribute"))) {
            key = key + ":" + one.get("attribute");
        }
        String parentId = one.get("_parentId") == null ? "" : one.get("_parentId").toString();
        // Net effect is that each key maps to the parent id of the last node seen with that key.
        if (!checkRepeat.containsKey(key) || !checkRepeat.get(key).equals(parentId)) {
            checkRepeat.put(key, parentId);
        }
        dataArray.add(one);
        // Children are recursed in document order; element text content is not recorded, only
        // structure and attributes.
        List<Element> childElement = element.elements();
        if (CollectionUtils.isNotEmpty(childElement)) {
            for (Element e : childElement) {
                putJsonData(dataArray, e, (Integer) one.get("id"));
            }
        }
    }

    /**
     * XML模板设置标准
     *
     * @param map
     * @param attrStandard
     * @return
     */
    private Map<String, Object> setStandardByType(Map<String, Object> map, Attribute attrStandard) {
        // Without a standard attribute the map gets no standard key; with one it gets "" unless
        // the value passes the check for the node's type.
        if (attrStandard == null) {
            return map;
        }
        String standard = attrStandard.getValue();
        map.put("standard", "");
        // string takes an integer 0 to 255 (e.g. "300" becomes ""), decimal an integer 0 to 9,
        // date a DateFormatEnum key; any other type keeps "".
        if ("string".equals(map.get("dataType"))) {
            if (this.isInteger(standard)) {
                // The regex accepts digit runs of any length, so a value such as "99999999999"
                // overflows Integer.parseInt and its NumberFormatException aborts the import.
                if (Integer.parseInt(standard) >= 0 && Integer.parseInt(standard) <= 255) {
                    map.put("standard", standard);
                }
            }
        } else if ("decimal".equals(map.get("dataType"))) {
            if (this.isInteger(standard)) {
                if (Integer.parseInt(standard) >= 0 && Integer.parseInt(standard) <= 9) {
                    map.put("standard", standard);
                }
            }
        } else if ("date".equals(map.get("dataType"))) {
            DateFormatEnum dfEnum = DateFormatEnum.getEnumByKey(standard);
            if (dfEnum != null) {
                map.put("standard", standard);
            }
        }
        return map;
    }

    /**
     * 判断是不是数字
     *
     * @param str
     * @return
     */
    private boolean isInteger(String str) {
        // Optional sign then one or more digits; "+12", "-3" and "007" match, "1.5" and "" do not.
        // The pattern is compiled on each call.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * Maps a node key to the parent id last seen with it; cleared before each XML import and each
     * saveParamConfig.
     */
    private Map<String, String> checkRepeat = new HashMap<String, String>();

    /**
     * Copies a fixed set of fields from each request node into a new flat node; other keys,
     * including "children", are not copied.
     */
    private void putJSONData(List<Map<String, Object>> dataArray, Map<String, Object> map) throws BusinessException {
        Map<String, Object> one = new HashMap<String, Object>();
        // Ids are kept as sent, with no new ids generated; _parentId is stored as a string.
        one.put("id", map.get("id"));
        if (map.get("_parentId") != null) {
            one.put("_parentId", map.get("_parentId").toString());
        }
        one.put("name", map.get("name"));
        one.put("dataType", map.get("dataType"));
        one.put("standard", map.get("standard"));
        one.put("isRequired", map.get("isRequired"));
        one.put("isCanRepeat", map.get("isCanRepeat"));
        one.put("paramDesc", map.get("paramDesc"));
        // The key is "name:attribute" when an attribute is present, replaced by the path when a
        // path is present, and "" when neither is.
        String key = "";
        if (map.get("attribute") != null) {
            one.put("attribute", map.get("attribute"));
            key = one.get("name") + ":" + one.get("attribute");
        }
        if (map.get("path") != null) {
            one.put("path", map.get("path"));
            key = (String) one.get("path");
        }
        String _parentId = one.get("_parentId") == null ? "" : one.get("_parentId").toString();
        if (!checkRepeat.containsKey(key) || !checkRepeat.get(key).equals(_parentId)) {
            checkRepeat.put(key, _parentId);
        }
        dataArray.add(one);
        // Children are appended after their parent, depth-first, turning the submitted tree into
        // the same pre-order list the imports produce.
        if (map.get("children") != null) {
            List<Map<String, Object>> childrenList = (List<Map<String, Object>>) map.get("children");
            for (Map<String, Object> children : childrenList) {
                putJSONData(dataArray, children);
            }
        }
    }

    /**
     * 展示接口参数集合（出参，需分页）
     *
     * @param fi  分页对象
     * @param map 过滤条件
     * @return FlipInfo
     * @throws BusinessException
     */
    public FlipInfo showOutParams(FlipInfo fi, Map<String, Object> map) throws BusinessException {
        // Unlike showInParams, a missing interfaceRegisterId is not tolerated and fails at
        // toString.
        Object interfaceRegisterId = map.get("interfaceRegisterId");
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId.toString()));
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        // A register without a semantic returns fi unchanged.
        if (semantic == null) {
            return fi;
        }
        String outparamConfig = semantic.getOutparamConfig();
        List<Map<String, Object>> list = null;
        if (MapUtils.isNotEmpty(semantic.getOutParamMap())) {
            list = (List<Map<String, Object>>) semantic.getOutParamMap().get("params");
        } else if (Strings.isNotBlank(outparamConfig)) {
            Map<String, Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
            list = (List<Map<String, Object>>) jsonObject.get("params");
        }
        if (CollectionUtils.isNotEmpty(list)) {
            com.rentedex.ctp.util.DBAgent.memoryPaging(list, fi);
        }
        return fi;
    }

    public Map<String, Object> showException(Map<String, Object> map) throws BusinessException {
        return null;
    }

    public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    /**
     * 保存模板接口语义内容定义
     *
     * @param semantic
     */
    public void saveSemanticDefForComp(CipInterfaceSemantic semantic, Boolean isBuiltIn) {
        // For a certificate-needing semantic, the certificate registers and CIPConfigs attached to
        // it (as getSemanticDefById does) are saved before the semantic itself.
        if (semantic.getIsNeedcertificate()) {
            Map<Long, CipInterfaceRegister> interfaceRegisterMap = semantic.getCertificateInterfaceRegisterMap();
            if (MapUtils.isNotEmpty(interfaceRegisterMap)) {
                interfaceRegisterManager.saveInterfaceRegisterListForComp(new ArrayList<>(interfaceRegisterMap.values()), isBuiltIn);
            }
            Map<Long, CIPConfig> cipConfigMap = semantic.getCertificateCipConfigMap();
            if (MapUtils.isNotEmpty(cipConfigMap)) {
                for (Map.Entry<Long, CIPConfig> entry : cipConfigMap.entrySet()) {
                    // Each certificate config's update date is set to now before it is saved.
                    entry.getValue().setUpdateDate(new Date());
                    com.rentedex.ctp.util.DBAgent.saveOrUpdate(entry.getValue());
                }
            }
        }
        com.rentedex.ctp.util.DBAgent.saveOrUpdate(semantic);
    }

    /**
     * 保存接口语义内容定义
     *
     * @param map
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public String saveSemanticDef(Map<String, Object> map)
            throws BusinessException {
        // A fresh entity is filled from the request; missing contentType, protocol, actionType and
        // contentCharset default to 1, a missing or blank categoryType to 1, and acceptType to "1"
        // in extAttr3. The map must hold id and cipInterfaceRegisterId, blank id allowed, or
        // toString fails.
        CipInterfaceSemantic cipInterfaceSemantic = new CipInterfaceSemantic();
        //此id代表CipInterfaceSemantic的id
        String id = map.get("id").toString();

        //内容类型
        cipInterfaceSemantic.setContentType(Integer.parseInt(map.get("contentType") == null ? "1" : map.get("contentType").toString()));
        //分类
        cipInterfaceSemantic.setCategoryType(Integer.parseInt(map.get("categoryType") != null && !Strings.isBlank(map.get("categoryType").toString()) ? map.get("categoryType").toString() : "1"));
        //协议
        cipInterfaceSemantic.setProtocol(Integer.parseInt(map.get("protocol") == null ? "1" : map.get("protocol").toString()));
        //方法名称
        cipInterfaceSemantic.setMethodName((String) map.get("methodName"));
        //函数名称
        cipInterfaceSemantic.setFunctionName((String) map.get("functionName"));
        //接口地址
        cipInterfaceSemantic.setAddress((String) map.get("address"));
        //是否需要证书
        String s = map.get("isNeedcertificate") == null ? "0" : map.get("isNeedcertificate").toString();
        // The certificate flag is set only for "1", and only then is the certificate text copied.
        if ("1".equals(s)) {
            cipInterfaceSemantic.setIsNeedcertificate(true);
            cipInterfaceSemantic.setCertificate((String) map.get("certificate"));
        } else {
            cipInterfaceSemantic.setIsNeedcertificate(false);
        }
        //请求方式
        cipInterfaceSemantic.setActionType(Integer.parseInt(map.get("actionType") == null ? "1" : map.get("actionType").toString()));
        //字符集
        cipInterfaceSemantic.setContentCharset(Integer.parseInt(map.get("contentCharset") == null ? "1" : map.get("contentCharset").toString()));
        //对方接收的内容类型
        cipInterfaceSemantic.setExtAttr3(map.get("acceptType") == null ? "1" : map.get("acceptType").toString());
        //语义所属接口注册ID
        String interfaceRegisterId = map.get("cipInterfaceRegisterId").toString();
        // The register's cached semantic supplies parameter state; the register must exist in the
        // cache or getSemantic fails.
        CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId));
        if (registerCache == null) {
            registerCache = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId));
        }
        CipInterfaceSemantic semanticCache = registerCache.getSemantic();
        // With a cached semantic, param configs are rebuilt from its in-memory params and the
        // exception config and extAttr2 (set by setWSOperationInfo) are taken from it, ignoring
        // request values; only without one do the request's config strings apply.
        if (semanticCache != null) {
            cipInterfaceSemantic.setInparamConfig(semanticCache.saveInparamConfig());
            cipInterfaceSemantic.setOutparamConfig(semanticCache.saveOutparamConfig());
            cipInterfaceSemantic.setExceptionConfig(semanticCache.getExceptionConfig());
            cipInterfaceSemantic.setExtAttr2(semanticCache.getExtAttr2());
        } else {
            cipInterfaceSemantic.setInparamConfig((String) map.get("inparamConfig"));
            cipInterfaceSemantic.setOutparamConfig((String) map.get("outparamConfig"));
            cipInterfaceSemantic.setExceptionConfig((String) map.get("exceptionConfig"));
        }
        cipInterfaceSemantic.setCertificateToken((String) map.get("certificateToken"));
        cipInterfaceSemantic.setExtAttr1((String) map.get("tokenTime"));
        //jco系统信息
        cipInterfaceSemantic.setJcoSysinfo((String) map.get("jcoSysinfo"));
        //更新时间
        cipInterfaceSemantic.setUpdateTime(new Date());
        // A non-blank id marks an update of that existing semantic row.
        if (Strings.isNotBlank(id)) {
            cipInterfaceSemantic.setId(Long.parseLong(id));
        }
        //为FTP接口保存附加信息
        if (InterfaceAccessProtocolEnum.FTP.getValue().equals(cipInterfaceSemantic.getProtocol().toString())) {
            // FTP connection fields are stored as JSON in extAttr4, anonymous being true only when
            // radio3 is "1"; categoryType is then set to null, so the category checks in
            // checkSemanticData do not apply to FTP.
            Map<String, Object> ftpMap = new HashMap<String, Object>();
            ftpMap.put("ftpIP", map.get("ftpIP"));
            ftpMap.put("ftpPort", map.get("ftpPort"));
            ftpMap.put("ftpAddress", map.get("ftpAddress"));
            ftpMap.put("anonymous", map.containsKey("radio3") && "1".equals(map.get("radio3")));
            ftpMap.put("ftpUserName", map.get("ftpUserName"));
            ftpMap.put("ftpPwd", map.get("ftpPwd"));
            ftpMap.put("ftpWorkMode", map.get("ftpWorkMode"));
            cipInterfaceSemantic.setExtAttr4(JSONUtil.toJSONString(ftpMap));
            cipInterfaceSemantic.setCategoryType(null);
        }
        //校验语义内容数据
        checkSemanticData(cipInterfaceSemantic, Long.parseLong(interfaceRegisterId));

        // checkSemanticData above runs before any write and may rewrite exceptionConfig. For an
        // update, the stored createTime is kept (now if it was null), the new values are copied
        // onto the loaded bean and saved, and the register cache is rebuilt from that state.
        if (Strings.isNotBlank(id)) {
            //如果不为空说明是存在的，那么将已经存在的赋值给即将修改的
            CipInterfaceSemantic bean = (CipInterfaceSemantic) DBAgent.get(CipInterfaceSemantic.class, Long.parseLong(id));
            try {
                if (bean.getCreateTime() == null) {
                    bean.setCreateTime(new Date());
                }
                //保证在修改时，没有改变创建时间
                cipInterfaceSemantic.setCreateTime(bean.getCreateTime());
                // BeanUtils.copyProperties takes the destination first, so the loaded entity
                // receives the new entity's properties.
                BeanUtils.copyProperties(bean, cipInterfaceSemantic);
                cipParamDao.updateCipInterfaceSemantic(bean);
                interfaceRegisterManager.initInterfaceRegisterCache(Long.parseLong(interfaceRegisterId));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new BusinessException(e.getMessage());
            }
        } else {
            //如果为空说明是个新增，直接保存到数据库中
            cipInterfaceSemantic.setIdIfNew();
            // New semantics get an id and a create time here; this branch saves through the DAO
            // without rebuilding the register cache.
            cipInterfaceSemantic.setCreateTime(new Date());
            cipParamDao.saveCipInterfaceSemantic(cipInterfaceSemantic);
        }
        // Returns the semantic id as a string, either the one sent or the one just assigned.
        return cipInterfaceSemantic.getId().toString();
    }

    /**
     * 校验接口语义内容定义数据
     *
     * @param cipInterfaceSemantic
     * @param cipInterfaceRegisterId
     */
    private void checkSemanticData(CipInterfaceSemantic cipInterfaceSemantic, long cipInterfaceRegisterId) throws BusinessException {
        //校验Content-type为json或xml时传入参数只能有一个
        if (cipInterfaceSemantic.getContentType() != null && !InterfaceAccessProtocolEnum.Webservice.getValue().equals(cipInterfaceSemantic.getProtocol().toString()) && !InterfaceAccessProtocolEnum.JCO.getValue().equals(cipInterfaceSemantic.getProtocol().toString())) {
            // For protocols other than Webservice and JCO, a JSON or XML content type allows at
            // most one input parameter; the count comes from the params of the new entity built in
            // saveSemanticDef. protocol must be non-null for these checks.
            if (ActionTypeEnum.json.getValue().equals(cipInterfaceSemantic.getContentType().toString()) || ActionTypeEnum.xml.getValue().equals(cipInterfaceSemantic.getContentType().toString())) {
                List<CipParamField> list = cipInterfaceSemantic.getParamFieldList(EnumUtils.ParamDirectionEnum.in.name());
                if (list != null && list.size() > 1) {
                    throw new BusinessException("Content-type:" + ActionTypeEnum.getEnumByKey(cipInterfaceSemantic.getContentType().toString()).getText() + "类型下只能设置一个传入参数！");
                }
            }
        }
        //校验JCO类型下，分类不能设置认证接口
        if (cipInterfaceSemantic.getCategoryType() != null && InterfaceAccessProtocolEnum.JCO.getValue().equals(cipInterfaceSemantic.getProtocol().toString())) {
            // A JCO semantic cannot be given the certification category.
            if (InterfaceApplicationTypeEnum.certification.getValue().equals(cipInterfaceSemantic.getCategoryType().toString())) {
                throw new BusinessException("cip.interface.semantic.certificate.noallow");
            }
        }
        //校验认证规则
        if (cipInterfaceSemantic.getIsNeedcertificate()) {
            // The certificate is a JSON list of entries with id and name; a repeated interface id
            // throws. If a referenced interface itself needs a certificate that lists the register
            // owning this semantic, msg2 is thrown; e.g. A listing B while B lists A is rejected.
            List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(cipInterfaceSemantic.getCertificate());
            List<Long> interfaceIdList = new ArrayList<Long>();
            for (Map<String, Object> map : list) {
                Long interfaceId = Long.parseLong(map.get("id").toString());
                if (interfaceIdList.contains(interfaceId)) {
                    throw new BusinessException("cip.third.semanic.auth.msg1", new Object[]{map.get("name")});
                }
                interfaceIdList.add(interfaceId);
                CipInterfaceSemantic semantic = getSemanticDefByInterfaceId(interfaceId);
                if (semantic != null && semantic.getIsNeedcertificate()) {
                    List<Map<String, Object>> newList = (List<Map<String, Object>>) JSONUtil.parseJSONString(semantic.getCertificate());
                    List<Long> idList = new ArrayList<Long>();
                    for (Map<String, Object> newMap : newList) {
                        idList.add(Long.parseLong(newMap.get("id").toString()));
                    }
                    CipInterfaceRegister interfaceRegister = interfaceRegisterManager.findInterfaceRegisterBySemanticId(cipInterfaceSemantic.getId());
                    if (interfaceRegister != null) {
                        if (idList.contains(interfaceRegister.getId())) {
                            throw new BusinessException("cip.third.semanic.auth.msg2", new Object[]{map.get("name")});
                        }
                    }
                }
            }
        }
        //校验重试机制成功标识和异常提示信息，
        if (Strings.isNotBlank(cipInterfaceSemantic.getExceptionConfig())) {
            // Success sign and prompt info are resolved by checkExceptionConfig into null, a plain
            // name or "name#path", and the bean is re-serialized, so the stored exception config
            // can differ from what was submitted.
            ExceptionConfigBean configBean = (ExceptionConfigBean) JSONUtil.parseJSONString(cipInterfaceSemantic.getExceptionConfig(), ExceptionConfigBean.class);
            configBean.setSuccSign(checkExceptionConfig(cipInterfaceSemantic, configBean.getSuccSign(), configBean.getSuccReferenceId()));
            configBean.setPromptInfo(checkExceptionConfig(cipInterfaceSemantic, configBean.getPromptInfo(), configBean.getPromptReferenceId()));
            cipInterfaceSemantic.setExceptionConfig(JSONUtil.toJSONString(configBean));
        }
        // For a certification semantic, the part of certificateToken before the first "#" must
        // name an output parameter; e.g. "token#data.token" checks for an output param named
        // "token".
        if (cipInterfaceSemantic.getCategoryType() != null && InterfaceApplicationTypeEnum.certification.getValue().equals(cipInterfaceSemantic.getCategoryType().toString())) {
            String certificateToken = cipInterfaceSemantic.getCertificateToken();
            CipParamField paramField = cipInterfaceSemantic.getParamByName(certificateToken.split("#")[0], EnumUtils.ParamDirectionEnum.out.name());
            if (paramField == null) {
                throw new BusinessException("cip.interface.semantic.certificate.noexists");
            }
            //删除缓存中的数据，重新获取
            if (cipInterfaceManager.getInterfaceTokenCache().contains(String.valueOf(cipInterfaceRegisterId))) {
                // When the token cache holds this register's id, that entry is removed and the
                // removed value is used as the key to remove from the token-time cache.
                cipInterfaceManager.getInterfaceTokenTimeCache().remove(cipInterfaceManager.getInterfaceTokenCache().remove(String.valueOf(cipInterfaceRegisterId)));
            }
        }
    }

    private String checkExceptionConfig(CipInterfaceSemantic cipInterfaceSemantic, String sign, String referenceId) throws BusinessException {
        // A blank sign, or one equal to the localized default success text, returns null so no
        // output-parameter reference is stored.
        if (Strings.isBlank(sign) || sign.equals(ResourceUtil.getString("cip.third.excepion.rsuccv"))) {
            return null;
        }
        // A plain name must be an output param of a simple type; JSON, JcoStructure, JcoTable and
        // XML params need a node path and are rejected.
        if (sign.indexOf("#") == -1) {
            CipParamField cipParamField = cipInterfaceSemantic.getParamByName(sign, EnumUtils.ParamDirectionEnum.out.name());
            if (cipParamField == null) {
                throw new BusinessException("cip.interface.semantic.exception.checkmsg1", new Object[]{sign});
            }
            //入库前判断，如果是复杂类型，必须有具体的路径指向到简单类型
            if (ParamDataType.JSON.getValue().equals(cipParamField.getDataType())
                    || ParamDataType.JcoStructure.getValue().equals(cipParamField.getDataType())
                    || ParamDataType.JcoTable.getValue().equals(cipParamField.getDataType())
                    || ParamDataType.XML.getValue().equals(cipParamField.getDataType())) {
                throw new BusinessException("cip.interface.semantic.exception.checkmsg2", new Object[]{cipParamField.getName(), cipParamField.getDataType()});
            }
            return sign;
        } else {
            // In "name#..." form, referenceId must also contain "#", its part after the first "#"
            // being the node id; e.g. sign "resp#x" with referenceId "p1#7", where resp is JSON
            // and node 7 has path JSON.data.code, returns "resp#JSON.data.code". A referenceId
            // without "#" fails at referenceIds[1].
            String[] signs = sign.split("#", 2);
            String[] referenceIds = referenceId.split("#", 2);
            CipParamField cipParamField = cipInterfaceSemantic.getParamByName(signs[0], EnumUtils.ParamDirectionEnum.out.name());
            if (cipParamField == null) {
                throw new BusinessException("cip.interface.semantic.exception.checkmsg1", new Object[]{sign});
            }
            if (ParamDataType.JSON.getValue().equals(cipParamField.getDataType())) {
                Map<String, JsonNodeField> nodeFieldMap = cipParamField.findJsonNodeFieldMap();
                if (nodeFieldMap.containsKey(referenceIds[1])) {
                    String path = nodeFieldMap.get(referenceIds[1]).getPath();
                    return signs[0] + "#" + path;
                } else {
                    throw new BusinessException("cip.interface.semantic.exception.checkmsg1", new Object[]{sign});
                }
            } else if (ParamDataType.JcoStructure.getValue().equals(cipParamField.getDataType()) || ParamDataType.JcoTable.getValue().equals(cipParamField.getDataType())) {
                // JCO nodes resolve to the node name, and XML nodes to the path built by
                // InterfaceUtils.getXmlNodePath from the node map.
                Map<String, JcoNodeField> nodeFieldMap = cipParamField.findJcoNodeFieldMap();
                if (nodeFieldMap.containsKey(referenceIds[1])) {
                    return signs[0] + "#" + nodeFieldMap.get(referenceIds[1]).getName();
                } else {
                    throw new BusinessException("cip.interface.semantic.exception.checkmsg1", new Object[]{sign});
                }
            } else if (ParamDataType.XML.getValue().equals(cipParamField.getDataType())) {
                Map<String, XmlNodeField> nodeFieldMap = cipParamField.findXmlNodeFieldMap();
                if (nodeFieldMap.containsKey(referenceIds[1])) {
                    return signs[0] + "#" + InterfaceUtils.getXmlNodePath(nodeFieldMap.get(referenceIds[1]), nodeFieldMap);
                } else {
                    throw new BusinessException("cip.interface.semantic.exception.checkmsg1", new Object[]{sign});
                }
            } else {
                // Output param types not handled above, such as JSONArray, end here with a message
                // asking the user to choose the return parameter again.
                throw new BusinessException("返回参数" + cipParamField.getName() + "有变更，异常与错误设置中请重新指定返回参数!");
            }
        }
    }


    /**
     * 根据ID返回语义定义内容
     *
     * @param id
     * @return
     */
    @AjaxAccess
    public CipInterfaceSemanticVo getSemanticDefByInterfaceRegisterId(Long id) throws BusinessException {
        // Reads the semantic VO from the DAO rather than from the cached semantic; returns null
        // when the register is not cached or has no semanticId.
        CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(id);
        if (registerCache == null || registerCache.getSemanticId() == null) {
            return null;
        }
        CipInterfaceSemanticVo cfsvo = cipParamDao.findCipInterfaceSemanticById(registerCache.getSemanticId());
        // Certificate entries get the current name of the interface found through
        // certificateCipConfigId; entries with no matching register keep their stored name.
        if (cfsvo.getIsNeedcertificate() == 1) {
            List<Map<String, String>> list = (List<Map<String, String>>) JSONUtil.parseJSONString(cfsvo.getCertificate());
            for (Map<String, String> map : list) {
                CipInterfaceRegisterVo registerVo = interfaceRegisterManager.getCipInterfaceRegisterByCipConfigId(Long.valueOf(map.get("certificateCipConfigId")));
                if (registerVo == null) {
                    continue;
                }
                map.put("name", registerVo.getInterface_name());
            }
            cfsvo.setCertificate(JSONUtil.toJSONString(list));
        }
        return cfsvo;
    }

    /**
     * 根据接口注册ID获取接口语义定义
     *
     * @param id
     * @return
     */
    public CipInterfaceSemantic getSemanticDefByInterfaceId(Long id) throws BusinessException {
        // Returns the persisted entity for the register's semanticId, so unsaved edits in the
        // cached semantic are not reflected; checkSemanticData relies on this for the referenced
        // interfaces.
        CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(id);
        if (registerCache == null || registerCache.getSemanticId() == null) {
            return null;
        }
        return (CipInterfaceSemantic) DBAgent.get(CipInterfaceSemantic.class, registerCache.getSemanticId());
    }

    /**
     * 校验接口是否存语义定义
     *
     * @param interfaceRegisterIds
     * @throws BusinessException
     */
    @AjaxAccess
    public void checkExistSemanticDefByIds(List<String> interfaceRegisterIds) throws BusinessException {
        // Names of all registers without a semantic are collected and reported in one exception,
        // comma-separated; e.g. registers A and C missing gives "A,C". Ids must be numeric.
        StringBuilder sb = new StringBuilder();
        for (String id : interfaceRegisterIds) {
            CipInterfaceRegister register = interfaceRegisterManager.findInterfaceRegisterById(Long.parseLong(id));
            if (register.getSemantic() == null) {
                sb.append(register.getInterface_name() + ",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            throw new BusinessException("cip.component.nosemantic", new Object[]{sb.toString()});
        }
    }

    /**
     * 根据ID返回语义定义内容
     *
     * @param id 语义id
     * @return
     */
    public CipInterfaceSemantic getSemanticDefById(Long id) throws BusinessException {
        // For a certificate-needing semantic, the referenced registers are attached keyed by
        // register id and the CIPConfigs keyed by config id; configs not found are skipped, and
        // saveSemanticDefForComp later saves both maps.
        CipInterfaceSemantic semantic = (CipInterfaceSemantic) DBAgent.get(CipInterfaceSemantic.class, id);
        if (semantic != null) {
            if (semantic.getIsNeedcertificate()) {
                String certificate = semantic.getCertificate();
                List<Map<String, String>> certificateList = (List<Map<String, String>>) JSONUtil.parseJSONString(certificate);
                Map<Long, CipInterfaceRegister> certificateInterfaceRegisters = new HashMap<Long, CipInterfaceRegister>();
                Map<Long, CIPConfig> certificateCipConfigs = new HashMap<Long, CIPConfig>();
                for (Map<String, String> map : certificateList) {
                    Long interfaceRegisterId = Long.parseLong(map.get("id"));
                    CipInterfaceRegister cipInterfaceRegister = interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
                    CIPConfig cipConfig = cipConfigDao.findCIPConfigById(NumberUtils.toLong(map.get("certificateCipConfigId")));
                    certificateInterfaceRegisters.put(cipInterfaceRegister.getId(), cipInterfaceRegister);
                    if (cipConfig != null) {
                        certificateCipConfigs.put(cipConfig.getId(), cipConfig);
                    }
                }
                semantic.setCertificateInterfaceRegisterMap(certificateInterfaceRegisters);
                semantic.setCertificateCipConfigMap(certificateCipConfigs);
            }
        }
        return semantic;
    }

    /**
     * 接口列表
     *
     * @param fi  分页对象
     * @param map 过滤条件
     * @return FlipInfo
     * @throws BusinessException
     */
    public FlipInfo showInterface(FlipInfo fi, Map<String, Object> map) throws BusinessException {
        // Query and paging are done entirely in the DAO.
        fi = cipParamDao.showInterface(fi, map);
        return fi;
    }

    /**
     * 根据接口id列表查询接口信息
     *
     * @param ids
     * @return CipInterfaceVo
     */
    public List<CipInterfaceVo> showInterfaceInfo(String ids) throws BusinessException {
        // Ids arrive comma-separated; blank input returns null, otherwise a new FlipInfo is passed
        // and only the returned list is used.
        if (Strings.isNotBlank(ids)) {
            String[] strs = ids.split(",");
            FlipInfo fi = new FlipInfo();
            List<CipInterfaceVo> list = cipParamDao.showInterfaceInfo(fi, strs);
            return list;
        } else {
            return null;
        }
    }

    /**
     * 获取入参或出参列表
     *
     * @param flipInfo 分页
     * @param query    查询条件
     * @return
     */
    public FlipInfo getParamsList(FlipInfo flipInfo,
                                  Map<String, String> query) throws BusinessException {
        // An empty or null query returns flipInfo unchanged; the result is attached only when
        // flipInfo is non-null.
        if (MapUtils.isEmpty(query)) {
            return flipInfo;
        }
        List<CipParamField> result = cipParamDao.queryByCondition(flipInfo, query);
        if (flipInfo != null)
            flipInfo.setData(result);
        return flipInfo;
    }

    /**
	 * 保存注册接口对应
	 * @param interfaceRegisterId 接口注册id
	 * @param instanceCode 实例编码
	 * @return
	 */
	@Override
    public Long saveInterfaceMatch(Long interfaceRegisterId, String instanceCode,
                                   String cipPonfigId, Map<String, Object> configMap)
    		throws BusinessException {
        // configMap must hold a "paramAssign" list; each entry whose paramId names an input param
        // is checked for password-typed values before the map is stored.
        CIPConfig cipConfig = new CIPConfig();
        CipInterfaceRegister cipInterfaceRegister = this.interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
        CipInterfaceSemantic semantic = cipInterfaceRegister.getSemantic();
        //判断入参中如果有密码类型参数需求对数据进行加密
        for (Map<String, Object> paramAssignMap : (List<Map<String,Object>>)configMap.get("paramAssign")) {
            String paramId = (String) paramAssignMap.get("paramId");
            CipParamField cipParamField = semantic.getParamById(paramId, EnumUtils.ParamDirectionEnum.in.name());
            if(cipParamField!=null){
                // For XML, JSON, JSONArray and JCO params, map collects node id to data type for
                // every node and simple turns false; a password param records only its own id, and
                // other types leave map empty.
                boolean simple = true;
                Map<String ,String> map = new HashMap<String, String>();
                //对于XML类型参数  找出所有密码属性的节点
                if(ParamDataType.XML.getValue().equals(cipParamField.getDataType())){
                    simple = false;
                    Map<String, XmlNodeField> nodeFieldMap = cipParamField.findXmlNodeFieldMap();
                    if(nodeFieldMap!=null){
                        for(Map.Entry<String, XmlNodeField> entry: nodeFieldMap.entrySet()){
                            XmlNodeField nodeField = entry.getValue();
                            String dataType = nodeField.getDataType();
                            map.put(nodeField.getId(), dataType);
                        }
                        simple=false;
                    }

                }else if(ParamDataType.JSON.getValue().equals(cipParamField.getDataType())
                        || ParamDataType.JSONArray.getValue().equals(cipParamField.getDataType())){
                    simple=false;
                    Map<String, JsonNodeField> nodeFieldMap = cipParamField.findJsonNodeFieldMap();
                    if(nodeFieldMap!=null){
                        for(Map.Entry<String, JsonNodeField> entry: nodeFieldMap.entrySet()){
                            JsonNodeField nodeField = entry.getValue();
                            String dataType = nodeField.getDataType();
                            map.put(nodeField.getId(), dataType);
                        }
                        simple=false;
                    }

                }else if(ParamDataType.JcoTable.getValue().equals(cipParamField.getDataType()) || ParamDataType.JcoStructure.getValue().equals(cipParamField.getDataType())){
                    simple=false;
                    Map<String, JcoNodeField> nodeFieldMap = cipParamField.findJcoNodeFieldMap();
                    if(nodeFieldMap!=null){
                        for(Map.Entry<String, JcoNodeField> entry:nodeFieldMap.entrySet()){
                            JcoNodeField nodeField = entry.getValue();
                            String dataType = nodeField.getDataType();
                            nodeField.getName();
                            map.put(nodeField.getId(),dataType);
                        }
                        simple=false;
                    }
                }else if(ParamDataType.password.getValue().equals(cipParamField.getDataType())){
                    map.put(cipParamField.getId(), cipParamField.getDataType());
                    simple=true;
                }
                // Simple case: only when the param's recorded type is "password" is paramDisplay
                // encoded with TextEncoder and written into both paramValue and paramDisplay.
                if(simple){
                    String paramId1 = (String) paramAssignMap.get("paramId");
                    String pwd = map.get(paramId1);
                    if(null!=pwd&&"password".equals(pwd)){
                        String paramValueE = (String) paramAssignMap.get("paramDisplay");
                        paramAssignMap.put("paramValue", TextEncoder.encode(paramValueE));
                        paramAssignMap.put("paramDisplay", TextEncoder.encode(paramValueE));
                    }
                }else{
                    // Complex case: paramValue is a JSON list string of entries with nodeId,
                    // display and value; null, "" and "[]" skip just this assignment. Password
                    // nodes get display encoded into display and value, and paramValue becomes the
                    // parsed list, serialized again with configMap below.
                    Object object = paramAssignMap.get("paramValue");
                    if(object == null){
                        continue;
                    }
                    String paramValue = object.toString();
                    if("".equals(paramValue)||"[]".equals(paramValue)){
                        continue;
                    }
                    List<Map<String,Object>> parseJsonToListMap = (List<Map<String,Object>>)JSONUtil.parseJSONString(paramValue);
                    for(Map<String,Object> jsonMap:parseJsonToListMap){
                        String nodeId = (String) jsonMap.get("nodeId");
                        String passW = map.get(nodeId);
                        if("password".equals(passW)){
                            passW = TextEncoder.encode((String)jsonMap.get("display"));
                            jsonMap.put("display", passW);
                            jsonMap.put("value", passW);
                        }
                    }
                    paramAssignMap.put("paramValue",parseJsonToListMap );
                }
            }
        }

        // An existing config is loaded when its id is given, otherwise a new one is created with
        // type interface_set_param_type; the whole configMap goes to value0, and param0 holds the
        // register id when instanceCode resolves, else the raw code.
        if (Strings.isNotBlank(cipPonfigId)) {
            cipConfig = cipConfigDao.findCIPConfigById(NumberUtils.toLong(cipPonfigId));
        } else {
            cipConfig.setIdIfNew();
            cipConfig.setType("interface_set_param_type");
            cipConfig.setCreateDate(new Date());
        }
        cipConfig.setObjectId(interfaceRegisterId);
        cipConfig.setUpdateDate(new Date());
        cipConfig.setValue0(JSONUtil.toJSONString(configMap));
        RegisterPO registerPO = registerManager.getRegisterIdByCode(instanceCode);
        cipConfig.setParam0(registerPO == null ? instanceCode : registerPO.getId().toString());
        cipConfigDao.saveOrUpdate(cipConfig);
        return cipConfig.getId();
	}

    public void setCipConfigDao(CIPConfigDao cipConfigDao) {
        this.cipConfigDao = cipConfigDao;
    }

    /**
     * 保存异常与错误设置内容
     * @param interfaceRegisterId
     * @param exceptionConfig
     * @return
     */
    public String saveException(Long interfaceRegisterId, String exceptionConfig) throws BusinessException {
        // Only the cached semantic changes; any failure, including a missing register or semantic,
        // is logged and reported as "fail" instead of being thrown.
        try {
            CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
            CipInterfaceSemantic semantic = registerCache.getSemantic();
            semantic.setExceptionConfig(exceptionConfig);
            return "success";
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "fail";
        }
    }

    /**
     * 获取异常与错误设置内容
     *
     * @param interfaceRegisterId
     * @return
     */
    public Map<String, Object> getException(Long interfaceRegisterId) throws BusinessException, IllegalAccessException {
    	// The register must be in the cache or getSemantic fails.
    	CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = registerCache.getSemantic();
        Map<String, Object> myJson = null;
        // Returns null when there is no semantic or the exception config is blank.
        if (semantic != null) {
        	if(Strings.isNotBlank(semantic.getExceptionConfig())) {
        		myJson = (Map<String, Object>) JSONUtil.parseJSONString(semantic.getExceptionConfig());
        		// The config is parsed twice: as the raw map that is returned, and as
        		// CipExceptionVo to inspect its fields.
        		CipExceptionVo cipExceptionVo = (CipExceptionVo) JSONUtil.parseJSONString(semantic.getExceptionConfig(), CipExceptionVo.class);
        		// Custom messages are rebuilt only when at least one declared field of the VO is
        		// null.
        		if(checkObjFieldIsNull(cipExceptionVo)) {
        			ArrayList<CipExceptionListVo> groups = cipExceptionVo.getErrorMess();
        			// 存放数据容器中的自定义错误信息
        			ArrayList<CipExceptionListVo> list = new ArrayList<CipExceptionListVo>();
        			int flag = 0; // 自定义错误抛出异常标识
        			String referenceId = ""; // 参数id
        			String paramName = ""; // 参数提示
        			if (cipExceptionVo.getErrorMess() != null) {
        				// Entries with isTrans "1" are copied keeping only paramValue and trans;
        				// referenceId and paramName come from the last such entry, e.g. with two
        				// custom entries the prompt fields are those of the second.
        				for (CipExceptionListVo c : groups) {
        					if ("1".equals(c.getIsTrans())) {
        						flag = 1;
        						referenceId = c.getReferenceId();
        						paramName = c.getParamName();
        						// 在此只存放自定义错误信息，不存放预制错误信息
        						CipExceptionListVo cv = new CipExceptionListVo();
        						cv.setParamValue(c.getParamValue());
        						cv.setTrans(c.getTrans());
        						list.add(cv);
        					}

        				}
        			}
        			// When a custom entry exists, errorMess in the returned map is replaced by the
        			// custom-only list, isTrans set to 1 and the prompt fields taken from the last
        			// custom entry.
        			if(flag == 1) {
        				myJson.put("errorMess", list);
        				myJson.put("isTrans", 1);
        				myJson.put("promptReferenceId", referenceId);
        				myJson.put("promptInfo", paramName);
        			}
        		}
        		 
        		// isHistory "1" is added whenever an exception config exists, whether or not
        		// custom messages were found.
        		myJson.put("isHistory", "1");   		
        	}
        	
        }
        return myJson;
    }
    /**
     * 改变接口注册中的接口访问协议时，清空语义定义中参数集合
     */
    @AjaxAccess
    public void changeInterfaceAccessProtocol(Long interfaceRegisterId) {
        // Clears both config strings, both in-memory param maps and the exception config of the
        // cached semantic; the maps must be non-null, and nothing is persisted here.
        CipInterfaceRegister registerCache = interfaceRegisterManager.getInterfaceRegisterCache(interfaceRegisterId);
        CipInterfaceSemantic semantic = registerCache.getSemantic();
        if(semantic != null) {
            semantic.setInparamConfig(null);
            semantic.getInParamMap().clear();
            semantic.setOutparamConfig(null);
            semantic.getOutParamMap().clear();
            semantic.setExceptionConfig(null);
        }
    }
	/**
	 * 更新注册接口对应
	 * 
	 * @param configId
	 * @param list
	 * @return
	 */
	@Override
	@AjaxAccess
	public Long updateInterfaceMatch(String configId, List<Map<String, Object>> list) throws BusinessException {
		// value0 is replaced by the bare list; for configs of type interface_set_param_type,
		// updateInterfaceParamSet rewraps such a list under "paramAssign" at the next start. The
		// config must exist.
		CIPConfig cipConfig = cipConfigDao.findCIPConfigById(NumberUtils.toLong(configId));
		cipConfig.setValue0(JSONUtil.toJSONString(list));
		cipConfigDao.updateCIPConfig(cipConfig);
		return cipConfig.getId();
	}

	/**
	 * 获取注册接口对应
	 * 
	 * @param configId
	 * @return
	 */
	@Override
	@AjaxAccess
	public Object getParamsList(String configId) throws BusinessException {
		// Returns the parsed value0, a map or a list, or null when the config is missing or value0
		// is blank.
		CIPConfig config = cipConfigDao.findCIPConfigById(NumberUtils.toLong(configId));
		Object json = null;
		if (config != null && Strings.isNotBlank(config.getValue0())) {
			json = JSONUtil.parseJSONString(config.getValue0());
		}
		return json;
	}
    /**
     * 根据条件查询接口列表
     */
    @Override
    public List<CipInterfaceSemantic> findCipInterfaceSemanticByConditions(Map<String, Object> map) throws BusinessException {
        // An empty condition map returns null without querying.
        if (!map.isEmpty()) {
            List<CipInterfaceSemantic> list = cipParamDao.queryByCondition(map);
            return list;
        }
        return null;
    }

    /**
     * @param registerManager the registerManager to set
     */
    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

	/**
	 * 判断当前对象是否有属性值为空
	 * @param  obj
	 * @return
	 * @throws IllegalAccessException
	 */
	public boolean checkObjFieldIsNull(Object obj) throws IllegalAccessException {

	    // Checks only fields declared on the object's own class, not inherited ones, and returns
	    // at the first null; e.g. fields a="x" and b=null give true. setAccessible lets private
	    // fields be read.
	    boolean flag = false;
	    //获得对象的所有属性
	    Field[] fields = obj.getClass().getDeclaredFields();
	    for(Field f : fields) {
	        //允许修改反射属性
	        f.setAccessible(true);
	        if (f.get(obj)== null) {
	            flag = true;
	            return flag;
	        }	        
	    }
	     
	    return flag;
	}

    /**
     * 判断接口是否存在出参
     * @param interfaceRegisterId 接口注册ID
     * @return
     * @throws BusinessException
     */
    @Override
    public String checkIsExistOutParm(String interfaceRegisterId) throws BusinessException {
        // "1" when the resolved output param list is non-empty, "0" when it is empty or the
        // register has no semantic.
        CipInterfaceRegister cacheVo = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId.toString()));
        CipInterfaceSemantic semantic = cacheVo.getSemantic();
        if (semantic == null) {
            return "0";
        }
        String outparamConfig = semantic.getOutparamConfig();
        List<Map<String, Object>> list = null;
        if (MapUtils.isNotEmpty(semantic.getOutParamMap())) {
            list = (List<Map<String, Object>>) semantic.getOutParamMap().get("params");
        } else if (Strings.isNotBlank(outparamConfig)) {
            Map<String, Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(outparamConfig);
            list = (List<Map<String, Object>>) jsonObject.get("params");
        }
        if (CollectionUtils.isNotEmpty(list)) {
            return "1";
        }
        return "0";
    }

    /**
     * 保存注册接口对应(测试)
     * @param interfaceRegisterId 接口注册id
     * @param instanceCode 实例编码
     * @param cipPonfigId 配置id
     * @param list 接口入参集合
     * @return
     */
    @Override
    @AjaxAccess
    public Long saveInterfaceMatchForTest(Long interfaceRegisterId, String instanceCode, String cipPonfigId, List<Map<String, Object>> list) throws BusinessException {
        // Same storage as saveInterfaceMatch but without password encoding, with type
        // interface_test_set_param_type and the bare list as value0; updateInterfaceParamSet reads
        // only interface_set_param_type, so these are not rewrapped.
        CIPConfig cipConfig = new CIPConfig();
        if (Strings.isNotBlank(cipPonfigId)) {
            cipConfig = cipConfigDao.findCIPConfigById(NumberUtils.toLong(cipPonfigId));
        } else {
            cipConfig.setIdIfNew();
            cipConfig.setType("interface_test_set_param_type");
            cipConfig.setCreateDate(new Date());
        }

        cipConfig.setObjectId(interfaceRegisterId);
        cipConfig.setUpdateDate(new Date());
        cipConfig.setValue0(JSONUtil.toJSONString(list));
        RegisterPO registerPO = registerManager.getRegisterIdByCode(instanceCode);
        cipConfig.setParam0(registerPO == null ? instanceCode : registerPO.getId().toString());
        cipConfigDao.saveOrUpdate(cipConfig);
        return cipConfig.getId();
    }

    /**
     * 将现有的json参数进行格式重定义
     */
    public void updateInterfaceParamSet() {
        // The migration runs in one try block; any failure is logged and startup continues. Only
        // changed configs are collected and written in one DBAgent.updateAll call.
        try {
            List<CIPConfig> configList = this.cipConfigDao.findCipConfigListByType("interface_set_param_type");
            if (CollectionUtils.isEmpty(configList)) {
                return;
            }
            List<CIPConfig> updateList = new ArrayList<CIPConfig>();
            for (CIPConfig config : configList) {
                String value0 = config.getValue0();
                if (Strings.isBlank(value0)) {
                    continue;
                }
                Object object = JSONUtil.parseJSONString(value0);
                // Only list values are rewrapped as {"paramAssign": list}, the shape
                // saveInterfaceMatch reads; values already stored as maps are skipped, so running
                // it again changes nothing.
                if (object instanceof List) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("paramAssign", object);
                    config.setValue0(JSONUtil.toJSONString(map));
                    updateList.add(config);
                }
            }
            if (CollectionUtils.isNotEmpty(updateList)) {
                DBAgent.updateAll(updateList);
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
    }
    public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
        this.cipInterfaceManager = cipInterfaceManager;
    }




}
