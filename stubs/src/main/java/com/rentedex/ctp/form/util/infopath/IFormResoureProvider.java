// Stand-in for the host platform's form engine: the files that an InfoPath form template (.xsn) holds.
package com.rentedex.ctp.form.util.infopath;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface IFormResoureProvider {

    /** The names of the files the template holds. */
    List<String> getResourceNames() throws BusinessException;

    /** The file of this name (its name's case aside), as UTF-8 text. */
    String loadResource(String name) throws BusinessException;

    /** The file of this name (its name's case aside), its bytes. */
    byte[] loadResourceBytes(String name) throws BusinessException;
}
