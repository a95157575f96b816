/*
 * Posts a text body to a URL over a plain URLConnection and returns the response body as one
 * string. The two public entry points differ only in the mode they pass to send: form-urlencoded
 * POST for HTTP, or text/xml with a SOAPAction header for SOAP. Both write the body as UTF-8 and
 * read the reply as UTF-8.
 */
package com.rentedex.apps.u8business.dee;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTTPSoapUtil {
    private static Log log = LogFactory.getLog(HTTPSoapUtil.class);

    public static String sendSoapPack(String requestURL, String requestContent) throws Throwable {

        // In SOAP mode the SOAPAction header carries the request URL itself.
        return HTTPSoapUtil.send(requestURL, requestContent, "SOAP");
    }

    public static String sendHTTPPack(String requestURL, String requestContent) throws Throwable {
        return HTTPSoapUtil.send(requestURL, requestContent, "HTTP");
    }

    /**
     * type is compared with "http" ignoring case, so any other value, including "SOAP", takes the
     * SOAP branch. In that branch no method is set, and HttpURLConnection switches to POST once an
     * output stream is requested.
     */
    private static String send(String requestURL, String requestContent, String type) throws Exception {
        try {
            URL url = new URL(requestURL);
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Length", Integer.toString(requestContent.length()));
            OutputStream outputStream;
            HttpURLConnection hc = null;
            if (type.equalsIgnoreCase("http")) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                hc = (HttpURLConnection) connection;
                hc.setRequestMethod("POST");
                outputStream = hc.getOutputStream();
            } else {
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                connection.setRequestProperty("SOAPAction", requestURL);
                outputStream = connection.getOutputStream();
            }

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "utf-8");
            outputStreamWriter.write(requestContent);
            outputStreamWriter.flush();
            // The writer is closed before the input stream is requested, so the request body is
            // complete before the reply is read.
            outputStreamWriter.close();

            InputStream inputStream;
            if (type.equalsIgnoreCase("http"))
                inputStream = hc.getInputStream();
            else {
                inputStream = connection.getInputStream();
            }

            StringBuffer out = new StringBuffer();

            // available() only sizes the reader's buffer; it does not limit how much of the reply
            // is read.
            int strLen = inputStream.available();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");

            // available() may be 0 before data arrives; fall back to the default buffer size
            BufferedReader reader = strLen > 0 ? new BufferedReader(inputStreamReader, strLen)
                    : new BufferedReader(inputStreamReader);

            try {
                // readLine drops line terminators, so a reply of "a\nb" comes back as "ab".
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    out.append(line);
                }
            } finally {
                reader.close();
            }
            return out.toString();
        } catch (Exception e) {
            // Every failure is logged with its cause, then replaced by a generic exception asking
            // to check the service, so the caller loses the original exception type.
            log.error(e.getMessage(), e);
            throw new Exception("U8服务异常，请检查U8服务");
        }
    }

}
