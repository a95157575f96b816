/*
 * Manages performance score weights, which are a per-organisation set of weights for the five
 * top-level categories and their sub-indexes. Weights are read through IndexScoreSetDao, with
 * built-in defaults derived from RptIndexScoreEnums as the fallback. The defaults are built once
 * at class load into a shared map keyed by category name. save lets only performance
 * administrators write weights: it inserts new rows, updates changed ones, then logs the change.
 * The getters read an organisation's stored rows and fall back to defaults or to all-visible flags
 * when there are none.
 */
package com.rentedex.apps.dashboard.manager;

import com.rentedex.apps.dashboard.bo.IndexScoreSetBO;
import com.rentedex.apps.dashboard.bo.SubIndexScoreSetBO;
import com.rentedex.apps.dashboard.dao.IndexScoreSetDao;
import com.rentedex.apps.dashboard.enums.ReportPointConstants;
import com.rentedex.apps.dashboard.enums.RptIndexScoreEnums;
import com.rentedex.apps.dashboard.po.RptIndexScoreWeight;
import com.rentedex.apps.dashboard.utils.IndexScoreSetUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class IndexScoreSetManagerImpl implements IndexScoreSetManager {
    
    private IndexScoreSetDao indexScoreSetDao;
    private AppLogManager appLogManager;
    private OrgManager orgManager;
    
    /**
     * Shared by every caller and returned as is by getDefaultIndexScoreBO, so any change made to
     * the returned map or its objects alters the defaults for all later calls. Entries keep the
     * enum declaration order.
     */
    private static final Map<String, IndexScoreSetBO> bos = new LinkedHashMap<String, IndexScoreSetBO>();
    static{
        RptIndexScoreEnums.FirstLevelIndexEnum[] enums = RptIndexScoreEnums.FirstLevelIndexEnum.values();
        for(RptIndexScoreEnums.FirstLevelIndexEnum firstLevelIndexEnum : enums){
            IndexScoreSetBO bo = new IndexScoreSetBO();
            bo.setField(firstLevelIndexEnum.getField());

            // Weights become integer percentages; intValue drops any fraction, so 0.4 gives 40.
            Double dWeight = firstLevelIndexEnum.getWeight()*100;
            bo.setWeightInt(dWeight.intValue());

            for(RptIndexScoreEnums.IndexScoreEnum indexScoreEnum : RptIndexScoreEnums.IndexScoreEnum.values()){
                // This is a prefix match on constant names: zyxtsendnum starts with zyxt and so
                // joins that category.
                if(indexScoreEnum.name().startsWith(firstLevelIndexEnum.name())){
                    SubIndexScoreSetBO subBo = new SubIndexScoreSetBO();
                    subBo.setCategoryField(indexScoreEnum.getCategoryField());
                    subBo.setCondition(indexScoreEnum.getCondition());
                    subBo.setFormula(indexScoreEnum.getFormula());
                    subBo.setOrderby(indexScoreEnum.getOrderby());
                    subBo.setScoreField(indexScoreEnum.getScoreField());
                    subBo.setTableName(indexScoreEnum.getTableName());

                    Double subWeight = indexScoreEnum.getWeight()*100;
                    subBo.setWeightInt(subWeight.intValue());

                    // Plugin presence is read only once, while the static block runs at class
                    // load, so a plugin installed later is not reflected in these defaults.
                    subBo.setHasStoped(!AppContext.hasPlugin(indexScoreEnum.getPluginId()));// 有插件则显示

                    bo.addChildren(indexScoreEnum.name(), subBo);
                }
            }

            bos.put(firstLevelIndexEnum.name(),bo);
        }
    }

    
    /**
     * Level 1 gives 960, and each further level lowers the score by 50, down to 260 at level 15.
     * Any other level, including 0, negatives and 16 or more, gives 160.
     */
    public int getScoreByLevel(Long accountId, int level) throws BusinessException {
        int score = 0;
        
        switch (level) {
            case 1: score = 960; break;
            case 2: score = 910; break;
            case 3: score = 860; break;
            case 4: score = 810; break;
            case 5: score = 760; break;
            case 6: score = 710; break;
            case 7: score = 660; break;
            case 8: score = 610; break;
            case 9: score = 560; break;
            case 10: score = 510; break;
            case 11: score = 460; break;
            case 12: score = 410; break;
            case 13: score = 360; break;
            case 14: score = 310; break;
            case 15: score = 260; break;
            default:score = 160; break;
        }
        
        
        return score;
    }

    @Override
    public Map<String, Object> save(Map<String, Object> params) throws BusinessException {
        boolean success = false;
        Map<String, Object> result = new HashMap<String, Object>();
        User u = AppContext.getCurrentUser();

        // Only users holding the performance administrator role in their login account may save;
        // everyone else gets success false and a message.
        boolean isAdmin = orgManager.isRole(u.getId(), u.getLoginAccount(), OrgConstants.Role_NAME.PerformanceAdmin.name());
        if (isAdmin){
            List<RptIndexScoreWeight> datas = new ArrayList<RptIndexScoreWeight>();
            // The utility fills datas with weight rows built from params and returns the result
            // map. Its success entry is unboxed below, so it must be present.
            result = IndexScoreSetUtils.covertMapToPos(params, u, datas);

            if (((Boolean)result.get("success")).booleanValue()) {
                for(RptIndexScoreWeight rptIndexScoreWeight : datas) {
                    RptIndexScoreWeight old = indexScoreSetDao.getByType(rptIndexScoreWeight.getOrgId(), rptIndexScoreWeight.getIndexType());
                    // Rows are keyed by organisation and index type: an absent row is inserted, a
                    // row whose weight changed is updated, and an unchanged row is left alone.
                    if (old == null) {
                        indexScoreSetDao.save(rptIndexScoreWeight);
                    } else if (!old.getIndexWeight().equals(rptIndexScoreWeight.getIndexWeight())) {
                        old.setIndexWeight(rptIndexScoreWeight.getIndexWeight());
                        indexScoreSetDao.update(old);
                    }
                    success = true;
                }
                // Written once per successful save, after all rows, even when no weight actually
                // changed.
                appLogManager.insertLog(u, ReportPointConstants.AppLogActions.Bha_Score_Weight_update.getKey(),
                        new String[] { u.getName() });
            }
        }else{
            result.put("success", Boolean.valueOf(success));
            result.put("msg", "你没有访问权限！");
        }
        return result;
    }

    @Override
    public Map<String, IndexScoreSetBO> getIndexScoreBOByOrgId(Long orgId, boolean needDetailMessage) throws BusinessException {
        Map<String, IndexScoreSetBO> indexScoreSetBOs = null;

        List<RptIndexScoreWeight> datas = indexScoreSetDao.findByOrgId(orgId);
        if(CollectionUtils.isNotEmpty(datas)){
            indexScoreSetBOs = IndexScoreSetUtils.covertPOsToBO(datas, needDetailMessage);
        }else{
            // With no stored rows, the shared default map is returned whatever needDetailMessage
            // is.
            indexScoreSetBOs = getDefaultIndexScoreBO();
        }
        return indexScoreSetBOs;
    }

    @Override
    public Map<String, IndexScoreSetBO> getDefaultIndexScoreBO()
            throws BusinessException {
        return bos;
    }

    @Override
    public Map<String, Boolean> getFirstLevelShowByOrgId(Long orgId) throws BusinessException {
        List<RptIndexScoreWeight> firstWeightList = indexScoreSetDao.findFirstWeightByOrgId(orgId);
        Map<String,Boolean> retMap = new HashMap<String, Boolean>();
        if(CollectionUtils.isNotEmpty(firstWeightList)){
            // 有设定数据,将权重为0的放进去,其余默认有权限
            for (RptIndexScoreWeight weight : firstWeightList) {
                // A stored weight of 0 hides the category, and any other value shows it. Once at
                // least one row exists, categories without a stored row are left out of the map.
                if (0 == weight.getIndexWeight().intValue()) {
                    retMap.put(weight.getIndexType(), false);
                }else{
                    retMap.put(weight.getIndexType(), true);
                }
            }
        }else{
            // 无设置数据全部默认true并返回
           retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.zyxt.name(),true);
           retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.mblc.name(),true);
           retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.rcgz.name(),true);
           retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.zsjl.name(),true);
           retMap.put(RptIndexScoreEnums.FirstLevelIndexEnum.qywh.name(),true);
        }
        return retMap;
    }
    public void setIndexScoreSetDao(IndexScoreSetDao indexScoreSetDao) {
        this.indexScoreSetDao = indexScoreSetDao;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
}
