/*
 * Stores account-level subject mappings through DBAgent and lists them page by page with native
 * SQL. The list query left-joins the account and enum item tables, so mappings whose account or
 * enum item row is missing still appear, with null joined columns. It then adds at most one
 * filter, picked by the "condition" entry, and hands the query to JDBCAgent. JDBCAgent fills the
 * given FlipInfo, and the row maps are turned into SubjectMapper beans. The two resource-key
 * constants supply localized labels that decide when the cost type filter also matches deleted or
 * disabled enum items.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.SubjectMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *@description 账套科目配置Dao
 */
public class SubjectMapperDaoImpl implements SubjectMapperDao {
	private static final Log log = LogFactory.getLog(SubjectMapperDaoImpl.class);

	/**
	 * HQL used by getSubjectMapperByAccountId, with :accountId bound from that method's map.
	 */
	private static final String SUBJECT = "from SubjectMapper s where s.accountId=:accountId";

	private static final String DELETE = "voucher.plugin.cfg.subject.enumdelete";
	private static final String DISABLE = "voucher.plugin.cfg.subject.enumdisable";

	@Override
	public void insertSubjectMapper(SubjectMapper subjectMapper) {
		DBAgent.save(subjectMapper);
	}

	@Override
	public void updateSubjectMapper(SubjectMapper subjectMapper) {
		DBAgent.update(subjectMapper);
	}

	@Override

	public void deleteSubjectMapper(List<SubjectMapper> subList) {
		DBAgent.deleteAll(subList);
	}

	@Override
	public FlipInfo getSubjectMapperList(Map<String, Object> param, FlipInfo flipInfo) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		// 账套名称、费用类型、记账凭证、科目名称、科目编码、借贷方向
		hql.append("select s.id id,s.ENUMID enumId,s.ACCOUNTID accountId,s.BOOKNAME bookName,s.BOOKCODE bookCode,s.ERP_UNITNAME erpUnitName,s.SUBJECTNAME subjectName,s.SUBJECTCODE subjectCode,s.SUBJECTID subjectId,s.direction direction,s.CREATE_TIME createTime,s.update_time updateTime from voucher_subjectMapper s left join voucher_account a on a.id=s.ACCOUNTID left join ctp_enum_item cei on cei.id=s.ENUMID ");
		hql.append("where 1=1 ");
		// param must not be null, and a condition entry that is present must not be null. An empty
		// condition adds no filter and lists every mapping.
		if (param.containsKey("condition") && !"".equals(param.get("condition").toString())) {
			if ("accountName".equals(param.get("condition"))) {
				hql.append(" and a.ACCOUNT_NAME like ?");
				params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}
			// Skipped when the value is empty. Otherwise the typed text is matched against the
			// enum item label. If the text is part of the deleted or disabled label, the group
			// also takes mappings whose enum item row no longer exists or has STATE 0.
			if ("costType".equals(param.get("condition")) && !"".equals(param.get("value").toString())) {
				String v = param.get("value").toString();
				hql.append(" and (cei.SHOWVALUE like ?");
				params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
				if (ResourceUtil.getString(DELETE).contains(v)) {
					// The left join leaves cei null for a missing enum item, so NOT EXISTS against
					// ctp_enum_item picks out exactly those mappings.
					hql.append(" OR NOT EXISTS(SELECT * FROM ctp_enum_item WHERE id=s.ENUMID)");
				}
				if (ResourceUtil.getString(DISABLE).contains(v)) {
					hql.append(" OR cei.STATE=0 ");
				}
				hql.append(")");
			}
			if ("book".equals(param.get("condition")) && StringUtils.isNotBlank(param.get("value").toString())) {
				hql.append(" and s.BOOKNAME like ?");
				params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}
			if ("subname".equals(param.get("condition"))) {
				hql.append(" and s.SUBJECTNAME like ?");
				params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}
			if ("subcode".equals(param.get("condition"))) {
				hql.append(" and s.SUBJECTCODE like ?");
				params.add("%" + SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}
			if ("debit".equals(param.get("condition"))) {
				// Direction is compared exactly, with no wildcards and no escaping.
				hql.append(" and s.DIRECTION =?");
				params.add(param.get("value").toString());
			}
			if ("updateTime".equals(param.get("condition"))) {
				// A null, empty or one-element list is accepted here. Each bound is applied only
				// when it is present and non-empty, with the start widened to the day's first
				// moment and the end to its last.
				List<String> date = (List<String>) param.get("value");
				if (date != null && date.size() > 0) {
					if (date.get(0) != null && !"".equals(date.get(0))) {
						Date stamp = Datetimes.getTodayFirstTime(date.get(0));
						hql.append(" AND (s.UPDATE_TIME").append(">=?)");
						params.add(stamp);
					}
					if (date.size() > 1 && date.get(1) != null && !"".equals(date.get(1))) {
						Date stamp = Datetimes.getTodayLastTime(date.get(1));
						hql.append(" AND (s.UPDATE_TIME").append("<=?)");
						params.add(stamp);
					}
				}
			}
		}
		// Orders by account name, book name, cost type label and subject name. Mappings with no
		// matching account or enum item have null sort keys, and where those land depends on the
		// database.
		hql.append(" order by a.account_Name,s.bookName,cei.showvalue,s.subjectName");
		JDBCAgent jdbcAgent = new JDBCAgent(true);
		List<SubjectMapper> dateList = new ArrayList<>();
		try {
			jdbcAgent.findByPaging(hql.toString(), params, flipInfo);
			List<Map<String, Object>> list = flipInfo.getData();
			if (CollectionUtils.isNotEmpty(list)) {
				dateList = ParamUtil.mapsToBeans(list, SubjectMapper.class, false);
			}

		} catch (SQLException e) {
			// Logged at info level and rethrown with only the localized message; the SQL error
			// text is not appended. The agent is still closed in finally.
			log.info("凭证插件查询数据库异常:", e);
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception"));
		} finally {
			jdbcAgent.close();
		}
		// Always replaces the page data, with an empty list when no rows came back.
		flipInfo.setData(dateList);
		return flipInfo;
	}

	@Override
	public SubjectMapper getSubjectMapperById(Long id) {
		return (SubjectMapper) DBAgent.get(SubjectMapper.class, id);
	}

	@Override
	public List<SubjectMapper> getSubjectMapperByAccountId(Long accountId) {
		Map<String, Object> params = new HashMap<>();
		params.put("accountId", accountId);
		return DBAgent.find(SUBJECT, params);
	}

}
