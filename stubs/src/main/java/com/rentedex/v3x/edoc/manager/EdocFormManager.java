// Stand-in for the host's official-document form service (the edoc forms, their elements and opinion layout). The
// host's official-document app is not here; the m1 flow code only hands it on.
package com.rentedex.v3x.edoc.manager;

public interface EdocFormManager {

    com.rentedex.v3x.edoc.domain.EdocForm getEdocForm(Long formId);

    /** The unit's default form for a kind of document (EdocEnum.edocType's ordinal). */
    com.rentedex.v3x.edoc.domain.EdocForm getDefaultEdocForm(Long accountId, Integer edocType);

    java.util.List<com.rentedex.v3x.edoc.domain.EdocFormElement> getEdocFormElementByFormId(Long formId);

    /** The unit's settings of the form (its opinion layout). */
    com.rentedex.v3x.edoc.domain.EdocFormExtendInfo getEdocOpinionConfig(Long formId, long accountId);

    com.rentedex.v3x.edoc.webmodel.FormOpinionConfig getEdocOpinionDisplayConfig(Long formId, long accountId);

    /** The opinion field each node permission (by its name) writes its opinions into. */
    java.util.Hashtable<String, String> getOpinionLocation(Long formId, long accountId);
}
