// Stand-in for the host platform's provider of an app's items to the sharing service (an app registers one per category).
package com.rentedex.v3x.system.share.manager;

import com.rentedex.ctp.common.publicqrcode.bo.ZxMessageCardBO;

import java.util.Map;
import java.util.Set;

public interface ShareDataManager {

    /** The app's category (ApplicationCategoryEnum's name). */
    String getCategory();

    String getName();

    /** The mobile page of the shared item. */
    String getH5Url(Long objectId, Map<String, String> params);

    /** The message card the shared item is sent as. */
    ZxMessageCardBO getZxMessageCard(Long objectId, Map<String, String> params);

    /** The members of the group the item is shared with, null where it is none's. */
    Set<Long> getZxGroupMembers(Long objectId, Map<String, String> params);
}
