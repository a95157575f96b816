/*
 * Sends attendance punches to an HTTP servlet, one POST per punch, and keeps each failed punch in
 * a redo table so it can be sent again later. execute parses the incoming document into rows.
 * splitDocument turns each row's begin and end work times into separate punch maps,
 * getNcServletXml renders each map as attendance XML, and sendServlet posts it with action
 * BOOKATTENDANCE. A reply other than exactly "Re OK\r\n" sends the XML to insertErrorLog, which
 * stores it with the flow id and parameters. When isRedo is "true", execute then calls redo, which
 * posts one stored record again and updates that record's state or counter.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.common.db.redo.dao.DEERedoDAO;
import com.rentedex.v3x.dee.common.db.redo.model.RedoBean;
import com.rentedex.v3x.dee.context.Flow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class NCAttendanceWriter implements Adapter {

    private static final Log log = LogFactory
            .getLog(NCAttendanceWriter.class);

    private String servletUrl;

    private String splitRow;

    /**
     * Compared with "true" in execute; any other value, null included, skips the resend step.
     */
    private String isRedo;

    /**
     * Key of the redo record that execute passes to redo; if it is empty or matches no record,
     * redo throws and execute only logs the error.
     */
    private String RedoId;

    private String sendElements;

    /**
     * Milliseconds, used as both the connect timeout and the socket read timeout in sendServlet.
     */
    public final static int TIME_OUT = 60000;

    public String getRedoId() {
        return RedoId;
    }

    public void setRedoId(String redoId) {
        RedoId = redoId;
    }

    public String getIsRedo() {
        return isRedo;
    }

    public void setIsRedo(String isRedo) {
        this.isRedo = isRedo;
    }

    public String getServletUrl() {
        return servletUrl;
    }

    public void setServletUrl(String servletUrl) {
        this.servletUrl = servletUrl;
    }

    public String getSplitRow() {
        return splitRow;
    }

    public void setSplitRow(String splitRow) {
        this.splitRow = splitRow;
    }

    public String getSendElements() {
        return sendElements;
    }

    public void setSendElements(String sendElements) {
        this.sendElements = sendElements;
    }

    /**
     * Returns the same document it received; the posts are side effects. A failed punch does not
     * stop the loop: it is stored as its own redo record and the next punch is still sent.
     */
    public Document execute(Document output) throws TransformException {
        // 获取参数
        String flowInstId = output.getContext().getId();
        // Stored with each failed punch so that redo can look the flow up later.
        String flowId = (String) output.getContext().getParameters().getValue("flowId");
        // 拆分row节点，每次打卡一条记录
        List<Map<String, String>> recordList = splitDocument(output);
        for (Map<String, String> recordMap : recordList) {
            // 获取xml
            String xml = getNcServletXml(recordMap);
            String result = sendServlet("BOOKATTENDANCE", xml);
            // Success needs an exact match, trailing CRLF included; an exception text from
            // sendServlet or any other reply counts as failure.
            if (result.equals("Re OK\r\n")) {
                log.debug("调用NC的servlet成功");
                log.debug(new StringBuilder("Flow[").append(flowInstId).append(
                        "]---执行A82NCServletWriter发起成功").toString());
            } else {
                log.debug(new StringBuilder("调用NC的servlet失败:").append(servletUrl).toString());
                insertErrorLog(xml, flowId, output.getContext().getParameters());
            }
        }
        // The resend runs after all punches of this document, and any error from it is logged and
        // swallowed so the document is still returned.
        if ("true".equals(isRedo)) {
            try {
                redo(RedoId);
            } catch (Throwable e) {
                log.error(e.getMessage(), e);
            }
        }
        return output;
    }

    /**
     * Each call inserts one new record, so the same XML failing on two runs gives two records. The
     * counter starts at 1 and state_flag at "0"; redo later sets state "1" on success or raises
     * the counter on failure.
     */
    private void insertErrorLog(String xml, String flowId, Parameters parameters) throws TransformException {
        log.debug("对于考勤异常数据插入到异常数据库 dee_redo中");
        DEERedoDAO dao = new DEERedoDAO();
        RedoBean redoBean = new RedoBean();
        String className = this.getClass().getName();
        className = className.substring(className.lastIndexOf(".") + 1);
        redoBean.setCounter(1);
        redoBean.setState_flag("0");
        redoBean.setDoc_code(xml);
        redoBean.setWriter_name(className);
        redoBean.setFlow_id(flowId);
        redoBean.setPara(parameters);
        dao.insert(redoBean);
    }

    /**
     * Builds one onetime element with every value XML-escaped, so "&" becomes "&amp;". All six
     * keys (corp, code, date, time, flag, address) must be present, because each value has
     * toString called on it.
     */
    private static String getNcServletXml(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><attendance><onetime>").append(


                new StringBuilder("<corp>").append(StringEscapeUtils.escapeXml(map.get("corp").toString()))
                        .append("</corp>").toString())

                .append(


                    new StringBuilder("<code>").append(StringEscapeUtils.escapeXml(map.get("code").toString())).append("</code>").toString())

                .append(


                new StringBuilder("<date>").append(StringEscapeUtils.escapeXml(map.get("date").toString())).append("</date>").toString())

                .append(


                new StringBuilder("<time>").append(StringEscapeUtils.escapeXml(map.get("time").toString())).append("</time>").toString())

                .append(


                new StringBuilder("<flag>").append(StringEscapeUtils.escapeXml(map.get("flag").toString())).append("</flag>").toString())

                .append(
                        
                 new StringBuilder("<address>").append(StringEscapeUtils.escapeXml(map.get("address").toString())).append("</address>").toString()).append("</onetime></attendance>");
        return sb.toString();
    }

    /**
     * Throws TransformException when id is null or empty or matches no record, but returns without
     * sending when the record's flow cannot be looked up. A reply of exactly "Re OK\r\n" sets
     * state "1". Any other reply, or an exception, raises the counter from the stored value, so a
     * record read with counter 1 becomes 2.
     */
    public void redo(String id) throws Throwable {
        /* 当id为null 或者空字符串时,不尝试任何补发尝试 */
        if (id == null || "".equals(id)) {
            throw new TransformException("ID:" + id
                    + "为null或者空，请重新检查id是否正确");
        }
        /* 数据库读取数据 */
        DEERedoDAO dao = new DEERedoDAO();
        RedoBean bean = dao.findById(id);
        /* 找不到任何数据,不尝试补发 */
        if (bean == null) {
            throw new TransformException("没有找到与" + id
                    + "匹配的RedoBean记录，请重新检查id是否正确");
        }
        DEEClient client = new DEEClient();
        Flow flow = (Flow) client.lookup(bean.getFlow_id());
        if (flow == null) {
            return;
        }
        try {
            String xml = bean.getDoc_code();
            // The stored XML is posted unchanged, so the record alone is enough to resend.
            String result = sendServlet("BOOKATTENDANCE", xml);
            if (result.equals("Re OK\r\n")) {
                dao.updateState(id, "1");
            } else {
                dao.updateCount(id, bean.getCounter() + 1);
            }
        } catch (Exception te) {
            te.printStackTrace();
            // The counter is raised before rethrowing, so the failed attempt is recorded even
            // though the caller gets an exception.
            dao.updateCount(id, bean.getCounter() + 1);
            throw new TransformException("重新执行writer出错:", te);
        }

    }

    /**
     * Builds up to two punch maps for each /root/record/row element: flag "0" from begin_work_time
     * and flag "1" from end_work_time. A time with empty text yields no map, so a row with both
     * times gives two entries, begin first. If the text cannot be parsed, the DocumentException is
     * dropped and an empty list is returned.
     */
    private List<Map<String, String>> splitDocument(Document output) {
        List<Map<String, String>> returnlist = new ArrayList<Map<String, String>>();
        // 获取xml文档
        org.dom4j.Document doc = null;
        try {
            doc = DocumentHelper.parseText(output.toString());// document转换为dom4j
            Element rootElt = doc.getRootElement(); // 获取根节点
            // 获取record节点下的row节点
            List<Element> tablesElem = rootElt.selectNodes("/root/record/row");
            for (Element singleTable : tablesElem) {
                String corp = "";
                String code = "";
                String date = "";
                String time = "";
                String address = "";
                corp = singleTable.element("corp").getText();
                code = singleTable.element("staffer_id").getText();
                date = singleTable.element("year").getText()
                        + singleTable.element("month").getText()
                        + singleTable.element("day").getText();
                // The date built from year, month and day above is replaced here by the date part
                // of the work time.
                if (!singleTable.element("begin_work_time").getText().equals("")) {
                    String work_time = singleTable.element("begin_work_time").getText();
                    date = getDate(work_time);
                    time = getTime(work_time);

                    Map<String, String> map = new ConcurrentHashMap<String, String>();
                    map.put("corp", corp);
                    map.put("code", code);
                    map.put("date", date);
                    map.put("time", time);
                    map.put("flag", "0");
                    map.put("address", address);

                    returnlist.add(map);
                }
                if (!singleTable.element("end_work_time").getText().equals("")) {
                    String work_time = singleTable.element("end_work_time").getText();
                    date = getDate(work_time);
                    time = getTime(work_time);

                    Map<String, String> map = new ConcurrentHashMap<String, String>();
                    map.put("corp", corp);
                    map.put("code", code);
                    map.put("date", date);
                    map.put("time", time);
                    map.put("flag", "1");
                    map.put("address", address);

                    returnlist.add(map);
                }
            }
            return returnlist;
        } catch (DocumentException e) {
        }
        return returnlist;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" pattern and keeps only the "yyyy-MM-dd" part. Text that
     * does not parse prints a stack trace and yields an empty string, which is then sent as the
     * date.
     */
    private String getDate(String time) {
        DateFormat allTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        String s = time;
        Date date = null;

        try {
            date = allTime.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return ymd.format(date);
    }

    /**
     * Uses the same parsing as getDate but keeps the "HH:mm:ss" part, so a work time ending in
     * 08:30:05 gives "08:30:05"; unparseable text gives an empty string.
     */
    private String getTime(String time) {
        DateFormat allTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat hms = new SimpleDateFormat("HH:mm:ss");
        String s = time;
        Date date = null;

        try {
            date = allTime.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return hms.format(date);
    }

    /**
     * Posts action and attendance as form parameters to servletUrl and returns the whole response
     * body decoded as UTF-8. Any exception is turned into its toString text instead of being
     * thrown, so the result is never null and a failure shows up only as a reply that does not
     * match "Re OK\r\n".
     */
    private String sendServlet(String action, String xml) {
        HttpClient client = new HttpClient();
        // A new HttpClient is created for each call, so the timeouts set here apply only to this
        // request.
        HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
        ps.setSoTimeout(TIME_OUT);
        ps.setConnectionTimeout(TIME_OUT);

        PostMethod httpMethod = new PostMethod(servletUrl);
        httpMethod.setRequestHeader("Connection", "close");
        httpMethod.addParameter("action", action);
        httpMethod.addParameter("attendance", xml);

        String returnString = "";

        InputStream instream = null;
        ByteArrayOutputStream outstream = null;
        try {
            client.executeMethod(httpMethod);
            instream = httpMethod.getResponseBodyAsStream();
            outstream = new ByteArrayOutputStream(4096);
            final byte[] buffer = new byte[4096];
            int len;
            while ((len = instream.read(buffer)) > 0) {
                outstream.write(buffer, 0, len);
            }
            byte[] rawdata = outstream.toByteArray();
            returnString = new String(rawdata, "UTF-8");
        } catch (Exception e) {
            returnString = e.toString();
        } finally {
            try {
                if (outstream != null) {
                    outstream.close();
                }
            } catch (IOException ignore) {
            }
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException ignore) {
            }
        }
        return returnString;
    }

}
