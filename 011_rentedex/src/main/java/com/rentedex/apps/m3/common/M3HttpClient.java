/*
 * Wraps one HttpURLConnection as a stateful, single-request client. setRequestUrl and
 * addUrlParameter build the target URL, and open creates and configures the connection, adding TLS
 * settings for https. Headers and body are then set, send connects and returns the status code,
 * and the getResponse methods read the reply. The URL, method, body buffer and connection all live
 * in instance fields, so calls must follow that order: URL parameters before open, headers and
 * addParameterBody after open, response readers after send, then close.
 */
package com.rentedex.apps.m3.common;

import com.rentedex.ctp.util.json.JSONUtil;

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
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3HttpClient {

    private static final Log log = LogFactory.getLog(M3HttpClient.class);


    public static final String METHOD_POST = "POST";//请求的方式: POST

    public static final String METHOD_GET = "GET";//请求的方式: GET

    /**
     * Used by the no-argument constructor for both the connect and read timeouts, in milliseconds.
     */
    private static final int HTTP_TIME_OUT = 30000; //默认超时时间30秒

    /**
     * Set only by checkUrl when the URL starts with https, in any letter case, and never reset to
     * false.
     */
    private boolean isHttps = false;

    /**
     * Keeps the first form pair from getting a leading '&'; the JSON overload of addParameter does
     * not touch it.
     */
    private boolean isFirstParams = true;

    /**
     * Consulted only when the base URL has no '?' of its own.
     */
    private boolean isFirstUrlParams = true;

    private String requestUrl; //请求的url

    private String method;

    /**
     * Body text that send writes as UTF-8, and only for POST.
     */
    private StringBuilder requsetContents = new StringBuilder();//发送的Params包含的内容

    /**
     * Query suffix that open appends to requestUrl, so additions made after open have no effect.
     */
    private StringBuilder urlParams = new StringBuilder();

    private HttpURLConnection httpConn = null; //http链接对象

    /**
     * In milliseconds; HttpURLConnection treats 0 as no timeout at all.
     */
    private int timeOut = 0; //超时时间

    public M3HttpClient() {
        this(HTTP_TIME_OUT);
    }

    public M3HttpClient(int timeout) {
        this.timeOut = timeout;
    }

    /**
     * 验证url地址。如果包含https说明使用ssl验证,否则则使用普通请求
     *
     * @param url
     */
    private String checkUrl(String url) {
        if (url != null) {
            if (url.toLowerCase().startsWith("https://")) {
                this.isHttps = true;
            }
            if (url.indexOf("?") > 0) {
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
     * 设置请求url
     *
     * @param url
     * @param method 请求方式post,get
     */
    public void setRequestUrl(String url, String method) {
        this.requestUrl = url;
        // Upper-cased so that "post" matches METHOD_POST in open and send.
        this.method = method.toUpperCase();
    }

    /**
     * 打开请求
     */
    public void open() {
        try {
            // The URL is built from requestUrl plus urlParams at this point, so every
            // addUrlParameter call has to come before open.
            URL url = new URL(checkUrl(this.requestUrl + this.urlParams.toString()));
            this.httpConn = (HttpURLConnection) url.openConnection();
            // The TLS settings must be applied before the connection is made, which is why this
            // runs before any connect.
            setHttpsConnection(this.httpConn);
            this.httpConn.setConnectTimeout(this.timeOut);
            this.httpConn.setReadTimeout(this.timeOut);
            this.httpConn.setRequestMethod(this.method);
            this.httpConn.setDoInput(true);
            // Any method other than GET is handled like POST here: output is enabled and caches
            // are disabled.
            if (method.equals(METHOD_GET)) { //请求的方式是get,不能向服务器写入数据
                this.httpConn.setUseCaches(true);
                this.httpConn.setDoOutput(false);
            } else { //如果是post的方式,那就要向服务器写入数据
                this.httpConn.setDoOutput(true);
                this.httpConn.setUseCaches(false);
            }
        } catch (MalformedURLException e) {
            log.error(e);
            throw new IllegalStateException(e);
        } catch (IOException e) {
            log.error(e);
            throw new IllegalStateException(e);
        } catch (KeyManagementException e) {
            log.error(e);
            throw new IllegalStateException(e);
        } catch (NoSuchAlgorithmException e) {
            log.error(e);
            throw new IllegalStateException(e);
        }

    }

    /**
     * 设置请求头
     *
     * @param key
     * @param value
     */
    public void setRequestHeader(String key, String value) {
        // httpConn is null until open has run. HttpURLConnection also rejects request properties
        // once it is connected, so call this between open and send.
        this.httpConn.setRequestProperty(key, value);
    }

    /**
     * 设置请求头
     *
     * @param headers
     */
    public void setRequestHeader(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries whose value is null or blank are skipped rather than sent as empty
                // headers.
                if (header.getValue() == null || "".equals(header.getValue().trim())) {
                    continue;
                }
                this.setRequestHeader(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * 添加post请求参数
     *
     * @param name
     * @param value
     */
    public void addParameter(String name, String value) {
        // For example, addParameter("a","1") then addParameter("b","x y") gives "a=1&b=x+y", since
        // URLEncoder turns spaces into '+'. Only the value is encoded; the name goes in raw.
        if (this.isFirstParams) {
            this.isFirstParams = false;
        } else {
            this.requsetContents.append("&");
        }
        this.requsetContents.append(name).append("=").append(urlEncode(value));
    }

    /**
     * Serializes the object with JSONUtil and appends the text to the same buffer that form
     * parameters use, with no separator between them.
     */
    public void addParameter(Object object, String charset){
        if (object != null){
            this.requsetContents.append(JSONUtil.toJSONString(object));
        }
    }

    /**
     * 添加post请求参数
     *
     * @param is
     */
    public void addParameterBody(InputStream is) {
        // Writes straight to the connection's output stream, bypassing requsetContents.
        // getOutputStream connects implicitly and needs output enabled, so the connection must
        // have been opened with a non-GET method. The caller's stream is closed in the finally
        // block.
        OutputStream os = null;
        DataInputStream dins = null;
        try {
            os = new DataOutputStream(this.httpConn.getOutputStream());
            if (is != null) {
                dins = new DataInputStream(is);
                int bytes = 0;
                byte[] bufferOut = new byte[1024];
                // Copies the input in 1 KB chunks until read returns -1.
                while ((bytes = dins.read(bufferOut)) != -1) {
                    os.write(bufferOut, 0, bytes);
                }
            }
        } catch (IOException e) {
            log.error(e);
            throw new IllegalStateException(e);
        } finally {
            // Errors while closing are only logged, so they do not replace an exception already
            // thrown from the copy.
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

    /**
     * 添加url请求参数
     *
     * @param name
     * @param value
     */
    public void addUrlParameter(String name, String value) {
        if (this.requestUrl.indexOf("?") > 0) {
            this.urlParams.append("&").append(name).append("=").append(value);
        } else if (this.isFirstUrlParams) {
            this.urlParams.append("?").append(name).append("=").append(value);
            this.isFirstUrlParams = false;
        } else {
            this.urlParams.append("&").append(name).append("=").append(value);
        }
    }

    /**
     * 设置请求参数
     *
     * @param params
     */
    private void setParams(String params) throws IOException {
        // Writes the buffered body as UTF-8, and does nothing if open never set httpConn.
        if (params == null) {
            return;
        }
        OutputStreamWriter os = null;
        if (this.httpConn != null) {
            try {
                os = new OutputStreamWriter(this.httpConn.getOutputStream(), "UTF-8");
                os.write(this.requsetContents.toString());
            } catch (IOException e) {
                log.error(e);
                // Rethrown after logging so that send passes the failure on to its caller.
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
     * 发送请求
     *
     * @throws IOException
     */
    public int send() throws IOException {
        // Stays 0 when open never created a connection, which no real HTTP status uses.
        int code = 0;
        if (this.httpConn != null) {
            // For POST the body is written after connect, and getResponseCode then waits for the
            // reply's status line.
            this.httpConn.connect();
            if (this.method.equals(M3HttpClient.METHOD_POST)) {
                this.setParams(this.requsetContents.toString());
            }
            code = this.httpConn.getResponseCode();
        }
        return code;
    }

    /**
     * 关闭连接
     */
    public void close() {
        if (this.httpConn != null) {
            // Does nothing if open never ran.
            this.httpConn.disconnect();
        }
    }

    /**
     * https请求需要做验证
     *
     * @param conn
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    private void setHttpsConnection(HttpURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        if (conn instanceof HttpsURLConnection) {
            // Runs on every https open; Security.addProvider leaves an already-installed provider
            // in place and returns -1.
            java.security.Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
            // Create a trust manager that validates certificate chains against the default truststore
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            TrustManager[] tm = new TrustManager[0];
            // getJavaVersion maps "1.8.0_292" to "18", which parses to 18. A version such as
            // "11.0.2" splits on non-digits and parses to 11.
            int javaVersion = Integer.parseInt(getJavaVersion().split("[^0-9]")[0]);
            final X509TrustManager defaultTm = defaultTrustManager();
            // 16 or below, such as 11 or "1.6.x" mapped to 16, gets a wrapper; higher values, such
            // as 18, use defaultTm directly. Either way every check goes to the default X509 trust
            // manager.
            if (javaVersion - 16 <= 0){
                tm = new TrustManager[]{ new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                        defaultTm.checkClientTrusted(x509Certificates, s);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                        defaultTm.checkServerTrusted(x509Certificates, s);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return defaultTm.getAcceptedIssuers();
                    }
                } };
            }else {
                tm = new TrustManager[]{defaultTm};
            }
            // Null key managers mean no client certificate is offered; a null SecureRandom makes
            // the context use its default source.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tm, null);

            // Create an ssl socket factory with our trust manager
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            ((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
        }
    }

    private X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyManagementException {
        try {
            // Initialising with a null KeyStore loads the JVM's default truststore; the first
            // X509TrustManager it yields is returned.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager t : tmf.getTrustManagers()) {
                if (t instanceof X509TrustManager) {
                    return (X509TrustManager) t;
                }
            }
        } catch (KeyStoreException e) {
            // KeyStoreException is converted so callers deal only with the two declared
            // exceptions; the case with no X509 manager is reported as NoSuchAlgorithmException.
            throw new KeyManagementException(e);
        }
        throw new NoSuchAlgorithmException("No X509TrustManager available");
    }

    /**
     * 对输入的字符串进行URL编码, 即转换为%20这种形式
     *
     * @param url
     */
    private String urlEncode(String url) {
        String strValue = null;
        try {
            // UTF-8 is always supported by the JVM, so the catch branch, which leaves the result
            // null, is not reached in practice.
            strValue = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error(e);
        }
        return strValue;
    }

    /**
     * 以字符串形式获得响应数据
     *
     * @param contentCharset
     * @return
     * @throws IOException
     */
    public String getResponseBodyAsString(String contentCharset) throws IOException {
        // The whole body is buffered in memory in 4 KB chunks. HttpURLConnection throws an
        // IOException here for error statuses such as 404 or 500.
        InputStream instream = this.httpConn.getInputStream();
        ByteArrayOutputStream outstream = new ByteArrayOutputStream(4096);
        byte[] buffer = new byte[4096];
        int len;
        while ((len = instream.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        // 网页内容
        byte[] rawdata = outstream.toByteArray();
        // 将网页内容转成字符串
        if (contentCharset != null) {
            // A null charset decodes with the platform default.
            return new String(rawdata, contentCharset);
        } else {
            return new String(rawdata);
        }
    }

    /**
     * 获取响应流
     *
     * @return
     * @throws IOException
     */
    public InputStream getResponseBodyAsStream() throws IOException {
        // Returns the stream without reading any of it, leaving reading and closing to the caller.
        return this.httpConn.getInputStream();
    }

    /**
     * 获得响应头标
     */
    public Map<String, String> getResponseHeader() {
        Map<String, String> responseHeader = new HashMap<String, String>();
        // HttpURLConnection maps the status line under a null key, and the name check below skips
        // it.
        Map<String, List<String>> responseHeaderMap = this.httpConn.getHeaderFields();
        for (Map.Entry<String, List<String>> entry : responseHeaderMap.entrySet()) {
            List<String> values = entry.getValue();
            String name = entry.getKey();
            if (values == null || values.isEmpty() || name == null || "".equals(name.trim())) {
                continue;
            }
            // Multiple values are joined with ", ". For example, ["a=1","b=2"] becomes "a=1, b=2".
            StringBuilder value = new StringBuilder();
            int size = values.size();
            int length = size - 1;
            for (int i = 0; i < size; i++) {
                value.append(values.get(i));
                if (i < length) {
                    value.append(", ");
                }
            }
            if (responseHeader.containsKey(name)) {
                name += "#" + UUID.randomUUID().getLeastSignificantBits();
            }
            responseHeader.put(entry.getKey(), value.toString());
        }
        return responseHeader;
    }

    /**
     * 获得指定的headerName
     *
     * @param key
     * @return
     */
    public String getResponseHeader(String key) {
        // Rebuilds the whole header map on every call, and the lookup is an exact, case-sensitive
        // HashMap match.
        return getResponseHeader().get(key);
    }

    /**
     * 获取cookies
     *
     * @return
     */
    public String getCookies() {
        // Several Set-Cookie headers come back as one comma-joined string.
        return getResponseHeader().get("Set-Cookie");
    }

    /**
     * 解析header_name 用于去重处理(已"#"为分隔符)
     *
     * @param key
     * @return
     */
    public String parseHeaderName(String key) {
        if (key != null) {
            // For example, "Set-Cookie#123" gives "Set-Cookie", and a name without '#' comes back
            // unchanged.
            String[] kes = key.split("#");
            return kes[0];
        }
        return null;
    }

    private String getJavaVersion() {
        // Rewrites "1.6.", "1.7." and "1.8." releases to "16", "17" and "18". Other strings are
        // returned as they are, for the caller to parse their leading digits.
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
