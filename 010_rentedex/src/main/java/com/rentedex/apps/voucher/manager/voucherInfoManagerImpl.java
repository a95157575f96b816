/*
 * Stores and looks up voucher binding records, and rebuilds a voucher's header and entries by
 * querying an external accounting database over SQL. A summary id is first turned into a record id
 * through guidMapper. getVoucherInfoFromNCBySummaryId then picks an account configuration from the
 * summary's form and voucher type. getVoucherHeadDateByPk runs the header, entry and
 * auxiliary-value queries supplied by the BaseVoucher bean named by that configuration's type.
 * Auxiliary ids are joined by transSStoS into a quoted list and resolved by getAssIDMap into
 * per-id lists, with escapeSql doubling quotes in the literals built here.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.po.VoucherInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class voucherInfoManagerImpl implements VoucherInfoManager{

	private GuidMapper guidMapper;
	//账套manager
	private AccountCfgManager accountCfgManager;

	private BaseVoucherManager baseVoucherManager;

	private VoucherDao voucherDao;

	private FormDataMapperManager formDataMapperManager;
	private CollaborationApi collaborationApi;


	private static Log log=CtpLogFactory.getLog(voucherInfoManagerImpl.class);
	
	public void setFormDataMapperManager(FormDataMapperManager formDataMapperManager) {
		this.formDataMapperManager = formDataMapperManager;
	}
	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}
	public void setAccountCfgManager(AccountCfgManager accountCfgManager) {
		this.accountCfgManager = accountCfgManager;
	}
	public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
		this.baseVoucherManager = baseVoucherManager;
	}
	public void setVoucherDao(VoucherDao voucherDao) {
		this.voucherDao = voucherDao;
	}
	@Override
	public void save(VoucherInfo voucherInfo) {
		DBAgent.save(voucherInfo);
	}

	@Override
	public VoucherInfo getVoucherInfoBySummaryId(Long summaryId) {
		// The summary id is mapped under the "voucher_bind_info" key to a guid string holding the
		// record's numeric id; a blank guid means no binding and null is returned, while a
		// non-numeric one makes Long.parseLong throw NumberFormatException.
		String guid=guidMapper.getGuid(summaryId, "voucher_bind_info");
		if(Strings.isNotBlank(guid)){
			return (VoucherInfo) DBAgent.get(VoucherInfo.class, Long.parseLong(guid));
		}
		return null;
	}
	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}
	@Override
	public List<VoucherInfo> getVoucherInfoByVoucherPK(String voucherPK) {
		StringBuilder sb=new StringBuilder();
		Map params=new HashMap();
		params.put("voucherPK", voucherPK);
		// Builds an HQL query on the entity's simple class name with voucherPK as a named
		// parameter; every matching record is returned, so one key may yield several records or an
		// empty list.
		sb.append("from "+VoucherInfo.class.getSimpleName());
		sb.append(" where voucherPK =:voucherPK");
		return DBAgent.find(sb.toString(),params);
	}
	@Override
	public void update(VoucherInfo voucherInfo) {
		DBAgent.update(voucherInfo);
	}
	@Override
	public VoucherInfo getVoucherInfoFromNCBySummaryId(Long summaryId, VoucherInfo voucherInfo) {
		// The caller's voucherJSON is parsed here only to read an optional accountId; the voucher
		// key itself comes from the stored binding record for summaryId, which must exist.
		Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(voucherInfo.getVoucherJSON());
		List<Map<String,Object>> entryList=(List<Map<String, Object>>) map.get("entry");
		VoucherInfo basevoucherInfo=this.getVoucherInfoBySummaryId(summaryId);
		String pk_voucher=basevoucherInfo.getVoucherPK();//凭证主键
		
		// -1 stays as the account id when several configurations match and the JSON has no
		// accountId, or when the lookup below throws BusinessException, which is logged rather
		// than rethrown.
		long accountId=-1;
		try{
			ColSummary colSummary=collaborationApi.getColSummary(summaryId);
			Long formId=colSummary.getFormAppid();
			FormDataMapper formDataMapper = formDataMapperManager.getMapperByFormId(formId);
			List<AccountConfig> accountCfgList = accountCfgManager.getAccountCfgListByType(formDataMapper.getVoucherTypeName());
			// Exactly one configuration for the form's voucher type is used directly; several
			// defer to the accountId stored in the JSON, e.g. "accountId":"42" selects 42; none
			// ends the call with the caller's own object tagged "noaccount".
			if(CollectionUtils.isNotEmpty(accountCfgList) && accountCfgList.size()==1){
				AccountConfig accountConfig=accountCfgList.get(0);
				accountId=accountConfig.getId();
			}else if(CollectionUtils.isNotEmpty(accountCfgList) && accountCfgList.size()>1){
				if(map.containsKey("accountId")){
					accountId=Long.valueOf(map.get("accountId").toString());
				}
			}else{
				voucherInfo.setExtAttr2("noaccount");
				return voucherInfo;
			}
			
		}catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);
		}
		//根据凭证主键以及账套主键获取凭证信息
		Map<String,Object> ncMap=new HashMap<String,Object>();
		VoucherInfo voucherInfo1=new VoucherInfo();
		try {

			// The chosen id is checked again here, so an id with no configuration returns the
			// caller's object tagged "noaccount" instead of querying.
			AccountConfig accountConfig=accountCfgManager.getAccountCfgById(accountId);
			if(accountConfig==null){
				voucherInfo.setExtAttr2("noaccount");
				return voucherInfo;
			}
			ncMap=this.getVoucherHeadDateByPk(pk_voucher,accountId);
			
			// A null map (no header SQL or no header rows) leaves voucherInfo1 empty; otherwise it
			// carries the voucher number and the whole header-and-entry map as JSON.
			if(ncMap != null){
				voucherInfo1.setVoucherNo(ncMap.get("voucherno").toString());
				voucherInfo1.setVoucherJSON(JSONUtil.toJSONString(ncMap));
			}
				
		} catch (BusinessException e) {
			// A query failure yields a fresh object tagged "nodata", not the caller's object.
			voucherInfo1.setExtAttr2("nodata");
			log.error(e.getLocalizedMessage(), e);
		}
		return voucherInfo1;
	}
	
	/**
	 * Returns a map with voucherType, company, creator, billdate and voucherno from the header
	 * query, plus an entry list when entry rows exist; returns null when the bean has no header
	 * SQL or the header query finds nothing. Header and entry queries both take pk_voucher as
	 * their single positional parameter.
	 */
	public Map<String,Object> getVoucherHeadDateByPk(String pk_voucher,long accountId) throws BusinessException{
		AccountConfig accountConfig=accountCfgManager.getAccountCfgById(accountId);
		BaseVoucher baseVoucher=baseVoucherManager.getBeanByName(accountConfig.getType());
		String queryHSql=baseVoucher.getQueryNCVoucherHSql();
		
		Map<String,Object> resultMap=null;
		
		if(queryHSql!=null){
			List<Object> paramList=new ArrayList<Object>();
			paramList.add(pk_voucher);
			
			//查询凭证表头
			List<Map<String, Object>> hdataList=voucherDao.queryWithNOPage(accountConfig,queryHSql,paramList);
			if(CollectionUtils.isNotEmpty(hdataList)){
				// Each header row overwrites the same five keys, so with several rows the last one
				// wins; every row needs non-null values in these columns.
				resultMap=new HashMap<String,Object>();
				//填入主表信息
				for (Map<String, Object> hmap : hdataList) {
					
					resultMap.put("voucherType", hmap.get("vouchtypename").toString());//基本信息--凭证类别:凭证类别名称--vouchtypename
					resultMap.put("company", hmap.get("glorgbookname").toString());//基本信息--公司:核算主体名称--glorgbookname
					resultMap.put("creator", hmap.get("user_name").toString());//基本信息--制单人--user_name
					resultMap.put("billdate", hmap.get("prepareddate").toString());//基本信息--制单日期:制单日期--prepareddate
					resultMap.put("voucherno", hmap.get("voucherno").toString());//凭证号--voucherno
				}
				
				//明细信息
				if(resultMap.containsKey("voucherno")){
				
					
					// Entries are queried only after a header row has set voucherno, so a voucher
					// without a header gets no entry list.
					String queryBSql=baseVoucher.getQueryNCVoucherBSql();
					//查询凭证分录
					List<Map<String, Object>> bdataList=voucherDao.queryWithNOPage(accountConfig,queryBSql,paramList);
					if(CollectionUtils.isNotEmpty(bdataList)){
						List<Map<String, Object>> listb=new ArrayList<Map<String, Object>>();
						Map<String, Object> assidmap=new HashMap<String,Object>();
						for (Map<String, Object> bmap : bdataList) {
							// Only entries with a non-blank assid contribute; the pk_detail value
							// stored here is discarded once the map is replaced by the auxiliary
							// lookup below.
							if(bmap.containsKey("assid") && bmap.get("assid") != null && !"".equals(bmap.get("assid").toString().trim()))
								assidmap.put(bmap.get("assid").toString(), bmap.get("pk_detail").toString());//存储分录主键
						}
						if(assidmap != null && assidmap.keySet() != null){
							List<Object> paramList1=new ArrayList<Object>();
							String[] assid = assidmap.keySet().toArray(new String[]{});
							// The distinct assid values become one quoted list, e.g. ids a and b
							// give '1','a','b'.
							paramList1.add(transSStoS(assid));
							
							String queryFreeSql=baseVoucher.getQueryNCGLFreeSql();
							// Every "?" in the free-value SQL is replaced textually by the quoted
							// list, so that query runs with no bound parameters.
							queryFreeSql=queryFreeSql.replace("?", paramList1.get(0).toString());
							List<Map<String, Object>> freedataList = voucherDao.queryWithNOPage(accountConfig,queryFreeSql,new ArrayList());
							
							// From here assidmap maps each freevalueid to its list of auxiliary
							// values, and entries are matched against it by their assid.
							assidmap = getAssIDMap(freedataList,accountConfig);
						}
						Map<String, Object> listmap = null;
						for (Map<String, Object> bmap : bdataList) {
							
							
							listmap = new HashMap<String,Object>();
							listmap.put("accountCode", bmap.get("dispname"));//科目编码--dispname
							listmap.put("voucherAbstract", bmap.get("explanation"));//摘要  --voucherAbstract--voucherAbstract-explanation
							// A null or numerically zero localcreditamount means debit, and any
							// other non-null value means credit.
							if(bmap.containsKey("localdebitamount") && (bmap.get("localcreditamount") == null || new BigDecimal(bmap.get("localcreditamount").toString()).compareTo(BigDecimal.ZERO) == 0)){//借方
								// The debit branch also needs a localdebitamount column; a row
								// matching neither branch gets no entryDC or money key.
								listmap.put("entryDC", "1");//1 借方 ；-1 贷方
								listmap.put("money", bmap.get("localdebitamount"));//本币金额 --money
							}
							else if(bmap.containsKey("localcreditamount") && bmap.get("localcreditamount") != null){
								listmap.put("entryDC", "-1");//1 借方 ；-1 贷方
								listmap.put("money", bmap.get("localcreditamount"));//本币金额 --money
							}
							listmap.put("accountName", bmap.get("dispname"));//科目名称 --accountName
							listmap.put("currency", bmap.get("currtypename"));//币种 --currency
							listmap.put("entryId", bmap.get("detailindex"));//分录序号--entryId
							listmap.put("settlement", bmap.get(""));//结算方式 --settlement
							// assists is set only when the entry's assid equals a freevalueid key;
							// an assid with no resolved values leaves the key absent, while a null
							// assid sets it to null.
							if(bmap.containsKey("assid") && bmap.get("assid") != null){
								if(assidmap.containsKey(bmap.get("assid")))
									listmap.put("assists", assidmap.get(bmap.get("assid")));//辅助核算 --assists
							}else{
								listmap.put("assists", null);
							}
							listb.add(listmap);
						}
					resultMap.put("entry", listb);	
					}
				}	
			}
		
		}
		
		
		return resultMap;
	}

	/**
	 * Builds one SELECT per free-value row and joins them with UNION so the lookup runs as a
	 * single query; each result row becomes an asstValue/remark/asstType map grouped by
	 * freevalueid. A BusinessException is logged and whatever was grouped so far is returned.
	 */
	private Map<String, Object> getAssIDMap(List<Map<String, Object>> assidmaps,AccountConfig accountConfig){
		Map<String, Object> newassidmap = new HashMap<String,Object>();
		String strSql = null;
		for (Map<String, Object> assidmap : assidmaps) {
			if(assidmap != null && assidmap.keySet() != null){
				
				String bdname = assidmap.get("bdname").toString();
				String checkvalue = assidmap.get("checkvalue").toString();
				String freevalueid = assidmap.get("freevalueid").toString();
				String namefieldname = assidmap.get("namefieldname").toString();
				String tablepkname = assidmap.get("tablepkname").toString();
				String tablename = assidmap.get("tablename").toString();
				
				// Only the three literal values are quoted and escaped; the column and table names
				// taken from the row are placed into the SQL as given, with the name column
				// aliased free.
				String selectSql = "select  '"+escapeSql(freevalueid)+"' as freevalueid,'"+escapeSql(bdname)+"' as assttype ,"+namefieldname+" free from "+tablename+" where "+tablepkname+" = '"+escapeSql(checkvalue)+"' ";
				if(null == strSql){
					strSql = selectSql;
				}else{
					strSql += " union "+selectSql;
				}
			}
		}
		
		
		try {
			List<Map<String, Object>> list = voucherDao.queryWithNOPage(accountConfig,strSql,new ArrayList());
			for (Map<String, Object> assmap : list) {
				String freevalueid = assmap.get("freevalueid").toString();
				String asstType = assmap.get("assttype").toString();
				String free = assmap.get("free").toString();
				
				Map<String, String> map = new HashMap<String,String>();
				map.put("asstValue",free);// 辅助核算项值--asstValue
				map.put("remark", "");//备注--remark
				map.put("asstType", asstType);// 辅助核算项类别--asstType
				
				// A repeated freevalueid gets a new list with the latest value first, e.g. rows X
				// then Y for id 7 end as [Y, X].
				if(newassidmap.containsKey(freevalueid)){
					List<Map<String, String>> l = new ArrayList<Map<String, String>>();
					List<Map<String, String>> l2 = (List<Map<String, String>>) newassidmap.get(freevalueid);
					l.add(map);
					for (Map<String, String> mapOld : l2) {
						l.add(mapOld);
					}
					newassidmap.put(freevalueid, l);
				}else{
					List<Map<String, String>> l = new ArrayList<Map<String, String>>();
					l.add(map);
					newassidmap.put(freevalueid,l);
				}
				
			}
		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);
		}
		
		return newassidmap;
	}
	
	/**
	 * The leading '1' keeps the list non-empty even when strs is empty, giving just '1'.
	 */
	private String transSStoS(String[] strs){
		StringBuilder s=new StringBuilder("'1'");
		for (String s1 : strs) {
			s.append(",'"+escapeSql(s1)+"'");
		}
		return s.toString();
	}

	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value){
		// Doubles single quotes so a value stays inside its SQL literal, e.g. O'Neil becomes
		// O''Neil; null passes through.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public String getPkOrgFromNC(Long summaryId, String pkVoucher) throws Exception{
		ColSummary colSummary=collaborationApi.getColSummary(summaryId);
		Long formId=colSummary.getFormAppid();
		FormDataMapper formDataMapper = formDataMapperManager.getMapperByFormId(formId);
		// Unlike the list lookup above, this takes the single configuration returned for the
		// form's voucher type, and every failure propagates to the caller.
		AccountConfig accountConfig=accountCfgManager.getAccountCfgByType(formDataMapper.getVoucherTypeName());
		// The voucher key is handed to the DAO separately rather than concatenated into this SQL.
		String querySql="select  pk_org  from gl_voucher where pk_voucher =  ? ";
		String queryNCpkOrg=voucherDao.queryNCpkOrg(accountConfig,querySql,pkVoucher);
		return queryNCpkOrg;
	}

	
	
	
}
