/*
 * Builds the SQL lookups and the voucher XML for an external general-ledger system, then posts
 * that XML over HTTP. The getQuery*Sql methods each return a map holding "querySql", "params" and,
 * for person and subject lookups, "countSql". The caller binds "params" in order to the
 * placeholders. setVoucherXml drives the voucher build: getVoucherHeaderString stores the root tag
 * from getHeader on the bean, then the debit entries and the credit entries are appended, the open
 * tags are closed, and the stored root tag is put in front. generateVoucher sends the result, so
 * setVoucherXml must run on the same bean first.
 */
package com.rentedex.apps.ncvoucher;

import com.rentedex.apps.orgsync.util.HTTPSoapUtil;
import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.VoucherManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.vo.AssistField;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

//NC63凭证插件实现
public class NC63VoucherDefinition extends BaseVoucher {

    /**
     * Shared logger, used to record the finished voucher XML and failures when calling the remote
     * interface.
     */
    private static final Log LOG = LogFactory.getLog(NC63VoucherDefinition.class);

    @Override
    public void init() {
        //凭证制单系统
        this.voucherMakingSystem = "GL";
        //支持多集团
        this.isSupportGroup = true;            
    }

    /****
     * 插件唯一标识，外部凭证接口据此识别对应的凭证插件
     */
    @Override
    public String getId() {
        return "nc63VoucherDefinition";
    }

    /****
     * 插件名称
     */
    @Override
    public String getName() {
        return "NC63";
    }
    
    
    
    /**
     * 现金流量查询 sql,有2个参数，一个是现金流量的code 一个是现金流量的名称，返回现金流量类型type
     */
    @Override
    public String getQueryCashflowSql(){
       // The two placeholders are bound in order to the cash-flow code and then its name, so a
       // match on either one selects the row. The result column is aliased "type" so that it can
       // be read by that name.
       StringBuilder sql= new StringBuilder();
       sql.append("select itemtype as type from bd_cashflow where (code=? or name=?) and enablestate=2 and dr=0");
       return  sql.toString();
    }

    
    
    /****
     * 返回借方方向的值
     */
    @Override
    public Integer getDebitDirection() {
        // The value 0 agrees with getQuerySubjectSql, where a direction filter of "1" selects rows
        // with balanorient=0.
        return 0;
    }


    @Override 
    public boolean getMultiUnit(){
        return true;
    }
    
    
    @Override 
    public boolean getIsSupportBook(){
        return true;
    } 
    
    
    
    /****
     * 根据ERP地址拼接XChangeServlet请求地址
     * @param ip 外部ERP的IP地址或域名
     * @param accountCode
     * @return 请求地址，ip为空时返回null
     */
    @Override
    public String getAccesAddress(String ip,String accountCode){
        // Only null is rejected. For example, "erp-host" becomes
        // "erp-host/service/XChangeServlet", and an empty string gives just
        // "/service/XChangeServlet". The accountCode argument does not affect the result.
        if(ip==null)    return null;
        return  new StringBuilder(ip).append("/service/XChangeServlet").toString();
    }

