/*
 * Builds a portal section that lists the current user's reports. A "reportSource" preference picks
 * which reports: all, followed, chosen categories, or chosen reports. getVReportRecords calls one
 * of the finder methods, and each finder turns ReportRecord objects into maps with name, id,
 * module, type, dates and an optional isAttention flag. projection renders these maps as a
 * chessboard grid for PC, and mProjection hands them to a mobile template; both first trim to the
 * visible count, mark read records and ask whether each record should show a new marker. One
 * shared ETag timestamp is refreshed after the listed ajax actions and served as the section's
 * last-modified value.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.vreport.manager.ReportSpaceManager;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MyVReportM3Templete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.category.po.ReportRecordRead;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.After;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * The manager fields are injected through the setters below and must all be set before any
 * projection or finder method runs.
 */
public class MyVReportSection extends BaseSectionImpl {

	/**
	 * Used as both arguments of the ETag calls, so a single timestamp covers this section for
	 * every user.
	 */
	public static final String MYVREPORT_USER_ETAG = "MYVREPORT_USER_ETAG";

	private static Log logger = CtpLogFactory.getLog(MyVReportSection.class);
	
	/**
	 * 所有报表
	 */
	private static final String S_ALL = "all";
	/**
	 * 关注报表
	 */
	private static final String S_MyCare = "myCare";

	/**
	 * 自定义报表分类
	 */
	private static final String S_RCatagory = "rcategory";
	
	/**
	 * 指定报表项
	 */
	private static final String S_SReport = "sreport";
	
	private VReportManager vReportManager;

	private ReportCategoryManager reportCategoryManager;
	
	private ReportSpaceManager reportSpaceManager;

	private OrgManager orgManager;

	public void setvReportManager(VReportManager vReportManager) {
		this.vReportManager = vReportManager;
	}

	public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
		this.reportCategoryManager = reportCategoryManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setReportSpaceManager(ReportSpaceManager reportSpaceManager) {
		this.reportSpaceManager = reportSpaceManager;
	}

	private ETagCacheManager eTagCacheManager;
	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	@Override
	public String getId() {
		return "myVReportSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		// A non-null "columnsName" preference overrides the localized title; the preference map
		// itself must not be null.
		if (preference.get("columnsName") != null)
			return preference.get("columnsName");
		return ResourceUtil.getString("vreport.section.myVReportSection");
	}
	
	@Override
	public Long getLastModify(Map<String, String> preference) {
	    // Returns the date last written by updateEtag, so cached section content is reused until
	    // one of the watched actions runs.
	    return eTagCacheManager.getETagDate(MYVREPORT_USER_ETAG, MYVREPORT_USER_ETAG);
	}
	
