/*
 * Stores and queries synchronization records and their detail rows. showRecordInfo and
 * showRecordDetailInfo build parameterized SQL from a single "condition"/"value" pair and page the
 * results into the caller's FlipInfo through JDBCAgent. For record listings, convertInitVO then
 * replaces each row's unit id with a name looked up through OrgManager. The save paths stamp the
 * date and total on a record, write it through CipSynRecordDao, and then write its details through
 * CipSynRecordDetailDao under the record's final id. Both DAOs and OrgManager are injected through
 * setters.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.cip.organization.dao.CipSynRecordDao;
import com.rentedex.apps.cip.organization.dao.CipSynRecordDetailDao;
import com.rentedex.apps.cip.organization.manager.CipSynRecordManager;
import com.rentedex.apps.cip.organization.po.CipSynRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CipSynRecordManagerImpl implements CipSynRecordManager {
	private static final Log log = LogFactory.getLog(CipSynRecordManagerImpl.class);
	private CipSynRecordDao cipSynRecordDao;
	private CipSynRecordDetailDao cipSynRecordDetailDao;
	/**
	 * Used only by convertInitVO to turn unit ids in query results into account or department
	 * names.
	 */
	private OrgManager orgManager;

	public CipSynRecordDao getCipSynRecordDao() {
		return cipSynRecordDao;
	}

	public CipSynRecordDetailDao getCipSynRecordDetailDao() {
		return cipSynRecordDetailDao;
	}

	public void setCipSynRecordDao(CipSynRecordDao cipSynRecordDao) {
		this.cipSynRecordDao = cipSynRecordDao;
	}

	public void setCipSynRecordDetailDao(CipSynRecordDetailDao cipSynRecordDetailDao) {
		this.cipSynRecordDetailDao = cipSynRecordDetailDao;
	}

	/**
	 * Applies at most one filter per call, chosen by the "condition" key; an unknown condition
	 * adds no filter. Any exception, including the BusinessException raised for a malformed date
	 * range, is logged and rethrown as a new BusinessException.
	 */
	@SuppressWarnings({"unchecked" })
	@Override
	public FlipInfo showRecordInfo(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder builder = new StringBuilder();
		// The outer select over the derived table "cip" applies DISTINCT and lets ORDER BY use the
		// alias dt. Because of the left join, a record with no matching scheme-init row gets a
		// null type.
		builder.append("select distinct id,type,thirdorgname,syntype,optype,oknum,failnum,total,action,dt from (  ");
		builder.append("select cr.id,csi.entityid type,cr.thirdOrgname thirdorgname,cr.syn_type syntype,cr.optype,cr.oknum,cr.failnum,cr.dt,cr.total, cr.memo action ");

		builder.append(" from cip_org_synrecord cr left join ");
		builder.append("cip_org_synschemeinit csi  on cr.schemeinitid = csi.id  ");
		// "1 = 1" lets every filter below be appended with a leading "and".
		builder.append(" where  1 = 1 ");

		JDBCAgent jdbcAgent = new JDBCAgent(true);
		try {
			if (param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())) {
				if ("type".equals(param.get("condition"))) {
					// For "type" the value is a list and only index 1 is used. For example,
					// ["x","123"] adds csi.entityid = 123, while a non-numeric entry fails parsing
					// and ends up as a BusinessException.
					List<String> vals = (List<String>) param.get("value");
					if (Strings.isNotBlank(vals.get(1))) {
						builder.append(" and csi.entityid = ? ");
						params.add(Long.valueOf(Long.parseLong(vals.get(1))));
					}
				} else if ("thirdorgname".equals(param.get("condition"))) {
					// 如果value不为空，则进行模糊查询
					if (Strings.isNotBlank(param.get("value").toString())) {
						String var = param.get("value") != null ? param.get("value").toString() : "";
						builder.append(" and cr.thirdOrgname like ? ");
						// Escaping makes user-typed wildcard characters match literally, and the
						// surrounding % turns the filter into a substring match.
						params.add("%" + SQLWildcardUtil.escape(var) + "%");

					}
				} else if ("optype".equals(param.get("condition"))) {
					String var = param.get("value") != null ? param.get("value").toString() : "0";
					// Outside the group edition, a value of "1" adds no optype filter and any
					// other value does. In the group edition the filter is always added. A null
					// value defaults to 0.
					boolean sys_isGroupVer = (boolean) SysFlag.sys_isGroupVer.getFlag();// 集团版
					// sysflag中获取集团版标志

					if (!sys_isGroupVer && !"1".equals(var)) {
						builder.append(" and cr.optype = ? ");
						params.add(Integer.parseInt(var));
					} else if (sys_isGroupVer) {
						builder.append(" and cr.optype = ? ");
						params.add(Integer.parseInt(var));
					}

				} else if ("syntype".equals(param.get("condition"))) {
					String var = param.get("value") != null ? param.get("value").toString() : "0";
					builder.append(" and cr.syn_type = ? ");
					params.add(Integer.parseInt(var));
				} else if ("dt".equals(param.get("condition"))) {
					String var = param.get("value") != null ? param.get("value").toString() : null;
					// Expects a value such as ["2020-01-05","2020-02-01"]. The brackets are
					// stripped here, the text is split on the comma, and then each part's quotes
					// are removed, giving 2020-01-05 and 2020-02-01. A null value fails at this
					// substring call.
					var = var.substring(1, var.length() - 1);
					String[] vars = var.split(",");
					// Anything other than exactly two parts is rejected.
					if (vars.length != 2) {
						throw new BusinessException("CIP同步日志查询数据库异常");
					}
					// 掐头去尾样式变为2000-01-01
					String st1 = vars[0] != null ? vars[0].toString().substring(1, vars[0].length() - 1) : "";
					String st2 = vars[1] != null ? vars[1].toString().substring(1, vars[1].length() - 1) : "";
					String stdate;
					String endate;
					// A blank start becomes 2000-01-01 00:00 and a blank end becomes 3000-12-31
					// 23:59, so either side may be left open.
					if (StringUtils.isBlank(st1)) {
						stdate = "2000-01-01" + " " + "00:00";
					} else {
						stdate = vars[0] != null ? vars[0].toString().substring(1, vars[0].toString().length() - 1) + " " + "00:00" : "2000-01-01" + " " + "00:00";
					}
					if (StringUtils.isBlank(st2)) {
						endate = "3000-12-31" + " " + "23:59"; // 未给出结束日期时取一个遥远的未来日期
					} else {
						endate = vars[1] != null ? vars[1].toString().substring(1, vars[1].toString().length() - 1) + " " + "23:59" : "3000-12-31" + " " + "23:59";
					}
					// 转换为date
					Date sd = DateUtil.parse(stdate, "yyyy-MM-dd hh:mm");
					Date ed = DateUtil.parse(endate, "yyyy-MM-dd hh:mm");
					// BETWEEN includes both ends, and the times added above stretch the range to
					// cover the whole end day.
					builder.append(" and cr.dt between ? and ? ");
					params.add(sd);
					params.add(ed);
				}
			}
			builder.append("  ) cip ");
			builder.append("  ORDER BY dt DESC");
			log.info("CIP同步日志查询sql ： " + builder.toString());
			log.info("CIP同步日志查询条件  ：" + params);
			// findByPaging writes the page of rows into fi, and the rows are read back from fi
			// after the agent is closed.
			jdbcAgent.findByPaging(builder.toString(), params, fi);
		} catch (Exception e) {
			log.error("CIP同步日志查询数据库异常：" + e.getMessage(), e);
			throw new BusinessException("CIP同步日志查询数据库异常");
		} finally {
			jdbcAgent.close();
		}
		List<Map<String, Object>> dataList = fi.getData();
		if (CollectionUtils.isNotEmpty(dataList)) {
			fi = convertInitVO(dataList, fi);
		}
		return fi;
	}

	/**
	 * 将结果中的type（单位或部门id）替换为对应的名称
	 */
	private FlipInfo convertInitVO(List<Map<String, Object>> dataList, FlipInfo fi) throws BusinessException {
		// Rows are changed in place. A null type is parsed as 0 and looked up like any other id;
		// an account lookup is tried first and then a department lookup, and an id matching
		// neither becomes an empty string.
		if (CollectionUtils.isNotEmpty(dataList)) {
			for (int i = 0; i < dataList.size(); i++) {
				long entityid;
				entityid = Long.parseLong(dataList.get(i).get("type") != null ? dataList.get(i).get("type").toString() : "0");
				V3xOrgUnit accountById = orgManager.getAccountById(entityid);
				if (accountById == null) {
					accountById = orgManager.getDepartmentById(entityid); // 若单位没有取到则取部门
				}
				if (accountById != null) {
					dataList.get(i).put("type", accountById.getName());
				} else {
					dataList.get(i).put("type", "");
				}
			}
			// Stores the same, now modified, list back on fi.
			fi.setData(dataList);
		}
		return fi;
	}

	/**
	 * Detail rows are deleted immediately for each map, while the records themselves are collected
	 * as id-only entities and removed together by DBAgent.deleteAll at the end. A map without "id"
	 * stops the loop before that batch delete runs.
	 */
	@Override
	public void deleteRecords(List<Map<String, Object>> list) throws BusinessException {
		List<CipSynRecord> synRecordList = new ArrayList<CipSynRecord>();
		for (Map<String, Object> map : list) {
			Long schemeId = Long.parseLong(map.get("id").toString());
			CipSynRecord synRecord = new CipSynRecord();
			synRecord.setId(schemeId);
			synRecordList.add(synRecord);
			deleteSynRecordDetail(schemeId);
		}
		DBAgent.deleteAll(synRecordList);
	}

	/**
	 * The argument is the record id, and the detail DAO deletes by it.
	 */
	public void deleteSynRecordDetail(Long schemeId) throws BusinessException {
		cipSynRecordDetailDao.deleteSynRecordDetail(schemeId);
	}

	/**
	 * The optional like filter and the optional recordid restriction can combine. Results are
	 * neither ordered nor passed through convertInitVO.
	 */
	@Override
	public FlipInfo showRecordDetailInfo(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder builder = new StringBuilder();
		JDBCAgent jdbcAgent = new JDBCAgent(true);
		builder.append("select id,data,action,memo from cip_org_synrecorddetail where 1 = 1 ");
		try {
			if (param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())) {
				if ("data".equals(param.get("condition"))) {
					String var = param.get("value") != null ? param.get("value").toString() : "";
					builder.append(" and data like ? ");
					params.add("%" + SQLWildcardUtil.escape(var) + "%");

				} else if ("action".equals(param.get("condition"))) {
					String var = param.get("value") != null ? param.get("value").toString() : "";
					builder.append(" and action like ? ");
					params.add("%" + SQLWildcardUtil.escape(var) + "%");
					

				} else if ("memo".equals(param.get("condition"))) {
					String var = param.get("value") != null ? param.get("value").toString() : "";
					builder.append(" and memo like ? ");
					params.add("%" + SQLWildcardUtil.escape(var) + "%");
				}
			}
			if (param.get("recordid") != null && Strings.isNotBlank(param.get("recordid").toString())) {
				builder.append(" and  record_id = ? ");
				params.add(Long.valueOf(Long.parseLong(param.get("recordid").toString())));
			}
			jdbcAgent.findByPaging(builder.toString(), params, fi);
		} catch (Exception e) {
			log.error("CIP同步日志详细查询数据库异常：" + e.getMessage(), e);
			throw new BusinessException("CIP同步日志详细查询数据库异常");
		} finally {
			if (jdbcAgent != null) {
				jdbcAgent.close();
			}
		}		return fi;
	}

	@Override
	public void saveValidRecord(CipSynRecord record) throws BusinessException {
		// Passing a null date makes the save stamp the current time.
		saveValidRecord(record, null);
	}

	@Override
	public void saveValidRecord(CipSynRecord record, Date dt) throws BusinessException {
		// The literal 1 is an int, so this calls the isValid overload rather than the Long Initid
		// one, marking the record valid.
		saveRecord(record, dt, 1);
	}

	@Override
	public void saveRecord(CipSynRecord record, Date dt, Long Initid) throws BusinessException {
		if (record == null) {
			throw new BusinessException("a null CipSynRecord to save");
		}
		if (cipSynRecordDao == null) {
			throw new BusinessException("no CipSynRecordDao object");
		}
		if (record.getId() == null) {
			record.setIdIfNew();
		}
		if (dt == null) {
			record.setDt(new Date());
		} else {
			record.setDt(dt);
		}
		record.setTotal(record.getOknum() + record.getFailnum());
		// 当record的id存在时，重置id
		int countId = cipSynRecordDao.findRecord(record.getId());
		if(countId>0){
			Long id = UUIDLong.longUUID();
			record.setId(id);
		}

		// The Initid argument becomes schemeinitid, which showRecordInfo joins against
		// cip_org_synschemeinit.id.
		record.setSchemeinitid(Initid);
		cipSynRecordDao.saveRecord(record);
		cipSynRecordDetailDao.saveRecordDetails(record.getDetails(), record.getId());

	}

	@Override
	public void saveRecord(CipSynRecord record, Date dt, int isValid) throws BusinessException {
		if (record == null) {
			throw new BusinessException("a null CipSynRecord to save");
		}
		if (cipSynRecordDao == null) {
			throw new BusinessException("no CipSynRecord object");
		}
		record.setIsvalid(isValid);
		if (dt == null) {
			record.setDt(new Date());
		} else {
			record.setDt(dt);
		}
		record.setTotal(record.getOknum() + record.getFailnum());
		cipSynRecordDao.saveRecord(record);
		cipSynRecordDetailDao.saveRecordDetails(record.getDetails(), record.getId());
	}

	@Override
	public CipSynRecord getTimeStampInfo(int synType) throws BusinessException {
		// Passes synType straight to the DAO, which picks the matching record.
		return cipSynRecordDao.getTimeStampInfo(synType);
	}

	@Override
	public void updateRecord(CipSynRecord record) throws BusinessException {
		// Passes the record to the DAO as is, without recomputing its date or total.
		cipSynRecordDao.updateRecord(record);
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

}
