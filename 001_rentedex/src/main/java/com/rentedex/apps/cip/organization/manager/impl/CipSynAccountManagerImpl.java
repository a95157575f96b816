/*
 * Reads organization data (groups, units, departments, posts, levels, persons, part-time posts)
 * for a sync scheme, and loads third-party interface results into the organization store. Most
 * read methods pass straight to CipOrgSynDao, filling in a fixed date string when the caller gives
 * a blank one; getERPOrgEntityListByIds builds its own SQL from id lists. triggerInterfaceCall
 * drives the import path. It parses the scheme's JSON interface settings, calls each configured
 * interface and maps its output onto field names. It then evaluates optional filter rules through
 * handlerFilterConfig, builds entities by reflection with values converted by getValueForClass,
 * and hands them to saveEntityListFromInterface. All collaborators are injected through setters
 * and must be set before the methods that use them run.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.cip.api.organization.CipThirdpartyOrganizationFactory;
import com.rentedex.apps.cip.event.util.EventCalulatorUtil;
import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.bo.ERPOrgFieldSetBean;
import com.rentedex.apps.cip.organization.bo.ERPOrgGroup;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.dao.CipOrgSynDao;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.manager.CipSynAccountManager;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.thirdpartyinterface.bean.BaseNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * Holds no per-call state: the only fields are the injected collaborators and the static log, so
 * concurrent calls share nothing else.
 */
public class CipSynAccountManagerImpl implements CipSynAccountManager {

    /**
     * Backs every read query, including the raw SQL built in getERPOrgEntityListByIds.
     */
    private CipOrgSynDao cipOrgSynDao;
    /**
     * Used only by triggerInterfaceCall, to invoke the interface registered under a numeric config
     * id.
     */
    private CipInterfaceManager cipInterfaceManager;
    /**
     * Supplies the CipInterfaceSemantic registered under the same config id; it is passed to every
     * node-value and filter-field lookup.
     */
    private InterfaceRegisterManager interfaceRegisterManager;
    /**
     * Receives the built entities; saveEntityListFromInterface picks one of its saveOrUpdate
     * methods by entity class.
     */
    private CipThirdpartyOrganizationFactory cipThirdpartyOrganizationFactory;

    private static Log log = CtpLogFactory.getLog(CipSynAccountManagerImpl.class);

    @Override
    public List<ERPOrgUnit> findAllGroup(CipSynScheme scheme) throws BusinessException {
        return cipOrgSynDao.findAllGroup(scheme);
    }

    @Override
    public List<ERPOrgUnit> findAllCorp(CipSynScheme scheme) throws BusinessException {
        return cipOrgSynDao.findAllCorp(scheme);
    }

    @Override
    public List<ERPOrgUnit> findAllCorpByGroupId(CipSynScheme scheme, String groupId, String dateString) throws BusinessException {
        // A blank dateString is replaced with this fixed value so the DAO never gets a blank one.
        // Every finder here that takes a date string does the same substitution.
        if (Strings.isBlank(dateString)) {
            dateString = "2000-01-01 00:00";
        }
        return cipOrgSynDao.findAllCorpByGroupId(scheme, groupId, dateString);
    }

    @Override
    public List<ERPOrgDept> findAllDeptByUnitId(CipSynScheme scheme, String unitId, String dateString) throws BusinessException {
        if (Strings.isBlank(dateString)) {
            dateString = "2000-01-01 00:00";
        }
        return cipOrgSynDao.findAllDeptByUnitId(scheme, unitId, dateString);
    }

    @Override
    public ERPOrgUnit findGroupByGroupId(CipSynScheme scheme, String groupId) throws BusinessException {
        return cipOrgSynDao.findGroupByGroupId(scheme, groupId);
    }

    @Override
    public ERPOrgUnit findCorpByUnitId(CipSynScheme scheme, String unitId) throws BusinessException {
        return cipOrgSynDao.findCorpByUnitId(scheme, unitId);
    }

    public void setCipOrgSynDao(CipOrgSynDao cipOrgSynDao) {
        this.cipOrgSynDao = cipOrgSynDao;
    }

    @Override
    public List<ERPOrgUnit> findAllChildUnits(CipSynScheme scheme, String unitId) throws BusinessException {
        return cipOrgSynDao.findAllChildUnits(scheme, unitId);
    }

