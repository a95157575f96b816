/*
 * Serves the pending (to-do) lists. Condition tabs come from portalForeignManager, and each tab
 * turns into a column whose condition is its map serialized to JSON. getMPendingList takes one of
 * those JSON conditions plus search and paging strings and builds a flat string filter map and a
 * FlipInfo page. It runs pendingManager.getMoreList4SectionContion and converts the returned
 * PendingRow objects with MPengingUtils, using the edoc, attachment and work-time managers.
 * getMPortalPendingList runs the same query with the first tab's condition and page 1, then
 * reshapes each item into a plain map for the portal. Every dependency arrives through a setter.
 */
package com.rentedex.apps.m1.common.manager.pending.impl;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.manager.PendingManager;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.pending.MPengingUtils;
import com.rentedex.apps.m1.common.manager.pending.MPendingManager;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.apps.m1.portal.bo.MPortalUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.manager.PortalForeignManager;
import com.rentedex.ctp.portal.section.PendingRow;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.cache.DataCache;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.util.BulDataCache;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MPendingManagerImpl
 * <p>
 * 模块名称：代办
 */
public class MPendingManagerImpl implements MPendingManager {

    /**
     * Supplies the list of tab maps read by getPendingConditionList and getMPortalPendingList.
     */
    private PortalForeignManager portalForeignManager;
    /**
     * Runs the paged pending query for both list methods, with the filter map and the FlipInfo
     * built there.
     */
    private PendingManager pendingManager;
    private OrgManager orgManager;
    private EdocManager edocManager;
    private ColManager colManager;
    private WorkTimeManager workTimeManager;
    private MtMeetingManager mtMeetingManager;
    private BulDataManager bulDataManager;
    private BulDataCache bulDataCache;
    private NewsDataManager newsDataManager;
    private DataCache<NewsData> dataCache;
    private AttachmentManager attachmentManager;

