/*
 * Declares the storage operations for ShowRead records: saving one or many, finding one by
 * showbar, user and operation type, a multi-key lookup, and deletion by id.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowRead;

import java.util.List;
import java.util.Map;

public interface ShowReadDao {
    public void save(ShowRead showRead);
    ShowRead getByShowbarIdUserIdAndType(Long showbarId, Long userId, Integer operationType);

    List<Map> findByShowUserAndType(List<String> idList);

    int deleteShowReadByIds(List<Long> ids);

    void saveBatch(List<ShowRead> srList);
}
