/*
 * Keeps the links between organization members and ERP persons, one set per account configuration,
 * and lets callers list, edit, delete and auto-create them. Listing builds native SQL over the
 * mapping, account, member and unit tables, pages it through JDBCAgent into the caller's FlipInfo,
 * and passes each row through toWebMemberVo to mark deleted or disabled members. ERP-side queries
 * come from the BaseVoucher bean chosen by the account's type and run through voucherDao against
 * that account. Automatic import pairs members with ERP persons by equal code and skips members
 * already mapped in the account. All collaborators arrive through setters and must be set before
 * any call.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.dao.MemberMapperDao;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.MemberMapper;
import com.rentedex.apps.voucher.vo.ErpPersonVO;
import com.rentedex.apps.voucher.vo.MemberMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.UUIDUtil;

public class MemberMapperManagerImpl implements MemberMapperManager {

	private MemberMapperDao memberMapperDao;
    private OrgManager orgManager;
    private AccountCfgManager accountCfgManager;
    
    private BaseVoucherManager baseVoucherManager;
    private VoucherDao voucherDao;
 
    
    private static Log LOG = LogFactory.getLog(MemberMapperManagerImpl.class);
    
	/**
	 * Fills fi with one page of mappings, optionally filtered by param, where "condition" names
	 * the field and "value" holds the search text (for "updateTime", a list of two date strings).
	 * Each placeholder is appended together with its parameter, so the two must stay in the same
	 * order. Example: condition "deptName" with value "Sales" adds " and dept.name like ?" with
	 * the parameter "%Sales%".
	 */
	public FlipInfo showMemberMappers(FlipInfo fi, Map<String, Object> param)
	        throws BusinessException {
		StringBuilder builder = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		builder.append(" SELECT o.id id,o.ACCOUNTID accountId,config.ACCOUNT_NAME accountName,unit.name unitName,dept.name deptName,m.id orgMemberId,m.name memberName,m.code memberCode,o.ERP_DEPTNAME erpDeptName,o.ERP_PERSONNAME erpPersonName,o.ERP_PERSONCODE erpPersonCode,o.ERP_UNITNAME erpUnitName,o.UPDATE_TIME updateTime");
		builder.append(" FROM voucher_membermapper o ,voucher_account config,org_member m,org_unit unit,org_unit dept");
		// These are inner joins through the member's account unit and department, so a mapping
		// whose member, unit or department row is missing does not appear.
		builder.append(" WHERE o.ACCOUNTID=config.id AND m.id=o.ORGMEMBERID AND unit.id=m.ORG_ACCOUNT_ID AND dept.id=m.ORG_DEPARTMENT_ID ");
		if (param.get("condition") != null && Strings.isNotBlank(param.get("condition").toString())) {
			if ("updateTime".equals(param.get("condition"))) {
				// Assumes value is a list of at least two entries: index 0 is the start date and
				// index 1 the end date. A blank entry leaves that side of the range open.
				List<String> dates = (List<String>)param.get("value");
				if(Strings.isNotBlank(dates.get(0))){
					builder.append(" and o.UPDATE_TIME >= ?");
					// The start is widened to the first moment of its day and the end to the last
					// moment of its day, so both whole days are included.
					params.add(Datetimes.getTodayFirstTime(dates.get(0)));
				}
				if(Strings.isNotBlank(dates.get(1))){
					builder.append(" and o.UPDATE_TIME <= ?");
					params.add(Datetimes.getTodayLastTime(dates.get(1)));
				}
			} else {
				if ("accountName".equals(param.get("condition"))) {
					builder.append(" and config.ACCOUNT_NAME like ?");
				} else if ("unitName".equals(param.get("condition"))) {
					builder.append(" and unit.name like ?");
				} else if ("deptName".equals(param.get("condition"))) {
					builder.append(" and dept.name like ?");
				} else if ("memberName".equals(param.get("condition"))) {
					// The name filter opens a parenthesis so that the OR clauses below stay inside
					// this one AND condition.
					builder.append(" and (m.name like ?");
					// If the search text is part of the localized deleted marker that
					// toWebMemberVo appends to names, deleted members match too. The disabled
					// marker below likewise adds members that are not deleted but have
					// IS_ENABLE=0.
					if(ResourceUtil.getString("voucher.plugin.cfg.deptmapper.deleteDept").contains(param.get("value").toString())){
						builder.append(" OR m.IS_DELETED=1");
					}
					if(ResourceUtil.getString("voucher.plugin.cfg.deptmapper.disableDept").contains(param.get("value").toString())){
						builder.append(" OR (m.IS_DELETED=0 AND m.IS_ENABLE=0)");
					}
					builder.append(")");
				} else if ("erpDeptName".equals(param.get("condition"))) {
					builder.append(" and o.ERP_DEPTNAME like ?");
				}else if ("erpPersonName".equals(param.get("condition"))) {
					builder.append(" and o.ERP_PERSONNAME like ?");
				}
				// Each like branch shares this one parameter: the text is escaped with
				// SQLWildcardUtil and wrapped in % so it matches anywhere in the column.
				params.add("%"+ SQLWildcardUtil.escape(param.get("value").toString()) + "%");
			}
		}
		 builder.append(" ORDER BY config.ACCOUNT_NAME,unit.name,dept.name,m.name ASC");
		JDBCAgent jdbcAgent = new JDBCAgent(true);
		List<MemberMapperVO> webVOList = new ArrayList<MemberMapperVO>();
		try {
			jdbcAgent.findByPaging(builder.toString(), params, fi);
			List<Map<String, Object>> dataList = fi.getData();
			if (CollectionUtils.isNotEmpty(dataList)) {
				List<MemberMapperVO> voList = ParamUtil.mapsToBeans(dataList, MemberMapperVO.class, false);
				for (MemberMapperVO o : voList) {
					MemberMapperVO m = toWebMemberVo(o); 
					webVOList.add(m);
				}
            }
		} catch (SQLException e) {
			LOG.error("查询数据库异常：" + e.getMessage(), e);
			throw new BusinessException("查询数据库异常：" + e.getMessage());
		} finally {
			// Closing in finally releases the agent whether the query succeeded or threw.
			jdbcAgent.close();
		}
		// Only the data of fi is replaced here; an empty result leaves an empty list.
		fi.setData(webVOList);
		return fi;
	}
	
	/**
	 * 添加/编辑
	 */
	public void saveMemberMapper(MemberMapper memberMapper) throws BusinessException {
		// A non-null id means an edit: the stored row is loaded and only the mapping fields and
		// update time are copied onto it, so its create time is kept.
		if (memberMapper.getId() != null) {
			MemberMapper bean = (MemberMapper) DBAgent.get(MemberMapper.class, memberMapper.getId());
			bean.setUpdateTime(new Date());
			
			bean.setAccountId(memberMapper.getAccountId());
			bean.setOrgMemberId(memberMapper.getOrgMemberId());
			bean.setErpDeptName(memberMapper.getErpDeptName());
			bean.setErpPersonCode(memberMapper.getErpPersonCode());
			bean.setErpPersonId(memberMapper.getErpPersonId());
			bean.setErpPersonName(memberMapper.getErpPersonName());
			bean.setErpUnitName(memberMapper.getErpUnitName());
			
			DBAgent.update(bean);
		} else {
			// A new row gets a generated long UUID, and both timestamps are set to now.
			memberMapper.setId(UUIDUtil.getUUIDLong());
			memberMapper.setCreateTime(new Date());
			memberMapper.setUpdateTime(new Date());
			DBAgent.save(memberMapper);
		}
	}

	/**
	 * Loads the mapping through memberMapperDao, then MemberMapperVO.init fills the display fields
	 * from the org and account managers.
	 */
	public MemberMapperVO viewMemberMapper(Long id) throws BusinessException {
		MemberMapper memberMapper = memberMapperDao.getMemberMapperById(id);
		MemberMapperVO vo = new MemberMapperVO();
		vo.init(memberMapper, orgManager, accountCfgManager);
		return vo;
	}
	
	/**
	 * Collects the member's name and code plus the names of its department and account unit. The
	 * member, department and account are expected to exist, since each lookup result is
	 * dereferenced directly.
	 */
	public Map<String, Object> getMemberInfo(Long id) throws BusinessException {
		Map<String, Object> map = new HashMap<String, Object>();
		V3xOrgMember member = orgManager.getMemberById(id);
		map.put("memberName", member.getName());
		map.put("memberCode", member.getCode());
		map.put("deptName", orgManager.getDepartmentById(member.getOrgDepartmentId()).getName());
		map.put("unitName", orgManager.getAccountById(member.getOrgAccountId()).getName());
		return map;
	}

	/**
	 * Without an accountId in param, fi is returned unchanged. Otherwise param gains the
	 * AccountConfig under "accountConfig", the BaseVoucher for the account's type builds the SQL,
	 * the count query sets the total, and then the page query fills the data.
	 */
	public FlipInfo getErpPersonList(FlipInfo fi,Map<String, Object> param)throws BusinessException{
		Object accountId = param.get("accountId");
		if(accountId != null){
			AccountConfig accountConfig = accountCfgManager.getAccountCfgById(Long.parseLong(accountId.toString()));
			param.put("accountConfig", accountConfig);
			BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());
			Map<String, Object> queryMap = baseVoucher.getQueryPersonSql(param);
			// queryMap carries countSql, querySql and one params list shared by both queries.
			List<Object> paramsList = (List<Object>)queryMap.get("params");
			Integer count = voucherDao.queryCount(accountConfig, queryMap.get("countSql").toString(), paramsList);
			
			fi.setTotal(count);
			List<Map<String, Object>> list = voucherDao.query(accountConfig, queryMap.get("querySql").toString(), paramsList, fi);
			List<ErpPersonVO> voList = convertToVo(list);
			fi.setData(voList);
		}
		return fi;
	}
	
	/**
	 * Every row must carry all seven lowercase keys with non-null values, since each value is read
	 * with toString.
	 */
	private List<ErpPersonVO> convertToVo(List<Map<String, Object>> list) {
		List<ErpPersonVO> voList = new ArrayList<ErpPersonVO>();
		for (Map<String, Object> map : list) {
			ErpPersonVO vo = new ErpPersonVO();
			vo.setId(map.get("erppersonid").toString());
			vo.setErpPersonCode(map.get("erppersoncode").toString());
			vo.setErpPersonName(map.get("erppersonname").toString());
			vo.setErpUnitName(map.get("erpunitname").toString());
			vo.setErpUnitCode(map.get("erpunitcode").toString());
			vo.setErpDeptName(map.get("erpdeptname").toString());
			vo.setErpDeptCode(map.get("erpdeptcode").toString());
			voList.add(vo);
		}
		return voList;
	}
	
	/**
	 * 删除
	 */
	public void deleteMemberMappers(List<Map<String, Object>> param) throws BusinessException {
		// Each map is turned into a MemberMapper bean, and the whole list is deleted in one
		// DBAgent.deleteAll call.
		List<MemberMapper> list = ParamUtil.mapsToBeans(param, MemberMapper.class, false);
		DBAgent.deleteAll(list);
	}

	/**
	 * 返回账套中已映射人员的ID串（Member|id 形式），供选人时排除
	 */
	public Map<String, Object> getExcludeMembers(Long accountId) throws BusinessException {
		StringBuilder builder = new StringBuilder();
		// The HQL uses the entity's full class name as the entity name and selects only member
		// ids.
		builder.append("select o.orgMemberId from ").append(MemberMapper.class.getName()).append(
		        " as o where o.accountId=:accountId");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		List<Long> list = DBAgent.find(builder.toString(), params);
		StringBuffer sb = new StringBuffer();
		if (CollectionUtils.isNotEmpty(list)) {
			for (Long s : list) {
				// Entries are comma separated with no leading comma; an empty result gives an
				// empty string under "ids". Example: ids 5 and 9 give "Member|5,Member|9".
				if (sb.length() == 0) {
					sb.append("Member|" + s);
				} else {
					sb.append(",Member|" + s);
				}
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", sb.toString());
		return map;
	}

	public List<MemberMapper> getMemberMappersByAccountId(Long accountId) throws BusinessException {
		String hql = "select o from MemberMapper as o where o.accountId=:accountId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		List<MemberMapper> list = DBAgent.find(hql, params);
		return list;
	}

	/**
	 * Returns only the org member ids mapped in the account; autoMatchByCode uses this list to
	 * skip members that are already mapped.
	 */
	public List<Long> getMemberPKByAccountId(Long accountId) throws BusinessException {
		String hql = "select o.orgMemberId from MemberMapper as o where o.accountId=:accountId";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		List<Long> list = DBAgent.find(hql, params);
		return list;
	}

	/**
	 * Returns true when at least one mapping exists for this account and member pair.
	 */
	public boolean checkMemberMapper(Long accountId, Long orgMemberId) {
		String hql = "select o from MemberMapper as o where o.accountId=:accountId and o.orgMemberId=:orgMemberId";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("orgMemberId", orgMemberId);
		List<MemberMapper> list = DBAgent.find(hql, params);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}
		else{
			return true;
		}
	}

	/**
	 * Runs the account's person query without paging and indexes the ERP persons by code. It then
	 * gathers the members of every account that is not a group, and returns the localized message
	 * built with the number of new mappings.
	 */
	public String importMemberByAuto(Long accountId) throws BusinessException {
		
		AccountConfig accountConfig = accountCfgManager.getAccountCfgById(accountId);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountConfig", accountConfig);
		BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());
		Map<String, Object> queryMap = baseVoucher.getQueryPersonSql(param);
		List<Object> paramsList = (List<Object>)queryMap.get("params");
		List<Map<String, Object>> list = voucherDao.queryWithNOPage(accountConfig, queryMap.get("querySql").toString(), paramsList);
		Map<String, ErpPersonVO> voMap = convertToMap(list);
		
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
		for (V3xOrgAccount account : accountList) {
			if (account.isGroup()) {
				continue;
			} else {
				List<V3xOrgMember> mList = orgManager.getAllMembers(account.getId());
				memberList.addAll(mList);
			}
		}
		int m = autoMatchByCode(memberList, voMap, accountId);
		return ResourceUtil.getString("voucher.plugin.cfg.automatch.member.infor", m);
	}

	/**
	 * Keyed by ERP person code; when two rows share a code, the later row replaces the earlier
	 * one.
	 */
	private Map<String,ErpPersonVO> convertToMap(List<Map<String, Object>> list) {
		Map<String,ErpPersonVO> voMap = new HashMap<String,ErpPersonVO>();
		for (Map<String, Object> map : list) {
			ErpPersonVO vo = new ErpPersonVO();
			vo.setId(map.get("erppersonid").toString());
			vo.setErpPersonCode(map.get("erppersoncode").toString());
			vo.setErpPersonName(map.get("erppersonname").toString());
			vo.setErpUnitName(map.get("erpunitname").toString());
			vo.setErpUnitCode(map.get("erpunitcode").toString());
			vo.setErpDeptName(map.get("erpdeptname").toString());
			vo.setErpDeptCode(map.get("erpdeptcode").toString());
			voMap.put(vo.getErpPersonCode(), vo);
		}
		return voMap;
	}
	/**
	 * Creates a mapping for each member whose non-blank code equals an ERP person code and whose
	 * id is not yet mapped in this account, saves them in one call, and returns how many. Example:
	 * A (code 01, unmapped), B (code 02, no ERP match) and C (code 03, already mapped) yield one
	 * new mapping, for A.
	 */
	private int autoMatchByCode(List<V3xOrgMember> memberList, Map<String,ErpPersonVO> voMap, Long accountId) throws BusinessException {
		// If there are no members or no ERP persons, the method returns 0 and saves nothing.
		if (CollectionUtils.isEmpty(memberList) || MapUtils.isEmpty(voMap)) {
			return 0;
		}
		// The already-mapped ids are read once before the loop; mappings built during this run are
		// not added to this list.
		UniqueList list = new UniqueList(getMemberPKByAccountId(accountId));
		List<MemberMapper> mapperList = new ArrayList<MemberMapper>();
		for (V3xOrgMember member : memberList) {
			if (Strings.isBlank(member.getCode())) {
				LOG.info("人员：" + member.getName() + " 编码为空，不作匹配");
				continue; // 编码为空，不匹配
			}
			ErpPersonVO vo = voMap.get(member.getCode());
			if(vo==null){
				LOG.info("人员：" + member.getName() + " " + member.getCode() + " " + "未找到相同编码，不作匹配");
				continue; // 未找到相同编码，不匹配
			}
			if (!list.contains(member.getId())) { // 尚未映射的人员才做匹配
				LOG.info("人员：" + member.getName() + " 与ERP人员" + vo.getErpPersonName() + " 映射," + "编码：" + vo.getErpPersonCode());
				MemberMapper mapper = new MemberMapper();
				mapper.setId(UUIDUtil.getUUIDLong());
				
				mapper.setAccountId(accountId);
				mapper.setCreateTime(new Date());
				mapper.setUpdateTime(new Date());
				
				mapper.setErpDeptName(vo.getErpDeptName());
				mapper.setErpPersonCode(vo.getErpPersonCode());
				mapper.setErpPersonId(vo.getId());
				mapper.setErpPersonName(vo.getErpPersonName());
				mapper.setErpUnitName(vo.getErpUnitName());
				mapper.setOrgMemberId(member.getId());
				mapperList.add(mapper);
				continue; // 继续匹配
			}
			LOG.info("人员：" + member.getName() + " " + member.getCode() + " " + "已作映射，不处理");
		}
		DBAgent.saveAll(mapperList);
		return mapperList.size();
	}

	public void setMemberMapperDao(MemberMapperDao memberMapperDao) {
		this.memberMapperDao = memberMapperDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAccountCfgManager(AccountCfgManager accountCfgManager) {
		this.accountCfgManager = accountCfgManager;
	}
	
	public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
		this.baseVoucherManager = baseVoucherManager;
	}
	public void setVoucherDao(VoucherDao voucherDao) {
		this.voucherDao = voucherDao;
	}

	/**
	 * Appends the localized deleted marker to a deleted member's name, or the disabled marker to a
	 * member that is not deleted but not enabled; other names stay as the query set them. Returns
	 * null when orgManager finds no member.
	 */
	@Override
	public MemberMapperVO toWebMemberVo(MemberMapperVO memberMapper) throws BusinessException {
		V3xOrgMember member = orgManager.getMemberById(memberMapper.getOrgMemberId());
		if(member==null) return null;
		if(member.getIsDeleted()){
			memberMapper.setMemberName(member.getName() + ResourceUtil.getString("voucher.plugin.cfg.deptmapper.deleteDept"));
		} else {
			if(!member.getEnabled()){
				memberMapper.setMemberName(member.getName() + ResourceUtil.getString("voucher.plugin.cfg.deptmapper.disableDept"));
			}
		}
		return memberMapper;
	}

}
