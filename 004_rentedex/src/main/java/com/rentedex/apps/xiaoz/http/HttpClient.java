/*
 * Wraps HttpURLConnection in a stateful, single-use request builder. The caller sets the URL and
 * method, adds query parameters, calls open to build the connection with timeouts and HTTPS socket
 * setup, sets headers and body, calls send to transmit and get the status, then reads the body or
 * headers and calls close. Query parameters collect in urlParams and are read only by open, so
 * they must be added before it. Headers and streamed bodies go straight to httpConn, so they need
 * open first. Body text collects in requsetContents and send writes it only for POST.
 */
package com.rentedex.apps.xiaoz.http;

import com.rentedex.ctp.util.json.JSONUtil;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpClient {

    private static final Log log = LogFactory.getLog(HttpClient.class);

    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    /**
     * Default timeout of 30 * 1000 = 30000 milliseconds, used for both the connect and the read
     * limits.
     */
    private static final int HTTP_TIME_OUT = 30 * 1000;

    /**
     * 是否https访问
     */
    private boolean isHttps = false;
    /**
     * 是否为第一个参数
     */
    private boolean isFirstParams = true;
    /**
     * Chooses "?" or "&" as the separator for the next query parameter when the base URL has no
     * "?" of its own.
     */
    private boolean isFirstUrlParams = true;
    private String requestUrl;
    private String method;
    /**
     * 请求参数
     */
    private StringBuilder requsetContents = new StringBuilder();
    /**
     * 请求url参数
     */
    private StringBuilder urlParams = new StringBuilder();

    /**
     * Created by open and left null before it, so the methods that touch it directly need open to
     * have run first.
     */
    private HttpURLConnection httpConn = null;

    /**
     * In milliseconds and passed to both setConnectTimeout and setReadTimeout; HttpURLConnection
     * treats 0 as no limit.
     */
    private int timeOut = 0;

    public HttpClient() {
        this(HTTP_TIME_OUT);
    }

    public HttpClient(int timeout) {
        this.timeOut = timeout;
    }

    private String checkUrl(String url) {
        if (url != null) {
            if (url.toLowerCase().startsWith("https://")) {
                isHttps = true;
            }

            if (url.indexOf("?") > -1) {
                String hUrl = url.substring(0, url.indexOf("?"));
                String pUrl = url.substring(url.indexOf("?") + 1, url.length());
                url = hUrl + "?" + pUrl.replaceAll(" ", "%20");
            }
        }

        return url;
    }

    public boolean isHttps() {
        return isHttps;
    }

    /**
     * The method is upper-cased so the later equals checks against METHOD_GET and METHOD_POST
     * match input such as "post".
     */
    public void setRequestUrl(String url, String method) {
        this.requestUrl = url;
        this.method = method.toUpperCase();
    }

    /**
     * Joins requestUrl with the collected query string, so addUrlParameter calls made after this
     * one have no effect. Each checked exception is logged, the connection is disconnected, and
     * the exception is rethrown as an unchecked IllegalStateException.
     */
    public void open() {
        try {
            URL url = new URL(checkUrl(requestUrl + urlParams.toString()));
            httpConn = (HttpURLConnection) url.openConnection();

            setHttpsConnection(httpConn);
            httpConn.setConnectTimeout(timeOut);
            httpConn.setReadTimeout(timeOut);
            httpConn.setRequestMethod(method);

            httpConn.setDoInput(true);
            // GET runs with output off and caching on. Every other method turns output on, which
            // getOutputStream and the body writers need.
            if (method.equals(METHOD_GET)) {
                httpConn.setUseCaches(true);
                httpConn.setDoOutput(false);
            } else {
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
            }
        } catch (MalformedURLException e) {
            log.error(e);
            close();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            log.error(e);
            close();
            throw new IllegalStateException(e);
        } catch (KeyManagementException e) {
            log.error(e);
            close();
            throw new IllegalStateException(e);
        } catch (NoSuchAlgorithmException e) {
            log.error(e);
            close();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Needs open to have run with a method other than GET, because output is only enabled in that
     * case.
     */
    public OutputStream getOutputStream() throws IOException {
        return httpConn.getOutputStream();
    }

    public void setRequestHeader(String key, String value) {
        httpConn.setRequestProperty(key, value);
    }

    /**
     * Entries whose value is null or only whitespace are skipped rather than sent as empty
     * headers.
     */
    public void setRequestHeader(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() == null || "".equals(header.getValue().trim())) {
                continue;
            }
            setRequestHeader(header.getKey(), header.getValue());
        }
    }

    /**
     * Builds form text such as "k=a+b&x=1": the value is URL-encoded as UTF-8, but the name is
     * appended as given.
     */
    public void addParameter(String name, String value) {
        if (isFirstParams) {
            isFirstParams = false;
        } else {
            requsetContents.append("&");
        }
        requsetContents.append(name).append("=").append(urlEncode(value));
    }

    /**
     * Appends the object's JSON text to the body with no "&" separator and without touching
     * isFirstParams. It is meant to be the whole body, not mixed with name=value pairs.
     */
    public void addParameter(Object o, String charset) {
        if (null != o) {
            try {
                requsetContents.append(new String(JSONUtil.toJSONString(o).getBytes(charset), charset));
            } catch (UnsupportedEncodingException e) {
                log.error(e);
            }
        }
    }

    /**
     * Copies the stream into the connection's output in 1024-byte chunks, then closes both streams
     * in finally. It needs open first. A null stream still opens and closes the output stream,
     * leaving an empty body.
     */
    public void addParameterBody(InputStream is) {
        OutputStream os = null;
        DataInputStream dins = null;
        try {
            os = new DataOutputStream(httpConn.getOutputStream());
            if (null != is) {

                //对文件流操作完毕后要关闭
                dins = new DataInputStream(is);

                int bytes = -1;

                //一次性取多少字节
                byte[] bufferOut = new byte[1024];

                //将输入流写入到连接的输出流
                while ((bytes = dins.read(bufferOut)) != -1) {
                    os.write(bufferOut, 0, bytes);
                }
            }
        } catch (IOException e) {
            log.error(e);
            throw new IllegalStateException(e);
        } finally {
            try {
                if (dins != null) {
                    dins.close();
                }
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                log.error(e);
            }
        }
    }

    public void addUrlParameter(String name, String value) {
        if (requestUrl.indexOf("?") > -1) {
            urlParams.append("&").append(name).append("=").append(value);
        } else if (isFirstUrlParams) {
            urlParams.append("?").append(name).append("=").append(value);
            isFirstUrlParams = false;
        } else {
            urlParams.append("&").append(name).append("=").append(value);
        }
    }

    /**
     * Only null stops the write. The text written is the whole of requsetContents, encoded as
     * UTF-8, and the writer is flushed and closed in finally so the body is complete before the
     * response code is read.
     */
    private void setParams(String params) throws IOException {
        if (params == null) {
            return;
        }

        OutputStreamWriter os = null;

        if (httpConn != null) {
            try {
                os = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
                os.write(requsetContents.toString());
            } catch (IOException e) {
                log.error(e);
                throw e;
            } finally {
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (IOException e) {
                    log.error(e);
                }
            }
        }
    }

    /**
     * Returns 0 without any network activity when open has not created a connection. Otherwise it
     * returns the HTTP status read after the POST body, if any, has been written.
     */
    public int send() throws IOException {
        int code = 0;

        if (httpConn != null) {
            httpConn.connect();

            if (method.equals(METHOD_POST)) {
                setParams(requsetContents.toString());
            }

            code = httpConn.getResponseCode();
        }

        return code;
    }

    /**
     * Disconnects but keeps the reference, so httpConn is not null after this call.
     */
    public void close() {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }

    /**
     * Acts only on HTTPS connections. Hostname checks are delegated to the JDK default verifier,
     * and a fresh SSL context's socket factory is set on the connection.
     */
    @SuppressWarnings("restriction")
    private void setHttpsConnection(HttpURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        //判断当前使用的HttpURLConnection是不是Https协议的连接
        if (conn instanceof HttpsURLConnection) {
            //加载新的Java安全套接字扩展
            Security.addProvider(new Provider());

            //使用默认主机名校验
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

            TrustManager[] tm = new TrustManager[0];
            //获取当前java版本
            String javaVersion = getJavaVersion();

            //JAVA1.6
            if ("16".equals(javaVersion)) {
                tm = new TrustManager[]{new X509TrustManager() {

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }

                }};

            } else {
                //JAVA1.7+
                tm = new TrustManager[]{new TrustAnyTrustManager()};
            }

            //SSL安全套接字协议的实现.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Passing null for key managers, trust managers and the random source makes the
            // context use the installed defaults for each.
            sslContext.init(null, null, null);
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            ((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
        }
    }

    /**
     * url编码
     */
    private String urlEncode(String url) {
        String strValue = null;

        try {
            strValue = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e);
        }
        return strValue;
    }

    /**
     * HttpURLConnection.getInputStream throws IOException for error statuses such as 404 or 500.
     * In that case the body is read from the error stream instead.
     */
    public String getResponseBodyAsString(String contentCharset) throws IOException {
        try {
            return getResponseSuccessBodyAsString(contentCharset);
        } catch (IOException e) {
            return getResponseErrorBodyAsString(contentCharset);
        }
    }

    private String getResponseSuccessBodyAsString(String contentCharset) throws IOException {
        return getResponseBodyInputStream(httpConn.getInputStream(), contentCharset);
    }

    private String getResponseErrorBodyAsString(String contentCharset) throws IOException {
        return getResponseBodyInputStream(httpConn.getErrorStream(), contentCharset);
    }

    /**
     * Reads the stream in 4096-byte chunks. A null stream yields an empty string, and a null
     * charset decodes with the platform default. The input stream is closed in finally even when
     * reading fails.
     */
    private String getResponseBodyInputStream(InputStream instream, String contentCharset) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream(4096);
        byte[] buffer = new byte[4096];
        int len;

        try {
            if (instream != null) {
                while ((len = instream.read(buffer)) != -1) {
                    outstream.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            log.error("Write stream ", e);
            throw new IOException(e);
        } finally {
            if (instream != null) {
                instream.close();
            }
            try {
                outstream.close();
            } catch (IOException e) {
                log.error("Close ByteArrayOutputStream ", e);
            }
        }

        byte[] rawdata = outstream.toByteArray();
        if (contentCharset != null) {
            return new String(rawdata, contentCharset);
        } else {
            return new String(rawdata);
        }
    }

    public String getResponseBody(InputStream instream, String contentCharset) throws IOException {
        return getResponseBodyInputStream(instream, contentCharset);
    }

    /**
     * Returns the error stream when the normal stream throws, which can be null if the server sent
     * no error body.
     */
    public InputStream getResponseBodyAsStream() throws IOException {
        try {
            return httpConn.getInputStream();
        } catch (IOException e) {
            return httpConn.getErrorStream();
        }
    }

    /**
     * Skips entries with a null or blank name, such as the status line, which HttpURLConnection
     * reports under a null key. Repeated values are joined with ", ", so two Set-Cookie values
     * "a=1" and "b=2" become "a=1, b=2".
     */
    public Map<String, String> getResponseHeader() {
        Map<String, String> responseHeader = new HashMap<String, String>();
        Map<String, List<String>> responseHeaderMap = httpConn.getHeaderFields();

        for (Entry<String, List<String>> entry : responseHeaderMap.entrySet()) {

            List<String> values = entry.getValue();
            String name = entry.getKey();

            if (values == null || values.isEmpty() || name == null || "".equals(name.trim())) {
                continue;
            }

            StringBuilder value = new StringBuilder();
            for (int i = 0, size = values.size(), length = size - 1; i < size; i++) {
                value.append(values.get(i));
                if (i < length) {
                    value.append(", ");
                }
            }

            if (responseHeader.containsKey(name)) {
                name = name + "#" + UUID.randomUUID().getLeastSignificantBits();
            }

            responseHeader.put(entry.getKey(), value.toString());
        }

        return responseHeader;
    }

    /**
     * Lookup is case-sensitive HashMap access, so the key must match the case the server used.
     */
    public String getResponseHeader(String key) {
        return getResponseHeader().get(key);
    }

    public String getCookies() {
        return getResponseHeader().get("Set-Cookie");
    }

    /**
     * Returns the text before the first "#", so "X-Id#123" gives "X-Id", and a key with no "#"
     * comes back whole.
     */
    public String parseHeaderName(String key) {
        if (key != null) {
            String kes[] = key.split("#");
            return kes[0];
        }
        return null;
    }

    /**
     * 获取JAVA版本
     */
    private String getJavaVersion() {
        // Maps "1.6.x", "1.7.x" and "1.8.x" to "16", "17" and "18". Any other version string, such
        // as "11.0.2", is returned unchanged, so only the "16" check in setHttpsConnection can be
        // affected.
        String javaVersion = System.getProperty("java.version");

        if (javaVersion.contains("1.6.")) {
            javaVersion = "16";
        } else if (javaVersion.contains("1.7.")) {
            javaVersion = "17";
        } else if (javaVersion.contains("1.8.")) {
            javaVersion = "18";
        }

        return javaVersion;
    }
}
