// Stand-in for the EAS web-service client (no registry serves it): how its calls reach the EAS server, an XML body
// posted to the service's address; a <fault> answer, or no answer, is the call's RemoteException.
package com.kingdee.eas.login.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Map;

public final class WSTransport {

    private WSTransport() {
    }

    public static String post(URL endpoint, Map<String, Object> headers, String body) throws RemoteException {
        try {
            HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    answer.write(buffer, 0, n);
                }
            }
            String text = answer.toString("UTF-8");
            if (text.startsWith("<fault>")) {
                throw new RemoteException(text.substring("<fault>".length(), text.length() - "</fault>".length()));
            }
            return text;
        } catch (IOException e) {
            throw e instanceof RemoteException ? (RemoteException) e : new RemoteException("EAS server not reachable at " + endpoint, e);
        }
    }

    /** The text of the first element of this name in the answer. */
    public static String element(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start < 0 || end < start ? null : org.apache.commons.lang.StringEscapeUtils.unescapeXml(xml.substring(start + name.length() + 2, end));
    }
}
