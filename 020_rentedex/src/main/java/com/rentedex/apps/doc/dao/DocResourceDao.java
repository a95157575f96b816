package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.List;
import java.util.Map;

/** The folders and documents of the libraries (DocResourcePO). */
public interface DocResourceDao {

    DocResourcePO get(Long id);

    List<DocResourcePO> findVarargs(String hql, Object... values);

    void update(DocResourcePO dr);

    /** Saves a new folder or document (giving it an id and its parent's logical path if it has none) and returns its id. */
    Long saveAndGetId(DocResourcePO dr);

    void delete(DocResourcePO dr);

    /** Sets the source type of the documents filed from this item into this folder. */
    void updateSourceType(Long sourceId, Long parentFrId, int sourceType);

    /** Sets these properties (name -> value) on the documents of these ids. */
    void bulkUpdateByParam(List<Long> ids, Map<String, Object> params);

    /** The id of the member's folder of this content type (such as 35, my borrowings), or null. */
    Long findDocIdByType(Long userId, long frType);

    /** Sets when the folder and everything under it were opened to the knowledge square. */
    void updateOpenSquareTimeByParentForder(DocResourcePO folder, java.sql.Timestamp openSquareTime);
}
