package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.po.WfAnalysisAuth;
import com.rentedex.apps.wfanalysis.vo.WfAnalysisAuthVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Triple;

/**
 * In the findBy methods, each triple's left value is both the field name written into the query
 * and the parameter name, so a field can appear only once per call. The right value must be
 * non-null. The VO lookups return only the newest row per authId.
 */
public interface WfAnalysisAuthDao {
    /**
     * 获取指定的wfAnalysisAuthVO
     * @param authId
     * @return
     */
    WfAnalysisAuthVO getWfAnalysisUserAuthVO(Long authId, User user);
    /**
     * 查询
     * @param params
     * @param fi
     * @return
     */
    FlipInfo findWfAnalysisUserAuthVOs(Map<String, Object> params, FlipInfo fi, User user);
    /**
     * 根据条件查询数据，以左目标字段，中条件(如in,equal)，右值的形式传递条件
     * @param triple
     * @return
     */
    List<WfAnalysisAuth> findBy(Triple<String, String, ? extends Object> triple, boolean pagination);

    /**
     * 根据多个条件查询数据，以左目标字段，中条件(如in,equal)，右值的形式传递条件
     * @param triples
     * @return
     */
    List<WfAnalysisAuth> findBy(Collection<Triple<String, String, ? extends Object>> triples, boolean pagination);

    /**
     * 保存
     * @param auth
     */
    void saveAuth(WfAnalysisAuth auth);
    /**
     * 批量保存
     * @param auths
     */
    void saveAuthPatchAll(Collection<WfAnalysisAuth> auths);
    /**
     * 批量删除
     * @param auths
     */
    void deleteAuthPatchAll(Collection<WfAnalysisAuth> auths);
    /**
     * 修改， 根据id
     * @param auth
     */
    void updateAuth(WfAnalysisAuth auth);
    /**
     * 批量修改， 根据id
     * @param auths
     */
    void updateAuthPatchAll(Collection<WfAnalysisAuth> auths);
}