    @Override
    public List<ERPOrgDept> findAllChildDepts(CipSynScheme scheme, String deptId) throws BusinessException {
        return cipOrgSynDao.findAllChildDepts(scheme, deptId);
    }

    @Override
    public List<ERPOrgDept> findAllDeptByGroupId(CipSynScheme scheme, String groupId, String dateString) throws BusinessException {
        if (Strings.isBlank(dateString)) {
            dateString = "2000-01-01 00:00";
        }
        return cipOrgSynDao.findAllDeptByGroupId(scheme, groupId, dateString);
    }

    @Override
    public List<ERPOrgPost> findAllPostByUnitId(CipSynScheme scheme, String unitId, String dateString) throws BusinessException {
        if (Strings.isBlank(dateString)) {
            dateString = "2000-01-01 00:00";
        }
        return cipOrgSynDao.findAllPostByUnitId(scheme, unitId, dateString);
    }

    /**
     * Unlike findAllPostByUnitId, this lookup takes no date string, so no default is substituted.
     */
    @Override
    public List<ERPOrgPost> findAllPostByDeptId(CipSynScheme scheme, String deptId) throws BusinessException {
        return cipOrgSynDao.findAllPostByDeptId(scheme, deptId);
    }

    @Override
    public List<String> findAllPostWithStop(CipSynScheme scheme) throws BusinessException {
        return cipOrgSynDao.findAllPostWithStop(scheme);
    }

    @Override
    public List<ERPOrgLevel> findAllLevelByEntityId(CipSynScheme scheme, String unitId, String dateString) throws BusinessException {
        if (Strings.isBlank(dateString)) {
            dateString = "2000-01-01 00:00";
        }
        return cipOrgSynDao.findAllLevelByEntityId(scheme, unitId, dateString);
    }

    @Override
    public List<ERPOrgPerson> findAllPersonByGroupId(CipSynScheme scheme, String groupId, String dateString) throws BusinessException {
        if (Strings.isBlank(dateString)) {
            dateString = "2000-01-01 00:00";
        }
        return cipOrgSynDao.findAllPersonByGroupId(scheme, groupId, dateString);
    }

    @Override
    public List<ERPOrgPerson> findAllPersonByUnitId(CipSynScheme scheme, String unitId, String dateString) throws BusinessException {
        if (Strings.isBlank(dateString)) {
            dateString = "2000-01-01 00:00";
        }
        return cipOrgSynDao.findAllPersonByUnitId(scheme, unitId, dateString);
    }

    @Override
    public List<ERPOrgPerson> findAllPersonByDeptId(CipSynScheme scheme, String deptId) throws BusinessException {
        return cipOrgSynDao.findAllPersonByDeptId(scheme, deptId);
    }

