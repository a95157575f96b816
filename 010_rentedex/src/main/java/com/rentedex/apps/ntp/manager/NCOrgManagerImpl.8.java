package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.apps.ntp.vo.ERPOrgEntityVO;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgManagerImpl implements NCOrgManager, Serializable {

    private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);

    private Map<String, SynNewFilter> filderCacheMap;
    private ConfigManager configManager;
    private GuidMapper guidMapper;
    private OrgManager orgManager;
    
    
    SynNCCorpToA8EntityFactory synFactory = new SynNCCorpToA8EntityFactory();
    
    /**
     * Looks up the NC person for one login and, if that person's corp is mapped to an A8 account
     * or department, syncs just that person. Does nothing if no person is found.
     */
    private void requireSyn(String loginName) throws BusinessException{
    	ERPOrgPerson ncPerson = null;
    	// The login lookup returns rows of [user, person]; only the first row is used, and its
    	// user becomes the person's single user.
    	if(NcUtil.isSynNcUer()){
    		List<ERPOrgEntity[]> listEntity = ERPBaseBean.getERPDao().findUserByLogin(loginName);
        	if(CollectionUtils.isNotEmpty(listEntity)){
        		ncPerson = (ERPOrgPerson) listEntity.get(0)[1];
            	List<ERPOrgSmUser> users = new ArrayList<ERPOrgSmUser>();
            	users.add((ERPOrgSmUser) listEntity.get(0)[0]);
            	ncPerson.setUsers(users);
        	}
    	}
    	// Falls back to the HR record by code when login sync is off or the login lookup found
    	// nothing.
    	if(ncPerson ==null)
    		ncPerson = ERPBaseBean.getERPDao().getPersonHRByCode(loginName);
    	
    	if(ncPerson==null)
    		return ;
    	String pk_corp = ncPerson.getPkCorp();
    	//如果是单位的
    	Map<Long, String>  mvoas =this.guidMapper.getAll((NcUtil.getNCCorpMapA8AccountType()));
    	if(mvoas !=null){
    		Long aid = getEntityId(pk_corp, mvoas);
    		if(aid !=null){
    			try {
       			 	V3xOrgAccount voa = this.orgManager.getAccountById(aid);
       			 	SynNCCorpToA8Entity snae = this.synFactory.createSynNcPersonToA8Entity(ERPBaseBean.getERPDao().findCorpPK(pk_corp), voa,ncPerson);
       				this.doSyncNCCorpToA8Entity(snae);
       			 }catch (Exception e) {
       				log.error("", e);
       			}
    			return ;
    		}else
    			log.info("按需同步时没有单位映射关系");
    	}
    	//如果是部门的
    	Map<Long, String>  mvops =this.guidMapper.getAll((NcUtil.getNCCorpMapA8DepartmentType()));
    	if(mvops !=null){
    		Long did = getEntityId(pk_corp, mvops);
    		if(did !=null){
        		 try {
        			 V3xOrgDepartment voa = this.orgManager.getDepartmentById(did);
       			 	SynNCCorpToA8Entity snae = this.synFactory.createSynNcPersonToA8Entity(ERPBaseBean.getERPDao().findCorpPK(pk_corp), voa,ncPerson);
       				this.doSyncNCCorpToA8Entity(snae);
    			 }catch (Exception e) {
    				log.error("", e);
    			}
    			return ;
    		}else
    			log.info("按需同步时没有部门映射关系");
    	}
    }
    
    /**
     * Reverse lookup from mapped NC corp code to A8 id. Returns the first matching key in the
     * map's iteration order, or null when no value matches.
     */
    private Long getEntityId(String pkCorp,Map<Long, String> mvoas){
    	Long aid = null;
		if(mvoas.containsValue(pkCorp)){
			for(Iterator ia= mvoas.keySet().iterator();ia.hasNext();){
				Long key = (Long)ia.next();
				String v = mvoas.get(key);
				if(v.equals(pkCorp)){
					return key;
				}
			}
		}
    	return aid;
    }
    
    @Override
	public void deleteFilder(String ncOrgCorp)throws BusinessException {
    	//获取转换后的单位
    	String transNcOrgCorp =NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp);
    	// The cache entry is dropped even when no stored config item exists.
    	if(filderCacheMap!=null){
    		filderCacheMap.remove(transNcOrgCorp);
    	}
		ConfigItem item = this.configManager.getConfigItem("v3x_plugin_nc_Configuration_filder", transNcOrgCorp);
		if(item!=null){
			configManager.deleteConfigItem("v3x_plugin_nc_Configuration_filder", transNcOrgCorp);
			String[] fileType = {"v3x_plugin_nc_Configuration_filder_dept_2", "v3x_plugin_nc_Configuration_filder_dept_1","v3x_plugin_nc_Configuration_filder_dept_person"};
			for (String string : fileType) {
				// Mappings are stored under the converted corp, so it must parse as a long;
				// otherwise NumberFormatException is thrown.
				List<String> filer = guidMapper.getGuids(Long.parseLong(transNcOrgCorp), string);
				for (String guid : filer) {
					guidMapper.remove(Long.parseLong(transNcOrgCorp), guid, string);
				}
			}
			//删除之前保存的单位映射关系
			guidMapper.remove(Long.parseLong(transNcOrgCorp), ncOrgCorp + ":NC63","filder_compatible_corp");
		}
	}

	@Override
	public List<ERPOrgEntityVO> showERPFilterTree(
			Map<String, Object> params) throws BusinessException {
		
		List<ERPOrgEntityVO> list = new ArrayList<ERPOrgEntityVO>();

		String ncOrgCorp = params.get("ncOrgCorp").toString();
		
		ERPOrgCorp corp = ERPBaseBean.getERPDao().findCorpPK(ncOrgCorp);
		
		List<ERPOrgDeptdoc> deptList = ERPBaseBean.getERPDao().findDeptDocByCorp(ncOrgCorp,null);
		

		// The corp node always comes first, followed only by enabled departments.
		list.add(new ERPOrgEntityVO(corp));

		for (ERPOrgDeptdoc entity : deptList) {
			if(!entity.isEnable()){
				continue;
			}
			list.add(new ERPOrgEntityVO(entity));
		}

		return list;
	}
	@Override
	public List<ERPOrgEntityVO> getERPFilterList(
			Map<String, Object> params)throws BusinessException {
		String pkCorp = params.get("ncOrgCorp").toString();
		String thirdOrgid = params.get("thirdOrgid").toString();

		String filterType = params.get("filterType").toString();
		
		// A blank org id means the whole corp, which selects the corp-wide queries below.
		if(Strings.isBlank(thirdOrgid)){
			thirdOrgid = pkCorp;
		}

		List<ERPOrgEntityVO> list = new ArrayList<ERPOrgEntityVO>();
		
		// Fixed lower bound passed to every query in this method.
		String lastts = "2000-01-01 00:00:00";
		if(NCOrgEntityEnum.department.name().equals(filterType)){
			List<ERPOrgDeptdoc> deptList = null;
			if(pkCorp.equals(thirdOrgid))
				deptList = ERPBaseBean.getERPDao().findDeptDocByCorp(pkCorp,lastts);
			else{
				deptList = ERPBaseBean.getERPDao().findAllChildDepts(thirdOrgid,lastts);
			}
			if(CollectionUtils.isNotEmpty(deptList)){
				for (ERPOrgDeptdoc entity : deptList) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}else if(NCOrgEntityEnum.post.name().equals(filterType)){ 
			List<ERPOrgOmJob>  postList = null;
			if(pkCorp.equals(thirdOrgid))
				postList= ERPBaseBean.getERPDao().findJobByCorp(pkCorp,lastts);
			else{
				postList= ERPBaseBean.getERPDao().findAllPostByDeptId(thirdOrgid,lastts);
			}
			if(CollectionUtils.isNotEmpty(postList)){
				for (ERPOrgOmJob entity : postList) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}else if(NCOrgEntityEnum.level.name().equals(filterType)){ 
			// Levels are always listed for the whole corp; thirdOrgid is ignored here.
			List<ERPOMDuty> duties= ERPBaseBean.getERPDao().findCorpJobDuty(pkCorp,lastts);
			if(CollectionUtils.isNotEmpty(duties)){
				for (ERPOMDuty entity : duties) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}else if(NCOrgEntityEnum.people.name().equals(filterType)){ 
			List<ERPOrgPerson> personList =null;
			if(pkCorp.equals(thirdOrgid))
				personList = ERPBaseBean.getERPDao().findPersonHRByCorp(pkCorp,lastts);
			else
				personList = ERPBaseBean.getERPDao().findPersonHRByDept(thirdOrgid,lastts);
			if(CollectionUtils.isNotEmpty(personList)){
				for (ERPOrgPerson entity : personList) {
					if(!entity.isEnable())
						continue;
					list.add(new ERPOrgEntityVO(entity));
				}
			}
		}

		// An unknown filterType yields an empty list.
		return list;
	}

	@Override
	public void saveFilterConfig(Map<String, Object> params)
			throws BusinessException {

		String ncOrgCorp = params.get("ncOrgCorp").toString();

		//获得转换后的单位
		String ncOrgCorpTemp =NcUtil.getCompatibleCorp(guidMapper, ncOrgCorp);
		
		List<Map<String, String>> values = (List<Map<String, String>>) params.get("values");

		Long localId = Long.parseLong(ncOrgCorpTemp);
		
		// Saving replaces the config: all four stored filter types are cleared before any new
		// entries are written.
		this.deleteGuidMapper(localId);
		// With no selections, the corp is registered through addFilderAccount using the
		// unconverted code, and nothing is saved.
		if(CollectionUtils.isEmpty(values)){
			this.addFilderAccount(ncOrgCorp);
			return;
		}
			
		
		List<CTPGuidMapper> mapperList = new ArrayList<CTPGuidMapper>();

		for (Map<String, String> map : values) {
			String value = map.get("value");
			String type = map.get("type");
			
			CTPGuidMapper pj = new CTPGuidMapper();
			pj.setNewId(); 
			pj.setUpdateTime(new Timestamp(System.currentTimeMillis()));
			pj.setGuid(value);
			pj.setLocalId(localId);
			
			// An unrecognised type leaves the mapper's type unset, but the entry is still saved.
			if(NCOrgEntityEnum.department.name().equals(type)){
				// Department selections are stored as dept_1, which is the type
				// getAllFilterConfigs and deleteGuidMapper read.
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_1");
			}else if(NCOrgEntityEnum.post.name().equals(type)){	
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_post");	
			}else if(NCOrgEntityEnum.level.name().equals(type)){	
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_level");	
			}else if(NCOrgEntityEnum.people.name().equals(type)){
				pj.setType("v3x_plugin_nc_Configuration_filder_dept_person");
			}

			mapperList.add(pj);
		}

		guidMapper.saveAll(mapperList);
	}

	@Override
	public List<ERPOrgEntityVO> getAllFilterConfigs(String pkcorp)
			throws BusinessException {
		List<ERPOrgEntityVO> entityList = null;
		try {	
			// Mappings are read under the converted corp id, but the DAO is given the original
			// pkcorp.
			Long localId = Long.parseLong(NcUtil.getCompatibleCorp(guidMapper, pkcorp));
			List<String> deptIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_1");
			List<String> postIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_post");
			List<String> levelIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_level");
			List<String> personIds = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_person");
			
			entityList = ERPBaseBean.getERPDao().getERPOrgEntityListByIds(pkcorp,  deptIds, postIds, levelIds,
					personIds);

		} catch (BusinessException e) {
			// Logged here and then rethrown wrapped.
			log.error(e.getMessage(), e);
			throw new BusinessException(e);
		}

		return entityList;
	}
	
	/**
	 * Clears exactly the four types that saveFilterConfig writes. Keep the two methods in step if
	 * a type is added.
	 */
	private void deleteGuidMapper(Long localId) throws BusinessException{
		List<String> guids1 = guidMapper.getGuids(localId,"v3x_plugin_nc_Configuration_filder_dept_1");
		if(CollectionUtils.isNotEmpty(guids1)){
			for (String guid : guids1) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_1");
			}
		}
		
		List<String> guids2 = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_post");
		if(CollectionUtils.isNotEmpty(guids2)){
			for (String guid : guids2) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_post");
			}
		}
		
		List<String> guids3 = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_level");
		if(CollectionUtils.isNotEmpty(guids3)){
			for (String guid : guids3) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_level");
			}
		}
		
		List<String> guids4 = guidMapper.getGuids(localId, "v3x_plugin_nc_Configuration_filder_dept_person");
		if(CollectionUtils.isNotEmpty(guids4)){
			for (String guid : guids4) {
				guidMapper.remove(localId, guid, "v3x_plugin_nc_Configuration_filder_dept_person");
			}
		}
		
	}
	
	interface SynFilter {

		boolean pass(Object entity);

		void addAccount(String account);

		void setAccountPK(String accountName, String accountPK);

		// 判断部门是否需要同步
		boolean passDept(Object dept);

		// 判断人员是否需要同步
		boolean passPerson(Object person,Object dept);
		//判断岗位是否需要同步
		boolean passPost(String  accountId);
		//判断职务级别是否需要同步
		boolean passLevel(String accountId);

	}

	interface SynNewFilter extends Serializable{

		void loadEntity();

		void addAccount(String account);

		void addDept(String dept);

		Map<String,Object> getDeptMap();

		Map<String,String> getPersonList();
		
		Map<String,String> getPosts();
		
		Map<String,String> getLevels();
	}

	
	
	private interface SynNCCorpToA8Entity {

		void begin() throws BusinessException;
		void syn() throws BusinessException;
		void ok()  throws BusinessException;
	}
}
