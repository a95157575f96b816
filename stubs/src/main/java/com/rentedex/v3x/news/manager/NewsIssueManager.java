// Stand-in for the host's news app's issuing of news from other apps (bean newsIssueManager): the host's news app is not
// here, so each item issued is only kept, in order, in memory.
package com.rentedex.v3x.news.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsIssueManager {

    private final List<Object[]> issued = new CopyOnWriteArrayList<Object[]>();

    /** Issues the magazine as news of the type typeId. */
    public void issueMagazineNews(Object magazine, String typeId) {
        issued.add(new Object[] {magazine, typeId});
    }

    /** Issues a saved information statistic as news of the type typeId. */
    public void issueInfoStatNews(Object infoStat, String typeId) {
        issued.add(new Object[] {infoStat, typeId});
    }

    /** Each item issued: the item and its news type. */
    public List<Object[]> getIssued() {
        return issued;
    }
}
