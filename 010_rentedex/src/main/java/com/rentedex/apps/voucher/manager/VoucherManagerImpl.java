/*
 * Generates accounting vouchers in an external ERP from finished form-based collaborations, lists
 * the collaborations and voucher logs, and cancels vouchers. showBindCollaborationList pages the
 * current user's done collaborations, split by whether a "voucher_type" guid mapping exists.
 * processErpVouchers calls transErpVoucher once per summary and saves a VoucherLog for each.
 * transErpVoucher loads the form data, picks a BaseVoucher plugin by the account config type, lets
 * it build, send and parse the voucher, then maps the returned id under "voucher_type" and writes
 * it into the form's "voucherno" field. automationVoucher2NC runs the same path under a temporary
 * thread user and adds a "voucher_bind_info" binding, which cancelVoucher removes along with the
 * "voucher_type" mapping.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.po.VoucherInfo;
import com.rentedex.apps.voucher.po.VoucherLog;
import com.rentedex.apps.voucher.util.VoucherResult;
import com.rentedex.apps.voucher.vo.CollVO;
import com.rentedex.apps.voucher.vo.VoucherLogVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.modules.engin.base.formData.FormDataDAO;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-call state in fields. The only state shared across calls is the database and, in
 * automationVoucher2NC, the thread context user.
 */
public class VoucherManagerImpl implements VoucherManager {


    /**
     * Every collaborator below is set through a setter at the end of the class, and none is
     * null-checked before use.
     */
    private AccountCfgManager accountCfgManager;
    private FormDataMapperManager formDataMapperManager;
    private BaseVoucherManager baseVoucherManager;
    private VoucherDao voucherDao;
    private GuidMapper guidMapper;
    private ColManager colManager;
    private FormDataDAO formDataDAO;
    private OrgManager orgManager;
    private VoucherLogManager voucherLogManager;
    private VoucherInfoManager voucherInfoManager;



    private static Log log = LogFactory.getLog(VoucherManagerImpl.class);

