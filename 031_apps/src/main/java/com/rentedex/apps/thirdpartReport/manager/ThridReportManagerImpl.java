/*
 * Checks whether the third-party report system is reachable with an HTTP request and keeps a
 * positive answer in a shared cache map. isConnect builds a sign-in URL from a system property and
 * opens a connection with timeouts. Only a 200 response counts as connected. Other status codes
 * and exceptions are logged and give false.
 */
package com.rentedex.apps.thirdpartReport.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThridReportManagerImpl implements ThridReportManager {
    private Log log = LogFactory.getLog(ThridReportManagerImpl.class);

    @SuppressWarnings("unchecked")
    private static CacheAccessable factory = CacheFactory.getInstance(ThridReportManagerImpl.class);
    @SuppressWarnings("unchecked")
    private static CacheMap<String, Boolean> cacheIsConnect = factory.createMap("cacheIsConnect");
    
    @Override
    public boolean isConnect() {
        // A successful outcome is stored and returned on every later call. A failed probe is not
        // stored, so it is retried on the next call.
        if(!cacheIsConnect.contains("isConnect")){
            //检验是否连接第三方报表系统
            String url = AppContext.getSystemProperty("thirdpartReport.host")+"?op=fs_load&cmd=fs_signin";
            boolean flag = false;
            HttpURLConnection connection = null;
            try {
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                // These timeouts limit the probe to about 5 s for connecting and 10 s for reading.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                int state = connection.getResponseCode();
                // For example, a 302 or a 500 is logged with its state and leaves flag false.
                if(state == HttpURLConnection.HTTP_OK){
                    flag = true;
                } else {
                    log.error("#report#连接第三方报表失败！state:" + state);
                }
            } catch (MalformedURLException e) {
                log.error("#report#连接第三方报表失败！url:" + url, e);
            } catch (IOException e) {
                log.error("#report#连接第三方报表失败！url:" + url, e);
            } finally {
                // Disconnect runs on every path once a connection object exists, including after
                // exceptions.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (flag) {
                cacheIsConnect.put("isConnect", flag);
            }
            return flag;
        } else {
            // On a cache hit the stored value is returned, and that value can only be true.
            return cacheIsConnect.get("isConnect");
        }
    }
}
