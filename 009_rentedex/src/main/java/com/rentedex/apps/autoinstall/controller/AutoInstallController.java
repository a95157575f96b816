/*
 * Serves two browser-setup endpoints on a controller marked NeedlessCheckLogin. ieSetDown builds a
 * Windows registry file as text and streams it as an IE.reg download; its site entry depends on
 * whether the request's server name is an IP address or localhost, or a host name.
 * downloadAssistant sorts plugin identifiers into required and optional lists, based on the
 * plugins SystemEnvironment reports, and hands them to a view. The only state shared between calls
 * is the configurable exception class name used to tell a client disconnect apart from other write
 * failures.
 */
package com.rentedex.apps.autoinstall.controller;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.annotation.SetContentType;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

@NeedlessCheckLogin
public class AutoInstallController extends BaseController {
    
    private static final Log log = LogFactory.getLog(AutoInstallController.class);
    
    /**
     * Compared with the simple class name of a write exception, so a class with this simple name
     * in any package matches; the setter lets it be replaced.
     */
    private String clientAbortExceptionName = "ClientAbortException";
    
    public void setClientAbortExceptionName(String clientAbortExceptionName) {
        this.clientAbortExceptionName = clientAbortExceptionName;
    }
    
    @SetContentType
    public ModelAndView ieSetDown(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 生成IE设置注册表文件(IE.reg)，将当前服务器地址加入可信站点
        String ipRegex = "(localhost)|((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)){3})"; //ip 正则表达式
        Pattern pattern = Pattern.compile(ipRegex);
        Matcher matcher = pattern.matcher(request.getServerName());
        boolean isIp = matcher.matches();
        String range = "";
        if (isIp) {// ip
            // An address goes under a ZoneMap Ranges key, with the address used both as the key
            // name and as the :Range value for http and for https.
            range = "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\Ranges\\" + request.getServerName() + "]\r\n"
                    + "\"http\"=dword:00000002\r\n" + "\":Range\"=\"" + request.getServerName() + "\"\r\n" + "\"https\"=dword:00000002\r\n" + "\":Range\"=\""
                    + request.getServerName() + "\"\r\n";
        } else {
            String serverName = request.getServerName();
            String suffix = "";
            String prefix = "";
            String lastLabel = "";
            String restPrefix = "";
            // The key is built from the last two labels, then the rest. For a.b.c.d: suffix .d,
            // prefix a.b.c, lastLabel c, restPrefix a.b, giving the key c.d\a.b. For a.b:
            // lastLabel a, restPrefix empty, giving the key a.b. A name with no dot, such as
            // intranet, becomes the key intranet.
            if (serverName.indexOf(".") > -1) {
                suffix = serverName.substring(serverName.lastIndexOf("."));
                prefix = serverName.substring(0, serverName.lastIndexOf("."));
                lastLabel = prefix.substring(prefix.lastIndexOf(".") + 1);
                restPrefix = prefix.lastIndexOf(".") > -1 ? prefix.substring(0, prefix.lastIndexOf(".")) : "";
            } else {// 主机名不含点
                restPrefix = serverName;
            }
            range = "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\Domains\\"
                    + (serverName.indexOf(".") > -1 ? lastLabel + suffix + (restPrefix.isEmpty() ? "" : "\\") : "") + restPrefix + "]\r\n" + "\"http\"=dword:00000002\r\n"
                    + "\"https\"=dword:00000002\r\n";
        }
        // The text uses CRLF line ends throughout. range is spliced in after the TabbedBrowsing
        // section, and the server name is also written as a value under the New Windows Allow key.
        String regContent = "Windows Registry Editor Version 5.00\r\n" + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Internet Explorer\\New Windows]\r\n"
                + "\"PopupMgr\"=\"no\"\r\n" + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\0]\r\n"
                + "\"1609\"=dword:00000000\r\n" + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\1]\r\n"
                + "\"1609\"=dword:00000000\r\n" + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\2]\r\n"
                + "\"1609\"=dword:00000000\r\n" + "\"1001\"=dword:00000001\r\n" + "\"1200\"=dword:00000000\r\n" + "\"1405\"=dword:00000000\r\n"
                + "\"1201\"=dword:00000000\r\n" + "\"1406\"=dword:00000000\r\n" + "\"2300\"=dword:00000003\r\n"
                + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\3]\r\n" + "\"1609\"=dword:00000000\r\n"
                + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\4]\r\n" + "\"1609\"=dword:00000000\r\n"
                + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Internet Explorer\\TabbedBrowsing]\r\n" + "\"PopupsUseNewWindow\"=dword:00000000\r\n"
                + range + "[HKEY_CURRENT_USER\\Software\\Microsoft\\Internet Explorer\\New Windows\\Allow]\r\n" + "\"" + request.getServerName() + "\"=hex:\r\n"
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Internet Explorer\\Main\\FeatureControl\\FEATURE_WINDOW_RESTRICTIONS]\r\n"
                + "\"iexplore.exe\"=dword:00000000\r\n" + "\"explorer.exe\"=dword:00000000";
        
        // The attachment disposition with a fixed file name makes the browser save the text as
        // IE.reg instead of displaying it.
        response.setContentType("application/x-msdownload; charset=UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=\"IE.reg\"");
        OutputStream out = null;
        try {
            out = response.getOutputStream();
            // This IOUtils.write overload encodes with the platform default charset, whatever the
            // charset named in the content type.
            IOUtils.write(regContent, out);
        } catch (Exception e) {
            // A client abort is logged only at debug level; any other failure is logged as an
            // error. Every path returns null because the response is written directly and no view
            // is rendered, and the finally block closes the stream quietly.
            if (e.getClass().getSimpleName().equals(clientAbortExceptionName)) {
                log.debug("用户关闭下载窗口: " + e.getMessage());
                return null;
            } else {
                log.error("", e);
            }
        } finally {
            IOUtils.closeQuietly(out);
        }
        return null;
    }
    
    
    public ModelAndView downloadAssistant(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        /**
         * 必选插件顺序
         * quicktime flash IESetting 根证书 U8控件
         * commonactivex 文档控件
         * 身份验证控件
         * 视频会议
         */
        
        ModelAndView mav = new ModelAndView("apps/autoinstall/downloadAssistant");
        //必选插件
        List<String> mustList = new ArrayList<>();
        // The view receives the plugins in insertion order. quicktime, flash, IESetting and
        // commonactivex are always required; the others depend on which plugins SystemEnvironment
        // reports.
        mustList.add("quicktime");
        mustList.add("flash");
        mustList.add("IESetting");
        
        if (SystemEnvironment.hasPlugin("https")) {
            mustList.add("RootCert");
        }
        
        if (SystemEnvironment.hasPlugin("u8")) {
            mustList.add("U8Reg");
        }
        mustList.add("commonactivex");
        
        if (SystemEnvironment.hasPlugin("officeOcx")) {
            mustList.add("office");
        }
        
        //身份验证控件
        if (SystemEnvironment.hasPlugin("identification")) {
            mustList.add("identifydog");
        }
        
        if (SystemEnvironment.hasPlugin("videoconference")) {
            mustList.add("conf");
        }
        
        //可选插件
        List<String> chooseList = new ArrayList<>();
        // Exactly one of zhixin or wizard is always offered, chosen by the uc plugin; erweima is
        // added only when the barCode plugin is present.
        if (SystemEnvironment.hasPlugin("uc")) {
            chooseList.add("zhixin");
        } else {
            chooseList.add("wizard");
        }
        
        if (SystemEnvironment.hasPlugin("barCode")) {
            chooseList.add("erweima");
        }
        
        mav.addObject("mustList", mustList);
        mav.addObject("chooseList", chooseList);
        return mav;
    }
    
}
