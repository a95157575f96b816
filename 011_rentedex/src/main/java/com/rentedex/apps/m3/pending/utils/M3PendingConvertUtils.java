package com.rentedex.apps.m3.pending.utils;

import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.common.BaseAffairs;
import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.message.vo.MessageEums;
import com.rentedex.apps.m3.pending.vo.AffairListItem;
import com.rentedex.ctp.common.affair.bo.PendingRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts pending items for the mobile client.
 */
public final class M3PendingConvertUtils {

    private M3PendingConvertUtils() {
    }

    /**
     * The goto parameters (JSON) with which the mobile client opens a third-party pending item.
     */
    public static String getPendingGotoParams(ThirdPendingPO pending) throws BusinessException {
        return M3PendingUtils.getPendingGotoParams(pending);
    }

    /**
     * The host's pending rows of fi as the mobile client's list items: the affair opens by its id, its app
     * is the M3 app id of its category; the page keeps fi's total, page and size.
     */
    public static Pagination<AffairListItem> convertVO(FlipInfo fi) {
        List<AffairListItem> list = new ArrayList<AffairListItem>();
        @SuppressWarnings("unchecked")
        List<PendingRow> rows = fi.getData() == null ? new ArrayList<PendingRow>() : (List<PendingRow>) fi.getData();
        for (PendingRow row : rows) {
            AffairListItem item = new AffairListItem();
            item.setAffairId(String.valueOf(row.getId()));
            item.setTitle(row.getSubject());
            item.setContent(row.getSubject());
            int category = row.getApplicationCategoryKey() == null ? 0 : row.getApplicationCategoryKey();
            item.setAppId(AppUtils.getAppIdByCategory(category));
            item.setAppName(AppUtils.getAppNameByCategory(category));
            item.setSubAppId(String.valueOf(row.getApplicationSubCategoryKey()));
            item.setSenderName(row.getCreateMemberName());
            item.setCreateTime(row.getCreateDate() == null ? "" : Datetimes.format(row.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
            item.setReceiveTime(row.getReceiveTime());
            item.setAffairSubStatus(String.valueOf(row.getSubState()));
            item.setStatus(BaseAffairs.AffairStatusEnums.unread.getStatus());
            item.setGrade(BaseAffairs.getGrade(null).getGrade());
            item.setReadonly(MessageEums.ReadOnlyStatus.readOnly(true).getStatus());
            Map<String, String> params = new HashMap<String, String>();
            params.put("affairId", String.valueOf(row.getId()));
            params.put("summaryId", String.valueOf(row.getObjectId()));
            params.put("link", row.getLink());
            item.setGotoParams(JSONUtil.toJSONString(params));
            list.add(item);
        }
        return page(fi, list);
    }

    /**
     * The third-party pending items of fi as list items; each opens by the goto parameters of its
     * registered system.
     */
    public static Pagination<AffairListItem> convertThirdVO(FlipInfo fi) throws BusinessException {
        List<AffairListItem> list = new ArrayList<AffairListItem>();
        @SuppressWarnings("unchecked")
        List<ThirdPendingPO> pendings = fi.getData() == null ? new ArrayList<ThirdPendingPO>() : (List<ThirdPendingPO>) fi.getData();
        for (ThirdPendingPO pending : pendings) {
            AffairListItem item = new AffairListItem();
            item.setAffairId(String.valueOf(pending.getId()));
            item.setTitle(pending.getTitle());
            item.setContent(pending.getContent() == null ? pending.getTitle() : pending.getContent());
            item.setAppId(String.valueOf(pending.getRegisterId()));
            item.setThirdAppId(String.valueOf(pending.getRegisterId()));
            item.setSenderName(pending.getSenderName());
            item.setCreateTime(pending.getCreationDate() == null ? "" : Datetimes.format(pending.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
            item.setStatus(BaseAffairs.AffairStatusEnums.unread.getStatus());
            item.setGrade(BaseAffairs.getGrade(null).getGrade());
            item.setGotoParams(getPendingGotoParams(pending));
            list.add(item);
        }
        return page(fi, list);
    }

    private static Pagination<AffairListItem> page(FlipInfo fi, List<AffairListItem> list) {
        Pagination<AffairListItem> page = new Pagination<AffairListItem>(fi.getTotal(), list);
        page.setPageNo(fi.getPage());
        page.setPageSize(fi.getSize());
        return page;
    }
}
