/*
 * Supplies the SQL and XML pieces that the inherited voucher framework needs to work with a
 * general-ledger system: lookup queries for persons, ledger books, units, departments, accounting
 * subjects and cash-flow items, an XML envelope header, and the send step for a finished voucher.
 * Each lookup builder returns a map holding "querySql", a "params" list and, for persons and
 * subjects, a "countSql" built from the same filter text, so one params list fits both statements.
 * generateVoucher first checks the voucher XML with a SAX parse and only then posts it to the
 * bean's access address.
 */
package com.rentedex.apps.ncvoucher;

import com.rentedex.apps.orgsync.util.HTTPSoapUtil;
import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 用友NC凭证定义类
 */
public class NCVoucherDefinition extends BaseVoucher {
    /**
     * Used only in generateVoucher, to log a failed HTTP call before it is turned into a
     * BusinessException.
     */
    private static final Log LOG = LogFactory.getLog(NCVoucherDefinition.class);
   
    public void init() {
        // Sets the voucherMakingSystem field inherited from BaseVoucher.
        this.voucherMakingSystem = "XX";
    }
  
    public String getId() {
        return "ncVoucherDefinition";
    }
   
    public String getName() {
        return "NC57";
    }

    public String getQueryCashflowSql() {
        // Both placeholders take the same lookup value, so a cash-flow item matches by code or by
        // name; rows must also have dr=0 and a null isseal.
        return "select cftype as type from bd_cashflow where (cfitemcode=? or cfitemname=?) and dr=0 and isseal is null";
    }
    
    public Integer getDebitDirection() {
        // Constant 1; in getQuerySubjectSql a "direction" value of "1" filters on balanorient=1 as
        // well.
        return Integer.valueOf(1);
    }
    
    public boolean getMultiUnit(){
        return true;
    }
    
    public boolean getIsSupportBook(){
        return true;
    }
    
    /**
     * Returns null for a null base address, otherwise the base with "/service/XChangeServlet"
     * appended.
     */
    public String getAccesAddress(String accessAddress,String a8AccountId){
        if(accessAddress==null){
            return null;
        }
        return new StringBuilder(accessAddress).append("/service/XChangeServlet").toString();
    }
    @SuppressWarnings("unchecked")

