// Stand-in for the host platform's bulletin section: a board's bulletins (the bulletin app is the host's: it holds
// none here) and, for the space's managers, a button to publish one.
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;

import java.util.Map;

public abstract class NoticeSection extends BaseSectionImpl {

    public String getIcon() {
        return null;
    }

    public String getName(Map<String, String> preference) {
        return ResourceUtil.getString("bulletin.type.label");
    }

    public Integer getTotal(Map<String, String> preference) {
        return 0;
    }

    /** Reads what the section needs into the preferences before it is drawn. */
    protected void preHandler(Map<String, String> preference) {
    }

    /** The board whose bulletins are shown. */
    protected abstract String getBoardId(Map<String, String> preference);

    /** Whether the member manages the space (may publish). */
    protected abstract boolean isSpaceManager(String spaceId, Map<String, String> preference);

    public BaseSectionTemplete projection(Map<String, String> preference) {
        preHandler(preference);
        MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
        String boardId = getBoardId(preference);
        if (isSpaceManager(preference.get("spaceId"), preference)) {
            t.addBottomButton("bulletin.new.label", "/bulletin.do?method=create&boardId=" + boardId, null, "sectionNewIco");
        }
        t.addBottomButton("common.more.label", "/bulletin.do?method=list&boardId=" + boardId);
        return t;
    }
}