    /* (non-Javadoc)
     * @see com.rentedex.apps.m1.common.manager.pending.MPendingManager#getPendingConditionList()
     */
    @Override
    public MPageData<MPendingColumn> getPendingConditionList() throws BusinessException {
        MPageData<MPendingColumn> mPageData = new MPageData<MPendingColumn>();
        List<MPendingColumn> list = new ArrayList<MPendingColumn>();
        //[{待办=28}]
        List<Map<String, Map<String, String>>> plist = portalForeignManager.getPendingConditionList();
        // Each entry of every map becomes one column in iteration order, so two maps holding one
        // entry each give two columns. A null or empty list instead falls through to the single
        // localized fallback column.
        if (plist != null && plist.size() > 0) {

            for (Map<String, Map<String, String>> lstMap : plist) {

                Set<Map.Entry<String, Map<String, String>>> mps = lstMap.entrySet();

                for (Map.Entry<String, Map<String, String>> map : mps) {

                    MPendingColumn mPendingColumn = new MPendingColumn();
                    mPendingColumn.setColumuTitle(map.getKey());
                    mPendingColumn.setColumuCondition(JSONUtil.toJSONString(map.getValue()));
                    list.add(mPendingColumn);
                }
            }
        } else {
            MPendingColumn mPendingColumn = new MPendingColumn();
            mPendingColumn.setColumuTitle(ResourceUtil.getString("m1.pending.tile.allPending"));
            // The fallback column's condition is the JSON of an empty map, so a client that sends
            // it back as "condition" passes no tab filter.
            mPendingColumn.setColumuCondition(JSONUtil.toJSONString(new HashMap<String, String>()));
            list.add(mPendingColumn);
        }
        mPageData.setDataList(list);
        // The total is the number of columns built, not a paged count.
        mPageData.setTotal(list.size());
        return mPageData;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.m1.common.manager.pending.MPendingManager#getMPendingList()
     */
    @Override
    public MPageData<MPendingListItem> getMPendingList(Map<String, Object> params) throws BusinessException {
        MPageData<MPendingListItem> mPageData = new MPageData<MPendingListItem>();
        List<MPendingListItem> list = new ArrayList<MPendingListItem>();
        // Every parameter is cast to String, so a value of another type throws ClassCastException.
        // "index" and "size" are parsed as integers below, so a missing or non-numeric value
        // throws.
        String mapstr = (String) params.get("condition");
        String index = (String) params.get("index");
        String size = (String) params.get("size");
        String searchType = (String) params.get("searchtype");
        String searchCondition = (String) params.get("searchcondition");
        Map<String, String> map = new HashMap<String, String>();

        // All four search keys start out empty, so the query receives them even when no search is
        // given.
        map.put("fromM1", mapstr);
        map.put("condition", "");
        map.put("textfield", "");
        map.put("textfield1", "");

        if (Strings.isNotBlank(searchType)) {

            map.put("condition", searchType);
            if (Strings.isNotBlank(searchCondition)) {

                if ("createDate".equals(searchType)) {

                    // A createDate search expects "start#end". For "a#" the split drops the
                    // trailing empty part and gives ["a"], so textfield is "a" and textfield1 is
                    // "". For "#b" it gives ["", "b"], so textfield is "" and textfield1 is "b". A
                    // value without "#" leaves both empty.
                    if (searchCondition.indexOf("#") >= 0) {

                        String[] str = searchCondition.split("#");
                        map.put("textfield", str.length > 0 && Strings.isNotBlank(str[0]) ? str[0] : "");
                        map.put("textfield1", str.length > 1 && Strings.isNotBlank(str[1]) ? str[1] : "");
                    }
                } else {
                    map.put("textfield", searchCondition);

                    // For applicationEnum, the code "4" widens to the fixed list of codes below
                    // and "6" widens to "6,29". Any other code passes through as given.
                    if ("applicationEnum".equals(searchType)) {
                        if ("4".equals(searchCondition)) {
                            map.put("textfield", "4,16,19,20,21,22,23,24,34");
                        } else if ("6".equals(searchCondition)) {
                            map.put("textfield", "6,29");
                        }
                    }
                }
            }

        }
        // These two filter values are the same on every request, whatever the search.
        map.put("state", "3");
        map.put("track", "false");

        FlipInfo finfo = new FlipInfo();
        finfo.setNeedTotal(true);
        finfo.setSize(Integer.parseInt(size));
        // MPageUtils.getPageNum turns the client's index and size into the page number FlipInfo
        // expects.
        finfo.setPage(MPageUtils.getPageNum(Integer.parseInt(index), Integer.parseInt(size)));
        // finfo is replaced by the returned object, and because needTotal was set, its total is
        // read for the response below.
        finfo = pendingManager.getMoreList4SectionContion(finfo, map);
        List<PendingRow> listc = finfo.getData();

        // With no rows, the response keeps an empty list, but the total still comes from the
        // query.
        if (listc != null && listc.size() > 0) {
            list = MPengingUtils.convertPeningInfo(listc, this.edocManager, this.attachmentManager, this.workTimeManager);
        }
        mPageData.setDataList(list);
        mPageData.setTotal(finfo.getTotal());
        return mPageData;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.m1.common.manager.pending.MPendingManager#getMPortalPendingList()
     */
    @Override
    public Map<String, Object> getMPortalPendingList(int size) throws BusinessException {
        // Returns an empty map when there are no condition tabs, and a wrapped list (possibly
        // empty) otherwise.
        List<MPendingListItem> list = new ArrayList<MPendingListItem>();
        List<Map<String, Map<String, String>>> plist = portalForeignManager.getPendingConditionList();
        if (plist != null && !plist.isEmpty()) {
            // 只取全部待办的信息
            Map<String, Map<String, String>> tempM = plist.get(0);
            Map<String, String> pendingCondition = null;

            // Only the first entry of the first tab map is used. If that map is empty,
            // pendingCondition stays null and the JSON of null goes out as "fromM1".
            Set<Map.Entry<String, Map<String, String>>> mps = tempM.entrySet();
            Iterator<Map.Entry<String, Map<String, String>>> iterator = mps.iterator();
            if (iterator.hasNext()) {

                Map.Entry<String, Map<String, String>> map = iterator.next();
                pendingCondition = map.getValue();
            }
            Map<String, String> map = new HashMap<String, String>();

            map.put("fromM1", JSONUtil.toJSONString(pendingCondition));
            map.put("condition", "");
            map.put("textfield", "");
            map.put("textfield1", "");
            map.put("state", "3");
            map.put("track", "false");

            FlipInfo finfo = new FlipInfo();
            finfo.setNeedTotal(true);
            // The portal always shows the first page, sized by the caller's listSize.
            finfo.setSize(size);
            finfo.setPage(1);
            finfo = pendingManager.getMoreList4SectionContion(finfo, map);
            List<PendingRow> listc = finfo.getData();

            if (listc != null && listc.size() > 0) {
                list = MPengingUtils.convertPeningInfo(listc, this.edocManager, this.attachmentManager, this.workTimeManager);
            }

            return convertPortalPendingItem(list, finfo.getTotal());
        }
        return new HashMap<String, Object>();
    }

    //转换成门户返回的待办数据格式
    private static Map<String, Object> convertPortalPendingItem(List<MPendingListItem> dataList, int total) {
        // result stays null only when dataList is null, otherwise it comes from wrapListData.
        List<Object> portalDataList = null;
        Map<String, Object> result = null;
        if (dataList != null) {
            result = new HashMap<String, Object>();
            portalDataList = new ArrayList<Object>();
            for (MPendingListItem mPending : dataList) {
                Map<String, Object> portalData = new HashMap<String, Object>();

                portalData.put("title", mPending.getName());
                portalData.put("createDate", MDateFormatterUtils.format(mPending.getCreateDate(), "yyyy-MM-dd HH:mm"));
                portalData.put("sender", mPending.getStartMemberName());
                // getIcon() must be non-null for every item, because its path is read without a
                // check.
                portalData.put("icon", mPending.getIcon().getIconPath());
                portalData.put("hasAttsFlag", mPending.isHasAttsFlag());
                portalData.put("readFlag", mPending.isReadFlag());
                portalData.put("beBack", mPending.isBeBack());
                portalData.put("supportView", mPending.isSupportView());
                portalData.put("moduleType", mPending.getModuleType());
                portalData.put("moduleType", mPending.getModuleType());
                portalData.put("docNumber", mPending.getDocNumber());
                // Called once per item with portalData as the last argument, after the fields
                // above have been put.
                MPortalUtils.addPortalExtendParams(null, null, null, portalData);
                portalDataList.add(portalData);
            }
            // wrapListData combines the item maps with the query total and replaces the map
            // created above.
            result = MPortalUtils.wrapListData(portalDataList, total);
            return result;
        }
        return result;
    }

    /**
     * @return the portalForeignManager
     */
    public PortalForeignManager getPortalForeignManager() {
        return portalForeignManager;
    }

    /**
     * @param portalForeignManager the portalForeignManager to set
     */
    public void setPortalForeignManager(PortalForeignManager portalForeignManager) {
        // Must be set before getPendingConditionList or getMPortalPendingList is called, since
        // both dereference this manager.
        this.portalForeignManager = portalForeignManager;
    }

    /**
     * @return the pendingManager
     */
    public PendingManager getPendingManager() {
        return pendingManager;
    }

    /**
     * @param pendingManager the pendingManager to set
     */
    public void setPendingManager(PendingManager pendingManager) {
        // Required by both list methods, which call it unconditionally once they build a query.
        this.pendingManager = pendingManager;
    }

    /**
     * @return the orgManager
     */
    public OrgManager getOrgManager() {
        return orgManager;
    }

    /**
     * @param orgManager the orgManager to set
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * @return the edocManager
     */
    public EdocManager getEdocManager() {
        return edocManager;
    }

    /**
     * @param edocManager the edocManager to set
     */
    public void setEdocManager(EdocManager edocManager) {
        // The edoc manager is handed to MPengingUtils.convertPeningInfo together with the
        // attachment and work-time managers whenever rows come back.
        this.edocManager = edocManager;
    }

    /**
     * @return the colManager
     */
    public ColManager getColManager() {
        return colManager;
    }

    /**
     * @param colManager the colManager to set
     */
    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }


    /**
     * @return the workTimeManager
     */
    public WorkTimeManager getWorkTimeManager() {
        return workTimeManager;
    }

    /**
     * @param workTimeManager the workTimeManager to set
     */
    public void setWorkTimeManager(WorkTimeManager workTimeManager) {
        // Passed to the row conversion in both list methods, alongside the edoc and attachment
        // managers.
        this.workTimeManager = workTimeManager;
    }

    /**
     * @return the mtMeetingManager
     */
    public MtMeetingManager getMtMeetingManager() {
        return mtMeetingManager;
    }

    /**
     * @param mtMeetingManager the mtMeetingManager to set
     */
    public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
        this.mtMeetingManager = mtMeetingManager;
    }

