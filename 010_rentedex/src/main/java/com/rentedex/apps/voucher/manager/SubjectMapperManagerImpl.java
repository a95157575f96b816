/*
 * Manages the mappings between enum items and accounting subjects in an external ledger, kept per
 * account configuration and, where the ledger supports books, per book code. Mapping records move
 * through the DAO and DBAgent, and are turned into display objects by resolving the account name,
 * the enum item's state and its full enum path. The enum tree and item pickers read from the enum
 * manager; the subject list is queried from the ledger through SQL that the account type's voucher
 * bean builds. An Excel import validates rows, inserts or updates mappings and serializes one log
 * entry per row into a temp file keyed by a generated id. That id is later read back by the log
 * views and removed by deleteTempLogFile.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.dao.SubjectMapperDao;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.SubjectMapper;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.util.VoucherResult;
import com.rentedex.apps.voucher.vo.EnumVO;
import com.rentedex.apps.voucher.vo.ErpSubjectVO;
import com.rentedex.apps.voucher.vo.SubjImportLog;
import com.rentedex.apps.voucher.vo.SubjectMapperVO;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.ctpenumnew.Enums;
import com.rentedex.ctp.common.ctpenumnew.dao.EnumItemDAO;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * 科目映射Manager实现类
 *
 */
public class SubjectMapperManagerImpl implements SubjectMapperManager {

    /**
     * DAO for the mapping table, used for list, single-record, insert, update and delete calls;
     * the import and lookup queries go through DBAgent HQL instead.
     */
    private SubjectMapperDao subjectMapperDao;

    private AccountCfgManager accountCfgManager;

    /**
     * Used only by toSubjectMapperVO to detect whether a mapped enum item still exists and whether
     * it is disabled.
     */
    private EnumItemDAO newEnumItemDAO;

    private BaseVoucherManager baseVoucherManager;

    /**
     * Runs the ledger-side count and query SQL for showSubjectList against the connection
     * described by an AccountConfig.
     */
    private VoucherDao voucherDao;

    /**
     * Source of all enum and enum item lookups for paths, trees, item lists and import validation.
     */
    private EnumManager enumManagerNew;

    private FileManager fileManager;

    private FileToExcelManager fileToExcelManager;

    private OrgManager orgManager;

    public void setNewEnumItemDAO(EnumItemDAO newEnumItemDAO) {
        this.newEnumItemDAO = newEnumItemDAO;
    }

    public void setAccountCfgManager(AccountCfgManager accountCfgManager) {
        this.accountCfgManager = accountCfgManager;
    }

    public void setSubjectMapperDao(SubjectMapperDao subjectMapperDao) {
        this.subjectMapperDao = subjectMapperDao;
    }

