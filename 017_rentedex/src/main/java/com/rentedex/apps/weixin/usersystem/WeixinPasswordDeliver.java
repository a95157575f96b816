/*
 * Delivers a login name, password and the OA external address to a remote service over HTTP, and
 * separately probes whether that service can reach the OA address. Both public methods build the
 * same brace-delimited payload, RSA-encrypt it with a private key through encrypt, URL-encode the
 * result and send it as the restDetail parameter of a GET request carrying oa_url and oa_mark
 * headers. send reduces the outcome to a boolean, while testConnect maps response text and status
 * to an integer code. Each call creates its own HttpClientUtil and closes it in finally, so the
 * class keeps no state between calls.
 */
package com.rentedex.apps.weixin.usersystem;

import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 微协同密码投递
 */
public class WeixinPasswordDeliver {
    private static final Log log = LogFactory.getLog(WeixinPasswordDeliver.class);

    /**
     * 投递登录名、密码和oa的外网访问地址给微协同服务器
     * 
     * @param loginName
     * @param password
     * @param oaAddress
     * @param weixinAddress
     * @return 投递成功：true，失败：false
     */
    public boolean send(String loginName, String password, String oaAddress, String weixinAddress) {

        // An empty OA address returns false before any client is created or any request is sent.
        if (Strings.isEmpty(oaAddress)) {
            log.warn("没有配置OA的外网访问地址，无法向微协同推送动态密码。");
            return false;
        }

        // state starts true and is only ever cleared, so a bad status, an "error" reply or any
        // exception each make the call fail.
        boolean state = true;
        String result = "";

        HttpClientUtil wxU = new HttpClientUtil(1000 * 30);
        try {

            // The address is concatenated as given, so a trailing slash in weixinAddress yields a
            // double slash, and a null one yields the text "null/api/...".
            String wxUrl = weixinAddress + "/api/restAccount/updateRest";
            wxU.open(wxUrl, "get");
            wxU.setRequestHeader("oa_url", oaAddress);

             wxU.setRequestHeader("oa_mark", WeixinUtil.getOaMark());

            // Login name and password are escaped, but the OA address and dog number are inserted
            // as they are, and the keys are unquoted; e.g. n="tom", p="123" gives
            // {n:"tom",p:"123",url:"<oaAddress>",dog:"<dogNo>"}.
            String json = "{n:\"" + Strings.escapeJson(loginName) + "\",p:\"" + Strings.escapeJson(password) + "\",url:\"" + oaAddress + "\",dog:\"" + SystemEnvironment.getDogNo() + "\"}";
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(512);
            SecureRandom secureRandom = new SecureRandom();
            keyPairGenerator.initialize(512, secureRandom);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            RSAPrivateKey rSAPrivateKey = (RSAPrivateKey)keyPair.getPrivate();
            rSAPrivateKey.getPrivateExponent();
            // private key (PKCS#8)
            byte[] pkcs8Bytes = { 0x00 /* PRIVATE_KEY_PLACEHOLDER */ };

            // Key bytes that do not parse as a PKCS#8 RSA key throw here, and the catch below
            // turns that into a false result.
            PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(pkcs8Bytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey myprikey = kf.generatePrivate(ks);
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(myprikey);
            String detail = encrypt(json, myprikey);
            // URL-encoding keeps the encrypted text intact as a single request parameter value.
            detail = URLEncoder.encode(detail, "UTF-8");
            wxU.addParameter("restDetail", detail);
            int wxStatus = wxU.send();
            // The reply is parsed as a JSON string, so a body of "error" compares equal below.
            result = (String)wxU.getResponseJsonAsObject(String.class);
            log.info("推送微协同密码：" + wxStatus);
            // The status check and the reply check are independent, so one response can log both
            // warnings.
            if (wxStatus != 200) {
                log.warn("推送微协同密码失败：" + wxU.getResponseBodyAsString("utf-8"));
                state = false;
            }
            if ("error".equals(result)) {
                log.warn("推送微协同密码失败：协同地址填写不匹配，微协同无法和填写的协同外网地址进行连接");
                state = false;
            }
        }
        catch (Exception e) {
            state = false;
            log.error("push wechat password failed：", e);
        }
        finally {
            wxU.close();
        }

        return state;
    }

    /**
     * 测试连通性
     * 
     * @param loginName
     * @param password
     * @param oaAddress
     * @param weixinAddress
     * @return 连通状态码
     */
    public int testConnect(String loginName, String password, String oaAddress, String weixinAddress) {

        int netState = 0;// 0:没有外网地址，1：网络连通，-1：网络错误，-2：地址错误或未知错误，-3：连接失败

        // Returns 0 without any network call when no OA address is configured.
        if (Strings.isEmpty(oaAddress)) {
            log.warn("没有配置OA的外网访问地址，无法向微协同推送动态密码。");
            return netState;
        }

        String result = "";

        HttpClientUtil wxU = new HttpClientUtil(1000 * 20);
        try {

            String wxUrl = weixinAddress + "/api/restAccount/testRest";
            wxU.open(wxUrl, "get");
            wxU.setRequestHeader("oa_url", oaAddress);

             wxU.setRequestHeader("oa_mark", WeixinUtil.getOaMark());

            String json = "{n:\"" + Strings.escapeJson(loginName) + "\",p:\"" + Strings.escapeJson(password) + "\",url:\"" + oaAddress + "\",dog:\"" + SystemEnvironment.getDogNo() + "\"}";
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(512);
            SecureRandom secureRandom = new SecureRandom();
            keyPairGenerator.initialize(512, secureRandom);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            RSAPrivateKey rSAPrivateKey = (RSAPrivateKey)keyPair.getPrivate();
            rSAPrivateKey.getPrivateExponent();
            // private key (PKCS#8)
            byte[] pkcs8Bytes = { 0x00 /* PRIVATE_KEY_PLACEHOLDER */ };
            PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(pkcs8Bytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey myprikey = kf.generatePrivate(ks);
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(myprikey);
            String detail = encrypt(json, myprikey);
            detail = URLEncoder.encode(detail, "UTF-8");
            wxU.addParameter("restDetail", detail);
            int wxStatus = wxU.send();

            // Unlike send, the raw body text is read, so the comparisons below need exact
            // plain-text bodies.
            result = wxU.getResponseBodyAsString("utf-8");
            log.info("测试oa与微协同连通性：" + wxStatus);
            log.info("测试oa与微协同连通性：" + result);
            if (wxStatus != 200) {
                log.warn("测试oa与微协同连通性：" + wxU.getResponseBodyAsString("utf-8"));
            }

            // Reply texts are tested before the status, so "connect fail" with status 200 still
            // gives -3; a 200 with any other body gives 1, and any other status gives -2.
            if ("URL error".equals(result)) {
                netState = -2;
            }
            else if ("unknown error".equals(result)) {
                netState = -2;
            }
            else if ("connect fail".equals(result)) {
                netState = -3;
            }
            else if (wxStatus == 200) {
                netState = 1;
            }
            else {
                netState = -2;
            }
        }
        catch (Exception e) {
            // Any exception, including key parsing or encryption failures, reports -1 regardless
            // of what the server returned.
            netState = -1;
            log.error("test oa to wechat,network error", e);
        }
        finally {
            wxU.close();
        }

        return netState;
    }

    // RSA-encrypts with the private key and returns the Base64 text
    private String encrypt(String msg, PrivateKey key) throws Exception {
        String result = null;
        // Security.addProvider returns -1 and changes nothing when the provider is already
        // installed, so repeated calls do not stack providers.
        Security.addProvider(new BouncyCastleProvider());
        // PKCS#1 v1.5 padding limits the UTF-8 message to the modulus size in bytes minus 11, e.g.
        // 117 bytes for a 1024-bit key; a longer payload makes doFinal throw, which callers catch.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] cipherText = cipher.doFinal(msg.getBytes("UTF-8"));

        new Base64();
        result =new String(Base64.encode(cipherText));
        return result;
    }

}
