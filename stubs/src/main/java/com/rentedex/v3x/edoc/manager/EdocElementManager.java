// Stand-in for the host platform's official-document app: the form elements. The app is not here; the m1 code only hands it on.
package com.rentedex.v3x.edoc.manager;


public interface EdocElementManager {

    com.rentedex.v3x.edoc.domain.EdocElement getEdocElement(String elementId);

    com.rentedex.v3x.edoc.domain.EdocElement getEdocElementsById(Long id);

    /** The unit's element bound to this field. */
    com.rentedex.v3x.edoc.domain.EdocElement getByFieldName(String fieldName, long accountId);
}
