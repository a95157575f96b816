// Stand-in for the host's bulletin app's issuing of bulletins from other apps (bean bulIssueManager): the host's bulletin
// app is not here, so each item issued is only kept, in order, in memory.
package com.rentedex.v3x.bulletin.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BulIssueManager {

    private final List<Object[]> issued = new CopyOnWriteArrayList<Object[]>();

    /** Issues the magazine as a bulletin of the type typeId to the scope (the members or units that may read it). */
    public void issueMagazineBulletion(Object magazine, String publishScope, String allowPrint, String typeId) {
        issued.add(new Object[] {magazine, publishScope, allowPrint, typeId});
    }

    /** Issues a saved information statistic as a bulletin of the type typeId to the scope. */
    public void issueInfoStatBulletion(Object infoStat, String publishScope, String allowPrint, String typeId) {
        issued.add(new Object[] {infoStat, publishScope, allowPrint, typeId});
    }

    /** Each item issued: the item, its scope, whether it may be printed, its bulletin type. */
    public List<Object[]> getIssued() {
        return issued;
    }
}
