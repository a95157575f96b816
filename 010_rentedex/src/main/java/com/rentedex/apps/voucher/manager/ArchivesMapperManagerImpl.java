/*
 * Archive mappings describe how a value used by the application, such as a member, department or
 * enum item id, is translated into a value from a target table: which table, which column to
 * match, which column to return, and optional account and book columns to filter on. Codes "001",
 * "002" and "003" mark built-in mappings: saving changes only their target column suffix, and
 * viewing masks their table and column fields and shows the target as a by-code or by-name label.
 * getMapperValueById first checks that the referenced member, department or enum item is still
 * usable, builds a parameterised SELECT from the mapping and returns the first value. When that
 * query fails for the voucher_subjectmapper table it falls back to reading the value from a
 * SubjectMapper entity.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.dao.ArchivesMapperDao;
import com.rentedex.apps.voucher.po.ArchivesMapper;
import com.rentedex.apps.voucher.po.SubjectMapper;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.util.HibernateConfigurationHelper;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 档案映射业务逻辑
 *
 */
public class ArchivesMapperManagerImpl implements ArchivesMapperManager {

	private ArchivesMapperDao archivesMapperDao;

	private OrgManager orgManager;

	private EnumManager enumManagerNew;

	private SubjectMapperManager subjectMapperManager;
	private static final Log LOG = LogFactory.getLog(ArchivesMapperManagerImpl.class);

