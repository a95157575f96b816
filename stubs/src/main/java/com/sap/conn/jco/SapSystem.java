// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): a destination, its repository and its functions,
// asked of the SAP system over HTTP (the stand-in com.rentedex.stubs.SapServer): at the destination's host (jco.client.ashost),
// port 3300 + its system number (jco.client.sysnr; the setting jco.portbase moves the 3300), signed in with
// jco.client.client, jco.client.user and jco.client.passwd. A function's import parameters and tables go to the system
// as XML, its export parameters and tables come back the same way.
package com.sap.conn.jco;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

final class SapSystem implements JCoDestination, JCoRepository {

    private final Properties settings;
    private final String address;

    SapSystem(Properties settings) {
        this.settings = settings;
        int port = Integer.parseInt(SystemProperties.getInstance().getProperty("jco.portbase", "3300"))
                + Integer.parseInt(settings.getProperty(DestinationDataProvider.JCO_SYSNR, "").trim());
        this.address = "http://" + settings.getProperty(DestinationDataProvider.JCO_ASHOST) + ":" + port + "/rfc/";
    }

    @Override
    public JCoRepository getRepository() throws JCoException {
        ping();
        return this;
    }

    @Override
    public void ping() throws JCoException {
        send("", null);
    }

    @Override
    public JCoFunction getFunction(String name) throws JCoException {
        send(name, null);
        return new Function(name);
    }

    @Override
    public void removeFunctionTemplateFromCache(String name) {
        // no templates are cached: each getFunction asks the system
    }

