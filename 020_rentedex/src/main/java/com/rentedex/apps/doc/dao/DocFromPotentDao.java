package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocFromPotentPO;
import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

/** The forms and operations that filed documents were filed with. */
public interface DocFromPotentDao {

    void insert(DocFromPotentPO po);

    /** The rows that match the values set on the example (a DocFromPotentPO); all rows for another object. */
    List<DocFromPotentPO> query(BasePO example);
}
