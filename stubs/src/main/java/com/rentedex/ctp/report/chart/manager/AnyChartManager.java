// Stand-in for the host platform's chart service: writes a chart as the XML its renderer draws (one <series> a
// series, one <point> a point name with the series' value there).
package com.rentedex.ctp.report.chart.manager;

import com.rentedex.ctp.report.chart.bo.AnyChart;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class AnyChartManager implements ChartManager {

    /** The chart as it was built, of the design's type: the renderer draws it from its points and series. */
    @Override
    public List<com.rentedex.ctp.report.chart.bo.Chart> createConcreteChart(com.rentedex.ctp.report.chart.bo.Chart chart,
            com.rentedex.ctp.report.design.po.ChartCfg chartCfg, com.rentedex.ctp.report.data.bo.DataSet dataSet) {
        List<com.rentedex.ctp.report.chart.bo.Chart> list = new java.util.ArrayList<com.rentedex.ctp.report.chart.bo.Chart>();
        list.add(chart);
        return list;
    }

    @Override
    public List<com.rentedex.ctp.report.chart.bo.Chart> createConcreteChart(com.rentedex.ctp.report.chart.bo.Chart chart,
            com.rentedex.ctp.report.design.po.ChartCfg chartCfg, String reportId, com.rentedex.ctp.report.data.bo.DataSet dataSet) {
        return createConcreteChart(chart, chartCfg, dataSet);
    }

    public String getXML(AnyChart chart) {
        StringBuilder xml = new StringBuilder("<chart type=\"").append(chart.getChartType()).append("\"");
        if (chart.getyScale() != null) {
            xml.append(" minimum=\"").append(chart.getyScale().getMinimum()).append("\"");
            if (chart.getyScale().getMaximum() != null) {
                xml.append(" maximum=\"").append(chart.getyScale().getMaximum()).append("\"");
            }
        }
        xml.append(">");
        for (int s = 0; s < chart.getSeriesNames().size(); s++) {
            xml.append("<series name=\"").append(StringEscapeUtils.escapeXml(chart.getSeriesNames().get(s))).append("\">");
            List<String> values = s < chart.getDataList().size() ? chart.getDataList().get(s) : null;
            for (int p = 0; p < chart.getIndexNames().size(); p++) {
                String value = values != null && p < values.size() ? values.get(p) : null;
                xml.append("<point name=\"").append(StringEscapeUtils.escapeXml(chart.getIndexNames().get(p)))
                        .append("\" y=\"").append(value == null ? "" : StringEscapeUtils.escapeXml(value)).append("\"/>");
            }
            xml.append("</series>");
        }
        return xml.append("</chart>").toString();
    }

    /** Each chart with the XML its renderer draws (charts that are no AnyChart as they are). */
    public List<Object> getChartListWithXML(List<? extends com.rentedex.ctp.report.chart.bo.Chart> charts)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        List<Object> drawn = new java.util.ArrayList<Object>();
        if (charts != null) {
            for (com.rentedex.ctp.report.chart.bo.Chart c : charts) {
                drawn.add(c instanceof AnyChart ? getChartWithXML((AnyChart) c) : c);
            }
        }
        return drawn;
    }

    /** As getChartListWithXML; the flag asks the renderer for a mobile page, which draws the same XML here. */
    public List<Object> getChartListWithXML(List<? extends com.rentedex.ctp.report.chart.bo.Chart> charts, boolean mobile)
            throws com.rentedex.ctp.common.exceptions.BusinessException {
        return getChartListWithXML(charts);
    }

    /** The chart with the XML its renderer draws. */
    public java.util.Map<String, Object> getChartWithXML(AnyChart chart) {
        java.util.Map<String, Object> drawn = new java.util.LinkedHashMap<String, Object>();
        drawn.put("chart", chart);
        drawn.put("xml", getXML(chart));
        return drawn;
    }
}
