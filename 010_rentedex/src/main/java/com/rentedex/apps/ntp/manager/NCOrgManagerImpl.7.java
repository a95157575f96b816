package com.rentedex.apps.ntp.manager;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.po.NCOrgSynRecordWrap;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.services.OrganizationServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 处理NC同步组织.
 */
public class NCOrgManagerImpl implements NCOrgManager, Serializable {

	private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);

	private OrgManager orgManager;

	private GuidMapper guidMapper;

	private OrganizationServices organizationServices;

	private OrgManagerDirect orgManagerDirect;

	/**
	 * 处理ERP同步到OA的服务类.
	 */
	private interface SynNCCorpToA8Entity {

		void begin() throws BusinessException;

		void syn() throws BusinessException;

		void ok() throws BusinessException;

	}

	/**
	 * 服务几个实例同步的通用操作.
	 */
	private abstract class AbstractSynNCCorpToA8Entity implements SynNCCorpToA8Entity {

		/**
		 * Copies the source account's levels into the target account. Only levels that already
		 * have a guid mapping are copied. Any failure is logged and not rethrown, so a partial
		 * copy can remain.
		 */
		private void copyLevelToAccount(V3xOrgAccount srcAccount, V3xOrgAccount targetAccount) {
			if (srcAccount == null || targetAccount == null) {
				return;
			}
			try {
				List<V3xOrgLevel> srcLevels = orgManager.getAllLevels(srcAccount.getId());
				if (srcLevels.isEmpty()) {
					return;
				}

				for (V3xOrgLevel lev : srcLevels) {
					if (lev == null) {
						continue;
					}

					// Levels with no guid mapping are skipped and never reach the target account.
					List<String> l = guidMapper.getGuids(lev.getId(), "com.rentedex.v3x.organization.domain.V3xOrgLevel");
					if (l == null || l.isEmpty()) {
						continue;
					}

					V3xOrgLevel tlev = null;
					// Matches are tried in order: guid mapping, then code (both via cloneLevel),
					// then name. The first hit is reused and mapped, so no duplicate level is
					// inserted.
					try {

						tlev = cloneLevel(lev, targetAccount.getId().longValue());
						if (tlev != null) {
							log.info("update lev " + lev.getName() + " to account " + targetAccount.getName());
							organizationServices.updateLevel(tlev);
							guidMapper.map(tlev.getId(), String.valueOf(lev.getId()),
									"com.rentedex.v3x.organization.domain.V3xOrgLevel");
							continue;
						}
						tlev = cloneLevelByName(lev, targetAccount.getId());
						if (tlev != null) {
							guidMapper.map(tlev.getId(), String.valueOf(lev.getId()),
									"com.rentedex.v3x.organization.domain.V3xOrgLevel");
							continue;

						}

					} catch (Exception e) {
						// A failure in any lookup or update is only logged and falls through to
						// inserting a fresh copy below.
						log.error(e.toString(), e);
					}

					// Reached when no existing level matched, or when matching threw.
					tlev = cloneLevel(lev);
					insertNewLev(tlev, targetAccount);
					guidMapper.map(tlev.getId(), String.valueOf(lev.getId()),
							"com.rentedex.v3x.organization.domain.V3xOrgLevel");

				}

			} catch (Exception e) {
				log.error("error", e);
			}
		}

		private void insertNewLev(V3xOrgLevel srcLev, V3xOrgAccount targetAccount) {
			if (srcLev == null || targetAccount == null) {
				return;
			}
			srcLev.setOrgAccountId(targetAccount.getOrgAccountId());
			try {
				log.info("copy lev " + srcLev.getName() + " to account " + targetAccount.getName());
				organizationServices.addLevel(srcLev);
				log.info("ok add lev");
			} catch (Exception e) {
				log.error("error", e);
			}
		}

		/**
		 * Builds an unsaved copy with a new id. The account id is left for insertNewLev to set.
		 */
		private V3xOrgLevel cloneLevel(V3xOrgLevel srcLev) {
			if (srcLev == null) {
				return null;
			}
			V3xOrgLevel nlev = new V3xOrgLevel();
			nlev.setIdIfNew();
			nlev.setCode(srcLev.getCode());
			nlev.setCreateTime(srcLev.getCreateTime());
			nlev.setDescription(srcLev.getDescription());
			nlev.setEnabled(srcLev.getEnabled());
			nlev.setGroupLevelId(srcLev.getGroupLevelId());
			nlev.setIsDeleted(srcLev.getIsDeleted());
			nlev.setLevelId(srcLev.getLevelId());
			nlev.setName(srcLev.getName());
			nlev.setSortId(srcLev.getSortId());
			nlev.setStatus(srcLev.getStatus());
			return nlev;
		}

		/**
		 * Edits the level found through the guid mapping in place and returns it. Sort id, level
		 * id and group level id keep their target-side values.
		 */
		private V3xOrgLevel cloneLevel(V3xOrgLevel srcLev, long accountId) throws Exception {
			
			//根据映射，更新职务
			V3xOrgLevel level = NcUtil.getLevelFromIdList(orgManager, guidMapper.getLocalIds(String.valueOf(srcLev.getId()), "com.rentedex.v3x.organization.domain.V3xOrgLevel") , accountId);
			// With no mapped level in this account, a match by code is tried next.
			if(level == null){
				return cloneLevelByCode(srcLev, accountId);
			}
			V3xOrgLevel nlev  = level ;
			nlev.setDescription(srcLev.getDescription());
			nlev.setEnabled(srcLev.getEnabled());
			nlev.setCode(srcLev.getCode());
			nlev.setIsDeleted(srcLev.getIsDeleted());
			nlev.setName(srcLev.getName());
			nlev.setStatus(srcLev.getStatus());
			return nlev;
		}

		private V3xOrgLevel cloneLevelByCode(V3xOrgLevel srcLev, long accountId) throws Exception {
			List<V3xOrgEntity> l = orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(),
					"code", srcLev.getCode(), accountId);
			if (l == null || l.isEmpty()) {
				return null;
			}
			V3xOrgLevel nlev = new V3xOrgLevel();
			for (V3xOrgEntity entity : l) {
				if (srcLev.getCode().equals(entity.getCode())) {
					nlev = (V3xOrgLevel) entity;
					nlev.setDescription(srcLev.getDescription());
					nlev.setEnabled(srcLev.getEnabled());
					nlev.setIsDeleted(srcLev.getIsDeleted());
					nlev.setName(srcLev.getName());
					return nlev;
				}
			}
			return nlev;
		}

		/**
		 * Only an exact name match is reused. Description, enabled, deleted flag and name are
		 * copied onto that entity.
		 */
		private V3xOrgLevel cloneLevelByName(V3xOrgLevel srcLev, long accountId) throws Exception {
			List<V3xOrgEntity> l = orgManager.getEntityList(V3xOrgLevel.class.getSimpleName(),
					"name", srcLev.getName(), accountId);
			if (l == null || l.isEmpty()) {
				return null;
			}
			V3xOrgLevel nlev = new V3xOrgLevel();
			for (V3xOrgEntity entity : l) {
				if (srcLev.getName().equals(entity.getName())) {
					nlev = (V3xOrgLevel) entity;
					nlev.setDescription(srcLev.getDescription());
					nlev.setEnabled(srcLev.getEnabled());
					nlev.setIsDeleted(srcLev.getIsDeleted());
					nlev.setName(srcLev.getName());
					return nlev;
				}
			}
			return nlev;
		}

	}

	/**
	 * Binding to a whole account. There is no top department, and the account's own id and path
	 * act as the default parent.
	 */
	private class SynNCCorpToA8Account extends AbstractSynNCCorpToA8Entity {

		V3xOrgAccount voa;

		public V3xOrgAccount getVoa() {
			return voa;
		}

		public void setVoa(V3xOrgAccount voa) {
			this.voa = voa;
		}

		@Override
		protected V3xOrgAccount getMasterAccount() {
			return voa;
		}

		@Override
		protected V3xOrgDepartment catchTopDep() {
			return null;
		}

		@Override
		protected long defaultParentDepId() {
			return getVoa().getId();
		}

		@Override
		protected String defaultParentPath() {
			return voa.getPath();
		}

		@Override
		protected NCOrgSynRecordWrap doBuildSynRecordWrap(String msg) {
			return doOrgSynRecord(msg, NcUtil.getNCCorpMapA8AccountType(), getVoa().getId());
		}
	}

	public class SynNcCorpToA8Department extends AbstractSynNCCorpToA8Entity {

		V3xOrgDepartment vop;

		public V3xOrgDepartment getVop() {
			return vop;
		}

		public void setVop(V3xOrgDepartment vop) {
			this.vop = vop;
		}

		@Override
		protected V3xOrgAccount getMasterAccount() {
			long aid = vop.getOrgAccountId();
			try {
				return orgManager.getAccountById(aid);
			} catch (BusinessException e) {
				// A failed account lookup yields null rather than an exception.
				return null;
			}
		}

		@Override
		protected long defaultParentDepId() {
			return getVop().getId();
		}

		@Override
		protected String defaultParentPath() {
			return getVop().getPath();
		}

		@Override
		protected V3xOrgDepartment catchTopDep() {
			return vop;
		}

		@Override
		protected NCOrgSynRecordWrap doBuildSynRecordWrap(String msg) {
			return super.doOrgSynRecord(msg, NcUtil.getNCCorpMapA8DepartmentType(), getVop().getId());
		}

	}

	/**
	 * Queues members and writes them in batches. memberMap and ncOrgPersonMap keep every queued
	 * member across commits, so lookups still work after commit.
	 */
	public class MemberUpdater {

		/**
		 * While true, add and update calls only queue, and nothing reaches organizationServices
		 * until commit.
		 */
		private boolean batchCommit = true;

		private Map<Long, Long> moveAccountMemberMap;

		public boolean contains(V3xOrgMember member) {
			return memberMap.containsKey(member.getId());
		}

		private List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();

		private Map<Long, V3xOrgMember> memberMap = new HashMap<Long, V3xOrgMember>();

		private Map<Long, ERPOrgPerson> ncOrgPersonMap = new HashMap<Long, ERPOrgPerson>();

		/**
		 * Used as a set keyed by member id. Adding the same member again is ignored.
		 */
		public void addMoveAccountMember(Long memberId) {
			if (moveAccountMemberMap == null) {
				moveAccountMemberMap = new HashMap<Long, Long>();
			}
			if (moveAccountMemberMap.containsKey(memberId)) {
				return;
			}
			moveAccountMemberMap.put(memberId, memberId);
		}

		public int getMoveAccountMemberSize() {
			if (moveAccountMemberMap != null) {
				return moveAccountMemberMap.size();
			}
			return 0;
		}

		/**
		 * For members moved in from another account, deletes their role and post relationships
		 * everywhere except the current account and the group. Concurrent posts are kept.
		 */
		public void commitMoveAccountMember(long curentAccountId) {
			if (moveAccountMemberMap != null) {
				log.info("开始提交跨单位调来人员：" + moveAccountMemberMap.size());
				for (Long mebmerid : moveAccountMemberMap.values()) {
					try {
						List<V3xOrgRelationship> relationShips = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Role,
								mebmerid, null,
								null);
						relationShips.addAll(orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post,
								mebmerid, null, null));
						for (V3xOrgRelationship v3xOrgRelationship : relationShips) {
							// 本单位下的关系。
							if (v3xOrgRelationship.getOrgAccountId().longValue() == curentAccountId) {
								continue;
							}
							// Group-level relationships belong to no single account and are kept.
							if (v3xOrgRelationship.getOrgAccountId().longValue() == OrgConstants.GROUPID.longValue()) {
								continue;
							}
							// 不删除兼职
							if (v3xOrgRelationship.getKey().equals(OrgConstants.RelationshipType.Member_Post.name())) {

								// A post relationship whose type is Concurrent is a part-time post
								// and is kept.
								if (v3xOrgRelationship.getObjective5Id().equals(OrgConstants.MemberPostType.Concurrent.name())) {
									log.info("不删除兼职 ");
									continue;
								}
							}

							log.info("跨单位删除人员关系：" + v3xOrgRelationship.toString());
							orgManagerDirect.deleteOrgRelationship(v3xOrgRelationship);
						}
					} catch (Exception e) {
						// One member's failure is logged and the loop goes on with the rest.
						log.error(e.getMessage(), e);
					}
				}
				log.info("完成提交跨单位调来人员：" + moveAccountMemberMap.size());
				// Cleared so a later call does not process the same members again.
				moveAccountMemberMap.clear();
			}

		}

		public ERPOrgPerson getNCOrgPersonByMemberId(long id) {
			return ncOrgPersonMap.get(id);
		}

		public V3xOrgMember getMemberById(long id) {
			return memberMap.get(id);
		}

		/**
		 * When an account id is passed, the whole batch is written under the first id. Otherwise
		 * members are grouped by their own orgAccountId. Returns null when nothing is queued.
		 */
		public Map<Long, String> commit(Long... accountID) throws BusinessException {
			if (members.size() > 0) {
				List<V3xOrgMember> commitMemberList = members;
				// The queue is swapped out before writing, so members added meanwhile go into the
				// next batch. A failed batch is not re-queued.
				members = new ArrayList<V3xOrgMember>();
				log.info("开始提交人员：" + commitMemberList.size());
				try {
					Map<Long, List<V3xOrgMember>> map = new HashMap<Long, List<V3xOrgMember>>();
					if (accountID != null && accountID.length != 0) {
						map.put(accountID[0], commitMemberList);
					} else {
						for (V3xOrgMember m : commitMemberList) {
							Long orgAccountId = m.getOrgAccountId();
							List<V3xOrgMember> l = map.get(orgAccountId);
							if (l == null) {
								l = new ArrayList<V3xOrgMember>();
							}
							l.add(m);
							map.put(orgAccountId, l);
						}
					}
					Map<Long, String> r = null;
					for (Long accId : map.keySet()) {
						r = commitOrganizationService(map.get(accId), accId);
					}
					log.info("完成提交人员：" + commitMemberList.size());
					return r;
				} catch (Exception e) {
					log.error("提交人员出错：" + e.getLocalizedMessage(), e);
					// Uses the localized message when the plain message is blank, so the
					// BusinessException still carries some text.
					if (StringUtils.isBlank(e.getMessage())) {
						throw new BusinessException(e.getLocalizedMessage());
					} else {
						throw new BusinessException(e.getMessage());
					}
				}
			}
			return null;
		}

		private Map<Long, String> commitOrganizationService(List<V3xOrgMember> commitMemberList, Long accId) throws Exception {
			Map<Long, String> r = organizationServices.synchMember(commitMemberList, false, true, accId);
			return r;
		}

		/**
		 * A member queued twice appears twice in the batch, while the maps keep only the last
		 * entry for that id.
		 */
		private void addMember2CommitQueque(V3xOrgMember member, ERPOrgPerson ncOrgPerson) {
			if (member == null) {
				return;
			}
			members.add(member);
			memberMap.put(member.getId(), member);
			ncOrgPersonMap.put(member.getId(), ncOrgPerson);
		}

		private void addMember2CommitQueque(V3xOrgMember member) {
			if (member == null) {
				return;
			}
			members.add(member);
			memberMap.put(member.getId(), member);
		}

		public void addMember(V3xOrgMember member, ERPOrgPerson ncOrgPerson) throws BusinessException {
			if (batchCommit) {
				addMember2CommitQueque(member, ncOrgPerson);
			} else {
				organizationServices.addMember(member);
			}
		}

		public void updateMember(V3xOrgMember member, ERPOrgPerson ncOrgPerson) throws BusinessException {
			if (batchCommit) {
				addMember2CommitQueque(member, ncOrgPerson);
			} else {
				organizationServices.updateMember(member);
			}
		}

		public void updateMember(V3xOrgMember member) throws BusinessException {
			if (batchCommit) {
				addMember2CommitQueque(member);
			} else {
				organizationServices.updateMember(member);
			}
		}
	}

	class SynNCCorpToA8EntityFactory {

		SynNCCorpToA8Entity createSynNCCorpToA8EntityAccount(ERPOrgCorp corp, V3xOrgAccount voa, String date, NCOrgEntityEnum entType) {
			// Either argument null yields null instead of a syncer.
			if (corp == null || voa == null) {
				return null;
			}
			SynNCCorpToA8Account snae = new SynNCCorpToA8Account();
			snae.setNcCorp(corp);
			snae.setVoa(voa);
			snae.setDateString(date);
			snae.setEntType(entType);
			return snae;
		}

		SynNCCorpToA8Entity createSynNCCorpToA8Department(ERPOrgCorp corp, V3xOrgDepartment voa, String date, NCOrgEntityEnum entType) {
			if (corp == null || voa == null) {
				return null;
			}
			SynNcCorpToA8Department snae = new SynNcCorpToA8Department();
			snae.setNcCorp(corp);
			snae.setVop(voa);
			snae.setDateString(date);
			// false marks a department binding as opposed to an account binding.
			snae.isA8Account = false;
			snae.setEntType(entType);
			log.info("同步绑定类型： " + snae.isA8Account + " false 是部门绑定");
			return snae;
		}

		SynNCCorpToA8Entity createSynNcCorpToA8Entity(ERPOrgCorp corp, V3xOrgEntity voe, String date, NCOrgEntityEnum entType) {
			if (voe instanceof V3xOrgAccount) {
				return createSynNCCorpToA8EntityAccount(corp, (V3xOrgAccount) voe, date, entType);
			} else if (voe instanceof V3xOrgDepartment) {
				return createSynNCCorpToA8Department(corp, (V3xOrgDepartment) voe, date, entType);
			}
			return null;
		}

		/**
		 * On-demand sync of one person under an account. person must be non-null, because its code
		 * is read after the null checks.
		 */
		public SynNCCorpToA8Entity createSynNcPersonToA8Entity(ERPOrgCorp corp, V3xOrgAccount voa, ERPOrgPerson person) {
			if (corp == null || voa == null) {
				return null;
			}
			log.info("按需同步开始: " + person.getPsncode());
			SynNcPerson snae = new SynNcPerson();
			snae.setPerson(person);
			snae.setNcCorp(corp);
			snae.setVoa(voa);
			// A fixed date string is always used for on-demand person sync, whatever the caller's
			// date.
			snae.setDateString("2000-01-01 00:00:00");
			snae.setEntType(NCOrgEntityEnum.people);
			snae.setSynRequireCode(person.getPsncode());
			return snae;
		}


		/**
		 * Same as the account variant, but binds the person under a department.
		 */
		public SynNCCorpToA8Entity createSynNcPersonToA8Entity(ERPOrgCorp corp, V3xOrgDepartment vop, ERPOrgPerson person) {
			if (corp == null || vop == null) {
				return null;
			}
			log.info("按需同步开始: " + person.getPsncode());
			SynNcPerson2 snae = new SynNcPerson2();
			snae.setPerson(person);
			snae.setNcCorp(corp);
			snae.setVop(vop);
			snae.setDateString("2000-01-01 00:00:00");
			snae.setEntType(NCOrgEntityEnum.people);
			snae.setSynRequireCode(person.getPsncode());
			return snae;
		}

	}

	/**
	 * Triggers on-demand sync only when no member exists for the login name. An active member
	 * returns at once, and a member flagged deleted is not re-synced. Lookup and sync errors are
	 * logged, never thrown.
	 */
	@Override
	public void checkNCPersonByLoginName(String loginName) throws BusinessException {
		boolean isRequireSyn = false;
		try {
			V3xOrgMember memberByLoginName = orgManager.getMemberByLoginName(loginName);
			if (memberByLoginName != null && !memberByLoginName.getIsDeleted()) {
				return;
			}
			if (memberByLoginName == null) {
				isRequireSyn = true;
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		if (isRequireSyn) {
			try {
				requireSyn(loginName);
			} catch (BusinessException e) {
				log.error("", e);
			}
		}
	}


}
