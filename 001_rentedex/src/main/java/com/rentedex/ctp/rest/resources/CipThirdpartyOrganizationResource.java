/*
 * Receives organization data pushed by a third-party system over REST under cip/organization:
 * groups, units, departments, posts, jobs, base person records, persons and person parts. Each
 * endpoint resolves a CipSynScheme from the request's registerCode through getSynScheme. It then
 * filters the submitted record list through getLegalData, turns the surviving maps into ERP
 * business objects and passes them to the matching saveOrUpdate method of the synchronisation
 * factory. The factory and the two managers are fields that are fetched lazily from AppContext, so
 * getFactory or init must run before they are used. Every endpoint answers through success(map)
 * with a success flag and an accumulated errorMsgs string, including when processing failed.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.api.organization.CipThirdpartyOrganizationFactory;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPersonBase;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgSecondPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.manager.CipSynSchemeManager;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Needed because request values arrive as Object inside Map<String, Object> and are cast to typed
 * lists throughout.
 */
@SuppressWarnings("unchecked")
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
@Path("cip/organization")
public class CipThirdpartyOrganizationResource extends BaseResource {

    // Stays null until getFactory looks up the bean; after that, every endpoint of this instance
    // reuses it.
    private CipThirdpartyOrganizationFactory cipThirdpartyOrganizationFactory = null;
    // This field and cipSynSchemeManager are filled by init, which getSynScheme calls before it
    // queries them.
    private RegisterManager registerManager = null;
    private CipSynSchemeManager cipSynSchemeManager = null;

