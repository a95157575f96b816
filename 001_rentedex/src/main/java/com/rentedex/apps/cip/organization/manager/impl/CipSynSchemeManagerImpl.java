/*
 * Manages organization synchronization schemes, which link this platform to a registered
 * third-party system, and scheme-init bindings, which tie a local account, group or department to
 * a third-party group or unit together with filter rules. Schemes, inits and filter configs are
 * read and written with DBAgent HQL, and filter configs are deleted with raw JDBC. Local
 * organization data comes from orgManager, third-party units from cipSynAccountManager, and system
 * labels from registerManager. saveScheme and deleteSchemes reject a second interface-mode scheme
 * and create or drop the interface middle tables through cipSynSchemeDao when a scheme enters or
 * leaves that mode. saveSchemeInit checks binding rules before replacing the filter configs and
 * persisting the init.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.organization.bo.ERPOrgDept;
import com.rentedex.apps.cip.organization.bo.ERPOrgEntity;
import com.rentedex.apps.cip.organization.bo.ERPOrgLevel;
import com.rentedex.apps.cip.organization.bo.ERPOrgPerson;
import com.rentedex.apps.cip.organization.bo.ERPOrgPost;
import com.rentedex.apps.cip.organization.bo.ERPOrgUnit;
import com.rentedex.apps.cip.organization.dao.CipSynSchemeDao;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils.CipOrgInterfaceTypeEnum;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils.ERPOrgEntityEnum;
import com.rentedex.apps.cip.organization.enums.CipEnumUtils.SchemeInitTypeEnum;
import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.manager.CipSynAccountManager;
import com.rentedex.apps.cip.organization.manager.CipSynSchemeManager;
import com.rentedex.apps.cip.organization.po.CipFilterConfig;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.organization.po.CipSynSchemeInit;
import com.rentedex.apps.cip.organization.vo.EntityVO;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.util.HtmlUtils;

public class CipSynSchemeManagerImpl implements CipSynSchemeManager {
	private static Log log = CtpLogFactory.getLog(CipSynSchemeManagerImpl.class);
	/**
	 * The collaborators below are injected through the setters at the end of the class; the
	 * methods call them without null checks, so each must be set before use.
	 */
	private OrgManager orgManager;
	private CipSynAccountManager cipSynAccountManager;
	private FileManager fileManager;
	private RegisterManager registerManager;
	private ConfigManager configManager;
	/**
	 * Used only by createMiddleTableForInterface and deleteMiddleTableForInterface.
	 */
	private CipSynSchemeDao cipSynSchemeDao;
	@Override
	public FlipInfo showSchemes(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// The implicit inner join links each scheme to its RegisterPO through extAttr1 and to the
		// ProductRegister through productId, so a scheme whose register row or product row is
		// missing never appears in the page.
		StringBuilder builder = new StringBuilder("select o,p from CipSynScheme as o,RegisterPO as ri,ProductRegister as p where o.extAttr1=ri.id and ri.productId=p.id ");
		Map<String, Object> params = new HashMap<String,Object>();
		
		// At most one filter clause is added. An unrecognised condition adds nothing, and a set
		// condition needs a non-null value, because value.toString() is called.
		if (param.get("condition")!=null && Strings.isNotBlank(param.get("condition").toString())) {
			if("name".equals(param.get("condition"))){
				builder.append(" and o.name like :data");
				// The text is escaped for SQL wildcards and then wrapped in %, so a value of ab
				// matches any name that contains ab.
				params.put("data", "%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}else if("productCode".equals(param.get("condition"))){//添加条件
				builder.append(" and p.productCode like :data");
				params.put("data", "%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}else if("direction".equals(param.get("condition"))){
				builder.append(" and o.direction = :data");
				// Boolean.valueOf gives true only for the text true, in any case; every other
				// value filters for false.
				params.put("data",Boolean.valueOf(param.get("value").toString()));
			}else if("synMode".equals(param.get("condition"))){
				builder.append(" and o.synMode = :data");
				// A non-numeric value makes Integer.valueOf throw NumberFormatException before the
				// query runs.
				params.put("data", Integer.valueOf(param.get("value").toString()));
			}
		}
		builder.append(" order by name");
		// Each row is an Object[] in select order: index 0 is the scheme and index 1 is the
		// product.
		List<Object[]> list = DBAgent.find(builder.toString(), params, fi);
		// The FlipInfo data is replaced only when rows came back; with no rows, fi keeps whatever
		// DBAgent.find put there.
		if(CollectionUtils.isNotEmpty(list)){
			List<CipSynScheme> dataList = new ArrayList<CipSynScheme>();
			for (Object[] objects : list) {
				CipSynScheme scheme = (CipSynScheme) objects[0];
				// productCode is not a column of the scheme query, so it is copied from the joined
				// ProductRegister for display.
				scheme.setProductCode(((ProductRegister)objects[1]).getProductCode());
				dataList.add(scheme);
			}
			fi.setData(dataList);
		}
		return fi;}
	@Override
	public void saveScheme(Map<String, Object> param) throws BusinessException {
		CipSynScheme scheme = null;
		boolean createMid = false;
		boolean dropMid = false;
		// The view id arrives as text and is replaced in the map by a Long before mapping; a
		// non-numeric value throws NumberFormatException.
		String viewid = param.get("viewid") != null ? param.get("viewid").toString() : null;
		if(Strings.isNotBlank(viewid)){
			Long vid = Long.parseLong(viewid);
			param.put("viewid", vid);
		}
    	String dbpwd = param.get("dbpwd") !=null ?param.get("dbpwd").toString() : null;
    	// The password passes through TextEncoder.decode and then encode, so the encoded form of
    	// the decoded value is mapped onto the scheme.
    	if(Strings.isNotBlank(dbpwd)){
    		param.put("dbpwd", TextEncoder.encode(TextEncoder.decode(dbpwd)));
    	}
		// A non-blank id means an edit of a stored scheme; otherwise a new scheme is built from
		// the map.
		if(param.get("id") != null && !Strings.isBlank(param.get("id").toString())){
			//修改
			CipSynScheme oldScheme = (CipSynScheme) DBAgent.get(CipSynScheme.class,Long.parseLong(param.get("id").toString()));
			// The stored mode is read before mapToBean overwrites it, so the change of mode can be
			// worked out.
			Integer oldSynMode = oldScheme.getSynMode();
			// Only one interface-mode scheme may exist. Switching into interface mode checks that
			// first; the middle tables are created, or dropped when switching out of it, only after
			// all checks pass. Staying in interface mode touches neither.
			if(SynModeEnum.interface_syn.getValue().equals(param.get("synMode").toString())){//新修改模式为接口模式时
				// A scheme already in interface mode skips the lookup, because
				// getInterfaceModeScheme could return that same scheme and the save would fail.
				if(oldSynMode.intValue() != SynModeEnum.interface_syn.getKey().intValue() && getInterfaceModeScheme() != null){
					throw new BusinessException("cip.organization.syn.scheme.setUpError");
				}
				if(oldSynMode.intValue() != SynModeEnum.interface_syn.getKey().intValue()){
					createMid = true;
				}
			}else{
				if(oldSynMode.intValue() == SynModeEnum.interface_syn.getKey().intValue()){
					dropMid = true;
				}
			}
			// Mapping happens after the mode decision, since it replaces synMode and the other
			// fields on the loaded entity.
			ParamUtil.mapToBean(param, oldScheme, false, true);
			// The scheme's own id is passed so that it does not conflict with itself. The lookup
			// uses extAttr1 after mapping, so a change of registered system is checked against the
			// new system.
			if(SynModeEnum.midtab_syn.getValue().equals(param.get("synMode").toString()) && null != getMidTableModeScheme(oldScheme.getExtAttr1(),oldScheme.getId())){//新修改模式为中间表模式时
				throw new BusinessException("cip.organization.syn.scheme.midError");
			}
			scheme = oldScheme;
		}else{
			//新建
			scheme = new CipSynScheme();
			ParamUtil.mapToBean(param, scheme, true, true);
			// A new id is created after mapping, so it never comes from the request map.
			scheme.setId(UUIDLong.longUUID());
			// getSynMode() is unboxed here, so a new scheme needs synMode in the map.
			if(scheme.getSynMode().intValue()==SynModeEnum.interface_syn.getKey().intValue()){
				if(getInterfaceModeScheme() != null){
					throw new BusinessException("cip.organization.syn.scheme.setUpError");
				}
				//创建中间表
				createMid = true;
			}
			// No id is excluded, because the new scheme is not stored yet.
			if(scheme.getSynMode().intValue()==SynModeEnum.midtab_syn.getKey().intValue() && null != getMidTableModeScheme(scheme.getExtAttr1(),null)){
				throw new BusinessException("cip.organization.syn.scheme.midError");
			}
		}
		// The name check runs on both paths. A match with the same id is the edited scheme itself
		// and is allowed.
		CipSynScheme dupScheme = getSchemeByName(scheme.getName());
		if(dupScheme != null && !dupScheme.getId().equals(scheme.getId())){
			throw new BusinessException(ResourceUtil.getString("cip.scheme.param.exception.existname", scheme.getName()));
		}
		// The table changes run before saveOrUpdate. If creating the tables throws, the scheme is
		// not saved.
		if(createMid){
			createMiddleTableForInterface();
		}else if(dropMid){
			deleteMiddleTableForInterface();
		}
		log.info(ResourceUtil.getString("cip.organization.syn.scheme.saveConfig"));
		DBAgent.saveOrUpdate(scheme);
	}

	@Override
	public CipSynScheme viewScheme(Long id) throws BusinessException {
		CipSynScheme synScheme = (CipSynScheme) DBAgent.get(CipSynScheme.class, id);
		return synScheme;
	}
	@Override
	public CipSynScheme getSchemeById(Long schemeId) {
		return (CipSynScheme) DBAgent.get(CipSynScheme.class, schemeId);
	}

	@Override
	public void deleteSchemes(List<Map<String, Object>> list) throws BusinessException {
		List<CipSynScheme> schemeList = new ArrayList<CipSynScheme>();
		boolean dropMid = false;
		// Every id is checked before anything is deleted, so one referenced scheme aborts the
		// whole batch with its name in the message.
		for (Map<String, Object> map : list) {
			Long schemeId = Long.parseLong(map.get("id").toString());
			if(isReference(schemeId)){
				CipSynScheme scheme = getSchemeById(schemeId);
				// The scheme name is HTML-escaped inside the localized message.
				throw new BusinessException(HtmlUtils.htmlEscape(ResourceUtil.getString("cip.scheme.param.exception.used", scheme.getName())));
			}else{
				CipSynScheme scheme = getSchemeById(schemeId);
				// Any interface-mode scheme in the batch sets the flag, and the middle tables are
				// dropped once, before the rows are deleted.
				if(scheme.getSynMode().intValue()==SynModeEnum.interface_syn.getKey().intValue()){
					dropMid = true;
				}
				schemeList.add(scheme);
			}
		}
		if(dropMid){
			deleteMiddleTableForInterface();
		}
		DBAgent.deleteAll(schemeList);
	}
	@Override
	public boolean isReference(Long schemeId) throws BusinessException{
		// A scheme counts as referenced when at least one init row carries its id.
		List<CipSynSchemeInit> initList = getSchemeInitsBySchemeId(schemeId);
		return CollectionUtils.isNotEmpty(initList);
	}
	public void copyFile(String s, String server) {
        // Target root: the base folder followed by file and a separator.
        String path =SystemEnvironment.getBaseFolder()+File.separator+"file"+File.separator;
        BufferedInputStream inBuff=null;  
        BufferedOutputStream outBuff=null;  
        try {
        	// The source name is resolved under the upload folder that fileManager returns for the
        	// current date.
        	String upPath = fileManager.getFolder(new Date(), false);
        	s = upPath+File.separator+s;
        	server = path+server;
        	File in = new File(s);  
        	File out = new File(server);  
        	// Both canonical paths must stay inside their roots. Otherwise an IOException is
        	// thrown, caught below and logged, and nothing is copied.
        	if(!isWithinFolder(new File(upPath), in) || !isWithinFolder(new File(path), out)){
        		throw new IOException("Invalid file path");
        	}
        	// An existing target is left untouched and never overwritten.
        	if(!out.exists()){
        		// mkdir creates only the last folder level of path, not missing parents.
        		new File(path).mkdir();
        		out.createNewFile();
        		inBuff = new BufferedInputStream(new FileInputStream(in));
        		outBuff = new BufferedOutputStream(new FileOutputStream(out));  
        		// The buffer starts at the size that available() reports, or 256 bytes when that
        		// is zero. The loop then copies chunks until read returns -1.
        		byte[] b=new byte[inBuff.available()];
        		if (b.length == 0){
        			b = new byte[256];
        		}
        		int len=0;
        		while((len=inBuff.read(b))!=-1){
        			outBuff.write(b,0,len);
        		}  
        		outBuff.flush();
        	}
        } catch (Exception e) {
        	log.error(e.getMessage(),e);
        }finally{
        	try {
        		if(inBuff!=null){
					inBuff.close();
				}
        		if(outBuff != null){
        			outBuff.close();
        		}
        	} catch (Exception e) {
        		log.error(e.getMessage(),e);
        	} 
        }
	}
	/**
	 * Canonical paths resolve .. segments and symbolic links before comparing. Adding a separator
	 * to the base stops /data/file from matching /data/files/a, while /data/file/a.txt matches. A
	 * target equal to the base itself returns false.
	 */
	private static boolean isWithinFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
	@Override
	public List<CipSynScheme> getAllSchemeList() throws BusinessException {
		// Loads every scheme with no filter or ordering.
		String hql = "from CipSynScheme as o where 1=1 ";
		return DBAgent.find(hql);
	}
	@Override
	public List<EntityVO> showEntityTree(Map<String, Object> param) throws BusinessException {
		List<EntityVO> voList = new ArrayList<EntityVO>();
		List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();//获取所有单位
		// Accounts are sorted by ascending sortId, using the difference cast to int.
		Collections.sort(allAccounts, new Comparator<V3xOrgAccount>() {

			@Override
			public int compare(V3xOrgAccount o1, V3xOrgAccount o2) {
				return (int) (o1.getSortId() - o2.getSortId());
			}
		});
		for (V3xOrgAccount account : allAccounts) {//遍历所有单位
			// Group accounts are skipped unless the group-edition flag is set.
			if(account.getIsGroup() && !((Boolean)SysFlag.sys_isGroupVer.getFlag()).booleanValue()){
				continue;
			}
			EntityVO vo = new EntityVO();
			vo.setId(account.getId());
			// Each node carries its superior as parentId, so the flat list can be built into a
			// tree by the caller.
			vo.setParentId(account.getSuperior());
			vo.setName(account.getName());
			vo.setIconSkin("treeAccount");
			vo.setType("account");
			voList.add(vo);// 添加单位节点
			// Departments are sorted by sortId when there are any. With none, only the icon rule
			// below applies.
			List<V3xOrgDepartment> deptList = orgManager.getChildDeptsByAccountId(account.getId(), false);
			if(CollectionUtils.isNotEmpty(deptList)){
				Collections.sort(deptList, new Comparator<V3xOrgDepartment>() {
					
					@Override
					public int compare(V3xOrgDepartment o1, V3xOrgDepartment o2) {
						return (int) (o1.getSortId() - o2.getSortId());
					}
				});
			}else{
				//无部门且只有一个子单位时才改用单位图标样式
				List<V3xOrgAccount> childAccounts = orgManager.getChildAccount(account.getId(), true);
				if(CollectionUtils.isNotEmpty(childAccounts)&&childAccounts.size()==1){
					vo.setIconSkin("account");
				}
			}
			
			for (V3xOrgDepartment dept : deptList) {//遍历部门
				// Child departments are fetched only to choose the icon: a department without
				// children gets the department skin, with no expand marker.
				List<V3xOrgDepartment> childDepts = orgManager.getChildDepartments(dept.getId(), true);
				EntityVO deptVO = new EntityVO();
				deptVO.setId(dept.getId());
				deptVO.setParentId(dept.getSuperior());
				StringBuilder deptShowName =new StringBuilder();
				deptShowName.append(dept.getName()) ;
				// Status is compared against enum ordinals. A disabled or deleted department gets
				// a status suffix after its name.
				if( OrgConstants.ORGENT_STATUS.DISABLED.ordinal() == dept.getStatus().intValue()){
					deptShowName.append("(申请停用)");
				}else if( OrgConstants.ORGENT_STATUS.DELETED.ordinal() == dept.getStatus().intValue()){
					deptShowName.append("(申请删除)");
				}
				deptVO.setName(deptShowName.toString());
				deptVO.setIconSkin("treeDepartment");
				if(CollectionUtils.isEmpty(childDepts)){
					deptVO.setIconSkin("department");//无子部门无加号
				}
				// The type string is written as it appears here; consumers compare against this
				// exact text.
				deptVO.setType("dapartment");
				voList.add(deptVO);
			}
		}
		return voList;
	}
	@Override
	public CipSynScheme getInterfaceModeScheme() {
		// Returns the first scheme whose synMode is 3, or null; saveScheme uses it as the
		// interface-mode existence check.
		String hql = "from CipSynScheme as o where synMode=3 ";
		List<CipSynScheme> list = DBAgent.find(hql);
		if(CollectionUtils.isNotEmpty(list)){
			return list.get(0);
		}
		return null;
	}
	@Override
	@AjaxAccess
	public CipSynScheme getMidTableModeScheme(Long id,Long schemeid) {
		// Finds schemes with synMode 1 on the given registered system, excluding schemeid when it
		// is given. Returns the first match or null.
		String hql = "from CipSynScheme as o where synMode=1  and extAttr1 = "+id;
		if(schemeid != null){
			hql +=" and id !=  "+schemeid;
		}
		List<CipSynScheme> list = DBAgent.find(hql);
		if(CollectionUtils.isNotEmpty(list)){
			return list.get(0);
		}
		return null;
	}
	/**
	 * 根据当前数据库类型读取不同的properties文件，创建中间表结构
	 * @throws BusinessException
	 */
	public void createMiddleTableForInterface() throws BusinessException {
		String databaseType = SystemEnvironment.getDatabaseType();
		// The resource name depends on the database type; for example, a type of mysql selects
		// interface_table_mid_mysql.properties from the classpath package below.
		String fileName = "interface_table_mid_"+databaseType+".properties";
		Properties p = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/rentedex/apps/cip/organization/file/"+fileName);
		
			// This throw is inside the try, so a missing resource is logged and rethrown as a new
			// BusinessException with the same message.
			if(inputStream == null) throw new BusinessException("未找到资源文件："+"com/rentedex/apps/cip/organization/file/"+fileName);
			p.load(inputStream);
			cipSynSchemeDao.createMiddleTableForInterface(p);
		} catch (Exception e) {
			log.error(fileName+"--"+e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage());
		}finally{
			if(inputStream != null){
				try {
					// Errors while closing are ignored, so they never hide the main outcome.
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	public void deleteMiddleTableForInterface() throws BusinessException {
		cipSynSchemeDao.deleteMiddleTableForInterface();
	}
	@Override
	public FlipInfo showSchemeInits(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// The join to CipSynScheme leaves out any init whose scheme row no longer exists.
		StringBuilder builder = new StringBuilder("select o from CipSynSchemeInit as o ,CipSynScheme as s where s.id=o.schemeId ");
		Map<String, Object> params = new HashMap<String,Object>();
		Object entityid = param.get("entityid");
		// The optional entityid filter is combined with at most one condition filter below.
		if(entityid!=null){
			builder.append(" and o.entityId=:entityid");
			params.put("entityid", Long.parseLong(entityid.toString()));
		}
		if (param.get("condition")!=null && Strings.isNotBlank(param.get("condition").toString())) {
			if("schemeName".equals(param.get("condition"))){
				builder.append(" and s.name like :data");
				params.put("data", "%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}else if("entityId".equals(param.get("condition"))){//添加条件
				@SuppressWarnings("unchecked")
				List<String> vals = (List<String>) param.get("value");
				if (Strings.isNotBlank(vals.get(1))) {
					builder.append(" and o.entityId = :data");
					params.put("data", Long.parseLong(vals.get(1)));
				}
			}else if("thirdOrgname".equals(param.get("condition"))){
				builder.append(" and o.thirdOrgname like :data");
				params.put("data", "%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}
		}
		builder.append(" order by s.name ");
		// DBAgent puts the page into fi; the rows are then read back and enriched in place.
		DBAgent.find(builder.toString(), params, fi);
		@SuppressWarnings("unchecked")
		List<CipSynSchemeInit> dataList = fi.getData();
		convertInitVO(dataList);
		return fi;
	}
	
	/**
	 * Fills display fields in place for a page of init rows. Every row is labelled with its own
	 * scheme. Groups and corps are fetched into maps whenever the scheme changes between rows, so
	 * each row needs a map lookup rather than a remote call. If that fetch fails, the maps stay
	 * empty and the rows of that scheme are marked unavailable.
	 */
	private void convertInitVO(List<CipSynSchemeInit> dataList) throws BusinessException{
		// A null or empty page is returned unchanged.
		if(CollectionUtils.isEmpty(dataList)){
			return;
		}
		CipSynScheme scheme = viewScheme(dataList.get(0).getSchemeId());
		Map<String, ERPOrgUnit> groupMap = new HashMap<String, ERPOrgUnit>();
		Map<String, ERPOrgUnit> corpMap = new HashMap<String, ERPOrgUnit>();
		fillUnitMaps(scheme, groupMap, corpMap);
		for (CipSynSchemeInit schemeInit : dataList) {
			// showSchemeInits orders by scheme name and saveScheme rejects duplicate names, so one
			// scheme's rows arrive together and its units are fetched once per page. Unordered
			// lists refetch whenever the scheme id changes between neighbouring rows.
			if(!scheme.getId().equals(schemeInit.getSchemeId())){
				scheme = viewScheme(schemeInit.getSchemeId());
				fillUnitMaps(scheme, groupMap, corpMap);
			}
			schemeInit.setSchemeName(scheme.getName());
			// The local entity is looked up as an account first, then as a department; it must
			// exist as one of the two.
			V3xOrgUnit accountById = (V3xOrgUnit) orgManager.getAccountById(schemeInit.getEntityId());
			if(accountById==null){
				accountById = (V3xOrgUnit) orgManager.getDepartmentById(schemeInit.getEntityId());
			}
			schemeInit.setEntityName(accountById.getName());
			// In the group edition, department names are followed by their owning account's name
			// in parentheses.
			if(schemeInit.getType() == SchemeInitTypeEnum.department.key() && ((Boolean)SysFlag.sys_isGroupVer.getFlag())) {
				//内部部门加上所在单位信息
				V3xOrgAccount account = orgManager.getAccountById(accountById.getOrgAccountId());
				schemeInit.setEntityName(accountById.getName()+"("+account.getName()+")");
				
			}
			// The deleted or disabled suffix replaces the name built above, so the account name
			// added for departments is dropped in these cases.
			if(accountById.getIsDeleted()){
				schemeInit.setEntityName(accountById.getName()+"(已删除)");
			}else if(!accountById.getEnabled()){
				schemeInit.setEntityName(accountById.getName()+"(已停用)");
			}
			// The third-system label is the product code, then the version number, an underscore
			// and the URL-decoded address.
			RegisterPO po = registerManager.getRegisterInstance(scheme.getExtAttr1());
			if(null != po){
				schemeInit.setThirdSystem(po.getProductCode()+po.getVersionNO()+"_"+URLDecoder.decode(po.getAddr()));
			}
			ERPOrgUnit erpOrgUnit = null;
			try {
				// A third org type equal to the group name reads the group map; every other type
				// reads the corp map.
				if(schemeInit.getThirdOrgType().equals(ERPOrgEntityEnum.group.name())){
					erpOrgUnit = groupMap.get(schemeInit.getThirdOrgid());
				}else {
					erpOrgUnit = corpMap.get(schemeInit.getThirdOrgid());
				}
			} catch (Exception e) {
				log.info(e.getMessage(), e);
				
			}
			// A missing, deleted or disabled third-party unit keeps its stored name with an
			// unavailable suffix. The endsWith check stops the suffix from repeating when the
			// stored name already ends with it.
			if(erpOrgUnit == null ||( erpOrgUnit != null && (erpOrgUnit.isDeleted() || !erpOrgUnit.isEnable()))){
				if(schemeInit.getThirdOrgname()==null||!schemeInit.getThirdOrgname().endsWith("(不可用)")){
					schemeInit.setThirdOrgname(schemeInit.getThirdOrgname()+"(不可用)");
				}
				
			}else {
				// Otherwise the name is refreshed from the live third-party unit.
				schemeInit.setThirdOrgname(erpOrgUnit.getName());
			}
		}
	}
	private void fillUnitMaps(CipSynScheme scheme, Map<String, ERPOrgUnit> groupMap, Map<String, ERPOrgUnit> corpMap){
		// The maps are cleared first, so units of the previous scheme never carry over to rows of
		// the next one.
		groupMap.clear();
		corpMap.clear();
		try {
			// Both fetches run before any put, so if either throws, both maps stay empty and every
			// row of this scheme is marked unavailable.
			List<ERPOrgUnit> groupList = cipSynAccountManager.findAllGroup(scheme);
			List<ERPOrgUnit> corpList = cipSynAccountManager.findAllCorp(scheme);
			for(ERPOrgUnit unit : groupList){
				groupMap.put(unit.getId(), unit);
			}
			for(ERPOrgUnit unit : corpList){
				corpMap.put(unit.getId(), unit);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	@Override
	public CipSynSchemeInit viewSchemeInit(Long schemeInitId) throws BusinessException {
		// Unlike convertInitVO, this makes one remote lookup per call, adds no status suffixes,
		// and throws when the third-party unit is missing, deleted or disabled.
		CipSynSchemeInit schemeInit = (CipSynSchemeInit) DBAgent.get(CipSynSchemeInit.class, schemeInitId);
		CipSynScheme scheme = viewScheme(schemeInit.getSchemeId());
		schemeInit.setSchemeName(scheme.getName());
		V3xOrgUnit accountById = (V3xOrgUnit) orgManager.getAccountById(schemeInit.getEntityId());
		if(accountById==null){
			accountById = (V3xOrgUnit) orgManager.getDepartmentById(schemeInit.getEntityId());
		}
		schemeInit.setEntityName(accountById.getName());
		if(schemeInit.getType() == SchemeInitTypeEnum.department.key() && ((Boolean)SysFlag.sys_isGroupVer.getFlag())) {
			//内部部门加上所在单位信息
			V3xOrgAccount account = orgManager.getAccountById(accountById.getOrgAccountId());
			schemeInit.setEntityName(accountById.getName()+"("+account.getName()+")");
		}
		ERPOrgUnit erpOrgUnit = null;
		if(schemeInit.getThirdOrgType().equals(ERPOrgEntityEnum.group.name())){
			erpOrgUnit = cipSynAccountManager.findGroupByGroupId(scheme,schemeInit.getThirdOrgid());
		}else {
			erpOrgUnit =cipSynAccountManager.findCorpByUnitId(scheme, schemeInit.getThirdOrgid());
		}
		if(erpOrgUnit == null || (erpOrgUnit != null && (erpOrgUnit.isDeleted()|| !erpOrgUnit.isEnable()))){
			throw new BusinessException(ResourceUtil.getString("cip.scheme.param.init.exception.invalid",schemeInit.getThirdOrgname()));
		}
		return schemeInit;
	}
	@Override
	public void saveSchemeInit(Map<String, Object> param) throws BusinessException {
		CipSynSchemeInit schemeInit = new CipSynSchemeInit();
		// Editing loads through viewSchemeInit, so editing a binding whose third-party unit is
		// unavailable fails before any mapping.
		if(param.get("id") != null && !Strings.isBlank(param.get("id").toString())){
			//修改
			schemeInit= viewSchemeInit(Long.parseLong(param.get("id").toString()));
			ParamUtil.mapToBean(param, schemeInit, false, true);
		}else{
			//新建
			ParamUtil.mapToBean(param, schemeInit, true, true);
			schemeInit.setId(UUIDLong.longUUID());
		}
		// entityId is required: a missing key throws NullPointerException and a non-numeric value
		// throws NumberFormatException.
		String entityId = param.get("entityId").toString();
		CipSynSchemeInit bean = getSchemeInitByEntityId(Long.parseLong(entityId));
		// One init per local entity; a match with the same id is the init being edited.
		if(bean != null && !bean.getId().equals(schemeInit.getId())){
			throw new BusinessException(ResourceUtil.getString("cip.scheme.param.exception.associated"));
		}
		
		//不允许多个基础模块关联多个模块
		List<CipSynSchemeInit> initList = getSchemeInits();
		// The registered system of this init's scheme is compared with the scheme of every other
		// init, so all inits must point at one registered system. schemeId must be set after
		// mapping.
		Long registerSysId = getSchemeById(schemeInit.getSchemeId()).getExtAttr1();
		if(CollectionUtils.isNotEmpty(initList)) {
			for(CipSynSchemeInit init : initList) {
				if(init.getId().equals(schemeInit.getId())) continue;
				CipSynScheme scheme =  getSchemeById(init.getSchemeId());
				if(!registerSysId.equals(scheme.getExtAttr1())) {
					throw new BusinessException(ResourceUtil.getString("cip.scheme.param.init.onesystem"));
				}
			}	
		}
		//根据组织类型设置关联类型
		V3xOrgUnit orgUnit = (V3xOrgUnit) orgManager.getEntityById(V3xOrgUnit.class, Long.parseLong(entityId));
		if(orgUnit == null){
			throw new BusinessException(ResourceUtil.getString("cip.scheme.param.exception.isdeleted"));
		}
		if(OrgConstants.ORGENT_TYPE.Account.name().equals(orgUnit.getEntityType())){
			V3xOrgAccount account = (V3xOrgAccount) orgUnit;
			// A group account gets the group type and allows only one type 2 binding. For example,
			// with stored rows [A], saving A passes and saving B fails.
			if(account.isGroup()){
				schemeInit.setType(SchemeInitTypeEnum.group.key());
				List<CipSynSchemeInit> list1 = getSchemeInitsByType(2);
				if(CollectionUtils.isNotEmpty(list1) && (list1.size()!=1||!list1.get(0).getId().equals(schemeInit.getId()))){
					throw new BusinessException(ResourceUtil.getString("cip.scheme.param.exception.bindtype"));
				}
			}else{
				// A plain account gets the unit type and allows only one type 1 binding, checked
				// the same way as groups.
				schemeInit.setType(SchemeInitTypeEnum.unit.key());
				List<CipSynSchemeInit> list2 = getSchemeInitsByType(1);
				if(CollectionUtils.isNotEmpty(list2) && (list2.size()!=1||!list2.get(0).getId().equals(schemeInit.getId()))){
					throw new BusinessException(ResourceUtil.getString("cip.scheme.param.exception.unitbind"));
				}
			}
		}else if (OrgConstants.ORGENT_TYPE.Department.name().equals(orgUnit.getEntityType())) {
			// Department bindings are typed but have no uniqueness check here.
			schemeInit.setType(SchemeInitTypeEnum.department.key());
		}
		
		//schemeInit.getExtAttr1() 表示系统类型，值为"group"时表示集团，值为"unit"时表示单位
		String checkThirdType = ERPOrgEntityEnum.group.name().equals(schemeInit.getExtAttr1())
				? ERPOrgEntityEnum.unit.name() : ERPOrgEntityEnum.group.name();
		List<CipSynSchemeInit> thirdTypeList = getSchemeInitsByThirdType(checkThirdType);
		if(CollectionUtils.isNotEmpty(thirdTypeList) && (thirdTypeList.size()!=1||!thirdTypeList.get(0).getId().equals(schemeInit.getId()))){
			String errMsg = (ERPOrgEntityEnum.group.name().equals(schemeInit.getExtAttr1())
					?ResourceUtil.getString("cip.scheme.param.exception.thirdbind.group") :ResourceUtil.getString("cip.scheme.param.exception.thirdbind.unit"));
			throw new BusinessException(errMsg);
		}
		
		// The scope JSON is built by concatenating raw request values; an absent key becomes the
		// literal null, for example {"department":true,"people":false,"post":null,"level":null}.
		schemeInit.setScope("{\"department\":"+ param.get("department")+",\"people\":"+ param.get("people")+",\"post\":" +param.get("post")+",\"level\":"+param.get("level")+"}");
		String filterJson = param.get("filterJson") == null? "" : param.get("filterJson").toString();
		// Filter configs are written before the init itself; a blank filterJson leaves the
		// existing configs as they are.
		saveFilterConfig(filterJson, schemeInit.getId());
		// Checkbox style: the presence of the key means true, whatever its value.
		schemeInit.setAutobind(param.get("autobind") != null);//设置是否开启自动绑定
		schemeInit.setIsFilter(param.get("isFilter") != null);//设置是否开启过滤
		// Only the exact text 1 sets increortotal to true.
		schemeInit.setIncreortotal("1".equals(param.get("increortotal")));//设置同步模式
		
		DBAgent.saveOrUpdate(schemeInit);
	}
	private List<CipSynSchemeInit> getSchemeInitsByThirdType(String thirdType) {
		String hql = "from CipSynSchemeInit where extAttr1=:extAttr1";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("extAttr1", thirdType);
		// Returns inits whose extAttr1, the third-party org type, equals the given name.
		return DBAgent.find(hql,params);
	}
	private List<CipSynSchemeInit> getSchemeInits() {
		// Loads every init; saveSchemeInit compares registered systems across all of them.
		return DBAgent.loadAll(CipSynSchemeInit.class);
	}
	private List<CipSynSchemeInit> getSchemeInitsByType( int type) throws BusinessException {
		String hql = "from CipSynSchemeInit where type=:type";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("type", type);
		return DBAgent.find(hql,params);
	}
	/**
	 * Returns the first match or null; saveSchemeInit keeps at most one init per entity.
	 */
	public CipSynSchemeInit getSchemeInitByEntityId(Long entityId) throws BusinessException{
		Map<String,Object> params = new HashMap<String,Object>();
		String hql = "from CipSynSchemeInit where entityId=:entityId";
		params.put("entityId", entityId);
		List<CipSynSchemeInit> result  = DBAgent.find(hql,params);
		if(CollectionUtils.isNotEmpty(result)){
			return result.get(0);
		}else{
			return null;
		}
	}
	@Override
	public void deleteSchemeInits(List<Map<String, Object>> list) throws BusinessException {
		List<CipSynSchemeInit> schemeInitList = new ArrayList<CipSynSchemeInit>();
		for (Map<String, Object> map : list) {
			Long initId = Long.parseLong(map.get("id").toString());
			// Inits are deleted through id-only instances, without loading them. The filter
			// configs of each id are deleted first through JDBC.
			CipSynSchemeInit schemeInit = new CipSynSchemeInit();
			schemeInit.setId(initId);
			schemeInitList.add(schemeInit);
			deleteFilterConfigs(initId);
		}
		DBAgent.deleteAll(schemeInitList);
	}
	public List<ERPOrgUnit> showERPUnitTree(Map<String, Object> params) throws BusinessException {
		Object entityId = params.get("entityId");
		Long schemeId = Long.parseLong(params.get("schemeId").toString());
		Object obj = params.get("schemeInitId");
		// isFirst must be present in the map; Boolean.parseBoolean gives true only for the text
		// true.
		Boolean isFirst = Boolean.parseBoolean(params.get("isFirst").toString());
		// -1 stands for no edited init, so every unit already bound elsewhere is excluded below.
		Long schemeInitId = -1l;
		if(obj !=null && Strings.isNotBlank(obj.toString())){
			schemeInitId = Long.parseLong(obj.toString());
		}
		//根据id获取本系统的组织实体（单位、集团或内部部门）
		V3xOrgEntity entity = orgManager.getEntityById(V3xOrgUnit.class, Long.parseLong(entityId.toString()));
		List<ERPOrgUnit> groupList = null;
		List<ERPOrgUnit> corpList = null;
		List<ERPOrgUnit> erpCorpList = new ArrayList<ERPOrgUnit>();
		CipSynScheme scheme = getSchemeById(schemeId);
		// On the first load of an interface-mode scheme, the group and unit interfaces are
		// triggered. A failure becomes a message prefixed with the registered app name.
		if(scheme.getSynMode().intValue() == SynModeEnum.interface_syn.getKey().intValue() && isFirst){
			//进行联动触发调用接口，构造同步数据到该库
			try {
				cipSynAccountManager.triggerInterfaceCall(scheme, CipOrgInterfaceTypeEnum.group,CipOrgInterfaceTypeEnum.unit);
			} catch (Exception e) {
				log.error(e.getLocalizedMessage(), e);
				throw new BusinessException("["+registerManager.getRegisterByCache(scheme.getExtAttr1()).getAppName()+"] "+ResourceUtil.getString("cip.scheme.param.exception"));
			}
		}
		// A plain account lists both corps and groups, a group account lists only groups, and a
		// department lists only corps.
		if(entity.getEntityType().equals(OrgConstants.ORGENT_TYPE.Account.name())){
			V3xOrgAccount account = (V3xOrgAccount) entity;
			if(!account.isGroup()){//当所选内容为单位时，直接显示其下所有组织单元
				corpList = cipSynAccountManager.findAllCorp(scheme);
			}
			groupList = cipSynAccountManager.findAllGroup(scheme);//单位和集团都显示所有集团
		}else{//所选内容为内部部门时，显示所有组织单元
			corpList = cipSynAccountManager.findAllCorp(scheme);
		}
		List<ERPOrgUnit> list = new ArrayList<ERPOrgUnit>();
		if(CollectionUtils.isNotEmpty(groupList)){
			erpCorpList.addAll(groupList);
		}
		if(CollectionUtils.isNotEmpty(corpList)){
			erpCorpList.addAll(corpList);
		}
		Map<String, CipSynSchemeInit> map = new HashMap<String, CipSynSchemeInit>();
		//关联过滤
		List<CipSynScheme> schemeList = getSchemeListByRegisterSys(String.valueOf(scheme.getExtAttr1()));
		if(CollectionUtils.isNotEmpty(schemeList)){
			for(CipSynScheme bean : schemeList){
				List<CipSynSchemeInit> schemeInitList = getSchemeInitsBySchemeId(bean.getId());
				if(CollectionUtils.isNotEmpty(schemeInitList)){
					for(CipSynSchemeInit init : schemeInitList){
						map.put(init.getThirdOrgid(), init);
					}
				}
			}
		}
		for (ERPOrgUnit unit : erpCorpList) {//当前第三方系统中所有集团和单位
			//关联单位在第三方中已被删除或停用
			if(unit.getIsEnabled().intValue()==0 ||unit.getIsDeleted().intValue()==1 ){
				continue;
			}
			//当关联单位已经关联其它任务项且不为原始对象时过滤
			if(map.get(unit.getId())!=null&&!map.get(unit.getId()).getId().equals(schemeInitId)){
				continue;
			}
			list.add(unit);
		}
		// An empty result is an error, prefixed with the registered app name.
		if(CollectionUtils.isEmpty(list)){
			throw new BusinessException("["+registerManager.getRegisterByCache(scheme.getExtAttr1()).getAppName()+"] "+ResourceUtil.getString("cip.scheme.param.exception.none"));
		}
		return list;
	}
	@Override
	public List<CipSynScheme> getSchemeListByRegisterSys(String extAttr1) {
		String hql = "from CipSynScheme where extAttr1=:extAttr1";
		Map<String,Object> params = new HashMap<String,Object>();
		// The text is parsed back to a Long; showERPUnitTree passes String.valueOf of the scheme's
		// extAttr1.
		params.put("extAttr1", Long.parseLong(extAttr1));
		return DBAgent.find(hql,params);
	}

	public List<ERPOrgEntity> showERPFilterTree(Map<String, Object> params) throws BusinessException {
		List<ERPOrgEntity> list = new ArrayList<ERPOrgEntity>();
		Long schemeId = Long.parseLong(params.get("schemeId").toString());
		String thirdOrgid = params.get("thirdOrgid").toString();
		String thirdType = params.get("thirdType").toString();
		CipSynScheme scheme = getSchemeById(schemeId);
		//当关联第三方组织类型为集团时，显示对应集团、其下单位及集团或单位下所有部门
		if(ERPOrgEntityEnum.group.name().equals(thirdType)){
			ERPOrgUnit group = cipSynAccountManager.findGroupByGroupId(scheme, thirdOrgid);
			List<ERPOrgUnit> corpList = cipSynAccountManager.findAllCorpByGroupId(scheme, thirdOrgid,null);
			list.add(group);//把对应集团添加到list中，再添加对应集团下所有单位及单位下所有部门
			if(CollectionUtils.isNotEmpty(corpList)){
				for(ERPOrgEntity entity : corpList){
					if(entity.getIsEnabled().intValue()==0 ||entity.getIsDeleted().intValue()==1 ){
						continue;
					}
					list.add(entity);
					List<ERPOrgDept> deptList = cipSynAccountManager.findAllDeptByUnitId(scheme, entity.getId(),null);
					if(CollectionUtils.isEmpty(deptList)){
						continue;
					}
					for(ERPOrgEntity dept : deptList){
						if(dept.getIsEnabled().intValue()==0 ||dept.getIsDeleted().intValue()==1 ){
							continue;
						}
						ERPOrgDept erpOrgDept = (ERPOrgDept) dept;
						// A department without a parent is hung under its unit, so the flat list
						// still forms a tree.
						if(Strings.isBlank(erpOrgDept.getParentId())){
							erpOrgDept.setParentId(erpOrgDept.getUnitId());
						}
						list.add(dept);
					}
				}
			}
			// Group-level departments are added without the parent rewrite used for unit
			// departments.
			List<ERPOrgDept> gDeptList = cipSynAccountManager.findAllDeptByGroupId(scheme, thirdOrgid, null);
			if(CollectionUtils.isNotEmpty(gDeptList)){
				for(ERPOrgEntity dept : gDeptList){
					if(dept.getIsEnabled().intValue()==0 ||dept.getIsDeleted().intValue()==1 ){
						continue;
					}
					list.add(dept);
				}
			}
		//当关联单位类型组织为单位时，显示对应单位及单位下所有部门
		}else if(ERPOrgEntityEnum.unit.name().equals(thirdType)){
			// For a unit the list holds the unit itself and then its enabled departments.
			ERPOrgUnit unit = cipSynAccountManager.findCorpByUnitId(getSchemeById(schemeId), thirdOrgid);
			List<ERPOrgDept> deptList = cipSynAccountManager.findAllDeptByUnitId(getSchemeById(schemeId), thirdOrgid, null);
			list.add(unit);
			for(ERPOrgEntity entity : deptList){
				if(entity.getIsEnabled().intValue()==0 ||entity.getIsDeleted().intValue()==1 ){
					continue;
				}
				ERPOrgDept dept = (ERPOrgDept) entity;
				if(Strings.isBlank(dept.getParentId())){
					dept.setParentId(dept.getUnitId());
				}
				list.add(dept);
			}
		}
		return list;
	}
	@Override
	public List<ERPOrgEntity> getERPFilterList(Map<String, Object> params) throws BusinessException {
		Long schemeId = Long.parseLong(params.get("schemeId").toString());
		String thirdOrgid = params.get("thirdOrgid").toString();
		String thirdType = params.get("thirdType").toString();
		String filterType = params.get("filterType").toString();
		String oldThirdType = params.get("oldThirdType").toString();
		List<ERPOrgEntity> list = new ArrayList<ERPOrgEntity>();
		CipSynScheme scheme = getSchemeById(schemeId);
		
		if(ERPOrgEntityEnum.unit.name().equals(filterType)){//过滤条件类型为单位时
			List<ERPOrgUnit> unitList = null;
			// Unit filters list the child units when the binding changed from group to unit, and
			// the corps under the group when it is a group. Any other case returns an empty list
			// at once.
			if(ERPOrgEntityEnum.group.name().equals(oldThirdType) && ERPOrgEntityEnum.unit.name().equals(thirdType)){
				//原关联组织类型为集团且当前组织类型为单位时，显示该单位下所有子单位
				unitList = cipSynAccountManager.findAllChildUnits(scheme, thirdOrgid);
			}else if(ERPOrgEntityEnum.group.name().equals(thirdType)){
				//关联组织类型为集团时，显示对应集团下所有单位
				unitList = cipSynAccountManager.findAllCorpByGroupId(scheme, thirdOrgid, null);
			}else{
				return list;
			}
			for(ERPOrgEntity entity : unitList){
				if(entity.getIsDeleted().intValue()==1 ||entity.getIsEnabled().intValue()==0 ){
					continue;
				}
				list.add(entity);
			}
		}else if(ERPOrgEntityEnum.department.name().equals(filterType)){
			// Departments are chosen by the bound org type: group, unit, or the child departments
			// of a department.
			List<ERPOrgDept> deptList = null;
			if(ERPOrgEntityEnum.group.name().equals(thirdType)){
				//关联组织类型为集团时，显示对应集团下所有部门
				deptList = cipSynAccountManager.findAllDeptByGroupId(scheme, thirdOrgid, null);//获取集团下所有部门
			}else if(ERPOrgEntityEnum.unit.name().equals(thirdType)){
				//关联组织类型为单位时，显示对应单位下所有部门
				deptList = cipSynAccountManager.findAllDeptByUnitId(scheme, thirdOrgid, null);//获取单位下所有部门
			}else if(ERPOrgEntityEnum.department.name().equals(thirdType)){
				//关联组织类型为部门时
				deptList = cipSynAccountManager.findAllChildDepts(scheme, thirdOrgid);//获取部门下所有子部门
			}
			for(ERPOrgEntity entity : deptList){
				if(entity.getIsDeleted().intValue()==1 ||entity.getIsEnabled().intValue()==0 ){
					continue;
				}
				ERPOrgDept dept = (ERPOrgDept) entity;
				if(Strings.isBlank(dept.getParentId())){
					dept.setParentId(dept.getUnitId());
				}
				list.add(dept);
			}
		}else if(ERPOrgEntityEnum.post.name().equals(filterType)){
			List<ERPOrgPost> postList = null;
			// Group and unit bindings both use the unit-based post lookup.
			if(ERPOrgEntityEnum.unit.name().equals(thirdType) || ERPOrgEntityEnum.group.name().equals(thirdType)){
				//关联组织类型为单位或者集团时，显示对应单位或集团下所有岗位
				postList = cipSynAccountManager.findAllPostByUnitId(scheme, thirdOrgid, null);
			}else if(ERPOrgEntityEnum.department.name().equals(thirdType)){
				//关联组织类型为内部部门时，显示对应内部部门下所有岗位		
				postList = cipSynAccountManager.findAllPostByDeptId(scheme, thirdOrgid);
			}
			for(ERPOrgEntity entity : postList){
				if(entity.getIsDeleted().intValue()==1 ||entity.getIsEnabled().intValue()==0 ){
					continue;
				}
				list.add(entity);
			}
		}else if(ERPOrgEntityEnum.level.name().equals(filterType)){
			// The list starts empty, so a department binding, which loads no levels, returns no
			// level entries.
			List<ERPOrgLevel> levelList = new ArrayList<ERPOrgLevel>();
			if(ERPOrgEntityEnum.group.name().equals(thirdType) || ERPOrgEntityEnum.unit.name().equals(thirdType)){
				//关联组织类型为单位或者集团时，显示对应单位或集团下所有层级
				levelList = cipSynAccountManager.findAllLevelByEntityId(scheme, thirdOrgid, null);
			}else if(ERPOrgEntityEnum.department.name().equals(thirdType)){
				//关联组织类型为内部部门时，不加载层级
			}
			for(ERPOrgEntity entity : levelList){
				if(entity.getIsDeleted().intValue()==1 ||entity.getIsEnabled().intValue()==0 ){
					continue;
				}
				list.add(entity);
			}
		}else if(ERPOrgEntityEnum.people.name().equals(filterType)){
			List<ERPOrgPerson> personList = null;
			if(ERPOrgEntityEnum.group.name().equals(thirdType)){
				//关联组织类型为集团时，显示对应集团下所有人员
				personList = cipSynAccountManager.findAllPersonByGroupId(scheme, thirdOrgid, null);
			}else if(ERPOrgEntityEnum.unit.name().equals(thirdType)){
				//关联组织类型为单位时，显示对应单位下所有人员
				personList = cipSynAccountManager.findAllPersonByUnitId(scheme, thirdOrgid, null);
			}else if(ERPOrgEntityEnum.department.name().equals(thirdType)){
				personList = cipSynAccountManager.findAllPersonByDeptId(scheme, thirdOrgid);
			}
			// People are also skipped when isFinish is 1 or state is 0.
			for(ERPOrgPerson entity : personList){
				if(entity.getIsDeleted().intValue()==1 
						|| entity.getIsEnabled().intValue()==0
						|| entity.getIsFinish() == 1
						|| entity.getState()==0){
					continue;
				}
				// personBase is cleared on each returned person before the list is handed back.
				entity.setPersonBase(null);
				list.add(entity);
			}
		}
		return list;
	}
	public void saveFilterConfig(String filterJson, Long schemeInitId) throws BusinessException {
		// A blank JSON returns before the delete, so the existing configs are kept.
		if(Strings.isBlank(filterJson)) return;
		// Expected shape: oldThirdOrgid plus a values list of entries holding type and value.
		Map<String,Object> json = (Map<String,Object>)JSONUtil.parseJSONString(filterJson);
		String oldThirdOrgid = json.get("oldThirdOrgid").toString();
		List<Map<String,String>> values = (List<Map<String,String>>) json.get("values");
		// Existing rows of this init are removed first, so a save replaces them rather than adding
		// to them.
		deleteFilterConfigs(schemeInitId);//先清空过滤表中的无用信息

		List<CipFilterConfig> list = new ArrayList<CipFilterConfig>();
		Date date = new Date();
		for(int i = 0; i < values.size() ; i++){
			Map<String,String> entry = values.get(i);
			CipFilterConfig filterConfig = new CipFilterConfig();
			filterConfig.setThirdpartyOrgid(oldThirdOrgid);
			filterConfig.setId(UUIDLong.longUUID());
			// type must be an ERPOrgEntityEnum name, or valueOf throws IllegalArgumentException
			// and nothing is saved after the delete above.
			filterConfig.setType(ERPOrgEntityEnum.valueOf(entry.get("type")).getKey());
			// Every row of one save shares one timestamp and the same thirdpartyOrgid.
			filterConfig.setUpdateTime(date);
			filterConfig.setSchemeInitId(schemeInitId);
			filterConfig.setFilterOrgid(entry.get("value"));
			list.add(filterConfig);
		}
		DBAgent.saveAll(list);
	}
	@Override
	public List<ERPOrgEntity> getAllFilterConfigs(Long schemeInitId, Long schemeId ,String thirdOrgid) throws BusinessException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("schemeInitId", schemeInitId);
		params.put("thirdpartyOrgid", thirdOrgid);
		// Only the rows saved for this init and this third-party org are read.
		List<CipFilterConfig> filterConfigs = DBAgent.find("from CipFilterConfig where schemeInitId=:schemeInitId and thirdpartyOrgid=:thirdpartyOrgid", params);
		List<ERPOrgEntity> entityList = null;
		if(CollectionUtils.isNotEmpty(filterConfigs)){
			List<String> unitIds = new ArrayList<String>();
			List<String> deptIds = new ArrayList<String>();
			List<String> postIds = new ArrayList<String>();
			List<String> levelIds = new ArrayList<String>();
			List<String> personIds = new ArrayList<String>();
			// Ids are sorted by type key into five lists, and one batch call resolves them; a row
			// with any other type key is ignored.
			for(CipFilterConfig config : filterConfigs){
				int type = config.getType();
				if(type == ERPOrgEntityEnum.unit.getKey()){
					unitIds.add(config.getFilterOrgid());
				}else if(type == ERPOrgEntityEnum.department.getKey()){
					deptIds.add(config.getFilterOrgid());
				}else if(type == ERPOrgEntityEnum.post.getKey()){
					postIds.add(config.getFilterOrgid());
				}else if(type == ERPOrgEntityEnum.level.getKey()){
					levelIds.add(config.getFilterOrgid());
				}else if(type == ERPOrgEntityEnum.people.getKey()){
					personIds.add(config.getFilterOrgid());
				}
			}
			//返回所有过滤条件中的实体信息
			entityList = cipSynAccountManager.getERPOrgEntityListByIds(getSchemeById(schemeId), unitIds, deptIds, postIds, levelIds, personIds);
		}
		// Returns null, not an empty list, when no filter rows match.
		return entityList;
	}
	@Override
	public List<CipFilterConfig> getAllFilterConfigs(Long schemeInitId) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("schemeInitId", schemeInitId);
		String hql = "from CipFilterConfig where schemeInitId=:schemeInitId";
		return DBAgent.find(hql, params);
	}
	@Override
	public void deleteFilterConfigs(Long schemeInitId) throws BusinessException {
		// On an SQL failure the error is logged and rethrown; the agent is closed in every case.
		JDBCAgent agent = new JDBCAgent(true);
		try {
			String sql = "delete from CIP_ORG_FILTERCONFIG where schemeinit_id=? ";
			agent.execute(sql, schemeInitId);
		} catch (SQLException e) {
			log.error(ResourceUtil.getString("cip.organization.syn.scheme.deleteFilterError")+"："+e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		} finally{
			agent.close();
		}
	}
	@Override
	public CipSynScheme getSchemeByName(String name) throws BusinessException {
		StringBuilder builder = new StringBuilder("from CipSynScheme as o where 1=1 ");
		Map<String, Object> params = new HashMap<String,Object>();
		builder.append(" and name = :name");
		params.put("name",name);
		List<CipSynScheme> list = DBAgent.find(builder.toString(), params);
		// Returns the first scheme with that exact name, or null.
		return CollectionUtils.isNotEmpty(list)?list.get(0):null;
	}
	
	private List<CipSynSchemeInit> getSchemeInitsBySchemeId(Long schemeId) throws BusinessException {
		String hql = "from CipSynSchemeInit where schemeId=:schemeId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("schemeId", schemeId);
		return DBAgent.find(hql,params);
	}
	@Override
	public CipSynSchemeInit getSchemeInitByThirdOrgid(String thirdOrgid) {
		String hql = "from CipSynSchemeInit where thirdOrgid=:thirdOrgid";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("thirdOrgid", thirdOrgid);
		List<CipSynSchemeInit> list = DBAgent.find(hql, params);
		if(CollectionUtils.isNotEmpty(list)){
			return list.get(0);
		}
		// Returns the first init bound to that third-party org, or null.
		return null;
	}
	@Override
	public Map<String, Object> getEntityInfo(Long entityId) throws BusinessException {
		V3xOrgEntity entity = orgManager.getEntityById(V3xOrgUnit.class, entityId);
		Map<String, Object> map = new HashMap<String, Object>();
		CipSynSchemeInit init = getSchemeInitByEntityId(entityId);
		// An already bound entity returns an empty map, so it cannot be picked again.
		if(init !=null){
			return map;
		}
		// An unbound entity that exists yields its id and name; a missing one yields an empty map.
		if(entity != null){
			map.put("id", entity.getId());
			map.put("name", entity.getName());
		}
		return map;
	}
	@Override
	public List<CipSynSchemeInit> getAllSchemeInitList() throws BusinessException {
		List<CipSynSchemeInit> list = DBAgent.loadAll(CipSynSchemeInit.class);
		// loadAll gives no order by scheme, so convertInitVO refetches units whenever the scheme
		// id changes between neighbouring rows.
		convertInitVO(list);
		return list;
	}
	@Override
	public List<CipSynSchemeInit> getSchemeInitListByIds(List<Long> schemeInitIds) {
		String hql = "from CipSynSchemeInit where id in(:ids)";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("ids", schemeInitIds);
		return DBAgent.find(hql, params);
	}
	
	public void deleteTimeStampInfo(Long orgAccountId, String itemCategory) {
		ConfigItem item = configManager.getConfigItem(itemCategory, "CIPORG_SYNCH_TIMESTAMP", orgAccountId);
		// The synchronization timestamp item for this account and category is deleted only when it
		// exists.
		if(item != null){
			configManager.deleteConfigItem(itemCategory, "CIPORG_SYNCH_TIMESTAMP", orgAccountId);
		}
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setCipSynAccountManager(CipSynAccountManager cipSynAccountManager) {
		this.cipSynAccountManager = cipSynAccountManager;
	}
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	public void setCipSynSchemeDao(CipSynSchemeDao cipSynSchemeDao) {
		this.cipSynSchemeDao = cipSynSchemeDao;
	}
}