	/**
	 * 根据条件查询档案映射列表
	 *
	 * @throws BusinessException
	 */
	public FlipInfo showArchivesMapperList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// The DAO fills fi, then dealResult masks the built-in rows before they reach the page.
		archivesMapperDao.getArchivesMapperList(param, fi);
		FlipInfo dealResult = dealResult(fi);
		return dealResult;
	}

	/**
	 * 保存档案映射
	 * @param am
	 * @return
	 * @throws BusinessException
	 */
	public String saveArchivesMapper(ArchivesMapper am) throws BusinessException {
		am.setUpdateTime(new Date());
		// A missing id means insert with a fresh id and creation time; otherwise the stored record
		// is loaded and edited, so fields not copied keep their stored values.
		if ("".equals(am.getId()) || am.getId() == null) {
			am.setCreateTime(new Date());
			am.setId(UUIDLong.longUUID());
			archivesMapperDao.insertArchivesMapper(am);
		} else {
			ArchivesMapper a = getMapperById(am.getId());
			a.setUpdateTime(new Date());
			// Ordinary mappings take all eight editable fields from the page.
			if (!"001".equals(a.getCode()) && !"002".equals(a.getCode()) && !"003".equals(a.getCode())) {
				a.setName(am.getName());
				a.setCode(am.getCode());
				a.setFormName(am.getFormName());
				a.setTableName(am.getTableName());
				a.setAccountField(am.getAccountField());
				a.setBookField(am.getBookField());
				a.setDataItemMapped(am.getDataItemMapped());
				a.setDataItemTarget(am.getDataItemTarget());
			} else {// 如果是内置映射，则根据映射目标数据项确定对应的前缀，根据用户选择的选项，确定目标数据项的值（code/name）
				// Built-in mappings change only the target: with prefix P looked up from the
				// mapping name, the page's localized "by code" label gives P + "code", and any
				// other value gives P + "name".
				String pex = EnumUtil.DataItemTargetPex.getPex(am.getName()).getPex();
				if (ResourceUtil.getString("voucher.plugin.cfg.archivesMapper.bycode").equals(am.getDataItemTarget())) {
					a.setDataItemTarget(pex + "code");
				} else {
					a.setDataItemTarget(pex + "name");
				}
			}
			archivesMapperDao.updateArchivesMapper(a);
		}
		// Returns null on every path.
		return null;
	}

	/**
	 * 批量删除档案映射
	 *
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	public void deleteArchivesMapper(List<Map<String, Object>> ArchivesMapperList) throws BusinessException {

		// No built-in check here; isBuiltInData is the separate check for that.
		List<ArchivesMapper> accountLists = (List<ArchivesMapper>) ParamUtil.mapsToBeans(ArchivesMapperList,
				ArchivesMapper.class, false);
		archivesMapperDao.deleteArchivesMapper(accountLists);
	}

	/**
	 * 根据id获取档案映射Map，用于前台显示
	 *
	 * @throws BusinessException
	 */
	public Map<String, Object> viewArchivesMapper(Long id) throws BusinessException {
		ArchivesMapper a = archivesMapperDao.getArchivesMapperById(id);
		// Built-in records are masked before conversion, so their table and column names are not
		// shown.
		if ("001".equals(a.getCode()) || "002".equals(a.getCode()) || "003".equals(a.getCode())) {
			a = builtInDataTrans(a);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		ParamUtil.beanToMap(a, map, true);
		return map;
	}

	/**
	 * 根据ID获取档案映射
	 *
	 * @param id
	 */
	public ArchivesMapper getMapperById(Long id) throws BusinessException {
		return (ArchivesMapper) DBAgent.get(ArchivesMapper.class, id);
	}

	/**
	 * 验证档案映射名称是否重复
	 *
	 * @param name
	 * @return
	 */
	public boolean checkName(String name, String id) throws BusinessException {
		// 名称为空，则不操作
		if (StringUtils.isBlank(name)) {
			// A blank name, or an edit that keeps the record's stored name, is reported as not
			// duplicated; an id with no stored record throws.
			return false;
		}
		if (StringUtils.isNotBlank(id)) {
			ArchivesMapper archive = archivesMapperDao.getArchivesMapperById(NumberUtils.toLong(id));
			if (archive == null) {
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.archives", id));
			} else if (archive.getName().equals(name)) {
				return false;
			}
		}
		// 验证名称
		return archivesMapperDao.getArchivesMapperByName(name);
	}

	@Override
	public String getMapperValueById(Long recordId, Long accountId, String bookCode, String data)
			throws BusinessException {
		ArchivesMapper archivesMapper = getMapperById(recordId);
		// check may throw for a disabled member, department or enum item before any query runs.
		check(archivesMapper, data);
		StringBuilder builder = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		// The SQL has the form "select T from TB where 1=1 [and A = ?] [and B = ?] and M = ?";
		// "1=1" lets each optional condition start with "and". Example: account column set, book
		// code blank gives params [accountId, data].
		builder.append(" select ").append(archivesMapper.getDataItemTarget()).append(" from ")
				.append(archivesMapper.getTableName());
		builder.append(" where 1=1 ");
		if (Strings.isNotBlank(archivesMapper.getAccountField())) {
			builder.append(" and ").append(archivesMapper.getAccountField()).append(" = ? ");
			params.add(accountId);
		}

		// The book condition is added only when both the book code and the mapping's book column
		// are non-blank.
		if (Strings.isNotBlank(bookCode) && Strings.isNotBlank(archivesMapper.getBookField())) {
			builder.append(" and ").append(archivesMapper.getBookField()).append(" = ? ");
			params.add(bookCode);
		}
		builder.append(" and ").append(archivesMapper.getDataItemMapped()).append(" = ?");
		params.add(data);

		JDBCAgent jdbcAgent = new JDBCAgent(true);
		List<Map<String, Object>> list = null;
		try {
			// A fresh FlipInfo runs the query with default paging; only the first row is used
			// below.
			FlipInfo info = jdbcAgent.findByPaging(builder.toString(), params, new FlipInfo());
			list = info.getData();
		} catch (Throwable e) {
			LOG.error("sql: "+builder.toString()+" params: "+ Arrays.toString(params.toArray()));
			try {
				// The fallback applies only to the voucher_subjectmapper table, compared in lower
				// case: the SubjectMapper is looked up and the property that the Hibernate mapping
				// ties to the target column is read from it.
				if (archivesMapper.getTableName().toLowerCase().equals("voucher_subjectmapper")) {
					SubjectMapper subjectMapper = subjectMapperManager.getByAccountIdAndBookCodeAndData(accountId, bookCode, data);
					if (subjectMapper!=null){
						String propertyName = HibernateConfigurationHelper.getPropertyName(SubjectMapper.class, archivesMapper.getDataItemTarget());
						if(Strings.isBlank(propertyName)){
							LOG.error("配置的映射档案目标数据项："+archivesMapper.getDataItemTarget()+"不存在");
						}
						return BeanUtils.getProperty(subjectMapper, propertyName);
					}else{
						LOG.error("subjectMapper is null!");
					}
				}
			} catch (Exception e1) {
				LOG.error("查询数据库异常："+e1.getMessage(),e1);
			}

			// Every failure not answered by the fallback ends here, including a missing
			// SubjectMapper or an error inside the fallback.
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.exception"));
		} finally {
			// Runs on every exit, including the fallback's return.
			jdbcAgent.close();
		}
		// No rows give ""; otherwise the first column of the first row, with ObjectUtils.toString
		// turning null into "".
		return CollectionUtils.isEmpty(list) ? "" : ObjectUtils.toString(list.get(0).values().iterator().next());
	}

	/**
	 * 检查引用对象（人员、部门、枚举）是否有效，无效则抛出异常
	 *
	 * @param archivesMapper
	 * @param data
	 * @throws BusinessException
	 */
	private void check(ArchivesMapper archivesMapper, String data) throws BusinessException {
		Long id = -1L;
		try {
			// Non-numeric data skips all checks.
			id = Long.parseLong(data);
		} catch (NumberFormatException e) {

			// 无法转长整型的情况不向上抛出异常
			return;
		}

		// Members and departments that are not found pass; deleted or disabled ones throw. Enum
		// items throw when missing or when their state is not 1. Other mapping names are not
		// checked.
		if ("voucher.member.mapper".equals(archivesMapper.getName())) {
			V3xOrgMember member = orgManager.getMemberById(id);
			if (member == null) {
				return;
			}
			if (member.getIsDeleted() || !member.getEnabled()) {
				throw new BusinessException(
						ResourceUtil.getString("voucher.plugin.cfg.archivesMapper.member.unable", member.getName()));
			}
		} else if ("voucher.dept.mapper".equals(archivesMapper.getName())) {
			V3xOrgDepartment department = orgManager.getDepartmentById(id);
			if (department == null) {
				return;
			}
			if (department.getIsDeleted() || !department.getEnabled()) {
				throw new BusinessException(
						ResourceUtil.getString("voucher.plugin.cfg.archivesMapper.dept.unable", department.getName()));
			}
		} else if ("voucher.subject.mapper".equals(archivesMapper.getName())) {
			CtpEnumItem item = enumManagerNew.getCtpEnumItem(id);
			if (item == null) {
				throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.archivesMapper.enum.deleted"));
			}
			if (item.getState() != 1) {
				throw new BusinessException(
						ResourceUtil.getString("voucher.plugin.cfg.archivesMapper.enum.disable", item.getShowvalue()));
			}
		}
	}

	/**
	 * 列表页面数据处理
	 */

	public FlipInfo dealResult(FlipInfo fi) throws BusinessException {
		// The beans in fi are changed in place by builtInDataTrans.
		List<ArchivesMapper> list = (List<ArchivesMapper>) fi.getData();
		// 内置映射数据转换为显示值
		List<ArchivesMapper> resultList = new ArrayList<ArchivesMapper>();
		for (ArchivesMapper am : list) {
			if ("001".equals(am.getCode()) || "002".equals(am.getCode()) || "003".equals(am.getCode())) {
				am = builtInDataTrans(am);
			}
			resultList.add(am);
		}
		fi.setData(resultList);
		return fi;
	}

	public ArchivesMapper builtInDataTrans(ArchivesMapper archivesMapper) {
		// The stored name is used as a resource key and replaced by its localized text, then the
		// table and column fields are masked; the book column is masked only when set, so a blank
		// one stays blank.
		archivesMapper.setName(ResourceUtil.getString(archivesMapper.getName()));
		archivesMapper.setAccountField("******");
		archivesMapper.setTableName("******");
		archivesMapper.setDataItemMapped("******");
		if (Strings.isNotBlank(archivesMapper.getBookField())) {
			archivesMapper.setBookField("******");
		}
		// The last four characters decide the label, ignoring case: "xcode" shows the by-code
		// text, "xname" the by-name text. The target must be non-null and at least four characters
		// long.
		if ("code".equalsIgnoreCase(archivesMapper.getDataItemTarget()
				.substring(archivesMapper.getDataItemTarget().length() - 4, archivesMapper.getDataItemTarget().length()))) {
			archivesMapper.setDataItemTarget(ResourceUtil.getString("voucher.plugin.cfg.archivesMapper.bycode"));
		} else {
			archivesMapper.setDataItemTarget(ResourceUtil.getString("voucher.plugin.cfg.archivesMapper.byname"));
		}
		return archivesMapper;
	}

	@Override
	public ArchivesMapper isBuiltInData(List<Map<String, Object>> archivesMapperList) {
		// Returns the first submitted mapping whose code marks it as built in, or null when there
		// is none; the codes come from the page maps.
		List<ArchivesMapper> list = (List<ArchivesMapper>) ParamUtil.mapsToBeans(archivesMapperList,
				ArchivesMapper.class, false);
		for (ArchivesMapper am : list) {
			if ("001".equals(am.getCode()) || "002".equals(am.getCode()) || "003".equals(am.getCode())) {
				return am;
			}
		}
		return null;

	}

	public void setArchivesMapperDao(ArchivesMapperDao archivesMapperDao) {
		this.archivesMapperDao = archivesMapperDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setSubjectMapperManager(SubjectMapperManager subjectMapperManager) {
		this.subjectMapperManager = subjectMapperManager;
	}
}
