/*
 * Manages the layout templates for information magazines: the stored template rows, the accounts
 * or departments each one applies to, and their attached files. Creating and editing each come in
 * two variants, one reading a servlet request and one reading a parameter map. Each variant saves
 * the row, its attachments and its range rows, and the range rows are built through
 * generateFormatAcl from "Type|ID" items. Listing and deleting first check the current user's
 * F18_infoDatabase resource code. init copies bundled template files into file storage, and
 * generateInfoMagazineTemplateByAccountId copies stored templates to a given account.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.convert.InfoFormatDataConverter;
import com.rentedex.apps.info.dao.InfoFormatDao;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoFormatManager;
import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.po.InfoFormatAcl;
import com.rentedex.apps.info.vo.InfoFormatVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 信息报送期刊ImPL类
 */
public class InfoFormatManagerImpl implements InfoFormatManager {
	private InfoFormatDao infoFormatDao;
	private AttachmentManager attachmentManager;
	private OrgManager orgManager;
	private FileManager fileManager;
	/**
	 * init sets this from the application folder, and copyMagazineTemplateFile reads it, so init
	 * must run first.
	 */
	private String baseFileFolder;
	/**
	 * This is the relative path of the bundled template files, appended to baseFileFolder.
	 */
	private static String templateFolder = File.separator + "apps_res" + File.separator + "info" + File.separator + "file" + File.separator + "template";
	private AppLogManager appLogManager;
	private static final Log log = LogFactory.getLog(InfoFormatManagerImpl.class);
	public void init() {
		this.baseFileFolder = SystemEnvironment.getApplicationFolder();
		String[] magazine_template_file = new String[] { "-2265191261740134573" };
		try {
			log.info("执行复制信息报送期刊模板文件");
			// Failures are only logged, so startup goes on even when the copy fails.
			copyMagazineTemplateFile(magazine_template_file);
		} catch (Exception e) {
			log.error("执行复制信息报送期刊模板文件 错误！！！！！！！！", e);
		}
	}

	// 将系统默认的期刊的附件 复制到 附件服务器中


	/*
	 * 复制期刊附件到正式文件夹
	 * @see com.rentedex.apps.info.manager.InfoFormatManager#copyMagazineTemplateFile()
	 */
	public void copyMagazineTemplateFile(String[] fileIds) throws Exception {
		// Source files sit at baseFileFolder + templateFolder + separator + id. Each id must parse
		// as a long, or Long.valueOf throws out of the loop.
		String fileFolder = this.baseFileFolder + templateFolder;
		
		for (String id : fileIds) {
			// 获取原始文件上传时间等信息
			V3XFile v3xFile = this.fileManager.getV3XFile(Long.valueOf(id));
			
			// Ids with no file record are skipped silently.
			if (v3xFile != null) {
				// 文件数据
				File tempFile = new File(fileFolder + File.separator + id);
				
				if (tempFile != null) {
					// 获取要复制的地址
					String folder = this.fileManager.getFolder(v3xFile.getCreateDate(), true);

					// 复制文件数据
					try {
						// The destination folder comes from the file manager, keyed by the
						// record's creation date. A failed copy is logged with its id, and the
						// loop moves on to the next id.
						File in = new File(fileFolder + File.separator + id);
						File out = new File(folder + File.separator + id);
						
						FileUtils.copyFile(in, out);
					}catch(Exception e) {
						log.info("复制文件失败 id = " + id);
					}
				}
			}
			

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentedex.apps.info.manager.InfoFormatManager#getTemplateList(com
	 * .rentedex.ctp.util.FlipInfo, java.util.Map)
	 */
	public FlipInfo getTemplateList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
		// Without the F18_infoDatabase resource code the caller gets an empty list and no query
		// runs.
		User user = AppContext.getCurrentUser();
		//用户不具有管理员或看全部信息报送模板的权限，模板列表返回空数组。
		if(!InfoRoleHelper.checkUserHasInfoResourceCode(user, "F18_infoDatabase")){
			flipInfo.setData(new ArrayList<InfoFormatVO>());
			return flipInfo;
		}
		// This writes the current account into the caller's map, so the query is limited to that
		// account and the caller's map is changed as well.
		paramMap.put("domainId",String.valueOf(AppContext.currentAccountId()));
		List<InfoFormat> l = this.infoFormatDao.getTemplateList(flipInfo, paramMap);

		List<InfoFormatVO> vo = InfoFormatDataConverter.convertToFormatVO(l);
		
		// With no rows, whatever data flipInfo already held is left as it was.
		if (vo.size() > 0)
			flipInfo.setData(vo);
		
		return flipInfo;
	}