    /**
     * 获取协同信息
     */
    @Override
    public FlipInfo showBindCollaborationList(FlipInfo flipInfo,
            Map<String, Object> params) throws BusinessException {

        //选项字段
        String selectAffair = " summary.id,summary.subject,member.name,summary.CREATE_DATE,summary.FINISH_DATE,guid.guid";
        // Values are added in the same order as their placeholders are appended, so the two must
        // stay in step whenever a clause is added or moved.
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("select DISTINCT ").append(selectAffair);
        sql.append(" from CTP_AFFAIR affair,org_member member ");
        // The left join keeps summaries without a voucher mapping in the result, with a null guid
        // column.
        sql.append(",voucher_formdatamapper mapper,form_definition def,COL_SUMMARY summary left join ctp_guidmapper guid");
        sql.append(" on guid.localid=summary.id and guid.type=? ");
        paramList.add("voucher_type");
        sql.append(" where affair.OBJECT_ID=summary.id and summary.START_MEMBER_ID=member.id ");
        sql.append(" and affair.app = ? ");
        paramList.add(ModuleType.collaboration.getKey());
        sql.append(" and summary.STATE=? ");
        paramList.add(ColConstant.flowState.finish.ordinal());
        sql.append(" and mapper.form_id=affair.FORM_APP_ID AND def.state=2 AND def.delete_flag=0 AND def.use_flag=1 " );
        sql.append(" and affair.MEMBER_ID=? ");
        // Only affairs handled by the logged-in user are listed.
        long userId = AppContext.getCurrentUser().getId();
        paramList.add(userId);
        sql.append(" and affair.STATE=? ");
        paramList.add(StateEnum.col_done.key());

        //传入参数
        String isDone = params.get("isDone").toString();
        // "true" keeps only summaries that already have a "voucher_type" mapping, and any other
        // value keeps only those without one.
        if ("true".equals(isDone)) {
            sql.append(" and EXISTS");
        } else {
            sql.append(" and NOT EXISTS");
        }
        sql.append(" (SELECT * FROM ctp_guidmapper g WHERE g.type=? and g.localid=summary.id)");
        paramList.add("voucher_type");


        if (params.get("condition") != null && Strings.isNotBlank(params.get("condition").toString())) {
            if ("createDate".equals(params.get("condition"))) {
                // The value must be a list of at least two strings, start date first and end date
                // second; either may be blank to leave that bound open.
                List<String> dates = (List<String>) params
                        .get("value");
                if (Strings.isNotBlank(dates.get(0))) {
                    sql.append(" and summary.CREATE_DATE >= ?");
                    paramList.add(Datetimes.getTodayFirstTime(dates.get(0)));
                }
                if (Strings.isNotBlank(dates.get(1))) {
                    sql.append(" and summary.CREATE_DATE <= ?");
                    paramList.add(Datetimes.getTodayLastTime(dates.get(1)));
                }
            } else if ("updateDate".equals(params.get("condition"))) {
                // Same two-date shape as createDate, but it filters on the finish date.
                List<String> dates = (List<String>) params
                        .get("value");
                if (Strings.isNotBlank(dates.get(0))) {
                    sql.append(" and summary.FINISH_DATE >= ?");
                    paramList.add(Datetimes.getTodayFirstTime(dates.get(0)));
                }
                if (Strings.isNotBlank(dates.get(1))) {
                    sql.append(" and summary.FINISH_DATE <= ?");
                    paramList.add(Datetimes.getTodayLastTime(dates.get(1)));
                }
            } else {

                // Text conditions share one parameter: the value is wildcard-escaped and wrapped
                // in %, so "abc" becomes "%abc%" for a contains match.
                if ("subject".equals(params.get("condition"))) {
                    sql.append(" and summary.subject like ? ");
                }

                if ("startMemberName".equals(params.get("condition"))) {
                    sql.append(" and member.name like ?");
                }
                if ("voucherId".equals(params.get("condition"))) {
                    sql.append(" and guid.guid like ?");
                }
                paramList.add("%"
                        +SQLWildcardUtil.escape(params.get("value").toString()) + "%");
            }
        }

        // Newest finished first; summaries finished at the same time are ordered by newest
        // creation.
        sql.append(" ORDER BY summary.FINISH_DATE desc,summary.CREATE_DATE DESC");
        //执行SQL
        JDBCAgent jdbcAgent = new JDBCAgent(true);
        try {
            // Fills flipInfo with one map per row for the requested page.
            jdbcAgent.findByPaging(sql.toString(), paramList, flipInfo);
            List<CollVO> list = convertCollection(flipInfo.getData());
            // Replaces the raw row maps with CollVO objects, so callers get VOs in the page data.
            flipInfo.setData(list);
        } catch (SQLException e) {
            log.info("查询数据库异常："+e.getMessage(), e);
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception"));
        } finally {
            // Closed in finally so the connection is released even when the query fails.
            jdbcAgent.close();
        }

        return flipInfo;

    }

    /**
     * Reads columns by lower-case keys such as "create_date", so it relies on the row maps from
     * findByPaging using lower-case column names; a null or empty input gives an empty list.
     */
    private List<CollVO> convertCollection(
            List<Map<String, Object>> result) {
        List<CollVO> list = new ArrayList<CollVO>();
        if (CollectionUtils.isNotEmpty(result)) {
            for (Map<String, Object> map : result) {
                CollVO vo = new CollVO();
                vo.setSummaryId(map.get("id"));
                vo.setSubject(map.get("subject"));
                vo.setStartMemberName(map.get("name"));
                vo.setCreateDate(map.get("create_date"));
                vo.setUpdateDate(map.get("finish_date"));
                vo.setVoucherId(map.get("guid"));
                list.add(vo);
            }
            return list;
        }

        return list;
    }

