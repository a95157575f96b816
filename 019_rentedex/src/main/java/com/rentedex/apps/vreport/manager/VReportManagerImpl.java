/*
 * Manages report view records: adding form queries, form statistics and module-provided reports
 * into report categories, moving, removing and re-authorising them, and building the category and
 * record trees users browse. Form-backed records are built from FormApi4Cap3 beans, while other
 * modules go through a ReportCategoryBinding looked up by module key; both paths yield
 * ReportRecord rows plus ReportRecordAuth rows that reportCategoryManager persists. Each member's
 * attentions, demo flag and tip flags share one CtpCustomize JSON value, which several methods
 * read and rewrite. findTreeReportRecord is the common tree builder fed by the tree, category and
 * last-view methods. Adding and moving records write app log entries, and removing can too.
 */
package com.rentedex.apps.vreport.manager;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.common.bean.TreeNode.NodeType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.customize.CtpCustomize;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.formreport.bo.FormReportBean;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.po.FormModuleAuth;
import com.rentedex.ctp.form.po.FormOwner;
import com.rentedex.ctp.form.util.Enums.FormModuleAuthOrgType;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.ReportCategoryConstants.RecordModule;
import com.rentedex.ctp.report.category.ReportCategoryConstants.RecordPlatform;
import com.rentedex.ctp.report.category.ReportCategoryConstants.Target;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding.Function;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.po.ReportRecordAuth;
import com.rentedex.ctp.report.category.po.ReportRecordRead;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.report.engine.api.manager.ReportApi;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.util.BeanUtil;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * Implements both the Ajax-facing and the service-facing interface, so string-id entry points such
 * as attentionVReportRecord only parse the id and delegate to the Long-based methods.
 */
public class VReportManagerImpl implements VReportAjaxManager, VReportManager {
	private final static Log LOG = CtpLogFactory.getLog(VReportManagerImpl.class);
	/**
	 * One customize row per member is stored under this key; its JSON value holds the attention
	 * list, the showDemo flag and any tip keys passed to hideReportViewTips, so every writer
	 * parses and re-serialises the whole object instead of replacing it.
	 */
	private final static String CUSTOMIZE_USER_KEY = "CUSTOMIZE_USER_KEY";
	private final static String CUSTOMIZE_ATTENTIONS_KEY = "attentions";
	private final static String CUSTOMIZE_SHOW_DEMO = "showDemo";
	/**
	 * Record types stored on CAP3 records: CAP3_QUERY marks a form query, CAP3_REPORT a form
	 * statistic; updateReportRecordByFormId and findCap3ReportRecord branch on them.
	 */
	public final static Integer CAP3_QUERY = 1;
	public final static Integer CAP3_REPORT = 2;
	/**
	 * Log parameter used for non-BI third-party records; when a BI binding with a display name is
	 * involved, that name replaces it in the add, remove and move logs.
	 */
	private static final String thirdPartKey = "vreport.report.thirdPart.report";
	private final static int BI_REPORT = 111;// BI、智能分析的模块id

	private AppLogManager appLogManager;
	private ReportCategoryManager reportCategoryManager;
	private OrgManager orgManager;
	private CustomizeManager customizeManager;
	private FormApi4Cap3 formApi4Cap3;
	private ReportSpaceManager reportSpaceManager;
	private ReportApi reportApi;

	private DesignManager designManager;
	/**
	 * Collaborators are injected through these setters; no method checks them for null, so each
	 * must be set before the public methods run.
	 */
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setReportApi(ReportApi reportApi) {
		this.reportApi = reportApi;
	}
	public void setReportSpaceManager(ReportSpaceManager reportSpaceManager) {
		this.reportSpaceManager = reportSpaceManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
		this.reportCategoryManager = reportCategoryManager;
	}