	/*
	 * 保存期刊模板
	 * @see
	 * com.rentedex.apps.info.manager.InfoFormatManager#saveInfoFormat(javax.servlet
	 * .http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void saveInfoFormat(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		InfoFormat template = new InfoFormat();
		String name = request.getParameter("name");
		String status = request.getParameter("status");
		String departmentIds = request.getParameter("departmentIds");
		
		// The id is assigned first because the attachments created below reference it.
		template.setIdIfNew();
		
		template.setName(name);
		template.setAppType(ApplicationCategoryEnum.info.key());
		template.setContentType(MainbodyType.WpsWord.getKey());
		template.setCreateTime(new java.sql.Timestamp(new java.util.Date().getTime()));
		template.setCreateUserId(AppContext.getCurrentUser().getId());
		template.setDomainId(AppContext.currentAccountId());
		template.setIsSystem(0);
		// status must be a numeric string; a null or any other value makes Integer.valueOf throw
		// before anything is saved.
		template.setStatus(Integer.valueOf(status));
		template.setType(2);
		template.setIsDelete(Boolean.FALSE);
		
		try {
			// Attachment failures are wrapped in a BusinessException, and in that case the
			// template row is not saved.
			this.attachmentManager.create(ApplicationCategoryEnum.info, template.getId(), template.getId(), request);
		} catch (Exception e) {
			log.error("期刊版式模板保存错误", e);
			throw new BusinessException("期刊版式模板保存错误",new Object[]{e.getMessage()});
		}
		
		this.infoFormatDao.saveInfoFormat(template);
		
		// 保存模板应用范围
		if(Strings.isNotBlank(departmentIds)){
			// Each item keeps the "Type|ID" form that generateFormatAcl splits.
			String[] departmentId = departmentIds.split(",");	// 有多个部门时需转成string数组
			this.saveInfoFormatAcl(template.getId(), departmentId);
		}
	}

	/*
	 * 保存期刊范围表
	 * @see
	 * com.rentedex.apps.info.manager.InfoFormatManager#saveInfoFormatAcl(java.lang
	 * .Long, java.lang.String[])
	 */
	public void saveInfoFormatAcl(Long templateId, String[] departmentIds) throws BusinessException {
		List<InfoFormatAcl> l = generateFormatAcl(templateId, departmentIds);
		
		// An empty list skips the DAO call.
		if (Strings.isNotEmpty(l))
			this.infoFormatDao.saveInfoFormatAcl(l);
	}
	
	public void setAppLogManager(AppLogManager appLogManager) {
  	this.appLogManager = appLogManager;
  }
	