    /**
     * Returns id/name/code rows for the requested ids, grouped by kind in the fixed order units,
     * departments, posts, levels, persons. Each group is sorted by code and limited to rows with
     * IS_DELETED=0 and IS_ENABLE=1. A null or empty id list skips that kind, which also keeps
     * toString from ever receiving an empty list; if every list is empty the result is an empty
     * list.
     */
    @Override
    public List<ERPOrgEntity> getERPOrgEntityListByIds(CipSynScheme scheme, List<String> unitIds, List<String> deptIds, List<String> postIds, List<String> levelIds, List<String> personIds) throws BusinessException {
        List<ERPOrgEntity> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(unitIds)) {
            // The table name is resolved per scheme by InterfaceUtils.getTableName from the
            // logical name. The quoted ids from toString are placed inside the IN clause, and the
            // enum name passed next tells the DAO which entity kind the rows stand for.
            String unitSql = "select id,name,code from " + InterfaceUtils.getTableName(scheme, "MID_ORG_UNIT") +
                    " where id in(" + toString(unitIds) + ") and IS_DELETED=0 and IS_ENABLE=1 order by code";
            list.addAll(cipOrgSynDao.findEntityWithSql(scheme, unitSql, CipEnumUtils.ERPOrgEntityEnum.unit.name()));
        }
        if (CollectionUtils.isNotEmpty(deptIds)) {
            String deptSql = "select id,name,code from " + InterfaceUtils.getTableName(scheme, "MID_ORG_DEPARTMENT") +
                    " where id in(" + toString(deptIds) + ") and IS_DELETED=0 and IS_ENABLE=1 order by code";
            list.addAll(cipOrgSynDao.findEntityWithSql(scheme, deptSql, CipEnumUtils.ERPOrgEntityEnum.department.name()));
        }
        if (CollectionUtils.isNotEmpty(postIds)) {
            String postSql = "select id,name,code from " + InterfaceUtils.getTableName(scheme, "MID_ORG_POST") +
                    " where id in(" + toString(postIds) + ") and IS_DELETED=0 and IS_ENABLE=1 order by code";
            list.addAll(cipOrgSynDao.findEntityWithSql(scheme, postSql, CipEnumUtils.ERPOrgEntityEnum.post.name()));
        }
        if (CollectionUtils.isNotEmpty(levelIds)) {
            // Levels are read from the MID_ORG_JOB table but tagged with the level entity kind.
            String levelSql = "select id,name,code from " + InterfaceUtils.getTableName(scheme, "MID_ORG_JOB") +
                    " where id in(" + toString(levelIds) + ") and IS_DELETED=0 and IS_ENABLE=1 order by code";
            list.addAll(cipOrgSynDao.findEntityWithSql(scheme, levelSql, CipEnumUtils.ERPOrgEntityEnum.level.name()));
        }
        if (CollectionUtils.isNotEmpty(personIds)) {
            String personSql = "select id,name,code from " + InterfaceUtils.getTableName(scheme, "MID_ORG_PERSON") +
                    " where id in(" + toString(personIds) + ") and IS_DELETED=0 and IS_ENABLE=1 order by code";
            // Person rows are tagged with the enum constant named people.
            list.addAll(cipOrgSynDao.findEntityWithSql(scheme, personSql, CipEnumUtils.ERPOrgEntityEnum.people.name()));
        }
        return list;
    }

    @Override
    public List<String> findAllDepartmentManagerPostPersonIds(CipSynScheme scheme, String thirdOrgId) throws BusinessException {
        return cipOrgSynDao.findAllDepartmentManagerPostPersonIds(scheme, thirdOrgId);
    }

    @Override
    public List<Map<String, Object>> findAllPersonByPartTimeAndDeptrespon(CipSynScheme scheme, String thirdOrgId) throws BusinessException {
        return cipOrgSynDao.findAllPersonByPartTimeAndDeptrespon(scheme, thirdOrgId);
    }

    /**
     * Turns ids into a comma-separated list of SQL literals: each value is wrapped in single
     * quotes with any embedded quote doubled, so [a, o'b] becomes 'a','o''b'. A null element
     * becomes the text null in quotes through String.valueOf. The trailing comma is removed by
     * deleteCharAt, so the list must not be empty; with no elements that call gets index -1 and
     * throws.
     */
    private String toString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            //转义单引号，防止SQL注入
            sb.append("'").append(String.valueOf(s).replace("'", "''")).append("',");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public List<ERPOrgSecondPost> findAllPersonByPartTime(CipSynScheme scheme) throws BusinessException {
        return cipOrgSynDao.findAllPersonByPartTime(scheme);
    }

    /**
     * Imports data for each requested interface type from the scheme's interfaceSet JSON. Its
     * top-level keys are enum constant names, and each entry carries a data field-mapping list, an
     * optional interfaceCipConfigId and an optional filterJson. Types run in array order. Any
     * exception, including a failed interface call, ends the loop and is rethrown as
     * BusinessException, so types after the failing one are not processed while earlier ones are
     * already saved.
     */
    @Override
    public void triggerInterfaceCall(CipSynScheme scheme, CipEnumUtils.CipOrgInterfaceTypeEnum... types) throws BusinessException {
        // Calling with no types, or with a null array, processes every constant in declaration
        // order.
        if (types == null || types.length == 0) {
            //为空则遍历所有接口
            types = CipEnumUtils.CipOrgInterfaceTypeEnum.values();
        }
        String interfaceSet = scheme.getInterfaceSet();
        // With no interface settings there is nothing to import, so the method returns without
        // error.
        if (Strings.isBlank(interfaceSet)) {
            return;//没有配置
        }
        try {
            Map<String, Object> interfaceSetMap = (Map<String, Object>) JSONUtil.parseJSONString(interfaceSet);
            for (CipEnumUtils.CipOrgInterfaceTypeEnum orgInterfaceTypeEnum : types) {
                Map<String, Object> entryMap = (Map<String, Object>) interfaceSetMap.get(orgInterfaceTypeEnum.name());
                // Types missing from the JSON, or with an empty mapping list, are skipped.
                if (entryMap == null) {
                    continue;
                }
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) entryMap.get("data");
                if (CollectionUtils.isEmpty(dataList)) {
                    continue;
                }
                Object interfaceCipConfigId = entryMap.get("interfaceCipConfigId");
                Map<String, Object> outParams = null;
                CipInterfaceSemantic semantic = null;
                // Without a config id no interface is called, and outParams and semantic stay null
                // when passed to the lookups below.
                if (interfaceCipConfigId != null && Strings.isNotBlank(interfaceCipConfigId.toString())) {
                    // The config id comes as a JSON value of unknown type, hence toString and then
                    // Long.parseLong. A non-numeric id throws NumberFormatException, which the
                    // outer catch turns into BusinessException.
                    CipInterfaceReturn cipInterfaceReturn = cipInterfaceManager.callInterfaceForOrgSyn(Long.parseLong(interfaceCipConfigId.toString())).send();
                    if (!cipInterfaceReturn.getIsSuccess()) {
                        throw new BusinessException("同步接口调用失败：" + cipInterfaceReturn.getErrorMsg());
                    }
                    outParams = cipInterfaceReturn.getOutParams();
                    semantic = interfaceRegisterManager.getCipInterfaceRegisterPOByCipConfigId(Long.parseLong(interfaceCipConfigId.toString())).getSemantic();
                }

                //拼装data Map，key为内部字段名，value为接口返回值或默认值
                Map<String, Object> nodeValueMap = new HashMap<>();
                // The filter result covers three cases. Null (no filterJson) keeps every row. A
                // one-element list switches the whole batch: true syncs all rows and false skips
                // this type. Any other list holds one flag per row and is applied after the
                // entities are built.
                List<Boolean> filterList = handlerFilterConfig(entryMap.get("filterJson"), outParams, semantic);
                if (filterList == null || filterList.size() != 1 || filterList.get(0)) {
                    for (Map<String, Object> map : dataList) {
                        ERPOrgFieldSetBean bean = new ERPOrgFieldSetBean();
                        // Each mapping entry gives the target field name, an output path
                        // (outParamField), a referenceId and an optional default value (defaultV).
                        ParamUtil.mapToBean(map, bean, false);
                        try {
                            // A mapping with no output path but with a default is a constant: the
                            // default is stored without reading the interface output.
                            if (Strings.isBlank(bean.getOutParamField()) && Strings.isNotBlank(bean.getDefaultV())) {
                                nodeValueMap.put(bean.getField(), bean.getDefaultV());
                                continue;
                            }
                            // The value found may be a single value or a List holding one value
                            // per row.
                            Object nodeValue = InterfaceUtils.getNodeValueByExceptionConfig(outParams, bean.getOutParamField(), bean.getReferenceId(), semantic);
                            if ((nodeValue == null || Strings.isBlank(nodeValue.toString())) && Strings.isNotBlank(bean.getDefaultV())) {
                                nodeValueMap.put(bean.getField(), bean.getDefaultV());
                                continue;
                            }
                            // With no value and no default, the field stays out of nodeValueMap
                            // and its setter is never called.
                            if (nodeValue == null) {
                                continue;
                            }
                            //处理空值
                            if (nodeValue instanceof List) {
                                List<Object> nodeValueList = (List<Object>) nodeValue;
                                List<Object> resultList = new ArrayList<>();
                                for (int i = 0; i < nodeValueList.size(); i++) {
                                    if ((nodeValueList.get(i) == null || Strings.isBlank(nodeValueList.get(i).toString())) && Strings.isNotBlank(bean.getDefaultV())) {
                                        resultList.add(bean.getDefaultV());
                                    } else {
                                        resultList.add(nodeValueList.get(i));
                                    }
                                }
                                nodeValue = resultList;
                            }
                            nodeValueMap.put(bean.getField(), nodeValue);
                        } catch (Exception e) {
                            log.error(e.getLocalizedMessage(), e);
                            // A failing mapping is logged and ends the mapping loop. That mapping
                            // and every later one are dropped for this type, but entities are
                            // still built and saved from the fields gathered so far.
                            break;
                        }
                    }
                    // The row count comes from InterfaceUtils.getEntry over the gathered values,
                    // and that many instances of the enum's class are created. The class therefore
                    // needs a public no-argument constructor and must be assignable to
                    // ERPOrgEntity.
                    int entry = InterfaceUtils.getEntry(nodeValueMap);
                    Class<?> clazz = Class.forName(orgInterfaceTypeEnum.getClassName());
                    List<ERPOrgEntity> entityList = new ArrayList<>(entry);
                    for (int i = 0; i < entry; i++) {
                        ERPOrgEntity entity = (ERPOrgEntity) clazz.newInstance();
                        entityList.add(i, entity);
                    }
                    // Setters are indexed by name only. If a class has overloaded setters, the one
                    // that comes last in the array from getMethods wins, and that order is
                    // unspecified.
                    Method[] methods = clazz.getMethods();
                    Map<String, Method> methodMap = new HashMap<>();
                    for (Method m : methods) {
                        if (m.getName().startsWith("set")) {
                            methodMap.put(m.getName(), m);
                        }
                    }

                    //给每一条数据对象对应属性赋值
                    for (Map.Entry<String, Object> e : nodeValueMap.entrySet()) {
                        Object value = e.getValue();
                        if (value == null) {
                            continue;
                        }
                        // The setter name is built from the mapping's field name. An unknown field
                        // is logged and skipped rather than failing the import.
                        Method method = methodMap.get("set" + InterfaceUtils.toUpperCaseFirstOne(e.getKey()));
                        if (method == null) {
                            log.error(orgInterfaceTypeEnum.getClassName() + "对象中没有属性：" + e.getKey() + "的set方法！");
                            continue;
                        }
                        Class<?>[] clazzes = method.getParameterTypes();
                        if (clazzes.length == 0) {
                            continue;
                        }
                        Class<?> paramClass = clazzes[0];
                        // A List value is spread by index: element i goes to entity i, and a blank
                        // element leaves that entity's property unset.
                        if (value != null && value instanceof List) {
                            List<Object> list = (List<Object>) value;
                            if (CollectionUtils.isNotEmpty(list)) {
                                for (int i = 0; i < list.size(); i++) {
                                    Object valI = list.get(i);
                                    if (valI != null && !Strings.isBlank(valI.toString())) {
                                        method.invoke(entityList.get(i), getValueForClass(paramClass, valI));
                                    }
                                }
                            }
                        } else {
                            if (Strings.isBlank(value.toString())) {
                                continue;
                            }
                            // A scalar value is copied into every entity. With 3 rows, code [A, B,
                            // C] and isDeleted "0", the result is three entities with codes A, B
                            // and C, each with isDeleted set from 0.
                            for (int i = 0; i < entry; i++) {
                                method.invoke(entityList.get(i), getValueForClass(paramClass, value));
                            }
                        }
                    }

                    //再次遍历，过滤不满足过滤条件的数据
                    List<ERPOrgEntity> resultList = new ArrayList<>();
                    // A false flag at index i drops entity i with an info log. Rows past the end
                    // of the flag list are kept, and so are all rows when there is no filter.
                    for (int i = 0; i < entityList.size(); i++) {
                        if (filterList != null && filterList.size() > i && !filterList.get(i)) {
                            log.info(orgInterfaceTypeEnum.getKey() + "第" + i + "行数据不满足过滤条件，不同步：" + entityList.get(i).getName() + " " + entityList.get(i).getCode());
                            continue;
                        }
                        resultList.add(entityList.get(i));
                    }

                    // The class name given with the surviving entities selects the save method.
                    saveEntityListFromInterface(resultList, orgInterfaceTypeEnum.getClassName());
                } else {
                    // Reached only when the filter gave exactly one flag and it was false.
                    log.info(orgInterfaceTypeEnum.getKey() + "数据不满足过滤条件，不同步！");
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e.getLocalizedMessage());
        }
    }

    /**
     * Evaluates the filter JSON against the interface output: null when no filter is configured,
     * otherwise one Boolean per row. The JSON is a list of conditions whose key and referenceId
     * locate an output value, and each distinct key is read once. For each row i a parameter map
     * is then built, and the whole filter text is evaluated against it by
     * EventCalulatorUtil.scriptCalulator. Any failure is logged and rethrown as BusinessException.
     */
    private List<Boolean> handlerFilterConfig(Object filterConfig, Map<String, Object> outParams, CipInterfaceSemantic semantic) throws BusinessException {
        if (filterConfig == null || Strings.isBlank(filterConfig.toString())) {
            return null;
        }
        List<Boolean> flagList = null;
        try {
            List<Map<String, String>> filterList = (List<Map<String, String>>) JSONUtil.parseJSONString(filterConfig.toString());
            Map<String, Object> keyValueMap = new HashMap<>();
            Map<String, BaseNodeField> keyParamMap = new HashMap<>();
            for (Map<String, String> map : filterList) {
                String key = map.get("key");
                // A repeated key is read only once. A key whose value came back null is not in
                // keyValueMap, so a later repeat of it is looked up again.
                if (keyValueMap.containsKey(key)) {
                    continue;
                }
                String referenceId = map.get("referenceId");
                if (!keyParamMap.containsKey(key)) {
                    // Node metadata is kept per key so that date-typed values can be converted
                    // below. Keys without metadata are passed on as they come.
                    BaseNodeField field = InterfaceUtils.getNodeBeanByReference(key, referenceId, semantic);
                    if (field != null) {
                        keyParamMap.put(key, field);
                    }
                }
                Object nodeValue = InterfaceUtils.getNodeValueByExceptionConfig(outParams, key, referenceId, semantic);
                if (nodeValue != null) {
                    keyValueMap.put(key, nodeValue);
                }
            }
            // The row count comes from InterfaceUtils.getEntry over the collected values, and each
            // row gets its own flag.
            int num = InterfaceUtils.getEntry(keyValueMap);
            flagList = new ArrayList<>(num);
            for (int i = 0; i < num; i++) {
                Map<String, Object> paramMap = new HashMap<>();
                for (Map.Entry<String, Object> entry : keyValueMap.entrySet()) {
                    Object result = null;
                    Object value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    if (value instanceof List) {
                        // A List value gives its i-th element to row i, and a scalar gives the
                        // same value to every row. Null or blank results are left out of that
                        // row's parameter map.
                        result = ((List<Object>) value).get(i);
                    } else {
                        result = value;
                    }
                    if (result == null || Strings.isBlank(result.toString())) {
                        continue;
                    }
                    // A date-typed field is parsed with the field's own format pattern, after each
                    // run of non-breaking spaces becomes one plain space. It is passed as epoch
                    // milliseconds, so the script sees dates as numbers. A parse failure aborts
                    // the whole filter with BusinessException.
                    if (keyParamMap.containsKey(entry.getKey()) && ParamDataType.date.getValue().equals(keyParamMap.get(entry.getKey()).getDataType())) {
                        SimpleDateFormat format = new SimpleDateFormat(keyParamMap.get(entry.getKey()).getStandard());
                        result = result.toString().replaceAll("[\\u00A0]+", " ");
                        Date dt = format.parse(result.toString());
                        result = dt.getTime();
                    }
                    paramMap.put(entry.getKey(), result);
                }
                // Boolean.valueOf turns the script result into flag i. Because i always equals the
                // list's current size, add(i, …) appends.
                flagList.add(i, Boolean.valueOf(EventCalulatorUtil.scriptCalulator(filterConfig.toString(), paramMap)));
            }
            return flagList;
        } catch (Exception e) {
            log.error("处理过滤条件异常：" + e.getLocalizedMessage(), e);
            throw new BusinessException(e.getLocalizedMessage());
        }
    }

    /**
     * Converts a raw interface value to the setter's parameter type. int/Integer and double/Double
     * are parsed from the value's text, Date uses the pattern yyyy-MM-dd HH:mm, and every other
     * type gets the value's string form. For example "12" for an Integer setter becomes 12, while
     * "1.5" throws NumberFormatException, which triggerInterfaceCall's outer catch turns into
     * BusinessException.
     */
    private Object getValueForClass(Class<?> paramClass, Object valI) throws ParseException {
        if (paramClass.getName().equals(int.class.getName()) || paramClass.getName().equals(Integer.class.getName())) {
            valI = Integer.parseInt(valI.toString());
        } else if (paramClass.getName().equals(double.class.getName()) || paramClass.getName().equals(Double.class.getName())) {
            valI = Double.parseDouble(valI.toString());
        } else if (paramClass.getName().equals((Date.class).getName())) {
            valI = DateUtil.parse(valI.toString(), "yyyy-MM-dd HH:mm");
        } else {
            valI = String.valueOf(valI);
        }
        return valI;
    }

    /**
     * Fills in missing defaults on each entity: update time now, not deleted, enabled. It drops
     * entities with a blank id, casts the rest to the type named by className and hands them to
     * the factory's matching saveOrUpdate method. A null list does nothing; a class name that
     * matches no branch saves nothing and only logs a null message.
     */
    private void saveEntityListFromInterface(List<ERPOrgEntity> entityList, String className) throws BusinessException {
        if (entityList == null) {
            return;
        }
        List<ERPOrgEntity> orgList = new ArrayList<>();
        for (ERPOrgEntity entity : entityList) {
            if (entity.getUpdateTime() == null) {
                entity.setUpdateTime(new Date());
            }
            if (entity.getIsDeleted() == null) {
                entity.setIsDeleted(0);
            }
            if (entity.getIsEnabled() == null) {
                entity.setIsEnabled(1);
            }
            // The defaults above are applied before this check, so entities without an id are
            // modified too, though they are not saved.
            if (Strings.isBlank(entity.getId())) {
                log.info("主键为空，忽略" + entity.getName() + " " + entity.getCode());
                continue;
            }
            orgList.add(entity);
        }

        String message = null;
        // Groups are sent to saveOrUpdateThirdGroups as ERPOrgUnit values, so each cast succeeds
        // only if the group entity is an ERPOrgUnit.
        if (ERPOrgGroup.class.getName().equals(className)) {
            List<ERPOrgUnit> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgUnit) entity);
            }
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdGroups(list);
        } else if (ERPOrgUnit.class.getName().equals(className)) {
            List<ERPOrgUnit> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgUnit) entity);
            }
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdUnits(list);
        } else if (ERPOrgDept.class.getName().equals(className)) {
            List<ERPOrgDept> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgDept) entity);
            }
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdDepartments(list);
        } else if (ERPOrgPost.class.getName().equals(className)) {
            List<ERPOrgPost> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgPost) entity);
            }
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdPosts(list);
        } else if (ERPOrgLevel.class.getName().equals(className)) {
            List<ERPOrgLevel> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgLevel) entity);
            }
            // Level entities are saved through the factory's jobs method.
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdJobs(list);
        } else if (ERPOrgPerson.class.getName().equals(className)) {
            List<ERPOrgPerson> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgPerson) entity);
            }
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdPersons(list);
        }else if (ERPOrgPersonBase.class.getName().equals(className)) {
            List<ERPOrgPersonBase> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgPersonBase) entity);
            }
            // Base-person entities have their own save method, separate from full persons.
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdBasePersons(list);
        } else if (ERPOrgSecondPost.class.getName().equals(className)) {
            List<ERPOrgSecondPost> list = new ArrayList<>(entityList.size());
            for (ERPOrgEntity entity : orgList) {
                list.add((ERPOrgSecondPost) entity);
            }
            // Part-time (second post) entities are saved through saveOrUpdateThirdPart.
            message = cipThirdpartyOrganizationFactory.saveOrUpdateThirdPart(list);
        }
        // The factory's result text is only logged; nothing is reported back to
        // triggerInterfaceCall.
        log.info(className + "接口返回数据处理完成：" + message);
    }

    /**
     * Needed by triggerInterfaceCall whenever an entry has an interfaceCipConfigId.
     */
    public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
        this.cipInterfaceManager = cipInterfaceManager;
    }

    /**
     * Needed alongside the interface manager to fetch the semantic for a config id.
     */
    public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    /**
     * Needed by every save in saveEntityListFromInterface.
     */
    public void setCipThirdpartyOrganizationFactory(CipThirdpartyOrganizationFactory cipThirdpartyOrganizationFactory) {
        this.cipThirdpartyOrganizationFactory = cipThirdpartyOrganizationFactory;
    }

}
