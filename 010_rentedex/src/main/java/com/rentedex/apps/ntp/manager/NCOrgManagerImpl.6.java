package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.po.NCOrgSynRecordWrap;
import com.rentedex.apps.ntp.util.CommunicationTypeUtil;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.apps.ntp.util.V3xOrgEntityUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.services.OrganizationServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgManagerImpl implements NCOrgManager, Serializable {

	private static final Log log = LogFactory.getLog(NCOrgManagerImpl.class);

	private GuidMapper guidMapper;
	private NCOrgSynRecordManager ncOrgRecordManager;
	private OrgManager orgManager;
	private OrganizationServices organizationServices;

	private class SynNCCorpToA8Account extends AbstractSynNCCorpToA8Entity {
		V3xOrgAccount voa;

		public V3xOrgAccount getVoa() {
			return voa;
		}

		public void setVoa(V3xOrgAccount voa) {
			this.voa = voa;
		}

		protected V3xOrgAccount getMasterAccount() {
			return voa;
		}

		protected V3xOrgDepartment catchTopDep() {
			return null;
		}

		protected long defaultParentDepId() {
			return getVoa().getId();
		}

		protected String defaultParentPath() {
			return voa.getPath();
		}

		protected NCOrgSynRecordWrap doBuildSynRecordWrap(String msg) {

			return NCOrgManagerImpl.this.doOrgSynRecord(msg,
					NcUtil.getNCCorpMapA8AccountType(), getVoa().getId());
		}

	}

	private interface SynNCCorpToA8Entity {
		void begin() throws BusinessException;

		void syn() throws BusinessException;

		void ok() throws BusinessException;
	}

	/**
	 * 处理基类
	 */
	private abstract class AbstractSynNCCorpToA8Entity implements
			SynNCCorpToA8Entity {
		protected String dateString;

		protected List<V3xOrgDepartment> corpDeptList;

		protected MemberUpdater updater;

		protected boolean isA8Account = true;

		protected NCOrgSynRecordWrap synRecordWrap;

		protected SynFilter filterImp;

		private Map<Long, List<String>> deptManagerMap;

		private MultiValueMap allDeptManagerMap = new MultiValueMap();

		/**
		 * Read once, when the instance is built. Only the exact string "true" turns on incremental
		 * mode; an absent or any other value means manager and secondary-post relations are
		 * overwritten in full.
		 */
		private boolean isIncremental = "true".equals(CIPRentedexConfigProperties
				.getSystemProperty(
						CIPRentedexConfigProperties.pluginDef.ntp,
						"ntp.relationship.incremental.add"));

		/**
		 * 预处理部门负责人
		 * @param a8Dep
		 * @param psndocs
		 * @throws BusinessException
		 */
		private void preSynDepartmentManager(V3xOrgDepartment a8Dep,
				List<String> psndocs) throws BusinessException {

			Long a8DepId = a8Dep.getId();
			List<String> managers = deptManagerMap.get(a8DepId);

			if (CollectionUtils.isNotEmpty(psndocs)) {
				managers = (managers == null) ? new ArrayList<String>()
						: managers;

				for (String string : psndocs) {
					if (!filterImp.passPerson(null, string)) {
						log.info("过滤掉此人： " + string + " 不同步此人为部门负责人");
						continue;
					}

					if (StringUtils.isNotBlank(string)) {
						managers.add(string);
					}

				}
			}

			// Names are appended, so repeat calls for the same department add to its list. When
			// psndocs is empty, the current entry is written back unchanged, which may be null.
			deptManagerMap.put(a8DepId, managers);
		}

		/**
		 * 同步人员
		 * @throws BusinessException
		 */
		protected void synPersons() throws BusinessException {

			updater = new MemberUpdater();

			List<ERPOrgPerson> pds = ERPBaseBean.getERPDao()
					.findPersonHRByCorp(getNcCorp().getPkCorp(), dateString);

			long startTime = System.currentTimeMillis();

			CommunicationTypeUtil.getInstance().setCommunicationTypeByNCCorp(
					ncOrgRecordManager.getAccountMapperCommunicationInfo(
							defaultParentDepId(), getNcCorp().getPkCorp()));

			// The post and level settings are set per corp before the persons are processed and
			// cleared right after, so they do not leak into the next corp.
			NcUtil.initPoliceUserConfig();
			NcUtil.setSynPost2Person(getNcCorp().getPkCorp());

			NcUtil.setSynLevel2Person(getNcCorp().getPkCorp());

			log.info("开始同步人员：共" + pds.size() + "人" + " "
					+ getMasterAccount().getName());
			log.info(" "
					+ (isIncremental ? "增量同步部门主管，副岗" : "全量覆盖同步主管，副岗"));

			doProcessPersons(pds);

			// 清除
			NcUtil.clearSynPost(getNcCorp().getPkCorp());
			NcUtil.clearSynLevel(getNcCorp().getPkCorp());

			// Member changes are committed here, before department managers are resolved, and the
			// failures are logged by id.
			Map<Long, String> logMap = updater.commit(getMasterAccount()
					.getId());
			recordFailLog(logMap);
			int size = pds.size();

			synOverPerson(size);

			log.info("完成同步人员：共" + pds.size() + "人" + ",耗时"
					+ (System.currentTimeMillis() - startTime) + "ms");

			// 同步部门领导
			if (!"false".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.dept.source"))) {
				List<ERPOrgDeptdoc> deps = ERPBaseBean.getERPDao()
						.findDeptDocByCorp(getNcCorp().getPkCorp(), dateString);
				// Rebuilt on every run so managers from an earlier call do not carry over.
				deptManagerMap = new HashMap<Long, List<String>>();

				for (ERPOrgDeptdoc ncDep : deps) {
					if (!filterImp.passDept(ncDep.getPkDeptdoc())) {
						log.info("过滤掉此部门： " + ncDep.getDeptname() + " 不同步此部门的部门负责人");
						continue;
					}

					long did = NcUtil.getDepIdFromIdList(guidMapper,
							orgManager, guidMapper.getLocalIds(
									ncDep.getPkDeptdoc(),
									"com.rentedex.v3x.organization.domain.V3xOrgDepartment"),
							getMasterAccount().getId(), catchTopDep(),
							corpDeptList, -1L);

					// -1 means no local department is mapped to this department; it is skipped.
					if (did == -1) {
						continue;
					}

					try {
						V3xOrgDepartment dept = orgManager
								.getDepartmentById(did);
						preSynDepartmentManager(dept, ncDep.getPrincipal());
					} catch (BusinessException e) {
						log.error("同步部门主管出错", e);
					}

				}
				// Reset before the post and manager steps fill it again.
				allDeptManagerMap = new MultiValueMap();

				synDepartmentManagerPost();
				synDepartmentManager();

				commitDepartmentManagers(getMasterAccount().getId());

			}

			// For account sync only, the account relations are cleared before the member moves are
			// committed.
			if (isA8Account) {
				clearOrginAccountRelation();
				updater.commitMoveAccountMember(getMasterAccount().getId());
			}

			if (!"eas".equals(ERPBaseBean.getNTPVersion())) {
				autoNcUserMapper();
			}

		}

		private void synOverPerson(int size) throws BusinessException {
			// 同步离职人员
			List<ERPOrgPerson> personList = ERPBaseBean.getERPDao()
					.findOverPersonHR(dateString);
			if (CollectionUtils.isNotEmpty(personList)) {

				for (ERPOrgPerson person : personList) {

					if (!isPassPerson(person)) {
						continue;
					}

					long localId = guidMapper.getLocalId(person.getPkPsndoc(),
							"com.rentedex.v3x.organization.domain.V3xOrgMember");

					if (localId == -1) {
						continue;
					}

					V3xOrgMember member = orgManager.getMemberById(localId);

					// Members that are missing, already disabled or deleted are not touched again.
					if (member == null || !member.getEnabled()
							|| member.getIsDeleted()) {
						continue;
					}

					if (isA8Account) {

						V3xOrgAccount account = ((SynNCCorpToA8Account) this)
								.getVoa();
						if (!account.getId().equals(member.getOrgAccountId())) {
							continue;
						}
					} else {

						// The casts depend on isA8Account: when it is true this must be a
						// SynNCCorpToA8Account, otherwise a SynNcCorpToA8Department, or a
						// ClassCastException is thrown. In department scope a member counts when
						// its department path starts with the synced department's path, so
						// sub-departments are included.
						V3xOrgDepartment department = ((SynNcCorpToA8Department) this)
								.getVop();
						V3xOrgDepartment mDepartment = orgManager
								.getDepartmentById(member
										.getOrgDepartmentId());
						if (!mDepartment.getPath().startsWith(
								department.getPath())) {
							continue;
						}
					}

					log.info("人员编码：" + person.getPsncode() + "  姓名："
							+ person.getPsnname() + "  离职停用");

					// The resignation is persisted through updateMember, which sets both the
					// RESIGN state and disabled.
					member.setState(OrgConstants.MEMBER_STATE.RESIGN.ordinal());
					member.setEnabled(Boolean.FALSE);

					organizationServices.updateMember(member);

					size++;
				}
			}

		}

		/**
		 * 同步部门
		 * @throws BusinessException
		 */
		protected void synDepartments() throws BusinessException {
			List<ERPOrgDeptdoc> deps = ERPBaseBean.getERPDao().findDeptDocByCorp(
					getNcCorp().getPkCorp(), dateString);
			// With "corpCode", each department code gets the unit code as a prefix, e.g. unit "01"
			// and code "003" give "01003". With "pk", the code becomes the PK. With any other
			// value, codes are left unchanged.
			if ("corpCode".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.dept.code"))) {

				ERPBaseBean.getERPDao().findCorpPK(getNcCorp().getPkCorp());

				deps = getOrgDepts(deps, getNcCorp().getUnitcode(), "unitCode");
			} else if ("pk".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.dept.code"))) {
				deps = getOrgDepts(deps, null, null);
			}

			long startTime = System.currentTimeMillis();
			log.info("开始同步部门：共" + deps.size() + "个" + " "
					+ getMasterAccount().getName());

			// This must be loaded before doProcess4Deps, because transA8Dep and later
			// getDepIdFromIdList in synPersons resolve departments against it.
			corpDeptList = NcUtil.getCorpDeptList(guidMapper, orgManager,
					getMasterAccount().getId(), defaultParentPath());
			// 转换部门
			doProcess4Deps(deps);
			log.info("完成同步部门：共" + deps.size() + "个" + ",耗时"
					+ (System.currentTimeMillis() - startTime) + "ms");

		}

		/**
		 * The ERPOrgDeptdoc objects are changed in place; the returned list holds the same
		 * elements in the same order.
		 */
		private List<ERPOrgDeptdoc> getOrgDepts(List<ERPOrgDeptdoc> deps,
				String code, String type) {

			List<ERPOrgDeptdoc> deptsList = new ArrayList<ERPOrgDeptdoc>();
			for (ERPOrgDeptdoc dep : deps) {

				if ("unitCode".equals(type)) {
					dep.setDeptcode(code + "" + dep.getDeptcode());
				} else {
					dep.setDeptcode(dep.getPkDeptdoc());
				}
				deptsList.add(dep);
			}
			return deptsList;
		}

		protected void doProcess4Deps(List<ERPOrgDeptdoc> vals)
				throws BusinessException {

			if (vals == null) {
				return;
			}

			Map<V3xOrgDepartment, ERPOrgDeptdoc> depMap = new HashMap<V3xOrgDepartment, ERPOrgDeptdoc>();

			for (ERPOrgDeptdoc ncDep : vals) {

				if (ncDep == null) {
					continue;
				}

				// Filtered departments are counted as done, with an "忽略" detail in the record.
				if (!filterImp.passDept(ncDep.getPkDeptdoc())) {
					NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
					recordDetail.setIdIfNew();
					recordDetail.setAction("忽略");
					recordDetail.setData("部门名称："
							+ ncDep.getDeptname() + " 部门编码："
							+ ncDep.getDeptcode());
					recordDetail.appendMemo("忽略同步过滤部门");

					log.info("过滤部门: " + ncDep.getDeptname() + " "
							+ ncDep.getPkDeptdoc());

					synRecordWrap.incOknum(recordDetail);
					continue;
				}

				V3xOrgDepartment a8Dep = doProcess4Dep(depMap, ncDep);

				// Only departments whose parent path is blank or equal to the default parent path
				// are kept for doProcess4DepsParent; those with any other parent path are left as
				// they are.
				if (a8Dep != null
						&& (StringUtils.isBlank(a8Dep.getParentPath()) || defaultParentPath()
								.equals(a8Dep.getParentPath()))) {
					depMap.put(a8Dep, ncDep);
				}
			}

			doProcess4DepsParent(depMap);
		}

		protected V3xOrgDepartment transA8Dep(ERPOrgDeptdoc ncDep)
				throws BusinessException {

			return ncDep.createDepartment(guidMapper, orgManager,
					getMasterAccount(), catchTopDep(), corpDeptList);
		}

		protected V3xOrgDepartment doProcess4Dep(
				Map<V3xOrgDepartment, ERPOrgDeptdoc> depMap,
				ERPOrgDeptdoc ncDep) throws BusinessException {

			V3xOrgDepartment a8Dep = transA8Dep(ncDep);

			// A department that createDepartment declines is counted as done, not as failed.
			if (a8Dep == null) {
				log.info("ignor dep:" + ncDep.getDeptcode());
				synRecordWrap.incOknum(ncDep.getRecordDetail());
				return null;
			}

			try {

				long pId = ncDep.catchParentDepartmentId(guidMapper,
						orgManager, getMasterAccount().getId(),
						defaultParentPath());
				doProcess4Dep(ncDep, a8Dep, pId, false);

				Long a8DepId = a8Dep.getId();

				// The mapping is written only after doProcess4Dep succeeds, so a failed department
				// keeps no new GUID link.
				guidMapper.map(a8DepId, ncDep.getPkDeptdoc(),
						"com.rentedex.v3x.organization.domain.V3xOrgDepartment");

				synRecordWrap.incOknum(ncDep.getRecordDetail());
				return a8Dep;
			} catch (Exception e) {
				log.error("同步部门暂时发生异常:" + e.getMessage(), e);

				// A parent-is-own-child error does not count as a failure. The department is added
				// to depMap and returned, so doProcess4DepsParent gets another pass at it once the
				// other departments exist.
				if (e.getMessage() != null
						&& e.getMessage().contains("父部门是自己的子部门")) {
					depMap.put(a8Dep, ncDep);

					return a8Dep;
				}

				if (null != ncDep.getRecordDetail()) {
					ncDep.getRecordDetail()
							.appendMemo("\n" + e.getMessage());
				}

				synRecordWrap.incFailnum(ncDep.getRecordDetail());
			}

			return null;
		}

		protected void doProcessAccountLevel() throws BusinessException {

			List<ERPOMDuty> duties = null;
			// The level source picks the query. dutyname reads corp job duties, dutylevel reads
			// levels by the group PK, and any other value reads duty ranks.
			if (getLevelSource().equals(NCConstants.LevelSource.dutyname)) {

				duties = ERPBaseBean.getERPDao().findCorpJobDuty(
						getNcCorp().getPkCorp(), dateString);

			} else if (getLevelSource().equals(NCConstants.LevelSource.dutylevel)) {

				duties = ERPBaseBean.getERPDao().findCorpLevel(
						getNcCorp().getPkGroup(), dateString);

			} else {

				duties = ERPBaseBean.getERPDao().findCorpDutyRank(
						getNcCorp().getPkCorp(), dateString);
			}

			if (CollectionUtils.isEmpty(duties)) {
				return;
			}

			for (ERPOMDuty duty : duties) {

				// Filtered duties still count as done, with an "忽略" detail in the record.
				if (!filterImp.passLevel(duty.getPkOmDuty())) {
					NCOrgSynRecordDetail recordDetail = new NCOrgSynRecordDetail();
					recordDetail.setIdIfNew();
					recordDetail.setAction("忽略");
					recordDetail.setData("职务名称："
							+ duty.getDutyName() + " 职务编码："
							+ duty.getDutyCode());
					recordDetail.appendMemo("忽略同步过滤职务");

					log.info("过滤职务: " + duty.getDutyName() + " "
							+ duty.getDutyCode());

					synRecordWrap.incOknum(recordDetail);
					continue;
				}

				processDuty(duty);
			}

		}

		private void addDefaultLevel4Account(V3xOrgAccount account)
				throws BusinessException {
			V3xOrgAccount srcAccount = getGroupAccount();
			copyLevelToAccount(srcAccount, account);

			// 再添一个默认职务级别
			List<V3xOrgEntity> l = orgManager.getEntityList(
					V3xOrgLevel.class.getSimpleName(), "name", "--",
					account.getId());
			// getEntityList matches by name; the loop checks for an exact "--" so the default
			// level is added at most once per account.
			if (!CollectionUtils.isEmpty(l)) {
				for (V3xOrgEntity entity : l) {
					if ("--".equals(entity.getName())) {
						return;
					}
				}

			}

			V3xOrgLevel lev = V3xOrgEntityUtil.toNewV3xOrgLevel();
			lev.setCode("daiding");
			lev.setLevelId(900);
			lev.setName("--");
			lev.setOrgAccountId(account.getId());
			organizationServices.addLevel(lev);

			log.info("has set a default lev " + lev.getId()
					+ " to account  " + account.getId());
		}

		protected void doProcessGroupLevel() throws BusinessException {

			List<ERPOMDuty> duties = null;
			if (getLevelSource().equals(NCConstants.LevelSource.dutyname)) {

				duties = ERPBaseBean.getERPDao().findGroupJobDuty(dateString,
						getNcCorp().getPkCorp());

			} else if (getLevelSource().equals(NCConstants.LevelSource.dutylevel)) {

				duties = ERPBaseBean.getERPDao().findAllLevelDuty(
						getNcCorp().getPkCorp(), dateString);

			} else {

				duties = ERPBaseBean.getERPDao().findAllDutyRank(dateString,
						getNcCorp().getPkCorp());
			}

			if (CollectionUtils.isEmpty(duties)) {
				return;
			}

			// Unlike the account-level pass, no passLevel filter is applied here.
			for (ERPOMDuty duty : duties) {

				processDuty(duty);

			}

		}

		public ERPOMDuty getERPOMDuty(ERPOMDuty duty) {

			// 不合并时以单位编码作前缀
			if ("false".equals(CIPRentedexConfigProperties.getSystemProperty(
					CIPRentedexConfigProperties.pluginDef.ntp, "ntp.level.merge"))) {

				// With merge off, code and name get the unit code as a prefix, e.g. unit "A01" and
				// code "D5" give "A01D5". The duty is changed in place, so a second call would add
				// the prefix again.
				duty.setDutyCode(getNcCorp().getUnitcode() + ""
						+ duty.getDutyCode());
				duty.setDutyName(getNcCorp().getUnitcode() + ""
						+ duty.getDutyName());

			}

			return duty;
		}

		/**
		 * A null level means there is nothing to do. No exception leaves this method; a failure is
		 * counted only when the duty has a record detail.
		 */
		private void processDuty(ERPOMDuty ncduty) throws BusinessException {
			try {

				V3xOrgLevel level = ncduty.createLevel(guidMapper, orgManager,
						getMasterAccount(), getNcCorp());

				if (level == null) {
					return;
				}

				processLevel(level, ncduty.getPkOmDuty(), ncduty.isCreateNew());

			} catch (Exception e) {
				log.error("同步职务级别暂时发生异常：" + e.getMessage(), e);
				if (ncduty != null && ncduty.getRecordDetail() != null) {
					ncduty.getRecordDetail().appendMemo("\n" + e.getMessage());
					synRecordWrap.incFailnum(ncduty.getRecordDetail());
				}

			}

		}

		private void processLevel(V3xOrgLevel level, String ncLevelPk,
				boolean isCreateNew) throws BusinessException {

			// A new level whose orgAccountId is -1 is not added, but the GUID mapping below is
			// still written. Existing levels are always updated.
			if (isCreateNew) {
				// 还是要过滤集团职务

				if (level.getOrgAccountId() != -1) {
					organizationServices.addLevel(level);
				}

			} else {
				organizationServices.updateLevel(level);
			}

			guidMapper.map(level.getId(), ncLevelPk,
					"com.rentedex.v3x.organization.domain.V3xOrgLevel");

		}

		private V3xOrgAccount getGroupAccount() {
			try {
				V3xOrgAccount a = orgManager.getRootAccount();
				// Returns null when there is no root account, and also on any exception.
				if (a == null) {
					return null;
				}

				log.info("root accout:" + a.getName());
				return a;

			} catch (Exception e) {
				log.error("error", e);
				return null;
			}
		}
	}

}
