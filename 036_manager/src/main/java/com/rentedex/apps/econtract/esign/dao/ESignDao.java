package com.rentedex.apps.econtract.esign.dao;

import com.rentedex.apps.econtract.po.PersonalSeal;
import java.util.List;

public class ESignDao {

    /** The member's personal seals at the eSign platform: none are kept while that platform is not joined. */
    public List<PersonalSeal> listByUserId(Long memberId) {
        return new java.util.ArrayList<PersonalSeal>();
    }
}
