package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.po.RptMemberFluc;
import com.rentedex.apps.wfanalysis.po.RptTemplateFluc;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * 流程数据波动　DAO类
 */
public interface WfFlucDao {

    /**
     * 流程波动保存
     *
     * @param templateFlucs
     */
    public void saveAll(List<RptTemplateFluc> templateFlucs);

    /**
     * @param templateId 模板ID
     * @param range      模板分布
     * @param filterIds  过滤ids
     */
    public List<RptTemplateFluc> findTemplateFluc(Long templateId, WfAnalysisConstants.TemplateRange range, List<Long> filterIds, int pageNo, int pageSize, FlipInfo _fi);

    /**
     * 人员波动-波动数据保存
     *
     * @param memberFlucs
     */
    public void saveMember(List<RptMemberFluc> memberFlucs);

    /**
     * 查询人员波动的具体数据
     *
     * @param memberId
     * @param templateIds
     * @param pageNo
     * @param pageSize
     * @param _fi
     * @return
     * @throws BusinessException
     * @throws SQLException
     */
    public List<RptMemberFluc> findMemberFluc(String memberId, List<Long> templateIds, int pageNo, int pageSize, FlipInfo _fi) throws BusinessException, SQLException;
}
