/*
 * Base class for engines that call a remote AI API by name, keep the parsed reply and hand it out
 * afterwards. Subclasses implement invokeApi to send the request, setResponse to turn the raw text
 * into a ResponseResult, and getResponse to return it, so getResponse only has a result after
 * invokeApi. Two shared helpers do the HTTP work. One sends parameters through the project
 * HttpClient with JSON headers, and the other posts a single file as multipart form data with
 * Apache HttpClient.
 */
package com.rentedex.apps.xiaoz.aisdk;

import com.rentedex.apps.xiaoz.common.ResponseResult;
import com.rentedex.apps.xiaoz.http.HttpClient;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public abstract class ApiInvokeEngine { // NO_UCD
    
    /**
     * 调用AIapi
     * @param apiName api在配置文档中的key，方便自动匹配一些配置的url和参数的key
     * @param params api要求传入的参数
     * @param concurrent 是否并发调用，默认不并发调用
     * @throws Exception
     */
    abstract public void invokeApi(String apiName, Map<String, Object> params, boolean... concurrent) throws Exception;
    
    /**
     * 获取请求api返回值
     * @return 参数返回值
     * @throws Exception
     */
    abstract public ResponseResult getResponse() throws Exception;
    
    /**
     * 设置请求api返回值，调用完api后将其解析出来
     * @param apiName api名
     * @param responseText api返回值
     * @throws Exception
     */
    abstract public void setResponse(String apiName, String responseText) throws Exception;
    
    /**
     * 需要使用到的发送http请求
     * @param url http访问api的路径
     * @param type http请求的方法(POST,GET)
     * @param params 请求传入的参数
     * @return 返回值
     * @throws Exception 调用http发生异常
     */
    public String sendJsonRequest(String url, String type, Map<String, Object> params) throws Exception {
        // A new client is built for each call and closed in the finally block, even when sending
        // fails.
        HttpClient httpClient = new HttpClient(30000);
        httpClient.setRequestUrl(url, type);
        // Parameters are attached only for POST with a non-empty map; with any other method they
        // are not sent.
        if("POST".equals(type)) {
            if(null != params && !params.isEmpty()) {
                httpClient.addParameter(params, "UTF-8");
            }
        }
        httpClient.open();
        httpClient.setRequestHeader("Accept-Charset", "UTF-8");
        httpClient.setRequestHeader("Content-Type", "application/json");
        try {
            int code = httpClient.send();
            // Any status other than 200 is an error; the catch below rewraps it and every other
            // failure into a plain Exception whose message holds the URL and the cause's message.
            if (code != 200) {
                throw new Exception("调用api失败，失败接口为：" + url);
            }
            String responseText = httpClient.getResponseBodyAsString("UTF-8");
            return responseText;
        } catch (Exception e) {
            throw new Exception("小致连智能API:" + url + "链接不通，错误原因：" + e.getMessage());
        } finally {
            httpClient.close();
        }
    }

    public String sendFormDataRequest(String url, File file) throws Exception {
        String responseText = "";
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;
        try {
            // The client is told to ignore server cookies, is built for each call, and is closed
            // in finally after the response.
            RequestConfig globalConfig = RequestConfig.custom().setCookieSpec("ignoreCookies").build();
            httpClient = HttpClients.custom().setDefaultRequestConfig(globalConfig).build();
            HttpPost httpPost = new HttpPost(url);
            FileBody bin = new FileBody(file);
            // The file goes out as one multipart part named file.
            HttpEntity reqEntity = MultipartEntityBuilder.create().addPart("file", bin).build();
            httpPost.setEntity(reqEntity);
            response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            // The status code is not checked: any body is returned as UTF-8 text, and a reply
            // without a body gives the empty string set above.
            if (resEntity != null) {
                responseText = EntityUtils.toString(resEntity, Charset.forName("UTF-8"));
                EntityUtils.consume(resEntity);
            }
        } catch (Exception e) {
            // Wraps any failure so that the original exception becomes the cause.
            throw new Exception(e);
        } finally {
            if(null != response) {
                response.close();
            }
            if(null != httpClient) {
                httpClient.close();
            }
        }
        return responseText;
    }
}
