/*
 * Pushes the platform's organization structure (accounts, departments, posts, levels and members)
 * to an external e-learning service over HTTP and records each outcome. Four static id sets,
 * filled from the sync mapping table by init, decide whether a save call hits a create or an
 * update endpoint. doSynLog parses every response, and on success adds or removes the mapping row
 * and the cached id, then writes a log row. init must have run with the plugin active before any
 * sync call, because the cache fields are assigned nowhere else. The class also forwards
 * e-learning notifications to the third-party message API, registers the notification callback,
 * and pages the stored logs.
 */
package com.rentedex.apps.elearning.manager;

import com.rentedex.apps.cip.api.message.ThirdpartyMessageApi;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.apps.elearning.bo.ElearningResult;
import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.dao.ElearningLogDao;
import com.rentedex.apps.elearning.dao.SynElearningDao;
import com.rentedex.apps.elearning.po.ElearningLog;
import com.rentedex.apps.elearning.po.ElearningSyn;
import com.rentedex.apps.elearning.util.Convert2Map;
import com.rentedex.apps.elearning.util.DepartmentSort;
import com.rentedex.apps.elearning.util.HttpUtil;
import com.rentedex.apps.elearning.util.TokenUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheSet;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 组织机构同步到Elearning
 */
public class SynOrgManagerImpl implements SynOrgManager {

	private static final Log log = LogFactory.getLog(SynOrgManagerImpl.class);
	/**
	 * Collaborators are injected through the setters at the bottom of the class.
	 */
	public OrgManager orgManager;
	public SynElearningDao synElearningDao;
	public ElearningLogDao logElearningDao;
	public UserMessageManager userMessageManager;//发送消息
	public ThirdpartyMessageApi thirdpartyMessageApi;
	
