package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.List;
import java.util.Map;

/**
 * 私有网盘密级处理
 *
 */
public interface SecretManager {


    /**
     * 根据用户secretLevel，及关联代码构建安全文档
     * @param data 查询出的文档
     * @param id 查询docId的key  如id docId等
     * @param secretLevel 用户密级
     * @return  符合要求的文档数据
     */
    List<Map<String, Object>> getAccessDoc(List<Map<String, Object>> data, String id, Long secretLevel);

    /**
     * 根据用户scretLevel，及文档密级设置，保留可访问的docResourcePO
     * @param data docResourcePO集合
     * @param secretLevel 用户密级
     * @return 符合要求的docResourcePO集合
     */
    List<DocResourcePO> getAccessDoc(List<DocResourcePO> data, Long secretLevel);

    List<DocLearningPO> getAccessLearningPo(List<DocLearningPO> data, Long secretLevel);

}
