/*
 * Builds the mobile menu tree as lists of MPrivilegeResource entries, each with a name, numeric
 * type, permission flag, optional children and a denial message. getChildMenus builds the second
 * level for two modules, and for document management adds a third level from initEdocType checked
 * by checkEdocPrimission. getOtherMenus turns the fixed "type,name" list from initOtherRootMenus
 * into root entries, using plugin checks and a name-to-flag map that callers prepare with
 * initPublicMap and then resetMap. getOtherMenus also writes per-type "true"/"false" flags into a
 * caller-owned map; these use the same keys that checkColumns reads from its tmap to add or drop
 * portal columns before serialising them to JSON. sortMenus fixes the final order of root entries.
 */
package com.rentedex.apps.m1.privilege.bo;

import com.rentedex.apps.m1.bulletin.bo.MBulletinUtils;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.manager.MenuManager;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MPrivilegeUtils extends MBaseVO{
	
	private static final long serialVersionUID = -7565475049250404683L;
	private static final Log log=LogFactory.getLog(MPrivilegeUtils.class);
	private final static String C_sRBAC_Resource="m1.RBAC.noLegalPower.";
	/**
	 * Prefix for localized column titles; setMenus and setMenusByP append a short key, e.g.
	 * "m1.portal.menuName." + "calendar".
	 */
	private final static String resourcePath = "m1.portal.menuName.";
	
	/**
	 * Type 1 yields five collaboration entries and type 2 yields three document-management entries
	 * with a third level; any other value returns an empty list.
	 */
	public static List<MPrivilegeResource> getChildMenus(int moduleType,PrivilegeCheck privilegeCheck) throws BusinessException{
		List<MPrivilegeResource> resault=new ArrayList<MPrivilegeResource>();
		if(moduleType==1){//协同工作
			// Parallel arrays: strArry holds the resource codes passed to the privilege check, and
			// strArry1 holds the display names at the same index, so both must keep the same
			// length and order.
			String[] strArry={"F01_newColl", "F01_listWaitSend", "F01_listSent", "F01_listPending", "F01_listDone"};
			String[] strArry1={"新建协同", "待发事项", "已发事项", "待办事项", "已办事项"};
			resault=doSecendMenu(strArry, strArry1, privilegeCheck,false);
		}
		
		if(moduleType==2){//公文管理
			String[] strArry={"F07_sendManager", "F07_recManager", "F07_signReport"};
			String[] strArry1={"发文管理", "收文管理", "签报管理"};
			// Passing true loads the edoc child map, so types 105–107 can get a third level.
			resault=doSecendMenu(strArry, strArry1, privilegeCheck,true);
		}
		return resault;
	}
	
	/**
	 * The map stays null unless isEdoc is true; the collaboration names map to types 100–104, so
	 * dothirdMenus is not reached with a null map on that path.
	 */
	private static List<MPrivilegeResource> doSecendMenu(String[] strArry,String[] strArry1,PrivilegeCheck privilegeCheck,boolean isEdoc) throws BusinessException{
		List<MPrivilegeResource> childMenus=new ArrayList<MPrivilegeResource>();
		List<MPrivilegeResource> resault=new ArrayList<MPrivilegeResource>();
		Map<String, List<String>> map=null;
		if(isEdoc){
			map=initEdocType();
		}
		MPrivilegeResource mpr=null;
		for(int i=0; i<strArry.length; i++) {
			mpr=new MPrivilegeResource();
			// A fresh list for each entry keeps siblings from sharing one children list; entries
			// without a third level keep it empty.
			childMenus=new ArrayList<MPrivilegeResource>();
			mpr.setResourceName(strArry1[i]);
			mpr.setResourceType(getMenuType(strArry1[i]));
			mpr.setHasChildResource(false);
			mpr.setHasPermissions(privilegeCheck.checkByReourceCode(strArry[i]));
			//判断是否有三级菜单
			if(mpr.isHasPermissions()){
				// Example: "发文管理" maps to 105, and dothirdMenus then reads key "105" and returns
				// the five children typed 1000–1004.
				if(mpr.getResourceType()==105 || mpr.getResourceType()==106 || mpr.getResourceType()==107){
					childMenus=dothirdMenus(mpr.getResourceType(), privilegeCheck, map);
					mpr.setHasChildResource(true);
				}
			}
			mpr.setChildMPrivilegeResource(childMenus);
			// getMessage returns an empty string for types it does not list, so some denied
			// entries carry no text.
			if(!mpr.isHasPermissions()){
				mpr.setNoPermissionsMessage(getMessage(mpr.getResourceType()));
			}
			resault.add(mpr);
		}
		return resault;
	}
	
	/**
	 * Each entry of the list is "code,name". For example "1006,已发" becomes type 1006 with name 已发,
	 * and its permission comes from resource code F07_recSent.
	 */
	private static List<MPrivilegeResource> dothirdMenus(int type,PrivilegeCheck privilegeCheck,Map<String, List<String>> map) throws BusinessException{
		List<String> lst=map.get(type+"");
		List<MPrivilegeResource> emptyChildren=new ArrayList<MPrivilegeResource>();
		List<MPrivilegeResource> resault=new ArrayList<MPrivilegeResource>();
		MPrivilegeResource mpr=null;
		for(String str:lst){
			mpr=new MPrivilegeResource();
			mpr.setResourceName(str.split(",")[1]);
			mpr.setResourceType(Integer.parseInt(str.split(",")[0]));
			// All children built here share the single emptyChildren instance, so anything added
			// to one child's list appears under every sibling.
			mpr.setChildMPrivilegeResource(emptyChildren);
			mpr.setHasChildResource(false);
			mpr.setHasPermissions(checkEdocPrimission(mpr.getResourceType(), privilegeCheck));
			if(!mpr.isHasPermissions()){
				mpr.setNoPermissionsMessage(getMessage(mpr.getResourceType()));
			}
			resault.add(mpr);
		}
		return resault;
	}
	
	/**
	 * 用户无权限以及插件未加载不在菜单中显示;
	 * @param memberID
	 * @param accountID
	 * @param resault
	 * @param menuManager
	 * @return
	 */
	@SuppressWarnings("unused")
	public static List<MPrivilegeResource> getOtherMenus(List<MPrivilegeResource> resault, MenuManager menuManager, 
							Long memberID, Long accountID, boolean hasaddr, Map<String, String> map, boolean hasFormStatistical, boolean hasFormBiz, Map<String, String> colums, boolean hasnewcol,
							NCUserMapperManager ncUserMapperManager
			) throws BusinessException{
		// Map values are "true"/"false" strings keyed by menu name; Boolean.valueOf of a missing
		// key returns false, so an absent name counts as denied.
		List<String> lst=initOtherRootMenus(hasFormStatistical);
		SpaceManager spaceManager = (SpaceManager) AppContext.getBean("spaceManager");
		MPrivilegeResource mpr=null;
		List<MPrivilegeResource> emptyChildren=new ArrayList<MPrivilegeResource>();
		// Set when 时间视图 or 日程事件 is permitted; after the loop it adds the extra type 21 entry.
		boolean hasmb=false;
		for(String str:lst){
			mpr=new MPrivilegeResource();
			mpr.setResourceName(str.split(",")[1]);
			mpr.setResourceType(Integer.parseInt(str.split(",")[0]));
			mpr.setHasChildResource(false);
			mpr.setChildMPrivilegeResource(emptyChildren);
			// Types without a branch below (6, 14, 8, 22) keep this default and are always
			// permitted.
			mpr.setHasPermissions(true);
			if(mpr.getResourceType()==5){//UC交流
				if(!SystemEnvironment.hasPlugin("uc")){
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==3){//业务管理
				// Business management needs either form plugin and the hasFormBiz flag; without a
				// plugin it is denied whatever the flag says.
				if(SystemEnvironment.hasPlugin("formBiz") || SystemEnvironment.hasPlugin("formBizModify")){
					if(!hasFormBiz){
						mpr.setHasPermissions(false);
					}
				}else{
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==7){//通讯录
				if(SystemEnvironment.hasPlugin("addressbook")){
					if(!hasaddr){
						mpr.setHasPermissions(false);
					}
				}else{
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==15){//签到
				if(!SystemEnvironment.hasPlugin("lbs")){
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==11){//会议管理
				// Only the keys 待开会议 and 已开会议 become children, in the key set's iteration order;
				// every other key in the map is skipped.
				if(Boolean.valueOf(map.get("会议管理"))){
					mpr.setHasChildResource(true);
					MPrivilegeResource mprs=null;
					List<MPrivilegeResource> list=new ArrayList<MPrivilegeResource>();
					Set<String> set=map.keySet();
					for(String s:set){
						if(s.equals("待开会议") || s.equals("已开会议")){
							mprs=new MPrivilegeResource();
							mprs.setResourceName(s);
							mprs.setResourceType(getMenuType(s));
							mprs.setHasPermissions(Boolean.valueOf(map.get(s)));
							mprs.setHasChildResource(false);
							mprs.setChildMPrivilegeResource(new ArrayList<MPrivilegeResource>());
							if(!mprs.isHasPermissions()){
								mprs.setNoPermissionsMessage(getMessage(mprs.getResourceType()));
							}
							list.add(mprs);
						}
					}
					mpr.setChildMPrivilegeResource(list);
				}else{
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==12){//时间视图  参数值colums是用于统一处理固定栏目的
				// The flag is first written as true and then overwritten with false when the
				// calendar is denied, so key "12" is always present after this branch.
				colums.put("12", "true");
				if(!Boolean.valueOf(map.get("时间视图"))){
					mpr.setHasPermissions(false);
					colums.put("12", "false");
				}else{
					hasmb=true;
				}
			}else if(mpr.getResourceType()==18){//日程事件
				colums.put("18", "true");
				if(!Boolean.valueOf(map.get("日程事件"))){
					mpr.setHasPermissions(false);
					colums.put("18", "false");
				}else{
					hasmb=true;
				}
			}else if(mpr.getResourceType()==23){//项目/任务
				colums.put("23", "true");
				// Either spelling of the project key keeps the entry; resetMap can write both
				// "项目/任务" and "ProjectAndTask".
				if(!Boolean.valueOf(map.get("项目/任务")) &&
						!Boolean.valueOf(map.get("ProjectAndTask"))){
					mpr.setHasPermissions(false);
					colums.put("23", "false");
				}
			}else if(mpr.getResourceType()==24){//新建任务
				colums.put("24", "true");
				// This entry reads the current user's resource code directly, and the 新建任务 value
				// in map is not consulted.
				if(!AppContext.getCurrentUser().hasResourceCode("F02_taskPage")){
					mpr.setHasPermissions(false);
					colums.put("24", "false");
				}else{
					mpr.setHasPermissions(true);
					colums.put("24", "true");
				}
			}else if(mpr.getResourceType()==10){//公告
				// The parent flag comes from "公告". The child 最新公告 reuses that same flag, while the
				// other three children use their own keys, and each child flag is stored under its
				// type (114, 115, 116, 123).
				mpr.setHasPermissions(Boolean.valueOf(map.get("公告")));
				colums.put("10", String.valueOf(mpr.isHasPermissions()));
				mpr.setHasChildResource(true);
				MPrivilegeResource mprs=null;
				List<MPrivilegeResource> list=new ArrayList<MPrivilegeResource>();
				Set<String> set=map.keySet();
				for(String s:set){
					if(s.equals("集团公告") || s.equals("单位公告")
							|| s.equals("部门公告") || s.equals("最新公告")){
						mprs=new MPrivilegeResource();
						mprs.setResourceName(s);
						mprs.setResourceType(getMenuType(s));
						mprs.setHasPermissions(s.equals("最新公告")? Boolean.valueOf(map.get("公告")):Boolean.valueOf(map.get(s)));
						mprs.setHasChildResource(false);
						mprs.setChildMPrivilegeResource(new ArrayList<MPrivilegeResource>());
						if(!mprs.isHasPermissions()){
							mprs.setNoPermissionsMessage(getMessage(mprs.getResourceType()));
						}
						colums.put(mprs.getResourceType()+"", String.valueOf(mprs.isHasPermissions()));
						list.add(mprs);
					}
				}
				// A non-null extra menu from MBulletinUtils is appended, and key "121" copies the
				// raw "公告" value, which is null if map lacks that key.
				MPrivilegeResource bulletinRes =  MBulletinUtils.getPubInfoTeamMenu(7, spaceManager);
				if(bulletinRes!=null) {
					list.add(bulletinRes);
					colums.put("121", map.get("公告"));
				}
				mpr.setChildMPrivilegeResource(list);
			}else if(mpr.getResourceType()==9){//新闻
				mpr.setHasPermissions(Boolean.valueOf(map.get("新闻")));
				colums.put("9", String.valueOf(mpr.isHasPermissions()));
				mpr.setHasChildResource(true);
				MPrivilegeResource mprs=null;
				List<MPrivilegeResource> list=new ArrayList<MPrivilegeResource>();
				Set<String> set=map.keySet();
				for(String s:set){
					if(s.equals("集团新闻") || s.equals("单位新闻") || s.equals("最新新闻")){
						mprs=new MPrivilegeResource();
						mprs.setResourceName(s);
						mprs.setResourceType(getMenuType(s));
						mprs.setHasPermissions(s.equals("最新新闻")? Boolean.valueOf(map.get("新闻")):Boolean.valueOf(map.get(s)));
						mprs.setHasChildResource(false);
						mprs.setChildMPrivilegeResource(new ArrayList<MPrivilegeResource>());
						if(!mprs.isHasPermissions()){
							mprs.setNoPermissionsMessage(getMessage(mprs.getResourceType()));
						}
						colums.put(mprs.getResourceType()+"", String.valueOf(mprs.isHasPermissions()));
						list.add(mprs);
					}
				}
				// Same pattern as the bulletin branch: the news children are stored under 117, 118
				// and 124, and the extra news menu sets key "122".
				MPrivilegeResource newsRes =  MBulletinUtils.getPubInfoTeamMenu(8, spaceManager);
				if(newsRes!=null) {
					list.add(newsRes);
					colums.put("122", map.get("新闻"));
				}
				mpr.setChildMPrivilegeResource(list);
			}else if(mpr.getResourceType()==17){//报表分析
				if(!Boolean.valueOf(map.get("报表分析"))){
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==16){//离线文档
				// No branch changes the permission for type 16, so this always records "true".
				colums.put(mpr.getResourceType()+"", String.valueOf(mpr.isHasPermissions()));
			}else if(mpr.getResourceType()==19){//表单模板
				colums.put("19", "true");
				if(!hasnewcol){
					mpr.setHasPermissions(false);
					colums.put("19", "false");
				}
			}else if(mpr.getResourceType()==302){//大家社区
				// The download URL comes from the menu config. For type 301 the property name is
				// suffixed with the current user's agent origin.
				mpr.setDownloadUrl(MMenuConfigLoadUtils.getInstance().getConfig().getProperty("Dajia"));
				if(!SystemEnvironment.hasPlugin("everybodyWork")){
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==301){//云学堂企业大学
				mpr.setDownloadUrl(MMenuConfigLoadUtils.getInstance().getConfig().getProperty("YunXueTang_"+AppContext.getCurrentUser().getUserAgentFrom()));
				if(!SystemEnvironment.hasPlugin("yunxuetang")){
					mpr.setHasPermissions(false);
				}
			}else if(mpr.getResourceType()==303){//NC待办
				if(!SystemEnvironment.hasPlugin("nc")){
					mpr.setHasPermissions(false);
				}else {
					// With the NC plugin the entry stays permitted; the mapping check only decides
					// whether it reports children. Key "303" therefore reflects plugin presence
					// alone.
					boolean hasPermission = checkNCResource(memberID, ncUserMapperManager);
					mpr.setHasChildResource(hasPermission);
				}
				colums.put("303", String.valueOf(mpr.isHasPermissions()));
			}
			resault.add(mpr);
		}
		// The target-management entry (type 21) is appended after all fixed entries, permitted,
		// only when calendar or events were granted.
		if(hasmb){
			mpr=new MPrivilegeResource();
			mpr.setResourceName("目标管理");
			mpr.setResourceType(21);
			mpr.setHasChildResource(false);
			mpr.setChildMPrivilegeResource(new ArrayList<MPrivilegeResource>());
			mpr.setHasPermissions(true);
			resault.add(mpr);
		}
		return resault;
	}
	
	//判断是NC待办权限
	private static boolean checkNCResource(Long memberId, NCUserMapperManager ncUserMapperManager){
		List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
		if(providerList != null && providerList.size() > 0){
			for(NCMultiManager.Provider provider : providerList){
				NCMultiManager.Provider prd = NCMultiManager.getInstance().getProvider(provider.getId());
				if(prd != null){
					if(ncUserMapperManager.getNCUserPK(memberId,provider.getId()) != null) return true;
				}
			}
		}
		return false;
	}
	/**
	 * 判断，如果没有权限是否展示;
	 * @param menuName
	 * @return
	 */
	public static boolean checkHasPermission(String menuName){
		boolean flag=false;
		if(menuName.equals("协同工作") 
				|| menuName.equals("公文管理") || menuName.equals("公文管理_new")
				|| menuName.equals("文档中心") || menuName.equals("文档管理")){
			flag=true;
		}
		return flag;
	}
	/**
	 * 判断该菜单是否有二级菜单；
	 * @param menuName
	 * @return
	 */
	public static boolean checkHasChildMenu(String menuName){
		boolean flag=false;
		if(menuName.equals("协同工作") 
				|| menuName.equals("公文管理") 
				|| menuName.equals("文档中心") || menuName.equals("文档管理")){
			flag=true;
		}
		return flag;
	}
	
	/**
	 * Maps display names to type codes and returns -1 for unknown names such as 消息中心. Both
	 * document-management spellings map to 2, and both document-centre spellings map to 4.
	 */
	public static int getMenuType(String menuName) {
		int type=-1;
		if(menuName.equals("协同工作")){
			type=1;
		}else if(menuName.equals("公文管理") || menuName.equals("公文管理_new")){//a6
			type=2;
		}else if(menuName.equals("新建协同")){
			type=104;
		}else if(menuName.equals("待发事项")){
			type=100;
		}else if(menuName.equals("已发事项")){
			type=101;
		}else if(menuName.equals("待办事项")){
			type=102;
		}else if(menuName.equals("已办事项")){
			type=103;
		}else if(menuName.equals("发文管理")){
			type=105;
		}else if(menuName.equals("收文管理")){
			type=106;
		}else if(menuName.equals("签报管理")){
			type=107;
		}else if(menuName.equals("文档中心") || menuName.equals("文档管理")){//a6
			type=4;
		}else if(menuName.equals("我的文档")){
			type=109;
		}else if(menuName.equals("单位文档")){
			type=111;
		}else if(menuName.equals("项目文档")){
			type=110;
		}else if(menuName.equals("公文档案")){//a6
			type=112;
		}else if(menuName.equals("文档库管理")){
			type=113;
		}else if(menuName.equals("集团公告")){
			type=114;
		}else if(menuName.equals("单位公告")){
			type=115;
		}else if(menuName.equals("部门公告")){
			type=116;
		}else if(menuName.equals("集团新闻")){
			type=117;
		}else if(menuName.equals("单位新闻")){
			type=118;
		}else if(menuName.equals("待开会议")){
			type=119;
		}else if(menuName.equals("已开会议")){
			type=120;
		}else if(menuName.equals("最新公告")){
			type=123;
		}else if(menuName.equals("最新新闻")){
			type=124;
		}else if(menuName.equals("日程事件")){
			type=18;
		}
		return type;
	}
	
	/**
	 * Defaults to true, so any type not listed counts as installed. Type 2 is false only when both
	 * the edoc and govdoc plugins are missing.
	 */
	public static boolean hasPlugin(int type){
		boolean flag=true;
		if(type==1){
			if(!AppContext.hasPlugin("collaboration")){
				flag=false;
			}
		}else if(type==2){
			if(!AppContext.hasPlugin("edoc") && !AppContext.hasPlugin("govdoc")){
				flag=false;
			}
		}else if(type==7){
			if(!AppContext.hasPlugin("addressbook")){
				flag=false;
			}
		}else if(type==10){
			if(!AppContext.hasPlugin("bulletin")){
				flag=false;
			}
		}else if(type==9){
			if(!AppContext.hasPlugin("news")){
				flag=false;
			}
		}else if(type==12){
			if(!AppContext.hasPlugin("calendar")){
				flag=false;
			}
		}else if(type==11){
			if(!AppContext.hasPlugin("meeting")){
				flag=false;
			}
		}else if(type==8){
			if(!AppContext.hasPlugin("report")){
				flag=false;
			}
		}else if(type==13){
			if(!AppContext.hasPlugin("plan")){
				flag=false;
			}
		}
		return flag;
	}
	
	/**
	 * Looks up the localized denial text for a type; types not listed, such as 123 or 1002, return
	 * an empty string.
	 */
	public static String getMessage(int type){
		String str="";
		if(type==104){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.NewCol");
		}else if(type==100){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.ColWaitSend");
		}else if(type==101){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.ColSend");
		}else if(type==102){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.ColPending");
		}else if(type==103){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.ColDone");
		}else if(type==1000){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSendWaitSend");
		 }else if(type==1001){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSendSend");
		}else if(type==1002){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSendPending");
		}else if(type==1003){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSendDone");
		}else if(type==1004){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSendZcdb");
		}else if(type==1005){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocRecWaitSend");
		 }else if(type==1006){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocRecSend");
		}else if(type==1007){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocRecPending");
		}else if(type==1008){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocRecDone");
		}else if(type==1009){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocRecZcdb");
		}else if(type==1010){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSignWaitSend");
		 }else if(type==1011){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSignSend");
		}else if(type==1012){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSignPending");
		}else if(type==1013){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSignDone");
		}else if(type==1014){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSignZcdb");
		}else if(type==107){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSign");
		}else if(type==105){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocSend");
		}else if(type==106){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.EdocRec");
		}else if(type==114){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.GroupBulletin");
		}else if(type==115){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.AccountBulletin");
		}else if(type==116){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.DptBulletin");
		}else if(type==117){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.GroupNews");
		}else if(type==118){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.AccountNews");
		}else if(type==119){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.MeetingPending");
		}else if(type==120){
			str=ResourceUtil.getString("m1.RBAC.noLegalPower.MeetingDone");
		}
		return str;
	}
	
	/**
	 * Every type defaults to true, and only 1005 and 1006 are checked against resource codes; the
	 * explicit branches for 1004, 1009, 1013 and 1014 change nothing.
	 */
	private static boolean checkEdocPrimission(int type,PrivilegeCheck privilegeCheck) throws BusinessException{
		boolean hasPermission=true;
		if(type==1014){
			hasPermission=true;
		}else if(type==1009){
			hasPermission=true;
		}else if(type==1004){
			hasPermission=true;
		}else if(type==1013){
			hasPermission=true;
		}else if(type==1006){
			hasPermission=privilegeCheck.checkByReourceCode("F07_recSent");
		}else if(type==1005){
			hasPermission=privilegeCheck.checkByReourceCode("F07_recWaitSend");
		}
		return hasPermission;
	}
	
	/**
	 * Each entry is "type,name" and callers split on the comma, so a name must not contain one.
	 * This order is only build order; sortMenus sets the displayed order.
	 */
	private static List<String> initOtherRootMenus(boolean hasFormStatistical){
		List<String> lst=new ArrayList<String>();
		StringBuffer sb=null;
		sb=new StringBuffer();
		sb.append(String.valueOf(7)).append(",").append(String.valueOf("通讯录"));
		lst.add(sb.toString());
		sb=new StringBuffer();
		sb.append(String.valueOf(6)).append(",").append(String.valueOf("消息中心"));
		lst.add(sb.toString());
		
		sb=new StringBuffer();
		sb.append(String.valueOf(3)).append(",").append(String.valueOf("业务管理"));
		lst.add(sb.toString());
		sb=new StringBuffer();
		sb.append(String.valueOf(5)).append(",").append(String.valueOf("UC交流"));
		lst.add(sb.toString());
		
		sb=new StringBuffer();//--设置入口
		sb.append(String.valueOf(14)).append(",").append(String.valueOf("设置"));
		lst.add(sb.toString());
		
		sb=new StringBuffer();//--公告
		sb.append(String.valueOf(10)).append(",").append(String.valueOf("公告"));
		lst.add(sb.toString());
		sb=new StringBuffer();//--新闻
		sb.append(String.valueOf(9)).append(",").append(String.valueOf("新闻"));
		lst.add(sb.toString());
		
		//--时间视图
		sb=new StringBuffer();
		sb.append(String.valueOf(12)).append(",").append(String.valueOf("时间视图"));
		lst.add(sb.toString());
		
		//--日程事件
		sb=new StringBuffer();
		sb.append(String.valueOf(18)).append(",").append(String.valueOf("日程事件"));
		lst.add(sb.toString());
		
		//--项目/任务
		sb=new StringBuffer();
		sb.append(String.valueOf(23)).append(",").append(String.valueOf("项目/任务"));
		lst.add(sb.toString());
		
		//--新建任务
		sb=new StringBuffer();
		sb.append(String.valueOf(24)).append(",").append(String.valueOf("新建任务"));
		lst.add(sb.toString());
		//--会议管理
		sb=new StringBuffer();
		sb.append(String.valueOf(11)).append(",").append(String.valueOf("会议管理"));
		lst.add(sb.toString());
		//--签到
		sb=new StringBuffer();
		sb.append(String.valueOf(15)).append(",").append(String.valueOf("签到"));
		lst.add(sb.toString());
		
		// Type 8 (统计图) is listed only when hasFormStatistical is true; elsewhere it is never
		// generated.
		if(hasFormStatistical){//统计
			sb=new StringBuffer();
			sb.append(String.valueOf(8)).append(",").append(String.valueOf("统计图"));
			lst.add(sb.toString());
		}
		
		//--离线办公
		sb=new StringBuffer();
		sb.append(String.valueOf(16)).append(",").append(String.valueOf("离线文档"));
		lst.add(sb.toString());
		
		//--报表分析
		sb=new StringBuffer();
		sb.append(String.valueOf(17)).append(",").append(String.valueOf("报表分析"));
		lst.add(sb.toString());
		
		//--全部待办
		sb=new StringBuffer();
		sb.append(String.valueOf(22)).append(",").append(String.valueOf("全部待办"));
		lst.add(sb.toString());
				
		//--表单模板
		sb=new StringBuffer();
		sb.append(String.valueOf(19)).append(",").append(String.valueOf("表单模板"));
		lst.add(sb.toString());
				
		//--大家社区
		sb=new StringBuffer();
		sb.append(String.valueOf(302)).append(",").append(String.valueOf("大家社区"));
		lst.add(sb.toString());
				
		//--云学堂企业大学
		sb=new StringBuffer();
		sb.append(String.valueOf(301)).append(",").append(String.valueOf("云学堂企业大学"));
		lst.add(sb.toString());
		//--NC待办
		sb=new StringBuffer();
		sb.append(String.valueOf(303)).append(",").append(String.valueOf("NC待办"));
		lst.add(sb.toString());
		return lst;
	}
	
	/**
	 * Keys are the parent types as strings so that dothirdMenus can look them up with type+"".
	 * Each parent gets five codes in its own block: 1000–1004, 1005–1009 and 1010–1014.
	 */
	private static Map<String, List<String>> initEdocType(){
		Map<String, List<String>> map=new HashMap<String, List<String>>();
		//--发文管理
		List<String> listsend=new ArrayList<String>();
		listsend.add("1000,待发");
		listsend.add("1001,已发");
		listsend.add("1002,待办");
		listsend.add("1003,已办");
		listsend.add("1004,在办");
		map.put("105", listsend);
		//--收文管理
		List<String> listrec=new ArrayList<String>();
		listrec.add("1005,待发");
		listrec.add("1006,已发");
		listrec.add("1007,待办");
		listrec.add("1008,已办");
		listrec.add("1009,在办");
		map.put("106", listrec);
		//--签报管理
		List<String> listsign=new ArrayList<String>();
		listsign.add("1010,待发");
		listsign.add("1011,已发");
		listsign.add("1012,待办");
		listsign.add("1013,已办");
		listsign.add("1014,在办");
		map.put("107", listsign);
		return map;
	}
	
	/**
	 * Appends a placeholder with no permission for each top-level type 1, 2 or 4 that is missing
	 * from modules, and returns the same list. For example, modules ["1","4"] adds only type 2; a
	 * null or empty modules list adds all three.
	 */
	public static List<MPrivilegeResource> checkFirstMenus(List<String> modules,List<MPrivilegeResource> lstR){
		List<String> types=getFirstMenus();
		if(modules!=null && modules.size()>0){
			for(String str:types){
				if(!modules.contains(str)){
					lstR.add(getNoPremissionMenu(Integer.parseInt(str)));
				}
			}
		}else{
			for(String str:types){
				lstR.add(getNoPremissionMenu(Integer.parseInt(str)));
			}
		}
		return lstR;
	}
	
	/**
	 * Builds a denied entry with an empty child list; its name comes from getSourceName and is
	 * empty for unlisted types.
	 */
	private static MPrivilegeResource getNoPremissionMenu(int type){
		MPrivilegeResource mpr=new MPrivilegeResource();
		mpr.setResourceName(getSourceName(type));
		mpr.setResourceType(type);
		mpr.setHasChildResource(false);
		mpr.setChildMPrivilegeResource(new ArrayList<MPrivilegeResource>());
		mpr.setHasPermissions(false);
		mpr.setNoPermissionsMessage("");//说明是A8m没有权限的菜单项，后台不返回信息
		return mpr;
	}
	
	/**
	 * Returns a fixed display name for the listed types and an empty string for all others.
	 */
	private static String getSourceName(int type){
		if(type==1){
			return "协同工作";
		}else if(type==2){
			return "公文管理";
		}else if(type==4){
			return "文档中心";
		}else if(type==10){
			return "新闻";
		}else if(type==9){
			return "新闻";
		}else if(type==12){
			return "时间视图";
		}
		return "";
	}
	
	/**
	 * The codes are strings because checkFirstMenus compares them with the string entries in
	 * modules.
	 */
	private static List<String> getFirstMenus(){
		List<String> menus=new ArrayList<String>();
		menus.add(String.valueOf(1));
		menus.add(String.valueOf(2));
		menus.add(String.valueOf(4));
		return menus;
	}
	
	/**
	 * Display order used by sortMenus. Types not listed, such as -1 or 100, are dropped from the
	 * sorted result.
	 */
	private static final int[] type_sort1={6, 1, 2, 4, 3, 8, 5, 7, 10, 9, 12, 11, 15, 17, 23, 24, 16, 19, 21, 22, 18,
			302, 301, 303, 14};
	/**
	 * 对菜单进行排序，按照type_sort1给出的顺序排序;
	 * @param resault
	 * @return
	 */
	public static List<MPrivilegeResource> sortMenus(List<MPrivilegeResource> resault){
		List<MPrivilegeResource> sortedMenus=new ArrayList<MPrivilegeResource>();
		for(int menuType:type_sort1){
			for(MPrivilegeResource mr:resault){
				if(mr.getResourceType()==menuType){
					sortedMenus.add(mr);
				}
			}
		}
		return sortedMenus;
	}
	/**
	 * 转换成vo
	 * @param map
	 * @return
	 */
	public static List<MPrivilegeResource> getArchiveChildren(Map<String, String> map){
		MPrivilegeResource mpr=null;
		List<MPrivilegeResource> list=new ArrayList<MPrivilegeResource>();
		Set<String> set=map.keySet();
		String v="";
		for(String str:set){
			mpr=new MPrivilegeResource();
			mpr.setResourceName(str);
			mpr.setResourceType(getMenuType(str));
			v=Strings.isBlank(map.get(str))?"false":map.get(str);
			mpr.setHasPermissions(Boolean.parseBoolean(v));
			mpr.setHasChildResource(false);
			mpr.setChildMPrivilegeResource(new ArrayList<MPrivilegeResource>());
			list.add(mpr);
		}
		return list;
	}
	
	/**
	 * 初始化文档权限
	 * @param map
	 * @return
	 */
	public static Map<String, String> initMap(Map<String, String> map){
		map.put("我的文档", "false");
		map.put("单位文档", "false");
		map.put("项目文档", "false");
		map.put("公文档案", "false");
		map.put("文档库管理", "false");
		return map;
	}
	
	/**
	 * 公告新闻权限
	 * @param map
	 * @return
	 */
	public static Map<String, String> initPublicMap(Map<String, String> map){
		map.put("公告", "false");
		map.put("最新公告", "false");
		map.put("集团公告", "false");
		map.put("单位公告", "false");
		map.put("部门公告", "false");
		map.put("新闻", "false");
		map.put("集团新闻", "false");
		map.put("最新新闻", "false");
		map.put("单位新闻", "false");
		map.put("会议管理", "false");
		map.put("待开会议", "false");
		map.put("已开会议", "false");
		map.put("时间视图", "false");
		map.put("日程事件", "false");
		map.put("项目/任务", "false");
		map.put("新建任务", "false");
		map.put("报表分析", "false");
		
		map.put("全部待办", "true");
		map.put("表单模板", "true");
		map.put("大家社区", "true");
		map.put("云学堂企业大学", "true");
		map.put("NC待办", "false");
		return map;
	}
	
	/**
	 * 根据用户菜单设置文档权限及公告、新闻、会议等权限
	 */
	public static void resetMap(Map<String, String> map,Map<String, String> pubmap,List<PrivMenuBO> list,boolean isA6s){
		String str="";
		for(PrivMenuBO pr:list){
			// The effective name is ext7 when it is non-blank and differs from the name; for
			// example, name "X" with ext7 "公告" is treated as 公告.
			if(!Strings.isBlank(pr.getExt7()) && !pr.getName().equals(pr.getExt7())){
				str=pr.getExt7();
			}else{
				str=pr.getName();
			}
			if(str.equals("我的文档") || str.equals("单位文档") 
					|| str.equals("项目文档") || str.equals("公文档案")
					|| str.equals("文档库管理")){
				map.put(str, "true");
			}
		}
		
		for(PrivMenuBO pr:list){
			if(!Strings.isBlank(pr.getExt7()) && !pr.getName().equals(pr.getExt7())){
				str=pr.getExt7();
			}else{
				str=pr.getName();
			}
			if(str.equals("公告") || str.equals("集团公告")
					|| str.equals("单位公告") || str.equals("部门公告")
					|| str.equals("新闻") || str.equals("集团新闻")
					|| str.equals("单位新闻") || str.equals("会议管理")
					|| str.equals("待开会议") || str.equals("已开会议")
					|| str.equals("时间视图") || str.equals("日程事件")
					|| str.equals("项目/任务") || str.equals("新建任务")
					|| "ProjectAndTask".equals(str)){
				//A6s环境下部门公告无权限
				if(isA6s && str.equals("部门公告")){
					pubmap.put(str, "false");
					continue;
				}
				pubmap.put(str, "true");
			}
		}
	}
	
	/**
	 * Grants four document keys; 文档库管理 keeps whatever value it already had.
	 */
	public static  Map<String, String> setMap(Map<String, String> map){
		map.put("我的文档", "true");
		map.put("单位文档", "true");
		map.put("项目文档", "true");
		map.put("公文档案", "true");
		return map;
	}
	
	/**
	 * 验证columns，查看筛选出用户没有权限查看的菜单
	 * @param columns
	 * @param tmap
	 * @param list
	 * @return
	 */
	public static String checkColumns(Map<String, Map<String,String>> columns,Map<String,String> tmap,List<String> list){
		//待办固定栏位
		if(columns.get("0")==null){
			columns.put("0", new HashMap<String,String>());
		}
		Map<String,String> map=columns.get("0");
		if(!list.contains("0")){
			list.add("0");
		}
		// setMenus adds a column only when its key is missing, so an existing title is kept.
		setMenus(map,"22","allPending",list);
		if(!list.contains("22")){
			list.add("22");
		}
		setMenusByP(map,"303","ncPending",tmap,list);
		setMenusByP(map,"19","formTemplate",tmap,list);
		setMenusByP(map,"12","calendar",tmap,list);
		setMenusByP(map,"18","event",tmap,list);
		setMenusByP(map,"16","offlineDoc",tmap,list);
		columns.put("0", map);
		
		//个人空间==目标管理
		if(columns.get("21")==null){
			columns.put("21", new HashMap<String,String>());
		}
		// Section 21 holds only calendar and event columns; when neither remains, the whole
		// section and its id are removed.
		map=columns.get("21");
		setMenusByP(map,"12","calendar",tmap,list);
		setMenusByP(map,"18","event",tmap,list);
		if(map.size()>0){
			columns.put("21", map);
			if(!list.contains("21")){
				list.add("21");
			}
		}else{
			columns.remove("21");
			if(list.contains("21")){
				// The argument is a String, so this removes the matching element rather than an
				// index.
				list.remove("21");
			}
		}
		
		//新闻信息中心
		if(columns.get("9")==null){
			columns.put("9", new HashMap<String,String>());
		}
		map=columns.get("9");
		setMenusByP(map,"117","groupNews",tmap,list);
		setMenusByP(map,"118","accountNews",tmap,list);
		setMenusByP(map,"122","newsSpace",tmap,list);
		// The latest-news column "124" is added only after checking that at least one of 117, 118
		// or 122 remains, so 124 by itself never keeps the section.
		if(map.size()>0){
			setMenus(map, "124", "newNews",list);
			columns.put("9", map);
			if(!list.contains("9")){
				list.add("9");
			}
		}else{
			columns.remove("9");
			if(list.contains("9")){
				list.remove("9");
			}
		}
		
		//公告信息中心
		if(columns.get("10")==null){
			columns.put("10", new HashMap<String,String>());
		}
		map=columns.get("10");
		setMenusByP(map,"114","groupBulletin",tmap,list);
		setMenusByP(map,"115","accountBulletin",tmap,list);
		setMenusByP(map,"116","dptBulletin",tmap,list);
		setMenusByP(map,"121","bulltinSpace",tmap,list);
		// Same rule as news: the latest-bulletin column "123" is added only if a group, account,
		// department or space bulletin column survived.
		if(map.size()>0){
			setMenus(map, "123", "newBulltin",list);
			columns.put("10", map);
			if(!list.contains("10")){
				list.add("10");
			}
		}else{
			columns.remove("10");
			if(list.contains("10")){
				list.remove("10");
			}
		}
		
		//添加固定栏位
		columns=checkFixedColumns(columns);
		return JSONUtil.toJSONString(columns);
	}
	
	/**
	 * Inserts the localized title under key when the key is missing, and records key in list
	 * without duplicating it.
	 */
	private static void setMenus(Map<String,String> map,String key,String value,List<String> list){
		if(map.get(key)==null){
			map.put(key, ResourceUtil.getString(resourcePath+value));
			if(!list.contains(key)){
				list.add(key);
			}
		}
	}
	
	/**
	 * Adds the column when it is absent and its flag is "true", and removes it from map and list
	 * when it is present but the flag is not true (including a missing flag); otherwise nothing
	 * changes. Example: absent "12" with tmap "12"="true" adds the calendar title and appends
	 * "12".
	 */
	private static void setMenusByP(Map<String,String> map,String key,String value,Map<String,String> tmap,List<String> list){
		if(map.get(key)==null && Boolean.valueOf(tmap.get(key))){
			map.put(key, ResourceUtil.getString(resourcePath+value));
			if(!list.contains(key)){
				list.add(key);
			}
		}else if(map.get(key)!=null && !Boolean.valueOf(tmap.get(key))){
			map.remove(key);
			if(list.contains(key)){
				list.remove(key);
			}
		}
	}
	
	/**
	 * Adds an empty section "20" when it is missing and leaves an existing one untouched.
	 */
	private static Map<String, Map<String,String>> checkFixedColumns(Map<String, Map<String,String>> columns){
		//添加固定栏位
		if(columns.get("20")==null){
			columns.put("20", new HashMap<String,String>());
		}
		
		return columns;
	}
	
}