	/**
	 * Static, so every instance shares the same sets. Each set holds platform ids that already
	 * have a mapping row, so membership means the record exists on the e-learning side.
	 */
	private static CacheAccessable factory = null;
	private static CacheSet<Long> personCache = null;// 人员缓存
	private static CacheSet<Long> unitCache = null;// 单位、部门缓存
	private static CacheSet<Long> postCache = null;// 岗位缓存
	private static CacheSet<Long> levelCache = null;// 职务级别
	
	
	/**
	 *初始化插件
	 */
	public void init()  {
		//是否激活elearning
		if (!isStart()) return;
		//初始化缓存
		factory = CacheFactory.getInstance(TokenUtil.class);
		personCache = factory.createSet("elearning_person");
		unitCache = factory.createSet("elearning_unit");
		postCache = factory.createSet("elearning_post");
		levelCache = factory.createSet("elearning_level");
		//读取已同步的组织信息实现缓存
		try {
			//人员缓存
			List<Long> list = synElearningDao.getInElearningOfMember();
			// The caches are rebuilt from the mapping table on each start, so the table is the
			// lasting record and the sets only mirror it.
			for (Long id : list) {
				personCache.add(id);
			}
			log.info("##Elearning集成:Elearning缓存已同步人员："+list.size()+"人");
			
			//单位、部门缓存
			list = synElearningDao.getInElearningOfUnit();
			for (Long id : list) {
				unitCache.add(id);
			}
			log.info("##Elearning集成:Elearning缓存已同步单位、部门："+list.size()+"个");
			
			//岗位缓存
			
			list = synElearningDao.getInElearningOfPost();
			for (Long id : list) {
				postCache.add(id);
			}
			
			log.info("##Elearning集成:Elearning缓存已同步岗位"+list.size()+"个");
			
			//职务级别缓存
			
			list = synElearningDao.getInElearningOfLevel();
			for (Long id : list) {
				levelCache.add(id);
			}
			log.info("##Elearning集成:Elearning缓存已同步职务级别："+list.size()+"个");
		} catch (BusinessException e) {
			log.error("##Elearning集成:",e);
		}
		
	}
	/**
	 * 初始化同步所有组织机构。
	 * 
	 */
	@Override
	public void initSynAllOrg() throws BusinessException {
		// Runs the per-account sync for every account; a BusinessException from any account stops
		// the remaining ones.
		List<V3xOrgAccount> list = orgManager.getAllAccounts();
		for (V3xOrgAccount obj : list) {
			initSynOneOrg(obj);
		}
	}
	/**
	 * 手动同步当前单位的组织机构。
	 * 
	 */
	@Override
	@AjaxAccess
	public boolean doManualSyn(){
		// Syncs only the account of the current user. Returns false only for BusinessException;
		// other runtime exceptions reach the caller.
		Long id = AppContext.currentAccountId();
		try {
			V3xOrgAccount account=orgManager.getAccountById(id);
			initSynOneOrg(account);
		} catch (BusinessException e) {
			log.error("##Elearning集成:",e);
			return false;
		}
		return true;
	}
	/**
	 * 同步一个单位
	 * @param obj 单位实体
	 * 
	 */
	private void initSynOneOrg(V3xOrgAccount obj) throws BusinessException {
		// 单位
		if (Constants.isGroup) {
			// In group mode the group account itself is skipped along with its departments, posts
			// and levels. Other accounts are pushed as units only when not yet cached, so this
			// pass creates missing records and never updates existing ones.
			if(obj.getId().equals(Constants.GROUP)){
				return;
			}
			if (!unitCache.contains(obj.getId())) {
				saveOrUpdateSynUnit(obj);
			}
		} else {
			// Without group mode no account is pushed as a unit. Instead one placeholder level
			// with id Constants.UNIT is created once; doSynLog later skips writing a log row for
			// it.
			if (!levelCache.contains(obj.getId())) {
				V3xOrgLevel level = new V3xOrgLevel();
				level.setId(Constants.UNIT);
				level.setName("职务级别");
				// An orgAccountId of 0 makes saveOrUpdateSynLevel log the level's own id as its
				// account.
				level.setOrgAccountId(0l);
				level.setSortId(obj.getSortId());
				saveOrUpdateSynLevel(level);
			}
		}

		// 部门
		List<V3xOrgDepartment> dList = orgManager.getAllDepartments(obj.getId());
		// Departments are pushed in DepartmentSort order, so create calls follow that comparator.
		Collections.sort(dList, new DepartmentSort());
		for (V3xOrgDepartment dept : dList) {
			if (!unitCache.contains(dept.getId())){
				saveOrUpdateSynDepartment(dept);
			}
		}

		// 岗位
		List<V3xOrgPost> pList = orgManager.getAllPosts(obj.getId());
		for (V3xOrgPost post : pList) {
			if (!postCache.contains(post.getId())) {
				if (Constants.isGroup) {
					// Post names get the account name appended to keep them apart across accounts,
					// e.g. post "Manager" in account "East" is sent as "Manager(East)". The post
					// object returned by orgManager is renamed in place.
					post.setName(post.getName() + "(" + obj.getName()+ ")");
				}
				saveOrUpdateSynPost(post);
			}
		}

		// 级别
		List<V3xOrgLevel> llist = orgManager.getAllLevels(obj.getId());
		for (V3xOrgLevel level : llist) {
			if (!levelCache.contains(level.getId())){
				saveOrUpdateSynLevel(level);
			}
		}
	}
	
	/**
	 * 
	 * 保存同步映射
	 * @param rentedexId
	 * @param elearningId
	 * @param type 数据类型0单位1部门2岗位3级别4人员
	 */
	private void saveMapping(Long rentedexId, String elearningId,int type) throws BusinessException{

		ElearningSyn syn = new ElearningSyn();
		// The e-learning side id is stored as an empty string; lookups go by platform id and type
		// only.
		syn.setIdIfNew();
		syn.setRentedexId(rentedexId);
		syn.setElearningId(elearningId);
		syn.setType(type);
		this.synElearningDao.saveSynElearning(syn);
	}

