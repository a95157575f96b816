// Stand-in for the host platform's DAO of official document forms: the host's forms are not here, so none is found.
package com.rentedex.v3x.edoc.dao;

import com.rentedex.v3x.edoc.domain.EdocForm;

import java.util.ArrayList;
import java.util.List;

public class EdocFormDao {

    public List<EdocForm> find(String hql, Object... params) {
        return new ArrayList<EdocForm>();
    }
}
