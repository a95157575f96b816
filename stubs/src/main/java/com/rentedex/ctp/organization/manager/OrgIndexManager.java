// Stand-in for the host platform's organisation index service: the entities each member chose lately (kept while the
// start runs), newest first.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrgIndexManager {

    private static final int KEPT = 20;

    private final Map<Long, LinkedList<String>> recent = new ConcurrentHashMap<Long, LinkedList<String>>();

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Records the member's choice of entities, "Type|id" separated by commas: each moves to the front. */
    public void saveCustomOrgRecent(Long memberId, String typeAndIds) {
        LinkedList<String> chosen = recent.get(memberId);
        if (chosen == null) {
            chosen = new LinkedList<String>();
            recent.put(memberId, chosen);
        }
        synchronized (chosen) {
            for (String typeAndId : typeAndIds == null ? new String[0] : typeAndIds.split(",")) {
                if (typeAndId.trim().length() > 0) {
                    chosen.remove(typeAndId.trim());
                    chosen.addFirst(typeAndId.trim());
                }
            }
            while (chosen.size() > KEPT) {
                chosen.removeLast();
            }
        }
    }

    /** The entities the member chose lately that still exist, newest first (the kinds asked for, all where blank). */
    public List<V3xOrgEntity> getRecentData(Long memberId, String types, boolean onlyEnabled) throws BusinessException {
        List<V3xOrgEntity> found = new ArrayList<V3xOrgEntity>();
        LinkedList<String> chosen = recent.get(memberId);
        if (chosen == null) {
            return found;
        }
        List<String> copy;
        synchronized (chosen) {
            copy = new ArrayList<String>(chosen);
        }
        for (String typeAndId : copy) {
            if (types != null && types.length() > 0 && !types.contains(typeAndId.split("\\|")[0])) {
                continue;
            }
            V3xOrgEntity entity = orgManager.getEntity(typeAndId);
            if (entity != null && (!onlyEnabled || !Boolean.FALSE.equals(entity.getEnabled()))) {
                found.add(entity);
            }
        }
        return found;
    }
}
