package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 凭证dao层
 */
public interface VoucherDao {
    /**
     * 凭证数据列表查询
     * @param accountConfig 账套配置
     * @param sql 查询数据sql
     * @param paramsList 查询参数
     * @param fi 分页信息
     * @return 凭证数据
     * @throws BusinessException 业务异常
     */
    public List<Map<String, Object>> query(AccountConfig accountConfig, String sql, List<Object> paramsList, FlipInfo fi) throws BusinessException;

    /**
     * 凭证数据列表查询
     * @param accountConfig 账套配置
     * @param sql 查询数据sql
     * @param paramsList 查询参数
     * @return 凭证数据
     * @throws BusinessException 业务异常
     */
    public List<Map<String, Object>> queryWithNOPage(AccountConfig accountConfig, String sql, List<Object> paramsList) throws BusinessException;

    /**
     * 凭证数据列表条数查询
     * @param accountConfig 账套配置
     * @param sql 查询数据sql
     * @param paramsList 查询参数
     * @return 凭证数据条数
     * @throws BusinessException 业务异常
     */
    public Integer queryCount(AccountConfig accountConfig, String sql, List<Object> paramsList) throws BusinessException;

    /**
     * 查询结果语句
     */
    public Object findDataBySql(String sql, List<Object> paramsList);

    /** The first column of the first row that querySql (with pkVoucher as its parameter) finds in the ERP's database, null where none. */
    public String queryNCpkOrg(AccountConfig accountConfig, String querySql, String pkVoucher) throws BusinessException;
}
