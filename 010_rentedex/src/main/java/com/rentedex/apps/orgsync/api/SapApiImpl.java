/*
 * Triggers one remote SAP function call over JCo for the org-sync plugin and reports the outcome
 * as a string. getSynMethodConnect reads the connection settings and function name from the
 * orgsync plugin configuration and rejects missing required values. It then registers a
 * SapDestinationDataProvider built from those settings with the JCo Environment, looks up the
 * function through the destination's repository, fills its import parameters with a full-sync type
 * and the current date and time, and executes it. The finally block unregisters the provider on
 * every exit, so each call registers and releases its own provider.
 */
package com.rentedex.apps.orgsync.api;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.ext.Environment;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.orgsync.datasource.SapDestinationDataProvider;
import com.rentedex.apps.sap.api.AbstractSapApi;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * sap api的具体实现
 *
 */
public class SapApiImpl extends AbstractSapApi
{
    private static Log log = LogFactory.getLog(SapApiImpl.class);

    /**
     * Returns "true" once the function executes, otherwise "false:" followed by the collected
     * messages. For example, an empty address and an empty password give
     * "false:服务地址不能为空,用户密码不能为空!".
     */
    @Override
    public String getSynMethodConnect()
        throws BusinessException
    {
        StringBuilder errorMsg = new StringBuilder();
        JCoRepository mRepository = null;
        JCoFunction function = null;
        String type;
        String date;
        String time;
        SapDestinationDataProvider mDest = null;
        try
        {
            String ip;// 服务器地址
            String sysCode;// 系统编码
            String groupCode;// 登陆时所在的组
            String userCode;// 用户编码
            String userpwd;// 用户密码

            String method;// 方法名
            type = "";
            date = "";
            time = "";

            // 截取当指同步时间
            type = "A";// 全部导入还是增量更新

            // Date and time come from the current clock in two formats, yyyyMMdd and HH:mm:ss. The
            // same date string is later sent as both the update date and the begin date.
            date = DateUtil.getDate("yyyyMMdd");
            time = DateUtil.getDate("HH:mm:ss");
            // Each setting is trimmed, so stray whitespace in the configuration does not reach the
            // connection settings or the function lookup.
            ip = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync,
                "orgsync.jco.sapip").trim();// 服务器地址
            sysCode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync,
                "orgsync.jco.sapsyscode").trim();// 系统编码
            groupCode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync,
                "orgsync.jco.sapgroup").trim();// 登陆时所在的组
            userCode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync,
                "orgsync.jco.sapusercode").trim();// 用户编码
            userpwd = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync,
                "orgsync.jco.sapuserpwd").trim();// 用户密码
            method = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync,
                "orgsync.jco.sapmethedname").trim();

            // The password is read but is left out of the logged parameters.
            log.info("type:" + type + " date:" + date + " time:" + time);
            log.info("jco参数:");
            log.info(ip);
            log.info(sysCode);
            log.info(groupCode);
            log.info(method);
            log.info(userCode);

            // 检查空痛处
            if (Strings.isEmpty(ip))
            {
                errorMsg.append("服务地址不能为空,");
            }
            if (Strings.isEmpty(sysCode))
            {
                errorMsg.append("系统编码不能为空,");
            }
            if (Strings.isEmpty(userCode))
            {
                errorMsg.append("用户名称不能为空,");
            }
            if (Strings.isEmpty(userpwd))
            {
                errorMsg.append("用户密码不能为空!");
            }
            // All the checks run before this return, so one result lists every missing value. The
            // group code and the method name are not checked.
            if (errorMsg.length() > 0)
            {
                return "false:" + errorMsg.toString();
            }

            try
            {
                // Registration comes before getDestination below, because JCo builds the
                // destination from the registered provider. Any failure here, Errors included, is
                // wrapped in a BusinessException that carries the JCo message.
                mDest = new SapDestinationDataProvider(ip, sysCode, groupCode, userCode, userpwd);
                Environment.registerDestinationDataProvider(mDest);
            }
            catch (Throwable e)
            {
                throw new BusinessException("初始化JCO出现异常：" + e.getLocalizedMessage(), e);
            }

            JCoDestination dest = JCoDestinationManager.getDestination("");
            mRepository = dest.getRepository();// 取得函数仓库
            function = mRepository.getFunction(method);// 取得函数
            JCoParameterList input = function.getImportParameterList();
            // 参数名称需要千万注意，大小写别搞错
            input.setValue("IM_TYPE", type);// 同步类型
            input.setValue("IM_DATE", date);// 更新日期
            input.setValue("IM_BEG", date);// 开始日期(数据更新的开始日期)
            input.setValue("IM_TIME", time);// 更新时间
            // execute runs the remote function synchronously. No export values are read, so
            // success means only that no exception was raised.
            function.execute(dest);
            return "true";
        }
        catch (Exception e)
        {
            // Failures from the repository lookup, parameter setting or execution land here.
            // Colons in the exception text become spaces, so the message adds no further colon
            // after the "false:" prefix.
            log.error("jco调用出错：" + e, e);
            errorMsg.append(e.toString().replaceAll(":", " "));
        }
        finally
        {
            // This also runs after the successful return, so the provider does not stay
            // registered. mDest is null when validation failed or construction threw, and then
            // there is nothing to undo.
            if (mDest != null)
            {
                try
                {
                    Environment.unregisterDestinationDataProvider(mDest);
                }
                catch (Throwable e)
                {
                    log.error("jco调用出错：" + e, e);
                }
            }
        }
        // Reached only through the catch above, because both earlier exits return directly.
        return "false:" + errorMsg.toString();
    }
}