	/**
	 * 
	 *保存同步日志
	 * @param params
	 */
	@SuppressWarnings("rawtypes")
	private void doSynLog(Map params) throws BusinessException{

		// Expected keys are json (raw HTTP response), name, type (0 unit, 1 department, 2 post, 3
		// level, 4 member), tag (0 create, 1 update, 2 delete), accountId and objId.
		String json = ParamUtil.getString(params, "json");
		String name = ParamUtil.getString(params, "name");
		int type = ParamUtil.getInt(params, "type");
		int tag = ParamUtil.getInt(params, "tag");
		Long accountId = ParamUtil.getLong(params, "accountId");
		ElearningResult elearning = (ElearningResult) JSONUtil.parseJSONString(json, ElearningResult.class);
		// When the response does not parse, nothing is recorded: no mapping, no cache change and
		// no log row.
		if(null == elearning){
			return;
		}
		Long objId = ParamUtil.getLong(params, "objId");
		// 新增
		if ("0".equals(elearning.getErrcode())) {
			if (0 == tag) {
				saveMapping(objId, "",type);
				//保存缓存
				if (type == 0 || type == 1) {
					// Units and departments share one cache because both are sent to the
					// department endpoints.
					unitCache.add(objId);
				} else if (type == 2) {
					//普通岗位
					postCache.add(objId);
				} else if (type == 3) {
					//职务级别
					levelCache.add(objId);
				} else if (type == 4) {
					personCache.add(objId);
				}
			} else if (2 == tag) {// 删除
				// The mapping row is deleted by platform id and type, so a unit and a level
				// sharing an id are removed separately.
				synElearningDao.deleteSynElearning(objId,type);
				if (type == 0 || type == 1) {
					//移除缓存
					unitCache.remove(objId);
				} else if (type == 2) {
					//普通岗位
					postCache.remove(objId);
				} else if (type == 3) {
					//职务级别
					levelCache.remove(objId);
				} else if (type == 4) {
					personCache.remove(objId);
				}
			}
		}

		
		// Skips the log row for the placeholder level created in non-group mode.
		if(!Constants.isGroup && objId.equals(Constants.UNIT)){
			return ;
		}

		// This local variable hides the class logger for the rest of the method.
		ElearningLog log = new ElearningLog();
		log.setIdIfNew();
		log.setName(name);
		log.setType(type);
		log.setTag(tag);
		log.setErrCode(elearning.getErrcode());
		log.setContent(elearning.getErrmsg());
		log.setAccountId(accountId);
		log.setCreateTime(new Date());
		logElearningDao.saveLog(log);
	
	}

