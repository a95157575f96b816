/*
 * Serves bulletins to mobile and portal clients: it lists the bulletin columns visible at a level,
 * pages and searches bulletins in a column or space, loads one bulletin with its body and
 * attachments, and records reads. Level 1 covers department spaces, 2 types outside departments
 * plus public custom spaces, 3 group boards plus group custom spaces, and 5 custom spaces; search
 * space type 10 covers group and corporation together. Paging runs through static Pagination
 * calls: first result, max results and need-count are set before a query and getRowCount is read
 * after it, so any query run in between changes what is read. Read counts live in bulDataCache,
 * are updated under readCountLock and are broadcast through NotificationManager.
 */
package com.rentedex.apps.m1.bulletin.manager.impl;

import com.rentedex.apps.m1.bulletin.bo.MBulletinUtils;
import com.rentedex.apps.m1.bulletin.manager.MBulletinManager;
import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.content.MContentUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.apps.m1.news.bo.MNewsUtils;
import com.rentedex.apps.m1.portal.bo.MPortalUtils;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.handler.impl.HtmlMainbodyHandler;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants.SpaceType;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.cache.ClickDetail;
import com.rentedex.v3x.bbs.util.CacheInfo;
import com.rentedex.v3x.bulletin.BulletinException;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulReadManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.bulletin.util.BulDataCache;
import com.rentedex.v3x.bulletin.util.Constants.BulTypeSpaceType;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.dao.DataAccessException;

/**
 * Every collaborator below is set through the setters and used without a null check, so all of
 * them must be injected before any public method runs.
 */
public class MBulletinManagerImpl implements MBulletinManager {
    private BulDataManager bulDataManager;
    private BulTypeManager bulTypeManager;

    /**
     * Cache of bulletins keyed by id that also keeps per-bulletin click details and totals;
     * getBullFromProduct reads it to decide hasCache, and recordBulRead, syncCache and clickCache
     * write to it.
     */
    private BulDataCache bulDataCache;

    private OrgManager orgManager;

    private AttachmentManager attachmentManager;

    private SpaceManager spaceManager;

    /**
     * Marks a bulletin as read by a user; used only by recordBulRead.
     */
    private BulReadManager bulReadManager;

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public BulDataManager getBulDataManager() {
        return bulDataManager;
    }