	public void setCustomizeManager(CustomizeManager customizeManager) {
		this.customizeManager = customizeManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setDesignManager(DesignManager designManager) {
		this.designManager = designManager;
	}

	/**
	 * Adds each entry of "addList" as a report record in category "reportCategoryId", builds its
	 * auth rows, writes one add log for the whole batch, and then saves records and auth rows.
	 */
	@Override
	public Result saveVReportRecord(Map<String, Object> params) throws BusinessException {
		// Each entry carries queryType: "formQuery" and "formReport" are built from form beans,
		// and any other value must be a numeric module key with a ReportCategoryBinding.
		List<Map<String, Object>> addList = (List<Map<String, Object>>) params.get("addList");
		Long reportCategoryId = MapUtils.getLong(params, "reportCategoryId");
		// Records may not sit directly under the root category and the target must exist; both
		// checks run before anything is built, so a failure here leaves nothing saved.
		if (reportCategoryManager.isRootCategoryId(reportCategoryId)) {
			throw new BusinessException(ResourceUtil.getString("report.category.notroot"));
		}
		ReportCategory category = reportCategoryManager.getReportCategory(reportCategoryId);
		if (category == null) {
			throw new BusinessException(ResourceUtil.getString("report.category.lose"));
		}
		List<ReportRecord> addRecords = Lists.newArrayList();
		List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
		// queryType is overwritten on each iteration, so after the loop it holds the last entry's
		// type and alone decides which log is written for the whole batch.
		String queryType = "";
		// Each name is prefixed with the ideographic comma U+3001 and substring(1) later strips
		// the leading one, e.g. "、A、B" becomes "A、B".
		StringBuilder recordNames = new StringBuilder();
		String thirdPart = thirdPartKey;
		for (Map<String, Object> map : addList) {
			queryType = MapUtils.getString(map, "queryType");
			if ("formQuery".equals(queryType) || "formReport".equals(queryType)) {
				Long formId = MapUtils.getLong(map, "formId");
				// For a query, id is the form query id and becomes both the record id and
				// relatedId; for a statistic it selects the FormReportBean whose definition id is
				// used instead.
				Long id = MapUtils.getLong(map, "id");
				ReportRecord record = null;
				if ("formQuery".equals(queryType)) {
					FormQueryBean formQueryBean = formApi4Cap3.getQuery(id);
					// 表单拥有者
					FormOwner formOwner = formApi4Cap3.getFormOwner(formId);
					// 组装视图
					record = new ReportRecord();
					record.setId(id);
					record.setRecordSubject(formQueryBean.getName());
					record.setRecordModule(ReportCategoryConstants.RecordModule.CAP3Report.key);
					record.setReportCategoryId(reportCategoryId);
					// 此时就是查询id
					record.setRelatedId(formQueryBean.getId());
					record.setFormId(formId);
					record.setRecordType(CAP3_QUERY);
					record.setCreateDate(quietParse(formQueryBean.getCreateTime()));// 取自表单查询的创建
					// 时间，并非实际的创建时间
					record.setUpdateDate(quietParse(formQueryBean.getModifyTime()));
					record.setCreateMember(formOwner.getOwnerId());
					record.setOrgAccountId(formOwner.getOrgAccountId());
					record.setUseFlag(ReportCategoryConstants.RecordUseFlag.Enable.key);
					record.setPlatform(ReportCategoryConstants.RecordPlatform.MPC.key);
					// Auth rows and the summary string come from the query's module auth list; the
					// string goes on the record and the rows are saved with the others after the
					// loop.
					Pair<String, List<ReportRecordAuth>> pair = convertToReportRecordAuth(record.getId(), formQueryBean);
					record.setAuth(pair.getLeft());
					addRecordAuths.addAll(pair.getRight());
					addRecords.add(record);
				} else {
					FormBean formBean = formApi4Cap3.getForm(formId);
					FormOwner formOwner = formApi4Cap3.getFormOwner(formBean.getId());
					// The statistic is looked up on the form bean by the requested id; the form
					// owner's id and account become the record's creator and account, as in the
					// query branch.
					FormReportBean formReportBean = formBean.getFormReportBean(id);
					ReportDefinition reportDefinition = formReportBean.getReportDefinition();
					record = new ReportRecord();
					record.setId(reportDefinition.getId());
					record.setRecordSubject(reportDefinition.getName());
					record.setRecordModule(ReportCategoryConstants.RecordModule.CAP3Report.key);
					record.setReportCategoryId(reportCategoryId);
					record.setRelatedId(reportDefinition.getId());// 此时关联id就是统计id
					record.setFormId(formId);
					record.setRecordType(CAP3_REPORT);
					record.setCreateDate(reportDefinition.getCreateDate());
					record.setCreateMember(formOwner.getOwnerId());
					record.setUpdateDate(reportDefinition.getUpdateDate());
					record.setOrgAccountId(formOwner.getOrgAccountId());
					record.setUseFlag(ReportCategoryConstants.RecordUseFlag.Enable.key);
					record.setPlatform(ReportCategoryConstants.RecordPlatform.MPC.key);
					Pair<String, List<ReportRecordAuth>> pair = convertToReportRecordAuth(record.getId(), formReportBean);
					record.setAuth(pair.getLeft());
					addRecordAuths.addAll(pair.getRight());
					addRecords.add(record);
				}
				recordNames.append("\u3001").append(record.getRecordSubject());
			} else {
				// Other entries: queryType is parsed as the module key, so a non-numeric value
				// throws NumberFormatException before anything is saved.
				Integer module = Integer.parseInt(queryType);
				ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(module);
				// The raw entry map is bound to a TreeNode so the module's binding can build the
				// record; creator and account are then set to the current user, and auth rows are
				// derived from the auth string the binding put on the record.
				TreeNode<?> node = BeanUtil.create(map, TreeNode.class);
				ReportRecord record = binding.createReportRecord(node);
				record.setReportCategoryId(reportCategoryId);
				record.setCreateMember(AppContext.currentUserId());
				record.setOrgAccountId(AppContext.currentAccountId());
				addRecordAuths.addAll(ReportCategoryHelper.createReportRecordAuth(record.getAuth(), record.getId()));
				addRecords.add(record);
				recordNames.append("\u3001").append(record.getRecordSubject());
				String modulename = binding.getModuleDisplayName();
				// Only the BI module with a non-blank display name changes the log's third-party
				// label; if several are in the batch, the last one wins.
				if (StringUtils.isNotBlank(modulename) && BI_REPORT==binding.getModule()) {
					thirdPart = modulename;
				}
			}

		}
		// The log is written before the records and auth rows are saved; the form branch uses
		// three parameters, the other branch adds the third-party label as a fourth.
		if ("formQuery".equals(queryType) || "formReport".equals(queryType)) {
			appLogManager.insertLog(AppContext.getCurrentUser(), 6622,
					new String[] { AppContext.currentUserName(), recordNames.substring(1), category.getName() });
		} else {
			// 记录第三方添加日志
			appLogManager.insertLog(AppContext.getCurrentUser(), 6625, new String[] {
					AppContext.currentUserName(), thirdPart, recordNames.substring(1), category.getName() });
		}
		// Records are saved as one batch before all their auth rows.
		reportCategoryManager.saveReportRecord(addRecords);
		reportCategoryManager.saveReportRecordAuth(addRecordAuths);
		return Result.of(true);
	}

	/**
	 * Returns null when the string can't be parsed, after logging it, so the record is stored
	 * without that date instead of failing the whole batch.
	 */
	private Date quietParse(String dateStr) {
		try {
			return DateUtil.parse(dateStr);
		} catch (ParseException e) {
			LOG.error("日期转换失败：[dateStr=" + dateStr + "]", e);
		}
		return null;
	}

	@Override
	public Result removeVReportRecord(List<String> recordIds) throws BusinessException {
		// Ids arrive as strings and are parsed to Long; a non-numeric id throws before any lookup.
		List<Long> idList = Lists.newArrayList();
		for (String s : recordIds) {
			idList.add(Long.parseLong(s));
		}
		List<ReportRecord> rcs = reportCategoryManager.findReportRecord(idList);
		StringBuilder cap3RecordNames = new StringBuilder();
		StringBuilder thirdRecordNames = new StringBuilder();
		StringBuilder biRecordNames = new StringBuilder();
		List<Long> designIds = Lists.newArrayList();
		String biPartModuleName = null;
		// Records fall into buckets by module: global-report records contribute their relatedId as
		// a design id, CAP3 records and other modules contribute names for the log, and records
		// with a null module add nothing.
		for (ReportRecord record : rcs) {
			if (record.getRecordModule() != null && ReportCategoryConstants.RecordModule.GlobalReport.key == record.getRecordModule()) {
				designIds.add(record.getRelatedId());
			} else if (record.getRecordModule() != null && ReportCategoryConstants.RecordModule.CAP3Report.key == record.getRecordModule()) {
				cap3RecordNames.append("\u3001").append(record.getRecordSubject());
			} else {
				if (record.getRecordModule() != null) {
					ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(record.getRecordModule());
					String modulename = binding.getModuleDisplayName();
					// A BI binding with a display name goes to its own bucket and keeps that name
					// for the log; all other modules share the generic third-party label.
					if (StringUtils.isNotBlank(modulename) && BI_REPORT==binding.getModule()) {
						biPartModuleName = modulename;
						biRecordNames.append("\u3001").append(record.getRecordSubject());
					} else {
						thirdRecordNames.append("\u3001").append(record.getRecordSubject());
					}
				}
			}
		}
		// When any global-report record is among the found records, the designs are deleted
		// through reportApi and this method neither logs nor calls deleteReportRecordAndAuth
		// itself.
		if (CollectionUtils.isNotEmpty(designIds)) {
			reportApi.deleteReportDesign(designIds);
		} else {
			// At most one log entry is written, chosen in the order CAP3, BI, other modules; e.g.
			// a mix of CAP3 and BI records logs only the CAP3 names.
			if (cap3RecordNames.length() > 0) {
				appLogManager.insertLog(AppContext.getCurrentUser(), 6623, new String[] {
						AppContext.currentUserName(), cap3RecordNames.substring(1) });
			} else if (biRecordNames.length() > 0) {
				appLogManager.insertLog(AppContext.getCurrentUser(), 6626,
						new String[] { AppContext.currentUserName(), biPartModuleName, biRecordNames.substring(1) });
			} else if (thirdRecordNames.length() > 0) {
				appLogManager.insertLog(AppContext.getCurrentUser(), 6626,
						new String[] { AppContext.currentUserName(), thirdPartKey, thirdRecordNames.substring(1) });
			}
			// The full id list is passed, so records that produced no log entry are removed
			// together with their auth rows as well.
			reportCategoryManager.deleteReportRecordAndAuth(idList);
		}
		return Result.of(true);
	}

	/**
	 * Moves records to another category, writing one log entry per record with the old and the new
	 * category name, and keeps the designs behind global-report records in the same category.
	 */
	@Override
	public Result updateReportCategory(Map<String, Object> params) throws BusinessException {
		Long reportCategoryId = MapUtils.getLong(params, "reportCategoryId");
		List<String> ids = (List<String>) params.get("recordIds");
		List<Long> recordIds = Lists.newArrayList();
		for (String s : ids) {
			recordIds.add(Long.parseLong(s));
		}
		// A missing target category returns a failed Result instead of throwing, so nothing is
		// moved.
		ReportCategory targetCategory = reportCategoryManager.getReportCategory(reportCategoryId);
		if (targetCategory == null) {
			return Result.of(false, ResourceUtil.getString("report.category.lose"));
		}
		// Caches category id to name so each source category is loaded once; a source category
		// that no longer exists is logged with an empty name.
		Map<Long, String> caMap = new HashMap<Long, String>();
		caMap.put(reportCategoryId, targetCategory.getName());// 目标分类名称
		List<ReportRecord> records = reportCategoryManager.findReportRecord(recordIds);
		List<Long> designIds = Lists.newArrayList();
		for (ReportRecord record : records) {
			if (!caMap.containsKey(record.getReportCategoryId())) {
				ReportCategory rc = reportCategoryManager.getReportCategory(record.getReportCategoryId());
				if (rc != null) {
					caMap.put(record.getReportCategoryId(), rc.getName());
				} else {
					caMap.put(record.getReportCategoryId(), "");
				}
			}
			// Each record gets its own log entry with subject, old category name and target name;
			// global-report records also collect their design id for the update below.
			if (record.getRecordModule() != null && ReportCategoryConstants.RecordModule.CAP3Report.key == record.getRecordModule()) {
				appLogManager.insertLog(AppContext.getCurrentUser(), 6624, new String[] {
						AppContext.currentUserName(), record.getRecordSubject(), caMap.get(record.getReportCategoryId()),
						caMap.get(reportCategoryId) });
			} else if (record.getRecordModule() != null && ReportCategoryConstants.RecordModule.GlobalReport.key == record.getRecordModule()) {
				appLogManager.insertLog(AppContext.getCurrentUser(), 6643, new String[] {
						AppContext.currentUserName(), record.getRecordSubject(), caMap.get(record.getReportCategoryId()),
						caMap.get(reportCategoryId) });
				designIds.add(record.getRelatedId());
			} else if (record.getRecordModule() != null) {
				ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(record.getRecordModule());
				String modulename = binding.getModuleDisplayName();
				if (StringUtils.isNotBlank(modulename) && BI_REPORT==binding.getModule()) {
					appLogManager.insertLog(AppContext.getCurrentUser(), 6627,
							new String[] {AppContext.currentUserName(), modulename, record.getRecordSubject(),
									caMap.get(record.getReportCategoryId()), caMap.get(reportCategoryId) });
				}else {
					appLogManager.insertLog(AppContext.getCurrentUser(), 6627,
							new String[] { AppContext.currentUserName(), thirdPartKey, record.getRecordSubject(),
									caMap.get(record.getReportCategoryId()), caMap.get(reportCategoryId) });
				}
			}
			// The category is changed only after logging, so the lookups above still see the
			// record's old category id.
			record.setReportCategoryId(reportCategoryId);
		}
		reportCategoryManager.updateReportRecord(records);
		// Designs carry their own category id, which is brought in line here after the records
		// have been updated.
		if (CollectionUtils.isNotEmpty(designIds)) {
			List<ReportDesign> designs = designManager.findReportDesign(designIds);
			for (ReportDesign reportDesign : designs) {
				reportDesign.setReportCategory(reportCategoryId);
			}
			designManager.update(designs);
		}
		return Result.of(true);
	}

	/**
	 * Builds the picker tree for adding records: nodes come from the form API or a module binding,
	 * records already added are removed, and categories left empty by that removal are pruned.
	 */
	@Override
	public List<TreeNode<?>> findSelectedTreeNodes(Map<String, Object> params) throws BusinessException {
		String queryType = MapUtils.getString(params, "queryType");
		User currentUser = AppContext.getCurrentUser();
		List<TreeNode<?>> tmpList = Lists.newArrayList();
		if ("formQuery".equals(queryType) || "formReport".equals(queryType)) {
			String condition = MapUtils.getString(params, "condition");
			String textfield = MapUtils.getString(params, "textfield");
			List<FormAppBO> list = formApi4Cap3.getSourceTypeById(queryType).getFormAppBOList(currentUser, condition, textfield, false);
			for (FormAppBO formAppBO : list) {
				TreeNode<String> node = new TreeNode<String>();
				node.setId(formAppBO.getId());
				node.setName(formAppBO.getName());
				// sourceType 0 marks a category node; the form app main id goes into properties
				// because adding a form item needs formId as well as the item id.
				node.setCategory(formAppBO.getSourceType() == 0);
				node.setParentId(formAppBO.getCategoryId());
				node.getProperties().put("formId", formAppBO.getFormAppmainId());
				tmpList.add(node);
			}
		} else {
			Integer module = Integer.parseInt(queryType);
			ReportCategoryBinding reportCategoryBinding = reportCategoryManager.getReportCategoryBinding(module);
			List<TreeNode<?>> selectedList = reportCategoryBinding.findSelectedTreeNodes(params);
			if (CollectionUtils.isNotEmpty(selectedList)) {
				tmpList.addAll(selectedList);
			}
		}
		// parentMap groups nodes under their parent id in arrival order, map indexes every node by
		// id, and leafMap indexes non-category nodes by numeric id for the existing-record lookup.
		Map<Object, List<TreeNode<?>>> parentMap = Maps.newLinkedHashMap();
		Map<Object, TreeNode<?>> map = Maps.newHashMap();
		Map<Long, TreeNode<?>> leafMap = Maps.newLinkedHashMap();
		for (TreeNode<?> node : tmpList) {
			if (!node.isCategory()) {
				// Leaf ids must be numbers or numeric strings, since their toString is parsed to
				// Long.
				Long id = Long.parseLong(node.getId().toString());
				leafMap.put(id, node);
			}
			List<TreeNode<?>> children = parentMap.get(node.getParentId());
			if (children == null) {
				children = Lists.newArrayList();
				parentMap.put(node.getParentId(), children);
			}
			children.add(node);
			map.put(node.getId(), node);
		}
		// rootId starts at -1 and ends as the last node, in hash iteration order, whose parent is
		// not among the nodes; that node's category flag is cleared.
		Object rootId = -1l;
		for (Entry<Object, TreeNode<?>> entry : map.entrySet()) {
			TreeNode<?> node = entry.getValue();
			if (!map.containsKey(node.getParentId())) {
				rootId = node.getId();
				map.get(rootId).setCategory(false);
			}
		}
		// Leaf ids that already exist as report records are the items already added to some
		// category.
		List<ReportRecord> existed = reportCategoryManager.findReportRecord(Lists.newArrayList(leafMap.keySet()));
		if (CollectionUtils.isNotEmpty(existed)) {
			for (ReportRecord record : existed) {
				// 取分类下的已添加项
				TreeNode<?> leaf = leafMap.get(record.getId());
				// 剔除已添加项
				List<TreeNode<?>> children = parentMap.get(leaf.getParentId());
				// Removing the leaf may empty its parent's list; the loop then walks up, removing
				// each emptied category from its own parent's list except the root, until a list
				// still has children or a node without a known parent is reached. E.g. leaf L is
				// the only child of C, which is the only child of R: removing L empties C, so C is
				// removed from R's list.
				children.remove(leaf);
				// 从子分类开始
				TreeNode<?> category = map.get(leaf.getParentId());
				// 如果当前分类下的视图全部都被添加进分类，则剔除分类及父分类下分类
				while (CollectionUtils.isEmpty(children)) {
					children = parentMap.get(category.getParentId());
					if (!rootId.equals(category.getId())) {
						children.remove(category);
					}
					category = map.get(category.getParentId());
					if (category == null || category.getParentId() == null) {
						break;
					}
				}
			}
		}
		// The result is flattened group by group in order of first appearance of each parent id,
		// without the removed nodes.
		List<TreeNode<?>> treeList = Lists.newArrayList();
		for (Object key : parentMap.keySet()) {
			treeList.addAll(parentMap.get(key));
		}
		return treeList;
	}

	/**
	 * Delegates to the shared tree builder with the records the user is authorised for on the
	 * given platforms, returning root, leaf and branch nodes.
	 */
	@Override
	public List<TreeNode<Long>> findAuthTreeReportRecord(User user, ReportCategoryConstants.RecordPlatform... platforms)
			throws BusinessException {
		return findTreeReportRecord(user, reportCategoryManager.findAuthReportRecord(user, platforms));
	}

	/**
	 * 计算视图记录的subject，如果在不同的单位，则需要显示其单位名称
	 */
	private String showVReportRecordSubject(ReportRecord record, Long currentAccountId) throws BusinessException {
		String subject = record.getRecordSubject();
		// The account's short name is appended in parentheses when the record belongs to another
		// account whose id is not -1; e.g. subject "Sales" from account 7 viewed from account 3
		// becomes "Sales(" plus account 7's short name plus ")".
		if (!ObjectUtils.equals(record.getOrgAccountId(), currentAccountId) && !ObjectUtils.equals(record.getOrgAccountId(), -1l)) {
			subject += "(" + orgManager.getAccountById(record.getOrgAccountId()).getShortName() + ")";
		}
		return subject;
	}

	/**
	 * Keeps the attention list newest-first without duplicates, creating the member's customize
	 * row on first use.
	 */
	@Override
	public void attentionReportRecord(Long memberId, Long recordId) throws BusinessException {
		CtpCustomize customize = getCustomizeInfo(memberId);
		if (customize == null) {
			customize = new CtpCustomize();
			customize.setIdIfNew();
			customize.setUserId(memberId);
			customize.setCkey(CUSTOMIZE_USER_KEY);
			customize.setCreateDate(new Date());
			customize.setUpdateDate(new Date());
			Map<String, Object> jsonObj = Maps.newHashMap();
			// A new row stores a one-element array; later updates write a list in its place.
			jsonObj.put(CUSTOMIZE_ATTENTIONS_KEY, new Long[] { recordId });
			customize.setCvalue(JSONUtil.toJSONString(jsonObj));
			customizeManager.saveCustomize(customize);
		} else {
			Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(customize.getCvalue());
			List<Long> attentions = (List<Long>) jsonObj.get(CUSTOMIZE_ATTENTIONS_KEY);
			// 关注保证排序的最新添加的放在最前面，除重复的
			List<Long> news = Lists.newArrayList(recordId);
			if (CollectionUtils.isNotEmpty(attentions)) {
				for (Long id : attentions) {
					if (ObjectUtils.equals(id, recordId)) {
						continue;
					}
					news.add(id);
				}
			}
			jsonObj.put(CUSTOMIZE_ATTENTIONS_KEY, news);
			customize.setCvalue(JSONUtil.toJSONString(jsonObj));
			customizeManager.updateCustomize(customize);
		}
	}

	@Override
	public void unAttentionReportRecord(Long memberId, Long recordId) throws BusinessException {
		// Without a customize row there is nothing to remove; otherwise the JSON is rewritten even
		// when the list was empty or lacked the id.
		CtpCustomize customize = getCustomizeInfo(memberId);
		if (customize == null) {
			return;
		}
		Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(customize.getCvalue());
		List<Long> attentions = (List<Long>) jsonObj.get(CUSTOMIZE_ATTENTIONS_KEY);
		if (CollectionUtils.isNotEmpty(attentions)) {
			// recordId is a Long, so this is remove(Object), deleting the first matching element
			// rather than the element at an index.
			attentions.remove(recordId);
		}
		customize.setCvalue(JSONUtil.toJSONString(jsonObj));
		customizeManager.updateCustomize(customize);
	}

	/**
	 * 获取个人配置信息
	 */
	private CtpCustomize getCustomizeInfo(Long memberId) {
		CtpCustomize customize = customizeManager.getCustomizeInfo(memberId, CUSTOMIZE_USER_KEY);
		return customize;
	}

	/**
	 * Returns the attention records the user may see, in attention order; ids that are not among
	 * the authorised records are dropped by addIgnoreNull.
	 */
	@Override
	public List<ReportRecord> findAttentionAuthReportRecord(User user, ReportCategoryConstants.RecordPlatform... platforms)
			throws BusinessException {
		List<Long> attentions = findAttentionRecordIds(user.getId());
		if (CollectionUtils.isEmpty(attentions)) {
			return Collections.emptyList();
		}
		List<ReportRecord> records = reportCategoryManager.findAuthReportRecord(user, platforms);
		if (CollectionUtils.isEmpty(records)) {
			return Collections.emptyList();
		}
		Map<Long, ReportRecord> map = Maps.newHashMap();
		for (ReportRecord record : records) {
			map.put(record.getId(), record);
		}
		List<ReportRecord> attentionRecords = Lists.newArrayList();
		for (Long recordId : attentions) {
			CollectionUtils.addIgnoreNull(attentionRecords, map.get(recordId));
		}
		return attentionRecords;
	}

	/**
	 * Returns an empty list when no customize row exists and null when the row has no attentions
	 * key; callers test the result with CollectionUtils.
	 */
	private List<Long> findAttentionRecordIds(Long memberId) {
		CtpCustomize customize = getCustomizeInfo(memberId);
		if (customize == null) {
			return Collections.emptyList();
		}
		Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(customize.getCvalue());
		List<Long> attentions = (List<Long>) jsonObj.get(CUSTOMIZE_ATTENTIONS_KEY);
		return attentions;
	}

	/**
	 * The Ajax variants parse the string id and act for the current user.
	 */
	@Override
	public void attentionVReportRecord(String recordId) throws BusinessException {
		attentionReportRecord(AppContext.currentUserId(), Long.parseLong(recordId));
	}

	@Override
	public void unAttentionVReportRecord(String recordId) throws BusinessException {
		unAttentionReportRecord(AppContext.currentUserId(), Long.parseLong(recordId));
	}

	/**
	 * Resyncs CAP3 records after form changes: names, update dates, auth and owner are refreshed
	 * from the forms, records whose query or statistic is gone are deleted, and records whose
	 * owner moved account are placed in a same-named category of the new account.
	 */
	@Override
	public void updateReportRecordByFormId(List<Long> formIds) throws BusinessException {
		List<ReportRecord> list = findReportRecordByFormId(formIds);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		// 按表单分组
		Map<Long, List<ReportRecord>> map = Maps.newHashMap();
		for (ReportRecord record : list) {
			Long formId = record.getFormId();
			List<ReportRecord> subList = map.get(formId);
			if (subList == null) {
				subList = Lists.newArrayList();
				map.put(formId, subList);
			}
			subList.add(record);
		}
		// 待删除的关联ids
		List<Long> deleteRecordIds = Lists.newArrayList();
		List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
		// Caches categories created during this run by account id and category name, so records
		// moving to the same account share one new category; its values are saved at the end.
		Table<Long, String, ReportCategory> table = HashBasedTable.create();
		for (Map.Entry<Long, List<ReportRecord>> entry : map.entrySet()) {
			Long formId = entry.getKey();
			List<ReportRecord> records = entry.getValue();
			// Owner and form are loaded once per form group.
			FormOwner formOwner = formApi4Cap3.getFormOwner(formId);
			FormBean formBean = formApi4Cap3.getForm(formId);
			for (ReportRecord record : records) {
				Integer recordType = record.getRecordType();
				if (ObjectUtils.equals(recordType, CAP3_QUERY)) {
					FormQueryBean formQueryBean = formBean.getFormQueryBean(record.getRelatedId());
					// A query no longer on the form queues the record for deletion and skips it,
					// so its owner and account are not touched.
					if (formQueryBean == null) {
						deleteRecordIds.add(record.getId());
						continue;
					}
					record.setUpdateDate(quietParse(formQueryBean.getModifyTime()));
					record.setRecordSubject(formQueryBean.getName());
					Pair<String, List<ReportRecordAuth>> pair = convertToReportRecordAuth(record.getId(), formQueryBean);
					record.setAuth(pair.getLeft());
					addRecordAuths.addAll(pair.getRight());
				} else if (ObjectUtils.equals(recordType, CAP3_REPORT)) {
					FormReportBean formReportBean = formBean.getFormReportBean(record.getRelatedId());
					if (formReportBean == null) {
						deleteRecordIds.add(record.getId());
						continue;
					}
					ReportDefinition reportDefinition = formReportBean.getReportDefinition();
					record.setRecordSubject(reportDefinition.getName());
					record.setUpdateDate(reportDefinition.getUpdateDate());
					Pair<String, List<ReportRecordAuth>> pair = convertToReportRecordAuth(record.getId(), formReportBean);
					record.setAuth(pair.getLeft());
					addRecordAuths.addAll(pair.getRight());
				}
				// Records of other types reach this point with only owner and account changed.
				record.setCreateMember(formOwner.getOwnerId());
				// When the form owner's account differs, the record follows it: its category is
				// mapped to a same-named category in the new account, found or created, or kept as
				// is if the old category no longer exists.
				if (!ObjectUtils.equals(formOwner.getOrgAccountId(), record.getOrgAccountId())) {
					Long newAccountId = formOwner.getOrgAccountId();
					ReportCategory newCategory = getVReportCategory(record.getReportCategoryId(), newAccountId, table);
					if (newCategory != null) {
						record.setReportCategoryId(newCategory.getId());
					}
					record.setOrgAccountId(newAccountId);
				}
			}
		}
		// All grouped records are updated, including those queued for deletion, which are then
		// removed with their auth rows.
		reportCategoryManager.updateReportRecord(list);
		if (CollectionUtils.isNotEmpty(deleteRecordIds)) {
			reportCategoryManager.deleteReportRecordAndAuth(deleteRecordIds);
		}
		List<Long> recordIds = Lists.newArrayList();
		for (ReportRecord record : list) {
			recordIds.add(record.getId());
		}
		// Existing auth rows of every grouped record are deleted before the freshly built ones are
		// saved; in the other order the new rows, which share these record ids, would be deleted
		// too.
		reportCategoryManager.deleteReportRecordAuthByRecordId(recordIds);
		reportCategoryManager.saveReportRecordAuth(addRecordAuths);
		// Only categories created by getVReportCategory are in the table; categories found by name
		// are already stored.
		reportCategoryManager.saveReportCategory(Lists.newArrayList(table.values()));
	}

	/**
	 * Builds one auth row per module auth entry and a summary string of TYPE|orgId pairs joined by
	 * commas, e.g. Member 11 and Department 22 give "Member|11,Department|22". The org type key is
	 * mapped through FormModuleAuthOrgType's text to ORGENT_TYPE, whose ordinal is stored as the
	 * auth type.
	 */
	private Pair<String, List<ReportRecordAuth>> convertToReportRecordAuth(Long recordId,
					FormQueryBean formQueryBean) {
		StringBuilder authInfo = new StringBuilder();
		List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(formQueryBean.getModuleAuthList())) {
			for (FormModuleAuth formModuleAuth : formQueryBean.getModuleAuthList()) {
				ReportRecordAuth recordAuth = new ReportRecordAuth();
				recordAuth.setIdIfNew();
				recordAuth.setRecordId(recordId);
				Integer orgType = formModuleAuth.getOrgType();
				FormModuleAuthOrgType orgTypeEnum = FormModuleAuthOrgType.getFormModuleAuthOrgTypeByKey(orgType);
				ORGENT_TYPE orgenType = OrgConstants.ORGENT_TYPE.valueOf(orgTypeEnum.getText());
				Long orgId = formModuleAuth.getOrgId();
				recordAuth.setAuthType(orgenType.ordinal());
				recordAuth.setAuthId(orgId);
				addRecordAuths.add(recordAuth);
				authInfo.append(orgenType.name()).append("|").append(orgId).append(",");
			}
			// Drops the trailing comma; the list is non-empty here, so at least one pair was
			// appended.
			authInfo.deleteCharAt(authInfo.length() - 1);
		}
		return Pair.of(authInfo.toString(), addRecordAuths);
	}

