/*
 * Keeps the links between internal members and third-party user accounts for each register. It
 * uses inherited BaseHibernateDao calls, static DBAgent calls and, for paged listing, raw SQL
 * through JDBCAgent. Deletion by a batch of mappings first groups the entries by register id, then
 * issues one bulk delete per register. The paged search left-joins members to their mapping for
 * one register, so it can list unbound members as well as bound ones.
 */
package com.rentedex.apps.cip.dao.impl;

import com.rentedex.apps.cip.dao.ThirdpartyUserMapperDao;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.logging.Log;

public class ThirdpartyUserMapperDaoImpl extends BaseHibernateDao<ThirdpartyUserMapper> implements ThirdpartyUserMapperDao {
	
	private static final Log LOG = CtpLogFactory.getLog(ThirdpartyUserMapperDaoImpl.class);
	// Column names that may be placed into the query as a condition
	private static final Pattern FIELD_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	@Override
	public List<ThirdpartyUserMapper> getAllUserMapperByRegister(long registerId) {
		return super.findBy("registerId", registerId);
	}

	@Override
	public void saveUserMapper(ThirdpartyUserMapper userMapper) {
		DBAgent.save(userMapper);
	}

	@Override
	public void saveAll(List<ThirdpartyUserMapper> list) {
		super.saveAll(list);
	}

	@Override
	public ThirdpartyUserMapper getThirdpartyUserMapper(Long id) {
		return super.get(id);
	}

	@Override
	public ThirdpartyUserMapper getUserMapperByMemberId(Long memberId,
			Long registerId) {
		// Positional parameters are bound in the order memberId, registerId; when findUnique
		// returns null the method returns null.
		Object o = super.findUnique("from ThirdpartyUserMapper where memberId=? and registerId=?",null, new Object[]{memberId,registerId});
		if (o != null) {
			return (ThirdpartyUserMapper)o;
		}
		return null;
	}

	@Override
	public void deleteByThirdIdAndMemberId(List<ThirdpartyUserMapper> mapperList) {
		// Returns without deleting anything for a null or empty list.
		if (mapperList == null || ListUtils.EMPTY_LIST.equals(mapperList)) {
			return;
		}
		// 加入参
		Map<Long,ParamList> registerMap = new LinkedHashMap<Long,ParamList>();
		// Entries are grouped per register in first-seen order. For example, two mappers on
		// register 5 and one on register 7 produce two bulk deletes, with the register 5 lists
		// holding two ids each.
		for (ThirdpartyUserMapper mapper : mapperList) {
			ParamList plist = registerMap.get(mapper.getRegisterId());
			if (plist == null) {
				plist = new ParamList();
				registerMap.put(mapper.getRegisterId(), plist);
			}
			plist.addUserList(mapper.getThirdUserId());
			plist.addMemberList(mapper.getMemberId());
			plist.addIdList(mapper.getId());
		}
		// 处理删除->同一注册ID分开处理
		for (Map.Entry<Long,ParamList> thirdpartyUserMapper : registerMap.entrySet()) {
			// 按照注册后ID删除
			String hql = new StringBuilder("delete from ").append(ThirdpartyUserMapper.class.getName()).append(" where (thirdUserId in ")
					.append("(:thirdUserId) or memberId in (:memberId) or id in (:ids)) and registerId=:registerId").toString();
			// A row in the register is deleted if its third user id, member id or row id is in the
			// collected lists, so other rows that share one of these values are removed too.
			Map<String,Object> nameParameters = new HashMap<String,Object>();
			nameParameters.put("thirdUserId", thirdpartyUserMapper.getValue().getUserList());
			nameParameters.put("memberId", thirdpartyUserMapper.getValue().getMemberList());
			nameParameters.put("registerId", thirdpartyUserMapper.getKey());
			nameParameters.put("ids", thirdpartyUserMapper.getValue().getIdList());
			super.bulkUpdate(hql,nameParameters);
		}
	}

