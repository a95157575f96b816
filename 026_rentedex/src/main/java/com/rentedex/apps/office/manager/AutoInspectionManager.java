package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoInspectionPO;
import com.rentedex.apps.office.vo.AutoInspectionVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：年检管理
 */
public interface AutoInspectionManager{
    /**
     *1、用于查看的查询出所有符合条件的
     * 2、用于组合引用查询给予相对的汽车 能查询的年检
     * @param fi
     * @param params
     * @return
     */
    public abstract FlipInfo find(FlipInfo fi, Map<String, Object> params);

    /**
     * 新建一条年检信息
     * @param params
     */
    public abstract void save(Map<String, Object> params);

    /**
     * 查看年检详情
     * @param autoInspectionId
     * @return
     */
    public abstract AutoInspectionVO findById(Long autoInspectionId);

    /**
     * 修改年检信息
     * @param params
     */
    public abstract void update(Map<String, Object> params);

    /**
     * 批量删除年检信息
     * @param autoInspectionIds
     */
    public abstract void deleteByIds(List<String> autoInspectionIds);

    public abstract List<AutoInspectionPO> findByAccountId(Long accountId);

    boolean findByInspectionDates(String autoInspectionId, String autoInfoId, String startDate, String endDate);
}
