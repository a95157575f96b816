/*
 * Fetches organization data from SAP through a JCo remote function call and maps the returned
 * tables into org-sync entities. getData builds the call's import parameters (full or incremental
 * type, date, time), registers a destination provider for the call, executes the configured
 * function and returns its table parameters as XML. transData parses that string into a dom4j
 * Document. The get* methods then query the inherited doc by XPath over the ET_O, ET_D, ET_C,
 * ET_S, ET_P, ET_U and ET_PJ tables, filter rows by the inherited pk_Org and return entity lists.
 * getLevel itself calls getOrg, getDetp and getPsn, so doc has to be set before any of these run.
 */
package com.rentedex.apps.orgsync.datasource;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.ext.Environment;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.po.OrgSyncDuty;
import com.rentedex.apps.orgsync.po.OrgSyncEntityFactory;
import com.rentedex.apps.orgsync.po.OrgSyncJob;
import com.rentedex.apps.orgsync.po.OrgSyncLevel;
import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.apps.orgsync.po.OrgSyncPost;
import com.rentedex.apps.orgsync.po.OrgSyncPsn;
import com.rentedex.apps.orgsync.po.OrgSyncUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class OrgSyncSAPDataSource extends OrgSyncAbstractDataSource{
	private static Log log = LogFactory.getLog(OrgSyncSAPDataSource.class);
	
	
	
	/**
	 * Maps every ET_O item to an OrgSyncOrg and ignores filterType and filter; with no parsed
	 * document it returns an empty list. The entity PK is the row's PK_CORP, and the short name
	 * repeats UNITCODE.
	 */
	@Override
	public List<OrgSyncOrg> getOrg(String filterType,OrgSyncAbstractEntity filter) {
		List<OrgSyncOrg> list = new ArrayList<OrgSyncOrg>();
		//接口查询
		String xpath = "/TABLES/ET_O/item";
		List nodelist = null;
		if(doc == null){
			return new ArrayList<OrgSyncOrg>();
		}
		nodelist = doc.selectNodes(xpath);
		for (int i = 0; i < nodelist.size(); i++) {
			Node node = (Node) nodelist.get(i);
			OrgSyncOrg org = OrgSyncEntityFactory.createEntity(OrgSyncOrg.class);
			//赋值
			org.setORGCODE(xmlvalue(node,"UNITCODE"));//组织代码
			org.setORGNAME(xmlvalue(node,"UNITNAME"));//组织名称
			org.setORGSHORTNAME(xmlvalue(node,"UNITCODE"));//组织代码
			org.setPK_FATHERORG(xmlvalue(node, "FATHERCORP"));
			org.setDR(xmlvalue(node, "DR"));
			org.setTYPE(xmlvalue(node, "TYPE"));
			org.setFLAG(xmlvalue(node, "FLAG2"));
			org.setENDDATE(xmlvalue(node, "ENDDATE"));
			org.setENABLESTATE("Y");
			org.setEntityOrgPK(xmlvalue(node,"PK_CORP"));
			org.setEntityPK(org.getEntityOrgPK());
			org.setEntityCode(org.getORGCODE());
			org.setEntityName(org.getORGNAME());
			list.add(org);
		}
		return list;
	}
	/**
	 * Puts departments whose parent is blank or "NULL" first and orders the rest by parent PK as a
	 * string; arg0 is checked before arg1, so two parentless departments compare as -1000.
	 */
	public class ComparatorDept implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			OrgSyncDept user0 = (OrgSyncDept) arg0;
			OrgSyncDept user1 = (OrgSyncDept) arg1;
			if("NULL".equals(user0.getPK_FATHEDEPT()) || StringUtils.isEmpty(user0.getPK_FATHEDEPT())){
				return -1000;//父节点为空的排在最前
			}
			if("NULL".equals(user1.getPK_FATHEDEPT()) || StringUtils.isEmpty(user1.getPK_FATHEDEPT())){
				return 1000;//父节点为空的排在最前
			}
			return user0.getPK_FATHEDEPT().compareTo(user1.getPK_FATHEDEPT());
		}
	}
	/**
	 * 按上下级关系排序部门
	 */
	private List<OrgSyncDept> sortDept(String fatherPK,List<OrgSyncDept> src){
		// Gathers the direct children of fatherPK, then each child's full subtree, appended after
		// all the direct children. Example: A is a root, B's parent is A, C's parent is B;
		// sortDept("NULL") yields [A], recursing on A yields [B] plus [C], giving [A, B, C]. A
		// department whose parent PK matches no department in src is never reached from "NULL".
		List<OrgSyncDept> list = new ArrayList<OrgSyncDept>();
		//先加入父部门为fatherPK的部门
		for(OrgSyncDept entity : src){
			// xmlvalue already turns "NULL" into "", so a blank parent is mapped back to the
			// "NULL" key that the top-level call passes for roots.
			String pk_fathdept = Strings.isBlank(entity.getPK_FATHEDEPT()) ? "NULL" : entity.getPK_FATHEDEPT();
			if(pk_fathdept.equals(fatherPK)){
				list.add(entity);
			}
		}
		List<OrgSyncDept> childSubtree = null;
		List<OrgSyncDept> subDepts = new ArrayList<OrgSyncDept>();
		for(OrgSyncDept dept : list){
			// Recursion depth equals the depth of the department tree.
			childSubtree = sortDept(dept.getPK_DEPTDOC(),src);
			if(childSubtree != null && childSubtree.size() > 0){
				//收集下级部门
				subDepts.addAll(childSubtree);
			}
		}
		if(subDepts != null && subDepts.size()>0){
			list.addAll(subDepts);
		}
		return list;
	}

	/**
	 * Returns departments, optionally only those a given person manages, filtered by company and
	 * ordered parents first.
	 */
	@Override
	public List<OrgSyncDept> getDetp(String filterType,OrgSyncAbstractEntity filter) {
		List<OrgSyncDept> list = new ArrayList<OrgSyncDept>();
		String xpath = "/TABLES/ET_D/item";
		// The manager filter requires filter to be an OrgSyncPsn; the XPath keeps items where that
		// person's PK appears in any of the three manager columns.
		if(filterType.equals("ORGSYNC_DATASOURCE_FILTER_DEPTMAN")){
			OrgSyncPsn psn = (OrgSyncPsn) filter;
			xpath = "/TABLES/ET_D/item[PK_PSNDOC[text()='"+psn.getEntityPK()+"'] or PK_PSNDOC2[text()='"+psn.getEntityPK()+"'] or PK_PSNDOC3[text()='"+psn.getEntityPK()+"']]";
		}
		List nodelist = doc.selectNodes(xpath);
		for (int i = 0; i < nodelist.size(); i++) {
			Node node = (Node) nodelist.get(i);
			// A blank or "null" pk_Org keeps rows of every company; otherwise only rows whose
			// PK_CORP matches it, ignoring case.
			if("null".equalsIgnoreCase(pk_Org) || StringUtils.isEmpty(pk_Org) || xmlvalue(node, "PK_CORP").equalsIgnoreCase(pk_Org)){
				OrgSyncDept org = OrgSyncEntityFactory.createEntity(OrgSyncDept.class);
				org.setDR(xmlvalue(node, "DR"));
				org.setTYPE(xmlvalue(node, "TYPE"));
				org.setFLAG(xmlvalue(node, "FLAG2"));
				org.setENDDATE(xmlvalue(node, "ENDDATE"));
				org.setENABLESTATE("Y");
				org.setPK_DEPTDOC(xmlvalue(node,"PK_DEPTDOC"));
				org.setDEPTCODE(xmlvalue(node,"DEPTCODE"));
				org.setDEPTNAME(xmlvalue(node,"DEPTNAME"));
				org.setPK_FATHEDEPT(xmlvalue(node,"PK_FATHEDEPT"));
				org.setPK_MANPSNDOC1(xmlvalue(node,"PK_PSNDOC"));
				org.setPK_MANPSNDOC2(xmlvalue(node,"PK_PSNDOC2"));
				org.setPK_MANPSNDOC3(xmlvalue(node,"PK_PSNDOC3"));
				org.setEntityOrgPK(xmlvalue(node,"PK_CORP"));
				org.setEntityPK(org.getPK_DEPTDOC());
				org.setEntityCode(org.getDEPTCODE());
				org.setEntityName(org.getDEPTNAME());
				list.add(org);
			}
		}
		// Reordered so parents come before children; sortDept decides which items can drop out,
		// except that with the manager filter a department whose parent is not listed is kept as a root.
		List<OrgSyncDept> sorted = sortDept("NULL", list);//根据上下级关系重新排序
		if(filterType.equals("ORGSYNC_DATASOURCE_FILTER_DEPTMAN")){
			for(OrgSyncDept dept : list){
				// hasDept searches only the filtered list, so a managed department whose parent
				// the person does not manage becomes an extra root here, followed by its own
				// subtree.
				if(Strings.isNotBlank(dept.getPK_FATHEDEPT()) && !hasDept(list, dept.getPK_FATHEDEPT())){
					sorted.add(dept);
					sorted.addAll(sortDept(dept.getPK_DEPTDOC(), list));
				}
			}
		}
		list = sorted;
		return list;
	}

	/**
	 * Linear scan by PK_DEPTDOC; pk must be non-null, which the isNotBlank check at the only call
	 * guarantees.
	 */
	private boolean hasDept(List<OrgSyncDept> src, String pk){
		for(OrgSyncDept d : src){
			if(pk.equals(d.getPK_DEPTDOC())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Duties are not read from the SAP tables; this returns null, not an empty list.
	 */
	@Override
	public List<OrgSyncDuty> getDuty(String filterType,OrgSyncAbstractEntity filter) {
		return null;
	}

	/**
	 * Returns null, not an empty list.
	 */
	@Override
	public List<OrgSyncJob> getJob(String filterType, OrgSyncAbstractEntity filter) {
		return null;
	}

	/**
	 * Builds one level per ET_C row for each organization, a cross product: 3 organizations and 4
	 * ET_C rows give 12 OrgSyncLevel entries, each tagged with its organization's PK.
	 */
	@Override
	public List<OrgSyncLevel> getLevel(String filterType,OrgSyncAbstractEntity filter) {
		List<OrgSyncLevel> list = new ArrayList<OrgSyncLevel>();
		List<OrgSyncOrg> acclist = this.getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		List<OrgSyncDept> deptlist  = this.getDetp("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		List<OrgSyncPsn> psnlist  = this.getPsn("ORGSYNC_DATASOURCE_FILTER_ALL", null);
		// Becomes true when any department or person has no company PK ("" or "null"), meaning it
		// sits directly under the group.
		boolean HavDirect = false;
		for(OrgSyncDept dept : deptlist){
			if(StringUtils.isEmpty(dept.getEntityOrgPK()) || "null".equalsIgnoreCase(dept.getEntityOrgPK())){
				HavDirect = true;
				break;
			}
		}
		if(HavDirect == false){
			for(OrgSyncPsn psn : psnlist){
				if(StringUtils.isEmpty(psn.getEntityOrgPK()) || "null".equalsIgnoreCase(psn.getEntityOrgPK())){
					HavDirect = true;
					break;
				}
			}
		}
		// Only when such entities exist and isGroupBind() holds is a pseudo-organization
		// "groupdirect" added, so levels are also created for that bucket.
		if(HavDirect && isGroupBind()){
			OrgSyncOrg o = new OrgSyncOrg();
			o.setEntityPK("groupdirect");
			acclist.add(o);
		}
		// The trailing self::node() step selects the same item nodes as "/TABLES/ET_C/item".
		List nodelist = doc.selectNodes("/TABLES/ET_C/item/self::node()");
		for (int i = 0; i < nodelist.size(); i++) {
			Node node = (Node) nodelist.get(i);
			for(OrgSyncOrg acc : acclist){
				OrgSyncLevel orgLevel = OrgSyncEntityFactory.createEntity(OrgSyncLevel.class);
				orgLevel.setEntityOrgPK(acc.getEntityPK());
				orgLevel.setDR(xmlvalue(node, "DR"));
				orgLevel.setTYPE(xmlvalue(node, "TYPE"));
				orgLevel.setFLAG(xmlvalue(node, "FLAG2"));
				orgLevel.setENDDATE(xmlvalue(node, "ENDDATE"));
				orgLevel.setENABLESTATE("Y");
				orgLevel.setPK_LEVEL(xmlvalue(node, "PK_OM_DUTY"));
				orgLevel.setLEVELCODE(xmlvalue(node, "DUTYCODE"));
				orgLevel.setLEVELNAME(xmlvalue(node, "DUTYNAME"));
				orgLevel.setEntityPK(orgLevel.getPK_LEVEL());
				orgLevel.setEntityCode(orgLevel.getLEVELCODE());
				orgLevel.setEntityName(orgLevel.getLEVELNAME());
				list.add(orgLevel);
			}
		}
		return list;
	}

	/**
	 * Maps ET_S items to posts, applying the same company filter as departments and dropping rows
	 * whose JOBNAME is empty.
	 */
	@Override
	public List<OrgSyncPost> getPost(String filterType,OrgSyncAbstractEntity filter) {
		List<OrgSyncPost> list = new ArrayList<OrgSyncPost>();
		String xpath = "/TABLES/ET_S/item";
		List nodelist = doc.selectNodes(xpath);
		for (int i = 0; i < nodelist.size(); i++) {
			Node node = (Node) nodelist.get(i);
			if(("null".equalsIgnoreCase(pk_Org) || StringUtils.isEmpty(pk_Org) || xmlvalue(node, "PK_CORP").equalsIgnoreCase(pk_Org))
					&& !StringUtils.isEmpty(xmlvalue(node,"JOBNAME"))){
				OrgSyncPost org = OrgSyncEntityFactory.createEntity(OrgSyncPost.class);
				org.setDR(xmlvalue(node, "DR"));
				org.setTYPE(xmlvalue(node, "TYPE"));
				org.setFLAG(xmlvalue(node, "FLAG2"));
				org.setENDDATE(xmlvalue(node, "ENDDATE"));
				org.setENABLESTATE("Y");
				org.setPOSTCODE(xmlvalue(node,"JOBCODE"));
				org.setPOSTNAME(xmlvalue(node,"JOBNAME"));
				org.setPK_POST(xmlvalue(node,"PK_OM_JOB"));
				org.setEntityOrgPK(xmlvalue(node,"PK_CORP"));
				org.setEntityPK(org.getPK_POST());
				org.setEntityCode(org.getPOSTCODE());
				org.setEntityName(org.getPOSTNAME());
				list.add(org);
			}
		}
		return list;
	}

	/**
	 * Maps ET_P items to people, attaching the matching ET_U login and the ET_PJ jobs, and keeps
	 * only people with at least one job in scope.
	 */
	@Override
	public List<OrgSyncPsn> getPsn(String filterType,OrgSyncAbstractEntity filter) {
		List<OrgSyncPsn> list = new ArrayList<OrgSyncPsn>();
		List nodelist = doc.selectNodes("/TABLES/ET_P/item");
		for (int i = 0; i < nodelist.size(); i++) {
			Node node = (Node) nodelist.get(i);
			OrgSyncPsn psn = OrgSyncEntityFactory.createEntity(OrgSyncPsn.class);
			// Rows without a name are skipped before any field is read.
			if(StringUtils.isEmpty(xmlvalue(node,"PSNNAME"))){
				continue;
			}
			psn.setDR(xmlvalue(node, "DR"));
			psn.setTYPE(xmlvalue(node, "TYPE"));
			psn.setFLAG(xmlvalue(node, "FLAG2"));
			psn.setENDDATE(xmlvalue(node, "ENDDATE"));
			psn.setENABLESTATE("Y");
			psn.setPK_PSNDOC(xmlvalue(node, "PK_PSNDOC"));
			psn.setPSNCODE(xmlvalue(node, "PSNCODE"));
			psn.setPSNNAME(xmlvalue(node, "PSNNAME"));
			psn.setEntityPK(psn.getPK_PSNDOC());
			psn.setEntityCode(psn.getPSNCODE());
			psn.setEntityName(psn.getPSNNAME());
			psn.setEntityOrgPK(xmlvalue(node,"PK_CORP"));
			psn.setBIRTHDATE(xmlvalue(node, "BIRTHDATE"));
			psn.setEMAIL(xmlvalue(node, "EMAIL"));
			psn.setHOMEPHONE(xmlvalue(node, "HOMEPHONE"));
			psn.setMOBILE(xmlvalue(node, "MOBILE"));
			psn.setOFFICEPHONE(xmlvalue(node, "OFFICEPHONE"));
			psn.setSEX(xmlvalue(node, "SEX"));
			// The path is absolute, so it searches the whole document for the first ET_U item
			// whose PK_PSNDOC equals this person's; without a match the person gets no user.
			Node userNode = node.selectSingleNode("/TABLES/ET_U/item/PK_PSNDOC[text()='"+psn.getPK_PSNDOC()+"']/parent::node()");
			if(null != userNode){
				OrgSyncUser user = OrgSyncEntityFactory.createEntity(OrgSyncUser.class);
				user.setUSERCODE(xmlvalue(userNode, "USER_CODE"));
				user.setUSERPASSWORD(xmlvalue(userNode, "USER_PASSWORD"));
				user.setUSERNAME(xmlvalue(userNode, "USER_NAME"));
				user.setCUSERID(xmlvalue(userNode, "CUSERID"));
				psn.setUser(user);
			}
			String xpath;
			// Both branches select the ET_PJ items whose PK_PSNDOC equals the person's PK; the
			// company check is applied per row below.
			if(!StringUtils.isEmpty(pk_Org) && !"null".equalsIgnoreCase(pk_Org)){
				xpath = "/TABLES/ET_PJ/item[PK_PSNDOC[text()='"+psn.getPK_PSNDOC()+"']]";
			}else{				
				xpath = "/TABLES/ET_PJ/item/PK_PSNDOC[text()='"+psn.getPK_PSNDOC()+"']/parent::node()";
			}
			List userJob = doc.selectNodes(xpath);
			List<OrgSyncJob> joblist = new ArrayList<OrgSyncJob>(); 
			boolean havJob = false,havMainJob = false;
			for(int j=0;j<userJob.size();j++){
				Node userJobNode = (Node) userJob.get(j);
				// A job counts only when pk_Org is blank or "null", or equals the job's PK_CORP.
				if("null".equalsIgnoreCase(pk_Org) || StringUtils.isEmpty(pk_Org) || pk_Org.equals(xmlvalue(userJobNode, "PK_CORP"))){
					// Any job row with ISMAINJOB "y" in either case marks the person as having a
					// main job.
					if(havMainJob == false && "y".equalsIgnoreCase(xmlvalue(userJobNode, "ISMAINJOB"))){
						havMainJob = true;
					}
					OrgSyncJob job = OrgSyncEntityFactory.createEntity(OrgSyncJob.class);
					job.setPK_DEPTDOC(xmlvalue(userJobNode,"PK_DEPTDOC"));
					job.setPK_POST(xmlvalue(userJobNode,"PK_OM_JOB"));
					job.setPK_LEVEL(xmlvalue(userJobNode,"PK_DUTY"));
					job.setISMAINJOB(xmlvalue(userJobNode,"ISMAINJOB"));
					job.setENDDATE(xmlvalue(userJobNode,"ENDDATE"));
					job.setEntityOrgPK(xmlvalue(userJobNode, "PK_CORP"));
					job.setEntityPK(xmlvalue(userJobNode,"PK_PSNJOB"));
					job.setEntityCode(xmlvalue(userJobNode,"PK_PSNJOB"));
					job.setEntityName(xmlvalue(userJobNode,"PK_PSNJOB"));
					joblist.add(job);
					havJob = true;
				}
			}
			psn.setJob(joblist);
			
			// Example: with pk_Org "C1" and one job at company C2, havJob stays false and the
			// person is dropped. With in-scope jobs but no main job, the person is kept if they
			// have a company PK, or if isGroupBind() holds.
			if(havJob){
				if(havMainJob){
					list.add(psn);
				}else{
					// xmlvalue never returns null, so comparing with "" is enough to detect a
					// missing company.
					if(!"".equals(psn.getEntityOrgPK()) && !"null".equalsIgnoreCase(psn.getEntityOrgPK())){
						list.add(psn);
					}else{
						if(isGroupBind()){
							list.add(psn);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * data must be the String from getData; parsing throws on malformed XML.
	 */
	@Override
	public Document transData(Object data) throws Exception {
		String DataXml = (String) data;
		Document doc = DocumentHelper.parseText(DataXml);
		log.info("XMLparseOK");
		return doc;
	}
	
	/**
	 * Calls the configured SAP function and returns its table parameters as XML; on any failure
	 * the error is logged and the initial value is returned.
	 */
	@Override
	public Object getData() {
		String document = "";
		JCoRepository mRepository = null;
		JCoFunction function = null;
		SapDestinationDataProvider mDest = null;
		try {
			String date = "";
			String time = "";
			String type = "";
			date = DateUtil.getDate("yyyyMMdd");
			time = DateUtil.getDate("HH:mm:ss");
			// Without a full/incremental choice the type is "A" with the current date and time.
			// syncOptType 0 gives "B" with the time of the last sync record, if there is one.
			// Otherwise the type is "A", and a start time in dataStr (pattern yyyy-MM-dd HH:mm) is
			// reformatted to yyyyMMdd and HH:mm:ss.
			if(StringUtils.isEmpty(this.AllINC)){//全量增量未选择
				type = "A";
			}else if(this.syncOptType == 0){				
				type = "B";
				if(orgSyncRecord != null){
					Date autoSyncDate = this.orgSyncRecord.getDt();
					date = DateUtil.format(autoSyncDate, "yyyyMMdd");
					time = DateUtil.format(autoSyncDate,"HH:mm:ss");
				}
			}else{
				type = "A";
				if(!StringUtils.isEmpty(this.dataStr)){
					Date startDate = DateUtil.toDate(this.dataStr, "yyyy-MM-dd HH:mm");
					date = DateUtil.format(startDate, "yyyyMMdd");
					time = DateUtil.format(startDate,"HH:mm:ss");
				}
			}
			
			String ip = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapip").trim();
			String sysCode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapsyscode").trim();
			String groupCode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapgroup").trim();
			String userCode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapusercode").trim();
			String userpwd = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapuserpwd").trim();
			String method = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapmethedname").trim();
			log.info("type:"+type+" date:"+date+" time:"+time+" allinc:"+this.AllINC);
			log.info("jco参数:");
			log.info(ip);
			log.info(sysCode);
			log.info(groupCode);
			log.info(method);
			log.info(userCode);
			// If any of the six settings is blank, no call is made and the document stays
			// unchanged.
			if ((Strings.isNotBlank(ip)) && (Strings.isNotBlank(sysCode)) && 
					(Strings.isNotBlank(groupCode)) && (Strings.isNotBlank(userCode)) && 
					(Strings.isNotBlank(userpwd))
					&& (Strings.isNotBlank(method))) {
				try {
					mDest = new SapDestinationDataProvider(ip, sysCode, 
					groupCode, userCode, userpwd);
					// The provider is registered only for this call and unregistered in the
					// finally block, so the next call can register its own.
					Environment.registerDestinationDataProvider(mDest);
				} catch (Throwable e) {
					throw new BusinessException("初始化JCO出现异常：" + e.getLocalizedMessage(), e);
				}
				// The provider returns the same properties for any destination name, so this name
				// resolves to the configured connection.
				JCoDestination dest = JCoDestinationManager.getDestination("");
				mRepository = dest.getRepository();
				function = mRepository.getFunction(method);
				JCoParameterList input = function.getImportParameterList();
				// IM_DATE and IM_BEG both receive the same date.
				input.setValue("IM_TYPE", type);
				input.setValue("IM_DATE", date);
				input.setValue("IM_BEG", date);
				input.setValue("IM_TIME", time);
				function.execute(dest);
				JCoParameterList list = function.getTableParameterList();
				// The get* methods query this XML under /TABLES with one child per table
				// parameter.
				document = list.toXML();
				//返回内容含用户密码，只记录长度
				log.info("document length=:"+document.length());
			}
		}catch (Exception e) {
			log.error("SAP组织同步jco调用失败：" + e.getMessage(), e);
		}finally {
			if (mDest != null) {
				Environment.unregisterDestinationDataProvider(mDest);
			}
		}
		return document;
	}
	
	/**
	 * Reads the named child's text and normalizes empty or "NULL" to "". The child must exist in
	 * every item, since selectSingleNode returns null for a missing element and getStringValue
	 * would then fail.
	 */
	private String xmlvalue(Node node,String name){
		String value = node.selectSingleNode("./"+name).getStringValue();
		if(StringUtils.isEmpty(value) || "NULL".equals(value)){
			value = "";
		}
		return value;
	}
}
