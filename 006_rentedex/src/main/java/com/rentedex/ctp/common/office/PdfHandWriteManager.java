/*
 * Declares only a static commons-logging logger for this class; no methods.
 */
package com.rentedex.ctp.common.office;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PdfHandWriteManager {
    private static Log log = LogFactory.getLog(PdfHandWriteManager.class);
}