    /**
     * @return the bulDataManager
     */
    public BulDataManager getBulDataManager() {
        return bulDataManager;
    }

    /**
     * @param bulDataManager the bulDataManager to set
     */
    public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }

    /**
     * @return the bulDataCache
     */
    public BulDataCache getBulDataCache() {
        return bulDataCache;
    }

    /**
     * @param bulDataCache the bulDataCache to set
     */
    public void setBulDataCache(BulDataCache bulDataCache) {
        this.bulDataCache = bulDataCache;
    }

    /**
     * @return the newsDataManager
     */
    public NewsDataManager getNewsDataManager() {
        return newsDataManager;
    }

    /**
     * @param newsDataManager the newsDataManager to set
     */
    public void setNewsDataManager(NewsDataManager newsDataManager) {
        this.newsDataManager = newsDataManager;
    }

    /**
     * @return the dataCache
     */
    public DataCache<NewsData> getDataCache() {
        return dataCache;
    }

    /**
     * @param dataCache the dataCache to set
     */
    public void setDataCache(DataCache<NewsData> dataCache) {
        this.dataCache = dataCache;
    }

    /**
     * @return the attachmentManager
     */
    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }

    /**
     * @param attachmentManager the attachmentManager to set
     */
    public void setAttachmentManager(AttachmentManager attachmentManager) {
        // The third dependency passed to convertPeningInfo, so it must be set before any query
        // returns rows.
        this.attachmentManager = attachmentManager;
    }

}
