/*
 * Maintains the catalogue of mobile app entries: a fixed default list built in code, per-app
 * selection and sort order stored through the DAO, and per-user filtering for display. getAllApps
 * builds fresh defaults, appends document-management menus when that plugin is installed, and
 * copies the stored selected flag and sort number onto entries whose appId matches a stored row.
 * getAppsByPlugins drops entries whose plugin is absent or limited to internal users, getV5AppList
 * keeps selected entries the user has resource codes for, and getAllApps4User appends business
 * form menus from the portal. Stored rows only override those two fields, so the default list
 * decides which entries exist. Collaborators arrive through setters and must be set before any
 * method runs.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.weixin.dao.WechatAppDao;
import com.rentedex.apps.weixin.po.WechatApp;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.modules.business.BizConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.bo.PrivTreeNodeBO;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatAppManagerImpl implements WechatAppManager {
	/**
	 * Key under which a user's chosen app ids are stored through CustomizeManager; saveUserApps
	 * writes it, and customizeApp and getCustomizeApp read it back as a JSON string array.
	 */
	public static final String USER_APP_CUSTMIZE_KEY="wechat_user_app_list_show";
	private PortalApi portalApi;
	private PrivilegeMenuManager privilegeMenuManager;
	private FormApi4Cap3 formApi4Cap3;
	private FormApi4Cap4 formApi4Cap4;
	private CustomizeManager customizeManager;

	public void setEdocApi(EdocApi edocApi) {
		this.edocApi = edocApi;
	}

	public void setCustomizeManager(CustomizeManager customizeManager) {
		this.customizeManager = customizeManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}

	public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
		this.privilegeMenuManager = privilegeMenuManager;
	}

	/**
	 * find(null) is used here to fetch every stored row, and delete() with no arguments clears
	 * them all before a bulk add.
	 */
	private WechatAppDao wechatAppDao;
	/**
	 * Used only by addMenuAsApp, to list first-level document menus and to check their mobile
	 * support and the user's power over them.
	 */
	private EdocApi edocApi;

	public void setWechatAppDao(WechatAppDao wechatAppDao) {
		this.wechatAppDao = wechatAppDao;
	}

	/**
	 * Seeds the defaults only when the store is empty; a single existing row blocks seeding, so
	 * defaults added to the code later are not written by this method.
	 */
	@Override
	public void initApps() throws BusinessException {
		List<WechatApp> apps = wechatAppDao.find(null);
		if(apps != null && apps.size()>0){
			return ;
		}
		apps=getDefaultApps();
		wechatAppDao.add(apps);
	}

	/**
	 * Clearing every row first makes the emptiness check in initApps pass, so the full default
	 * list is written again and any saved selection and sort order are discarded.
	 */
	@Override
	public void rebuildApps() throws BusinessException {
		wechatAppDao.delete();
		initApps();
	}

	/**
	 * Output follows the order of the default list, with document menu apps at the end; stored
	 * sort numbers are copied onto entries but the list is not re-sorted here.
	 */
	@Override
	public List<WechatApp> getAllApps() throws BusinessException {
		List<WechatApp> defaultApps = this.getDefaultApps();

		Map<String,WechatApp> map = new HashMap<String,WechatApp>();
		List<WechatApp> saveApps = wechatAppDao.find(null);
		// Rows sharing an appId overwrite each other in the map, so the last one returned by the
		// DAO is the one merged.
		for(WechatApp wechatApp:saveApps){
			map.put(wechatApp.getAppId(),wechatApp);
		}
		List<WechatApp> apps = new ArrayList<WechatApp>();
		//如果安装了公文,取出公文下的菜单列表作为微应用
		if(AppContext.hasPlugin("edoc")) {
			// Runs before the merge loop, so document menu apps also take a stored selection and
			// sort number when a row with the same appId, which is the menu's idKey, was saved.
			this.addMenuAsApp(defaultApps);
		}
		for(WechatApp wechatApp:defaultApps){
			// Example: a stored meeting row with selected false and sortNum 2 turns the meeting
			// default (selected true, sort 4) into selected false, sort 2; defaults with no stored
			// row keep the values set in code.
			WechatApp saveApp = map.get(wechatApp.getAppId());
			if(saveApp != null){
				wechatApp.setSelected(saveApp.isSelected());
				wechatApp.setSortNum(saveApp.getSortNum());
			}
			apps.add(wechatApp);
		}
		return apps;
	}

	/**
	 * Builds a new list on every call, giving each entry a fresh id through setIdIfNew; standard
	 * entries take ids from ApplicationCategoryEnum keys and sort numbers 1 to 20, while the later
	 * entries use literal ids and sort numbers 101 to 104.
	 */
	private List<WechatApp> getDefaultApps() throws BusinessException {
		List<WechatApp> apps = new ArrayList<WechatApp>();//写死的默认数据
		WechatApp app1 = new WechatApp();
		app1.setIdIfNew();
		app1.setAppId(String.valueOf(ApplicationCategoryEnum.collaboration.getKey()));
		app1.setAppName("协同");
		app1.setAppType("app_standard");
		app1.setPlugin("collaboration");
		app1.setResourceCode("F01_listPending,F01_listDone,F01_listSent,F01_listWaitSend");
		app1.setIconUrl("");
		// Each URL is prefixed with the server context path so it resolves under the deployed web
		// root.
		app1.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/colAffairs.html");
		app1.setSelected(true);
		app1.setSortNum(1);
		apps.add(app1);

		WechatApp app2 = new WechatApp();
		app2.setIdIfNew();
		app2.setAppId("1006");
		app2.setAppName("发起表单");
		app2.setAppType("app_shortCut");
		app2.setPlugin("collaboration");
		app2.setResourceCode("");
		app2.setIconUrl("");
		app2.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/templateIndex.html");
		app2.setSelected(true);
		app2.setSortNum(2);
		apps.add(app2);

		WechatApp app3 = new WechatApp();
		app3.setIdIfNew();
		app3.setAppId(String.valueOf(ApplicationCategoryEnum.edoc.getKey()));
		app3.setAppName("公文");
		app3.setAppType("app_standard");
		app3.setPlugin("edoc");
		app3.setResourceCode("F20_govDocSendManage,F20_receiveManage,F20_signReport");
		app3.setIconUrl("");
		app3.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/edoc/html/edocList.html");
		app3.setSelected(true);
		app3.setSortNum(3);
		// This second call replaces the resource code set a few lines above, so only this longer
		// list is kept for the document entry.
		app3.setResourceCode("F20_govdocPending,F20_govDocDone,F20_govDocSendManage,F20_receiveManage,F20_signReport,F20_sendandreportAuth,F20_recandreportAuth");
		apps.add(app3);

		WechatApp app4 = new WechatApp();
		app4.setIdIfNew();
		app4.setAppId(String.valueOf(ApplicationCategoryEnum.meeting.getKey()));
		app4.setAppName("会议");
		app4.setAppType("app_standard");
		app4.setPlugin("meeting");
		app4.setResourceCode("F09_meetingPending,F09_meetingDone,F09_meetingRoom,F09_meetingArrange");
		app4.setIconUrl("");
		app4.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/meeting/html/meeting_list_pending.html");
		app4.setSelected(true);
		app4.setSortNum(4);
		apps.add(app4);

		WechatApp app5 = new WechatApp();
		app5.setIdIfNew();
		app5.setAppId(String.valueOf(ApplicationCategoryEnum.addressbook.getKey()));
		app5.setAppName("通讯录");
		app5.setAppType("app_standard");
		app5.setPlugin("addressbook");
		app5.setResourceCode("addressbook");
		app5.setIconUrl("");
		app5.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/m3/search/layout/address-index.html");
		app5.setSelected(true);
		app5.setSortNum(5);
		apps.add(app5);
		
		WechatApp app6 = new WechatApp();
		app6.setIdIfNew();
		app6.setAppId(String.valueOf(ApplicationCategoryEnum.fullsearch.getKey()));
		app6.setAppName("全文检索");
		app6.setAppType("app_standard");
		app6.setPlugin("index");
		app6.setResourceCode("");
		app6.setIconUrl("");
		app6.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/fullsearch/layout/all-search.html");
		app6.setSelected(true);
		app6.setSortNum(6);
		apps.add(app6);
		
		WechatApp app7 = new WechatApp();
		app7.setIdIfNew();
		app7.setAppId(String.valueOf(ApplicationCategoryEnum.news.getKey()));
		app7.setAppName("新闻");
		app7.setAppType("app_standard");
		app7.setPlugin("news");
		app7.setResourceCode("F05_newsIndexAccount");
		app7.setIconUrl("");
		app7.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/news/html/newsIndex.html");
		app7.setSelected(true);
		app7.setSortNum(7);
		apps.add(app7);
		
		WechatApp app8 = new WechatApp();
		app8.setIdIfNew();
		app8.setAppId(String.valueOf(ApplicationCategoryEnum.bulletin.getKey()));
		app8.setAppName("公告");
		app8.setAppType("app_standard");
		app8.setPlugin("bulletin");
		app8.setResourceCode("F05_bulIndexAccount");
		app8.setIconUrl("");
		app8.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/bulletin/html/bulIndex.html");
		app8.setSelected(true);
		app8.setSortNum(8);
		apps.add(app8);
		
		WechatApp app9 = new WechatApp();
		app9.setIdIfNew();
		app9.setAppId(String.valueOf(ApplicationCategoryEnum.bbs.getKey()));
		app9.setAppName("讨论");
		app9.setAppType("app_standard");
		app9.setPlugin("bbs");
		app9.setResourceCode("F05_bbsIndexAccount");
		app9.setIconUrl("");
		app9.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/bbs/html/bbsIndex.html");
		app9.setSelected(true);
		app9.setSortNum(9);
		apps.add(app9);

		WechatApp app10 = new WechatApp();
		app10.setIdIfNew();
		app10.setAppId(String.valueOf(ApplicationCategoryEnum.show.getKey()));
		app10.setAppName("享空间");
		app10.setAppType("app_standard");
		app10.setPlugin("show");
		app10.setResourceCode("F05_show");
		app10.setIconUrl("");
		app10.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/show/html/showIndex.html");
		app10.setSelected(true);
		app10.setSortNum(10);
		apps.add(app10);
		
		WechatApp app11 = new WechatApp();
		app11.setIdIfNew();
		app11.setAppId(String.valueOf(ApplicationCategoryEnum.inquiry.getKey()));
		app11.setAppName("调查");
		app11.setAppType("app_standard");
		app11.setPlugin("inquiry");
		app11.setResourceCode("F05_inquiryIndexAccount");
		app11.setIconUrl("");
		app11.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/inquiry/html/inquiryIndex.html");
		app11.setSelected(true);
		app11.setSortNum(11);
		apps.add(app11);

		WechatApp app12 = new WechatApp();
		app12.setIdIfNew();
		app12.setAppId(String.valueOf(ApplicationCategoryEnum.mycollection.getKey()));
		app12.setAppName("我的收藏");
		app12.setAppType("app_standard");
		app12.setPlugin("doc");
		app12.setResourceCode("F04_myCollection");
		app12.setIconUrl("");
		app12.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/mycollection/html/mycollectionIndex.html");
		app12.setSelected(true);
		app12.setSortNum(12);
		apps.add(app12);
		
		WechatApp app13 = new WechatApp();
		app13.setIdIfNew();
		app13.setAppId(String.valueOf(ApplicationCategoryEnum.doc.getKey()));
		app13.setAppName("文档中心");
		app13.setAppType("app_standard");
		app13.setPlugin("doc");
		app13.setResourceCode("F04_docIndex,F04_myDocLibIndex,F04_accDocLibIndex,F04_proDocLibIndex,F04_eDocLibIndex");
		app13.setIconUrl("");
		app13.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/doc/html/docIndex.html");
		app13.setSelected(true);
		app13.setSortNum(13);
		apps.add(app13);

		WechatApp app14 = new WechatApp();
		app14.setIdIfNew();
		app14.setAppId(String.valueOf(ApplicationCategoryEnum.behavioranalysis.getKey()));
		app14.setAppName("行为绩效");
		app14.setAppType("app_standard");
		app14.setPlugin("behavioranalysis");
		app14.setResourceCode("F08_personalbehavioranalysis");
		app14.setIconUrl("");
		app14.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/footprint/html/footPrintIndex.html");
		app14.setSelected(true);
		app14.setSortNum(14);
		apps.add(app14);
		
		WechatApp app15 = new WechatApp();
		app15.setIdIfNew();
		app15.setAppId(String.valueOf(ApplicationCategoryEnum.hr.getKey()));
		app15.setAppName("工资条");
		app15.setAppType("app_standard");
		app15.setPlugin("salary");
		app15.setResourceCode("");
		app15.setIconUrl("");
		app15.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/hr/html/hrSalary.html");
		app15.setSelected(true);
		app15.setSortNum(15);
		apps.add(app15);
		
		WechatApp app16 = new WechatApp();
		app16.setIdIfNew();
		app16.setAppId(String.valueOf(ApplicationCategoryEnum.attendance.getKey()));
		app16.setAppName("签到");
		app16.setAppType("app_standard");
		app16.setPlugin("attendance");
		app16.setResourceCode("");
		app16.setIconUrl("");
		app16.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/attendance/html/attendanceIndex.html");
		app16.setSelected(true);
		app16.setSortNum(16);
		apps.add(app16);
		
		WechatApp app17 = new WechatApp();
		app17.setIdIfNew();
		app17.setAppId(String.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
		app17.setAppName("工作任务");
		app17.setAppType("app_standard");
		app17.setPlugin("taskmanage");
		app17.setResourceCode("F02_projecttask");
		app17.setIconUrl("");
		app17.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/taskmanage/html/task_index.html");
		app17.setSelected(true);
		app17.setSortNum(17);
		apps.add(app17);
		
		WechatApp app18 = new WechatApp();
		app18.setIdIfNew();
		app18.setAppId(String.valueOf(ApplicationCategoryEnum.calendar.getKey()));
		app18.setAppName("时间安排");
		app18.setAppType("app_standard");
		app18.setPlugin("calendar");
		app18.setResourceCode("F02_timeArrangelist");
		app18.setIconUrl("");
		app18.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/calendar/html/timeArrange.html");
		app18.setSelected(true);
		app18.setSortNum(18);
		apps.add(app18);
		
		WechatApp app19 = new WechatApp();
		app19.setIdIfNew();
		app19.setAppId(String.valueOf(ApplicationCategoryEnum.formqueyreport.getKey()));
		app19.setAppName("查询统计");
		app19.setAppType("app_standard");
		// An empty plugin makes getAppsByPlugins keep this entry whatever plugins are installed.
		app19.setPlugin("");
		app19.setResourceCode("T05_formQuery,F08_reportviewindex");
		app19.setIconUrl("");
		app19.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/formqueryreport/html/index.html");
		app19.setSelected(true);
		app19.setSortNum(19);
		apps.add(app19);
		
		WechatApp app20 = new WechatApp();
		app20.setIdIfNew();
		app20.setAppId(String.valueOf(ApplicationCategoryEnum.vreport.getKey()));
		app20.setAppName("报表中心");
		app20.setAppType("app_standard");
		app20.setPlugin("");
		app20.setResourceCode("F08_report_view");
		app20.setIconUrl("");
		app20.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/vreport/html/index.html");
		app20.setSelected(true);
		app20.setSortNum(20);
		apps.add(app20);

		WechatApp app101 = new WechatApp();
		app101.setIdIfNew();
		app101.setAppId("1005");
		app101.setAppName("发起协同");
		app101.setAppType("app_shortCut");
		app101.setPlugin("collaboration");
		app101.setResourceCode("");
		app101.setIconUrl("");
		app101.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/newCollaboration.html");
		// Starts deselected, so getV5AppList skips it unless a stored row sets selected to true.
		app101.setSelected(false);
		app101.setSortNum(101);
		apps.add(app101);

		WechatApp app102 = new WechatApp();
		app102.setIdIfNew();
		app102.setAppId("1007");
		app102.setAppName("新建任务");
		app102.setAppType("app_shortCut");
		app102.setPlugin("taskmanage");
		app102.setResourceCode("");
		app102.setIconUrl("");
		app102.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/taskmanage/html/taskEditor.html");
		app102.setSelected(false);
		app102.setSortNum(102);
		apps.add(app102);

		WechatApp app103 = new WechatApp();
		app103.setIdIfNew();
		app103.setAppId("1008");
		app103.setAppName("新建会议");
		app103.setAppType("app_shortCut");
		app103.setPlugin("meeting");
		app103.setResourceCode("");
		app103.setIconUrl("");
		app103.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/meeting/html/meetingCreate.html");
		app103.setSelected(false);
		app103.setSortNum(103);
		apps.add(app103);

		WechatApp app104 = new WechatApp();
		app104.setIdIfNew();
		app104.setAppId("94");
		app104.setAppName("领导行程");
		app104.setAppType("app_standard");
		app104.setPlugin("leaderagenda");
		app104.setResourceCode("F02_agendaIndex");
		app104.setIconUrl("");
		app104.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/leaderagenda/html/leaderagendaIndex.html");
		app104.setSelected(true);
		app104.setSortNum(104);
		// Its sort number 104 places it after the shortcut entries even though it starts selected.
		apps.add(app104);
		
		return apps;
	}

	/**
	 * Returns the first stored row matching appId, or null when the DAO returns null or nothing;
	 * with several matches the DAO's order decides which one is returned.
	 */
	@Override
	public WechatApp getAppByAppId(String appId) throws BusinessException{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("appId", appId);
		List<WechatApp> apps = wechatAppDao.find(param);
		return apps==null || apps.isEmpty() ? null : apps.get(0);
	}
	
	/**
	 *  根据插件来过滤app
	 */
	@Override
	public List<WechatApp> getAppsByPlugins() throws BusinessException {
		// Entries with a null or empty plugin always pass; others need their plugin installed, and
		// salary and attendance also need the current user to be internal; input order is kept.
		List<WechatApp> results = new ArrayList<WechatApp>();
		List<WechatApp> apps = this.getAllApps();
		for (WechatApp app : apps) {
			if (app.getPlugin() == null || "".equals(app.getPlugin())) {
				results.add(app);
			} else if (AppContext.hasPlugin(app.getPlugin())) {
				if("salary".equals(app.getPlugin())){
					if(AppContext.getCurrentUser().isInternal())
						results.add(app);
				}else if("attendance".equals(app.getPlugin())){
					if(AppContext.getCurrentUser().isInternal())
						results.add(app);
				}else{
					results.add(app);
				}
			}
		}
		return results;
	}
	
	/**
	 * 添加公文第一层菜单为微应用
	 */
	private void addMenuAsApp(List<WechatApp> apps){
		//把公文管理列表下的菜单添加到微应用中
		User user = AppContext.getCurrentUser();
		// With no logged-in user nothing is appended, and getAllApps then returns the defaults
		// alone.
		if(user == null) return;
		List<PrivTreeNodeBO> list = edocApi.findFirstLevelMenu();
		// Sort numbers start at 400 and rise only for menus that are added, so three supported
		// menus get 400, 401 and 402, placing them after the defaults (highest 104) and before
		// business apps (500).
		int sort = 400;
		for (int i = 0; i < list.size(); i++) {
			PrivTreeNodeBO privTreeNodeBO = list.get(i);
			PrivMenuBO bo = privTreeNodeBO.getMenu();
			boolean flag = false;
			// Admins are checked on whether the menu itself has a mobile-supported resource; other
			// users on the menu as narrowed to what they have power over by findHasPowerMenu.
			if (user.isAdmin()) {
				flag = edocApi.menuHasM3SupportResource(bo);
			} else {
				flag = edocApi.filteredMenuByPowerIsM3Support(edocApi.findHasPowerMenu(bo));
			}
			if (flag) {
				WechatApp app = new WechatApp();
				app.setIdIfNew();
				// The menu's idKey serves as appId, which is the key getAllApps matches stored
				// rows against.
				app.setAppId(privTreeNodeBO.getIdKey());
				app.setAppName(bo.getName());
				app.setAppType("app_standard");
				app.setPlugin("edoc");
				app.setResourceCode(bo.getResourceCode());
				app.setIconUrl("&#xe62e;");
				// Example: idKey "menu_123" gives id "123" in the URL; only the first "menu_" is
				// removed, and the menu name is appended to the URL unencoded.
				String id = privTreeNodeBO.getIdKey().replaceFirst("menu_", "");
				app.setAppUrl(SystemEnvironment.getContextPath() + "/m3/apps/v5/edoc/html/edocManageList.html?id=" + id + "&appName=" + bo.getName());
				app.setSelected(true);
				app.setSortNum(sort++);//让第一层菜单在最后几行显示
				apps.add(app);
			}
		}
	}
	
	/**
	 * Each value in params must be a Map of bean properties, since it is cast and copied into a
	 * new WechatApp; the keys themselves are ignored and any non-Map value throws
	 * ClassCastException.
	 */
	@Override
	public boolean saveApps(Map<String, Object> params) throws BusinessException {
		List<WechatApp> apps = new ArrayList<WechatApp>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Map value = (Map)entry.getValue();
			WechatApp app = new WechatApp();
			ParamUtil.mapToBean(value, app, false);
			apps.add(app);
		}
		// Rows are sorted ascending by sortNum before the store is cleared and refilled;
		// Collections.sort is stable, so equal sort numbers keep their input order.
		Collections.sort(apps, new Comparator<WechatApp>(){
			@Override
			public int compare(WechatApp o1, WechatApp o2) {
				return o1.getSortNum()-o2.getSortNum();
			}
		});
		wechatAppDao.delete();
		wechatAppDao.add(apps);
		// Returns true on every path that reaches the end; DAO failures surface as exceptions
		// instead.
		return true;
	}

	/**
	 * Standard apps come first and business menu apps after them; either part may be empty.
	 */
	@Override
	public List<WechatApp> getAllApps4User() throws BusinessException {
		List<WechatApp> result = new ArrayList<WechatApp>();
		List<WechatApp> v5List = this.getV5AppList();
		if(v5List != null && v5List.size() > 0){
			result.addAll(v5List);
		}
		
		List<WechatApp> bizList = this.getBizAppList();
		if(bizList != null && bizList.size() > 0){
			result.addAll(bizList);
		}
		
		return result;
	}
	
	//用户自定义APP应用
	private void customizeApp(List<WechatApp> apps){
		String appIdJsonStr = customizeManager.getCustomizeValue(AppContext.currentUserId(), USER_APP_CUSTMIZE_KEY);
		String[] appIds = (String[]) JSONUtil.parseJSONString(appIdJsonStr, String[].class);
		for(WechatApp app : apps){
			if(appIds == null){
				if("app_biz".equals(app.getAppType())){
					app.setIsShow("0");	
				}else{
					app.setIsShow("1");	
				}
			}else{
				// An empty stored array leaves isShow unchanged on every entry, because this loop
				// never runs.
				for(String appId : appIds){
					//业务应用的appId相同，用appUrl（菜单id）区分
					if(app.getAppId().equals(appId) || (app.getAppUrl() != null && app.getAppUrl().equals(appId))){
						app.setIsShow("1");	
						break;
					}else{
						app.setIsShow("0");	
					}
				}
			}
		}
	}

	/**
	 * The string is stored exactly as given; readers parse it as a JSON string array, so callers
	 * must pass it in that form.
	 */
	@Override
	public void saveUserApps(String appIds) throws BusinessException {
		customizeManager.saveOrUpdateCustomize(AppContext.currentUserId(), USER_APP_CUSTMIZE_KEY, appIds);
	}

	@Override
	public String[] getCustomizeApp() throws BusinessException {
		// Parsed the same way as in customizeApp, so the result has the same shape customizeApp
		// matches against.
		String appIdJsonStr = customizeManager.getCustomizeValue(AppContext.currentUserId(), USER_APP_CUSTMIZE_KEY);
		String[] appIds = (String[]) JSONUtil.parseJSONString(appIdJsonStr, String[].class);
		return appIds;
	}
	
	
	/**
	 * Takes the portal menus the user has customized, keeps those that are business menus the user
	 * holds in the current account, and turns each one that has a form business configuration into
	 * an app entry.
	 */
	private List<WechatApp> getBizAppList()  throws BusinessException{
		User user = AppContext.getCurrentUser();
		List<MenuBO> allMenus = portalApi.getMenusOfMember(user);
		Map<Long, PrivMenuBO> bizs = getBizMenusMap();
		//当前用户的自定义栏目
		List<MenuBO> customizeMenus = this.portalApi.getCustomizeMenusOfMember(user, allMenus);
		List<WechatApp> result = new ArrayList<WechatApp>();
		// Ids are collected first so each form API is queried once for the whole batch rather than
		// once per menu.
		List<Long> ids = new ArrayList<Long>();
		for (MenuBO b : customizeMenus) {
			if (!bizs.containsKey(b.getId()))
				continue;
			PrivMenuBO priv = bizs.get(b.getId());
			ids.add(priv.getId());
		}
		Map<Long, BizConfigBean> cap4BizConfigs = formApi4Cap4.findBizConfigBeanByMenuId(ids);
		Map<Long, com.rentedex.ctp.form.modules.business.BizConfigBean> cap3BizConfigs = formApi4Cap3.findBizConfigByMenuIds(ids);
		for (MenuBO b : customizeMenus) {
			if (!bizs.containsKey(b.getId()))
				continue;
			PrivMenuBO priv = bizs.get(b.getId());
			BizConfigBean bizConfigBean4 = cap4BizConfigs.get(priv.getId());
			com.rentedex.ctp.form.modules.business.BizConfigBean bizConfigBean = cap3BizConfigs.get(priv.getId());
			// A menu with neither configuration is skipped; when both exist the first
			// configuration wins, giving type "app_biz" with its image id as icon, otherwise
			// "app_biz4" with the second configuration's icon.
			if(bizConfigBean == null && bizConfigBean4 == null){
				continue;
			}
			WechatApp app = new WechatApp();
			// Every business app shares the biz category appId, so appUrl carries the menu id that
			// customizeApp uses to tell them apart.
			app.setAppId(String.valueOf(ApplicationCategoryEnum.biz.getKey()));
			app.setAppName(priv.getName());
			app.setAppUrl(priv.getId().toString());
			// A fixed sort number of 500 keeps business apps after the defaults and the document
			// menu apps.
			app.setSortNum(500);
			app.setSelected(true);
			// Hidden by default; customizeApp can switch it on from the user's saved choice.
			app.setIsShow("0");
			if(bizConfigBean != null){
				// When the configuration has no image id the icon is left unset.
				if(bizConfigBean.getBizImageId() != null)
					app.setIconUrl(bizConfigBean.getBizImageId().toString());
				app.setAppType("app_biz");
			}else{
				app.setIconUrl(bizConfigBean4.getBizIcon());
				app.setAppType("app_biz4");
			}
			result.add(app);
		}
		return result;
	}
	
	
	/**
	 * Indexes the business menus available to the current user in the current account by menu id;
	 * a repeated id keeps the last menu listed.
	 */
	private Map<Long, PrivMenuBO> getBizMenusMap() throws BusinessException {
		List<PrivMenuBO> list = this.privilegeMenuManager.getBusinessMenuByMember(AppContext.currentUserId(),
				AppContext.currentAccountId());
		Map<Long, PrivMenuBO> map = new HashMap<Long, PrivMenuBO>();
		for (PrivMenuBO p : list) {
			map.put(p.getId(), p);
		}
		return map;
		
	}
	
	/**
	 * Starts from the plugin-filtered list, so plugin and internal-user rules have already been
	 * applied before the selection and resource checks below.
	 */
	private List<WechatApp>  getV5AppList()  throws BusinessException{
		List<WechatApp> result = new ArrayList<WechatApp>();
		List<WechatApp> appList = this.getAppsByPlugins();
		for(WechatApp app : appList){
			if(!app.isSelected())
				continue;
			
			String[] menus = app.getMenuCodeArray();
			// A null code array means the entry has no resource gate and is always kept; an empty
			// array drops the entry, since the loop below never adds it.
			if(menus== null){
				result.add(app);
			}else{
				for(String menu: menus){
					if(AppContext.hasResourceCode(menu) ){
						result.add(app);	
						// The break stops at the first resource code the user holds, so an entry
						// is added at most once.
						break;
					}
				}
			}
		}
		return result;
	}


}
