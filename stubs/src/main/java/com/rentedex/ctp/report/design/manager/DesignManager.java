// Stand-in for the host platform's report designer (the portal sections of the performance reports hold it). The host's
// design XML is not held here: a design is read from the JDK's bean XML (java.beans.XMLEncoder) of a ReportCfg.
package com.rentedex.ctp.report.design.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class DesignManager {

    /** The report design that this XML holds. */
    public ReportCfg loadFromXML(String xml) throws BusinessException {
        if (xml == null || xml.trim().isEmpty()) {
            throw new BusinessException("no report design");
        }
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        try {
            Object read = decoder.readObject();
            if (!(read instanceof ReportCfg)) {
                throw new BusinessException("not a report design");
            }
            return (ReportCfg) read;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BusinessException("not a report design");
        } finally {
            decoder.close();
        }
    }
}
