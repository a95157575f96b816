// Stand-in for the host platform's sender of records to the CDP: it posts each record as JSON to the setting cdp.url
// (the replacement com.rentedex.stubs.CdpServer on this machine). Where the CDP answers with rows for a table of the
// OA (its results, such as notifications), they are stored in that table, as the CDP writes them into the OA's database.
package com.rentedex.cdp;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.UUIDLong;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class DataSender {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** A sender of records of this kind (CDPEnums.actionType's key); each record names its kind itself. */
    public DataSender(int actionType) {
    }

    /** Sends the record; a refusal or a failed connection gives a BusinessException with the reason. */
    @SuppressWarnings("unchecked")
    public void send(HashMap record) throws BusinessException {
        Map<String, Object> answer;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SystemProperties.getInstance().getProperty("cdp.url")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(MAPPER.writeValueAsBytes(record));
            }
            int status = connection.getResponseCode();
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status >= 400) {
                throw new BusinessException("the CDP refused record type " + record.get("type") + ": " + body);
            }
            answer = MAPPER.readValue(body, Map.class);
        } catch (IOException e) {
            throw new BusinessException("the CDP at " + SystemProperties.getInstance().getProperty("cdp.url") + " can't be reached: " + e);
        }
        if (answer.get("table") instanceof String && answer.get("rows") instanceof List) {
            store((String) answer.get("table"), (List<Map<String, Object>>) answer.get("rows"));
        }
    }

    private static void store(String table, List<Map<String, Object>> rows) throws BusinessException {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) AppContext.getBean("dataSource"));
        for (Map<String, Object> row : rows) {
            Map<String, Object> values = new HashMap<String, Object>(row);
            if (!values.containsKey("id")) {
                values.put("id", UUIDLong.longUUID());
            }
            List<String> names = new ArrayList<String>(values.keySet());
            StringBuilder marks = new StringBuilder();
            for (String name : names) {
                if (!name.matches("\\w+") || !table.matches("\\w+")) {
                    throw new BusinessException("the CDP named no column of the OA: " + table + "." + name);
                }
                marks.append(marks.length() == 0 ? "?" : ",?");
            }
            List<Object> args = new ArrayList<Object>();
            for (String name : names) {
                args.add(values.get(name));
            }
            jdbc.update("insert into " + table + " (" + String.join(",", names) + ") values (" + marks + ")", args.toArray());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                body.write(buf, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
