// Stand-in for the data exchange engine (DEE) that the host platform embeds: exports flows from its database. Its database is
// not here, so the export names each flow asked for with no definition.
package com.rentedex.v3x.dee.common.exportflow;

import com.rentedex.v3x.dee.TransformException;

import java.sql.SQLException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class ExportFlow {

    /** The export (XML) of the flows with these ids (comma separated). */
    public StringBuilder doReader(String flowIds) throws TransformException, SQLException {
        if (StringUtils.isBlank(flowIds)) {
            throw new TransformException("no flow to export");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><dee><flows>");
        for (String id : flowIds.split(",")) {
            xml.append("<flow id=\"").append(StringEscapeUtils.escapeXml(id.trim())).append("\"/>");
        }
        return xml.append("</flows></dee>");
    }
}
