/*
 * Builds the default list of app-type records for one account: five category rows, two more common
 * category rows, then two entries with -1 in both numeric slots. Under G6 the five category rows
 * differ in their third constructor argument and in the culture resource key. Every row gets a
 * fresh id from the most significant bits of a random UUID, so each call produces new ids, which
 * may be negative.
 */
package com.rentedex.apps.m3.app.utils;

import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.apps.m3.common.M3AppContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class M3ApptypUtiles {

    /**
     * Returns a new list on each call. The fixed codes 10001–10007 and 20001–20002 stay the same
     * across calls, while the ids always differ.
     */
    public static List<AppTypePO> getDefAppTypeUtile(Long accountId){
        List<AppTypePO> appTypePOList = new ArrayList<AppTypePO>(0);
        // In the G6 branch the culture row uses the govdoc-prefixed key, and the third argument
        // changes, e.g. biz gets 3 here and 5 in the other branch.
        if( M3AppContextUtils.isG6()){
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.basics", 1 ,2,10001l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.biz",3 ,2,10002l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.businessData",4 ,2,10005l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "govdoc.m3.app.manager.appFrom.culture",2 ,2,10006l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.myTool",5 ,2,10007l,accountId));
        }else{
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.basics", 1 ,2,10001l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.biz",5 ,2,10002l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.businessData",2 ,2,10005l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.culture",3 ,2,10006l,accountId));
        	appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.myTool",4 ,2,10007l,accountId));
        }
        // Added after either branch, so these two rows take 6 and 7 in every mode.
        appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.xzai",6 ,2,10004l,accountId));
        appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "m3.app.manager.appFrom.third",7 ,2,10003l,accountId));


        // These two entries use literal text instead of resource keys and -1 for both integer
        // arguments, unlike the 1000x category rows.
        appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "快捷菜单类应用",-1,-1,20001l,accountId));
        appTypePOList.add( new AppTypePO(Long.valueOf(UUID.randomUUID().getMostSignificantBits()), "非可见应用",-1,-1,20002l,accountId));
        
        return appTypePOList;
    }
}
