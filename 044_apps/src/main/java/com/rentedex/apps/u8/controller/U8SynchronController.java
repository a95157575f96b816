/*
 * Serves the administrator pages that link local accounts and departments (V3xOrgAccount,
 * V3xOrgDepartment) to external corp records (U8OrgCorp) and sets the sync options for each link.
 * Links live in guidMapper as local id to guid maps, one per type string. Most handlers merge the
 * account map and the department map to reject duplicates or hide corps that are already linked.
 * Options are saved as dot-joined strings built by synTypeParam, and editConfig splits them on "."
 * to restore the form flags. The list handlers build U8Map rows, sort them by sortId and cut one
 * page using the shared Pagination state.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.dao.U8OrgDao;
import com.rentedex.apps.u8.manager.U8OrgManager;
import com.rentedex.apps.u8.manager.U8OrgSynRecordManager;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.OrgSynParameter;
import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.pou8.U8OrgCorp;
import com.rentedex.apps.u8.util.U8Map;
import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.apps.u8.vo.U8DataSource;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgAccount;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 用户与单位的对照信息,及用户与部门的对照信息
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
public class U8SynchronController extends BaseController{

  private U8OrgDao u8dao;
  private U8OrgSynRecordManager u8OrgRecordManager;
  private OrgManager orgManager;
  private U8OrgManager u8OrgManager;
  // Holds the links as local id to guid maps, read per type with getAll and per id with getGuid;
  // every uniqueness check in this class reads from it.
  private GuidMapper guidMapper;
  private U8UserInfoManager u8UserInfoManager;

  public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
	this.u8UserInfoManager = u8UserInfoManager;
}

// Starts the manager's sync with no arguments and returns null, so no view is rendered for this
// request.
public ModelAndView operation(HttpServletRequest request, HttpServletResponse response) throws Exception{
	u8OrgManager.synThreadOperation(null, null);
	return null;
  }


  public ModelAndView showMenu(HttpServletRequest request,HttpServletResponse response)throws Exception
  {
	ModelAndView mav = new ModelAndView("plugin/u8/synchro/handConfigMenu");
	return mav;
  }
  
  public ModelAndView handSychron(HttpServletRequest request,HttpServletResponse response)throws Exception
  {
	ModelAndView mav = new ModelAndView("plugin/u8/synchro/handSynch");
	return mav;
  }
  
  public ModelAndView handSynch(HttpServletRequest request,HttpServletResponse response)throws Exception
  {
	ModelAndView mav = new ModelAndView("plugin/u8/synchro/handConfig");
	// Passes the group-edition flag to the page so it can branch on it.
	boolean sys_isGroupVer=(Boolean)SysFlag.sys_isGroupVer.getFlag();
	mav.addObject("sys_isGroupVer", sys_isGroupVer);
	return mav;
  }

  /**
   * 修改NC与A8的对应配置
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public ModelAndView updateConfig(HttpServletRequest request, HttpServletResponse response)throws Exception {
	// With no default given, a missing or non-numeric id becomes 0, the same fallback that orgId
	// sets explicitly.
	Long id = NumberUtils.toLong(request.getParameter("id"));
	Long orgId =  NumberUtils.toLong(request.getParameter("orgId"),0);
	  String curNcId = request.getParameter("curNcId");
	  String dept = request.getParameter("department");
	  String post = request.getParameter("post");
	  String member = request.getParameter("people");
	  String level = request.getParameter("level");
	  String incremental = request.getParameter("synType");
	  String mobile = request.getParameter("mobile");
	  String office = request.getParameter("office");
	  String email = request.getParameter("email");
	  String isNewPerson = request.getParameter("isNewPerson");
	  String allMap = request.getParameter("allMap");
	  
	  // Account and department links are merged into one key set, so an id in either map counts as
	  // already linked; if the same key appears in both, the department guid wins.
	  Map<Long, String> orgMaps = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
	  orgMaps.putAll(guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType()));
	  
	  //不允许多个NC单位或部门对应一个A8单位或部门
	  if(id.longValue() != orgId.longValue() && orgMaps.containsKey(orgId)){
		  // Replies with script that ends the parent's progress state, alerts the localized
		  // message and re-enables both form buttons so the user can retry.
		  super.rendJavaScript(response, "parent.getA8Top().endProc();alert('"+ResourceUtil.getString("u8.org.list.org.repeat")+"');" +
				  "parent.document.getElementById('submintCancel').disabled = false;" +
				  "parent.document.getElementById('submintConfig').disabled = false;");
		    return null;
	  }
	  
	  // 更新参照类型与组织类型所有对照表
	  if(allMap != null && "allMap".equals(allMap)){
		  for(Iterator<Map.Entry<Long, String>> it = orgMaps.entrySet().iterator(); it.hasNext(); ){
			  Map.Entry<Long, String> entry = it.next();
			  u8OrgRecordManager.updateAccountEntityInfo(entry.getKey(), getOrgSynParam(entry.getKey(), entry.getValue(), null, synTypeParam(dept, level, post, member, null)));
			  u8OrgRecordManager.updateCommunicationInfo(entry.getKey(), entry.getValue(), synTypeParam(incremental, mobile, office, email, isNewPerson));
		  }
	  }
	  
	  String type = request.getParameter("orgType");
	  
	  // The record is keyed by orgId, while the parameter carries the previous id as its local id
	  // and curNcId as its guid.
	  u8OrgRecordManager.updateAccountMapperInfo(orgId, getOrgSynParam(id, curNcId, type, synTypeParam(dept, level, post, member,null)));
	  // Communication options go through synTypeParam in its argument slots, so mobile is written
	  // before incremental in the stored string.
	  u8OrgRecordManager.updateCommunicationInfo(orgId, curNcId, synTypeParam(incremental, mobile, office, email, isNewPerson));
	 
	return null;
  }

  /**
   * 修改两边组织机构对照关系
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public ModelAndView editConfig(HttpServletRequest request,HttpServletResponse response)throws Exception
  {
	  ModelAndView mav = new ModelAndView("plugin/u8/synchro/editConfig");
	  String type = request.getParameter("type");
	  String ncId = request.getParameter("ncId");
	  String edit = request.getParameter("edit");
	  Long orgId =  NumberUtils.toLong(request.getParameter("orgId"),0);
	  U8Map ncMap = new U8Map();
	  // Chooses the account or the department lookup by comparing type with the account mapping
	  // type; any other value is treated as a department.
	  if(type.equals(U8Util.getNCCorpMapA8AccountType())){
		  V3xOrgAccount account = orgManager.getAccountById(orgId);
		  ncMap.setV3xOrgAccount(account);
	  }
	  else{
		  V3xOrgDepartment dept = orgManager.getDepartmentById(orgId);
		  ncMap.setV3xOrgDept(dept);
	  }
	  ncMap.setType(type);
	  //查找默认的U8帐套信息
	  U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
	  U8OrgCorp ncCorp=null;
	  List<U8OrgCorp> u8Unit=null;
	  //判断中间表是否存在U8帐套信息
	  String accountNo;
	  String caaId;
	  U8DataSource u8DataSource;
	  if(u8UserInfoBean!=null){
		  accountNo = u8UserInfoBean.getAccount_no();
		  // The corp filter is the last three characters of the account number, e.g. "ABC001"
		  // gives "001".
		  caaId = accountNo.substring(accountNo.length() - 3);
		  u8DataSource = u8UserInfoBean.getU8DataSource();
		  u8Unit = u8dao.findU8Corp(u8DataSource,caaId);
		  if(u8DataSource!=null){
			  // The corp list is read again and turned into a map so the corp for the requested
			  // ncId can be picked; it stays null without a data source.
			  ncCorp = U8Util.toCorpMap(u8dao.findU8Corp(u8DataSource,caaId), true).get(ncId);  
		  }
	  }
	  ncMap.setNcOrgCorp(ncCorp);
	  mav.addObject("ncMap", ncMap);
	  List<String> ncAccountString = new ArrayList<String>();
	  if (ncCorp != null) {
		  ncAccountString.add(ncCorp.getPkCorp());
	  }
	  List<U8OrgCorp> ncAccountsForPage = new ArrayList<U8OrgCorp>();
	  // The page list always holds exactly one element, which is null when no corp was found.
	  ncAccountsForPage.add(ncCorp);
	  mav.addObject("ncAccounts", ncAccountsForPage);
	  if(CollectionUtils.isNotEmpty(u8Unit)){
		  mav.addObject("u8Unit",u8Unit.get(0));
	  }
	  mav.addObject("ncAccountString", ncAccountString);
	  mav.addObject("accountOrg", U8Util.getNCCorpMapA8AccountType());
	  mav.addObject("deptOrg", U8Util.getNCCorpMapA8DepartmentType());
	  if(edit != null)
		  mav.addObject("edit", edit);
	  // The stored memo is a dot-joined list such as "level.department.". Each non-blank token
	  // sets a page flag.
	  U8OrgSynRecord typeRecord = u8OrgRecordManager.getAccountMapperInfo(orgId, ncId);
	  if(typeRecord != null){
		  // The regex "[.]" matches a literal dot; split drops the trailing empty token, and the
		  // blank check covers empty tokens between dots.
		  String temp[] = typeRecord.getMemo().split("[.]");	  
		  for( int i = 0; i < temp.length; i++){
			  if(!StringUtils.isBlank(temp[i])){
				  if(temp[i].equals(U8OrgEntityEnum.department.name())){
					  mav.addObject(U8OrgEntityEnum.department.name(), true);
				  }
				  else if(temp[i].equals(U8OrgEntityEnum.level.name())){
					  mav.addObject(U8OrgEntityEnum.level.name(), true);
				  }
				  else if(temp[i].equals(U8OrgEntityEnum.post.name())){
					  mav.addObject(U8OrgEntityEnum.post.name(), true);
				  }
				  else{
					  mav.addObject(U8OrgEntityEnum.people.name(), true);
				  }
			  }
		  }
	  }
	  U8OrgSynRecord communication = u8OrgRecordManager.getAccountMapperCommunicationInfo(orgId, ncId); 
	  // Unlike the entity memo, a blank communication memo is skipped before splitting.
	  if(communication != null && StringUtils.isNotBlank(communication.getMemo())){
		  String temp[] = communication.getMemo().split("[.]");
		  for( int i = 0; i < temp.length; i++){
			  if(!StringUtils.isBlank(temp[i])){
				// The checks are independent, so a token can only match its own constant;
				// unmatched tokens set nothing.
				if(U8Constants.CommunicationType.incremental.name().equals(temp[i])){//增量更新
					mav.addObject("incremental", U8Constants.CommunicationType.incremental.name());
				}
				if(U8Constants.CommunicationType.mobile.name().equals(temp[i])){//移动电话
					mav.addObject("mobile", U8Constants.CommunicationType.mobile.name());
				}
				if(U8Constants.CommunicationType.officePhone.name().equals(temp[i])){//办公电话
					mav.addObject("office", U8Constants.CommunicationType.officePhone.name());
				}
				if(U8Constants.CommunicationType.eMail.name().equals(temp[i])){//电子邮箱
					mav.addObject("email", U8Constants.CommunicationType.eMail.name());
				}
				if(U8Constants.CommunicationType.isNewPerson.name().equals(temp[i])){//不是新建人员
					mav.addObject("isNewPerson", U8Constants.CommunicationType.isNewPerson.name());
				}
			  }
		  }
	  }
	  return mav;
  }
  /**
   * 删除NC与A8组织对照关系
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public ModelAndView delConfig(HttpServletRequest request,HttpServletResponse response)throws Exception
  {	  
	  
	  // The id parameter is a comma-separated list whose entries are space-separated as "localId
	  // type [guid]", e.g. "123 acct" or "123 acct G1".
	  String strid = request.getParameter("id");	
	  if(StringUtils.isNotBlank(strid)){
		  String[] arrIds = strid.split("[,]");
		  if(null!=arrIds){
			  for(String strId:arrIds){
				  String[] mapStr = strId.split(" ");
				  String NC_PK = "";
				  if(mapStr.length==3){
					  NC_PK = mapStr[2];
				  }
				  // With only two parts the guid is looked up in the mapping of the given type; it
				  // stays null if that id has no link.
				  if(StringUtils.isBlank(NC_PK)){
					  Map<Long, String> accoutMap = guidMapper.getAll(mapStr[1]);
					  NC_PK = accoutMap.get(Long.parseLong(mapStr[0]));
				  }
				  
				  // The link record is removed first, then the manager is asked to clear data tied
				  // to the same guid.
				  u8OrgRecordManager.delAccountMapperInfo(NumberUtils.toLong(mapStr[0]), NC_PK, mapStr[1]);
				  u8OrgManager.deleteFilder( NC_PK);
			  }
		  }
	  }
	  // Redirects the parent frame back to the configuration page after all entries are processed.
	  return super.redirectModelAndView("/u8OrgController.do?method=handSynch", "parent");
  }
  
  /**
   * 查看组织机构对照信息状态
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public ModelAndView showAccountDeptsInfo(HttpServletRequest request, HttpServletResponse response)throws Exception{

	  ModelAndView mav = new ModelAndView("plugin/u8/synchro/listConfig");
	  String accountIdStr = request.getParameter("id");
	  
	  // Throws NumberFormatException when id is missing or not numeric.
	  Long accountId = Long.parseLong(accountIdStr);
	  
	  Map<Long, String> deptMap = guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType());
	  List<U8Map> ncMaps = new ArrayList<U8Map>();
	  Set<Long> deptIds = deptMap.keySet();
	  
	  //get account guid
	  String ncAccountId = guidMapper.getGuid(accountId, U8Util.getNCCorpMapA8AccountType());
	  V3xOrgAccount account = orgManager.getAccountById(accountId);
	  U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
	  // The account row goes first and only when the account has a link of its own.
	  if(ncAccountId!=null&&!StringUtils.isEmpty(ncAccountId)){
		  U8Map ncMap = new U8Map();
		  ncMap.setV3xOrgAccount(account);
		  ncMap.setType(U8Util.getNCCorpMapA8AccountType());
		  // Without the master-data bean there are no corps, and the mapping shows none.
		  ncMap.setNcOrgCorp(U8Util.toCorpMap(u8UserInfoBean != null ? u8dao.findAllCorp(u8UserInfoBean.getU8DataSource(), null) : null, true).get(ncAccountId));
		  ncMap.setFilderEnable(u8OrgManager);
		  ncMaps.add(ncMap);
	  }

	  List<U8Map> deptMaps = new ArrayList<U8Map>();
	  // Only departments that still exist and belong to the requested account are listed.
	  for(Iterator<Long> it = deptIds.iterator(); it.hasNext();){
		  Long deptId = it.next();
		  V3xOrgDepartment dept = orgManager.getDepartmentById(Long.parseLong(String.valueOf(deptId)));
		  if(dept != null && dept.getOrgAccountId().equals(accountId)){
			  String ncId = String.valueOf(deptMap.get(deptId));
			  U8Map ncMap = new U8Map();
			  ncMap.setV3xOrgDept(dept);
			  ncMap.setType(U8Util.getNCCorpMapA8DepartmentType());
			  // The full corp list is fetched again for each matching department; the department's
			  // guid picks its corp.
			  ncMap.setNcOrgCorp(U8Util.toCorpMap(u8UserInfoBean != null ? u8dao.findAllCorp(u8UserInfoBean.getU8DataSource(), null) : null, true).get(ncId));
			  ncMap.setFilderEnable(u8OrgManager);
			  ncMap.setV3xOrgAccount(account);
			  deptMaps.add(ncMap);
		  }
	  }

	  // Sorts by the department's sortId through the nested bean property; the account row added
	  // earlier stays at the top.
	  Collections.sort(deptMaps, new BeanComparator("v3xOrgDept.sortId"));
	  ncMaps.addAll(deptMaps);
	  // 分页设定
	Integer first = Pagination.getFirstResult();
	Integer pageSize = Pagination.getMaxResults();
	// The row count is recorded before slicing so the pager knows the total.
	Pagination.setRowCount(ncMaps.size());
	List<U8Map> sublist = null;
	// The page is clipped at the end of the list, e.g. with 23 rows, first 20 and page size 10 it
	// returns rows 20 to 22; a first beyond the row count gives an empty page.
	if (first + pageSize > ncMaps.size()) {
	    sublist = ncMaps.subList(Math.min(first, ncMaps.size()), ncMaps.size());
	} else {
	    sublist = ncMaps.subList(first, first + pageSize);
	}
	  mav.addObject("ncMaps", sublist);
	  mav.addObject("accountOrg", U8Util.getNCCorpMapA8AccountType());
	  mav.addObject("deptOrg", U8Util.getNCCorpMapA8DepartmentType());
	  String synchType = request.getParameter("synchType");
	  // Here the auto flag is set when synchType is present, the opposite of listConfig.
	  if(StringUtils.isNotBlank(synchType)){
		  mav.addObject("auto", true);
	  }
	  return mav;
  }
  /**
   * 展示采用树形结构的单位与部门对应关系
   */
  public ModelAndView showAccountsCofigTree(HttpServletRequest request,HttpServletResponse response) throws Exception{
	  ModelAndView modelAndView = new ModelAndView("plugin/u8/synchro/accountsConfigTree");
	  //NC帐套
	  U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
	  // Without the master-data bean the corp list is empty, so every link below maps to null.
	  List<U8OrgCorp> ncAccountList= u8UserInfoBean != null ? u8dao.findAllCorp(u8UserInfoBean.getU8DataSource(), null) : new ArrayList<U8OrgCorp>();
	  Map<String, U8OrgCorp> ncAccounts = U8Util.toCorpMap(ncAccountList, true);
	  //A8单位机构
	  List<V3xOrgAccount> accountlist = orgManager.getAllAccounts();
	  //对照表map
	  Map<Long, String> accoutMap = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
	  // Maps each linked local account id to its corp; the value is null when the guid matches no
	  // known corp.
	  Map<Long, U8OrgCorp> resultMap = new HashMap<Long,U8OrgCorp>();
	  Set<Long> accountIds = accoutMap.keySet();
	  for(Iterator<Long> iterator = accountIds.iterator(); iterator.hasNext();){
		  Long accountId = iterator.next();
		  U8OrgCorp n8OrgCorp = ncAccounts.get(accoutMap.get(accountId));
		  resultMap.put(accountId, n8OrgCorp);
	  }
	 List<WebV3xOrgAccount> resultlist = new ArrayList<WebV3xOrgAccount>();
	 Long groupAccountId = null;
	  for(V3xOrgAccount account:accountlist){
		  WebV3xOrgAccount webaccount = new WebV3xOrgAccount();
		  if(account.isGroup()){
			  // When several accounts are groups, the last one in list order is kept.
			  groupAccountId = account.getId();
		  }
		  webaccount.setV3xOrgAccount(account);
		  
		  Long superId = account.getSuperior();
		  // A superior id of null or 0 means there is no parent, so no superior name is set.
		  if(null!=superId && superId.longValue()!= 0 ){
			  V3xOrgAccount superaccount = orgManager.getAccountById(superId);
			  if(null!=superaccount){
				  webaccount.setSuperiorName(superaccount.getShortName());
			  }
		  }    
		  resultlist.add(webaccount);
	  }
	  modelAndView.addObject("accountlist", resultlist);
	  modelAndView.addObject("accoutMap", resultMap);
	  modelAndView.addObject("groupAccountId", groupAccountId);
	  return modelAndView;
  }
  /**
   * 展示当前人员配置信息
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public ModelAndView listConfig(HttpServletRequest request,HttpServletResponse response)throws Exception
  {
	  ModelAndView mav = new ModelAndView("plugin/u8/synchro/listConfig");
	  Map<String, U8OrgCorp> ncAccounts = null;
	  //查找默认的U8帐套信息
	  U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
	  //判断中间表是否存在U8帐套信息
	  String accountNo;
	  String caaId;
	  // Without the master-data bean the view is returned with no rows and no paging state.
	  if(u8UserInfoBean!=null){
		  accountNo = u8UserInfoBean.getAccount_no();
		  caaId = accountNo.substring(accountNo.length() - 3);
		  ncAccounts = U8Util.toCorpMap(u8dao.findU8Corp(u8UserInfoBean.getU8DataSource(),caaId), true);
	  }else{
		  return mav;
	  }

	  Map<Long, String> accoutMap = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
	  Map<Long, String> deptMap = guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType());
	  List<U8Map> ncMaps = new ArrayList<U8Map>();
	  Set<Long> accountIds = accoutMap.keySet();
	  Set<Long> deptIds = deptMap.keySet();
	  for(Iterator<Long> it = accountIds.iterator(); it.hasNext();){
		  Long orgId = it.next();
		  V3xOrgAccount account = orgManager.getAccountById(orgId);
		  // The group account is left out of the list even if it has a link.
		  if(account != null && account.isGroup() == false){
			  String ncId = String.valueOf(accoutMap.get(orgId));
			  U8Map ncMap = new U8Map();
			  ncMap.setV3xOrgAccount(account);
			  ncMap.setNcOrgCorp(ncAccounts.get(ncId));
			  ncMap.setType(U8Util.getNCCorpMapA8AccountType());
			  ncMap.setFilderEnable(u8OrgManager);
			  ncMaps.add(ncMap);
		  }
	  }
	  // Account rows are sorted on their own before department rows are appended, so all accounts
	  // come before all departments.
	  Collections.sort(ncMaps, new BeanComparator("v3xOrgAccount.sortId"));
	  List<U8Map> deptMaps = new ArrayList<U8Map>();
	  for(Iterator<Long> it = deptIds.iterator(); it.hasNext();){
		  Long deptId = it.next();
		  V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
		  if(dept != null){
			  // Each department row also carries its owning account, which may be null if the
			  // account is gone.
			  V3xOrgAccount account = orgManager.getAccountById(dept.getOrgAccountId());
			  U8Map ncMap = new U8Map();
			  ncMap.setV3xOrgAccount(account != null?account:null);
			  ncMap.setV3xOrgDept(dept);
			  String ncId = String.valueOf(deptMap.get(deptId));
			  ncMap.setType(U8Util.getNCCorpMapA8DepartmentType());
			  // The lookup uses String.valueOf, so a missing guid becomes "null" and finds no
			  // corp.
			  ncMap.setNcOrgCorp(ncAccounts.get(ncId));	
			  ncMap.setFilderEnable(u8OrgManager);
			  deptMaps.add(ncMap);
		  }
	  }

	  Collections.sort(deptMaps, new BeanComparator("v3xOrgDept.sortId"));
	  ncMaps.addAll(deptMaps);

	  // 分页设定
	Integer first = Pagination.getFirstResult();
	Integer pageSize = Pagination.getMaxResults();
	Pagination.setRowCount(ncMaps.size());
	List<U8Map> sublist = null;
	// Same clipping as above, e.g. 5 rows, first 0 and page size 10 give rows 0 to 4.
	if (first + pageSize > ncMaps.size()) {
	    sublist = ncMaps.subList(Math.min(first, ncMaps.size()), ncMaps.size());
	} else {
	    sublist = ncMaps.subList(first, first + pageSize);
	}

	  mav.addObject("ncMaps", sublist);
	  mav.addObject("accountOrg", U8Util.getNCCorpMapA8AccountType());
	  mav.addObject("deptOrg", U8Util.getNCCorpMapA8DepartmentType());
	  String synchType = request.getParameter("synchType");
	  // Auto is set when synchType is blank or absent.
	  if(!StringUtils.isNotBlank(synchType)){
		  mav.addObject("auto", true);
	  }
	  return mav;
  }
  /**
   * 展示添加配置信息
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public ModelAndView addConfig(HttpServletRequest request,HttpServletResponse response)throws Exception
  {
	  ModelAndView mav = new ModelAndView("plugin/u8/synchro/addConfig");
	  //查找默认的U8帐套信息
	  U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
	  // An empty corp is used as a placeholder so u8Unit.get(0) below always has an element.
	  U8OrgCorp u8Corp = new U8OrgCorp();
	  U8DataSource u8DataSource=null;
	  String accountNo =null;
	  String caaId =null;
	  List<U8OrgCorp> u8Unit=null;
	  //判断中间表是否存在U8帐套信息
	  if(u8UserInfoBean!=null){
		  u8DataSource = u8UserInfoBean.getU8DataSource();
		  accountNo = u8UserInfoBean.getAccount_no();
		  caaId = accountNo.substring(accountNo.length() - 3);
		  u8Unit = u8dao.findU8Corp(u8DataSource,caaId);
	  }
	  if(CollectionUtils.isEmpty(u8Unit)){
		  if(u8Unit==null){
			  u8Unit = new ArrayList<U8OrgCorp>();
		  }
		  u8Unit.add(u8Corp);
	  }
	  // When no master-data bean exists, both the data source and the filter passed here are null.
	  Map<String, U8OrgCorp> ncAccountsMap = U8Util.toCorpMap(u8dao.findU8Corp(u8DataSource,caaId), false);
	  // Only corps not yet linked to any account or department are offered, both as objects and as
	  // pkCorp strings.
	  List<U8OrgCorp> ncAccountsForPage = getNcAccountsForPage(ncAccountsMap);
	  List<String> ncAccountsString = getNcAccountsString(ncAccountsMap);
	  mav.addObject("ncAccounts", ncAccountsForPage);
	  mav.addObject("u8Unit", u8Unit.get(0));
	  mav.addObject("ncAccountString", ncAccountsString);
	  mav.addObject("accountOrg", U8Util.getNCCorpMapA8AccountType());
	  mav.addObject("deptOrg", U8Util.getNCCorpMapA8DepartmentType());
	  // All entity options start checked for a new link.
	  mav.addObject(U8OrgEntityEnum.department.name(), true);
	  mav.addObject(U8OrgEntityEnum.level.name(), true);
	  mav.addObject(U8OrgEntityEnum.post.name(), true);
	  mav.addObject(U8OrgEntityEnum.people.name(), true);
	  // The enum constants themselves are passed here, while editConfig passes their names;
	  // isNewPerson is not preset.
	  mav.addObject("incremental", U8Constants.CommunicationType.incremental);//增量更新
	  mav.addObject("mobile", U8Constants.CommunicationType.mobile);//移动电话
	  mav.addObject("office", U8Constants.CommunicationType.officePhone);//办公电话
	  mav.addObject("email", U8Constants.CommunicationType.eMail); //电子邮箱
	  return mav;
  }
  /**
   * 增加配置信息
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public ModelAndView createConfig(HttpServletRequest request, HttpServletResponse response)throws Exception
  {
	  // Throws NumberFormatException when orgId is missing, so orgId is never null below.
	  Long orgId = Long.parseLong(request.getParameter("orgId"));
	  String ncId = request.getParameter("ncId");
	  String dept = request.getParameter("department");
	  String post = request.getParameter("post");
	  String member = request.getParameter("people");
	  String level = request.getParameter("level");
	  String type = request.getParameter("orgType");
	  String incremental = request.getParameter("synType");
	  String mobile = request.getParameter("mobile");
	  String office = request.getParameter("office");
	  String email = request.getParameter("email");
	  String isNewPerson = request.getParameter("isNewPerson");
	  String allMap = request.getParameter("allMap");
	  
	  Map<Long, String> orgMaps = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
	  orgMaps.putAll(guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType()));

	  // When ncId is absent both uniqueness checks are skipped.
	  if(ncId != null && orgId != null){
		    //不允许多个NC单位或部门对应一个A8单位或部门
		    if(orgMaps.containsKey(orgId)){
			    super.rendJavaScript(response, "parent.getA8Top().endProc();alert('"+ResourceUtil.getString("u8.org.list.org.repeat")+"');" +
			    		"parent.document.getElementById('submintCancel').disabled = false;" +
			    		"parent.document.getElementById('submintConfig').disabled = false;");
			    return null;
		    }
		    //不允许一个NC单位或部门对应多个A8单位或部门
			 if(orgMaps.containsValue(ncId)){
				 super.rendJavaScript(response, "parent.getA8Top().endProc();alert('"+ResourceUtil.getString("u8.org.list.nc.repeat")+"');" +
				 		"parent.document.getElementById('submintCancel').disabled = false;" +
				 		"parent.document.getElementById('submintConfig').disabled = false;");
				 return null;
		    }
	  }

	  // 批量增加新组织单位的配置
	  if(allMap != null && "allMap".equals(allMap)){
		  for(Iterator<Map.Entry<Long, String>> it = orgMaps.entrySet().iterator(); it.hasNext(); ){
			  Map.Entry<Long, String> entry = it.next();
			  u8OrgRecordManager.updateAccountEntityInfo(entry.getKey(), getOrgSynParam(entry.getKey(), entry.getValue(), type, synTypeParam(dept, level, post, member, null)));
			  u8OrgRecordManager.updateCommunicationInfo(entry.getKey(), entry.getValue(), synTypeParam(incremental, mobile, office, email, isNewPerson));
		  }
	  }
	  
	  // The new link and its communication record are saved separately; a failure in the second
	  // call leaves the first saved.
	  u8OrgRecordManager.saveAccountMapperInfo(getOrgSynParam(orgId, ncId, type, synTypeParam(dept, level, post, member, null)));

	  u8OrgRecordManager.saveCommunicationRecord(orgId, ncId, synTypeParam(incremental, mobile, office, email, isNewPerson));
	  return null;
  }

  // Packs a link into the parameter object: guid, local id, sync type and the dot-joined option
  // string.
  private OrgSynParameter getOrgSynParam(Long id, String curNcId, String type, String synTypePara){
	  OrgSynParameter param = new OrgSynParameter();
	  param.setGuid(curNcId);
	  param.setLocalId(id);
	  param.setSynType(type);
	  param.setSynTypePara(synTypePara);
	  return param;
  }
  
  // Reads the communication record stored under the fixed category "org_sync_communication".
  private U8OrgSynRecord getSynCommunicationRecord(Long orgId, String curNcId) throws BusinessException{
	  U8OrgSynRecord record = u8OrgRecordManager.getCommunicationRecord(orgId, curNcId, "org_sync_communication");
	  return record;
  }

  // Returns the corps whose pkCorp is not a guid in either mapping, sorted by U8Util.sort. For
  // example, corps A, B, C with B already linked give A and C.
  private List<U8OrgCorp> getNcAccountsForPage(
      Map<String, U8OrgCorp> ncAccountsMap) {
    List<U8OrgCorp> ncAccountsForPage = new ArrayList<U8OrgCorp>();
    Map<Long, String> orgMaps = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
    orgMaps.putAll(guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType()));
    Collection<String> guids = orgMaps.values();
    
    for (Iterator<U8OrgCorp> it = ncAccountsMap.values().iterator(); it.hasNext();) {
      U8OrgCorp ncAccount = it.next();
      // contains on the values view scans all links once per corp.
      if (!guids.contains(ncAccount.getPkCorp())) {
        ncAccountsForPage.add(ncAccount);
      }
    }
    return U8Util.sort(ncAccountsForPage);
  }
  
  // Same filter as getNcAccountsForPage but returns the pkCorp strings in the map's iteration
  // order, unsorted.
  private List<String> getNcAccountsString(
      Map<String, U8OrgCorp> ncAccountsMap){
	    List<String> ncAccountsForPage = new ArrayList<String>();
	    Map<Long, String> orgMaps = guidMapper.getAll(U8Util.getNCCorpMapA8AccountType());
	    orgMaps.putAll(guidMapper.getAll(U8Util.getNCCorpMapA8DepartmentType()));
	    Collection<String> guids = orgMaps.values();
	    
	    for (Iterator<U8OrgCorp> it = ncAccountsMap.values().iterator(); it.hasNext();) {
	      U8OrgCorp ncAccount = it.next();
	      if (!guids.contains(ncAccount.getPkCorp())) {
	        ncAccountsForPage.add(ncAccount.getPkCorp());
	      }
	    }
	    return ncAccountsForPage;
  }

  // Builds a parameter with a start date, guid and local id; no sync type or option string is set.
  private OrgSynParameter createOrgSynParameter(Long orgId, String ncId, String startDate) {
    OrgSynParameter orgSynParameter = new OrgSynParameter();
    orgSynParameter.setDate(startDate);
    orgSynParameter.setGuid(ncId);
    orgSynParameter.setLocalId(orgId);
    return orgSynParameter;
  }

  // Joins the non-null arguments, each followed by ".", in the order level, dept, post, member, s.
  // For example dept "department", level null, post "post", member null, s null give
  // "department.post."; all null give "".
  private String synTypeParam(String dept, String level, String post, String member, String s) {
    StringBuilder sb = new StringBuilder();
    sb.append(level != null ? level + "." : "");
    sb.append(dept != null ? dept + "." : "");
    sb.append(post != null ? post + "." : "");
    sb.append(member != null ? member + "." : "");
    sb.append(s != null ? s + "." : "");
    return sb.toString(); 
  }
  
  // getter and setter
  public void setU8dao(U8OrgDao u8dao) {
    this.u8dao = u8dao;
  }

  public void setU8OrgManager(U8OrgManager u8OrgManager) {
    this.u8OrgManager = u8OrgManager;
  }

  public void setOrgManager(OrgManager orgManager) {
    this.orgManager = orgManager;
  }

  public void setGuidMapper(GuidMapper guidMapper) {
    this.guidMapper = guidMapper;
  }
  
  public void setU8OrgRecordManager(U8OrgSynRecordManager u8OrgRecordManager) {
    this.u8OrgRecordManager = u8OrgRecordManager;
  }

}
