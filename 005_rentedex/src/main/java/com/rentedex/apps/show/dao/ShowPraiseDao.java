/*
 * Declares storage operations for praises, which link a creator (createId) to a praised target
 * (praiseId): adding and removing them, looking them up per user or by id, and counting them per
 * target or per showbar.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface ShowPraiseDao {
    void addNewPraise(ShowPraise showPraise);

    List<Map<String, String>> findShowPraise(Map<String, Object> params);

    void deletePraise(Map<String, Object> params);

    ShowPraise getShowPraise(Map<String, Object> params) throws BusinessException;

    List<Map<String, Integer>> getShowPraiseNums(Map<String, Object> params);

    int getShowPraiseNum(Map<String, Object> params);

    void deleteShowPraisebyPraiseId(Map<String, Object> params);

    ShowPraise getShowPraiseById(Long praiseId);

    List<Map> countPraiseByShowbarIds(List<Long> shokebarids) throws BusinessException;

    List<ShowPraise> findShowPraiseList(Map<String, Object> params);
}
