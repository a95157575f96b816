/*
 * Declares lookups over the cached formtalk-to-OA form mapping records, keyed by record id, plus
 * calls that add, drop or reload a single record. Each finder other than the id lookup filters by
 * a transfer type string together with formtalk ids, OA form or template ids, or both.
 */
package com.rentedex.apps.formtalk.dao;

import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * formtalk与oa表单映射关系缓存
 *
 */
public interface FormtalkMapperCache {
    /**
     * 根据formtalk表单id查询PO缓存
     *
     * @param formtalkId
     */
    List<ConnectFormtalkMapperPO> findByFormtalkId(String transType, String formtalkId) throws BusinessException;

    /**
     * 根据V5表单id查询PO缓存
     *
     * @param formId
     * @param templeId
     * @throws BusinessException
     */
    List<ConnectFormtalkMapperPO> findByV5TemplateId(String transType, String formId, String templeId) throws BusinessException;

    /**
     * 根据id查询PO缓存
     *
     * @param id
     */
    ConnectFormtalkMapperPO findFormtalkMapper(Long id) throws BusinessException;


    /**
     * 根据 transType、formtalkId、formId、templeId查询PO缓存
     *
     * @param transType
     * @param formtalkId
     * @param formId
     * @param templeId
     */
    ConnectFormtalkMapperPO findMapperPO(String transType,
                                         String formtalkId,
                                         String formId,
                                         String templeId) throws BusinessException;

    void reload(Long id);

    /**
     * In FormtalkMapperCacheImpl this stores the record under its getId() value and replaces any
     * record already held under that id.
     */
    void put(ConnectFormtalkMapperPO formtalkMapperPO);

    /**
     * Drops the record held under this id, so later id lookups return null for it.
     */
    void remove(Long id);


}