    /**
     * 查询外部ERP的人员sql，condition为erpUnitName、erpDeptName、erpPersonName或erpPersonCode时按value模糊查询
     * 返回列：erppersonid、erppersonname、erppersoncode、erpdeptname、erpdeptcode、erpunitname、erpunitcode，必须使用别名
     * 按单位编码+部门编码+人员编码 升序排列
     */
    @Override
    public Map<String, Object> getQueryPersonSql(Map<String, Object> params) {
        StringBuilder sbuffer= new StringBuilder();
        List<Object> queryParams= new ArrayList<Object>();
        Map<String,Object> returnMap= new HashMap<String,Object>();

        // The row query and the count query share the same FROM list. The same WHERE suffix from
        // sbuffer is appended to both, so the count matches the rows the query returns.
        String querySql = "select p.pk_psndoc as erppersonid, p.name as erppersonname,p.code as erppersoncode," +
            "d.name as erpdeptname,c.code as erpunitcode,d.code as erpdeptcode, c.name as erpunitname from bd_psndoc p , " +
            "bd_psnjob job  ,org_dept d,org_adminorg c  ",countSql= "select count(p.pk_psndoc) from bd_psndoc p , " +
            "bd_psnjob job  ,org_dept d,org_adminorg c ";
        // Keeps only rows that are not deleted and enabled, joined through the person's main job
        // to its department. The person's org is joined to an admin org, which supplies the unit
        // name and code.
        sbuffer.append(" where job.pk_psndoc=p.pk_psndoc and p.dr=0 and job.ismainjob='Y' and p.enablestate=2 and job.pk_dept=d.PK_DEPT and p.pk_org=c.pk_adminorg ");

        // At most one filter is added, because condition holds a single value. Whenever condition
        // is non-blank, value is expected to be present, since its toString is called at the end
        // of this block.
        if (params.get("condition") != null && Strings.isNotBlank(params.get("condition").toString())) {

            if ("erpUnitName".equals(params.get("condition")) ) {
                sbuffer.append(" and c.name like ? ");
            }
            if ("erpDeptName".equals(params.get("condition"))) {
                sbuffer.append(" and d.name like ?");
            }
            if ("erpPersonName".equals(params.get("condition"))) {
                sbuffer.append(" and p.name like ?");
            }
            if ("erpPersonCode".equals(params.get("condition"))) {
                sbuffer.append(" and p.code like ?");
            }
            // SQLWildcardUtil escapes the value before it is wrapped in %, so a user's own
            // wildcard characters match literally. For example, a value of "Li" is bound as
            // "%Li%".
            queryParams.add(new StringBuilder("%").append(SQLWildcardUtil.escape(params.get("value").toString())).append("%").toString());
        }

        // The ordering goes only on the row query; the count query at the next lines is built
        // without it.
        String orderBy= " order by c.code,d.code,p.code asc";

        returnMap.put("querySql", querySql+sbuffer.toString()+orderBy);
        returnMap.put("countSql",countSql+sbuffer.toString());
        returnMap.put("params",queryParams);

        return returnMap;
    }


    /**
     * 查询ERP集团sql，condition为groupCode（编码）或groupName（名称）时按value模糊查询
     * 返回列：pk_group、name、code，按编码升序排列
     */ 
    @Override 
    public Map<String, Object> getQueryGroupSql(Map<String, Object> params) { 
        StringBuilder sbuffer= new StringBuilder();
        List<Object> queryParams= new ArrayList<Object>();
        Map<String,Object> returnMap= new HashMap<String,Object>();
        String querySql= "select pk_group ,name,code from org_group where enablestate=2";
        // The filter is checked only when the map has more than one entry, such as condition plus
        // value. A single-entry map, or a condition other than groupCode or groupName, leaves the
        // query unfiltered with an empty params list.
        if(params.size() >1){
            if("groupCode".equals(params.get("condition"))){
                sbuffer.append(" and code like ? ");
                // Each branch adds its own bind value next to its own placeholder, so the
                // placeholder count and the params size always agree here.
                queryParams.add(new StringBuilder("%").append(SQLWildcardUtil.escape(params.get("value").toString())).append("%").toString());
            }	
            if("groupName".equals(params.get("condition"))){
                sbuffer.append(" and name like ?");
                queryParams.add(new StringBuilder("%").append(SQLWildcardUtil.escape(params.get("value").toString())).append("%").toString());
            }
        }

        String orderBy= " order by code asc";
        returnMap.put("querySql", querySql+sbuffer.toString()+orderBy);
        returnMap.put("params",queryParams);
        return returnMap;
    } 
    