	/*
	 * 把期刊模板的应用范围名称和ID设置到 VO 对象中，ID 字符串为"类型|ID"的格式
	 * @see
	 * com.rentedex.apps.info.manager.InfoFormatManager#setFormatRangNamesAndIdsToVO
	 * (com.rentedex.apps.info.po.InfoFormat,
	 * com.rentedex.apps.info.vo.InfoFormatVO)
	 */
	public void setFormatRangNamesAndIdsToVO(InfoFormat format, InfoFormatVO vo) throws BusinessException {
		// Names are joined with 、 and ids as Type|ID separated by commas; each string gets one
		// trailing separator, which is cut off after the loop. Example: Account 5 named HQ and
		// Department 7 named Sales, in another account named East, give the range "HQ、Sales(East)"
		// and the ids "Account|5,Department|7". Unit types other than these two are left out.
		List<InfoFormatAcl> l = this.infoFormatDao.getInfoFormatAclByFormatId(format.getId());
		String depNames = "";
		String depIds = "";

		for (InfoFormatAcl acl : l) {
			if ("Account".equals(acl.getUnitType())) {
				depNames += this.orgManager.getAccountById(acl.getUnitId()).getName() + "、";
				depIds += "Account" + "|" + acl.getUnitId() + ",";
			} else if ("Department".equals(acl.getUnitType())) {
				String name = "";
				V3xOrgEntity orgEntity = orgManager.getEntity("Department", acl.getUnitId());
				name = this.orgManager.getDepartmentById(acl.getUnitId()).getName();
				// A department outside the current account gets its account name appended in
				// brackets.
				if (AppContext.currentAccountId() != (orgEntity.getOrgAccountId())) {
					name += "(" + this.orgManager.getAccountById(orgEntity.getOrgAccountId()).getName() + ")";
				}
				
				depNames += name + "、";
				depIds += "Department" + "|" + acl.getUnitId() + ",";
			}
		}
		if (Strings.isNotBlank(depNames))
			depNames = depNames.substring(0, depNames.length() - 1);
		
		if (Strings.isNotBlank(depIds))
			depIds = depIds.substring(0, depIds.length() - 1);
		
		vo.setRange(depNames);
		vo.setRangeIds(depIds);
	}

	/*
	 * 通过ID查找Info模板对象
	 * @see com.rentedex.apps.info.manager.InfoFormatManager#findFormat(java.lang.Long)
	 */
	public InfoFormat findFormat(Long formatId) throws BusinessException {
		// At least one match is expected; an empty list makes get(0) throw.
		return this.infoFormatDao.getInfoFormatById(formatId).get(0);
	}

	/*
	 * 删除Format 可以一次删除多个模板
	 * @see com.rentedex.apps.info.manager.InfoFormatManager#deleteFormat(java.util.List)
	 */
	public void deleteFormat(List<Map<String, Object>> formats) throws BusinessException {
		// Without the F18_infoDatabase resource code nothing is deleted and no error is raised.
		User user = AppContext.getCurrentUser();
		//用户不具有管理员或看全部信息报送模板的权限，无法删除。
		if(!InfoRoleHelper.checkUserHasInfoResourceCode(user, "F18_infoDatabase")){
			return;
		}
		List<InfoFormatVO> formatVO = ParamUtil.mapsToBeans(formats, InfoFormatVO.class, false);
		List<InfoFormat> format = new ArrayList<InfoFormat>();
		
		for (InfoFormatVO vo : formatVO) {
			InfoFormat infoFormat = this.infoFormatDao.getInfoFormatById(vo.getId()).get(0);
			// Each row is flagged as deleted, and all rows are passed to deleteInfoFormats in one
			// batch after the loop; one audit log entry is written per template.
			infoFormat.setIsDelete(true);
			format.add(infoFormat);
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_TaoHong_Detele,AppContext.getCurrentUser().getName(),infoFormat.getName());
		}
		