    public Map<String, Object> getQueryPersonSql(Map<String, Object> param) {
        StringBuilder strBuilder = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        Map<String,Object> perperties=new HashMap<String, Object>();
        String querySql="select p.pk_psndoc as erppersonid, p.psnname as erppersonname,p.psncode as erppersoncode,d.deptname as erpdeptname,c.unitcode as erpunitcode,d.deptcode as erpdeptcode, c.unitname as erpunitname from bd_psndoc p,bd_deptdoc d,bd_corp c  ";
        String countSql="select count(p.pk_psndoc) from bd_psndoc p,bd_deptdoc d,bd_corp c ";
        strBuilder.append(" where p.psnclscope=0 and p.pk_deptdoc=d.pk_deptdoc and p.pk_corp=c.pk_corp and p.indocflag = 'Y' and p.dr=0 ");
        if(param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())) {
            if("erpUnitName".equals(param.get("condition"))) {
            	strBuilder.append(" and c.unitname like ? ");
            }else if("erpDeptName".equals(param.get("condition"))){
                strBuilder.append(" and d.deptname like ?");
            }else if("erpPersonName".equals(param.get("condition"))){
            	strBuilder.append(" and p.psnname like ?");
            }else if("erpPersonCode".equals(param.get("condition"))){
            	strBuilder.append(" and p.psncode like ?");
            }
            // Wildcards in the user value are escaped before it is wrapped, so a value of "Li" is
            // bound as "%Li%" and matches as a substring.
            args.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
        }
        // Ordering goes on the data query only; the count statement has no order by.
        String sortSql=" order by c.unitcode,d.deptcode,p.psncode asc";
        perperties.put("querySql", new StringBuilder(querySql).append(strBuilder.toString()).append(sortSql).toString());
        perperties.put("countSql", new StringBuilder(countSql).append(strBuilder.toString()).toString());
        perperties.put("params", args);
        return perperties;
    }

    @SuppressWarnings("unchecked")

    public Map<String, Object> getQueryBookSql(Map<String, Object> param) {
        Map<String,Object> perperties=new HashMap<String, Object>();
        List<Object> args = new ArrayList<Object>();
        StringBuilder strBuilder = new StringBuilder();
        String querySql="select glorgbookname,glorgbookcode,O.GLORGNAME,O.PK_ENTITYORG,pk_glorgbook,o.pk_glorg from bd_glorgbook  b INNER join bd_glorg o on b.pk_glorg=O.PK_GLORG";
        if(param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())) {
            if("name".equals(param.get("condition"))) {
            	// The base query has no WHERE, so these " and ..." fragments extend the ON clause
            	// of the inner join; for an inner join that filters rows the same way a WHERE
            	// would.
            	strBuilder.append(" and b.glorgbookname like ?");
            }else if("code".equals(param.get("condition"))){
            	strBuilder.append(" and b.glorgbookcode like ?");
            }else if("entityName".equals(param.get("condition"))){
				strBuilder.append(" and O.GLORGNAME like ?");
			}
            args.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
        }
        String sortSql=" order by o.GLORGNAME asc";
        perperties.put("querySql", new StringBuilder(querySql).append(strBuilder.toString()).append(sortSql).toString());
        perperties.put("params", args);
        return perperties;
    }

    /**
     * The param map is not read: the query is fixed, takes no placeholders and returns unit rows
     * ordered by unitcode, with fathercorp exposed as parent_id.
     */
    public Map<String, Object> getQueryUnitSql(Map<String, Object> param) {
        Map<String,Object> perperties=new HashMap<String, Object>();
        String querySql="select pk_corp as pk_corp,unitname as unitname,unitcode as unitcode,fathercorp as parent_id from BD_CORP where isseal='N' and ishasaccount='Y' and dr=0 order by unitcode";
        perperties.put("querySql", querySql);
        perperties.put("params", new ArrayList<Object>());
        return perperties;
    }

    public Map<String, Object> getQueryDeptSql(Map<String, Object> param) {
        Map<String,Object> perperties=new HashMap<String, Object>();
        List<Object> args = new ArrayList<Object>();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("select deptname as deptname,deptcode as deptcode,d.pk_corp as pk_corp,")
				.append("unitname as unitname,pk_deptdoc as pk_deptdoc,pk_fathedept as pid from bd_deptdoc d inner join bd_corp cp")
				.append(" on d.pk_corp=cp.pk_corp and d.dr=0 and hrcanceled='N' and d.canceled='N'");
        // The "units" value is bound to a single equality, so it must be one pk_corp key, not a
        // list; like the other filters it is appended into the join's ON clause.
        if(param.get("units") != null) {
            strBuilder.append(" and d.pk_corp=?");
            args.add(param.get("units"));
        }
        // Department rows come back without an order by clause.
        perperties.put("querySql", strBuilder.toString());
        perperties.put("params", args);
        return perperties;
    }

    @SuppressWarnings("unchecked")

    public Map<String, Object> getQuerySubjectSql(Map<String, Object> param) {
        List<Object> args = new ArrayList<Object>();
        Map<String,Object> perperties=new HashMap<String, Object>();
        StringBuilder strBuilder = new StringBuilder();
        String querySql="select balanorient as balanorient, subjname as subjname,subjcode as subjcode,glorgbookname as glorgbookname,pk_accsubj as pk_accsubj  from bd_accsubj a left join bd_glorgbook b on b.pk_glorgbook=a.pk_glorgbook where 1=1 ";
        String countSql="select count(pk_accsubj) from bd_accsubj a left join bd_glorgbook b on b.pk_glorgbook=a.pk_glorgbook where 1=1 ";
        // bookCode and its filter are added before any LIKE value so GLORGBOOKCODE=? is the first
        // placeholder in both the query and the count.
        if(param.get("bookCode") != null) {
            strBuilder.append(" and b.GLORGBOOKCODE=? ");
            args.add(param.get("bookCode"));
        }
        
        // containsKey is true even for a null entry, so a "condition" key mapped to null throws
        // here; "value" is read before the branch, so it must be present even for the "direction"
        // case.
        if(param.containsKey("condition") && !"".equals(param.get("condition").toString())){
        	String pvalue = param.get("value").toString();
            if("direction".equals(param.get("condition"))) {
                // The direction filter is literal SQL with no placeholder: "1" gives balanorient=1
                // and any other value gives balanorient=2.
                if("1".equals(param.get("value"))) {
                    strBuilder.append(" and balanorient=1 ");
                }else {
                    strBuilder.append(" and balanorient=2 ");
                }
            }else {
            	if("name".equals(param.get("condition"))){
            		strBuilder.append(" and a.SUBJNAME like  ?");
            	}else if("code".equals(param.get("condition"))){
            		strBuilder.append(" and a.SUBJCODE like  ?");
            	}else if("bookName".equals(param.get("condition"))){
            		strBuilder.append(" and b.GLORGBOOKNAME LIKE ?");
            	}
            	// For example bookCode "01" with condition "name" and value "cash" gives params
            	// ["01", "%cash%"] in placeholder order.
            	args.add(new StringBuilder("%").append(SQLWildcardUtil.escape(pvalue)).append("%").toString());
			}
        }
        String sortSql=" order by subjcode asc";
        perperties.put("querySql", new StringBuilder(querySql).append(strBuilder.toString()).append(sortSql).toString());
        perperties.put("countSql", new StringBuilder(countSql).append(strBuilder.toString()).toString());
        perperties.put("params", args);
        return perperties;
    }

    public String getHeader(AccountConfig account, String billTypeCode, VoucherBean voucherBean) {
        StringBuilder headerStrBuilder = new StringBuilder();
        // String.valueOf turns a null bill type into the text "null"; bill type "T1" with book
        // code "0001" gives the receiver "T1@0001".
        String receiver=new StringBuilder(String.valueOf(billTypeCode)).append("@").append(voucherBean.getBookCode()).toString();
        headerStrBuilder.append("<?xml version='1.0' encoding='UTF-8'?>");
        // Account code, receiver and sender are XML-escaped because they sit inside single-quoted
        // attributes, where a quote or ampersand would break the markup. Only the declaration and
        // the opening ufinterface tag are returned; no closing tag is added here.
        headerStrBuilder.append(new StringBuilder("<ufinterface account='").append(StringEscapeUtils.escapeXml(account.getCode())).append("' billtype='gl' filename='' ")
							.append("isexchange='Y' proc='add' ").append("receiver='").append(StringEscapeUtils.escapeXml(receiver)).append("' ")
							.append("replace='Y' roottag='' sender='").append(StringEscapeUtils.escapeXml(account.getExtCode())).append("' subbilltype=''>").toString());
        return headerStrBuilder.toString();
    }

    /**
     * Two stages: a parse that rejects malformed XML with a localized message, then the HTTP post
     * whose raw response string is returned.
     */
    public String generateVoucher(VoucherBean voucherBean) throws BusinessException {
        String responseVoucherStr = "";
        try {
            // well-formedness check only; external entities are not resolved
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The parsed document is discarded; a failed parse surfaces as the "document.parse"
            // BusinessException and nothing is sent.
            reader.read(new StringReader(voucherBean.getVoucherXml()));
        }catch (DocumentException | SAXException e) {
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.document.parse"));
        }
        try {
            // Any Throwable from the send, errors included, is logged with its message and
            // rethrown as the "call_interface" BusinessException.
            responseVoucherStr = HTTPSoapUtil.sendHTTPXML(voucherBean.getAccessAddress(), voucherBean.getVoucherXml());
        }catch (Throwable e) {
            LOG.error(new StringBuilder("调用凭证接口异常：").append(e.getMessage()).toString(), e);
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.call_interface"));
        }
        return responseVoucherStr;
    }
}
