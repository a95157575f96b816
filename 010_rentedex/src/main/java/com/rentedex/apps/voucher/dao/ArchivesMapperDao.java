/*
 * Declares create, read, update and delete operations for archive mapping records, each allowed to
 * throw BusinessException; delete works on a list, and lookup by id takes a primitive long, so no
 * null id can be passed.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.ArchivesMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ArchivesMapperDao {

    /**
     * 查询档案映射配置列表方法
     *
     * @Param param
     *            查询条件
     */
    void getArchivesMapperList(Map<String, Object> param, FlipInfo flipInfo)
            throws BusinessException;

    void insertArchivesMapper(ArchivesMapper archivesMapper)
            throws BusinessException;

    void deleteArchivesMapper(List<ArchivesMapper> archivesMappers)
            throws BusinessException;

    void updateArchivesMapper(ArchivesMapper archivesMapper)
            throws BusinessException;

    ArchivesMapper getArchivesMapperById(long id) throws BusinessException;

    /**
     * Answers the name lookup with a boolean rather than with a record.
     */
    boolean getArchivesMapperByName(String name) throws BusinessException;
}