    /**
     * 查询ERP核算账簿sql,
     * 返回列：glorgbookname（名称）、glorgbookcode（编码）、glorgname（集团名称）、pk_entityorg（集团编码）
     * condition为name（账簿名称）、code（账簿编码）或entityName（集团名称）时按value模糊查询
     */
    @Override
    public Map<String, Object> getQueryBookSql(Map<String, Object> param) {
        Map<String,Object> returnMap= new HashMap<String,Object>();
        List<Object> queryParams= new ArrayList<Object>();
        StringBuilder sbuffer= new StringBuilder();
        // The book's org is joined to the group table, so pk_entityorg actually carries the group
        // code and glorgname carries the group name.
        String querySql = "select b.name as glorgbookname,b.code as glorgbookcode,c.name as glorgname,c.code as pk_entityorg  from org_accountingbook  b,org_group c where ACCOUNTENABLESTATE=2 and b.pk_org=c.pk_group ";
        if (param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())) {
            if("name".equals(param.get("condition"))){
                sbuffer.append(" and b.name like ?");//核算账簿名称	
            }
            if("code".equals(param.get("condition"))){
                sbuffer.append(" and b.code like ?");//核算账簿编码	
            }
            if("entityName".equals(param.get("condition"))){
                sbuffer.append(" and c.name like ?");//集团名称
            }
            // One escaped %value% parameter is added whenever condition is non-blank, matching the
            // single LIKE placeholder chosen above.
            queryParams.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());	
        }
        String orderBy= " order by c.name asc";
        returnMap.put("querySql", querySql+sbuffer.toString()+orderBy);
        returnMap.put("params",queryParams);
        return returnMap;
    }
    
    

    /**
     * 查询外部ERP业务系统的单位sql
     * 返回列：pk_corp(单位ID)、unitcode（编码）、unitname（名称）、parent_id（父级ID)，必须使用别名
     */
    @Override
    public Map<String, Object> getQueryUnitSql(Map<String, Object> param) {
        Map<String,Object> returnMap= new HashMap<String,Object>();
        // The query has no placeholders, so the params list is empty. The ordering sits inside
        // querySql itself, and no countSql is returned.
        String querySql ="select pk_adminorg as pk_corp,name as unitname,code as unitcode,pk_fatherorg as parent_id" +
            " from org_adminorg where enablestate='2' and  dr=0 order by code";
        returnMap.put("querySql", querySql); 
        returnMap.put("params",new ArrayList<Object>());
        return returnMap;
    }
    
    /**
     * 查询外部ERP业务系统的部门sql，参数为单位ID（units）
     * 返回列：
     * 部门名称：deptname
     * 部门编码：deptcode
     * 单位ID： pk_corp
     * 单位名称： unitname
     * ERP部门ID：pk_deptdoc
     * 父级部门ID： pid  
     * 必须使用别名
     */
    @Override
    public Map<String, Object> getQueryDeptSql(Map<String, Object> param) {
        Map<String,Object> returnMap= new HashMap<String,Object>();
        List<Object> queryParams= new ArrayList<Object>();
        StringBuilder sbuffer= new StringBuilder();
        // Only departments that are not deleted, are enabled and have hrcanceled='N' are kept.
        // Each one is joined to its admin org for the unit name.
        sbuffer.append("select d.name as deptname,d.code as deptcode,d.pk_org as pk_corp, cp.name as unitname,d.pk_dept as pk_deptdoc,d.pk_fatherorg as pid  from org_dept d inner join org_adminorg cp on d.pk_org=cp.pk_adminorg where d.dr=0 and d.enablestate='2' and d.hrcanceled='N'");
        if(param.get("units") !=null){
            // The d.pk_org placeholder is added only with a units value, which it is bound to.
            sbuffer.append(" and d.pk_org=?");
            // The units value is bound as-is for an exact match, with no wildcard escaping, unlike
            // the LIKE filters elsewhere in this file.
            queryParams.add(param.get("units"));
        }
        returnMap.put("querySql", sbuffer.toString()); 
        returnMap.put("params",queryParams);
        return returnMap;
    }
    
    

    /**
     * 查询科目sql，参数为当前日期和账簿编码（bookCode）
     * condition为direction时按科目方向过滤（value为1表示借方），为name（科目名称）、code（科目编码）、bookName（账簿名称）时按value模糊查询
     * 按科目编码升序排列
     */
    @Override
    public Map<String, Object> getQuerySubjectSql(Map<String, Object> params) {
        List<Object> queryParams =new ArrayList<Object>();
        Map<String,Object> returnMap= new HashMap<String,Object>();
        StringBuilder  sbuffer =new StringBuilder();
        // Two fixed placeholders, chart.endperiod and d.code, appear in both statements. distinct
        // in the row query is matched by count(distinct a.code) in the count query.
        String querySql= "select distinct a.code as subjcode,b.name as subjname,a.pk_account as pk_accsubj,a.balanorient as balanorient,d.name as glorgbookname from bd_account a,bd_accasoa b,org_accountingbook d,bd_accchart c ,bd_accsystem sys,bd_accchart chart  where a.pk_account=b.pk_account and b.enablestate=2 and a.dr=0 and chart.dr=0  and chart.endperiod>?  and d.enablestate=2 and d.pk_curraccchart=c.pk_accchart and chart.pk_accchart=a.pk_accchart and sys.pk_accsystem=c.pk_accsystem and chart.pk_accsystem=sys.pk_accsystem and d.code=?",
        countSql= " select  count(distinct a.code  ) from bd_account a,bd_accasoa b,org_accountingbook d,bd_accchart c ,bd_accsystem sys,bd_accchart chart  where a.pk_account=b.pk_account and b.enablestate=2 and a.dr=0 and chart.dr=0 and chart.endperiod>? and d.enablestate=2 and d.pk_curraccchart=c.pk_accchart and chart.pk_accchart=a.pk_accchart and sys.pk_accsystem=c.pk_accsystem and chart.pk_accsystem=sys.pk_accsystem and d.code=?";

        // The two fixed bind values are added before any filter value, so they line up with the
        // first two placeholders. Today's date, as a yyyy-MM-dd string, is compared with
        // endperiod; then the book code follows.
        queryParams.add(DateUtil.getDate(new Date(),"yyyy-MM-dd"));
        queryParams.add(params.get("bookCode"));

        if (params.get("condition") != null && Strings.isNotBlank(params.get("condition").toString())){
            // value is read before the branch, so a non-blank condition needs a value even for the
            // direction filter.
            String value = params.get("value").toString();
            if ("direction".equals(params.get("condition"))) {		
                // A value of "1" maps to balanorient=0, the debit direction returned by
                // getDebitDirection. Any other value, including "2" or an empty string, maps to
                // balanorient=1. No bind value is added for direction.
                if("1".equals(params.get("value"))){//1（借）
                    sbuffer.append(" and a.balanorient=0 ");			
                } else{
                    sbuffer.append(" and a.balanorient=1 ");
                }
            }else{
                if("name".equals(params.get("condition"))){//科目名称
                    sbuffer.append(" and b.name like  ?");
                }else if("code".equals(params.get("condition"))){//科目编码
                    sbuffer.append(" and a.code like  ?");
                }else if("bookName".equals(params.get("condition"))){//账簿名称
                    sbuffer.append(" and d.name LIKE ?");
                }
                // For the name, code or bookName filters this becomes the third bind value, after
                // the date and the book code. For example, a code filter of "1001" binds "%1001%".
                queryParams.add(new StringBuilder("%").append(SQLWildcardUtil.escape(value)).append("%").toString());
            }
        }
        String orderBy= " order by a.code asc";
        returnMap.put("querySql", querySql+sbuffer.toString()+orderBy);
        // The count query reuses the same filter suffix without the ordering, so both statements
        // take the same params list.
        returnMap.put("countSql", countSql+sbuffer.toString());
        returnMap.put("params",queryParams);
        return returnMap;

    }
    
    


 
    /**
     * 返回凭证XML文件头（ufinterface根标签）
     */
    @Override
    public String getHeader(AccountConfig accountConfig, String company, VoucherBean bean) {
        // Each attribute value is XML-escaped. The group code goes through String.valueOf, so a
        // missing group code is written as the text "null". The ufinterface tag is left open here
        // and closed at the end of setVoucherXml.
        StringBuilder sbuffer= new StringBuilder();
        sbuffer.append("<?xml version='1.0' encoding='UTF-8'?>");
        sbuffer.append(new StringBuilder("<ufinterface account='").append(StringEscapeUtils.escapeXml(accountConfig.getCode()))
                        .append("' billtype='vouchergl' filename='' isexchange='Y' orgcode='").append(StringEscapeUtils.escapeXml(company))
                        .append("'  replace='Y' roottag='' groupcode='").append(StringEscapeUtils.escapeXml(String.valueOf(bean.getGroupCode())))
                        .append("' sender='").append(StringEscapeUtils.escapeXml(accountConfig.getExtCode())).append("'>").toString());        
        return sbuffer.toString();
    }
    
    
    
    
    /**
     * 设置凭证XML：在文件头之后依次拼接凭证头、借方分录、贷方分录
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void setVoucherXml(VoucherBean bean,AccountConfig accountConfig ,  FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean,VoucherManager voucherManager) throws BusinessException{
       // Runs before anything is read from the mapper below, and the book code and account id are
       // set on the mapper before the first getVoucherData call.
       formDataMapper.parseConfigXml();
       formDataMapper.setBookCode(bean.getBookCode());
       formDataMapper.setAccountId( accountConfig.getId());
       StringBuilder sbuffer= new StringBuilder();
       // Besides returning the voucher_head content, this call stores the root header on the bean.
       // bean.getHeader() at the end of this method therefore holds the value for this voucher
       // only after this line.
       sbuffer.append(getVoucherHeaderString( bean, accountConfig,formDataMapper,formDataMasterBean));

       FormFieldBean formFieldBean= formDataMapper.getDebitFieldBean();
       // When the debit side is not mapped to a detail table, exactly one debit entry is written.
       // Otherwise one entry is written per detail row; for example, 3 rows give entries 1 to 3.
       int debitSize=1;
       if(formFieldBean != null ){//如果借方是明细表，则要循环拼接借方分录  
           List tempList= formDataMasterBean.getDataList(formFieldBean.getName());
           debitSize = tempList.size();                
       } 
       sbuffer.append(getVoucherDebitString(accountConfig,formDataMapper,formDataMasterBean,voucherManager,debitSize));
       formFieldBean= formDataMapper.getCreditFieldBean();
       int creditSize=1;
       if(formFieldBean != null ){//如果贷方是明细表，则要循环拼接贷方分录  
           List tempList= formDataMasterBean.getDataList(formFieldBean.getName());
           creditSize = tempList.size();
       } 
       // debitSize is passed so the credit entries are numbered after the debit ones. For example,
       // 3 debit rows and 2 credit rows give credit indexes 4 and 5.
       sbuffer.append(getVoucherCreditString(accountConfig,formDataMapper,formDataMasterBean,voucherManager,debitSize, creditSize));

       // Closes, in reverse order, the details, voucher_head and voucher tags opened by
       // getVoucherHeaderString and the ufinterface tag opened by getHeader.
       sbuffer.append("</details></voucher_head></voucher></ufinterface>");

       // The root header stored on the bean earlier is put in front of the body built here, giving
       // the complete document that generateVoucher sends.
       bean.setVoucherXml(new StringBuilder(bean.getHeader()).append(sbuffer.toString()).toString());  

       LOG.info("凭证XML：" + bean.getVoucherXml());


    }
    /**
     * Writes one credit entry per row index from 0 to creditSize-1, reading each field from the
     * mapper with the VOUCHER_CREDIT side and the row index. The first failed check throws, so no
     * partial XML is returned.
     */
    private String  getVoucherCreditString(AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean,VoucherManager voucherManager, int debitSize, int creditSize) throws BusinessException {
        StringBuilder sbuffer = new StringBuilder();
        for (int i=0;i<creditSize ; i++) { 
            sbuffer.append("<item>\n");//贷方分录
            sbuffer.append(new StringBuilder("<detailindex>").append(i+1+debitSize).append("</detailindex>").toString());//分录号接在借方分录之后

            String voucher_abstract= formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(),formDataMasterBean, VoucherConstants.VOUCHER_CREDIT,i  );//获取每条分录的贷方摘要
            // A blank summary stops the whole voucher. The message carries the entry number shown
            // in detailindex, not the zero-based row index.
            if(Strings.isBlank(voucher_abstract)){
                throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.credit_abstract.empty",i+1+debitSize));
            }
            sbuffer.append(new StringBuilder("<explanation><![CDATA[").append(cdata(voucher_abstract)).append("]]></explanation>").toString());

            String quantity= formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.amount.getName(),formDataMasterBean, VoucherConstants.VOUCHER_CREDIT,i);//获取每条分录的数量          
            // A blank quantity is written as 0; any other quantity is copied as given.
            sbuffer.append(new StringBuilder("<creditquantity><![CDATA[").append(Strings.isBlank(quantity)?"0":cdata(quantity)).append("]]></creditquantity>").toString());

            String money= formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.money.getName(),formDataMasterBean, VoucherConstants.VOUCHER_CREDIT,i );//获取每条分录的金额
            // money must pass NumberUtils.isNumber. The same string is then written unchanged as
            // both the group and the organization amount.
            if(!NumberUtils.isNumber(money)){
                throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber",i+1+debitSize));
            }
            sbuffer.append(new StringBuilder("<groupcreditamount>").append(money).append("</groupcreditamount>").toString());//集团本位币贷方金额
            sbuffer.append(new StringBuilder("<localcreditamount>").append(money).append("</localcreditamount>").toString());//组织本位币贷方金额

            sbuffer.append(new StringBuilder("<checkstyle><![CDATA[").append(cdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.settlement.getName(),formDataMasterBean, VoucherConstants.VOUCHER_CREDIT,i ))).append("]]></checkstyle>").toString());//结算方式

            sbuffer.append(new StringBuilder("<pk_currtype><![CDATA[").append(cdata(accountConfig.getCurrencyCode())).append("]]></pk_currtype>").toString());//币种
            sbuffer.append(new StringBuilder("<pk_accasoa><![CDATA[").append(cdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.subject.getName(),formDataMasterBean, VoucherConstants.VOUCHER_CREDIT,i))).append("]]></pk_accasoa>").toString());//科目ID
            List<AssistField> assistList =formDataMapper.getCreditAssist();
            sbuffer.append(getAssistString(formDataMapper, formDataMasterBean, i, assistList,VoucherConstants.VOUCHER_CREDIT));


            // Cash-flow data is written only when a cash-flow project is given. Its type comes
            // from voucherManager. On the credit side, type "2" flips the sign, so "100" becomes
            // "-100"; a null or any other type keeps the amount as it is.
            String cashproject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.cashproject.getName(),formDataMasterBean, VoucherConstants.VOUCHER_CREDIT,i );//现金流量项目
            if(Strings.isNotBlank(cashproject)){
                String type =voucherManager.getCashflowType(accountConfig, cashproject);
                if(type !=null){
                    if("2".equals(type)){
                        money= new StringBuilder("-").append(money).toString();
                    }  
                }             
                // A cashFlow block is nested inside the entry's item element, and money and
                // moneymain carry the same, possibly negated, value.
                sbuffer.append(new StringBuilder("<cashFlow><item><money>").append(money).append("</money>")
                    .append("<moneymain>").append(money).append("</moneymain>")
                    .append("<pk_cashflow><![CDATA[").append(cdata(cashproject)).append("]]></pk_cashflow></item></cashFlow>").toString());//现金流量
            }
            

            sbuffer.append("</item>");
        }
        return sbuffer.toString();
    }
    /**
     * Builds the auxiliary-accounting block for one row. An empty or null assistList gives an
     * empty string. A non-empty list where every value is blank still writes "<ass></ass>". Fields
     * with a blank value are skipped, and a blank remark throws only for a field that has a value.
     */
    private String getAssistString(FormDataMapper formDataMapper,FormDataMasterBean formDataMasterBean, int i, List<AssistField> assistList,Integer type) throws BusinessException {
       StringBuilder sbuffer = new StringBuilder();
        if(CollectionUtils.isNotEmpty(assistList)){//遍历辅助核算在拼接成<ass>标签
            sbuffer.append("<ass>");
            for(AssistField field : assistList){
                String assist= formDataMapper.getVoucherAssistData(field,formDataMasterBean, type,i);
                if(Strings.isBlank(assist))	 continue;
                if(Strings.isBlank( field.getRemark())){
                    throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.remart.empty"));
                }
                sbuffer.append(new StringBuilder("<item>")
                    .append("<pk_Checktype><![CDATA[").append( cdata(field.getRemark())).append("]]></pk_Checktype>")
                    .append("<pk_Checkvalue><![CDATA[").append(cdata(assist)).append("]]></pk_Checkvalue>").append("</item>").toString());
            }
            sbuffer.append("</ass>");
        }
        return sbuffer.toString();
    }
    /**
     * Writes the debit entries in the same layout as getVoucherCreditString, reading fields with
     * the VOUCHER_DEBIT side. Entries are numbered from 1 to debitSize.
     */
    private String getVoucherDebitString(AccountConfig accountConfig, FormDataMapper formDataMapper,FormDataMasterBean formDataMasterBean, VoucherManager voucherManager, int debitSize) throws BusinessException {
        StringBuilder sbuffer=new StringBuilder();
        for(int i=0;i<debitSize ; i++){             
            sbuffer.append("<item>\n");//借方分录
            // Debit indexes start at 1, which is why the credit side adds debitSize to continue
            // the sequence.
            sbuffer.append(new StringBuilder("<detailindex>").append(i+1).append("</detailindex>").toString());//分录号
            String voucher_abstract= formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(),formDataMasterBean, VoucherConstants.VOUCHER_DEBIT,i  );//获取每条分录的借方摘要          
            if(Strings.isBlank(voucher_abstract)){
                throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.debit_abstract.empty",i+1));
            }
            sbuffer.append(new StringBuilder("<explanation><![CDATA[").append(cdata(voucher_abstract)).append("]]></explanation>").toString());//摘要
            String quantity= formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.amount.getName(),formDataMasterBean, VoucherConstants.VOUCHER_DEBIT,i );//获取每条分录的数量
            sbuffer.append(new StringBuilder("<debitquantity><![CDATA[").append(Strings.isBlank(quantity)?"0":cdata(quantity)).append("]]></debitquantity>").toString());//借方数量

            String money= formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.money.getName(),formDataMasterBean, VoucherConstants.VOUCHER_DEBIT,i );//获取每条分录的金额
            if(!NumberUtils.isNumber(money)){
                throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.money.isnotnumber",i+1));
            }
            sbuffer.append(new StringBuilder("<groupdebitamount>").append(money).append("</groupdebitamount>").toString());//集团本位币借方金额
            sbuffer.append(new StringBuilder("<localdebitamount>").append(money).append("</localdebitamount>").toString());//组织本位币借方金额

            sbuffer.append(new StringBuilder("<checkstyle><![CDATA[").append(cdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.settlement.getName(),formDataMasterBean, VoucherConstants.VOUCHER_DEBIT,i))).append("]]></checkstyle>").toString());//结算方式
            sbuffer.append(new StringBuilder("<pk_currtype><![CDATA[").append(cdata(accountConfig.getCurrencyCode())).append("]]></pk_currtype>").toString());

            sbuffer.append(new StringBuilder("<pk_accasoa><![CDATA[").append(cdata(formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.subject.getName(),formDataMasterBean, VoucherConstants.VOUCHER_DEBIT,i))).append("]]></pk_accasoa>").toString());//科目ID
            List<AssistField> assistList = formDataMapper.getDebitAssist();           
            sbuffer.append(getAssistString( formDataMapper,  formDataMasterBean,  i,  assistList,VoucherConstants.VOUCHER_DEBIT));

            String cashproject = formDataMapper.getVoucherData(EnumUtil.VoucherDebitAndCredit.cashproject.getName(),formDataMasterBean, VoucherConstants.VOUCHER_DEBIT,i  );//现金流量项目

            // On the debit side the sign is flipped for cash-flow type "1", the reverse of the
            // credit side's "2". For example, "50" with type "1" becomes "-50" in both money tags.
            if(Strings.isNotBlank(cashproject)){
                String type =voucherManager.getCashflowType(accountConfig, cashproject);
                if(type !=null){
                    if("1".equals(type)){
                        money= new StringBuilder("-").append(money).toString();
                    }  
                }             
                sbuffer.append(new StringBuilder("<cashFlow><item><money>").append(money).append("</money>")
                    .append("<moneymain>").append(money).append("</moneymain>")
                    .append("<pk_cashflow><![CDATA[").append(cdata(cashproject)).append("]]></pk_cashflow></item></cashFlow>").toString());//现金流量
            }

            sbuffer.append("</item>");
        }
        return sbuffer.toString();
    }
    /**
     * Reads the head fields from row 0 of the VOUCHER_HEAD data and checks that company and
     * voucher type are not blank. As a side effect it stores the root header on the bean before
     * returning the voucher_head content.
     */
    private String getVoucherHeaderString(VoucherBean bean, AccountConfig accountConfig, FormDataMapper formDataMapper, FormDataMasterBean formDataMasterBean) throws BusinessException {
    	StringBuilder sbuffer= new StringBuilder();   	
        User user = CurrentUser.get();
        String company= formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.company.getName(),formDataMasterBean, VoucherConstants.VOUCHER_HEAD,0);

        if(Strings.isBlank(company)){
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.company.empty"));
        }
        // The company is checked before it goes into the header, so a blank company throws before
        // any header is stored on the bean.
        bean.setHeader( getHeader(accountConfig,company,bean));

        String attachment_number= formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.attachments.getName(),formDataMasterBean, VoucherConstants.VOUCHER_HEAD,0);
        //凭证类型编码
        String voucher_type = formDataMapper.getVoucherData(EnumUtil.VoucherHeadField.vouchertype.getName(),formDataMasterBean, VoucherConstants.VOUCHER_HEAD,0);
        if(Strings.isBlank(voucher_type)){
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.send.voucher_type.empty"));
        }
        // Each call takes a new id from UUIDLong, so building the same form twice gives two
        // different voucher ids.
        sbuffer.append(new StringBuilder("<voucher id='").append(UUIDLong.longUUID()).append("'><voucher_head>").toString());//凭证头，id为生成的UUID
        sbuffer.append(new StringBuilder("<pk_vouchertype><![CDATA[").append(cdata(voucher_type)).append("]]></pk_vouchertype>").toString());//凭证类型

        // The year and the period are cut from a "yyyy-MM-dd" billdate: characters 0 to 3 give the
        // year and characters 5 to 6 the month. Both cuts need a billdate of at least seven
        // characters.
        sbuffer.append(new StringBuilder("<year>").append(bean.getBilldate().substring(0, 4)).append("</year>").toString());//凭证年度
        sbuffer.append("<pk_system>XI</pk_system>");//来源系统
        sbuffer.append("<voucherkind>0</voucherkind>");//凭证种类
        sbuffer.append(new StringBuilder("<pk_accountingbook><![CDATA[").append(cdata(bean.getBookCode())).append("]]></pk_accountingbook>").toString());//核算账簿
        sbuffer.append("<discardflag/>");//作废标志
        sbuffer.append(new StringBuilder("<period>").append(bean.getBilldate().substring(5, 7)).append("</period>").toString());//会计期间
        // A blank attachment count, including null or one made of spaces, is written as 0.
        sbuffer.append(new StringBuilder("<attachment><![CDATA[").append(Strings.isBlank(attachment_number)?"0":cdata(attachment_number)).append("]]></attachment>").toString());//附单据数
        sbuffer.append(new StringBuilder("<prepareddate>").append(bean.getBilldate()).append("</prepareddate>").toString());//制单日期
        // The preparer is the login name of the user returned by CurrentUser.get() at the time the
        // XML is built.
        sbuffer.append(new StringBuilder("<pk_prepared><![CDATA[").append(cdata(user.getLoginName())).append("]]></pk_prepared>").toString());//制单人, 登录名 

        // The same company value fills both pk_org and pk_org_v, and it also sets the orgcode
        // attribute in the root header.
        sbuffer.append(new StringBuilder("<pk_org><![CDATA[").append(cdata(company)).append("]]></pk_org>").toString());//所属组织
        sbuffer.append(new StringBuilder("<pk_org_v><![CDATA[").append(cdata(company)).append("]]></pk_org_v>").toString());//所属组织版本
        sbuffer.append(new StringBuilder("<pk_group><![CDATA[").append(cdata(bean.getGroupCode())).append("]]></pk_group>").toString());//所属集团

        // The details tag is left open so the debit and credit entries can be appended.
        // setVoucherXml closes it.
        sbuffer.append("<details>");//分录头 下面可以循环多个item分录
        return sbuffer.toString();
    }

    /**
     * CDATA内容中的"]]>"拆分到相邻的两个CDATA段中，解析后内容不变
     */
    private static String cdata(Object value) {
        // Every "]]>" becomes "]]]]><![CDATA[>", which splits the text across two CDATA sections.
        // For example, "a]]>b" is read back as "a]]" followed by ">b", which is the original text.
        // A null value becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * 生成凭证：校验凭证XML后发送到NC，返回NC的响应XML
     */
    @Override
    public String generateVoucher(VoucherBean bean) throws BusinessException{                    
        String returnXml="";
        try {
            // The parsed document is discarded; this only checks that the XML is well-formed.
            // Malformed XML throws before any request is made.
            DocumentHelper.parseText(bean.getVoucherXml());
        } catch (DocumentException e) {
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.document.parse"));
        }
        try {
            // Any Throwable, errors included, is logged with its stack trace and rethrown as a
            // BusinessException. On success the response XML is returned as-is, without being
            // parsed.
            returnXml= HTTPSoapUtil.sendHTTPXML(bean.getAccessAddress() , bean.getVoucherXml() );
        } catch (Throwable e) {
            LOG.error("调用凭证接口异常："+e.getMessage(),e);
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.call_interface"));
        }
        return returnXml; 
    }

}
