/*
 * Stores and queries chat groups (ZxGroupInfo) and their membership rows (ZxGroupMember) through
 * the DBAgent helper, using HQL built from entity class names with named or positional parameters.
 * Query methods take an optional FlipInfo: when it is null the full list comes back, otherwise the
 * paged form of DBAgent.find is used. Inserting or updating a single member first counts rows with
 * the same id to test existence. List writes and deletes go straight to DBAgent. Bulk deletes and
 * list writes return true whatever number of rows they touch.
 */
package com.rentedex.apps.zx.dao;

import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.po.ZxGroupMember;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.privilege.exceptions.PrivilegeExistException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZxGroupDaoImpl extends BaseHibernateDao<ZxGroupInfo> implements ZxGroupDao {

	public ZxGroupDaoImpl() {
		super();
	}

	public List<ZxGroupMember> findGroupMemberByGroupId(Long groupId) {
		// Unboxes groupId, so a null id throws NullPointerException here; passing a null FlipInfo
		// makes the two-argument overload return every member row unpaged.
		return findGroupMemberByGroupId(groupId.longValue(), null);
	}

	@SuppressWarnings("unchecked")
	public List<ZxGroupMember> findGroupMemberByGroupId(long groupId, FlipInfo flipInfo) {
		//1 声明一个结果列表
		List<ZxGroupMember> result = null;
		//2 声明一个hql的Map容器
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		//3 构建预处理sql语句
		String hql = "from " + ZxGroupMember.class.getSimpleName() + " where groupId=:groupId ";
		// A null FlipInfo selects the unpaged find; otherwise DBAgent pages the result according
		// to the FlipInfo, and the same choice is repeated in the other list queries below.
		if (flipInfo == null) {
			result = DBAgent.find(hql.toString(), params);
		} else {
			result = DBAgent.find(hql.toString(), params, flipInfo);
		}
		return result;
	}

	/**
	 * 未实现，始终返回null
	 */
	public Long getGroupOwnCount(Long memberId) {

		return null;
	}

	@Override
	@SuppressWarnings({"deprecation", "unused"})
	public void insertUcGroupInfo(ZxGroupInfo groupInfo) {
		//非null验证
		Preconditions.checkNotNull(groupInfo);
		// Saves with no existence check, unlike insertGroupMember(ZxGroupMember), which rejects an
		// id that is already stored.
		DBAgent.save(groupInfo);

	}

	/**
	 * 查询群组成员是否存在
	 * @param groupMember
	 * @return
	 */
	private boolean selectExistUcGroupMember(ZxGroupMember groupMember) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(id) from ZxGroupMember p where id = :id ");
		Map<String, Long> p = new ConcurrentHashMap<String, Long>();
		// ConcurrentHashMap rejects null values, so a member without an id would throw here; the
		// single-member insert and update call this only after checking that getId() is non-null.
		p.put("id", groupMember.getId());
		// Existence is a count of rows sharing the primary id; any count above zero means the
		// member row is already stored.
		return DBAgent.count(sql.toString(), p) > 0;
	}

	/**
	 * 查询群组是否存在
	 * @param groupInfo
	 * @return
	 */
	private boolean selectExist(ZxGroupInfo groupInfo) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(id) from ZxGroupInfo p where id = :id");
		Map<String, Long> p = new ConcurrentHashMap<String, Long>();
		p.put("id", groupInfo.getId());
		return DBAgent.count(sql.toString(), p) > 0;
	}

	@Override
	public boolean updateUcGroupInfo(ZxGroupInfo groupInfo) {
		DBAgent.update(groupInfo);
		// Always reports true; only an exception thrown by DBAgent.update signals failure to the
		// caller.
		return true;
	}

	@Override
	@SuppressWarnings({"unchecked", "deprecation"})
	public boolean insertGroupMember(List<ZxGroupMember> groupMembers) throws BusinessException {
		ZxPreconditions.checkNotNull(groupMembers);
		DBAgent.saveAll(groupMembers);
		return true;
	}

	public boolean insertGroupMember(ZxGroupMember groupMember) throws BusinessException {
		// -1 marks that nothing was saved, so a null member or a member with no id skips the save
		// and the method returns false; an existing row with the same id raises
		// PrivilegeExistException instead.
		Long result = -1L;
		if (groupMember != null && groupMember.getId() != null) {
			if (selectExistUcGroupMember(groupMember)) {
				throw new PrivilegeExistException();
			}
			// The identifier returned by save is cast to Long and then compared with the -1
			// sentinel on return.
			result = (Long) DBAgent.save(groupMember);
		}
		return result.longValue() != -1L;
	}

	@Override
	public boolean updateGroupMember(List<ZxGroupMember> groupMembers) throws BusinessException {
		ZxPreconditions.checkNotNull(groupMembers);
		// An empty list skips the updateAll call, and the method still returns true.
		if (!groupMembers.isEmpty())
			DBAgent.updateAll(groupMembers);
		return true;
	}

	@Override
	public boolean updateGroupMember(ZxGroupMember groupMember) throws BusinessException {
		if (groupMember != null && groupMember.getId() != null) {
			// Returns false rather than throwing when no row with this id exists, so a missing
			// member is told apart from a successful update.
			if (!selectExistUcGroupMember(groupMember)) {
				return false;
			}
			DBAgent.update(groupMember);
			return true;
		}
		return false;
	}

	@Override
	public boolean deleteGroupMemberByGroupId(Long groupId) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(ZxGroupMember.class.getName())
				.append(" where groupId = ? ");
		// The row count from bulkUpdate is ignored, so true comes back even when the group had no
		// members.
		DBAgent.bulkUpdate(sb.toString(), new Object[]{groupId});
		return true;
	}

	@Override
	public boolean deleteGroupMemberByMemberId(List<Long> memberIds) {
		// 空列表无需删除
		if (memberIds.isEmpty()) {
			return true;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole id list binds to the named :mIds parameter and is expanded into the IN clause.
		params.put("mIds", memberIds);
		String hql = "delete from " + ZxGroupMember.class.getName() + " where memberId in(:mIds)";
		DBAgent.bulkUpdate(hql, params);
		return true;
	}

	@Override
	public boolean deleteGroupMemberByMemberId(Long memberId) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(ZxGroupMember.class.getName())
				.append(" where memberId=?");
		DBAgent.bulkUpdate(sb.toString(), new Object[]{memberId});
		return true;
	}

	@Override
	public boolean deleteGroupMember(Long groupId, Long memberId) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(ZxGroupMember.class.getName())
				.append(" where groupId = ? and memberId=?");
		// Removes only rows matching both ids; for group 3 and member 9, member 9's rows in other
		// groups stay.
		DBAgent.bulkUpdate(sb.toString(), new Object[]{groupId, memberId});
		return true;
	}

	@Override
	public boolean deleteGroupMember(Long groupId, List<Long> memberIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("memberIds", memberIds);
		String hql = new StringBuilder().append("delete from ")
				.append(ZxGroupMember.class.getName()).append(" where groupId=:groupId and memberId in")
				.append("(:memberIds)").toString();
		// Both the group id and the id list are named parameters, so only rows of this one group
		// whose memberId is in the list are deleted.
		DBAgent.bulkUpdate(hql, params);
		return true;
	}

	@Override
	public ZxGroupInfo getUcGroupInfo(Long groupId) {
		return super.get(groupId);
	}

	public List<ZxGroupInfo> findGroups() {
		return findGroups(null);
	}

	@SuppressWarnings("unchecked")
	public List<ZxGroupInfo> findGroups(FlipInfo flipInfo) {
		List<ZxGroupInfo> result = null;
		StringBuilder sql = new StringBuilder();
		Map<String, Object> p = new HashMap<String, Object>();
		// Only groups whose deleteDate is unset are listed; the params map stays empty because the
		// query has no parameters.
		sql.append(" from ZxGroupInfo where deleteDate is null");
		if (flipInfo == null)
			result = DBAgent.find(sql.toString(), p);
		else
			result = DBAgent.find(sql.toString(), p, flipInfo);
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<ZxGroupInfo> findGroups(FlipInfo flipInfo, List<Long> memberIds) {
		List<ZxGroupInfo> result = null;
		//1 声明hql的Map容器
		Map<String, Object> params = new HashMap<String, Object>();
		//2 构建预处理hql语句
		StringBuilder sb = new StringBuilder();
		sb.append("from " + ZxGroupInfo.class.getSimpleName()).append(" where deleteDate is null and ");
		String hql;
		// An empty id list turns the filter into the always-false 1=2, so the query returns no
		// groups instead of every undeleted group.
		if (memberIds.isEmpty()) {
			sb.append("1=2");
			hql = sb.toString();
		} else {
			sb.append("(");
			// Each id is matched against creatorId and written as a literal into the HQL, so
			// params stays empty; the ids are long values, so only digits and a minus sign are
			// concatenated.
			for (long id : memberIds) {
				sb.append("creatorId=" + id + " or ");
			}
			// Drops the trailing " or " (4 characters). For ids [5, 7] the clause becomes
			// "(creatorId=5 or creatorId=7)".
			hql = sb.substring(0, sb.length() - 4) + ")";
		}
		if (flipInfo == null) {
			result = DBAgent.find(hql.toString(), params);
		} else {
			result = DBAgent.find(hql.toString(), params, flipInfo);
		}
		return result;
	}

	public List<ZxGroupInfo> findGroups(FlipInfo flipInfo, Map<String, String> map) {
		List<ZxGroupInfo> result = null;
		String hql = "from " + ZxGroupInfo.class.getSimpleName() + " where deleteDate is null and name like :name";
		// Wraps the name in % wildcards for a substring match and writes the pattern back into the
		// caller's map: a name of dev becomes %dev%, which the caller also sees afterwards.
		map.put("name", "%" + map.get("name") + "%");
		if (flipInfo == null) {
			result = DBAgent.find(hql, map);
		} else {
			result = DBAgent.find(hql, map, flipInfo);
		}
		return result;
	}

	public List<ZxGroupMember> findGroupMembers() {
		List<ZxGroupMember> result = null;
		StringBuilder sql = new StringBuilder();
		Map<String, Object> p = new HashMap<String, Object>();
		// No condition, so every membership row of every group is loaded, with no paging.
		sql.append(" from ZxGroupMember ugm ");
		result = DBAgent.find(sql.toString(), p);
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<ZxGroupMember> findUcGroupMemberByMemberId(long memberId) {
		List<ZxGroupMember> result = null;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("memberId", memberId);
		String sql = "from " + ZxGroupMember.class.getSimpleName() + "  where memberId=:memberId";
		result = DBAgent.find(sql.toString(), param);
		return result;
	}

	public List<ZxGroupInfo> listGroupAll(FlipInfo flipInfo, Map<String, String> map) {
		List<ZxGroupInfo> result = null;
		// Unlike findGroups(FlipInfo, Map), there is no deleteDate condition, so groups with a
		// deleteDate set are matched too; the caller's name entry is rewritten the same way.
		String hql = "from " + ZxGroupInfo.class.getSimpleName() + " where name like :name";
		map.put("name", "%" + map.get("name") + "%");
		if (flipInfo == null) {
			result = DBAgent.find(hql, map);
		} else {
			result = DBAgent.find(hql, map, flipInfo);
		}
		return result;
	}

	public ZxGroupInfo getGroup(Long groupId) {
		// Same lookup as getUcGroupInfo: the base class get by primary key.
		return get(groupId);
	}

}