    @POST
    @Path("groups")
    public Response receiveThirdPartyGroups(Map<String, Object> param) throws BusinessException {
        // success turns false on a scheme lookup failure or a factory BusinessException; the
        // response is built from it in both cases.
        boolean success = true;
        String message = "";
        String registerCode = null;
        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;
        // When false, the validation and save steps below are skipped and only the lookup error is
        // returned.
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            // If registerCode is not a String, the cast throws inside the try, so that case is
            // also reported as a scheme lookup failure.
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }
        // For groups the record list is read and validated only after the scheme has resolved.
        if (executionState) {

            List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("groupList");
            Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
            data = (List<Map<String, Object>>) legalMap.get("legalList");
            // message is still empty on this path because the error branch never reaches this
            // block, so assigning instead of appending loses nothing.
            message = legalMap.get("message").toString();

            // Groups and units both map to ERPOrgUnit. Neither endpoint checks for an empty legal
            // list, so the factory is called even when every record was rejected.
            List<ERPOrgUnit> voList = ParamUtil.mapsToBeans(data, ERPOrgUnit.class, false);
            getFactory();
            try {
                // The factory's returned text is appended after the validation notes from
                // getLegalData.
                message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdGroups(voList, scheme));
            } catch (BusinessException e) {
                success = false;
                // For groups the exception text is appended to the validation notes. The other
                // endpoints replace the message with it.
                message = message + e.getMessage();
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    @POST
    @Path("units")
    public Response receiveThirdPartyUnits(Map<String, Object> param) throws BusinessException {
        boolean success = true;
        String message = "";
        // Unlike groups, the list is read before the scheme lookup; validation still happens only
        // if the lookup succeeded.
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("unitList");
        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;

        String registerCode = null;
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }

        if (executionState) {
            Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
            data = (List<Map<String, Object>>) legalMap.get("legalList");
            message = legalMap.get("message").toString();

            List<ERPOrgUnit> voList = ParamUtil.mapsToBeans(data, ERPOrgUnit.class, false);
            getFactory();
            try {
                message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdUnits(voList, scheme));
            } catch (BusinessException e) {
                success = false;
                // This replaces the whole message, so the validation notes gathered earlier are
                // not returned when the save throws.
                message = e.getMessage();
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    @POST
    @Path("departments")
    public Response receiveThirdPartyDepartments(Map<String, Object> param) throws BusinessException {
        boolean success = true;
        String message = "";
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("departmentList");
        String registerCode = null;
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }
        // From here on, validation runs even when the scheme lookup failed, and its notes are
        // appended to the lookup error text.
        Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
        data = (List<Map<String, Object>>) legalMap.get("legalList");
        message = message + legalMap.get("message").toString();

        List<ERPOrgDept> voList = new ArrayList<ERPOrgDept>();
        // Builds a comma-terminated list of accepted ids in legalList order; for example, records
        // d1 and d2 give "d1,d2,". The list goes to the factory together with the objects.
        String ids = "";
        for (Map<String, Object> map : data) {
            voList.add(new ERPOrgDept(map));
            ids = ids + map.get("id") + ",";
        }
        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;
        // An empty legal list, whether because nothing was sent or because every record was
        // rejected, sets success false without calling the factory and without adding a message of
        // its own.
        if (voList.size() == 0) {
            success = false;
        } else {
            getFactory();
            // If the scheme lookup failed, the factory is fetched but not called; success is
            // already false from the catch above.
            if (executionState) {
                try {
                    message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdDepartments(voList, scheme, ids));
                } catch (BusinessException e) {
                    success = false;
                    message = e.getMessage();
                }
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    @POST
    @Path("posts")
    public Response receiveThirdPartyPosts(Map<String, Object> param) throws BusinessException {
        boolean success = true;
        String message = "";
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("postList");
        String registerCode = null;
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }
        String ids = "";

        Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
        data = (List<Map<String, Object>>) legalMap.get("legalList");
        message = message + legalMap.get("message").toString();
        List<ERPOrgPost> voList = new ArrayList<ERPOrgPost>();
        for (Map<String, Object> map : data) {
            voList.add(new ERPOrgPost(map));
            ids = ids + map.get("id") + ",";
        }
        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;
        if (voList.size() == 0) {
            success = false;
        } else if (executionState) {
            getFactory();
            try {
                message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdPosts(voList, scheme, ids));
            } catch (BusinessException e) {
                success = false;
                message = e.getMessage();
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    @POST
    @Path("jobs")
    public Response receiveThirdPartyJobs(Map<String, Object> param) throws BusinessException {
        boolean success = true;
        String message = "";
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("jobList");
        String registerCode = null;
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }
        String ids = "";

        Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
        data = (List<Map<String, Object>>) legalMap.get("legalList");
        message = message + legalMap.get("message").toString();

        // Entries of jobList become ERPOrgLevel objects and are saved through
        // saveOrUpdateThirdJobs.
        List<ERPOrgLevel> voList = new ArrayList<ERPOrgLevel>();
        for (Map<String, Object> map : data) {
            voList.add(new ERPOrgLevel(map));
            ids = ids + map.get("id") + ",";
        }
        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;
        if (voList.size() == 0) {
            success = false;
        } else if (executionState) {
            getFactory();
            try {
                message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdJobs(voList, scheme, ids));
            } catch (BusinessException e) {
                success = false;
                message = e.getMessage();
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    @POST
    @Path("base/persons")
    public Response receiveThirdPartyBasePersons(Map<String, Object> param) throws BusinessException {
        boolean success = true;
        String message = "";
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("basePersonList");
        String registerCode = null;
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }
        String ids = "";

        Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
        data = (List<Map<String, Object>>) legalMap.get("legalList");
        message = message + legalMap.get("message").toString();

        List<ERPOrgPersonBase> voList = new ArrayList<ERPOrgPersonBase>();
        for (Map<String, Object> map : data) {
            voList.add(new ERPOrgPersonBase(map));
            ids = ids + map.get("id") + ",";
        }
        //查看缺少ID的记录；
        data = (List<Map<String, Object>>) legalMap.get("idFailedlList");
        // getLegalData adds a map to idFailedlList only when its id is missing, so each entry adds
        // this line with its used_name and id_card. The line comes on top of the primary-key note
        // already in the validation message.
        for (Map<String, Object> map : data) {
            if (null == map.get("id") || Strings.isEmpty(map.get("id").toString())) {
                message = message + "该记录没有主键ID,USED_NAME：" + map.get("used_name") + " ID_CARD:" + map.get("id_card") + ";";
            }
        }


        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;
        if (voList.size() == 0) {
            success = false;
        } else if (executionState) {
            getFactory();
            try {
                // Base person records go to saveOrUpdateThirdBasePersons with the same id string
                // convention as the other list endpoints.
                message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdBasePersons(voList, scheme, ids));
            } catch (BusinessException e) {
                success = false;
                message = e.getMessage();
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    @POST
    @Path("persons")
    public Response receiveThirdPartyPersons(Map<String, Object> param) throws BusinessException {
        boolean success = true;
        String message = "";
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("personList");
        String registerCode = null;
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }
        String ids = "";

        Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
        data = (List<Map<String, Object>>) legalMap.get("legalList");
        message = message + legalMap.get("message").toString();

        // Person maps become ERPOrgPerson objects. Unlike base persons and parts, records without
        // an id are reported only through the generic validation message.
        List<ERPOrgPerson> voList = new ArrayList<ERPOrgPerson>();
        for (Map<String, Object> map : data) {
            voList.add(new ERPOrgPerson(map));
            ids = ids + map.get("id") + ",";
        }
        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;
        if (voList.size() == 0) {
            success = false;
        } else if (executionState) {
            getFactory();
            try {
                message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdPersons(voList, scheme, ids));
            } catch (BusinessException e) {
                success = false;
                message = e.getMessage();
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    @POST
    @Path("person/parts")
    public Response receiveThirdPartyPersonParts(Map<String, Object> param) throws BusinessException {
        boolean success = true;
        String message = "";
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("partList");
        String registerCode = null;
        boolean executionState = true;//端排查，关闭在执行任务;
        CipSynScheme scheme = null;
        try {
            registerCode = (String) param.get("registerCode");
            scheme = getSynScheme(registerCode);
        } catch (Exception e) {
            success = false;
            executionState = false;
            message = "该编码查询应用信息或同步方案异常！" + e.getMessage();
        }
        String ids = "";

        Map<String, Object> legalMap = getLegalData(data);//参数合法性判断
        data = (List<Map<String, Object>>) legalMap.get("legalList");
        message = message + legalMap.get("message").toString();

        List<ERPOrgSecondPost> voList = new ArrayList<ERPOrgSecondPost>();
        for (Map<String, Object> map : data) {
            voList.add(new ERPOrgSecondPost(map));
            ids = ids + map.get("id") + ",";
        }

        //查看缺少ID的记录；
        data = (List<Map<String, Object>>) legalMap.get("idFailedlList");
        // Same extra report as for base persons, but here a rejected part is identified by its
        // personid and departmentid values.
        for (Map<String, Object> map : data) {
            if (null == map.get("id") || Strings.isEmpty(map.get("id").toString())) {
                message = message + "该记录没有主键ID,personId：" + map.get("personid") + " DEPARTMENTID:" + map.get("departmentid") + ";";
            }
        }

        Map<String, Object> map = new HashMap<String, Object>();//返回值集合;
        if (voList.size() == 0) {
            success = false;
        } else if (executionState) {
            getFactory();
            try {
                // Parts are saved through saveOrUpdateThirdPart with the resolved scheme and the
                // accepted id list.
                message = (message + cipThirdpartyOrganizationFactory.saveOrUpdateThirdPart(voList, scheme, ids));
            } catch (BusinessException e) {
                success = false;
                message = e.getMessage();
            }
        }
        map.put("success", success);
        map.put("errorMsgs", message);
        return success(map);
    }

    /**
     * 获取三方组织同步工厂
     */
    private void getFactory() {
        // The bean is looked up once per resource instance and kept in the field for later calls.
        if (cipThirdpartyOrganizationFactory == null) {
            cipThirdpartyOrganizationFactory = (CipThirdpartyOrganizationFactory) AppContext.getBean("cipThirdpartyOrganizationFactory");
        }
    }

    // Fills each manager field independently and only when it is still null, so calling it
    // repeatedly is harmless.
    private void init() {
        if (registerManager == null) {
            registerManager = (RegisterManager) AppContext.getBean("registerManager");
        }
        if (cipSynSchemeManager == null) {
            cipSynSchemeManager = (CipSynSchemeManager) AppContext.getBean("cipSynSchemeManager");
        }
    }

    /**
     * 根据参数进行判断合法性数据
     *
     * @param data 待校验的记录
     * @return legalList、message、idFailedlList
     */
    private Map<String, Object> getLegalData(List<Map<String, Object>> data) {
        // The result map always holds all three keys, so callers can read legalList, message and
        // idFailedlList without null checks on the map itself.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String message = "";//提示信息集合
        List<Map<String, Object>> legalList = new ArrayList<Map<String, Object>>();//返回数据参数
        List<Map<String, Object>> idFailedlList = new ArrayList<Map<String, Object>>();//返回数据参数
        List<String> doubleIds = new ArrayList<String>();
        Map<String, Map<String, Object>> oneList = new HashMap<String, Map<String, Object>>();

        // Checks run in order: id present, flag fields 0 or 1, then dates readable. The first
        // failing check appends a note and uses continue to skip the rest of the checks and the
        // duplicate bookkeeping for that record.
        for (Map<String, Object> map : data) {
            boolean legalType = false;
            // A null id, or an id whose string form is empty, sends the record to idFailedlList
            // with a localized note built from its name and code.
            if (null != map.get("id") && !Strings.isEmpty(map.get("id").toString())) {
                legalType = true;
            } else {
                message = message + ResourceUtil.getString("cip.organization.interface.primaryError", map.get("name"), map.get("code")) + ";";
                legalType = false;
                idFailedlList.add(map);
                continue;
            }
            // Both the camel-case and the underscore spelling of each flag are validated, so
            // whichever key the sender uses is checked by checkTypeDate.
            if (null != map.get("isEnable")) {
                String msg = checkTypeDate("isEnable", map.get("isEnable"));
                if (Strings.isNotBlank(msg)) {
                    message = message + " 该记录ID =" + map.get("id").toString() + "," + msg;
                    legalType = false;
                    continue;
                }
            }
            if (null != map.get("is_enable")) {
                String msg = checkTypeDate("is_enable", map.get("is_enable"));
                if (Strings.isNotBlank(msg)) {
                    message = message + " 该记录ID =" + map.get("id").toString() + "," + msg;
                    legalType = false;
                    continue;
                }
            }
            if (null != map.get("isDeleted")) {
                String msg = checkTypeDate("isDeleted", map.get("isDeleted"));
                if (Strings.isNotBlank(msg)) {
                    message = message + " 该记录ID =" + map.get("id").toString() + "," + msg;
                    legalType = false;
                    continue;
                }
            }
            if (null != map.get("is_deleted")) {
                String msg = checkTypeDate("is_deleted", map.get("is_deleted"));
                if (Strings.isNotBlank(msg)) {
                    message = message + " 该记录ID =" + map.get("id").toString() + "," + msg;
                    legalType = false;
                    continue;
                }
            }
            // containsKey is used here, so a record that has the key with a null value is
            // rejected, while a record without the key passes this check.
            if (map.containsKey("birthday")) {
                Date birth = null;
                try {
                    // A Date value is accepted directly. Any other type makes the cast throw
                    // ClassCastException, which is caught below. Its string form is then parsed
                    // with DateUtil.parse, and a ParseException or a null result rejects the
                    // record.
                    birth = (Date) map.get("birthday");
                    if (null == birth) {
                        message = message + " 该记录ID =" + map.get("id").toString() + "," + "字段" + "birthday" + "不合法;";
                        legalType = false;
                        continue;
                    }
                } catch (Exception e1) {
                    try {
                        birth = DateUtil.parse(String.valueOf(map.get("birthday")));
                        if (null == birth) {
                            message = message + " 该记录ID =" + map.get("id").toString() + "," + "字段" + "birthday" + "不合法;";
                            legalType = false;
                            continue;
                        }
                    } catch (ParseException e) {
                        message = message + " 该记录ID =" + map.get("id").toString() + "," + "字段" + "birthday" + "不合法;";
                        legalType = false;
                        continue;
                    }
                }
            }
            // Same rule for work_starting_date; the local variable named birth is reused for it.
            if (map.containsKey("work_starting_date")) {
                Date birth = null;
                try {
                    birth = (Date) map.get("work_starting_date");
                    if (null == birth) {
                        message = message + " 该记录ID =" + map.get("id").toString() + "," + "字段" + "work_starting_date" + "不合法;";
                        legalType = false;
                        continue;
                    }
                } catch (Exception e1) {
                    try {
                        birth = DateUtil.parse(String.valueOf(map.get("work_starting_date")));
                        if (null == birth) {
                            message = message + " 该记录ID =" + map.get("id").toString() + "," + "字段" + "work_starting_date" + "不合法;";
                            legalType = false;
                            continue;
                        }
                    } catch (ParseException e) {
                        message = message + " 该记录ID =" + map.get("id").toString() + "," + "字段" + "work_starting_date" + "不合法;";
                        legalType = false;
                        continue;
                    }
                }
            }

            // This is always true when reached, because every rejection path above ends in
            // continue.
            if (legalType) {
                // The first record with a given id is kept. Each later record with the same id
                // only adds that id to doubleIds.
                if (!oneList.containsKey(map.get("id").toString())) {
                    oneList.put(map.get("id").toString(), map);
                } else {
                    doubleIds.add(map.get("id").toString());
                }
            }
        }
        if (doubleIds.size() > 0) {
            message = message + "id重复,插入失败：";
        }
        boolean doubleType = false;
        // Removing each duplicated id drops every copy of it, including the first kept one. For
        // ids A, B, A: doubleIds is [A], oneList keeps only B, and the message ends "id重复,插入失败：A".
        // An id sent three times appears twice in doubleIds and twice in the message.
        for (String id : doubleIds) {
            oneList.remove(id);
            message = message + id + ",";
            doubleType = true;
        }
        if (doubleType) {
            // Strips the trailing comma left by the loop above; it runs only when at least one
            // duplicate was listed.
            message = message.substring(0, message.length() - 1);
        }
        // legalList follows HashMap iteration order rather than input order, so the id strings the
        // callers build follow that order too.
        for (Map.Entry<String, Map<String, Object>> entry : oneList.entrySet()) {
            legalList.add(entry.getValue());
        }
        resultMap.put("legalList", legalList);
        resultMap.put("message", message);
        resultMap.put("idFailedlList", idFailedlList);
        return resultMap;
    }

    // Returns an empty string when the value's string form is the integer 0 or 1; otherwise it
    // returns "字段<name>不合法;". For example, "1" passes, "2" and "-1" fail the range test, and
    // "true", "1.0" or blank fail through the parse or blank check and end in the catch.
    private String checkTypeDate(String dateName, Object data) {
        String message = "";
        try {
            // The blank test comes first, so an empty value is reported before Integer.parseInt is
            // tried. A string that does not parse throws and is caught below with the same
            // message.
            if (!Strings.isNotBlank(data.toString()) || Integer.parseInt(data.toString()) >= 2 || Integer.parseInt(data.toString()) < 0) {
                message = message + "字段" + dateName + "不合法;";
            }
        } catch (Exception e) {
            message = message + "字段" + dateName + "不合法;";
        }
        return message;
    }

    /**
     * 获取同步方案信息
     *
     * @param registerCode 应用编码
     * @return 中间表同步方案
     * @throws Exception 编码为空、未注册或无可用方案时
     */
    private CipSynScheme getSynScheme(String registerCode) throws Exception {
        List<CipSynScheme> schemelist = null;
        //解析Code-查询应用方案
        if (Strings.isNotEmpty(registerCode)) {
            // Must run before the manager calls below, because both managers start as null fields.
            init();
            // The id of the registered application is the key used to list its synchronisation
            // schemes.
            Long registerId = registerManager.getRegisterIdByCode(registerCode).getId();
            if (null == registerId) {
                //应用编码未找到注册应用
                throw new Exception("该应用编码未找到注册应用！");
            }
            //同步方案集合
            schemelist = cipSynSchemeManager.getSchemeListByRegisterSys(registerId.toString());
            // A registered application with no schemes at all is reported differently from one
            // that only has schemes of other modes.
            if (schemelist.size() == 0) {
                //应用未创建同步方案
                throw new Exception("该应用未创建同步方案！");
            }
            // Returns the first scheme whose synMode equals the midtab_syn key; interface_syn
            // schemes and any other mode are passed over. For example, with schemes
            // [interface_syn, midtab_syn] the second one is returned, and with only interface_syn
            // schemes the loop ends and the exception below is thrown.
            for (CipSynScheme scheme : schemelist) {
                if (scheme.getSynMode().equals(SynModeEnum.midtab_syn.getKey())) {
                    return scheme;
                } else if (scheme.getSynMode().equals(SynModeEnum.interface_syn.getKey())) {
                    continue;
                }
            }
            throw new Exception("该编码应用无可用的方案，无法插入数据！");
        } else {
            // Strings.isNotEmpty failed, so the register code was null or empty; the caller's
            // catch turns this into its lookup error message.
            throw new Exception("应用编码为空，无法插入数据！");
        }
    }
}