	@After({"vReportAjaxManager.saveVReportRecord",
	        "vReportAjaxManager.removeVReportRecord",
	        "vReportAjaxManager.updateReportCategory",
	        "vReportAjaxManager.attentionVReportRecord",
	        "vReportAjaxManager.unAttentionVReportRecord",
	        "vReportAjaxManager.updateVReportAuth",
	        "reportCategoryAjaxManager.saveOrUpdateReportCategory",
	        "reportCategoryAjaxManager.removeReportCategory"
	})
    public void updateEtag() {
        eTagCacheManager.updateETagDate(MYVREPORT_USER_ETAG, MYVREPORT_USER_ETAG);
    }

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("vreport.section.myVReportSection");
	}
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("vreport.section.myVReportSection");
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		// Null means no item count is shown for this section.
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// The PC view takes records flagged for the MPC and PC platforms; mProjection asks for MPC
		// and Mobile instead.
		List<Map<String, Object>> records = getVReportRecords(preference, ReportCategoryConstants.RecordPlatform.MPC, ReportCategoryConstants.RecordPlatform.PC);
		
		ChessboardTemplete t = new ChessboardTemplete();
		// The height is written into the caller's preference map before getPageSize reads it.
		// Without a height the grid size could not be derived, so 300 is the fallback.
		if (StringUtils.isEmpty(preference.get(PortletPropertyContants.PropertyName.height.name()))) {
		    // 报表默认设置高度为300
            preference.put(PortletPropertyContants.PropertyName.height.name(), "300");
        }
		// The array holds the cell count, the row count and the column count, in that order; the
		// cell count caps how many records are shown.
		int[] chessBoardInfo = t.getPageSize(preference);
		int cou = chessBoardInfo[0];
		int row = chessBoardInfo[1];
		int column = chessBoardInfo[2];

		t.setLayout(row, column);
		t.setDataNum(cou);

		if (CollectionUtils.isNotEmpty(records)) {
			// subList gives a view of the first cou records. With 20 records and a 3x3 layout
			// giving 9 cells, only records 0 to 8 are rendered.
			if (records.size() > cou) {
				records = records.subList(0, cou);
			}

			List<Long> reportRecordIds = Lists.newArrayList();
            for (Map<String, Object> m : records) {
                Long id = ParamUtil.getLong(m, "id");
                reportRecordIds.add(id);
            }
            
            // Read state is fetched in one batch for the visible ids. If the lookup fails, the
            // helper returns an empty list and every record renders as unread.
            List<ReportRecordRead> recordReads = findReportRecordReads(reportRecordIds);
            List<Long> readIds = Lists.newArrayList();
            if(CollectionUtils.isNotEmpty(recordReads)){
                for (ReportRecordRead read : recordReads) {
                    readIds.add(read.getReportRecordId());
                }
            }
            
			for (Map<String, Object> m : records) {
				ChessboardTemplete.Item item = t.addItem();
				
				String name = ParamUtil.getString(m, "name");
				Long id = ParamUtil.getLong(m, "id");
				String module = MapUtils.getString(m, "module");
				String type = MapUtils.getString(m, "type");
				Date updateDate = ParamUtil.getDate(m, "updateDate");
				if (updateDate == null) {
					updateDate = ParamUtil.getDate(m, "createDate");
				}
				
				// A failed "new" check is logged and treated as not new, so one bad record does
				// not break the whole section.
				boolean isNew = false;
				try {
				    isNew = reportCategoryManager.isReportRecordRemindNew(id,  AppContext.currentUserId());
                } catch (BusinessException e) {
                    logger.error("", e);
                }
				String subject = "";
				// The name is HTML-escaped because it is concatenated straight into the markup
				// below; the plain name is still used for the title.
				String htmlName = StringEscapeUtils.escapeHtml(name);
				
				// Read records use normal weight and unread ones weight 800. Either way, a small
				// red dot is appended when the record is flagged as new.
				if(readIds.contains(id)){
					subject = "<span style='display: inline-block;overflow: hidden;text-overflow: ellipsis;white-space: nowrap;float: left;max-width: 90%;color: #111111;'>"+htmlName+"</span>";
					if(isNew){
						subject = subject + "<i style='display: inline-block;width: 6px;height: 6px;background: #f74c31;border-radius: 100%;float: left;margin-left: 5px;margin-top: 12px;'></i>";
					}
				}else{
					subject = "<span style='display: inline-block;overflow: hidden;text-overflow: ellipsis;white-space: nowrap;float: left;max-width: 90%;color: #111111;font-weight: 800;'>"+htmlName+"</span>";
					if(isNew){
						subject = subject + "<i style='display: inline-block;width: 6px;height: 6px;background: #f74c31;border-radius: 100%;float: left;margin-left: 5px;margin-top: 12px;'></i>";
					}
				}
				
				item.setName(subject);
				// Finders only ever put true under isAttention, so the key's presence alone marks
				// a followed report and picks the follow icon.
				boolean isAttention = m.get("isAttention") != null;
				if (isAttention) {
					item.addExtIcon("Reportform-follow");
				} else {
					item.addExtIcon("Reportform");
				}
				item.setTitle(name);
				// The id is a Long and needs no escaping. Name, module and type sit inside a
				// quoted script argument that is itself inside another string, so
				// escapeLinkArgument escapes them twice.
				item.setLink("javascript:vPortal.sectionHandler.chessboardTemplete.showReport(_parameter.obj,\\'" + id + "\\',\\'" + escapeLinkArgument(name) + "\\',\\'" + escapeLinkArgument(module) + "\\',\\'" + escapeLinkArgument(type) + "\\')");
				item.setOpenType(BaseSectionTemplete.OPEN_TYPE.href_blank);
			}
		}

		// The "more" button always points to the full report view, whether or not any records were
		// found.
		t.addBottomButton(ResourceUtil.getString("common.more.label"), "javascript:vPortal.sectionHandler.chessboardTemplete.vReportView('/vreport/vReport.do?method=vReportView')");
		return t;
	}

	/**
	 * 链接参数位于两层脚本字符串中，需逐层转义
	 */
	private static String escapeLinkArgument(String value) {
		return StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeJavaScript(value));
	}

	private List<Map<String, Object>> getVReportRecords(Map<String, String> preference, ReportCategoryConstants.RecordPlatform... platforms) {
		// Missing "reportSource" defaults to all. An unrecognized value matches no branch and
		// leaves the result null.
		String reportSource = ParamUtil.getString(preference, "reportSource", S_ALL);
		List<Map<String, Object>> records = null;

		Long spaceId = ParamUtil.getLong(preference, "spaceId");
		User user = AppContext.getCurrentUser();

		// A BusinessException from any finder is logged and the method returns null, which both
		// projections treat as an empty section.
		try {
			if (S_ALL.equals(reportSource)) {
				records = findAuthReportRecord(spaceId, user, platforms);
			} else if (S_MyCare.equals(reportSource)) {
				List<ReportRecord> rds = vReportManager.findAttentionAuthReportRecord(user, platforms);
				records = convertRecordToListMap(rds);
			} else if (S_RCatagory.equals(reportSource)) {
				String rcatagory = ParamUtil.getString(preference, "rcategory_value");
				if (StringUtils.isNotBlank(rcatagory)) {
					// "rcategory_value" holds a JSON object whose otIds field is a comma-separated
					// list of category ids; a blank value falls back to all authorized reports.
					Map<String, Object> rm = (Map<String, Object>) JSONUtil.parseJSONString(rcatagory);
					records = getReportRecordByCategory(ParamUtil.getString(rm, "otIds"), platforms);
				} else {
					records = findAuthReportRecord(spaceId, user, platforms);
				}
			} else if (S_SReport.equals(reportSource)) {
				// "sreport_value" is passed whole to getReportRecord, which reads its otIds field;
				// a blank value likewise falls back to all reports.
				String sreport = ParamUtil.getString(preference, "sreport_value");
				if (StringUtils.isNotBlank(sreport)) {
					records = getReportRecord(sreport, platforms);
				} else {
					records = findAuthReportRecord(spaceId, user, platforms);
				}
			}
		} catch (BusinessException e) {
			logger.error("我的报表栏目-查询子分类异常...", e);
		}
		return records;
	}

	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		List<Map<String, Object>> records = getVReportRecords(preference, ReportCategoryConstants.RecordPlatform.MPC, ReportCategoryConstants.RecordPlatform.Mobile);
		if (CollectionUtils.isNotEmpty(records)) {
			// "showRows" limits the mobile list and defaults to 3 rows.
			int rows = ParamUtil.getInt(preference, "showRows", 3);
			if (records.size() > rows) {
				records = records.subList(0, rows);
			}
			
            List<Long> reportRecordIds = Lists.newArrayList();
            for (Map<String, Object> m : records) {
                Long id = ParamUtil.getLong(m, "id");
                reportRecordIds.add(id);
            }
            
            List<ReportRecordRead> recordReads = findReportRecordReads(reportRecordIds);
            List<Long> readIds = Lists.newArrayList();
            if(CollectionUtils.isNotEmpty(recordReads)){
                for (ReportRecordRead read : recordReads) {
                    readIds.add(read.getReportRecordId());
                }
            }

            // isRead and remindNew are written into the record maps themselves, which the mobile
            // template then reads. A failed new check leaves remindNew false.
            for (Map<String, Object> record : records) {
                Long recordId = ParamUtil.getLong(record, "id");
                
                boolean isRemindNew = false;
                try {
                    isRemindNew = reportCategoryManager.isReportRecordRemindNew(recordId, AppContext.currentUserId());
                } catch (BusinessException e) {
                    logger.error("", e);
                }
                
                record.put("isRead", readIds.contains(recordId));
                record.put("remindNew", isRemindNew);
            }
		}

		// When no records were found, the template receives the null or empty list unchanged.
		MyVReportM3Templete t = new MyVReportM3Templete();
		t.setData(records);
		return t;
	}

    private List<ReportRecordRead> findReportRecordReads(List<Long> reportRecordIds) {
        try {
            // The reads belong to the current user and are restricted to the given ids. Any
            // BusinessException yields an empty list rather than propagating.
            return reportCategoryManager.findReportRecordReads(AppContext.currentUserId(), reportRecordIds);
        } catch (BusinessException e1) {
            logger.error("", e1);
        }
        return Collections.emptyList();
    }

	/**
	 * 查询所有有权限的报表信息
	 * 
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> findAuthReportRecord(Long spaceId, User user, ReportCategoryConstants.RecordPlatform... platforms) throws BusinessException {
		// Stays null when neither followed nor authorized records exist, so callers get null
		// rather than an empty list in that case.
		List<Map<String, Object>> result = null;
		List<ReportRecord> reportRecords = Lists.newArrayList();

		// Followed reports are added first, so they lead the list and survive the trim to the
		// visible count.
		List<ReportRecord> attentions = vReportManager.findAttentionAuthReportRecord(user, platforms);
		reportRecords.addAll(attentions);

		// 所有报表
		List<ReportRecord> records = reportCategoryManager.findAuthReportRecord(user, platforms);
		// Records already in the followed list are removed from the authorized list, relying on
		// ReportRecord equality, so each report appears once. The iterator removal changes the
		// list returned by the manager.
		if (CollectionUtils.isNotEmpty(records) && CollectionUtils.isNotEmpty(attentions)) {
			Iterator<ReportRecord> rs = records.iterator();
			while (rs.hasNext()) {
				ReportRecord record = rs.next();
				if (attentions.contains(record)) {
					rs.remove();
				}
			}
		}

		reportRecords.addAll(records);
		Long currentAccountId = AppContext.getCurrentUser().getLoginAccount();
		if (CollectionUtils.isNotEmpty(reportRecords)) {
			result = Lists.newArrayList();
			for (ReportRecord record : reportRecords) {
				Map<String, Object> m = Maps.newHashMap();
				
				m.put("name", showVReportRecordSubject(currentAccountId, record));
				// Unlike the other finders, this one and convertRecordToListMap take the id from
				// getRelatedId rather than getId.
				m.put("id", record.getRelatedId().toString());
				
				int module = record.getRecordModule();
				m.put("module", module);
				// Records of the report-space module also carry the portal id of the report space,
				// as a string.
				if (ReportCategoryConstants.RecordModule.ReportSpace.key == module) {
					m.put("portalId", reportSpaceManager.getPortalId().toString());
				}
				
				m.put("type", record.getRecordType());
				
				m.put("updateDate", record.getUpdateDate());
				m.put("createDate", record.getCreateDate());
				// Only records found in the followed list get the isAttention key; others leave it
				// absent.
				if (CollectionUtils.isNotEmpty(attentions) && attentions.contains(record)) {
					m.put("isAttention", true);
				}
				result.add(m);
			}
		}
		return result;
	}

	/**
	 * Every input here comes from the followed-report query, so each map is marked isAttention. An
	 * empty or null input gives an empty list.
	 */
	private List<Map<String, Object>> convertRecordToListMap(List<ReportRecord> rds) throws BusinessException {
		List<Map<String, Object>> records = Lists.newArrayList();
		Long currentAccountId = AppContext.getCurrentUser().getLoginAccount();
		if (CollectionUtils.isNotEmpty(rds)) {
			for (ReportRecord r : rds) {
				Map<String, Object> m = Maps.newHashMap();
				
				m.put("name", showVReportRecordSubject(currentAccountId, r));
				m.put("id", r.getRelatedId().toString());
				
				int module = r.getRecordModule();
				m.put("module", module);
				if (ReportCategoryConstants.RecordModule.ReportSpace.key == module) {
					m.put("portalId", reportSpaceManager.getPortalId().toString());
				}
				
				m.put("type", r.getRecordType());
				
				m.put("updateDate", r.getUpdateDate());
				m.put("createDate", r.getCreateDate());
				m.put("isAttention", true);
				records.add(m);
			}
		}
		return records;
	}

	/**
	 * Builds the display name by appending the owning account's short name in parentheses when
	 * that account differs from the login account and is not -1. For subject "Sales", record
	 * account 5 and login account 3, the result is "Sales(" plus account 5's short name plus ")".
	 */
	private String showVReportRecordSubject(Long currentAccountId, ReportRecord r) throws BusinessException {
		String subject = r.getRecordSubject();
		if (!ObjectUtils.equals(r.getOrgAccountId(), currentAccountId) && !ObjectUtils.equals(r.getOrgAccountId(), -1L)) {
			subject += "(" + orgManager.getAccountById(r.getOrgAccountId()).getShortName() + ")";
		}
		return subject;
	}

	/**
	 * 指定报表项
	 */
	private List<Map<String, Object>> getReportRecord(String sreport, ReportCategoryConstants.RecordPlatform... platforms) throws BusinessException {
		List<Map<String, Object>> records = null;
		// Only authorized records can be returned. Chosen ids that are not in this set are
		// silently skipped, and an empty authorized set gives an empty list.
		List<ReportRecord> rs = reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(), platforms);
		Long currentAccountId = AppContext.getCurrentUser().getLoginAccount();
		if (CollectionUtils.isNotEmpty(rs)) {
			Map<String, Object> rm = (Map<String, Object>) JSONUtil.parseJSONString(sreport);

			// The output follows the order of the otIds list, not the order the manager returns.
			// For otIds "7,3", report 7 is listed before report 3 when both are authorized.
			List<String> otIds = Arrays.asList(ParamUtil.getString(rm, "otIds").split(","));
			records = Lists.newArrayList();
			
			Map<String, ReportRecord> mr = Maps.newHashMap();
			for (ReportRecord r : rs) {
				// Keys are the string form of getId so they can match the split otIds strings
				// directly.
				mr.put(r.getId().toString(), r);
			}

			List<ReportRecord> attentions = vReportManager.findAttentionAuthReportRecord(AppContext.getCurrentUser(), platforms);

			for (String otId : otIds) {
				ReportRecord rd = mr.get(otId);
				if (rd == null) {
					continue;
				}
				
				Map<String, Object> m = Maps.newHashMap();
				m.put("name", showVReportRecordSubject(currentAccountId, rd));
				m.put("id", rd.getId().toString());
				
				int module = rd.getRecordModule();
				m.put("module", module);
				if (ReportCategoryConstants.RecordModule.ReportSpace.key == module) {
					m.put("portalId", reportSpaceManager.getPortalId().toString());
				}
				
				m.put("type", rd.getRecordType());
				
				m.put("updateDate", rd.getUpdateDate());
				m.put("createDate", rd.getCreateDate());
				if (CollectionUtils.isNotEmpty(attentions) && attentions.contains(rd)) {
					m.put("isAttention", true);
				}
				
				records.add(m);
			}
			return records;
		}
		return Collections.emptyList();
	}

	/**
	 * 自定义报表分类
	 * 
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> getReportRecordByCategory(String rcatagory, ReportCategoryConstants.RecordPlatform... platforms) throws BusinessException {
	    // Collects the reports under the chosen categories and all their descendant categories,
	    // then keeps only those the user is authorized for.
	    User user = AppContext.getCurrentUser();
		String[] categorys = rcatagory.split(",");
		List<TreeNode<Long>> trees = vReportManager.findVReportTree(user, null, null, platforms);
		Map<Long, List<TreeNode<Long>>> categoryToRecord = Maps.newHashMap();
		Map<Long, List<TreeNode<Long>>> categoryToCategory = Maps.newHashMap();
		if (CollectionUtils.isNotEmpty(trees)) {
			for (TreeNode<Long> node : trees) {
				// Category nodes other than id 0 are seeded with null values first. This lets
				// getChildCategaory find every known category, including ones with no children.
				if (node.isCategory() && node.getId() != 0) {
					categoryToCategory.put(node.getId(), null);
					categoryToRecord.put(node.getId(), null);
				}
			}
			// Each non-zero node is filed under its parent id: records go into categoryToRecord
			// and categories into categoryToCategory, giving parent-to-children maps.
			for (TreeNode<Long> node : trees) {
				if (node.getId() != 0) {
					if (!node.isCategory()) {
						getCategoryRelation(categoryToRecord, node);
					} else {
						getCategoryRelation(categoryToCategory, node);
					}
				}
			}
		}

		List<TreeNode<Long>> rds = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(trees)) {
			for (int i = 0; i < categorys.length; i++) {
				List<Long> childCategorys = Lists.newArrayList();
				// Each chosen id must parse as a Long; a non-numeric entry throws
				// NumberFormatException, which getVReportRecords does not catch.
				Long categoryId = Long.valueOf(categorys[i]);
				childCategorys.add(categoryId);
				// The chosen category itself is listed first, then every descendant found by
				// recursion. For a category 10 with child 11, which has child 12, the list becomes
				// 10, 11, 12.
				getChildCategaory(childCategorys, categoryId, categoryToCategory);

				if (MapUtils.isNotEmpty(categoryToRecord) && CollectionUtils.isNotEmpty(childCategorys)) {
					for (Long cId : childCategorys) {
						// Categories with no record children keep their seeded null value and
						// contribute nothing.
						if (categoryToRecord.containsKey(cId) && categoryToRecord.get(cId) != null) {
							rds.addAll(categoryToRecord.get(cId));
						}
					}
				}
			}
		}

		List<ReportRecord> rs = reportCategoryManager.findAuthReportRecord(user, platforms);
		List<Map<String, Object>> records = null;
		Long currentAccountId = AppContext.getCurrentUser().getLoginAccount();
		if (CollectionUtils.isNotEmpty(rs)) {
			Map<Long, ReportRecord> rm = Maps.newHashMap();
			for (ReportRecord rd : rs) {
				rm.put(rd.getId(), rd);
			}

			records = Lists.newArrayList();
			if (CollectionUtils.isNotEmpty(rds)) {
				List<ReportRecord> attentions = vReportManager.findAttentionAuthReportRecord(user, platforms);
				for (TreeNode<Long> node : rds) {
					// Tree nodes are matched to authorized records by getId; nodes with no
					// authorized record are dropped.
					ReportRecord record = rm.get(node.getId());
					if (record != null) {
						Map<String, Object> m = Maps.newHashMap();
						m.put("name", showVReportRecordSubject(currentAccountId, record));
						m.put("id", record.getId().toString());
						
						int module = record.getRecordModule();
						m.put("module", module);
						if (ReportCategoryConstants.RecordModule.ReportSpace.key == module) {
							m.put("portalId", reportSpaceManager.getPortalId().toString());
						}
						
						m.put("type", record.getRecordType());
						
						m.put("updateDate", record.getUpdateDate());
						m.put("createDate", record.getCreateDate());
						if (CollectionUtils.isNotEmpty(attentions) && attentions.contains(record)) {
							m.put("isAttention", true);
						}
						records.add(m);
					}
				}
			}
			return records;
		}
		return Collections.emptyList();
	}

	private void getChildCategaory(List<Long> childCategorys, Long categoryId, Map<Long, List<TreeNode<Long>>> categoryToCategory) {
		// Scans the entries for the matching key. When it is found, all direct children are added
		// first and then each child is expanded recursively, so the list is breadth-first per
		// level and depth-first across branches.
		for (Map.Entry<Long, List<TreeNode<Long>>> map : categoryToCategory.entrySet()) {
			if (map.getKey().equals(categoryId)) {
				List<TreeNode<Long>> childs = map.getValue();
				if (CollectionUtils.isNotEmpty(childs)) {
					for (TreeNode<Long> node : childs) {
						childCategorys.add(node.getId());
					}
					for (TreeNode<Long> cId : childs) {
						getChildCategaory(childCategorys, cId.getId(), categoryToCategory);
					}
				}
				break;
			}
		}
	}

	/**
	 * Appends the node to its parent's list, creating the list when the entry is missing or still
	 * holds the seeded null.
	 */
	private void getCategoryRelation(Map<Long, List<TreeNode<Long>>> categoryToCategory, TreeNode<Long> node) {
		List<TreeNode<Long>> rs = categoryToCategory.get(node.getParentId());
		if (CollectionUtils.isNotEmpty(rs)) {
			rs.add(node);
			categoryToCategory.put(node.getParentId(), rs);
		} else {
			List<TreeNode<Long>> l = Lists.newArrayList();
			l.add(node);
			categoryToCategory.put(node.getParentId(), l);
		}
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		// The same template function is returned whatever requestFrom holds.
		String requestFrom = preference.get("requestFrom");
		if (Strings.isNotBlank(requestFrom) && "mobile".equals(requestFrom)) {
			return "chessboardTemplete";
		} else {
			return "chessboardTemplete";
		}
	}
	
	@Override
	public boolean isAllowMobileCustomSet() {
		// Lets mobile users adjust this section's settings.
		return true;
	}
}