    public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
        this.baseVoucherManager = baseVoucherManager;
    }

    public void setVoucherDao(VoucherDao voucherDao) {
        this.voucherDao = voucherDao;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    private static final Log LOG = LogFactory.getLog(SubjectMapperManagerImpl.class);

    /**
     * 查询科目映射配置列表
     */
    @Override
    public FlipInfo showSubjectMapperList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The DAO fills fi with SubjectMapper rows; dealResult then swaps them for display objects
        // in the same FlipInfo.
        return dealResult(subjectMapperDao.getSubjectMapperList(params, fi));
    }

    /**
     * 新建或者修改科目映射配置
     */
    @Override
    public String saveSubjectMapper(Map<String, Object> map) throws BusinessException {
        // The request map is copied into a fresh bean, so on update every stored field is replaced
        // by the submitted values except createTime, which is restored from the database below.
        SubjectMapper subjectMapper = new SubjectMapper();
        ParamUtil.mapToBean(map, subjectMapper, false);
        subjectMapper.setUpdateTime(new Date());
        // A null id means a new record: it gets a generated long id and a creation time equal to
        // now.
        if (subjectMapper.getId() == null) {
            subjectMapper.setId(UUIDLong.longUUID());
            subjectMapper.setCreateTime(new Date());
            subjectMapperDao.insertSubjectMapper(subjectMapper);
        } else {
            // The stored record must exist; its createTime is carried over so editing never resets
            // when the mapping was first made.
            SubjectMapper s = subjectMapperDao.getSubjectMapperById(subjectMapper.getId());
            subjectMapper.setCreateTime(s.getCreateTime());
            subjectMapperDao.updateSubjectMapper(subjectMapper);
        }
        // Both the insert and the update path return the same fixed marker.
        return "yes";
    }

    /**
     * 批量删除科目映射配置
     */
    @Override
    public void deleteSubjectMapper(List<Map<String, Object>> subjectMapperList) throws BusinessException {
        // The incoming maps are converted to beans and handed to the DAO as one batch.
        List<SubjectMapper> list = ParamUtil.mapsToBeans(subjectMapperList, SubjectMapper.class, false);
        subjectMapperDao.deleteSubjectMapper(list);
    }

    /**
     * 根据id查询科目映射配置对象
     */
    @Override
    public SubjectMapperVO viewSubjectMapper(Long id) throws BusinessException {
        return toSubjectMapperVO(subjectMapperDao.getSubjectMapperById(id));
    }

    @Override
    public List<SubjectMapper> getSubjectMapperByAccountId(Long accountId) throws BusinessException {
        return subjectMapperDao.getSubjectMapperByAccountId(accountId);
    }

    /**
     * 转换返回FlipInfo对象
     */
    @Override
    public FlipInfo dealResult(FlipInfo fi) throws BusinessException {
        // Assumes the DAO placed SubjectMapper objects in fi's data; each is converted by
        // toSubjectMapperVO, which costs an account lookup, an enum item lookup and possibly a
        // path walk per row.
        List<SubjectMapper> subList = (List<SubjectMapper>) fi.getData();
        List<SubjectMapperVO> list = new ArrayList<>();
        for (SubjectMapper s : subList) {
            SubjectMapperVO o = toSubjectMapperVO(s);
            list.add(o);
        }
        // Replaces the page content in place and returns the same FlipInfo, so total and paging
        // settings set by the DAO are kept.
        fi.setData(list);
        return fi;
    }

    /**
     * 显示科目设置列表
     */
    @Override
    public FlipInfo showSubjectList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // accountId is required; it selects the account configuration whose type names the voucher
        // bean that knows the ledger's subject schema.
        Object accountId = params.get("accountId");
        AccountConfig accountConfig = accountCfgManager.getAccountCfgById(Long.parseLong(accountId.toString()));
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());
        // The voucher bean returns a map with countSql, querySql and a shared params list; both
        // statements are run with the same parameters.
        Map<String, Object> queryMap = baseVoucher.getQuerySubjectSql(params);
        List<Object> paramsList = (List<Object>) queryMap.get("params");
        // The total is set from the separate count query before the paged query runs, so fi
        // reports the full result size rather than the page size.
        Integer count = voucherDao.queryCount(accountConfig, queryMap.get("countSql").toString(), paramsList);
        fi.setTotal(count);
        List<Map<String, Object>> list = voucherDao.query(accountConfig, queryMap.get("querySql").toString(), paramsList,
                fi);
        List<ErpSubjectVO> voList = new ArrayList<>();
        for (Map<String, Object> map : list) {
            ErpSubjectVO subVO = new ErpSubjectVO();
            // Ledger rows are read by fixed column names; pk_accsubj, subjname, subjcode and
            // balanorient must all be non-null or toString fails.
            subVO.setId(map.get("pk_accsubj").toString());
            subVO.setSubName(map.get("subjname").toString());
            subVO.setSubCode(map.get("subjcode").toString());
            // A row's balance orientation is compared as a string with the voucher bean's debit
            // value; a match shows the first direction label, anything else the second.
            boolean bool = map.get("balanorient").toString().equals(baseVoucher.getDebitDirection().toString());
            subVO.setDirection(bool ? ResourceUtil.getString("voucher.plugin.cfg.subject.debit.one")
                    : ResourceUtil.getString("voucher.plugin.cfg.subject.debit.two"));
            // The book name column is optional and is copied only when the ledger returns it.
            if (map.get("glorgbookname") != null) {
                subVO.setBookName(map.get("glorgbookname").toString());
            }
            voList.add(subVO);
        }
        fi.setData(voList);

        return fi;
    }

    /**
     * 科目映射配置Model对象转换为VO对象
     */
    @Override
    public SubjectMapperVO toSubjectMapperVO(SubjectMapper s) throws BusinessException {
        SubjectMapperVO o = new SubjectMapperVO();
        // The account configuration is resolved for its display name; a mapping whose account no
        // longer exists would fail here.
        AccountConfig a = accountCfgManager.getAccountCfgById(s.getAccountId());
        o.setId(s.getId());
        o.setAccountId(s.getAccountId());
        o.setAccountName(a.getName());
        o.setEnumId(s.getEnumId());
        // The enum item decides three cases: missing gives a fixed deleted label and no path;
        // state 0 gives the show value followed by a disabled suffix plus the path; any other
        // state gives the plain show value and the path.
        CtpEnumItem enumItem = newEnumItemDAO.findById(s.getEnumId());
        if (enumItem == null) {
            o.setEnumName(ResourceUtil.getString("voucher.plugin.cfg.subject.enumdelete"));
        } else if (enumItem.getState().intValue() == 0) {
            o.setEnumName(new StringBuilder(String.valueOf(enumItem.getShowvalue()))
                    .append(ResourceUtil.getString("voucher.plugin.cfg.subject.enumdisable")).toString());
            o.setEnumPath(getEnumPath(enumItem.getId()));
        } else {
            o.setEnumName(enumItem.getShowvalue());
            o.setEnumPath(getEnumPath(enumItem.getId()));
        }

        o.setBookName(s.getBookName());
        o.setBookCode(s.getBookCode());
        o.setErpUnitName(s.getErpUnitName());
        o.setSubjectName(s.getSubjectName());
        o.setSubjectCode(s.getSubjectCode());
        o.setSubjectId(s.getSubjectId());

        o.setDirection(s.getDirection());
        // Stored direction 1 maps to the first direction label, every other value to the second,
        // matching the 1/0 written by importExcel.
        String direction = s.getDirection() == 1 ? ResourceUtil.getString("voucher.plugin.cfg.subject.debit.one")
                : ResourceUtil.getString("voucher.plugin.cfg.subject.debit.two");
        o.setDirections(direction);
        o.setCreateTime(s.getCreateTime());
        o.setUpdateTime(s.getUpdateTime());
        return o;
    }

    /**
     * 根据枚举项的id得到全路径
     */
    @Override
    public String getEnumPath(Long id) throws BusinessException {
        // Builds the path from the leaf outward by repeatedly inserting at position 0, so the
        // final string reads root first.
        CtpEnumItem item = enumManagerNew.getCtpEnumItem(id);
        StringBuilder builder = new StringBuilder();
        builder.append(item.getShowvalue());
        Long parentId = item.getParentId();
        CtpEnumItem parentItem = null;
        CtpEnumBean parentBean = null;
        // Walks item parents until parentId 0, prefixing each parent's show value and a backslash.
        // For item B whose parent is A (parent 0), the text becomes A\B.
        while (parentId != 0) {
            parentItem = enumManagerNew.getCtpEnumItem(parentId);
            builder.insert(0, new StringBuilder(String.valueOf(parentItem.getShowvalue())).append("\\").toString());
            parentId = parentItem.getParentId();
        }
        Long parentBeanId = item.getRefEnumid();
        // Then walks the owning enum and its parent enums until parentId 0, prefixing each enum
        // name. With enum E (parent 0) the text becomes E\A\B.
        while (parentBeanId != 0) {
            parentBean = enumManagerNew.getEnum(parentBeanId);
            builder.insert(0, new StringBuilder(String.valueOf(parentBean.getEnumname())).append("\\").toString());
            parentBeanId = parentBean.getParentId();
        }

        // The owning enum's org account decides the prefix: null means a public enum and adds the
        // public label and a fullwidth colon, a nonzero id adds that account's name and the colon,
        // and 0 adds nothing.
        CtpEnumBean refBean = enumManagerNew.getEnum(item.getRefEnumid());
        if (refBean.getOrgAccountId() == null) {
            builder.insert(0, new StringBuilder(String.valueOf(ResourceUtil.getString("metadata.manager.public")))
                    .append("\uff1a").toString());
        } else if (refBean.getOrgAccountId() != 0) {
            V3xOrgAccount account = orgManager.getAccountById(refBean.getOrgAccountId());
            builder.insert(0, new StringBuilder(String.valueOf(account.getName())).append("\uff1a").toString());
        }
        return builder.toString();
    }

    /**
     * 查询枚举树和枚举项列表数据
     */
    @Override
    public List<EnumVO> showEnumTree(Map<String, Object> param) throws BusinessException {
        // enumType and unitId must be present; id selects between a root search (absent or blank)
        // and expanding one node.
        String enumType = param.get("enumType").toString();
        String unitId = param.get("unitId").toString();
        Object id = param.get("id");

        List<EnumVO> list = new ArrayList<>();
        List<CtpEnumBean> beanList = null;
        List<CtpEnumItem> itemList = null;
        // Root mode: the scope is first limited by enum type and unit, then optionally narrowed by
        // name search over enums or over item show values.
        if (id == null || Strings.isBlank(id.toString())) {
            // 查询根节点的树
            String searchType = param.get("searchType").toString();
            String searchData = param.get("searchData").toString();
            List<CtpEnumBean> enumList = findEnumListByType(enumType, unitId);
            if ("enumName".equals(searchType) && Strings.isNotBlank(searchData)) {
                beanList = searchEnumName(searchData, enumList);
            } else if ("enumValueName".equals(searchType) && Strings.isNotBlank(searchData)) {
                // beanList starts empty here because searchEnumItemName fills it with the ancestor
                // enums of every matched item, so the tree can show the enums above the matches.
                if (beanList == null) {
                    beanList = new ArrayList<CtpEnumBean>();
                }
                itemList = searchEnumItemName(beanList, searchData, enumList);
            } else {
                // No search or blank search text returns every enum in scope.
                beanList = enumList;
            }

        } else {
            // 根据id查询所有子节点
            long enumId = Long.parseLong(id.toString());
            // The node id may belong to an enum or to an enum item, so both lookups are tried and
            // the enum case wins.
            CtpEnumBean bean = enumManagerNew.getEnum(enumId);
            CtpEnumItem item = enumManagerNew.getCtpEnumItem(Long.valueOf(enumId));
            if (bean != null) {
                // An enum node expands to its child enums, or, when it has none, to its items
                // fetched with a second argument of 0.
                beanList = enumManagerNew.getAllChildrenEnum(enumId);// 枚举下的子枚举
                if (CollectionUtils.isEmpty(beanList)) {// 如果枚举下没有子枚举，则查询枚举项
                    itemList = enumManagerNew.getCtpEnumItem(Long.valueOf(enumId), 0);
                }
            } else if (item != null) {// 查询该枚举项的下级枚举项
                // An item node expands to the items one level deeper under the same enum, using
                // the item id as the parent filter.
                itemList = enumManagerNew.getCtpEnumItemByRefEnumIdAndLevel(item.getRefEnumid(),
                        item.getLevelNum() + 1, item.getId(), item.getId(), false);
            }
        }

        // Enums are added before items, so the returned list has all enum nodes first; either list
        // may be null and is then skipped.
        convertEnumList(list, beanList);
        convertItemList(list, itemList);
        return list;
    }

    /**
     * 转换枚举集合为返回对象
     */
    private void convertEnumList(List<EnumVO> list, List<CtpEnumBean> beanList) {
        // Each enum becomes a tree node keyed by its own id with its parent enum id, so nested
        // enums link up in the tree.
        if (CollectionUtils.isNotEmpty(beanList)) {
            for (CtpEnumBean bean : beanList) {
                EnumVO vo = new EnumVO();
                vo.setId(bean.getId());
                vo.setParentId(bean.getParentId());
                vo.setName(bean.getEnumname());
                list.add(vo);
            }
        }
    }

    /**
     * 转换枚举项集合为返回对象
     */
    private void convertItemList(List<EnumVO> list, List<CtpEnumItem> itemList) throws BusinessException {
        if (CollectionUtils.isNotEmpty(itemList)) {
            for (CtpEnumItem bean : itemList) {
                EnumVO vo = new EnumVO();
                vo.setId(bean.getId());
                // Top-level items store parentId 0, so they are attached to their owning enum id
                // instead; for example an item with parentId 0 and refEnumid 9 appears under enum
                // node 9.
                vo.setParentId(bean.getParentId() == 0 ? bean.getRefEnumid() : bean.getParentId());
                vo.setName(bean.getShowvalue());
                list.add(vo);
            }
        }
    }

    /**
     * 查询枚举项名称
     */
    private List<CtpEnumItem> searchEnumItemName(List<CtpEnumBean> beanList, String searchData, List<CtpEnumBean> enumList)
            throws BusinessException {
        // Loads every enum item in the system and filters in memory: the show value must contain
        // the search text and the item's enum must be in the current scope.
        List<CtpEnumItem> enumItemList = enumManagerNew.getAllEnumItem();
        // 所有枚举项返回集合和过滤包含查询字段枚举项集合
        List<CtpEnumItem> newItemList = new ArrayList<CtpEnumItem>();
        List<CtpEnumItem> itemList = new ArrayList<CtpEnumItem>();
        for (CtpEnumItem item : enumItemList) {
            if (item.getShowvalue().contains(searchData)) {
                if (checkItemType(item, enumList)) {
                    newItemList.add(item);
                }
            }
        }
        // The result starts with the matches themselves; ancestors are appended after them.
        itemList.addAll(newItemList);

        // 枚举项返回数据拼装父节点数据
        for (CtpEnumItem item : newItemList) {
            Long parentId = item.getParentId();
            CtpEnumItem parentItem = null;
            CtpEnumBean parentBean = null;
            // Adds each ancestor item once, climbing until parentId 0, so matched items are
            // reachable from the top of the tree.
            while (parentId != 0) {
                parentItem = enumManagerNew.getCtpEnumItem(parentId);
                if (!itemList.contains(parentItem)) {
                    itemList.add(parentItem);
                }
                parentId = parentItem.getParentId();
            }
            Long parentBeanId = item.getRefEnumid();
            // Adds the item's own enum and every parent enum to the caller's beanList, avoiding
            // duplicates; this list is the side output used by showEnumTree.
            while (parentBeanId != 0) {
                parentBean = enumManagerNew.getEnum(parentBeanId);
                if (!beanList.contains(parentBean)) {
                    beanList.add(parentBean);
                }
                parentBeanId = parentBean.getParentId();
            }
        }
        return itemList;
    }

    /**
     * 查询枚举名称
     */
    private List<CtpEnumBean> searchEnumName(String searchData, List<CtpEnumBean> enumList) throws BusinessException {
        // 所有枚举返回集合和过滤包含查询字段枚举集合
        List<CtpEnumBean> newBeanList = new ArrayList<CtpEnumBean>();
        List<CtpEnumBean> beanList = new ArrayList<CtpEnumBean>();
        for (CtpEnumBean bean : enumList) {
            // Matches enums whose name contains the search text anywhere, case-sensitively.
            if (bean.getEnumname().contains(searchData)) {
                newBeanList.add(bean);
            }
        }
        beanList.addAll(newBeanList);

        // 枚举返回数据拼装父节点数据
        for (CtpEnumBean bean : newBeanList) {
            Long parentId = bean.getParentId();
            CtpEnumBean parentBean = null;
            while (parentId != 0) {
                parentBean = enumManagerNew.getEnum(parentId);
                if (!beanList.contains(parentBean)) {
                    beanList.add(parentBean);
                }
                parentId = parentBean.getParentId();
            }
        }
        return beanList;
    }

    /**
     * 根据类型查询不同的枚举范围
     *
     * @param enumType
     *            范围类型
     * @param unitId
     *            单位id
     */
    private List<CtpEnumBean> findEnumListByType(String enumType, String unitId) throws BusinessException {
        List<CtpEnumBean> enumList = null;
        // enumType must be a numeric tab key; public enums ignore unitId, while the unit-image and
        // org types need a non-blank unitId.
        if (Enums.EnumTabType.PUBLICENUM.getKey() == Integer.parseInt(enumType)) {
            enumList = enumManagerNew.getAllOrgCtpEnum((Long) null);
        } else if (Enums.EnumTabType.UNITIMAGEENUM.getKey() == Integer.parseInt(enumType) && Strings.isNotBlank(unitId)) {
            enumList = enumManagerNew.getUserImageEnums(Long.parseLong(unitId));
        } else if (Enums.EnumTabType.ORGENUM.getKey() == Integer.parseInt(enumType) && Strings.isNotBlank(unitId)) {
            enumList = enumManagerNew.getAllOrgCtpEnum(Long.parseLong(unitId));
        }
        // Returns null when the type matches none of the three cases or the required unitId is
        // blank.
        return enumList;
    }

    /**
     * 验证枚举项类型是否符合此次查询要求
     */
    private boolean checkItemType(CtpEnumItem item, List<CtpEnumBean> list) throws BusinessException {
        // An item fits the query only when its owning enum is one of the enums in the current
        // scope list.
        CtpEnumBean bean = enumManagerNew.getEnum(item.getRefEnumid());
        return list.contains(bean);
    }

    /**
     * 核算项设置，显示核算项列表
     */
    @Override
    public FlipInfo showEnumItemList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        List<CtpEnumItem> itemList = null;
        String enumId = params.get("enumId").toString();
        // A blank enumId returns fi untouched, giving an empty page.
        if (Strings.isBlank(enumId)) {
            return fi;
        }

        // As in showEnumTree, the id may be an enum or an item; a null enum lookup means it is
        // treated as an item id.
        CtpEnumBean bean = enumManagerNew.getEnum(Long.parseLong(enumId));

        // 判断选中的是否为枚举项
        if (bean == null) {
            // 根据枚举项的id获取其下级枚举项
            CtpEnumItem item = enumManagerNew.getCtpEnumItem(Long.valueOf(Long.parseLong(enumId)));
            // Fetches all items one level below the selected item within the same enum, then keeps
            // only those whose parent is that item, skipping repeats.
            List<CtpEnumItem> newItemList = enumManagerNew.getCtpEnumItem(item.getRefEnumid(), item.getLevelNum() + 1);
            if (itemList == null) {
                itemList = new ArrayList<CtpEnumItem>();
            }
            for (CtpEnumItem o : newItemList) {
                if (o.getParentId().longValue() == item.getId().longValue() && !itemList.contains(o)) {
                    itemList.add(o);
                }
            }
        } else {
            // 如果是枚举取其下的枚举值
            itemList = enumManagerNew.getCtpEnumItem(bean.getId(), 0);
        }

        // The full list is paged in memory into fi, so all items are loaded before one page is
        // returned.
        DBAgent.memoryPaging(itemList, fi);
        return fi;
    }

    @Override
    public List<Long> getByAccountIdAndBookCode(Long accountId, String bookCode) throws BusinessException {
        StringBuilder builder = new StringBuilder();
        Map<String, Object> param = new HashMap<String, Object>();
        // Selects only the enum ids mapped under the account; when bookCode is blank no book
        // filter is added, so every book of that account is included.
        builder.append("select s.enumId from SubjectMapper as s where s.accountId=:accountId ");
        param.put("accountId", accountId);
        if (Strings.isNotBlank(bookCode)) {
            builder.append(" and s.bookCode=:bookCode");
            param.put("bookCode", bookCode);
        }
        return DBAgent.find(builder.toString(), param);
    }

    @Override
    public boolean checkSubjectMapper(Map<String, Object> params) throws BusinessException {
        // All three keys must be present; the result is true when the enum id is already mapped
        // for that account and book, which lets the caller reject a duplicate mapping.
        String enumId = params.get("enumId").toString();
        String accountId = params.get("accountId").toString();
        String bookCode = params.get("bookCode").toString();
        List<Long> list = getByAccountIdAndBookCode(Long.parseLong(accountId), bookCode);
        return list.contains(Long.parseLong(enumId));
    }

    @Override
    public long importExcel(Long fileId) throws BusinessException {
        // The uploaded file is fetched by id; only the first sheet is read, and the file is
        // deleted once read.
        File file = fileManager.getFile(fileId, new Date());
        List<List<String>> list = null;
        if (file != null) {
            try {
                List<List<List<String>>> sheetList = fileToExcelManager.readExcelBySheets(file, new int[]{0});
                if (CollectionUtils.isNotEmpty(sheetList)) {
                    list = sheetList.get(0);
                }
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                LOG.error("Excel解析异常：" + e.getMessage(), e);
                // Any read failure is logged and rethrown as one generic import error.
                throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.exception"));
            }
        }
        // Row 0 must hold the template title and row 1 the column headers, so fewer than 3 rows
        // means no data rows.
        if (list == null || list.size() < 3) {
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.nodata.exception"));
        }
        // The first cell of the first row must equal the subject template title, rejecting sheets
        // made from another template.
        if (!EnumUtil.ExcelToMapperType.subject.getTitle().equals(list.get(0).get(0))) {
            throw new BusinessException(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.template.exception"));
        }
        List<SubjectMapper> addList = new ArrayList<SubjectMapper>();
        List<SubjectMapper> updateList = new ArrayList<SubjectMapper>();
        List<SubjImportLog> logList = new ArrayList<SubjImportLog>();
        // Maps an enumId,accountId,bookCode key to the 1-based sheet row where it first appeared,
        // to detect repeats within the same file.
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Each data row from index 2 adds exactly one log entry, either a rejection reason or an
        // add or modify result; rejections continue to the next row.
        for (int i = 2; i < list.size(); i++) {
            SubjImportLog importLog = new SubjImportLog();
            // A valid row needs at least 10 cells: enum display name, enum item id, account name,
            // book code, book name, book unit, subject name, subject code, subject id and
            // direction.
            if (list.get(i).size() < 10) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.line.exception"));
                logList.add(importLog);
                continue;
            }
            List<String> rowList = list.get(i);
            if (Strings.isBlank(rowList.get(0))) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.enumname.empty"));
                logList.add(importLog);
                continue;
            }
            // The enum display name in column 0 is recorded as the log data, so the log names the
            // row by what the user typed.
            importLog.setData(rowList.get(0));
            String s = rowList.get(1);
            String accountName = rowList.get(2);
            String bookCode = rowList.get(3);
            String bookName = rowList.get(4);
            String bookUnit = rowList.get(5);
            String subjName = rowList.get(6);
            String subjCode = rowList.get(7);
            String subjId = rowList.get(8);
            String direction = rowList.get(9);

            long enumId = 0;
            try {
                // Column 1 must be the numeric enum item id; a non-numeric value rejects the row.
                enumId = Long.parseLong(s);
            } catch (NumberFormatException e) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.enumvalue.exception"));
                logList.add(importLog);
                continue;
            }
            CtpEnumItem item = enumManagerNew.getCtpEnumItem(Long.valueOf(enumId));
            if (item == null) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.enumvalue.notexist"));
                logList.add(importLog);
                continue;
            }
            // Items of enums whose org account id is 0 are rejected; null (public) and nonzero
            // (unit) enums are allowed.
            Long orgAccountId = enumManagerNew.getEnum(item.getRefEnumid()).getOrgAccountId();
            if (orgAccountId != null && orgAccountId == 0) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.sys.exception"));
                logList.add(importLog);
                continue;
            }
            // Only items in state 1 can be mapped; the item's show value is included in the
            // message.
            if (item.getState() != 1) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.item.disable", item.getShowvalue()));
                logList.add(importLog);
                continue;
            }
            // The account is matched by its name, not by id.
            AccountConfig accountConfig = accountCfgManager.getAccountCfgByName(accountName);
            if (accountConfig == null) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.account.notexist"));
                logList.add(importLog);
                continue;
            }
            if (Strings.isBlank(subjName) || Strings.isBlank(subjCode) || Strings.isBlank(subjId) || Strings.isBlank(direction)) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.subject.exception"));
                logList.add(importLog);
                continue;
            }
            BaseVoucher voucher = baseVoucherManager.getBeanByName(accountConfig.getType());
            // Book fields are required only when the account type's voucher bean supports books;
            // otherwise book code and name are cleared so the mapping is keyed without a book.
            if (voucher.getIsSupportBook()) {
                if (Strings.isBlank(bookCode) || Strings.isBlank(bookName) || Strings.isBlank(bookUnit)) {
                    importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.book.exception"));
                    logList.add(importLog);
                    continue;
                }
            } else {
                bookCode = "";
                bookName = "";
            }
            // Every text field is limited to 85 characters; a longer one rejects the whole row.
            if (subjName.length() > 85 || subjCode.length() > 85 || subjId.length() > 85 || direction.length() > 85
                    || bookCode.length() > 85 || bookName.length() > 85 || bookUnit.length() > 85) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.field.tolong"));
                logList.add(importLog);
                continue;
            }
            // Direction must equal one of the two localized direction labels, ignoring case.
            if (!ResourceUtil.getString("voucher.plugin.cfg.subject.debit.one").equalsIgnoreCase(direction)
                    && !ResourceUtil.getString("voucher.plugin.cfg.subject.debit.two").equalsIgnoreCase(direction)) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.direction"));
                logList.add(importLog);
                continue;
            }
            // Example key: enum 5, account 7, no book gives "5,7,". A second row with the same key
            // is rejected and the message cites the first row's number.
            String key = enumId + "," + accountConfig.getId() + "," + bookCode;
            if (map.get(key) != null) {
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.repeat", map.get(key)));
                logList.add(importLog);
                continue;
            } else {
                // i + 1 turns the zero-based list index into the sheet's row number, so data index
                // 2 is reported as row 3.
                map.put(key, i + 1);
            }
            // An existing mapping for the same account, book and enum is loaded and changed in
            // place; otherwise a new record with a generated id is created.
            List<Long> ids = getByAccountIdAndBookCode(accountConfig.getId(), bookCode);
            SubjectMapper mapper = null;
            if (ids.contains(enumId)) {
                mapper = getMapperByParam(accountConfig.getId(), bookCode, enumId);
                updateList.add(mapper);
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.modify"));
            } else {
                mapper = new SubjectMapper();
                mapper.setId(UUIDLong.longUUID());
                mapper.setAccountId(accountConfig.getId());
                mapper.setEnumId(enumId);
                mapper.setBookCode(bookCode);
                mapper.setBookName(bookName);
                mapper.setCreateTime(new Date());
                addList.add(mapper);
                importLog.setDesc(ResourceUtil.getString("voucher.plugin.cfg.subject.excel.add"));
            }
            importLog.setResult(true);
            logList.add(importLog);
            // These fields are written for both new and updated mappings; a stored direction of 1
            // marks the first label and 0 the second.
            mapper.setUpdateTime(new Date());
            mapper.setErpUnitName(bookUnit);
            mapper.setSubjectCode(subjCode);
            mapper.setSubjectName(subjName);
            mapper.setSubjectId(subjId);
            mapper.setDirection(ResourceUtil.getString("voucher.plugin.cfg.subject.debit.one").equalsIgnoreCase(direction) ? 1 : 0);
        }
        // Inserts and updates are written in two batches only after all rows are checked, so row
        // failures never leave partial writes from that row.
        if (addList.size() > 0) {
            LOG.info("Excel批量导入：新增科目映射" + addList.size() + "条");
            DBAgent.saveAll(addList);
        }
        if (updateList.size() > 0) {
            LOG.info("Excel批量导入：修改科目映射" + updateList.size() + "条");
            DBAgent.updateAll(updateList);
        }
        // The returned value is the id of the serialized log file, not a count of imported rows.
        return serializationList(logList);
    }

    /**
     * 序列化日志集合，返回序列化文件名
     */
    private long serializationList(List<SubjImportLog> logList) {
        // An empty log list returns -1 and writes no file.
        if (CollectionUtils.isEmpty(logList)) {
            return -1l;
        }
        // The generated id names the temp file; it is returned even if writing fails, in which
        // case a later read finds no file.
        long fileId = UUIDLong.longUUID();
        try {
            File file = new File(getFileName(fileId));
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(logList);
            out.close();
        } catch (Exception e) {
            LOG.error("日志集合序列化异常：" + e.getMessage(), e);
        }
        return fileId;
    }

    public SubjectMapper getMapperByParam(Long accountId, String bookCode, Long enumId) throws BusinessException {
        StringBuilder builder = new StringBuilder();
        Map<String, Object> param = new HashMap<String, Object>();
        // Returns the first matching mapping or null; with a blank bookCode the book filter is
        // omitted, so any book of that account can match.
        builder.append("select s from SubjectMapper as s where s.accountId=:accountId and s.enumId=:enumId");
        param.put("accountId", accountId);
        param.put("enumId", enumId);
        if (Strings.isNotBlank(bookCode)) {
            builder.append(" and s.bookCode=:bookCode");
            param.put("bookCode", bookCode);
        }
        List<SubjectMapper> list = DBAgent.find(builder.toString(), param);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    @Override
    public FlipInfo showImportLogList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // A missing fileId is logged and the page is returned empty.
        if (params.get("fileId") == null) {
            LOG.error("fileId is null");
            return fi;
        }
        String fileId = params.get("fileId").toString();
        // The whole deserialized log list is paged in memory.
        DBAgent.memoryPaging(getImportLogList(Long.parseLong(fileId)), fi);
        return fi;
    }

    @Override
    public List<SubjImportLog> getImportLogList(long fileId) throws BusinessException {
        // Returns null when the log file does not exist; read or cast errors are rethrown as a
        // BusinessException.
        List<SubjImportLog> logList = null;
        File file = new File(getFileName(fileId));
        if (!file.exists()) {
            LOG.error("File:" + fileId + " is not exists!");
            return logList;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            logList = (List<SubjImportLog>) in.readObject();
            in.close();
        } catch (Exception e) {
            LOG.error("科目批量导入日志反序列化异常：" + e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        }
        return logList;
    }

    /**
     * 获取日志集合序列化文件名
     */
    private String getFileName(long fileId) {
        // Builds the temp file path shared by serialization, reading and deletion: temp folder,
        // separator, id, then a fixed suffix.
        return new StringBuilder(String.valueOf(SystemEnvironment.getSystemTempFolder())).append(File.separator).append(fileId)
                .append("decryption").toString();
    }

    @Override
    public List<List<String>> getImportLogDatas(long fileId) throws BusinessException {
        // Returns null when there is no log; otherwise each entry becomes three cells: the row's
        // data, the result text looked up from the boolean, and the description.
        List<SubjImportLog> logList = getImportLogList(fileId);
        if (CollectionUtils.isEmpty(logList)) {
            return null;
        }
        List<List<String>> dataList = new ArrayList<List<String>>();
        for (SubjImportLog importLog : logList) {
            List<String> data = new ArrayList<String>();
            data.add(0, importLog.getData());
            data.add(1, VoucherResult.getTypeByKey(importLog.getResult()).getText());
            data.add(2, importLog.getDesc());
            dataList.add(data);
        }
        return dataList;
    }

    @Override
    public void deleteTempLogFile(long fileId) {
        // Removes the temp log file for the id if it is still present; there is no error if it was
        // never written.
        File file = new File(getFileName(fileId));
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public SubjectMapper getByAccountIdAndBookCodeAndData(Long accountId, String bookCode, String enumId)
            throws BusinessException {
        // Same lookup as getMapperByParam, but the enum id arrives as a string and must parse as a
        // long; the first match or null is returned.
        String hql = "from " + SubjectMapper.class.getName() + " where accountId=:accountId and enumId=:enumId";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountId", accountId);
        map.put("enumId", Long.parseLong(enumId));
        if (Strings.isNotBlank(bookCode)) {
            hql += " and bookCode=:bookCode ";
            map.put("bookCode", bookCode);
        }
        List<SubjectMapper> list = DBAgent.find(hql, map);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

}