    /**
     * Returns only a header text naming the target account and book; the outcome for each summary
     * goes into its VoucherLog.
     */
    @Override
    public String processErpVouchers(Map<String, Object> param)
            throws BusinessException {
        String summaryIdStr = param.get("summaryIdStr").toString();
        // summaryIdStr is a comma-separated list of summary ids, for example "11,12".
        String[] summaryIds = summaryIdStr.split(",");
        Long accountId = Long.parseLong(param.get("accountId").toString());
        Object bookCode = param.get("bookCode");
        AccountConfig config = accountCfgManager.getAccountCfgById(accountId);
        StringBuilder builder = new StringBuilder();
        // A missing account config throws here, before any log is written.
        builder.append(ResourceUtil.getString("voucher.plugin.generate.target_account")+"："+config.getAddress()+"-->"+config.getCode());
        if (bookCode != null && Strings.isNotBlank(bookCode.toString())) {
            builder.append("-->"+bookCode.toString());
        }
        builder.append("\n");
        builder.append(ResourceUtil.getString("voucher.plugin.generate.original_document")+"：\n");
        int i = 0;
        for (String id : summaryIds) {
            VoucherLog voucherLog = new VoucherLog();
            voucherLog.setId(UUIDLong.longUUID());
            voucherLog.setAccountId(accountId);
            voucherLog.setBookCode(bookCode != null ? bookCode.toString() : "");
            // A non-numeric id throws here, outside the try, and stops the loop; logs already
            // saved for earlier ids stay.
            voucherLog.setSummaryId(Long.parseLong(id));
            // Each log is stamped i seconds later than the batch start, for example now, now+1s
            // and now+2s for three ids, so logs in one batch have distinct, rising times;
            // showVoucherLogListByRecent relies on this because it picks the latest time per
            // summary.
            voucherLog.setCreateTime(new Date(new Date().getTime()+1000*i));

            i++;

            // Errors are caught per summary, so one failing voucher is logged as failed and the
            // rest still run.
            try {
                // billdate must be in yyyy-MM-dd form; a parse error ends up as a failed log.
                voucherLog.setBillTime(DateUtil.parse(param.get("billdate").toString(), "yyyy-MM-dd"));
                Map<String, String> returnMap = transErpVoucher(Long.parseLong(id), param);
                // A "voucher_id" entry marks success; otherwise the plugin's "result" text is
                // cleaned into a readable error.
                if (returnMap.get("voucher_id") != null) {
                    voucherLog.setIsSuccess(true);
                    voucherLog.setVoucherNo( returnMap.get("voucher_id") );
                } else {
                    voucherLog.setIsSuccess(false);
                    String result = processResult(returnMap.get("result"));
                    voucherLog.setExceptionInfo(result);
                }
            } catch (Exception e) {
                log.info("生成凭证异常："+e.getMessage(), e);
                voucherLog.setIsSuccess(false);
                voucherLog.setExceptionInfo(e.getMessage());
            }
            // Saved whether the attempt succeeded or failed.
            voucherLogManager.save(voucherLog);

        }
        return builder.toString();
    }
    /**
     * 生成凭证
     */
    @Override
    public Map<String, String> transErpVoucher(Long summaryId,Map<String, Object> param) throws BusinessException {
        Map<String, String> map = null;
        try {
            // The collaboration's content record supplies the id of the form data row.
            CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.collaboration.getKey(), summaryId);
            ColSummary colSummary = colManager.getColSummaryById(summaryId);
            FormDataMasterBean masterBean = FormService.findDataById(contentAll.getContentDataId(), colSummary.getFormAppid(), null);
            //账套
            AccountConfig accountConfig = accountCfgManager.getAccountCfgById(Long.parseLong(param.get("accountId").toString()));
            //插件
            BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());

