// Stand-in for the host platform's signature plug-in: the stored handwritten signatures of the document forms. The signature plug-in is not here.
package com.rentedex.v3x.system.signet.dao;


import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;

import java.util.List;

public interface V3xHtmDocumentSignatureDao {

    /** The signatures whose property has this value. */
    List<V3xHtmDocumentSignature> findBy(String property, Long value);
}
