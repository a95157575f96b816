/*
 * At startup, decides the report service host settings in the shared SystemProperties. When no
 * host IP is configured, it fills both the IP and the port from this server and marks the service
 * as running on the same machine. When an IP is configured, it sets the inOne flag by checking
 * whether that IP belongs to a local network interface and whether the configured port equals this
 * server's HTTP port. A loopback IP skips the interface check and compares only the port.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.spring.SortOrderable;
import com.rentedex.ctp.util.ServerDetector;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * @Description: 初始化应用集成参数配置
 */
public class RentedexReportSystemInitializer implements SystemInitializer, SortOrderable {
    private final Log logger = CtpLogFactory.getLog(getClass());

    private static final String HOST_IP = "seeyonreport.host.ip";   //主机的IP地址

    private static final String HOST_PORT = "seeyonreport.host.port";   //主机端口

    private static final String HOST_IN_ONE = "seeyonreport.host.inOne";   //是否和服务部署在一台机器上

    @Override
    public int getSortOrder() {
        // Reports the largest possible sort order value.
        return Integer.MAX_VALUE;
    }

    @Override
    public void initialize() {
        SystemProperties systemProperties = SystemProperties.getInstance();
        String hostIp = systemProperties.getProperty(HOST_IP);
        String port = systemProperties.getProperty(HOST_PORT);

        // Only the IP decides this branch. A configured port is overwritten with the detected one
        // here.
        if(StringUtils.isBlank(hostIp)) {
            logger.info("未配置[帆软报表服务部署的主机IP], 参数键：" + HOST_IP);
            logger.info("未配置[帆软报表服务部署的主机端口], 参数键：" + HOST_PORT);
            try{
                logger.info("=========集成方式部署的帆软报表，自动设置服务器的IP和中间件端口=========");
                // Both values are read before any property is written, so an exception here leaves
                // the IP, port and inOne properties all unset.
                String listenHost = this.getServerIp();
                String listenPort = this.getServerPort();
                systemProperties.put(HOST_IP, listenHost);
                systemProperties.put(HOST_PORT, listenPort);
                systemProperties.put(HOST_IN_ONE, "true");
                logger.info("集成方式部署自动设置[帆软报表服务部署的主机IP]=" + listenHost + ",[帆软报表服务部署的主机端口]=" + listenPort);
            }catch(Exception e){
                logger.error("", e);
            }
        }else{
            if(!"127.0.0.1".equals(hostIp) && !"localhost".equals(hostIp)){
                try {
                    Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
                    boolean inOne = false;
                    while (allNetInterfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = allNetInterfaces.nextElement();
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if(hostIp.equals(address.getHostAddress())){
                                inOne = true;
                                // This break leaves only the inner address loop, but inOne stays
                                // true while the outer loop finishes.
                                break;
                            }
                        }
                    }
                    if(inOne){
                        // A matching IP still needs a matching port. For example, configured 8080
                        // and detected 8080 gives true. On a non-Tomcat server the detected port
                        // is "", which never equals a set port.
                        inOne = StringUtils.equals(this.getServerPort(), port);
                    }
                    systemProperties.put(HOST_IN_ONE, String.valueOf(inOne));
                } catch (Exception e) {
                    logger.error("判断是否本机地址失败：",e);
                    // If the interface check fails, the service is treated as being on this
                    // machine.
                    systemProperties.put(HOST_IN_ONE, "true");
                }
            }else{
                try {
                    // If port detection throws here, inOne is left unset.
                    systemProperties.put(HOST_IN_ONE, String.valueOf(StringUtils.equals(this.getServerPort(), port)));
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * 免插件获取应用服务器的IP地址
     *
     * @return
     */
    private String getServerIp() throws Exception {
        // Uses the address that the local host name resolves to, which on a machine with several
        // interfaces is only one of them.
        String listenHost = java.net.InetAddress.getLocalHost().getHostAddress();
        logger.info("服务器IP地址: " + listenHost);
        return listenHost;
    }

    /**
     * 免插件获取tomcat服务的端口号
     *
     * @return
     * @throws Exception
     */
    private String getServerPort() throws Exception {
        if (ServerDetector.isTomcat()) {
            MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
            // Looks up connector MBeans whose protocol attribute is HTTP/1.1. With several
            // matches, the port comes from whichever one the set iterates first. With none, next()
            // throws NoSuchElementException, which the callers' catch blocks receive.
            Set<ObjectName> objectNames = beanServer.queryNames(new ObjectName("*:type=Connector,*"),
                    Query.match(Query.attr("protocol"), Query.value("HTTP/1.1")));
            String listenPort = objectNames.iterator().next().getKeyProperty("port");
            logger.info("Tomcat HTTP/1.1端口号:" + listenPort);
            return listenPort;
        }
        // Servers other than Tomcat give an empty port, which makes every port comparison in
        // initialize false.
        return "";
    }

}