            VoucherBean bean = new VoucherBean();
            // bookCode and billdate must be present; a missing key throws and is wrapped below.
            bean.setBookCode(param.get("bookCode").toString());
            bean.setBilldate(param.get("billdate").toString());
            // groupCode is read only when the plugin supports groups, so callers may omit it
            // otherwise.
            if (baseVoucher.getIsSupportGroup()) {
                bean.setGroupCode(param.get("groupCode").toString());
            }
            bean.setAccessAddress(baseVoucher.getAccesAddress(accountConfig.getAddress(), accountConfig.getCode()));
            // The plugin receives the request bean, the account, the form's field mapping, the
            // form data and this manager, and fills the voucher content into the bean.
            baseVoucher.setVoucherXml(bean, accountConfig, formDataMapperManager.getMapperByFormId(colSummary.getFormAppid()), masterBean, this);
            String returnXml = baseVoucher.generateVoucher(bean);
            log.info("调用凭证接口后返回字符串："+returnXml);
            // The parsed map carries "voucher_id" on success or "result" with the ERP's message.
            map = baseVoucher.voucherResult(returnXml, bean);
            if(Strings.isNotBlank(map.get("voucher_id"))){
                String voucher_id = map.get("voucher_id");
                log.info("保存凭证信息映射："+summaryId + "  " +voucher_id);
                // Existing mappings of this summary are removed first, so after a success the
                // summary maps to only the newest voucher id.
                List<String> list= guidMapper.getGuids(summaryId, "voucher_type");
                if(CollectionUtils.isNotEmpty(list)){
                    for(String guid:list){
                        guidMapper.remove(summaryId, guid, "voucher_type");
                    }
                }
                guidMapper.map(summaryId, voucher_id, "voucher_type");
                //回填凭证号
                FormTableBean formTableBean =  masterBean.getFormTable();
                String tableName = formTableBean.getTableName();
                // The form field is found by its display name "voucherno"; a form without that
                // field gets no write-back.
                FormFieldBean formFieldBean = formTableBean.getFieldBeanByDisplay("voucherno");
                if(formFieldBean != null){
                    formDataDAO.updateData(masterBean.getId(), tableName,formFieldBean.getName(), voucher_id);
                }

            }
            return map;
        } catch (Throwable e) {
            log.error("生成凭证异常："+e.getMessage(), e);
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.voucher.generate")+":"+e.getMessage());
        }

    }


    /**
     * Cuts a raw ERP message down to its readable part: first the text after the
     * start-of-processing marker (localized or literal), then the text after the plugin class name
     * plus one separator character. For example, "x开始处理...y nc.bs.gl.pfxx.VoucherPlugin:bad
     * subject" gives "bad subject".
     */
    private String processResult(String result) {
        String msg = ResourceUtil.getString("voucher.plugin.start.processing");
        int index = result.indexOf(msg);
        String returnString = "";

        // Neither marker is present, so only the class-name cut applies, and without the class
        // name the message is returned whole.
        if ((index == -1) && (result.indexOf("开始处理...") == -1)) {
            if (result.indexOf("nc.bs.gl.pfxx.VoucherPlugin") != -1) {
                returnString = result.substring(result.indexOf("nc.bs.gl.pfxx.VoucherPlugin") + "nc.bs.gl.pfxx.VoucherPlugin".length() + 1);
            } else {
                returnString = result;
            }
        } else {
            // The localized marker wins when both markers are present.
            String afterMsg = index != -1 ? result.substring(index + msg.length())
                    : result.substring(result.indexOf("开始处理...") + "开始处理...".length());
            int index1 = afterMsg.indexOf("nc.bs.gl.pfxx.VoucherPlugin");
            // A period lookup failure is replaced by a fixed localized message instead of the raw
            // text.
            if (index1 != -1 && afterMsg.indexOf("GlPeriodBO::getPeriod(pk_glorgbook,date) Exception") != -1) {
                returnString = ResourceUtil.getString("voucher.plugin.exception.period");
            } else if (index1 != -1) {
                returnString =
                        afterMsg.substring(index1 + "nc.bs.gl.pfxx.VoucherPlugin".length() + 1);
            } else {
                returnString = afterMsg;
            }
        }
        return returnString;

    }

    @Override
    public String getCashflowType(AccountConfig config,
            String cashflowValue) throws BusinessException {
        // The lookup SQL comes from the plugin; a null SQL means the plugin has none, and null is
        // returned.
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(config.getType());
        String querySql = baseVoucher.getQueryCashflowSql();
        if(querySql == null){
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        // The value is bound twice, so the plugin's SQL is expected to hold two placeholders for
        // it.
        list.add(cashflowValue);
        list.add(cashflowValue);
        List<Map<String, Object>> mapList = voucherDao.queryWithNOPage(config, querySql, list);
        if (CollectionUtils.isNotEmpty(mapList)) {
            // Only the first row's "type" column is used; no rows means the cash flow item is not
            // usable and a BusinessException is thrown.
            return mapList.get(0).get("type").toString();
        }

        throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.cashflow.disable",cashflowValue));
    }

    @Override
    public Map<String, Object> getAssisItemsBySubj(String year, AccountConfig config, String code) throws BusinessException {
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(config.getType());
        // The plugin builds the assist-item SQL for the given year; the subject code is bound to
        // both placeholders, and the first matching row is returned whole.
        String querySql = baseVoucher.getQueryAssistSql(year);
        if(querySql == null){
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        list.add(code);
        list.add(code);
        List<Map<String, Object>> mapList = voucherDao.queryWithNOPage(config, querySql, list);
        if (CollectionUtils.isNotEmpty(mapList)) {
            return mapList.get(0);
        }

        throw new BusinessException("未找到对应科目信息："+code);
    }

    @Override
    public List<Map<String, Object>> getErpUserByLoginName(AccountConfig accountConfig, String loginName) throws BusinessException {
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());
        // Unlike the other lookups, the SQL is not null-checked; the row list is returned as it
        // comes, possibly empty.
        String querySql = baseVoucher.getQueryUserSql();
        List<Object> list = new ArrayList<Object>();
        list.add(loginName);
        List<Map<String, Object>> mapList = voucherDao.queryWithNOPage(accountConfig, querySql, list);
        return mapList;
    }

    @Override
    public String getMeasurementBySubj(AccountConfig config,
            String companyNumber, String accountNumber)
            throws BusinessException {
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(config.getType());
        String querySql = baseVoucher.getQueryMeasurementSql();
        if(querySql == null){
            log.error("获取数量单位异常： querySql:"+querySql);
            return null;
        }
        List<Object> paramsList = new ArrayList<Object>();
        // Bind order is subject first, then company, which must match the plugin's SQL.
        paramsList.add(accountNumber);
        paramsList.add(companyNumber);
        List<Map<String, Object>> list = voucherDao.queryWithNOPage(config, querySql, paramsList);
        if (CollectionUtils.isNotEmpty(list)) {
            // The unit name is read from the "fname_l2" column of the first row.
            return   list.get(0).get("fname_l2").toString();
        }
        log.error("根据信息：accountId:"+config.getId()+" bookCode:"+companyNumber+" subjcode:"+accountNumber+"未找到对应计量单位！");
        throw new BusinessException("科目："+accountNumber+"未找到对应的计量单位，请检查！");
    }

    @Override
    public boolean hasSubjectByCompany(AccountConfig accountConfig,
            String companyNumber, String subject) throws BusinessException {
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());
        // With no SQL from the plugin the subject is taken as present; otherwise any row means it
        // exists.
        String querySql = baseVoucher.getHasSubjectByCompanySql();
        if(querySql == null){
            return true;
        }
        List<Object> paramsList = new ArrayList<Object>();
        paramsList.add(companyNumber);
        paramsList.add(subject);
        List<Map<String, Object>> list = voucherDao.queryWithNOPage(accountConfig, querySql, paramsList);
        if (CollectionUtils.isNotEmpty(list)) {
            return true;
        }
        return false;
    }

    @Override
    public FlipInfo showVoucherLogListByRecent(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        // idStr is a comma-separated list of summary ids, and each must parse as a long.
        String idStr = param.get("idStr").toString();
        String[] sArr = idStr.split(",");
        Long[] ids = new Long[sArr.length];
        for(int i = 0;i<sArr.length; i++ ){
            ids[i] = Long.parseLong(sArr[i]);
        }

        // For each summary only the log whose createTime equals that summary's latest is kept; two
        // logs sharing that time would both appear. Results are oldest first.
        String hql = "from VoucherLog as o where o.summaryId in (:summaryIds) and o.createTime=(select max(a.createTime) from VoucherLog as a where a.summaryId=o.summaryId) ORDER BY o.createTime asc";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("summaryIds", ids);

        DBAgent.find(hql, params, fi);
        // Page data is converted only when non-empty, so an empty page keeps its raw data.
        if(CollectionUtils.isNotEmpty(fi.getData())){
            fi.setData(convertToVO(fi.getData()));
        }

        return fi;
    }


    /**
     * Costs one summary lookup and one member lookup per log; a null list gives an empty result.
     */
    private List<VoucherLogVO> convertToVO(List<VoucherLog> data) throws BusinessException {
        List<VoucherLogVO> list = new ArrayList<VoucherLogVO>();
        if (data == null) {
            return list;
        }

        for(VoucherLog bean:data){
            VoucherLogVO vo = new VoucherLogVO();
            vo.setId(bean.getId());
            vo.setBillTime( bean.getBillTime());

            ColSummary summary = colManager.getColSummaryById(bean.getSummaryId());
            vo.setTitle(summary.getSubject());
            vo.setStartMember(orgManager.getMemberById(summary.getStartMemberId()).getName());
            vo.setStartTime(summary.getStartDate());
            vo.setVoucherNo(bean.getVoucherNo());
            vo.setIsSuccess(bean.getIsSuccess());

            vo.setExceptionInfo(bean.getExceptionInfo());

            list.add(vo);

        }


        return list;
    }

    @Override
    public List<List<String>> getExportLogDatas(Long[] ids)
            throws BusinessException {
        // Returns null rather than an empty list when no log matches the ids.
        List<VoucherLogVO> voList = getVoucherLogList(ids);
        if(CollectionUtils.isEmpty(voList)){
            return null;
        }
        List<List<String>> resultData = new ArrayList<List<String>>();

        // Each row has six columns in a fixed order: title, start member, start time as
        // "yyyy-MM-dd HH:mm", success text, voucher number and error info.
        for(VoucherLogVO vo:voList){
            List<String> list = new ArrayList<String>();
            list.add(0, vo.getTitle());
            list.add(1, vo.getStartMember());
            list.add(2, DateUtil.format(vo.getStartTime(), "yyyy-MM-dd HH:mm"));
            list.add(3, VoucherResult.getTypeByKey( vo.getIsSuccess()).getText() );
            list.add(4, vo.getVoucherNo());
            list.add(5, vo.getExceptionInfo());
            resultData.add(list);

        }

        return resultData;
    }

    @Override
    public List<VoucherLogVO> getVoucherLogList(Long[] ids)
            throws BusinessException {
        // Looks up logs by their own ids, not by summary ids, oldest first.
        String hql = "from VoucherLog as o where o.id in (:ids)  ORDER BY o.createTime asc";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        List<VoucherLog> beanList = DBAgent.find(hql, params);
        return convertToVO(beanList);
    }


    /**
     * 自动生成NC凭证：账套为表单映射的凭证类型的账套，核算账簿为表单映射的公司，制单日期为当天，制单人为memberId的人员，不指定集团。
     * 成功后保存凭证信息（凭证主键、协同）并绑定到协同；失败时抛出异常。
     */
    @Override
    public void automationVoucher2NC(String summaryId, String memberId) throws BusinessException {
        Long id = Long.parseLong(summaryId);
        // Both ids must be numeric strings; each missing record below stops the run with its own
        // localized error.
        V3xOrgMember member = orgManager.getMemberById(Long.parseLong(memberId));
        if (member == null) {
            throw new BusinessException(ResourceUtil.getString("voucher.automation.member.error", memberId));
        }
        ColSummary colSummary = colManager.getColSummaryById(id);
        if (colSummary == null) {
            throw new BusinessException(ResourceUtil.getString("voucher.automation.summary.error", summaryId));
        }
        FormDataMapper formDataMapper = formDataMapperManager.getMapperByFormId(colSummary.getFormAppid());
        if (formDataMapper == null) {
            throw new BusinessException(ResourceUtil.getString("voucher.automation.mapper.error", colSummary.getSubject()));
        }
        // The account is found by the voucher type name of the form's mapping.
        AccountConfig accountConfig = accountCfgManager.getAccountCfgByType(formDataMapper.getVoucherTypeName());
        if (accountConfig == null) {
            throw new BusinessException(ResourceUtil.getString("voucher.automation.account.error", formDataMapper.getVoucherTypeName()));
        }
        // The current thread user is saved so it can be restored in finally.
        Object working = AppContext.getThreadContext("SESSION_CONTEXT_USERINFO_KEY");
        User user = new User();
        user.setId(member.getId());
        user.setName(member.getName());
        user.setLoginName(member.getLoginName());
        user.setAccountId(member.getOrgAccountId());
        // The member is installed as the thread's session user for the rest of this call, making
        // it the maker the method's doc names.
        AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("accountId", accountConfig.getId());
            // The book code is the company read from the form's voucher head.
            param.put("bookCode", companyOf(colSummary, formDataMapper));
            param.put("billdate", DateUtil.format(new Date(), "yyyy-MM-dd"));
            // no group is named: the ERP takes the one of the voucher's organisation
            param.put("groupCode", "");
            // On success transErpVoucher has already mapped the summary under "voucher_type" and
            // filled the form's voucherno field.
            Map<String, String> result = transErpVoucher(id, param);
            String voucherPK = result.get("voucher_id");
            // A blank voucher id turns the ERP's cleaned message into the thrown error, and no
            // VoucherInfo is saved.
            if (Strings.isBlank(voucherPK)) {
                throw new BusinessException(processResult(result.get("result")));
            }
            VoucherInfo voucherInfo = new VoucherInfo();
            voucherInfo.setId(UUIDLong.longUUID());
            voucherInfo.setVoucherPK(voucherPK);
            // The summary ids are stored as a JSON array of this single id.
            voucherInfo.setSummaryIds(JSONUtil.toJSONString(java.util.Collections.singletonList(id)));
            voucherInfoManager.save(voucherInfo);
            // The binding maps the summary to the VoucherInfo id, not to the voucher key;
            // cancelVoucher removes it.
            guidMapper.map(id, voucherInfo.getId().toString(), "voucher_bind_info");
        } finally {
            // The previous user is put back, or the key is removed if there was none, so the
            // temporary member does not stay on the thread.
            if (working == null) {
                AppContext.removeThreadContext("SESSION_CONTEXT_USERINFO_KEY");
            } else {
                AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", working);
            }
        }
    }

    /** The company that the voucher head of the summary's form names, as its mapping reads it. */
    private String companyOf(ColSummary colSummary, FormDataMapper formDataMapper) throws BusinessException {
        // Reads the same form data row that transErpVoucher uses.
        try {
            CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.collaboration.getKey(), colSummary.getId());
            FormDataMasterBean masterBean = FormService.findDataById(contentAll.getContentDataId(), colSummary.getFormAppid(), null);
            // The mapping's config is parsed before the head's company value is read from the
            // first row.
            formDataMapper.parseConfigXml();
            return formDataMapper.getVoucherData(com.rentedex.apps.voucher.util.EnumUtil.VoucherHeadField.company.getName(), masterBean,
                    com.rentedex.apps.voucher.constants.VoucherConstants.VOUCHER_HEAD, 0);
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.voucher.generate") + ":" + e.getMessage());
        }
    }

    /**
     * 删除凭证：解除凭证（voucherPK）与各协同（summaryIdStr）的绑定，清空表单中的凭证号，并删除该凭证的凭证信息
     */
    @Override
    public String cancelVoucher(Map<String, Object> param) throws BusinessException {
        // summaryIdStr is a comma-separated list of summary ids bound to this voucher key.
        String voucherPK = param.get("voucherPK").toString();
        StringBuilder subjects = new StringBuilder();
        for (String id : param.get("summaryIdStr").toString().split(",")) {
            Long summaryId = Long.parseLong(id);
            // Both mappings are removed before the summary is looked up, so they go even for a
            // summary that no longer exists.
            guidMapper.remove(summaryId, voucherPK, "voucher_type");
            guidMapper.removeByLocalIdAndGuid(summaryId, "voucher_bind_info");
            ColSummary colSummary = colManager.getColSummaryById(summaryId);
            if (colSummary == null) {
                continue;
            }
            CtpContentAll contentAll = MainbodyService.getInstance().getContent(ModuleType.collaboration.getKey(), summaryId);
            // Without content the form is left as is; with a form row that has a voucherno field,
            // that field is set to null.
            if (contentAll != null) {
                try {
                    FormDataMasterBean masterBean = FormService.findDataById(contentAll.getContentDataId(), colSummary.getFormAppid(), null);
                    FormFieldBean formFieldBean = masterBean == null ? null : masterBean.getFormTable().getFieldBeanByDisplay("voucherno");
                    if (formFieldBean != null) {
                        formDataDAO.updateData(masterBean.getId(), masterBean.getFormTable().getTableName(), formFieldBean.getName(), null);
                    }
                } catch (Exception e) {
                    throw new BusinessException(e.getMessage());
                }
            }
            // Subjects are joined with commas, for example "A,B", for the success message.
            subjects.append(subjects.length() == 0 ? "" : ",").append(colSummary.getSubject());
        }
        // Every VoucherInfo with this key is deleted, even one that lists summaries not named in
        // the request.
        for (VoucherInfo voucherInfo : voucherInfoManager.getVoucherInfoByVoucherPK(voucherPK)) {
            DBAgent.delete(voucherInfo);
        }
        return ResourceUtil.getString("voucher.automation.cancel.success", voucherPK, subjects.toString());
    }

    /**
     * 凭证绑定的协同（与绑定协同列表的列相同），没有时返回null
     */
    @Override
    public List<Map<String, Object>> getBindCollaborationList(String voucherPK) throws BusinessException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Summaries come from the "voucher_type" mappings of this key; summaries that no longer
        // exist are skipped.
        for (Long summaryId : guidMapper.getLocalIds(voucherPK, "voucher_type")) {
            ColSummary colSummary = colManager.getColSummaryById(summaryId);
            if (colSummary == null) {
                continue;
            }
            V3xOrgMember startMember = orgManager.getMemberById(colSummary.getStartMemberId());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("summaryId", summaryId);
            map.put("subject", colSummary.getSubject());
            // A missing start member leaves the name null instead of failing.
            map.put("startMemberName", startMember == null ? null : startMember.getName());
            map.put("createDate", colSummary.getCreateDate());
            map.put("updateDate", colSummary.getFinishDate());
            map.put("voucherId", voucherPK);
            list.add(map);
        }
        // An empty result is returned as null.
        return list.isEmpty() ? null : list;
    }

    /**
     * Setter injection; each setter below stores one collaborator used by the methods above.
     */
    public void setVoucherInfoManager(VoucherInfoManager voucherInfoManager) {
        this.voucherInfoManager = voucherInfoManager;
    }

    public void setAccountCfgManager(AccountCfgManager accountCfgManager) {
        this.accountCfgManager = accountCfgManager;
    }

    public void setFormDataMapperManager(
            FormDataMapperManager formDataMapperManager) {
        this.formDataMapperManager = formDataMapperManager;
    }


    public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
        this.baseVoucherManager = baseVoucherManager;
    }


    public void setVoucherDao(VoucherDao voucherDao) {
        this.voucherDao = voucherDao;
    }


    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }


    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }


    public void setFormDataDAO(FormDataDAO formDataDAO) {
        this.formDataDAO = formDataDAO;
    }


    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }


    public void setVoucherLogManager(VoucherLogManager voucherLogManager) {
        this.voucherLogManager = voucherLogManager;
    }

}
