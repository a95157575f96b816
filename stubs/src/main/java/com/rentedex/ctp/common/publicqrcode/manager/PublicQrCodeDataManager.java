// Stand-in for the host platform's kind of public QR code that an app answers: what a scan of it opens.
package com.rentedex.ctp.common.publicqrcode.manager;

import java.util.Map;

public interface PublicQrCodeDataManager {

    String getCategory();

    String getName();

    /** The page a scan of the code (object, its parameters) opens. */
    String getH5Url(Long objectId, Map<String, String> params);

    /** Whether the code may still be used. */
    boolean canUse(Long objectId, Map<String, String> params);
}
