/*
 * Declares persistence for mapping records: a filtered, paged listing plus save, update, get by id
 * and delete.
 */
package com.rentedex.apps.formtalk.dao;

import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface FormtalkMapperDao {

    public List<ConnectFormtalkMapperPO> findAll(Map<String, Object> params, FlipInfo fi);

    public void savePO(ConnectFormtalkMapperPO po);

    public void updatePO(ConnectFormtalkMapperPO po);

    public ConnectFormtalkMapperPO findFormtalkMapper(Long id);

    public void deletePO(Long id);
}