		this.infoFormatDao.deleteInfoFormats(format);
	}

	/*
	 * 修改期刊模板 包含范围和附件 
	 * @see
	 * com.rentedex.apps.info.manager.InfoFormatManager#editInfoFormat(java.lang.
	 * Long, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	public void editInfoFormat(Long formatId, HttpServletRequest request) throws BusinessException {
		InfoFormat infoFormat = this.infoFormatDao.getInfoFormatById(formatId).get(0);
		String name = request.getParameter("name");
		String departmentIds = request.getParameter("departmentIds");
		// status must be numeric or parseInt throws before any change is written.
		Integer status = Integer.parseInt(request.getParameter("status"));
		
		infoFormat.setName(name);
		infoFormat.setStatus(status);
		infoFormat.setLastUpdate(new java.sql.Timestamp(new java.util.Date().getTime()));
		infoFormat.setLastUserId(AppContext.currentUserId());
		infoFormat.setIsDelete(Boolean.FALSE);
		// 删除过去的fomatAcl数据
		this.infoFormatDao.deleteInfoFormatAcls(infoFormat.getId());

		// 保存模板应用范围
		if(Strings.isNotBlank(departmentIds)){
			// The range rows are rebuilt from scratch after the delete above, so a blank
			// departmentIds leaves the template with no range rows.
			String[] departmentId = departmentIds.split(",");	// 有多个部门时需转成string数组
			this.saveInfoFormatAcl(infoFormat.getId(), departmentId);
		}
		
		// 删除过去的附件数据
		this.attachmentManager.deleteByReference(infoFormat.getId());

		try {
			// The old attachments are removed by reference just before this, and the new set comes
			// from the request.
			this.attachmentManager.create(ApplicationCategoryEnum.info,
					infoFormat.getId(), infoFormat.getId(), request);
		} catch (Exception e) {
			log.error("期刊版式模板文件保存错误", e);
			throw new BusinessException("期刊版式模板文件保存错误",new Object[]{e.getMessage()});
		}

		this.infoFormatDao.saveInfoFormat(infoFormat);
	}

	/*
	 * 复制信息报送期刊模板给单位
	 * @see
	 * com.rentedex.apps.info.manager.InfoFormatManager#generateInfoMagazineTemplateByAccountId
	 * (java.lang.Long)
	 */
	public void generateInfoMagazineTemplateByAccountId(Long accountId) throws Exception {
		
		log.info("单位复制信息报送 期刊模板对象...");
			// This loads the list returned for id 0 and gives the account a clone of each entry; a
			// null list ends the method without saving anything.
			List<InfoFormat> SYS_infoFormat = this.infoFormatDao.getInfoFormatById(Long.valueOf(0L));
			if(SYS_infoFormat == null) {
				return;
			}
			List<InfoFormat> newFormats = new ArrayList<InfoFormat>();
			List<InfoFormatAcl> formateAcls = new ArrayList<InfoFormatAcl>();
			for(InfoFormat format : SYS_infoFormat) {
				// clone receives the account id. Each clone's own id then keys a range row for
				// that same account, built as "Account|" + accountId to match the Type|ID form.
				InfoFormat newSystemFormat = format.clone(accountId);
				newFormats.add(newSystemFormat);
				List<InfoFormatAcl> newFormatAcls = this.generateFormatAcl(newSystemFormat.getId(), new String[]{"Account|"+accountId});
				formateAcls.addAll(newFormatAcls);
			}
			
			this.infoFormatDao.saveAllInfoFormat(newFormats);
			if(Strings.isNotEmpty(formateAcls)) {
			this.infoFormatDao.saveInfoFormatAcl(formateAcls);
			}
	}

	public void setInfoFormatDao(InfoFormatDao infoFormatDao) {
		this.infoFormatDao = infoFormatDao;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	
	public void saveInfoFormat(InfoFormat infoFormat,Map params) throws BusinessException {
		List<Map<String,Object>> attachmentList = new ArrayList<Map<String, Object>>();
		// The params map itself is the single attachment entry handed to the attachment manager.
		attachmentList.add(params);
		List result = null;
		try {
			if (Strings.isNotEmpty(attachmentList)) {
				result = this.attachmentManager.getAttachmentsFromAttachList(
						ApplicationCategoryEnum.info, infoFormat.getId(), infoFormat.getId(), attachmentList);
			}
		} catch (Exception e) {
			log.error("期刊版式模板保存错误", e);
			throw new BusinessException("期刊版式模板保存错误",new Object[]{e.getMessage()});
		}
		
		// Attachments are created only when the conversion returned a list; the template row is
		// saved either way.
		if(result != null) {
			this.attachmentManager.create(result);
		}
		this.infoFormatDao.saveInfoFormat(infoFormat);
		String departmentIds = (String)params.get("departmentIds");
		// 保存模板应用范围
		if(Strings.isNotBlank(departmentIds)){
			String[] departmentId = departmentIds.split(",");	// 有多个部门时需转成string数组
			this.saveInfoFormatAcl(infoFormat.getId(), departmentId);
		}		
		// The audit entry is written after the template and its range rows are saved.
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_TaoHong_New,AppContext.getCurrentUser().getName(),infoFormat.getName());
	}
	
	public void editInfoFormat(Long formatId, Map params) throws BusinessException {
		InfoFormat infoFormat = this.infoFormatDao.getInfoFormatById(formatId).get(0);
		String name = (String)params.get("name");
		String departmentIds = (String)params.get("departmentIds");
		String status1 = (String)params.get("status1");
		String status2 = (String)params.get("status2");
		// status1 is used unless it is blank, in which case status2 is used; if both are blank,
		// parseInt throws before anything changes.
		String strStatus = Strings.isBlank(status1)?status2:status1;
		Integer status = Integer.parseInt(strStatus);		
		
		infoFormat.setName(name);
		infoFormat.setStatus(status);
		infoFormat.setLastUpdate(new java.sql.Timestamp(new java.util.Date().getTime()));
		infoFormat.setLastUserId(AppContext.currentUserId());
		infoFormat.setIsDelete(Boolean.FALSE);
		// 删除过去的fomatAcl数据
		this.infoFormatDao.deleteInfoFormatAcls(infoFormat.getId());

		// 保存模板应用范围
		if(Strings.isNotBlank(departmentIds)){
			String[] departmentId = departmentIds.split(",");	// 有多个部门时需转成string数组
			this.saveInfoFormatAcl(infoFormat.getId(), departmentId);
		}
		
		List<Map<String,Object>> attachmentList = new ArrayList<Map<String, Object>>();
		attachmentList.add(params);
		List result = null;
		try {
			if (Strings.isNotEmpty(attachmentList)) {
				// The new attachment list is built before the old attachments are deleted, so a
				// failure here throws with the existing attachments still in place.
				result = this.attachmentManager.getAttachmentsFromAttachList(
						ApplicationCategoryEnum.info, infoFormat.getId(), infoFormat.getId(), attachmentList);
			}
		} catch (Exception e) {
			log.error("期刊版式模板文件保存错误", e);
			throw new BusinessException("期刊版式模板文件保存错误",new Object[]{e.getMessage()});
		}
		
		// 删除过去的附件数据
		this.attachmentManager.deleteByReference(infoFormat.getId());
		
		if(result != null) {
			this.attachmentManager.create(result);
		}
		// Unlike saveInfoFormat(InfoFormat, Map), this writes the audit entry before the template
		// row is saved.
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_TaoHong_Modify,AppContext.getCurrentUser().getName(),infoFormat.getName());
		this.infoFormatDao.saveInfoFormat(infoFormat);
	}
	// 获取原始期刊模板
	public InfoFormat getOldFormat(Long domainId) throws BusinessException {
		return this.infoFormatDao.getOldFormat(domainId);
	}

	private List<InfoFormatAcl> generateFormatAcl(Long templateId, String[] departmentIds) {
		List<InfoFormatAcl> acls = new ArrayList<InfoFormatAcl>();
		
		for(String departmentIdItem : departmentIds) {
			InfoFormatAcl infoFormatAcl = new InfoFormatAcl();
			
			infoFormatAcl.setIdIfNew();
			infoFormatAcl.setFormatId(templateId);
			// Each item must look like "Type|ID"; for example "Department|42" gives unit type
			// Department and unit id 42. An item without | fails on index 1, and a non-numeric id
			// throws from Long.valueOf.
			String[] bDeptId = departmentIdItem.split("\\|");	// 格式为"类型|ID"
			infoFormatAcl.setUnitId(Long.valueOf(bDeptId[1]));
			infoFormatAcl.setUnitType(bDeptId[0]);
			
			acls.add(infoFormatAcl);
		}
		
		return acls;
	}
}