	/**
	 * Same summary format for a statistic, built from each ReportAuthDetail: valueType is used
	 * directly as the ORGENT_TYPE ordinal and value is parsed as the numeric org id.
	 */
	private Pair<String, List<ReportRecordAuth>> convertToReportRecordAuth(Long recordId,
					FormReportBean formReportBean) {
		StringBuilder authInfo = new StringBuilder();
		List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(formReportBean.getReportAuthList())) {
			for (ReportAuth reportAuth : formReportBean.getReportAuthList()) {
				for (ReportAuthDetail authDetail : reportAuth.getReportAuthDetail()) {
					ReportRecordAuth recordAuth = new ReportRecordAuth();
					recordAuth.setIdIfNew();
					recordAuth.setRecordId(recordId);
					Integer valueType = authDetail.getValueType();
					String value = authDetail.getValue();
					recordAuth.setAuthType(valueType);
					recordAuth.setAuthId(Long.parseLong(value));
					addRecordAuths.add(recordAuth);
					ORGENT_TYPE orgenType = ORGENT_TYPE.values()[valueType];
					authInfo.append(orgenType.name()).append("|").append(value).append(",");
				}
			}
			// Every detail list may be empty even when the auth list is not, so the trailing comma
			// is removed only if something was appended.
			if (authInfo.length() > 0) {
				authInfo.deleteCharAt(authInfo.length() - 1);
			}
		}
		return Pair.of(authInfo.toString(), addRecordAuths);
	}

	/**
	 * 根据被拷贝帐号的存在的分类创建新的单位的分类
	 */
	private ReportCategory getVReportCategory(Long categoryId, Long accountId,
					Table<Long, String, ReportCategory> table) throws BusinessException {
		// Lookup order: categories created in this run, then the first existing category of that
		// name in the target account, then a new root-level category created by the account's
		// administrator; only the new one goes into the table, and it is not persisted here.
		ReportCategory category = reportCategoryManager.getReportCategory(categoryId);
		if (category == null) {
			return null;
		}
		ReportCategory newCategory = table.get(accountId, category.getName());
		if (newCategory != null) {
			return newCategory;
		}
		List<ReportCategory> nameList = reportCategoryManager.findReportCategoryByName(category.getName(), accountId);
		if (CollectionUtils.isNotEmpty(nameList)) {
			return nameList.get(0);
		}
		newCategory = new ReportCategory();
		newCategory.setIdIfNew();
		newCategory.setName(category.getName());
		newCategory.setParentId(ReportCategory.ROOT_ID);
		newCategory.setCreateDate(new Date());
		newCategory.setModifyDate(new Date());
		newCategory.setOrgAccountId(accountId);
		newCategory.setSort(0);
		newCategory.setNodePath("0");
		Long adminId = getAdmin(accountId);
		newCategory.setCreateMember(adminId);
		newCategory.setModifyMember(adminId);
		table.put(accountId, newCategory.getName(), newCategory);
		return newCategory;
	}

	private Long getAdmin(Long accountId) throws BusinessException {
		return orgManager.getAdministrator(accountId).getId();
	}

	/**
	 * Fetches every record tied to the given form ids in one query with FlipInfo(-1, -1) and no
	 * total count.
	 */
	@Override
	public List<ReportRecord> findReportRecordByFormId(List<Long> formIds) throws BusinessException {
		FlipInfo fi = new FlipInfo(-1, -1);
		fi.setNeedTotal(false);
		Map<String, Object> params = Maps.newHashMap();
		params.put("formIds", formIds);
		return reportCategoryManager.findReportRecord(params, fi);
	}

	/**
	 * Pages the current user's own CAP3 records in the current account; the caller's params are
	 * overwritten for createMember, orgAccountId and modules, and each row is flattened into a
	 * map.
	 */
	@Override
	public FlipInfo findCap3ReportRecord(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		params.put("createMember", AppContext.currentUserId());
		params.put("orgAccountId", AppContext.currentAccountId());
		params.put("modules", Lists.newArrayList(ReportCategoryConstants.RecordModule.CAP3Report.key));
		List<ReportRecord> list = reportCategoryManager.findReportRecord(params, fi);
		if (CollectionUtils.isNotEmpty(list)) {
			List<Map<String, Object>> data = Lists.newArrayList();
			for (ReportRecord record : list) {
				Map<String, Object> en = Maps.newHashMap();
				data.add(en);
				en.put("id", record.getId());
				en.put("subject", record.getRecordSubject());
				Long reportCategoryId = record.getReportCategoryId();
				ReportCategory category = reportCategoryManager.getReportCategory(reportCategoryId);
				en.put("reportCategoryName", ReportCategoryHelper.showReportCategoryName(category));
				en.put("createDate", record.getCreateDate());
				en.put("updateDate", record.getUpdateDate());
				en.put("useFlag", ReportCategoryConstants.RecordUseFlag.getEnumByKey(record.getUseFlag()).getText());
				en.put("authInfo",
								OrgHelper.showOrgEntities(record.getAuth(), ResourceUtil.getString("common.separator.label")));
				en.put("auth", record.getAuth());
				// The type label depends on recordType alone: CAP3_QUERY gives the form query
				// label, anything else the form statistic label.
				en.put("typeName", ObjectUtils.equals(record.getRecordType(), CAP3_QUERY) ? "表单查询" : "表单统计");
			}
			fi.setData(data);
		}
		return fi;
	}

	@Override
	public FlipInfo findGlobalReportRecord(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// Administrators see every global-report record of the current account; other users only
		// those they created.
		if (!AppContext.getCurrentUser().isAdministrator()) {
			params.put("createMember", AppContext.currentUserId());
		}
		params.put("orgAccountId", AppContext.currentAccountId());
		params.put("modules", Lists.newArrayList(ReportCategoryConstants.RecordModule.GlobalReport.key));
		List<ReportRecord> list = reportCategoryManager.findReportRecord(params, fi);
		if (CollectionUtils.isNotEmpty(list)) {
			List<Map<String, Object>> data = Lists.newArrayList();
			for (ReportRecord record : list) {
				Map<String, Object> en = Maps.newHashMap();
				data.add(en);
				en.put("id", record.getId());
				en.put("subject", record.getRecordSubject());
				Long reportCategoryId = record.getReportCategoryId();
				ReportCategory category = reportCategoryManager.getReportCategory(reportCategoryId);
				en.put("reportCategoryName", ReportCategoryHelper.showReportCategoryName(category));
				en.put("createDate", record.getCreateDate());
				en.put("updateDate", record.getUpdateDate());
				en.put("createMemberName", OrgHelper.showMemberName(record.getCreateMember()));
				en.put("createMember", record.getCreateMember());
				en.put("useFlag", ReportCategoryConstants.RecordUseFlag.getEnumByKey(record.getUseFlag()).getText());
				en.put("authInfo",
								OrgHelper.showOrgEntities(record.getAuth(), ResourceUtil.getString("common.separator.label")));
				en.put("auth", record.getAuth());
				String typeName = null;
				// Record type selects a design type label: 0 query, 1 statistics, 2 multi-stats, 3
				// scheduled stats, and any other value falls back to the query label.
				switch (record.getRecordType()) {
				case 0:
					typeName = ResourceUtil.getString(ReportConstants.DesignType.QUERY.getI18n());
					break;
				case 1:
					typeName = ResourceUtil.getString(ReportConstants.DesignType.STATISTICS.getI18n());
					break;
				case 2:
					typeName = ResourceUtil.getString(ReportConstants.DesignType.MULTSTATS.getI18n());
					break;
				case 3:
					typeName = ResourceUtil.getString(ReportConstants.DesignType.SCHEDULEDSTATS.getI18n());
					break;
				default:
					typeName = ResourceUtil.getString(ReportConstants.DesignType.QUERY.getI18n());
					break;
				}
				en.put("typeName", typeName);
			}
			fi.setData(data);
		}
		return fi;
	}

	/**
	 * Builds a flat node list from records that may span several accounts. Categories of the login
	 * account keep their hierarchy; a category of another account is merged into a same-named
	 * login-account category when one exists, or else shown as a flat branch under the root. Each
	 * record becomes a leaf under its resolved category.
	 */
	@Override
	public List<TreeNode<Long>> findTreeReportRecord(
					User user, List<ReportRecord> records, NodeType... nodeTypes) throws BusinessException {
		Map<Long, List<ReportRecord>> orgAccountMap = Maps.newHashMap();
		for (ReportRecord record : records) {
			Long orgAccountId = record.getOrgAccountId();
			List<ReportRecord> list = orgAccountMap.get(orgAccountId);
			if (list == null) {
				list = Lists.newArrayList();
				orgAccountMap.put(orgAccountId, list);
			}
			list.add(record);
		}
		List<Long> orgAccountList = null;
		// The login account is processed first so its categories fill categoryCache and
		// currentNameCache before other accounts' records are matched by name; e.g. accounts {5,
		// 3} with login 3 are processed as [3, 5].
		Long currentAccountId = user.getLoginAccount();
		if (orgAccountMap.containsKey(currentAccountId)) {
			orgAccountList = Lists.newArrayList(currentAccountId);
			for (Long orgAccountId : orgAccountMap.keySet()) {
				if (ObjectUtils.equals(currentAccountId, orgAccountId)) {
					continue;
				}
				orgAccountList.add(orgAccountId);
			}
		} else {
			orgAccountList = Lists.newArrayList(orgAccountMap.keySet());
		}
		Map<Long, TreeNode<Long>> branchMap = Maps.newHashMap();
		List<TreeNode<Long>> leafs = Lists.newArrayList();
		// 当前单位的分类按名称缓存，同名分类优先显示当前单位的
		Map<String, ReportCategory> currentNameCache = Maps.newHashMap();
		Map<String, ReportCategory> nameCache = Maps.newHashMap();// 同一名称，取第一个作为显示
		// Holds categories of every account processed so far, keyed by id.
		Map<Long, ReportCategory> categoryCache = Maps.newHashMap();
		for (Long orgAccountId : orgAccountList) {
			List<ReportRecord> pList = orgAccountMap.get(orgAccountId);
			List<ReportCategory> reportCategories = reportCategoryManager.findReportCategoryByAccountId(orgAccountId);
			if (orgAccountId.equals(currentAccountId)) {
				for (ReportCategory category : reportCategories) {
					categoryCache.put(category.getId(), category);
					currentNameCache.put(ReportCategoryHelper.showReportCategoryName(category), category);
				}
			} else {
				for (ReportCategory category : reportCategories) {
					categoryCache.put(category.getId(), category);
				}
			}
			// 建立分类树
			for (ReportRecord record : pList) {
				// A category not in the cache is loaded directly by id.
				ReportCategory reportCategory = categoryCache.get(record.getReportCategoryId());
				if (reportCategory == null) {
					reportCategory = reportCategoryManager.getReportCategory(record.getReportCategoryId());
				}
				String name = ReportCategoryHelper.showReportCategoryName(reportCategory);
				// Name resolution: a display name already recorded reuses that category; otherwise
				// a record from another account, or one whose category is not owned by the login
				// account, goes under the login account's category of the same display name if
				// there is one.
				if (nameCache.containsKey(name)) {
					reportCategory = nameCache.get(name);
				} else if (!orgAccountId.equals(currentAccountId) || !reportCategory.getOrgAccountId().equals(currentAccountId)) {
					if (currentNameCache.containsKey(name)) {
						reportCategory = currentNameCache.get(name);
					}
				}
				// For a login-account category, branches are built upward from it until reaching
				// one already built or an id outside the cache. When a parent's display name is
				// already recorded, the branch attaches to that existing category instead and the
				// walk stops, so same-named parents merge.
				if (reportCategory.getOrgAccountId().equals(currentAccountId)) {
					Long currentId = reportCategory.getId();
					// 新建分类树存储点
					while (!branchMap.containsKey(currentId) && categoryCache.containsKey(currentId)) {
						ReportCategory category = categoryCache.get(currentId);
						TreeNode<Long> branch = new TreeNode<Long>();
						branchMap.put(currentId, branch);
						branch.setId(currentId);
						branch.setName(ReportCategoryHelper.showReportCategoryName(category));
						branch.setCategory(true);
						branch.getProperties().put("sort", category.getSort());
						branch.getProperties().put("createDate", category.getCreateDate());
						Long parentId = category.getParentId();
						if (categoryCache.containsKey(parentId)) {
							ReportCategory parentCategory = categoryCache.get(parentId);
							String parentName = ReportCategoryHelper.showReportCategoryName(parentCategory);
							if (nameCache.containsKey(parentName)) {
								ReportCategory existed = nameCache.get(parentName);
								branch.setParentId(existed.getId());
								nameCache.put(ReportCategoryHelper.showReportCategoryName(category), category);
								break;
							} else {
								branch.setParentId(parentId);
								nameCache.put(parentName, parentCategory);
								currentId = category.getParentId();
							}
						} else {
							branch.setParentId(parentId);
							nameCache.put(ReportCategoryHelper.showReportCategoryName(category), category);
							currentId = category.getParentId();
						}
					}
				} else {
					// Another account's category with no same-named login-account category becomes
					// a single branch under the root, without its ancestors; when several records
					// share it, the branch is rebuilt with the same values.
					TreeNode<Long> branch = new TreeNode<Long>();
					branchMap.put(reportCategory.getId(), branch);
					branch.setId(reportCategory.getId());
					branch.setName(ReportCategoryHelper.showReportCategoryName(reportCategory));
					branch.setCategory(true);
					branch.getProperties().put("sort", reportCategory.getSort());
					branch.getProperties().put("createDate", reportCategory.getCreateDate());
					branch.setParentId(ReportCategory.ROOT_ID);
				}
				TreeNode<Long> leaf = new TreeNode<Long>();
				leaf.setId(record.getId());
				// The leaf name may carry the owning account's short name; the properties hold
				// creation date, related id, the new-remind flag and the read log for this user.
				leaf.setName(showVReportRecordSubject(record, currentAccountId));
				leaf.setParentId(reportCategory.getId());
				leaf.getProperties().put("createDate", record.getCreateDate());
				leaf.getProperties().put("relatedId", record.getRelatedId());
				leaf.getProperties().put("remindNew", reportCategoryManager.isReportRecordRemindNew(record.getId(), user.getId()));
				leaf.getProperties().put("readLog", reportCategoryManager.findReportRecordRead(user.getId(), record.getId()));
				// Modules known to RecordModule open with the default target; others ask their
				// binding, using its "openTarget" extension function when present and keeping the
				// binding's own target if that function throws.
				Integer module = record.getRecordModule();
				RecordModule recordModule = RecordModule.getEnumByKey(module);
				if (recordModule == null) {
					ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(module);
					Function function = binding.getExtendFunctions().get("openTarget");
					Target target = binding.getTarget();
					if (function != null) {
						try {
							target = (Target) function.apply("openTarget", RecordPlatform.PC, Lists.newArrayList(record), null);
						} catch (Exception e) {
							LOG.error("获取第三方报表打开方式出错，将使用默认打开方式:", e);
						}
					}
					leaf.getProperties().put("target", target);
				} else {
					leaf.getProperties().put("target", Target.Defualt);
				}
				// Report-space records also carry the portal id from reportSpaceManager.
				if (RecordModule.ReportSpace.key == module) {
					leaf.getProperties().put("portalId", reportSpaceManager.getPortalId());
				}
				leaf.getProperties().put("createMember", record.getCreateMember());
				leaf.getProperties().put("createMemberName", OrgHelper.showMemberName(record.getCreateMember()));
				leaf.getProperties().put("module", module);
				leaf.getProperties().put("type", record.getRecordType());
				leaf.setCategory(false);
				leafs.add(leaf);
			}
		}
		// The comparator casts sort and createDate without null checks, so each category here
		// needs both values.
		List<TreeNode<Long>> branches = Lists.newArrayList(branchMap.values());
		// 分类 根据分类中的排序值排列，值越小越靠前，排序值相同再根据创建日期正序
		Collections.sort(branches, new Comparator<TreeNode<Long>>() {
			@Override
			public int compare(TreeNode<Long> o1, TreeNode<Long> o2) {
				Map<String, Object> m = o1.getProperties();
				Map<String, Object> m2 = o2.getProperties();
				Integer s = (Integer) m.get("sort");
				Integer s2 = (Integer) m2.get("sort");
				int comp = s.compareTo(s2);
				if (comp == 0) {
					Date d = (Date) m.get("createDate");
					Date d2 = (Date) m2.get("createDate");
					comp = d.compareTo(d2);
				}
				return comp;
			}
		});
		// 报表空间的视图排在最前，其余按创建日期倒序
		Collections.sort(leafs, new Comparator<TreeNode<Long>>() {
			@Override
			public int compare(TreeNode<Long> o1, TreeNode<Long> o2) {
				Map<String, Object> m = o1.getProperties();
				Map<String, Object> m2 = o2.getProperties();
				int module = MapUtils.getIntValue(m, "module");
				int module2 = MapUtils.getIntValue(m2, "module");
				// A module difference counts only when one side is ReportSpace; e.g. modules 4 and
				// 9 compare as equal and fall through to dates. A missing date sorts after any
				// present one.
				int comp = module - module2;
				if (comp != 0) {
					if (module == ReportCategoryConstants.RecordModule.ReportSpace.key) {
						comp = -1;
					} else if (module2 == ReportCategoryConstants.RecordModule.ReportSpace.key) {
						comp = 1;
					} else {
						comp = 0;
					}
				}
				if (comp == 0) {
					Date d = (Date) o1.getProperties().get("createDate");
					Date d2 = (Date) o2.getProperties().get("createDate");
					if (d == null && d2 == null) {
						comp = 0;
					} else if (d == null) {
						comp = 1;
					} else if (d2 == null) {
						comp = -1;
					} else {
						comp = d2.compareTo(d);// 降序排列
					}
				}
				return comp;
			}
		});
		// Attention flags and each leaf's position in the attention list are added only when the
		// user has attentions; otherwise leaves carry neither property.
		List<Long> attentions = findAttentionRecordIds(user.getId());
		if (CollectionUtils.isNotEmpty(attentions)) {
			for (TreeNode<Long> node : leafs) {
				node.getProperties().put("attention", attentions.contains(node.getId()));
				node.getProperties().put("attentionSort", attentions.indexOf(node.getId()));
			}
		}
		List<TreeNode<Long>> treeList = Lists.newArrayList();
		// No node types means all of them; the output order is root, leaves, branches, for
		// whichever types are requested.
		nodeTypes = ArrayUtils.isEmpty(nodeTypes) ? NodeType.values() : nodeTypes;
		if (ArrayUtils.indexOf(nodeTypes, NodeType.ROOT) > -1) {
			treeList.add(getRootNode());
		}
		if (ArrayUtils.indexOf(nodeTypes, NodeType.LEAF) > -1) {
			treeList.addAll(leafs);
		}
		if (ArrayUtils.indexOf(nodeTypes, NodeType.BRANCH) > -1) {
			treeList.addAll(branches);
		}
		return treeList;
	}

	/**
	 * The root carries ReportCategory.ROOT_ID and a localised name; no parent id is set on it.
	 */
	private TreeNode<Long> getRootNode() {
		TreeNode<Long> root = new TreeNode<Long>();
		root.setId(ReportCategory.ROOT_ID);
		root.setName(ResourceUtil.getString("report.category.rootNode"));
		root.setCategory(true);
		return root;
	}

	/**
	 * Pages the current user's records of one other module in the current account; the string
	 * "module" param is removed and replaced by a one-element modules list, and type and platform
	 * labels come from the module's binding and RecordPlatform.
	 */
	@Override
	public FlipInfo findOtherReportRecord(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		params.put("createMember", AppContext.currentUserId());
		params.put("orgAccountId", AppContext.currentAccountId());
		String moduleStr = (String) params.remove("module");
		params.put("modules", Lists.newArrayList(Integer.parseInt(moduleStr)));
		List<ReportRecord> list = reportCategoryManager.findReportRecord(params, fi);
		if (CollectionUtils.isNotEmpty(list)) {
			List<Map<String, Object>> data = Lists.newArrayList();
			for (ReportRecord record : list) {
				Map<String, Object> en = Maps.newHashMap();
				data.add(en);
				en.put("id", record.getId());
				en.put("subject", record.getRecordSubject());
				Long reportCategoryId = record.getReportCategoryId();
				ReportCategory category = reportCategoryManager.getReportCategory(reportCategoryId);
				en.put("reportCategoryName", ReportCategoryHelper.showReportCategoryName(category));
				en.put("createDate", record.getCreateDate());
				en.put("updateDate", record.getUpdateDate());
				en.put("useFlag", ReportCategoryConstants.RecordUseFlag.getEnumByKey(record.getUseFlag()).getText());
				en.put("authInfo",
								OrgHelper.showOrgEntities(record.getAuth(), ResourceUtil.getString("common.separator.label")));
				en.put("auth", record.getAuth());
				Integer module = record.getRecordModule();
				ReportCategoryBinding binding = reportCategoryManager.getReportCategoryBinding(module);
				en.put("typeName", binding.getTypeDisplayName(record.getRecordType()));
				RecordPlatform platform = RecordPlatform.getEnumByKey(record.getPlatform());
				en.put("platform", ResourceUtil.getString(platform.getText()));
			}
			fi.setData(data);
		}
		return fi;
	}

	/**
	 * Converts the module enums to their integer keys and delegates to the key-based overload.
	 */
	@Override
	public List<TreeNode<Long>> findVReportTree(User user, List<RecordModule> reportModules,
					String recordSubject, RecordPlatform... platforms) throws BusinessException {
		List<Integer> modules = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(reportModules)) {
			for (RecordModule module : reportModules) {
				modules.add(module.getKey());
			}
		}
		return findVReportTree(modules, recordSubject, platforms);
	}

	/**
	 * Only filters that were given go into params: platforms, a non-blank subject and modules.
	 * Admins get every matching record of their login account, others only authorised ones; the
	 * result holds branches and leaves but no root node.
	 */
	@Override
	public List<TreeNode<Long>> findVReportTree(List<Integer> modules,
	                                            String recordSubject, RecordPlatform... platforms)
					throws BusinessException {
		List<TreeNode<Long>> treeList = null;
		User cUser = AppContext.getCurrentUser();
		Map<String, Object> params = Maps.newHashMap();
		List<Integer> pList = Lists.newArrayList();
		if (ArrayUtils.isNotEmpty(platforms)) {
			for (RecordPlatform platform : platforms) {
				pList.add(platform.key);
			}
			params.put("platforms", pList);
		}
		if (StringUtils.isNotBlank(recordSubject)) {
			params.put("subject", recordSubject);
		}
		if (CollectionUtils.isNotEmpty(modules)) {
			params.put("modules", modules);
		}
		if (AppContext.isAdmin()) {
			params.put("orgAccountId", cUser.getLoginAccount());
			List<ReportRecord> records = reportCategoryManager.findReportRecord(params, new FlipInfo(-1, -1));
			treeList = findTreeReportRecord(cUser, records,
							TreeNode.NodeType.BRANCH, TreeNode.NodeType.LEAF);
		} else {
			List<ReportRecord> records = reportCategoryManager.findAuthReportRecord(cUser, params, platforms);
			treeList = findTreeReportRecord(cUser, records,
							TreeNode.NodeType.BRANCH, TreeNode.NodeType.LEAF);
		}
		return treeList;
	}

	/**
	 * Page entry point: "modules" is a comma-separated key list, e.g. "3,5" gives [3, 5]; "from"
	 * equal to "pc" selects PC and MPC, any other value Mobile and MPC; selectType "category"
	 * returns the category tree instead of the record tree.
	 */
	@Override
	public List<TreeNode<Long>> findAjaxVReportTree(Map<String, Object> params) throws BusinessException {
		String selectType = ParamUtil.getString(params, "selectType");
		String modules = ParamUtil.getString(params, "modules");
		List<Integer> moduleList = Lists.newArrayList();
		if (StringUtils.isNotBlank(modules)) {
			String[] ms = modules.split(",");
			for (String m : ms) {
				moduleList.add(Integer.parseInt(m));
			}
		}
		String from = ParamUtil.getString(params, "from");
		RecordPlatform[] plats = new RecordPlatform[2];
		if ("pc".equals(from)) {
			plats[0] = RecordPlatform.PC;
			plats[1] = RecordPlatform.MPC;
		} else {
			plats[0] = RecordPlatform.Mobile;
			plats[1] = RecordPlatform.MPC;
		}
		if ("category".equals(selectType)) {

			return findVReportCategoryTree(AppContext.getCurrentUser(), null, plats);
		} else {
			return findVReportTree(moduleList,
							ParamUtil.getString(params, "recordSubject", ""), plats);
		}
	}

	/**
	 * Admins get the current category tree straight from reportCategoryManager; others get only
	 * branch nodes built from the records they can see, so categories without a visible record are
	 * absent.
	 */
	@Override
	public List<TreeNode<Long>> findVReportCategoryTree(User cUser, Long spaceId,
					RecordPlatform... platforms) throws BusinessException {
		List<TreeNode<Long>> treeList = null;
		if (AppContext.isAdmin()) {
			treeList = reportCategoryManager.findCurrentVReportCategory();
		} else {
			List<ReportRecord> records = reportCategoryManager.findAuthReportRecord(cUser, platforms);
			treeList = findTreeReportRecord(cUser, records, TreeNode.NodeType.BRANCH);
		}
		return treeList;
	}

	/**
	 * Gathers what the report view loads at once: the showDemo flag, the user's attention records
	 * for PC and MPC, optionally the unread record ids, and the root plus branch and leaf nodes of
	 * the visible records.
	 */
	@Override
	public Result getLastReportViewData(Map<String, Object> params) throws BusinessException {
		User user = AppContext.getCurrentUser();
		Result result = Result.ok();
		// Defaults to true and stays true unless the stored JSON holds showDemo as false.
		boolean showDemo = true;// 定制化信息
		CtpCustomize customizeInfo = getCustomizeInfo(AppContext.currentUserId());
		if (customizeInfo != null) {
			Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(customizeInfo.getCvalue());
			showDemo = MapUtils.getBoolean(jsonObj, CUSTOMIZE_SHOW_DEMO, true);
		}
		result.addExtInfo("showDemo", showDemo);
		List<Map<String, Object>> attentions = Lists.newArrayList();
		List<ReportRecord> list = findAttentionAuthReportRecord(user, RecordPlatform.PC, RecordPlatform.MPC);
		if (CollectionUtils.isNotEmpty(list)) {
			for (ReportRecord record : list) {
				Map<String, Object> entity = Maps.newHashMap();
				entity.put("id", record.getId());
				entity.put("module", record.getRecordModule());
				entity.put("type", record.getRecordType());
				entity.put("relatedId", record.getRelatedId());
				attentions.add(entity);
			}
		}
		result.addExtInfo("attentions", attentions);
		Map<String, Object> map = Maps.newHashMap();
		// With categoryId, records are limited to that category and all its descendants; without
		// it, every visible record is used.
		if (params.containsKey("categoryId")) {
			Long categoryId = MapUtils.getLong(params, "categoryId");
			ReportCategory category = reportCategoryManager.getReportCategory(categoryId);
			List<ReportCategory> children = reportCategoryManager.findChidrenReportCategory(category, true);
			List<Long> categoryIds = Lists.newArrayList();
			if (CollectionUtils.isNotEmpty(children)) {
				for (ReportCategory child : children) {
					categoryIds.add(child.getId());
				}
			}
			categoryIds.add(categoryId);
			map.put("reportCategoryIds", categoryIds);
		}
		List<ReportRecord> records = reportCategoryManager.findAuthReportRecord(user, map, new RecordPlatform[]{RecordPlatform.PC, RecordPlatform.MPC});
		// Unread ids are the visible record ids minus those with a read row; e.g. visible [1, 2,
		// 3] with a read row for 2 give [1, 3].
		if (MapUtils.getBooleanValue(params, "read")) {
			List<Long> recordIds = Lists.newArrayList();
			for (ReportRecord record : records) {
				recordIds.add(record.getId());
			}
			List<ReportRecordRead> readList = reportCategoryManager.findReportRecordReads(user.getId(), recordIds);
			List<Long> readIs = Lists.newArrayList();
			if (CollectionUtils.isNotEmpty(readList)) {
				for (ReportRecordRead read : readList) {
					readIs.add(read.getReportRecordId());
				}
			}
			recordIds.removeAll(readIs);
			result.addExtInfo("unreads", recordIds);
		}
		List<TreeNode<Long>> treeList = Lists.newArrayList();
		// The root is added here because the tree builder is asked only for branches and leaves.
		treeList.add(getRootNode());
		List<TreeNode<Long>> nodeList = findTreeReportRecord(user, records, TreeNode.NodeType.BRANCH, TreeNode.NodeType.LEAF);
		treeList.addAll(nodeList);
		result.setData(treeList);
		return result;
	}

	/**
	 * Stores showDemo=false in the member's customize JSON, creating the row when missing and
	 * keeping other keys such as attentions when updating.
	 */
	@Override
	public void hideReportViewDemo() throws BusinessException {
		CtpCustomize customize = getCustomizeInfo(AppContext.currentUserId());
		if (customize == null) {
			customize = new CtpCustomize();
			customize.setIdIfNew();
			customize.setUserId(AppContext.currentUserId());
			customize.setCkey(CUSTOMIZE_USER_KEY);
			customize.setCreateDate(new Date());
			customize.setUpdateDate(new Date());
			Map<String, Object> jsonObj = Maps.newHashMap();
			jsonObj.put(CUSTOMIZE_SHOW_DEMO, false);
			customize.setCvalue(JSONUtil.toJSONString(jsonObj));
			customizeManager.saveCustomize(customize);
		} else {
			Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(customize.getCvalue());
			jsonObj.put(CUSTOMIZE_SHOW_DEMO, false);
			customize.setCvalue(JSONUtil.toJSONString(jsonObj));
			customizeManager.updateCustomize(customize);
		}
	}

	/**
	 * A tip is shown unless its key is stored as false; no row or no key means true.
	 */
	@Override
	public boolean getReportViewtip(String customizeTip) {
		CtpCustomize customizeInfo = customizeManager.getCustomizeInfo(AppContext.currentUserId(), CUSTOMIZE_USER_KEY);
		boolean showTip = true;// 定制化信息
		if (customizeInfo != null) {
			Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(customizeInfo.getCvalue());
			showTip = MapUtils.getBoolean(jsonObj, customizeTip, true);
		}
		return showTip;
	}

	/**
	 * Same create-or-merge pattern as hideReportViewDemo, with the caller's tip key as the JSON
	 * key.
	 */
	@Override
	public void hideReportViewTips(String customizeTip) throws BusinessException {
		Long memberId = AppContext.currentUserId();
		CtpCustomize customize = getCustomizeInfo(memberId);
		if (customize == null) {
			customize = new CtpCustomize();
			customize.setIdIfNew();
			customize.setUserId(AppContext.currentUserId());
			customize.setCkey(CUSTOMIZE_USER_KEY);
			customize.setCreateDate(new Date());
			customize.setUpdateDate(new Date());
			Map<String, Object> jsonObj = Maps.newHashMap();
			jsonObj.put(customizeTip, false);
			customize.setCvalue(JSONUtil.toJSONString(jsonObj));
			customizeManager.saveCustomize(customize);
		} else {
			Map<String, Object> jsonObj = (Map<String, Object>) JSONUtil.parseJSONString(customize.getCvalue());
			jsonObj.put(customizeTip, false);
			customize.setCvalue(JSONUtil.toJSONString(jsonObj));
			customizeManager.updateCustomize(customize);
		}

	}

	/**
	 * Replaces the auth of the given records with the "auths" string of TYPE|orgId pairs: old auth
	 * rows are deleted, each record gets the new string and update date, and one new row per
	 * record and pair is saved. The binding of "module" may then run an "authorize" extension with
	 * the records.
	 */
	@Override
	public Result updateVReportAuth(Map<String, Object> params) throws BusinessException {
		List<Object> objs = (List<Object>) params.get("ids");
		List<Long> ids = Lists.newArrayList();
		for (Object o : objs) {
			ids.add(Long.parseLong(o.toString()));
		}
		String auths = MapUtils.getString(params, "auths");
		List<Pair<Integer, Long>> authEntites = convertToAuthEntities(auths);
		List<ReportRecord> records = reportCategoryManager.findReportRecord(ids);
		if (CollectionUtils.isNotEmpty(records)) {
			List<ReportRecordAuth> addRecordAuths = Lists.newArrayList();
			for (ReportRecord record : records) {
				for (Pair<Integer, Long> p : authEntites) {
					ReportRecordAuth recordAuth = new ReportRecordAuth();
					recordAuth.setIdIfNew();
					recordAuth.setRecordId(record.getId());
					recordAuth.setAuthType(p.getKey());
					recordAuth.setAuthId(p.getRight());
					addRecordAuths.add(recordAuth);
				}
				record.setAuth(auths);
				record.setUpdateDate(new Date());
			}
			// Deletion comes first because the new rows share these record ids.
			reportCategoryManager.deleteReportRecordAuthByRecordId(ids);
			reportCategoryManager.updateReportRecord(records);
			reportCategoryManager.saveReportRecordAuth(addRecordAuths);
		}
		// The extension runs even when no records were found, receiving that result.
		Integer module = MapUtils.getInteger(params, "module");
		Function function = reportCategoryManager.getReportCategoryBinding(module).getExtendFunctions().get("authorize");
		if (null != function) {
			function.apply("authorize", RecordPlatform.PC, records, null);
		}
		return Result.of(true);
	}

	/**
	 * Parses "Member|11,Department|22" into pairs of ORGENT_TYPE ordinal and org id, the inverse
	 * of the summary strings built by convertToReportRecordAuth. A blank string gives an empty
	 * list; an unknown type name makes valueOf throw IllegalArgumentException.
	 */
	private List<Pair<Integer, Long>> convertToAuthEntities(String auth) {
		List<Pair<Integer, Long>> list = Lists.newArrayList();
		if (StringUtils.isNotBlank(auth)) {
			String[] slices = auth.split(",");
			for (String slice : slices) {
				String[] arr = slice.split("\\|");
				ORGENT_TYPE orgentType = ORGENT_TYPE.valueOf(arr[0]);
				list.add(Pair.of(orgentType.ordinal(), Long.parseLong(arr[1])));
			}
		}
		return list;
	}
	
	/**
	 * Lists members holding the FormAdmin, VReportAdmin or BusinessDesigner role in the account;
	 * the linked map is keyed by member id, so a member with several roles appears once.
	 */
	@Override
	public Result findSetOwnerCandidates(Long accountId) throws BusinessException {
		Map<Long,Map<String,Object>> members = Maps.newLinkedHashMap();
		convertToMemberVO(accountId, Role_NAME.FormAdmin.name(), members);
		convertToMemberVO(accountId, Role_NAME.VReportAdmin.name(), members);
		convertToMemberVO(accountId, Role_NAME.BusinessDesigner.name(), members);
		return Result.of(true).setData(members.values());
	}
	
	/**
	 * A repeated member id overwrites the value but keeps its first position in the LinkedHashMap.
	 */
	private void convertToMemberVO(Long accountId, String roleName, Map<Long,Map<String,Object>> members) throws BusinessException {
		List<V3xOrgMember> list = orgManager.getMembersByRole(accountId, roleName);
		if (CollectionUtils.isNotEmpty(list)) {
			for (V3xOrgMember member : list) {
				Map<String, Object> m = Maps.newHashMap();
				m.put("id", member.getId());
				m.put("name", member.getName());
				members.put(member.getId(), m);
			}
		}
	}
	
	/**
	 * Parses the string ids and hands them with the account and member ids to reportApi; an empty
	 * id list returns success without that call.
	 */
	@Override
	public Result setGlobalReportOwner(Map<String, Object> params) throws BusinessException {
		List<String> idStr = (List<String>) params.get("ids");
		Long accountId = MapUtils.getLong(params, "accountId");
		Long memberId = MapUtils.getLong(params, "memberId");
		if (CollectionUtils.isEmpty(idStr)) {
			return Result.ok();
		}
		List<Long> reportIds = CommonTools.parseStrArr2Ids(idStr.toArray(new String[idStr.size()]));
		reportApi.changeOwner4GlobalReport(reportIds, accountId, memberId);
		return Result.ok();
	}

	/**
	 * Finds CAP4 and global-report records of the three statistics design types, leaving out the
	 * query type. Administrators filter by their account plus the root account id; other users by
	 * every org entity id in their domain, passed as authIds.
	 */
	@Override
	public List<ReportRecord> findAuthOAReportRecord(User user) throws BusinessException {
		Map<String, Object> params = Maps.newHashMap();
		params.put("modules", Lists.newArrayList(ReportCategoryConstants.RecordModule.CAP4Report.key,
				ReportCategoryConstants.RecordModule.GlobalReport.key));
		params.put("types", Lists.newArrayList(ReportConstants.DesignType.STATISTICS.ordinal(),
				ReportConstants.DesignType.MULTSTATS.ordinal(),
				ReportConstants.DesignType.SCHEDULEDSTATS.ordinal()));
		Long rootId = orgManager.getRootAccount().getId();
		if (AppContext.isAdministrator()) {
			params.put("orgAccountId", user.getAccountId());
			params.put("rootId", rootId);
		} else {
			// 查询权限范围所有数据
			List<Long> authIds = orgManager.getUserDomainIDs(user.getId(), user.getAccountId(),
					OrgConstants.ORGENT_TYPE.Member.name(),
					OrgConstants.ORGENT_TYPE.Department.name(),
					OrgConstants.ORGENT_TYPE.Account.name(),
					OrgConstants.ORGENT_TYPE.Team.name(),
					OrgConstants.ORGENT_TYPE.Post.name(),
					OrgConstants.ORGENT_TYPE.Level.name(),
					OrgConstants.ORGENT_TYPE.BusinessAccount.name(),
					OrgConstants.ORGENT_TYPE.BusinessDepartment.name());
			// 产品标识为2时，追加集团管理员单位下的组
			if ("2".equals(AppContext.getSystemProperty("system.ProductId"))) {
				authIds.addAll(orgManager.getUserDomainIDs(user.getId(),
								orgManager.getGroupAdmin().getOrgAccountId(),
								OrgConstants.ORGENT_TYPE.Team.name()));
			}
			// 集团无需判定单位
			if (rootId != null && !user.isGuest() && user.isInternal()) {
				// Internal non-guest users also match records authorised to the root account id.
				authIds.add(rootId);
			}
			params.put("authIds", authIds);
		}
		return reportCategoryManager.findReportRecord(params, new FlipInfo(0, -1));
	}

}
