/*
 * Resolves the permissions each task role has by layering per-account settings over defaults.
 * fillBeansOfType builds the default layer from the default configs of each TaskRoleConfigHandler
 * bean whose plugin is present. initialize then loads stored per-account rows into a shared cache
 * map keyed by account id. Lookups build a "plugin_roleType_level" key, use the account's entry
 * when one exists and otherwise fall back to the default. updateRoleConfigs persists only values
 * that differ from the effective ones, then patches the account's cached map and calls
 * notifyUpdate for that account.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.bo.TaskRoleConfigBO;
import com.rentedex.apps.taskmanage.dao.TaskRoleConfigDao;
import com.rentedex.apps.taskmanage.enums.TaskLevel;
import com.rentedex.apps.taskmanage.po.TaskRoleConfig;
import com.rentedex.apps.taskmanage.util.TaskAuthUtils;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.apps.taskmanage.vo.TaskRoleConfigVO;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.dubbo.RefreshInterfacesAfterUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class TaskRoleConfigManagerImpl extends AbstractSystemInitializer implements TaskRoleConfigHandler,TaskAuthManager, TaskRoleConfigManager{

	/**
	 * Joins the three parts of a cache key; the listing methods' regex "taskmanage_\\d+_task"
	 * depends on this separator.
	 */
	private static final String cacheSepliter = "_";
	private TaskRoleConfigDao taskRoleConfigDao;
	private ConfigManager configManager;
	public void setTaskRoleConfigDao(TaskRoleConfigDao taskRoleConfigDao) {
		this.taskRoleConfigDao = taskRoleConfigDao;
	}
	
	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	@Override
	public TaskAuthVO getTaskAuth(int roleTye) {
		// The auditor role never consults configuration: it gets an empty auth with only view
		// enabled.
		if(roleTye == TaskConstants.TaskRoleType.auditor.key()){
			TaskAuthVO vo = TaskAuthVO.empty();
			vo.setCanView(true);
			return vo;
		}
		
		// Task-level permissions come from the "taskmanage" plugin's entries.
		TaskRoleConfigVO vo = getTaskRoleConfigBO("taskmanage", roleTye, TaskLevel.task);
		if(vo == null){
			return TaskAuthVO.empty();
		}
		
		return vo.toAuthVO();
	}

	@Override
	public TaskAuthVO getParentTaskAuth(int roleTye) {
		if(roleTye == TaskConstants.TaskRoleType.auditor.key()){
			TaskAuthVO vo = TaskAuthVO.empty();
			vo.setCanView(true);
			return vo;
		}
		
		// Same as getTaskAuth(int) except the lookup uses the parentTask level, so a role can have
		// different rights on parent tasks.
		TaskRoleConfigVO vo = getTaskRoleConfigBO("taskmanage", roleTye, TaskLevel.parentTask);
		if(vo == null){
			return TaskAuthVO.empty();
		}
		
		return vo.toAuthVO();
	}
	
	@Override
	public TaskAuthVO getTaskAuth(String pluginName, int roleTye) {
		// Unlike the single-argument overload there is no auditor shortcut here; the result comes
		// only from configuration, or is empty when no entry exists.
		TaskRoleConfigVO vo = getTaskRoleConfigBO(pluginName, roleTye, TaskLevel.task);	
		if(vo == null){
			return TaskAuthVO.empty();
		}
		
		return vo.toAuthVO();
	}

    /**
	 * 获取角色设置的配置，每个帐号下有一份设置的版本，如果某个单位的管理员修改了配置，则有新的一份设置版本，并写入数据库。
	 * 没有修改就是用系统默认的
	 * @param pluginName
	 * @param roleType
	 * @param taskLevel 
	 * @return
	 */
	private TaskRoleConfigVO getTaskRoleConfigBO(String pluginName, int roleType, TaskLevel taskLevel){
		// The account's override map, looked up by the current user's login account; it is null
		// when the account has never saved a change.
		HashMap<String, TaskRoleConfigVO> map = taskRoleConfigCaches.get(AppContext.getCurrentUser().getLoginAccount());

		
		TaskRoleConfigVO vo = null;
		String key = getCacheKey(pluginName, roleType, taskLevel);
		// An account entry wins over the default; when neither exists the result is null, which
		// every caller turns into TaskAuthVO.empty().
		if(map != null && map.containsKey(key)){
			vo = map.get(key);
		}else{
			vo = defaultConfigCache.get(key);
		}
		return vo;	
	}
	
	@Override
	public List<Map<String, Object>> findAllTaskRole() {
		List<Map<String, Object>> roles = new ArrayList<Map<String, Object>>();
		// Overrides for the current account id; null or empty means every role is listed from the
		// defaults alone.
		HashMap<String, TaskRoleConfigVO> cacheMap = taskRoleConfigCaches.get(AppContext.currentAccountId());
		//任务默认类型
		for(Map.Entry<String, TaskRoleConfigVO> entry : defaultConfigCache.entrySet()){
			// matches() needs the whole key to fit, so only taskmanage keys at task level qualify.
			// For example, "taskmanage_2_task" matches but "taskmanage_2_parentTask" does not.
			// A default that the account overrides is listed from the account's loop below.
			if(entry.getKey().matches("taskmanage_\\d+_task") && !(cacheMap != null && cacheMap.containsKey(entry.getKey()))){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("roleType", entry.getValue().getRoleType());
				map.put("roleName", ResourceUtil.getString(entry.getValue().getRoleName()));
				map.put("canView", entry.getValue().getCanView());
				map.put("canUpdate", entry.getValue().getCanUpdate());
				map.put("canDelete", entry.getValue().getCanDelete());
				map.put("canFeedback", entry.getValue().getCanFeedback());
				map.put("canHasten", entry.getValue().getCanHasten());
				map.put("canDecompose", entry.getValue().getCanDecompose());
				roles.add(map);
			}
		}
		//自定义的
		if(MapUtils.isNotEmpty(cacheMap)){
			// Lists every task-level taskmanage entry of the account, including roles that have no
			// default at all.
			for(Map.Entry<String, TaskRoleConfigVO> entry : cacheMap.entrySet()){
				// The account's own settings, both its own roles and its overrides of defaults.
				if(entry.getKey().matches("taskmanage_\\d+_task")){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("roleType", entry.getValue().getRoleType());
					map.put("roleName", ResourceUtil.getString(entry.getValue().getRoleName()));
					map.put("canView", entry.getValue().getCanView());
					map.put("canUpdate", entry.getValue().getCanUpdate());
					map.put("canDelete", entry.getValue().getCanDelete());
					map.put("canFeedback", entry.getValue().getCanFeedback());
					map.put("canHasten", entry.getValue().getCanHasten());
					map.put("canHasten", entry.getValue().getCanHasten());
					map.put("canDecompose", entry.getValue().canDecompose());
					roles.add(map);
				}
			}
		}
		
		// Orders rows by ascending roleType, e.g. rows with roleType 3, 0 and 1 come out as 0, 1,
		// 3.
		Collections.sort(roles, new Comparator<Map<String, Object>>() {

			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				int r1 = (Integer)o1.get("roleType");
				int r2 = (Integer)o2.get("roleType");
				return r1 - r2;
			}
		});
		return roles;
	}

	@Override
	public Map<Integer, TaskAuthVO> findAllTaskAuth() {
		// Keyed by roleType, so when the account overrides a role, the account's entry, put
		// second, replaces the default one.
		Map<Integer, TaskAuthVO> auths = new HashMap<Integer, TaskAuthVO>();
		//默认的
		for(Map.Entry<String, TaskRoleConfigVO> entry : defaultConfigCache.entrySet()){
			if(entry.getKey().matches("taskmanage_\\d+_task")){
				auths.put(entry.getValue().getRoleType(), entry.getValue().toAuthVO());
			}
		}
		//自定义的
		HashMap<String, TaskRoleConfigVO> cacheMap = taskRoleConfigCaches.get(AppContext.currentAccountId());
		if(MapUtils.isNotEmpty(cacheMap)){
			for(Map.Entry<String, TaskRoleConfigVO> entry : cacheMap.entrySet()){
				if(entry.getKey().matches("taskmanage_\\d+_task")){
					auths.put(entry.getValue().getRoleType(), entry.getValue().toAuthVO());
				}
			}
		}
		
		return auths;
	}

	@Override
	public boolean isAudit() {
		User u = AppContext.getCurrentUser();
		// The audit switch is a per-login-account config item; it is on only when its value is
		// exactly "1", and a missing item means off.
		ConfigItem config = configManager.getConfigItem("task_audit", "task_audit", u.getLoginAccount());
		boolean res = false;
		if(config == null){
			res = false;
		}else{
			res = "1".equals(config.getConfigValue());
		}
		return res;
	}

	
	@Override
	public void updateRoleConfigs(List<Map<String, String>> configs) {
		List<TaskRoleConfig> addConfigs = new ArrayList<TaskRoleConfig>();
		List<TaskRoleConfig> updateConfigs = new ArrayList<TaskRoleConfig>();
		
		Long accountId = AppContext.currentAccountId();
		//获取当前单位下的配置,以方便是新增还是修改
		HashMap<String, TaskRoleConfigVO> cacheMap = taskRoleConfigCaches.get(accountId);
		
		for(Map<String, String> map : configs){
			String pluginName = map.get("pluginName");
			int roleType = Integer.parseInt(map.get("roleType"));
			TaskLevel taskLevel = TaskLevel.valueOf(map.get("taskLevel"));
			String roleValue = map.get("roleValue");

			String key = getCacheKey(pluginName,roleType,taskLevel);
			// The account already has a row for this key, so a changed value becomes an update of
			// that row; an equal value is skipped.
			if(cacheMap != null && cacheMap.containsKey(key)){
				TaskRoleConfigVO vo = cacheMap.get(key);
				if(!TaskAuthUtils.toRoleValue(vo).equals(roleValue)){
					TaskRoleConfig config = new TaskRoleConfig();
					config.setAccountId(accountId);
					// The modify value and role name are carried over from the current entry, so
					// the flags controlling what may be changed are kept.
					config.setModifyValue(TaskAuthUtils.toModifyRoleValue(vo));
					config.setPluginName(pluginName);
					config.setRoleName(vo.getRoleName());	
					config.setRoleType(roleType);
					config.setRoleValue(roleValue);
					config.setTaskLevel(taskLevel.ordinal());
					updateConfigs.add(config);
				}
			}else{//需要新增
				// No account row yet: the default for this key supplies the comparison value, role
				// name and modify value, so the key must exist among the defaults.
				TaskRoleConfigVO vo = defaultConfigCache.get(key);
				if(!TaskAuthUtils.toRoleValue(vo).equals(roleValue)){
					TaskRoleConfig config = new TaskRoleConfig();
					config.setAccountId(accountId);
					config.setNewId();
					config.setModifyValue(TaskAuthUtils.toModifyRoleValue(vo));
					config.setPluginName(pluginName);
					config.setRoleName(vo.getRoleName());
					config.setRoleType(roleType);
					config.setRoleValue(roleValue);
					config.setTaskLevel(taskLevel.ordinal());
					addConfigs.add(config);
				}
			}	
		}
		
		//存储
		if(CollectionUtils.isNotEmpty(addConfigs)){
			// Storage runs before the cache is touched; if the DAO throws, the cache still shows
			// the old values.
			taskRoleConfigDao.savaAll(addConfigs);
		}
		if(CollectionUtils.isNotEmpty(updateConfigs)){		
			taskRoleConfigDao.updateTaskConfig(updateConfigs);
		}
				
		//刷新缓存
		if(cacheMap == null){
			// First change for this account: a new map is registered in the shared cache before
			// entries are added to it.
			cacheMap = new HashMap<String, TaskRoleConfigVO>();
			taskRoleConfigCaches.put(accountId, cacheMap);
		}
		if(CollectionUtils.isNotEmpty(addConfigs)){
			for(TaskRoleConfig config : addConfigs){
				// TaskLevel.values()[ordinal] reverses setTaskLevel(taskLevel.ordinal()), so
				// reordering the enum constants would remap stored rows.
				String key = getCacheKey(config.getPluginName(),config.getRoleType(), TaskLevel.values()[config.getTaskLevel()]);
				cacheMap.put(key, TaskRoleConfigVO.toVO(config));
			}
		}
		
		if(CollectionUtils.isNotEmpty(updateConfigs)){
			for(TaskRoleConfig config : updateConfigs){
				String key = getCacheKey(config.getPluginName(),config.getRoleType(), TaskLevel.values()[config.getTaskLevel()]);
				cacheMap.put(key, TaskRoleConfigVO.toVO(config));
			}
		}
				
		//通知更新
		taskRoleConfigCaches.notifyUpdate(accountId);		
	}

	@Override
	public List<Map<String, Object>> findRoleConfigs() {
		//当前帐号下的设置
		HashMap<String, TaskRoleConfigVO> map = taskRoleConfigCaches.get(AppContext.currentAccountId());
		//最终
		List<TaskRoleConfigVO> result = new ArrayList<TaskRoleConfigVO>();
		
		// Iterates the defaults only, so an account entry whose key has no default is not listed
		// here, unlike in findAllTaskRole.
		for(Map.Entry<String, TaskRoleConfigVO> entry : defaultConfigCache.entrySet()){
			String key = entry.getKey();
			TaskRoleConfigVO vo = null;
			if(MapUtils.isNotEmpty(map)){
				vo = map.get(key);
			}		
			if(vo == null){
				vo = entry.getValue();
			}
			result.add(vo);
		}
		 
		// Sorting needs every entry's plugin and level combination to be present in pluginOrder.
		doSort(result);
		return covertTOVos(result);
	}


	@Override
	public List<Map<String, Object>> findDefaultRoleConfigs() {
		List<TaskRoleConfigVO> result = new ArrayList<TaskRoleConfigVO>();
		for(Map.Entry<String, TaskRoleConfigVO> entry : defaultConfigCache.entrySet()){
			result.add(entry.getValue());
		}
		doSort(result);
		return covertTOVos(result);
	}
	
	/**
	 * Sort position of each project role type, as a string; e.g. role 1 sorts first, then 0, 5, 2
	 * and 3.
	 */
	private static final Map<String, Integer> projectRoleOrder = new HashMap<String, Integer>(){
		{
			put("1", 0);
			put("0", 1);
			put("5", 2);
			put("2", 3);
			put("3", 4);
		}
	};
	
	/**
	 * Group position keyed by plugin name plus level name, e.g. "taskmanage" + "parentTask" gives
	 * 2, the last group.
	 */
	private static final Map<String, Integer> pluginOrder = new HashMap<String, Integer>(){
		{
			put("projecttask", 0);
			put("taskmanagetask", 1);
			put("taskmanageparentTask", 2);
		}
	};
	
	/**
	 * 项目管理的 负责人 管理人员 创建者 参与人 审核人的顺序必须为 负责人、管理人员、创建者、参与人、审核人
	 * 项目管理要在前面 任务和父任务在后面，父任务在最后面
	 * @param result
	 */
	private void doSort(List<TaskRoleConfigVO> result) {
		Collections.sort(result, new Comparator<TaskRoleConfigVO>() {
			@Override
			public int compare(TaskRoleConfigVO o1, TaskRoleConfigVO o2) {			
				// Concatenating plugin name and level name yields the same keys used in
				// pluginOrder.
				String pname1 = o1.getPluginName()+o1.getLevel().name();
				String pname2 = o2.getPluginName()+o2.getLevel().name();
				
				// Within one group, "project" uses the fixed role order; e.g. roles 0 and 1
				// compare as 1 - 0 = 1, so role 1 comes first. Other plugins sort by roleType.
				if(pname1.equals(pname2)){
					if("project".equals(o1.getPluginName())){
						return projectRoleOrder.get(String.valueOf(o1.getRoleType())) - projectRoleOrder.get(String.valueOf(o2.getRoleType()));
					}else{
						return o1.getRoleType() - o2.getRoleType();
					}
				}else{	
					// Across groups, order is project tasks, then taskmanage tasks, then
					// taskmanage parent tasks.
					return pluginOrder.get(o1.getPluginName()+o1.getLevel().name()) - pluginOrder.get(o2.getPluginName()+o2.getLevel().name());
				}
			}
		});
	}

	/**
	 * Turns each VO into a map for display; roleName is treated as a resource key and resolved
	 * through ResourceUtil.
	 */
	private List<Map<String, Object>> covertTOVos(List<TaskRoleConfigVO> vos) {
		List<Map<String, Object>> configs = new ArrayList<Map<String,Object>>(vos.size());
		for(TaskRoleConfigVO vo : vos){
			Map<String, Object> config = new HashMap<String, Object>();
			config.put("authVos", vo.toAuthArray());
			config.put("authModifyVos", vo.toAuthModifyArray());
			config.put("pluginName", vo.getPluginName());
			config.put("roleType", vo.getRoleType());
			config.put("roleName", ResourceUtil.getString(vo.getRoleName()));	
			config.put("taskLevel", vo.getLevel());
			configs.add(config);
		}		
		return configs;
	}

	@Override
	public List<TaskRoleConfigBO> findDefaultConfigs() {
		// Defines roles 0 to 3 at task level and the same four at parentTask level, each with a
		// resource key as its name; fillBeansOfType stores them under plugin "taskmanage" when
		// this object is among the handler beans.
		List<TaskRoleConfigBO> bos = new ArrayList<TaskRoleConfigBO>();
		TaskRoleConfigBO creator = new TaskRoleConfigBO("111111", 0, "common.creater.label","taskmanage", "011111",TaskLevel.task);
		TaskRoleConfigBO manager = new TaskRoleConfigBO("111111", 1, "taskmanage.roletype.manager","taskmanage", "011111",TaskLevel.task);
		TaskRoleConfigBO participator = new TaskRoleConfigBO("100100", 2, "taskmanage.roletype.participator","taskmanage", "011111",TaskLevel.task);
		TaskRoleConfigBO inspector = new TaskRoleConfigBO("100000", 3, "taskmanage.roletype.inspector","taskmanage", "011111",TaskLevel.task);
		
		bos.add(creator);
		bos.add(manager);
		bos.add(participator);
		bos.add(inspector);
		
		TaskRoleConfigBO pcreator = new TaskRoleConfigBO("000000", 0, "common.creater.label","taskmanage", "000000",TaskLevel.parentTask);
		TaskRoleConfigBO pmanager = new TaskRoleConfigBO("111111", 1, "taskmanage.roletype.manager","taskmanage", "000000",TaskLevel.parentTask);
		TaskRoleConfigBO pparticipator = new TaskRoleConfigBO("000000", 2, "taskmanage.roletype.participator","taskmanage", "000000",TaskLevel.parentTask);
		TaskRoleConfigBO pinspector = new TaskRoleConfigBO("000000", 3, "taskmanage.roletype.inspector","taskmanage", "000000",TaskLevel.parentTask);
		
		bos.add(pcreator);
		bos.add(pmanager);
		bos.add(pparticipator);
		bos.add(pinspector);
		
		
		return bos;
	}

	@Override
	public String getPluginName() {
		return "taskmanage";
	}
	
	/**
	 * Default layer keyed by getCacheKey; filled by fillBeansOfType and only read elsewhere in
	 * this class.
	 */
	private Map<String, TaskRoleConfigVO> defaultConfigCache = new ConcurrentHashMap<String, TaskRoleConfigVO>();
	
	/**
	 * 缓存角色设置信息，设置即生效，不需要重启服务器
	 */
	private static CacheAccessable cacheFactory = CacheFactory.getInstance(TaskManagerImpl.class);
	/**
	 * Shared across instances: account id to that account's overrides, keyed by getCacheKey within
	 * each map.
	 */
	private static CacheMap<Long, HashMap<String, TaskRoleConfigVO>> taskRoleConfigCaches = cacheFactory.createMap("Task_Role_Config_Cache");
	
	
	
	@Override
	public void initialize() {	
		// Defaults must be filled first, because each loaded account row copies its modify flags
		// from the default with the same key.
		fillBeansOfType();
		
		// When the cache factory says to skip filling data, the defaults are still built but no
		// account rows are loaded.
		if(CacheFactory.isSkipFillData()){
			return;
		}
		
		List<TaskRoleConfig> configs = taskRoleConfigDao.findAllTaskConfig();
		if(CollectionUtils.isNotEmpty(configs)){
			for(int i=0;i<configs.size();i++){		
				TaskRoleConfig config = configs.get(i);			
				// Rows are grouped per account; a map is created and registered the first time an
				// account appears.
				HashMap<String, TaskRoleConfigVO> map = taskRoleConfigCaches.get(config.getAccountId());
				String key = getCacheKey(config.getPluginName(), config.getRoleType(), TaskLevel.values()[config.getTaskLevel()]);
				if(map == null){
					map = new HashMap<String, TaskRoleConfigVO>();
					taskRoleConfigCaches.put(config.getAccountId(), map);
				}		
				
				TaskRoleConfigVO vo = TaskRoleConfigVO.toVO(config);		
				TaskRoleConfigVO defaultVo  = defaultConfigCache.get(getCacheKey(config.getPluginName(), config.getRoleType(),TaskLevel.values()[config.getTaskLevel()]));
				
				// The defaults decide what may be modified; a row whose key has no default keeps
				// whatever flags toVO produced.
				if(defaultVo != null){
					vo.setCanModifyDelete(defaultVo.canModifyDelete());
					vo.setCanModifyFeedback(defaultVo.canModifyFeedback());
					vo.setCanModifyHasten(defaultVo.canModifyHasten());
					vo.setCanModifyUpdate(defaultVo.canModifyUpdate());
					vo.setCanModifyView(defaultVo.canModifyView());	
					vo.setCanModifyDecompose(defaultVo.canModifyDecompose());
				}
				map.put(key, vo);
			}
		}
		
	}
	
	@RefreshInterfacesAfterUpdate(inface=TaskRoleConfigHandler.class)
	public void fillBeansOfType(){
		Map<String, TaskRoleConfigHandler> handlers = AppContext.getBeansOfType(TaskRoleConfigHandler.class);
   		for(Map.Entry<String, TaskRoleConfigHandler> entry : handlers.entrySet()){
   			TaskRoleConfigHandler handler = entry.getValue();
   			String pluginName = handler.getPluginName();
   			   			   					
			if(AppContext.hasPlugin(pluginName)){
				List<TaskRoleConfigBO> defautConfigs = handler.findDefaultConfigs();
				for(int i=0;i<defautConfigs.size();i++){		
					String key = getCacheKey(pluginName, defautConfigs.get(i).getRoleType(),defautConfigs.get(i).getLevel());
					defaultConfigCache.put(key, TaskRoleConfigVO.toVO(defautConfigs.get(i)));
				}
			}   			
   		}	
	}
	
	/**
	 * Example: ("taskmanage", 2, TaskLevel.task) gives "taskmanage_2_task", the form matched by
	 * the listing methods' regex.
	 */
	private String getCacheKey(String pluginName, int roleType, TaskLevel taskLevel){
		StringBuilder key = new StringBuilder();
		key.append(pluginName).append(cacheSepliter);
		key.append(roleType).append(cacheSepliter);
		key.append(taskLevel.name());			
		return key.toString();
	}

}
