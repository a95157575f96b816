/*
 * Reads and updates cube indices and analysis sets through CollCubeIndexDao and
 * CollCubeIndexSetDao. Index reads copy each stored index, translate its name and category, and
 * keep only indices whose collaboration code has a plugin. Both update methods write through the
 * DAO, add an application log entry for the current user, and refresh the "findCollCubeSQL" entry
 * cached by CollCubeDao. All four collaborators come in through setters and have to be set before
 * any method runs.
 */
package com.rentedex.apps.colCube.manager;

import com.rentedex.apps.colCube.CollCubeUtils;
import com.rentedex.apps.colCube.dao.CollCubeDao;
import com.rentedex.apps.colCube.dao.CollCubeIndexDao;
import com.rentedex.apps.colCube.dao.CollCubeIndexSetDao;
import com.rentedex.apps.colCube.po.CollCubeIndex;
import com.rentedex.apps.colCube.po.CollCubeIndexSet;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CollCubeIndexManagerImpl implements CollCubeIndexManager{
    
    private Log log = LogFactory.getLog(CollCubeIndexManagerImpl.class);
    
    private CollCubeIndexDao collCubeIndexDao;
    
    /**
     * 协同立方dao
     */
    private CollCubeDao collCubeDao;
    
    /**
     * 日志记录managmer
     */
    private AppLogManager appLogManager;
    
    /**
     * 指标分析集dao
     */
    private CollCubeIndexSetDao collCubeIndexSetDao;
    
    /**
     * 查询所有的协同立方的指标
     */
    public List<CollCubeIndex> findAllCollCubeIndex() throws BusinessException{
        //查询所有的指标,
        List<CollCubeIndex> indexList = new ArrayList<CollCubeIndex>();
        // The DAO result replaces the list made above. A null or empty result skips the loop and
        // returns an empty list.
        indexList = collCubeIndexDao.findAllCollCubeIndex();
        List<CollCubeIndex> clns = new ArrayList<CollCubeIndex>();
        if(CollectionUtils.isNotEmpty(indexList)){
            CollCubeIndex cln = null;
            for (CollCubeIndex index : indexList) {
                try {
                    // Translation works on a copy, so the object from the DAO keeps its resource
                    // keys in name and category; the id is then set on the copy from the source.
                    cln = (CollCubeIndex) index.clone();
                    cln.setId(index.getId()); 
                } catch (CloneNotSupportedException e) {
                    // An index that cannot be cloned is logged and left out of the result; the
                    // remaining indices are still processed.
                    log.error("无法克隆协同立方指标!指标ID:"+index.getId() ,e);
                    continue;
                }
                // Indices whose collaboration code has no plugin are dropped. The result can
                // therefore be shorter than the DAO list, or empty.
                if(CollCubeUtils.hasPlugin4ColCubeIndex(cln.getColCode())){
                    //国际化
                    String str = index.getName();
                    // Name and category hold resource keys, and ResourceUtil.getString replaces
                    // each key with its translated text on the copy.
                    String i18n= ResourceUtil.getString(str);
                    cln.setName(i18n);
                    String cat = index.getCategory();
                    i18n = ResourceUtil.getString(cat);
                    cln.setCategory(i18n);
                    clns.add(cln);
                }
            }
            return clns;
        }
        return clns;
    }
    
    /**
     * 更新协同立方的指标
     */
    public void updateCollCubeIndex(Map params) throws BusinessException{
        // A null or empty map does nothing at all, not even the cache reload. Any non-empty map
        // reloads "findCollCubeSQL" through the data loader, even when no value changed.
        if(MapUtils.isNotEmpty(params)){
            List<CollCubeIndex> collCubeIndexList = new ArrayList<CollCubeIndex>();
            CollCubeIndex index2Update = null;
            Long indexId = null;
            String indexVal = null;
            StringBuilder logs = new StringBuilder();
            // Stored indices are read once and every entry is matched against this list, so the
            // matching work is entries × stored indices.
            List<CollCubeIndex> allIndex = collCubeIndexDao.findAllCollCubeIndex();
            //格式：指标ID:指标值
            Set<Map.Entry<String,String>> params_set = params.entrySet();
            for (Object entryObj : params_set) {
                index2Update = new CollCubeIndex();
                if(entryObj instanceof Map.Entry){
                    Map.Entry entry = (Map.Entry) entryObj;
                    // Keys must be numeric index ids; a non-numeric key throws
                    // NumberFormatException and stops the whole update before anything is written.
                    indexId = Long.valueOf(entry.getKey().toString());
                    indexVal = entry.getValue().toString();
                    for (CollCubeIndex collCubeIndex : allIndex) {
                        // IDs are compared on their full long values.
                        if(collCubeIndex.getId().longValue() == indexId.longValue()){
                            // Only changed values are collected. An entry whose value equals the
                            // stored one is skipped, and an id that matches no stored index is
                            // ignored. Example: {"101":"5"} against stored 101 = "3" queues id 101
                            // with value "5" and adds 101's translated category to the log text.
                            if(!collCubeIndex.getValue().equals(indexVal)){
                                index2Update.setId(indexId);
                                index2Update.setValue(indexVal);
                                // Category names are joined with "、"; the first one gets no
                                // separator, so two changes read "A、B".
                                logs.append(logs.length() == 0?"":"、")
                                .append(ResourceUtil.getString(collCubeIndex.getCategory()));
                                collCubeIndexList.add(index2Update);
                            }
                            break;
                        }
                    }
                }
            }
            // The DAO write and the log entry happen only when at least one value changed.
            if(CollectionUtils.isNotEmpty(collCubeIndexList)){
                collCubeIndexDao.updateCollCubeIndex(collCubeIndexList);
                //更新日志
                User user = AppContext.getCurrentUser();
                // The log arguments are the user's name and the joined category names of the
                // changed indices.
                appLogManager.insertLog(user, AppLogAction.Coll_cobe_index_update, new String[]{user.getName(),logs.toString()});
            }
            //刷新缓存
            collCubeDao.getCacheSQL().getDataLoader().load("findCollCubeSQL");
       }
    }
    
    /**
     * 查找分析集
     */
    public List<CollCubeIndexSet> findAllCollCubeIndexSet() throws BusinessException{
        return collCubeIndexSetDao.findAllCollCubeIndexSet();
    }
    
    /**
     * 更新分析集
     */
    public void updateCollCubeIndexSet(List<CollCubeIndexSet> indexSetList){
        //更新
        collCubeIndexSetDao.updateCollCubeIndexSet(indexSetList); 
        //记录日志
        User user = AppContext.getCurrentUser();
        // The write, the log entry and the cache refresh run for any list, an empty one included.
        // The log detail is the literal resource key. The cached SQL is rebuilt with
        // CollCubeUtils.findCollCubeSQL from both DAOs and put straight into the cache, not
        // reloaded through the data loader.
        appLogManager.insertLog(user, AppLogAction.Coll_cobe_index_update, new String[]{user.getName(),"colCube.index.set.update"});
        //刷新缓存
        collCubeDao.getCacheSQL().put("findCollCubeSQL", CollCubeUtils.findCollCubeSQL(collCubeIndexDao, collCubeIndexSetDao));
    }
    
    /**
     * 根据协同ID，查找改协同下的分析集
     */
    public List<CollCubeIndexSet> findCollCubeIndexSet(String collCode) {
        return collCubeIndexSetDao.findCollCubeIndexSet(collCode);
    }

    
    /**
     * getter method
     * @return the collCubeIndexDao
     */
    public CollCubeIndexDao getCollCubeIndexDao() {
        return collCubeIndexDao;
    }

    
    /**
     * setter method
     * @param collCubeIndexDao the collCubeIndexDao to set
     */
    public void setCollCubeIndexDao(CollCubeIndexDao collCubeIndexDao) {
        this.collCubeIndexDao = collCubeIndexDao;
    }

    
    /**
     * setter method
     * @param collCubeDao the collCubeDao to set
     */
    public void setCollCubeDao(CollCubeDao collCubeDao) {
        this.collCubeDao = collCubeDao;
    }

    
    /**
     * getter method
     * @return the appLogManager
     */
    public AppLogManager getAppLogManager() {
        return appLogManager;
    }

    
    /**
     * setter method
     * @param appLogManager the appLogManager to set
     */
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }


    
    /**
     * setter method
     * @param collCubeIndexSetDao the collCubeIndexSetDao to set
     */
    public void setCollCubeIndexSetDao(CollCubeIndexSetDao collCubeIndexSetDao) {
        this.collCubeIndexSetDao = collCubeIndexSetDao;
    }

    
}