    public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }

    public BulTypeManager getBulTypeManager() {
        return bulTypeManager;
    }

    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }

    /**
     * Builds one column item per type returned by getBulletinTypeList, with the column id made
     * from the type id, so type 42 gives "cmp_portal_42". An empty type list gives an empty
     * result; null is returned only when the page data holds a null list.
     */
    public List<MPortalColumnItem> getBulletinColumns(int level) throws BusinessException {
        List<MPortalColumnItem> result = null;
        MPageData<MPublicInfoType> bulletinTypeList = getBulletinTypeList(level);
        List<MPublicInfoType> data = bulletinTypeList.getDataList();
        if (data != null) {
            result = new ArrayList<MPortalColumnItem>();
            int len = data.size();
            for (int i = 0; i < len; i++) {
                MPublicInfoType type = data.get(i);
                MPortalColumnItem item = new MPortalColumnItem();
                item.setTitle(type.getTitle());
                item.setColumnID("cmp_portal_" + type.getTypeID());
                result.add(item);
            }
            return result;
        }
        return result;
    }

    /**
     * Picks the bulletin types for a level, sorts them, converts them, and then appends columns
     * from custom spaces. Level 1 takes each accessible department space and looks up a type by
     * the space's entity id. Level 2 and level 3 take all non-department types or the group
     * boards, and also fetch the matching custom spaces. Level 5 uses only the types inside custom
     * spaces. Any other level leaves typeList and spaceList null before conversion.
     */
    public MPageData<MPublicInfoType> getBulletinTypeList(int level) throws BusinessException {
        List<BulType> typeList = null;
        User user = AppContext.getCurrentUser();

        //公告栏目包括公告类型
        List<PortalSpaceFix> spaceList = null;
        List<BulType> customList = null;

        switch (level) {
        case 1:
            typeList = new LinkedList<BulType>();
            //判断部门对象具备的空间，并添加到参数列表中
            List<PortalSpaceFix> fixList = spaceManager.getAccessSpace(user.getId(), user.getLoginAccount());
            if (fixList != null) {
                for (PortalSpaceFix portalSpaceFix : fixList) {
                    // Only spaces whose type matches the department ordinal are kept; every other
                    // accessible space is ignored at this level.
                    if (portalSpaceFix.getType().intValue() == SpaceType.department.ordinal()) {
                        typeList.add(bulTypeManager.getById(portalSpaceFix.getEntityId()));
                    }
                }
            }
            break;
        case 2:
            typeList = bulDataManager.getAllTypeListExcludeDept();
            //公告的自定义空间获取 - 公司级
            spaceList = MBulletinUtils.getPortalSpace(SpaceType.public_custom.ordinal(), spaceManager);
            break;
        case 3:
            typeList = bulDataManager.groupAllBoardList();
            //公告的自定义空间获取 - 集团级
            spaceList = MBulletinUtils.getPortalSpace(SpaceType.public_custom_group.ordinal(), spaceManager);
            break;
        case 5:
            //公告的自定义空间获取 - 个人公共栏目
            spaceList = getCustomSpace();
            customList = getBulType4spaceList(spaceList);
            break;
        default:
            break;
        }

        // The sort relies on the natural ordering of BulType, and an empty or null list is left as
        // it is.
        if ((typeList != null) && (typeList.size() > 0)) {
            Collections.sort(typeList);
        }

        List<MPublicInfoType> tmpList = MBulletinUtils.convertBulletinTypeList(typeList);

        //公告的自定义空间的栏目转换
        List<MPublicInfoType> tmpList1 = null;
        // Custom-space columns are appended only for levels 2 and 3; level 1 never sets spaceList,
        // and level 5 turns its spaces into columns through customList instead.
        if (level != 5 && spaceList != null && spaceList.size() != 0) {
            tmpList1 = getBulType4spaceList1(spaceList, level);
        }
        //如果是自定义栏目，则公告列表中的栏目是自定义栏目，非自定义空间（自定义空间的列表和栏目名称一样，故没有在convertBulletinTypeListItem转换）
        if (customList != null && level == 5) {
            // For level 5 this replaces tmpList completely, because typeList was never set for
            // that level.
            tmpList = MBulletinUtils.convertBulletinTypeList(customList);
        }
        //添加自定义空间的栏目数据
        if (tmpList1 != null && tmpList1.size() != 0) {
            // Custom-space columns come after the sorted type columns, grouped in the order the
            // spaces were returned.
            tmpList.addAll(tmpList1);
        }
        // The whole list is one page, with its total equal to its size, so three types and two
        // custom columns give a total of 5.
        MPageData<MPublicInfoType> result = MPageUtils.convert2PageObj(tmpList, tmpList.size());
        return result;
    }

    //取得自定义空间中栏目（自定义栏目）列表
    private List<BulType> getBulType4spaceList(List<PortalSpaceFix> spaceList) {
        // Collects the custom types of every space; each space's types are sorted on their own and
        // then concatenated, so the result is ordered by space first and by type within each
        // space. A null or empty space list gives an empty list.
        List<BulType> result = new LinkedList<BulType>();
        List<BulType> tempList = null;
        if (spaceList == null || spaceList.isEmpty()) {
            return result;
        }

        for (PortalSpaceFix space : spaceList) {
            long spaceId = space.getId();
            int spaceTypeInt = space.getType();

            tempList = bulDataManager.getAllTypeListOfCustom(spaceId, spaceTypeInt);
            if (CollectionUtils.isNotEmpty(tempList)) {
                //排序
                Collections.sort(tempList);
            }

            result.addAll(tempList);
        }
        return result;
    }

    //取得自定义空间中栏目转换
    private List<MPublicInfoType> getBulType4spaceList1(List<PortalSpaceFix> spaceList, int level) throws BusinessException {
        // Works like getBulType4spaceList, but converts each type together with its space's name,
        // so every column can show which custom space it came from. The level argument is not
        // read.
        List<MPublicInfoType> result = new LinkedList<MPublicInfoType>();
        List<BulType> tempList = null;
        if (spaceList == null || spaceList.isEmpty()) {
            return result;
        }

        for (PortalSpaceFix space : spaceList) {
            long spaceId = space.getId();
            int spaceTypeInt = space.getType();

            tempList = bulDataManager.getAllTypeListOfCustom(spaceId, spaceTypeInt);
            if (CollectionUtils.isNotEmpty(tempList)) {
                //排序
                Collections.sort(tempList);
            }

            for (BulType type : tempList) {
                MPublicInfoType mPublicInfoType = MBulletinUtils.convertBulletinTypeListItem1(type, space.getSpacename());
                result.add(mPublicInfoType);
            }
        }
        return result;
    }

    /**
     * Returns the first page of a column: up to size bulletins from getList, converted to list
     * items, with the total taken from getCount. Outside level 5, a type id that does not resolve
     * gives an empty list with no total. getCount runs its own listing query, so it comes after
     * the page rows have been read.
     */
    public MPageData<MBulletinListItem> refreshBulletinList(int level, long typeID, long lastestID, int size) throws BusinessException {
        MPageData<MBulletinListItem> result = new MPageData<MBulletinListItem>();
        BulType bulType = bulTypeManager.getById(typeID);

        Pagination.setMaxResults(size);
        List<BulData> totalList = getList(level, typeID, size, null);

        List<MBulletinListItem> resultList = new ArrayList<MBulletinListItem>();
        if (level != 5 && (bulType == null)) {//非自定义空间且找不到栏目时返回空列表
            result.setDataList(resultList);
            return result;
        }

        if (totalList != null && totalList.size() > 0) {
            //设置总数
            result.setTotal(getCount(level, typeID));

            // Cuts from 0 because getList already limited the query to size rows; this only guards
            // against a longer result.
            List<BulData> pageList = MPageUtils.getPageResult(totalList, 0, size);
            for (BulData bulData : pageList) {
                MBulletinListItem item = MBulletinUtils.convertBulletinList(bulData);
                resultList.add(item);
            }

        }

        result.setDataList(resultList);
        return result;
    }

    /**
     * @Title：        getList
     * @Description:    取列表数据
     * @param space    空间
     * @param typeID   绑定数据Id
     * @param size     页大小
     * @return         列表数据
     * @throws         BusinessException
     */
    private List<BulData> getList(int space, long typeID, int size, SearchInfo searchInfo) throws BusinessException {
        // Sends the listing query to the bulDataManager method for the space: department reads
        // filtered by the current user for level 1, by type for levels 2 and 3, and for level 5
        // either all custom spaces or a single type. Any other space value returns null. The first
        // result must already be set by the caller.
        List<BulData> sourceList = null;
        long userID = AppContext.currentUserId();
        Pagination.setMaxResults(size);//设置读取信息条数 

        switch (space) {
        case 1:
        	sourceList= bulDataManager.deptFindByReadUser(typeID, userID, searchInfo);
        	
        	break;
        case 2:
        case 3:
            sourceList = bulDataManager.findByReadUserByType(typeID, searchInfo);
            break;
        case 5:
            // A type id of 0 at level 5 means the top-level button that covers every custom space
            // at once.
            if (typeID == 0) {//自定义空间取大分类按钮

                int spaceType = SpaceType.custom.ordinal();

                List<PortalSpaceFix> spaceList = MBulletinUtils.getPortalSpace(spaceType, this.spaceManager);
                sourceList = getBulList4Space(spaceList, searchInfo);

            } else {//自定义空间或其他空间的某些栏目子项 点击右上查看更多进来的
                // This branch passes null rather than searchInfo, so search criteria do not narrow
                // a single custom column.
                sourceList = bulDataManager.findByReadUserByType(typeID, null);
            }
            break;
        default: break;
        }

        return sourceList;
    }

    //取得自定义空间列表   
    private List<PortalSpaceFix> getCustomSpace() throws BusinessException {
        // Returns the portal spaces of the custom space type, which getBulletinTypeList for level
        // 5 and searchBulList for level 5 work from.
        int spaceType = SpaceType.custom.ordinal();
        List<PortalSpaceFix> spaceList = MBulletinUtils.getPortalSpace(spaceType, this.spaceManager);
        return spaceList;
    }

    //通过自定义空间对应栏目（自定义）列表取得公告数据列表
    private List<BulData> getBulList4Space(List<PortalSpaceFix> spaceList, SearchInfo searchInfo)
            throws DataAccessException, BulletinException {
        // Queries each custom space, using the space's own id as the type id, and concatenates the
        // rows in space order. Whatever Pagination limits are in force apply to every query, so
        // each space contributes at most that many rows. A null or empty space list gives an empty
        // list.
        List<BulData> result = new LinkedList<BulData>();
        long typeId = -1;
        List<BulData> tempList = null;
        if (spaceList == null || spaceList.isEmpty()) {
            return result;
        }
        for (PortalSpaceFix space : spaceList) {
            typeId = space.getId();
            tempList = bulDataManager.findByReadUserByType(typeId, searchInfo);
            if (tempList != null) {
                result.addAll(tempList);
            }
        }
        return result;
    }

    //通过自定义空间对应栏目（自定义）列表取得公告数据列表
    private List<BulData> getBulListSpace(List<PortalSpaceFix> spaceList, SearchInfo searchInfo) throws BulletinException {
        // Like getBulList4Space, but every row of each space is gathered: each space is first read
        // with a 20-row page and a row count, then read again from 0 with the page widened to that
        // count when it is larger. The caller pages the merged list itself.
        List<BulData> result = new LinkedList<BulData>();
        long typeId = -1;
        List<BulData> tempList = null;
        if (spaceList == null || spaceList.isEmpty()) {
            return result;
        }
        for (PortalSpaceFix space : spaceList) {
            typeId = space.getId();
            //重新取列表（因为getPortalSpace时有将分页的大小都设为1，所以要重新设置）	
            Pagination.setNeedCount(true);
            Pagination.setFirstResult(0);
            Pagination.setMaxResults(20); //初始化pageSize的读取条数，pageNo为0		
            tempList = bulDataManager.findByReadUserByType(typeId, searchInfo);
            // For example, a space with 45 matching rows returns 20 rows and a count of 45, so it
            // is read again with max results 45 and all 45 rows are kept; a count of 20 or less
            // keeps the first read.
            int count = Pagination.getRowCount();
            if (count > 20) {
                Pagination.setFirstResult(0);
                Pagination.setMaxResults(count);
                tempList = bulDataManager.findByReadUserByType(typeId, searchInfo);
            }
            if (tempList != null) {
                result.addAll(tempList);
            }
        }
        return result;
    }

    //获得记录总数
    private int getCount(int space, long typeID) throws BusinessException {
        // Levels 2 and 3 count through getBulDatasCount with false. For other levels that count is
        // replaced by the row count from re-running getList with need-count set, which also leaves
        // Pagination with max results 20 and whatever first result was set before.
        Long bulCount = 0L;
        int count = 0;
        if (space == 2 || space == 3) {
            bulCount = bulDataManager.getBulDatasCount(typeID, false);
        } else {
            bulCount = bulDataManager.getBulDatasCount(typeID, true);
            //		设置是否计算总条数	   
            Pagination.setNeedCount(true);
            //取得总条数
            getList(space, typeID, 20, null);
            bulCount = new Long(Pagination.getRowCount());
        }

        if (bulCount != null) {
            // A Long above Integer.MAX_VALUE makes parseInt throw NumberFormatException; a null
            // count leaves 0.
            count = Integer.parseInt(bulCount.toString());
        }
        return count;
    }

    /**
     * Reads the page that starts at startIndex, stamps every bulletin with the column's type name,
     * and sets the total from getCount. A size below 1 becomes 20. Outside level 5 the type must
     * resolve, or an empty list comes back; at level 5 the type name stays empty.
     */
    public MPageData<MBulletinListItem> loadMoreBulletinList(int level, long typeID, long lastestID, int startIndex, int size)
            throws BusinessException {
        BulType bulType = bulTypeManager.getById(typeID);
        if (size < 1) {
            size = 20;
        }
        MPageData<MBulletinListItem> result = new MPageData<MBulletinListItem>();
        List<MBulletinListItem> tmpList = new ArrayList<MBulletinListItem>();

        if (level != 5 && (bulType == null)) {//当不是自定义空间时，找不到自己要查看类型，返回空列表
            result.setDataList(tmpList);
            return result;
        }

        //自定义空间时已跳过if，页面上对应的是查看更多的位置，此处是取某些栏目子项的列表	
        Pagination.setFirstResult(startIndex);
        List<BulData> sourceList = getList(level, typeID, size, null);

        if (sourceList != null && sourceList.size() >= 1) {

            String typeName = "";
            //自定义空间查看更多时的栏目名称为空，否则与名称一样
            if (level != 5) {
                typeName = bulType.getTypeName();
            }

            for (BulData bulData : sourceList) {
                bulData.setTypeName(typeName);
                MBulletinListItem item = MBulletinUtils.convertBulletinList(bulData);
                tmpList.add(item);
            }

            // The query already began at startIndex, so the page is cut from 0; the total passed
            // next is overwritten right after by getCount.
            List<MBulletinListItem> dataList = MPageUtils.getPageResult(tmpList, 0, size);

            result = MPageUtils.convert2PageObj(dataList, tmpList.size());
            //设置总数
            int total = getCount(level, typeID);
            result.setTotal(total);

            return result;
        }

        result.setDataList(tmpList);
        return result;
    }

    //检索参数封装
    private SearchInfo searchParam(int searchMethod, String condition1, String condition2) throws BusinessException {
        // Builds search criteria from two strings. Method 2 reads them as the first and last day
        // of a range and adds times so that both whole days are included; method 3 uses condition1
        // as the title. Any other method returns criteria with nothing set. Date strings go to
        // strToDate with a null pattern.
        SearchInfo searchInfo = new SearchInfo();
        Date beginDate = null;
        Date endDate = null;

        switch (searchMethod) {
        case 2:
            beginDate = MDateFormatterUtils.strToDate(condition1 + " 00:00:00", null);
            endDate = MDateFormatterUtils.strToDate(condition2 + " 23:59:59", null);

            searchInfo.setBeginDate(beginDate);
            searchInfo.setEndDate(endDate);
            break;
        case 3:
            searchInfo.setTitle(condition1);
            break;
        default: break;
        }

        return searchInfo;
    }

    //根据条件检索结果
    private List<BulData> searchResult(SearchInfo info, int spaceType) throws BusinessException {
        // Runs a search for the current user. A set bulTypeId searches that one column directly.
        // Otherwise a department space type merges the results of each accessible department
        // space, any other non-group type searches the login account's corporation bulletins, and
        // the group type searches the root account's group bulletins. A null result becomes an
        // empty list.
        List<BulData> list = null;
        User user = AppContext.getCurrentUser();
        Long loginAccountId = user.getAccountId();

        //	取某些栏目的列表，空间栏目ID不为空
        if (info.getBulTypeId() != null) {
            list = bulDataManager.findByReadUserByType(info.getBulTypeId(), info);
            return list;
        }

        //集团与单位空间计算方法不同
        boolean isNotInGroupSpace = (spaceType != BulTypeSpaceType.group.ordinal());
        //单位 
        if (isNotInGroupSpace) {
            if (info.getBulTypeId() == null && (spaceType == BulTypeSpaceType.department.ordinal())) {//部门空间按钮
                //判断部门对象具备的空间，并添加到参数列表中
                List<PortalSpaceFix> fixList = spaceManager.getAccessSpace(user.getId(), user.getLoginAccount());
                if (fixList != null) {
                    List<BulData> spaceBulDatas = null;
                    list = new LinkedList<BulData>();
                    for (PortalSpaceFix portalSpaceFix : fixList) {
                        if (portalSpaceFix.getType().intValue() == SpaceType.department.ordinal()) {
                            // This writes into the caller's info, so after the loop bulTypeId
                            // holds the last department's entity id, and passing the same info to
                            // this method again takes the single-column branch at the top.
                            info.setBulTypeId(portalSpaceFix.getEntityId()); //栏目ID(部门的空间ID)						

                            Pagination.setFirstResult(0);
                            // Each department space is read in full with counting on; the caller
                            // sees only the merged list, so its size is the usable total.
                            Pagination.setMaxResults(Integer.MAX_VALUE);
                            //			设置是否计算总条数
                            Pagination.setNeedCount(true);
                            spaceBulDatas = bulDataManager.findByReadUserByType(info.getBulTypeId(), info);

                            if (spaceBulDatas != null) {
                                list.addAll(spaceBulDatas);
                            }
                        }
                    }

                }
            } else {
                //单位公共空间按钮,单位空间取大分类按钮
                list = bulDataManager.find4UserInAccount(user, loginAccountId, BulTypeSpaceType.corporation.getOrder(), info);
            }
        } else {
            //集团单位
            V3xOrgAccount rootAccount = orgManager.getRootAccount();
            // Group search runs against the root account, whatever the user's login account is.
            list = bulDataManager.find4UserInAccount(user, rootAccount.getId(), BulTypeSpaceType.group.getOrder(), info);
        }
        if (list == null) {
            list = new ArrayList<BulData>();
        }
        return list;
    }

    /**
     * Searches bulletins for a space type and returns one page with its total. A type id of 0 or
     * space type 10 searches across columns; any other type id must resolve, or an empty page with
     * total 0 is returned. Each case sets Pagination before querying, and for levels 1 to 3 it
     * remaps spaceType to a BulTypeSpaceType ordinal that the paging step after the switch
     * compares against.
     */
    public MPageData<MBulletinListItem> searchBulList(int spaceType, long typeID, int searchMethod, String condition1, String condition2,
            int startIndex, int size) throws BusinessException {
        Pagination.setMaxResults(size);
        SearchInfo info = searchParam(searchMethod, condition1, condition2);
        MPageData<MBulletinListItem> result = new MPageData<MBulletinListItem>();
        List<MBulletinListItem> resultList = new ArrayList<MBulletinListItem>();
                

        if (typeID == 0 || spaceType == 10) {
            info.setBulTypeId(null);
        } else {
            BulType bulType = bulTypeManager.getById(typeID); //公告类型ID
            if (bulType != null) {
                info.setBulTypeId(typeID);
            } else {//找不到时，栏目已删除，返回空列表
                result.setTotal(0);
                result.setDataList(resultList);
                return result;
            }
        }

        List<BulData> searchList = null;
        switch (spaceType) {
        case 1:

            spaceType = BulTypeSpaceType.department.ordinal();

            //查看更多
            if (typeID != 0) {
                Pagination.setFirstResult(startIndex);
                Pagination.setMaxResults(size); //初始化pageSize的读取条数，pageNo为0
                searchList = searchResult(info, spaceType);
                // The total is the row count left by the query that searchResult ran for this
                // single column.
                int total = Pagination.getRowCount();
                result.setTotal(total);
            } else {
                //点击大分类			
                searchList = searchResult(info, spaceType);
                if (searchList != null) {
                    // When searching over all department columns, every space query resets the row
                    // count, so the merged list's size is used as the total.
                    result.setTotal(searchList.size());
                }
            }
            break;
        case 3:
        case 2:
            //查看更多
            if (spaceType == 3) {
                // Levels 3 and 2 become the group and corporation ordinals so that searchResult
                // picks the right account and order.
                spaceType = BulTypeSpaceType.group.ordinal();
            } else if (spaceType == 2) {
                spaceType = BulTypeSpaceType.corporation.ordinal();
            }
            Pagination.setFirstResult(startIndex);
            Pagination.setMaxResults(size); //初始化pageSize的读取条数，pageNo为0	
            searchList = searchResult(info, spaceType);
            int count = Pagination.getRowCount();
            result.setTotal(count);
            break;
        case 5:
            if (typeID == 0) {//是大分类
                List<PortalSpaceFix> spaceList = getCustomSpace();

                // All rows of every custom space are merged, the total is the merged size, and the
                // page is cut here at startIndex; the later cut from 0 to size then leaves it
                // unchanged.
                searchList = getBulListSpace(spaceList, info);
                //重新设置总数
                int c = searchList.size();
                result.setTotal(c);
                searchList = MPageUtils.getPageResult(searchList, startIndex, size);
            } else {
                //自定义空间，点击查看更多
                Pagination.setNeedCount(true);
                Pagination.setFirstResult(startIndex);
                Pagination.setMaxResults(size);
                // A single custom column is searched directly with the offset and page size
                // already set, and its total is the row count of that query.
                searchList = bulDataManager.findByReadUserByType(typeID, info);

                int count1 = Pagination.getRowCount();
                result.setTotal(count1);
            }
            break;
        // Searches group and corporation spaces together. Each search first runs with the
        // requested size, and is repeated with the page widened to its row count when that count
        // is larger. For example, size 20 with 35 group rows gives a second group query of 35. The
        // total is the sum of both counts, and spaceType stays 10, so the page below is cut from
        // the merged list at startIndex.
        case 10:
            List<BulData> groupResult = searchResult(info, BulTypeSpaceType.group.ordinal());
            int countGroup = Pagination.getRowCount();
            if(countGroup>size){
            	Pagination.setMaxResults(countGroup);
            	groupResult = searchResult(info, BulTypeSpaceType.group.ordinal());
            }
            
            List<BulData> acountResult = searchResult(info, BulTypeSpaceType.corporation.ordinal());   
            int countAccount = Pagination.getRowCount();
            if(countAccount>size){
            	Pagination.setMaxResults(countAccount);
            	acountResult = searchResult(info, BulTypeSpaceType.corporation.ordinal());
            }
            result.setTotal(countAccount+countGroup);
            // Group rows come before corporation rows in the merged list, so a page at startIndex
            // reaches corporation rows only after every group row.
            groupResult.addAll(acountResult);
            searchList = groupResult;
            break;  
        default: break;
        }

        if (searchList == null) {
            searchList = new ArrayList<BulData>();
        }
        //如果是搜索大分类，则searchList是所有空间的列表，应该按所有空间的搜索结果来截取分页
        //公告部门搜索结果分页处理;公告组空间搜索结果分页处理
        List<BulData> pageList = null;
        // The switch remapped spaceType to a BulTypeSpaceType ordinal for levels 1 to 3. The
        // department search over all columns and the space type 10 search come back unpaged, so
        // they are cut at startIndex. The other branches were already paged by the query or
        // earlier, so they are cut from 0 to size.
        if (((spaceType == BulTypeSpaceType.department.ordinal()) && typeID == 0) || spaceType == 10) {
            pageList = MPageUtils.getPageResult(searchList, startIndex, size);
        } else {
            //公司，上级空间
            pageList = MPageUtils.getPageResult(searchList, 0, size);
        }
        // The converted items replace the empty resultList created earlier; the total was already
        // set in the switch.
        resultList = MBulletinUtils.convertBulletinList(pageList);
        result.setDataList(resultList);
        return result;
    }

    /**
     * Loads a bulletin for the bulletin module, with source code 7. getBullFromProduct throws for
     * a missing, unpublished or deleted bulletin, and here a state of 100 throws -1010. The body
     * is then turned into content, a read is recorded only in state 30, attachments are added, and
     * the module type is set to 7.
     */
    public MBulletin getBulletin(long bulletinID) throws BusinessException {
        MBulletin mBulletin = new MBulletin();
        boolean hasCache = false;
        int from = 7;

        Map<String, Object> dataMap = getBullFromProduct(from, bulletinID);
        BulData data = (BulData) dataMap.get("data");
        // getBullFromProduct always puts a Boolean under this key, so the unboxing cannot meet
        // null.
        hasCache = (Boolean) dataMap.get("hasCache");

        // getBulBody never returns null, so convertBullContent always gets a body, even an empty
        // one.
        BulBody body = getBulBody(bulletinID);
        //状态为100的公告不允许查看
        if (data.getState().intValue() == 100) {
            throw MAppContextUtils.getException("-1010",
                    ResourceUtil.getString("m1.bulletin.filed"));
        }

        mBulletin = MBulletinUtils.convertBulletin(data);
        
        MContent content = convertBullContent(body, data);
        mBulletin.setContent(content);

        if (data.getState().intValue() == 30) {
            recordBulRead(bulletinID, data, hasCache, AppContext.getCurrentUser());
        }
        convertAttachments(mBulletin, data);
        mBulletin.setModuleType(7);
        return mBulletin;
    }

    /**
     * Checks access with SecurityCheck first and returns null when it fails. A null or 7 source
     * goes through getBulletin; source 3 builds the same result without the state 100 check and
     * without recording a read; any other source returns null.
     */
    public MBulletin getBulletinStandard(Map<String, Object> params) throws BusinessException {
        MBulletin result = null;
        Integer from = ParamUtil.getInt(params, "from");
        Long bulletinID = ParamUtil.getLong(params, "bulletinID");
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(),
                ApplicationCategoryEnum.bulletin, AppContext.getCurrentUser(),
                bulletinID, null, null)) {
            return null;
        }

        if (from == null || from.intValue() == 7) {
            result = getBulletin(bulletinID);
        } else if (from.intValue() == 3) {
            result = new MBulletin();
            Map<String, Object> dataMap = getBullFromProduct(from, bulletinID);
            BulData data = (BulData) dataMap.get("data");
            BulBody body = getBulBody(bulletinID);
            result = MBulletinUtils.convertBulletin(data);
            MContent content = convertBullContent(body, data);
            result.setContent(content);
            convertAttachments(result, data);
            result.setModuleType(7);
        }

        return result;
    }

    /**
     * Marks the bulletin read for the user, then updates the read count. On a cache hit the click
     * is recorded in the cache and the count is taken from its click total. Otherwise the body is
     * copied onto the bean, its read count is raised by one under readCountLock, and the bean is
     * saved to the cache and broadcast. A null read count counts as 0, so the first read stores 1.
     */
    public void recordBulRead(long dataId, BulData bean, boolean hasCache, User user) {
        bulReadManager.setReadState(bean, user.getId());

        if (hasCache) {
            clickCache(dataId, AppContext.getCurrentUser().getId());
        } else {
            BulBody body = bulDataManager.getBody(bean.getId());
            bean.setContent(body.getContent());
            bean.setContentName(body.getContentName());

            // 同步增加阅读数
            int readCount = 0;
            synchronized (readCountLock) {
                readCount = bean.getReadCount() == null ? 0 : bean.getReadCount().intValue();
                bean.setReadCount(readCount + 1);
            }
            // readCount was read inside the lock, so the value synced is the same one written to
            // the bean, even though the save happens outside the lock.
            syncCache(bean, readCount + 1);
        }
    }

    /**
     * Guards read-count updates in recordBulRead and clickCache within this object only; other
     * nodes learn of changes through the notifications.
     */
    private final Object readCountLock = new Object();

    /**
     * Saves the bean with the current time and click count into the cache, then sends
     * BulDataModifyArticle with the id and count so that other nodes can update their copies.
     */
    public void syncCache(BulData bean, int clickCount) {
        bulDataCache.getDataCache().save(bean.getId(), bean, System.currentTimeMillis(), clickCount);

        NotificationManager.getInstance().send(NotificationType.BulDataModifyArticle, new CacheInfo(bean.getId(), clickCount));
    }

    /**
     * Records a click with the user and the current time. When the bean is still in the cache, its
     * read count is set to the cache's click total and BulDataClickArticle is sent; when it is
     * not, the method returns without sending anything.
     */
    public void clickCache(Long dataId, Long userId) {
        bulDataCache.getDataCache().click(dataId, new ClickDetail(userId, new Timestamp(System.currentTimeMillis())));
        BulData bean = (BulData) bulDataCache.getDataCache().get(dataId);
        if (bean == null) {
            return;
        }

        synchronized (readCountLock) {
            bean.setReadCount(bulDataCache.getDataCache().getClickTotal(dataId));
        }

        NotificationManager.getInstance().send(NotificationType.BulDataClickArticle, new CacheInfo(dataId, userId));
    }

    /**
     * Maps a body type name to a file suffix: "WpsExcel" gives "ET", "Pdf" gives "PDF", and null
     * or any unlisted name falls back to "DOC".
     */
    private String convertsuffix(String bodyType) {
        String result = "DOC";
        if ("OfficeWord".equals(bodyType)) {
            result = "DOC";
        } else if ("OfficeExcel".equals(bodyType)) {
            result = "XLS";
        } else if ("WpsWord".equals(bodyType)) {
            result = "WPS";
        } else if ("WpsExcel".equals(bodyType)) {
            result = "ET";
        } else if ("Pdf".equals(bodyType)) {
            result = "PDF";
        }
        return result;
    }

    /**
     * Never returns null: a missing body becomes a new empty BulBody, so callers can read its type
     * and content without a check.
     */
    private BulBody getBulBody(long id) {
        //根据ID取得相应的BulBody
        BulBody body = bulDataManager.getBody(id);
        if (body == null) {
            body = new BulBody();
        }
        return body;
    }

    /**
     * @param from 模块名称
     * @param bulletinID 公告ID
     * @return 公告数据及是否命中缓存
     * @throws BusinessException
     */
    private Map<String, Object> getBullFromProduct(int from, long bulletinID) throws BusinessException {
        // Looks for the bulletin in the cache only to set hasCache; the data that is returned
        // comes from bulDataManager.getById. A missing bulletin throws -1003, or -2005 when from
        // is 3; a null or 0 state throws -1011; a deleted flag throws the same codes as a missing
        // bulletin unless the state is 100.
        BulData data = (BulData) bulDataCache.getDataCache().get(bulletinID);
        boolean hasCache = false;
        Map<String, Object> result = new HashMap<String, Object>();

        if (data == null) {
            data = bulDataManager.getById(bulletinID);
        } else {
            hasCache = true;
        }

        data = bulDataManager.getById(bulletinID);
        String errorCode = "-1003";
        if (data == null) {
            if (from == 3) {
                errorCode = "-2005";
            }
            //公告为空抛异常
            throw MAppContextUtils.getException(errorCode, ResourceUtil.getString("m1.bulletin.delete"));
        }
        //公告未发布，抛异常
        if (data.getState() == null || data.getState().intValue() == 0) {
            throw MAppContextUtils.getException("-1011",
                    ResourceUtil.getString("m1.bulletin.unpublish"));
        }
        //公告删除抛异常
        if (data.isDeletedFlag() && data.getState().intValue() != 100) {
            if (from == 3) {
                errorCode = "-2005";
            }
            throw MAppContextUtils.getException(errorCode, ResourceUtil.getString("m1.bulletin.delete"));
        }
        result.put("data", data);
        result.put("hasCache", hasCache);
        return result;
    }

    /**
     * Chooses the content form from the body type. Type 1 is HTML: inline attachments are
     * replaced, image sources converted, and the text is placed between a script that sets the
     * download URL and the form manager stub. Type 5 gives an empty form content. Any other type
     * is treated as a file, with the body content as the file id.
     */
    private MContent convertBullContent(BulBody body, BulData data) throws BusinessException {
        MContent content = new MContent();
        int contentType = MContentUtils.bulletinTypeFormatter(body.getBodyType());
        content.setType(contentType);
        if (contentType == 1) {
            MHTMLContent htmlContent = new MHTMLContent();

            String s = "<script type=\"text/javascript\">var m1FileDownloadURL = \"%1$s\";</script>\n%2$s\n%3$s";
            String m1FileDownloadURL = MAppContextUtils.getM1FileDownloadURL();
            String formManagerStub = MFormUtils.getFormManagerStub();

            String finalContent = HtmlMainbodyHandler.replaceInlineAttachment(body.getContent());
            finalContent = MContentUtils.convertImgSrc(finalContent, false);

            // The body is passed as a format argument, not as part of the pattern, so a % in the
            // bulletin text is not read as a directive.
            String result = String.format(s, m1FileDownloadURL, finalContent, formManagerStub);
            htmlContent.setHtmlText(result);
            content.setHtmlContent(htmlContent);
        } else if (contentType == 5) {

            MFormContent formContent = new MFormContent();
            content.setFormContent(formContent);

        } else {

            FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
            MAttachmentContent attachmentContent = new MAttachmentContent();
            String attID = body.getContent();
            if (Strings.isNotBlank(attID)) {
                String type = body.getBodyType();
                // A non-blank ext5 holds a PDF file id that takes the place of the body file, so
                // the suffix becomes "PDF".
                if (Strings.isNotBlank(data.getExt5())) {//公告pdf处理
                    type = "Pdf";
                    attID = data.getExt5();
                }
                attachmentContent = MAttachmentUtils.getAttachmentContent(fileManager, attID,
                        convertsuffix(type));
            }

            // Title and creation date are set even when the body had no file id and
            // attachmentContent is still the empty object created above.
            attachmentContent.setTitle(data.getTitle());
            attachmentContent.setCreateDate(data.getCreateDate());
            content.setAttContent(attachmentContent);
        }
        return content;
    }

    /**
     * 公告转换，把公告的文件信息转换到对象里
     * 
     * @param mBulletin 公告对象
     * @param data  数据
     * @return 公告对象
     * @throws BusinessException
     */
    private MBulletin convertAttachments(MBulletin mBulletin, BulData data) throws BusinessException {
        // With the attachments flag set, attachments referenced by the bulletin id are split by
        // type: type 2 becomes associated documents and anything else, including a null type,
        // becomes general attachments. Without the flag both lists are set empty. The same
        // MBulletin is returned.
        List<Attachment> attachments = null;
        if (data.getAttachmentsFlag()) {
            attachments = attachmentManager.getByReference(data.getId(), data.getId());

            List<Attachment> generalAttachment = new ArrayList<Attachment>();
            List<Attachment> associateDocument = new ArrayList<Attachment>();

            if (attachments != null && attachments.size() > 0) {
                for (Attachment attachment : attachments) {
                    if (attachment.getType() != null && attachment.getType().intValue() == 2) {
                        associateDocument.add(attachment);
                    } else {
                        generalAttachment.add(attachment);
                    }
                }
            }

            List<MAttachment> mAttachmentsList = MAttachmentUtils.convertAttachmentList(generalAttachment);
            List<MAssociateDocument> mAssociateDocument = MAttachmentUtils.convertAssociateDocument(associateDocument);

            mBulletin.setBulletinAttachment(mAttachmentsList);
            mBulletin.setBulletinAssociateDocument(mAssociateDocument);
            return mBulletin;
        } else {
            mBulletin.setBulletinAssociateDocument(new ArrayList<MAssociateDocument>(0));
            mBulletin.setBulletinAttachment(new ArrayList<MAttachment>(0));
            return mBulletin;
        }
    }

    /**
     * Returns the current user's bulletins for the page given by startIndex and size in params.
     * Counting is switched on before the query so that getRowCount after it gives the full total,
     * not just the page size.
     */
    public MPageData<MBulletinListItem> getLatestBulletinList(Map<String, Object> params) throws BusinessException {
        MPageData<MBulletinListItem> result = new MPageData<MBulletinListItem>();
        int startIndex = ParamUtil.getInt(params, "startIndex");
        int size = ParamUtil.getInt(params, "size");
        User user = AppContext.getCurrentUser();
        Pagination.setNeedCount(true);
        Pagination.setFirstResult(startIndex);
        Pagination.setMaxResults(size);
        List<BulData> myBulDatas = bulDataManager.findMyBulDatas(user.getId(), 0, -1); //-1表示公告
        result.setDataList(MBulletinUtils.convertBulletinList(myBulDatas));
        result.setTotal(Pagination.getRowCount());
        return result;
    }

    /**
     * Builds portal list data. Level -1 means the latest bulletins; any other level requires
     * typeID to be among that level's columns, or a map holding canNotRead "delete" is returned.
     * opType 2 loads the column's page through loadMoreBulletinList; any other opType loads the
     * user's latest bulletins. Each item becomes a string map, and null is returned when no item
     * list comes back.
     */
    public Map<String, Object> getPortalBulletinList(int level, int opType, long typeID, int startIndex, int size)
            throws BusinessException {
        Map<String, Object> result = null;
        MPageData<MPublicInfoType> bulletinTypeList = null;
        List<MPublicInfoType> publicInfoTypeList = null;
        List<Long> typeIDTemp = new ArrayList<Long>();
        if (level != -1) { //等于-1是最新板块的公告
            bulletinTypeList = getBulletinTypeList(level);
            publicInfoTypeList = bulletinTypeList.getDataList();
            for (MPublicInfoType bulletinTypeInfo : publicInfoTypeList) {
                if (bulletinTypeInfo.getTypeID() == typeID) {
                    // typeIDTemp only acts as a found flag; nothing later reads its contents.
                    typeIDTemp.add(typeID);
                }
            }
        }
        if (typeIDTemp.size() == 0 && level != -1) {
            result = new HashMap<String, Object>();
            result.put("canNotRead", "delete");
        } else {
            MPageData<MBulletinListItem> pageData = null;
            if (opType == 2) {
                pageData = loadMoreBulletinList(level, typeID, 0, startIndex, size);
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("startIndex", startIndex);
                params.put("size", size);
                pageData = getLatestBulletinList(params);
            }
            List<MBulletinListItem> dataList = null;
            dataList = pageData != null ? pageData.getDataList() : null;
            List<Object> portalDataList = null;
            if (dataList != null) {
                result = new HashMap<String, Object>();
                portalDataList = new ArrayList<Object>();
                int len = dataList.size();
                for (int i = 0; i < len; i++) {
                    int k = 0;
                    MBulletinListItem bulletin = dataList.get(i);
                    Map<String, String> portalData = new HashMap<String, String>();
                    portalData.put("title", bulletin.getTitle());
                    portalData.put("createDate", MDateFormatterUtils.format(bulletin.getCreateDate(), "yyyy-MM-dd"));
                    if (bulletin.isHasAttsFlag()) {
                        // The attachment flag is sent as the string "1" or "0".
                        k = 1;
                    }
                    portalData.put("isHasAttFlag", String.valueOf(k));

                    Long authorID = bulletin.getStartMemberID();
                    // A missing author or department leaves orgName empty; for opType 1 the name
                    // is then replaced by the space label and the type name joined with "·".
                    V3xOrgMember member = orgManager.getMemberById(authorID);
                    String orgName = "";
                    if (member != null) {
                        Long depID = member.getOrgDepartmentId();
                        V3xOrgDepartment dep = orgManager.getDepartmentById(depID);
                        if (dep != null) {
                            orgName = dep.getName();
                        }
                    }
                    if (opType == 1) {
                        orgName = MNewsUtils.getNewsFrom(Integer.valueOf(bulletin.getSpaceType())) + "·" + bulletin.getTypeName();
                    }
                    portalData.put("orgName", orgName);

                    Map<String, Object> params = new HashMap<String, Object>();
                    String deviceType = MAppContextUtils.getDeviceType();
                    // Only the four listed mobile device types get the bulletin id and source 7 in
                    // the link parameters.
                    if (com.rentedex.ctp.common.constants.Constants.login_useragent_from.iphone.name().equals(deviceType)
                            || com.rentedex.ctp.common.constants.Constants.login_useragent_from.ipad.name().equals(deviceType)
                            || com.rentedex.ctp.common.constants.Constants.login_useragent_from.androidpad.name().equals(deviceType)
                            || com.rentedex.ctp.common.constants.Constants.login_useragent_from.androidphone.name().equals(deviceType)) {
                        params.put("id", bulletin.getBulletinID());
                        params.put("from", 7);
                    }
                    if (opType == 1) {
                        params.put("level", 5);
                    }
                    MPortalUtils.addPortalExtendParams(1, "authentication/bulletin/content", params, portalData);
                    portalDataList.add(portalData);
                }
                // The wrapped total comes from the page data, not from the number of items built
                // here.
                result = MPortalUtils.wrapListData(portalDataList, pageData.getTotal());
            }
        }
        return result;
    }

    /**
     * Like getBulletinColumns, but each column id ends in "B" and carries call and view-more
     * parameters. For level 2 and type 42 the service parameters are "[2, 2, 42, 0, #pageSize#]",
     * in the same order as getPortalBulletinList's level, opType, typeID, startIndex and size,
     * with #pageSize# left as a placeholder.
     */
    public List<MPortalColumnItem> getPortalColumns(int level) throws BusinessException {
        List<MPortalColumnItem> result = null;
        MPageData<MPublicInfoType> newsTypeList = getBulletinTypeList(level);
        List<MPublicInfoType> data = newsTypeList.getDataList();
        String serviceParamsFormatter = "[%1$s, %2$s, %3$s, 0, #pageSize#]";
        String viewMoreParamsFormatter = "{\"typeID\":\"%1$s\", \"title\" : \"%2$s\", \"level\":\"%3$s\"}";
        if (data != null) {
            result = new ArrayList<MPortalColumnItem>();
            int len = data.size();
            for (int i = 0; i < len; i++) {
                MPublicInfoType type = data.get(i);
                MPortalColumnItem item = new MPortalColumnItem();
                item.setTitle(type.getTitle());
                item.setColumnID("cmp_portal_" + type.getTypeID() + "B");
                String serviceParams = String.format(serviceParamsFormatter, level, 2, type.getTypeID());
                item.setServiceParams(serviceParams);
                // The title is passed through escapeJson so that quotes or backslashes in it keep
                // the view-more string valid JSON.
                String viewMoreParams = String.format(viewMoreParamsFormatter, type.getTypeID(), Strings.escapeJson(type.getTitle()), level);
                item.setViewMoreParams(viewMoreParams);
                result.add(item);
            }
            return result;
        }
        return result;
    }

    public BulDataCache getBulDataCache() {
        return bulDataCache;
    }

    public void setBulDataCache(BulDataCache bulDataCache) {
        this.bulDataCache = bulDataCache;
    }

    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public SpaceManager getSpaceManager() {
        return spaceManager;
    }

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

    public BulReadManager getBulReadManager() {
        return bulReadManager;
    }

    public void setBulReadManager(BulReadManager bulReadManager) {
        this.bulReadManager = bulReadManager;
    }
}