	/**
	 * Collects three parallel lists for one register, with each added mapper appending one entry
	 * to every list.
	 */
	class ParamList {
		List<String> userList = new ArrayList<String>();
		List<Long> memberList = new ArrayList<Long>();
		List<Long> idList = new ArrayList<Long>();
		public List<Long> getIdList() {
			return idList;
		}
		List<String> getUserList() {
			return userList;
		}
		List<Long> getMemberList() {
			return memberList;
		}
		void addUserList(String userId) {
			this.userList.add(userId);
		}
		void addMemberList(Long memberId) {
			this.memberList.add(memberId);
		}
		void addIdList(Long id) {
			this.idList.add(id);
		}
	}

	@Override
	public void deleteById(Long mapperId) {
		super.delete(mapperId);
	}

	@Override
	public FlipInfo findUserMapperByCondition(Map<String,Object> params, FlipInfo fi) {
		StringBuilder sb = new StringBuilder();
		List<Object> param = new ArrayList<Object>();
		sb.append("SELECT NAME,LOGIN_NAME,m.ID as memberId,CODE,mapper.ID as mapperId,THIRD_USER_ID,THIRD_NAME,");
		sb.append("THIRD_LOGIN_NAME,THIRD_CODE,THIRD_EMAIL,THIRD_MOBILE");
		sb.append(" from org_member m LEFT JOIN thirdparty_user_mapper mapper on m.ID=mapper.MEMBER_ID");
		// The register filter sits in the join condition rather than WHERE, so members without a
		// mapping for this register still appear, with null mapper columns.
		sb.append(" and mapper.REGISTER_ID=?");
		sb.append(" LEFT JOIN org_principal p on p.MEMBER_ID=m.ID");
		sb.append(" where ");
		sb.append(" m.IS_DELETED=0 and m.IS_ENABLE=1 and m.IS_ADMIN=0 and m.IS_ASSIGNED=1");
		// registerId must be the first positional parameter, because its ? comes before any LIKE ?
		// appended below.
		param.add(params.get("registerId"));
		if (params.get("condition") != null && CIPUtil.checkNotNull(params)) {
			Object valueObject = params.get("value");
			String condition = String.valueOf(params.get("condition"));
			// enableValue is not a column: a value of 1 selects bound members (THIRD_USER_ID not
			// null), and any other integer selects unbound ones; a non-integer value throws
			// NumberFormatException.
			if ("enableValue".equals(condition)) { //这里做个处理，统一字段。。
				if (1 == Integer.valueOf(valueObject.toString())) {//绑定
					sb.append(" and THIRD_USER_ID  is not null");
				} else {//未绑定
					sb.append(" and THIRD_USER_ID  is null");
				}
			} else {	
				// The condition is concatenated into the SQL as a column name, so only
				// identifier-like text passes; anything else returns fi without running a query.
				if (!FIELD_NAME.matcher(condition).matches()) {
					return fi;
				}
				sb.append(" and " + condition +" LIKE ?");
				param.add("%" + SQLWildcardUtil.escape(params.get("value").toString()) + "%");
			}
		}
		JDBCAgent jdbc = new JDBCAgent();
		try {
			return jdbc.findByPaging(sb.toString(), param, fi);
		} catch (Exception e) {
			LOG.error("第三方用户绑定：" + e.getMessage(),e);
			return fi;
		} finally {
			jdbc.close();
		}
	}

	@Override
	public void deleteMapperByMemberId(Long memberId) {
		// Removes every mapping of the member across all registers.
		String hql = "delete from "+ThirdpartyUserMapper.class.getName()+" where memberId=:memberId";
		Map<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("memberId", memberId);
		super.bulkUpdate(hql,parameters);
	}

	@Override
	public List<ThirdpartyUserMapper> getAllUserMapper() {
		return super.getAll();
	}

}