    /** Asks the system: a GET of the function (its existence, or the sign-in alone for ""), or a POST of a call's XML. */
    private String send(String function, String call) throws JCoException {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(address + function).openConnection();
            String login = settings.getProperty(DestinationDataProvider.JCO_USER) + ":" + settings.getProperty(DestinationDataProvider.JCO_PASSWD);
            http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
            http.setRequestProperty("sap-client", settings.getProperty(DestinationDataProvider.JCO_CLIENT));
            if (call != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(call.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = http.getResponseCode();
            InputStream body = status < 400 ? http.getInputStream() : http.getErrorStream();
            String text = body == null ? "" : IOUtils.toString(body, StandardCharsets.UTF_8);
            if (status == 401) {
                throw new JCoException("JCO_ERROR_LOGON_FAILURE: " + text);
            } else if (status == 404) {
                throw new JCoException("JCO_ERROR_FUNCTION_NOT_FOUND: " + text);
            } else if (status != 200) {
                throw new JCoException("JCO_ERROR_SYSTEM_FAILURE: " + text);
            }
            return text;
        } catch (IOException e) {
            throw new JCoException("JCO_ERROR_COMMUNICATION: Connect to SAP gateway failed: ASHOST="
                    + settings.getProperty(DestinationDataProvider.JCO_ASHOST) + " SYSNR=" + settings.getProperty(DestinationDataProvider.JCO_SYSNR)
                    + ": " + e.getMessage());
        }
    }

    /** A call of a function module: its import, export and table parameters. */
    private final class Function implements JCoFunction {
        private final String name;
        private final Fields imports = new Fields("INPUT");
        private final Fields exports = new Fields("OUTPUT");
        private final Fields tables = new Fields("TABLES");

        Function(String name) {
            this.name = name;
        }

        @Override
        public void execute(JCoDestination destination) throws JCoException {
            Document call = DocumentHelper.createDocument(DocumentHelper.createElement(name));
            imports.write(call.getRootElement());
            tables.write(call.getRootElement());
            try {
                Element answer = DocumentHelper.parseText(send(name, call.asXML())).getRootElement();
                exports.read(answer.element("OUTPUT"));
                tables.read(answer.element("TABLES"));
            } catch (org.dom4j.DocumentException e) {
                throw new JCoException("JCO_ERROR_PROTOCOL: " + e.getMessage());
            }
        }

        @Override
        public JCoParameterList getImportParameterList() {
            return imports;
        }

        @Override
        public JCoParameterList getExportParameterList() {
            return exports;
        }

        @Override
        public JCoParameterList getTableParameterList() {
            return tables;
        }
    }

    /** Named fields: a parameter list (whose values may be structures and tables), a structure, or a table's row. */
    private static class Fields implements JCoParameterList, JCoStructure {
        final String name;
        Map<String, Object> values = new LinkedHashMap<String, Object>();

        Fields(String name) {
            this.name = name;
        }

        @Override
        public void setValue(String field, Object value) {
            values.put(field, value);
        }

        @Override
        public Object getValue(String field) {
            return values.get(field);
        }

        @Override
        public String getString(String field) {
            Object value = getValue(field);
            return value == null ? "" : String.valueOf(value);
        }

        @Override
        public JCoStructure getStructure(String field) {
            if (!(values.get(field) instanceof Fields)) {
                values.put(field, new Fields(field));
            }
            return (JCoStructure) values.get(field);
        }

        @Override
        public JCoTable getTable(String field) {
            if (!(values.get(field) instanceof Table)) {
                values.put(field, new Table(field));
            }
            return (JCoTable) values.get(field);
        }

        @Override
        public String toXML() {
            Document document = DocumentHelper.createDocument();
            write(document);
            return document.asXML();
        }

        /** Adds this as an element: a field's text, a structure's fields, a table's rows as item elements. */
        void write(org.dom4j.Branch parent) {
            Element element = parent.addElement(name);
            for (Map.Entry<String, Object> field : values.entrySet()) {
                if (field.getValue() instanceof Fields) {
                    ((Fields) field.getValue()).write(element);
                } else {
                    element.addElement(field.getKey()).setText(field.getValue() == null ? "" : String.valueOf(field.getValue()));
                }
            }
        }

        /** Takes the fields, structures (elements with children) and tables (elements of item elements) of an answer. */
        void read(Element element) {
            if (element == null) {
                return;
            }
            for (Object child : element.elements()) {
                Element e = (Element) child;
                if (e.element("item") != null || "TABLES".equals(name)) {
                    Table table = new Table(e.getName());
                    for (Object item : e.elements("item")) {
                        table.appendRow();
                        table.read((Element) item);
                    }
                    if (!table.rows.isEmpty()) {
                        table.row = 0;
                        table.values = table.rows.get(0);
                    }
                    values.put(e.getName(), table);
                } else if (!e.elements().isEmpty()) {
                    Fields structure = new Fields(e.getName());
                    structure.read(e);
                    values.put(e.getName(), structure);
                } else {
                    values.put(e.getName(), e.getText());
                }
            }
        }
    }

    /** A table: its rows, the current one read and written through the fields. */
    private static final class Table extends Fields implements JCoTable {
        private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        int row = -1;

        Table(String name) {
            super(name);
        }

        @Override
        public void appendRow() {
            rows.add(new LinkedHashMap<String, Object>());
            row = rows.size() - 1;
            values = rows.get(row);
        }

        @Override
        public boolean isFirstRow() {
            return row == 0;
        }

        @Override
        public boolean nextRow() {
            if (row + 1 >= rows.size()) {
                return false;
            }
            values = rows.get(++row);
            return true;
        }

        @Override
        public int getNumRows() {
            return rows.size();
        }

        @Override
        void write(org.dom4j.Branch parent) {
            Element element = parent.addElement(name);
            for (Map<String, Object> fields : rows) {
                Element item = element.addElement("item");
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    item.addElement(field.getKey()).setText(field.getValue() == null ? "" : String.valueOf(field.getValue()));
                }
            }
        }

        @Override
        void read(Element item) {
            for (Object child : item.elements()) {
                values.put(((Element) child).getName(), ((Element) child).getText());
            }
        }
    }
}
