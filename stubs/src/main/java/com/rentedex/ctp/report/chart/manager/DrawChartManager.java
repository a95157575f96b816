// Stand-in for the host report engine's chart drawing: a chart written as the XML that AnyChartManager writes.
package com.rentedex.ctp.report.chart.manager;

import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.report.core.po.XMLNode;

public class DrawChartManager {

    /** The chart's XML (root tag "chart"); the debug flag changes nothing here. */
    public XMLNode parseToXML(Boolean debug, AnyChart chart) {
        XMLNode node = new XMLNode();
        node.setName(chart.getName());
        node.setTagName("chart");
        node.setXmlStr(new AnyChartManager().getXML(chart));
        return node;
    }
}