	/**
	 * 
	 *同步单位信息
	 * @param obj
	 */
	@Override
	public void saveOrUpdateSynUnit(V3xOrgUnit obj) throws BusinessException {

		// Disabled, deleted, external or status-0 units are dropped without a request or a log
		// row.
		if (!obj.getEnabled() || obj.getIsDeleted() || !obj.getIsInternal() || obj.getStatus() == 0) {
			return ;
		}
		int tag = 0;
		String json = "";
		Map map = Convert2Map.convert2Map(obj, 0);
		// Units use the department endpoints. Type 0 in the log is all that tells them apart from
		// departments.
		if (unitCache.contains(obj.getId())) {
			// 修改
			tag = 1;
			json = HttpUtil.post(Constants.URL_DEPT_UPDATE, map);
		} else {
			// 新增
			json = HttpUtil.post(Constants.URL_DEPT_CREATE, map);
		}
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 0);
		params.put("tag", tag);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		// A unit is its own account, so its id is logged as the account.
		params.put("accountId", obj.getId());
		doSynLog(params);
		//单位同时作为级别
		V3xOrgLevel level = new V3xOrgLevel();
		level.setId(obj.getId());
		level.setName(obj.getName());
		level.setOrgAccountId(0l);
		level.setSortId(obj.getSortId());
		saveOrUpdateSynLevel(level);
		
	}

	@Override
	public void saveOrUpdateSynDepartment(V3xOrgDepartment obj) throws BusinessException {

		// Same filter as for units; departments are tracked in unitCache under type 1.
		if (!obj.getEnabled() || obj.getIsDeleted() || !obj.getIsInternal() || obj.getStatus() == 0) {
			return ;
		}
		int tag = 0;
		String json = "";
		Map map = Convert2Map.convert2Map(obj, 0);
		if (unitCache.contains(obj.getId())) {
			// 修改
			tag = 1;
			json = HttpUtil.post(Constants.URL_DEPT_UPDATE, map);
		} else {
			// 新增
			json = HttpUtil.post(Constants.URL_DEPT_CREATE, map);
		}
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 1);
		params.put("tag", tag);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		doSynLog(params);
	}

	@Override
	public void saveOrUpdateSynPost(V3xOrgPost obj) throws BusinessException {

		// Posts are not checked for isInternal, unlike units and departments.
		if (!obj.getEnabled() || obj.getIsDeleted() || obj.getStatus() == 0) {
			return;
		}
		int tag = 0;
		String json = "";
		Map map = Convert2Map.convert2Map(obj, 0);
		if (postCache.contains(obj.getId())) {
			// 修改
			tag = 1;
			json = HttpUtil.post(Constants.URL_POST_UPDATE, map);
		} else {
			// 新增
			json = HttpUtil.post(Constants.URL_POST_CREATE, map);
		}
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 2);
		params.put("tag", tag);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		doSynLog(params);
	}

	@Override
	public void saveOrUpdateSynLevel(V3xOrgLevel obj) throws BusinessException {

		// The same checks apply to synthesized levels, so the flags they carry decide whether they
		// are sent.
		if (!obj.getEnabled() || obj.getIsDeleted() || obj.getStatus() == 0) {
			return ;
		}
		int tag = 0;
		String json = "";
		Map map = Convert2Map.convert2Map(obj, 0);
		if (levelCache.contains(obj.getId())) {
			// 修改
			tag = 1;
			json = HttpUtil.post(Constants.URL_LEVEL_UPDATE, map);
		} else {
			// 新增
			json = HttpUtil.post(Constants.URL_LEVEL_CREATE, map);
		}
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 3);
		params.put("tag", tag);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		// orgAccountId 0 marks a level built from an account (or the placeholder), so the level's
		// own id is logged as the account.
		if(obj.getOrgAccountId().equals(0L)){
			params.put("accountId", obj.getId());
		}else{
			params.put("accountId", obj.getOrgAccountId());
		}
		doSynLog(params);
	}


	@Override
	public void deletSynUnit(V3xOrgUnit obj) throws BusinessException {
		// Deletes use mode 1 of Convert2Map and an HTTP GET. Unlike member deletion, the request
		// is sent whether or not the id is cached.
		Map map = Convert2Map.convert2Map(obj, 1);
		String json = HttpUtil.get(Constants.URL_DEPT_DELETE, map);
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 0);
		params.put("tag", 2);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		params.put("accountId", obj.getId());
		doSynLog(params);
		//单位同时作为级别
		//同步删除
		if (Constants.isGroup) {
			V3xOrgLevel level = new V3xOrgLevel();
			level.setId(obj.getId());
			level.setName(obj.getName());
			// deletSynLevel logs orgAccountId as given, so this delete is logged under account 0.
			level.setOrgAccountId(0l);
			level.setSortId(obj.getSortId());
			deletSynLevel(level);
		}
	}

	@Override
	public void deletSynDeptment(V3xOrgDepartment obj) throws BusinessException {
		Map map = Convert2Map.convert2Map(obj, 1);
		// Departments are deleted through the same endpoint as units. Type 1 makes doSynLog clear
		// the right mapping row.
		String json = HttpUtil.get(Constants.URL_DEPT_DELETE, map);
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 1);
		params.put("tag", 2);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		doSynLog(params);
	}

	@Override
	public void deletSynPost(V3xOrgPost obj) throws BusinessException {
		Map map = Convert2Map.convert2Map(obj, 1);
		String json = HttpUtil.get(Constants.URL_POST_DELETE, map);
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 2);
		params.put("tag", 2);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		doSynLog(params);
	}

	@Override
	public void deletSynLevel(V3xOrgLevel obj) throws BusinessException {
		Map map = Convert2Map.convert2Map(obj, 1);
		// The level cache entry is removed only if the service answers with errcode "0".
		String json = HttpUtil.get(Constants.URL_LEVEL_DELETE, map);
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 3);
		params.put("tag", 2);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		doSynLog(params);
	}

	@Override
	public void saveOrUpdateSynMember(V3xOrgMember obj) throws BusinessException {
		// Members are sent without the enabled, deleted or status checks applied to the other
		// types.
		int tag = 0;
		String json = "";
		Map map = Convert2Map.convert2Map(obj, 0);
		if (personCache.contains(obj.getId())) {
			// 修改
			tag = 1;
			json = HttpUtil.post(Constants.URL_PERSON_UPDATE, map);
		} else {
			// 新增
			json = HttpUtil.post(Constants.URL_PERSON_CREATE, map);
		}
		// 保存数据库
		Map params = new HashMap();
		params.put("json", json);
		params.put("type", 4);
		params.put("tag", tag);
		params.put("name", obj.getName());
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		params.put("obj", obj);
		doSynLog(params);
	}

	@Override
	public void deletSynMember(V3xOrgMember obj) throws BusinessException {
		//判断缓存中是否有，有的话才同步删除
		if (personCache.contains(obj.getId())) {
			Map map = Convert2Map.convert2Map(obj, 1);
			String json = HttpUtil.get(Constants.URL_PERSON_DELETE, map);
			// 保存数据库
			Map params = new HashMap();
			params.put("json", json);
			params.put("type", 4);
			params.put("tag", 2);
			params.put("name", obj.getName());
			params.put("objId", obj.getId());
			params.put("accountId", obj.getOrgAccountId());
			params.put("obj", obj);
			doSynLog(params);
		}
	}

	@Override
	public void sendMessage(List<String> users,String title,Map linkUrl) throws Exception{

		List<MessageReceiveVo> listVo = new ArrayList<MessageReceiveVo>();
		// Builds one message per login name with the same title and registers each under code
		// "2008", with a fresh long UUID as its message id.
		for (int i = 0; i < users.size(); i++) {
			String loginName = users.get(i);
			MessageReceiveVo vo = new MessageReceiveVo();
			vo.setThirdpartyRegisterCode("2008");
			vo.setThirdpartyMessageId(UUIDLong.longUUID()+"");
			vo.setMessageContent(title);
			
			// Links are set only when linkUrl is non-empty, and then both "pc" and "h5" keys must
			// be present; a missing key throws on toString.
			if(MapUtils.isNotEmpty(linkUrl) && MapUtils.isNotEmpty(linkUrl) ){
				// The target is URL-encoded so it survives as one query parameter, e.g.
				// "/course?id=5" becomes "%2Fcourse%3Fid%3D5". Both links go through the
				// pcRedirect action with the receiver's login.
				String url = URLEncoder.encode(linkUrl.get("pc").toString());
				url=SystemEnvironment.getInternetSiteURL()+"/rentedex/elearning.do?method=pcRedirect&login="+loginName+"&redirect_uri="+url;
				vo.setMessageURL(url);
				url = URLEncoder.encode(linkUrl.get("h5").toString());
				url=SystemEnvironment.getInternetSiteURL()+"/rentedex/elearning.do?method=pcRedirect&login="+loginName+"&redirect_uri="+url;
				vo.setMessageH5URL(url);
			}
			vo.setNoneBindingSender("system");
			vo.setNoneBindingReceiver(loginName);
			// 设置发送时间
			vo.setCreation_date(DateUtil.currentDate());
			listVo.add(vo);
			
		}
		// The whole batch is handed over in one call after the loop, so an empty users list sends
		// an empty list.
		thirdpartyMessageApi.receiveListMessage("2008", listVo);
	}

	public void setLogElearningDao(ElearningLogDao logElearningDao) {
		this.logElearningDao = logElearningDao;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setSynElearningDao(SynElearningDao synElearningDao) {
		this.synElearningDao = synElearningDao;
	}

	@Override
	public boolean subscribe() {
		// Registers this server's message callback on the "message" channel. Any exception,
		// including one from an unparsable response, is logged and reported as false.
		try {
			Map map = new HashMap();
			map.put("channel", "message");
			String url= SystemEnvironment.getInternetSiteURL();
			map.put("url", url+"/rentedex/elearning.do?method=message");
			String json = HttpUtil.get(Constants.URL_SUBSCRIBE, map);
			ElearningResult result = (ElearningResult) JSONUtil.parseJSONString(json, ElearningResult.class);
			if (!"0".equals(result.getErrcode())) {
				return false;
			}
		}catch (Exception e) {
			log.error("##Elearning集成:",e);
			return false;
		}
		
		return true;
	}
	@Override
	public boolean unbscribe() {
		// Unlike subscribe, exceptions from the request or parsing reach the caller.
		Map map = new HashMap();
		map.put("channel", "message");
		String json = HttpUtil.get(Constants.URL_UNBSCRIBE, map);
		ElearningResult result = (ElearningResult) JSONUtil.parseJSONString(json, ElearningResult.class);
		if ("0".equals(result.getErrcode())) {
			return true;
		} 
		return false;
	}

	@Override
	@AjaxAccess
	public FlipInfo getLogsList(FlipInfo fi, Map<String, Object> params) throws Exception{

		// Loads every log row of the current account and pages them in memory, overriding any
		// accountId the caller passed.
		Long accountId = AppContext.getCurrentUser().getAccountId();
		params.put("accountId", accountId);
		List<ElearningLog> list = logElearningDao.findLog(params);
		fi.setTotal(list.size());
		// bigNumber is the exclusive end index, capped at the list size. Example with size 10: 25
		// rows on page 3 gives end 25 and start 20, so rows 20 to 24 are returned.
		int bigNumber = list.size() >= fi.getSize() * fi.getPage() ? fi.getSize() * fi.getPage(): list.size();
		// A page past the end is pulled back to the last page. Example: 25 rows, page 4 gives
		// start 30 >= 25, so page becomes (24/10)+1 = 3. With 0 rows, (-1)/10 is 0 in integer
		// division, so page becomes 1 and subList(0,0) is empty.
		if (fi.getSize() * (fi.getPage() - 1) >= bigNumber) {
			fi.setPage(Math.max(1, (bigNumber - 1) / fi.getSize() + 1));
		}
		fi.setData(list.subList(fi.getSize() * (fi.getPage() - 1), bigNumber));
		return fi;
	}

	@Override
	@AjaxAccess
	public void deleteLogs(List<String> list) throws BusinessException {
		// Deletes one id per DAO call. A non-numeric entry throws NumberFormatException after the
		// earlier ids are already deleted.
		for (int i = 0; i < list.size(); i++) {
			List<Long> insert = new ArrayList<Long>();
			insert.add(Long.valueOf(list.get(i).toString()));
			logElearningDao.deleteLog(insert);
		}
	}

	@Override
	public boolean isStart() {
		// Sync is active only when the elearning plugin is installed and the corp id, secret, AES
		// key and token constants are all non-empty.
		if(!AppContext.hasPlugin("elearning")||StringUtil.checkNull(Constants.CORP_ID)||StringUtil.checkNull(Constants.CORP_SECRET)||
				StringUtil.checkNull(Constants.AES_KEY)||StringUtil.checkNull(Constants.TOKEN)){
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 判断组织人员是否同步
	 * @param id
	 * @return
	 */
	@Override
	public boolean hasDoSyn(Long id){

		// Answers from the in-memory member cache only, without querying the mapping table.
		if(personCache.contains(id))
			return true;
		return false;
	}
	@Override
	public boolean hasDoInit(){
		// Whether the initial sync has already happened is decided by the DAO from stored data
		// rather than from the caches.
		return synElearningDao.hasDoInit();
	}
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
	public void setThirdpartyMessageApi(ThirdpartyMessageApi thirdpartyMessageApi) {
		this.thirdpartyMessageApi = thirdpartyMessageApi;
	}
	

}
