/*
 * Checks at construction whether trans/system.properties under
 * CheckToolConstants.D_SOURCE_FILE_PATH agrees with this server's webservice settings. It leaves a
 * pass flag, result text and fix text for the getters. The branches are tested in order, and the
 * first one that matches sets the texts: webservice disabled, password mismatch, missing or "1"
 * encode flag, bad internet.site.url, and finally the ADDRESS_URL comparison. Only the last branch
 * can set isPass. A null file result or any exception reports the trans directory as missing.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.constants.CheckToolConstants;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.util.NCCheckTool;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.PropertiesUtil;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * A8-NCwebservice连接检查
 */
public class A8WebServiceCheckItem extends CheckItemAbstract {

	private static final Log log = CtpLogFactory.getLog(A8WebServiceCheckItem.class);
	private String correctDes = "";

	private String checkResult = "";

	private boolean isPass = false;

	public A8WebServiceCheckItem(){
		String transFilePath = CheckToolConstants.D_SOURCE_FILE_PATH+File.separator+"trans/system.properties";
		// Only the literal "0" counts as disabled. An unset property goes on to the file checks.
		if("0".equals(AppContext.getSystemProperty("webservice.enabled"))){
			checkResult = "A8webservice服务未启动";
			correctDes = "请运行A8home/ApacheJetSpeed/conf/Seeyonconf.cmd(.sh)，”插件参数设置”中配置，webservice.enable=1;";
			return;
		}
		try {
			File file = new File(transFilePath);
			Properties trans = PropertiesUtil.getFromFile(file);
			log.info(trans);
			// A null Properties from PropertiesUtil gives the same missing-trans texts as the
			// exception branch below.
			if(trans!=null){//存在trans
				log.info("存在trans");
				String a8ip = trans.getProperty("ADDRESS_URL");
				String password = trans.getProperty("PASSWORD");
				String webServicePwd = AppContext.getSystemProperty("webservice.password");
				String webServicePwdEncode = AppContext.getSystemProperty("webservice.password.encode");
				if(StringUtils.isBlank(webServicePwd)&&!password.equals(webServicePwd)){//密码不一致
					checkResult = "A8webservice服务已启动，连接异常，NC中A8webservice密码错误！";
					correctDes = "请部署ncdeploy：拷贝Ncdeploy到NC安装目录下（nchome）,运行setup.bat，按安装手册要求完成部署。";
				}else if(!StringUtils.isNotBlank(webServicePwdEncode)){//未配置加密标识
					checkResult = "A8webservice服务已启动，连接异常,请修改A8webservice用户的密码为明文方式";
					correctDes = "请运行A8home/ApacheJetSpeed/conf/Seeyonconf.cmd(.sh),进入”插件参数设置”，设置webservice.password.encode==0";
				}else if("1".equals(webServicePwdEncode)){//特别注意，webservice.password.encode==1也不对
					checkResult = "A8webservice服务已启动，连接异常,请修改A8webservice用户的密码为明文方式";
					correctDes = "请运行A8home/ApacheJetSpeed/conf/Seeyonconf.cmd(.sh),进入”插件参数设置”，设置webservice.password.encode==0";
				}else if(StringUtils.isNotBlank(webServicePwd)&&!webServicePwd.equals(password)){
					checkResult = "A8webservice服务已启动，连接异常 ,NC中A8webservice密码错误！";
					correctDes = "请运行Nchome/ncdeploy/setup.bat,设置a8.password。";
				}else{//检测internet.site.url
					String internetUrl = AppContext.getSystemProperty("internet.site.url");
					if(!StringUtils.isNotBlank(internetUrl)){//没内网配置地址
						checkResult="NC连接A8webservice服务异常，没有配置 ‘internet.site.url’";
						correctDes="请核对V5的SeeyonConfig系统参数'internet.site.url'和NC中配置的地址是否一致(ncdeploy中a8.ip.intranet)，均修改为当前V5服务地址'";
					}else if((!StringUtils.isNotBlank(internetUrl))||(internetUrl.indexOf("http://")==-1&&internetUrl.indexOf("https://")==-1)){//内网地址不正确
						checkResult="NC连接A8webservice服务异常，没有配置 ‘internet.site.url’或格式不正确";
						correctDes = "请联系系统管理员，配置“A8HOME/ApacheJetspeed/conf/RentedexConfig”中“系统参数设置”的'internet.site.url'参数，设为当前V5的访问地址。";
					}else{
						// The check passes only if NCCheckTool.checkURL accepts internetUrl
						// against ADDRESS_URL. This is the single place where isPass becomes true.
						if(!NCCheckTool.checkURL(internetUrl,a8ip)){//内网地址与a8.ip.intranet不一致
							checkResult = "internet.site.url和NC中配置的A8webservice连接地址不符";
							correctDes = "请核对V5的SeeyonConfig系统参数'internet.site.url'和NC中配置的地址是否一致(ncdeploy中a8.ip.intranet)，均修改为当前V5服务地址";
						}else{
							checkResult = "A8webservice服务已启动，连接正常";
							isPass = true;
						}
					}
				}

			}else{
				checkResult = "没有找到trans目录";
				correctDes = "按照手册重新部署ncdeploy,或手工拷贝trans.rar到nchome下，解压后修改system.properties中的ADDRESS_URL(集成的V5服务地址)和password(V5的webservice密码)";
			}
		} catch (Exception e) {
			log.error("trans异常:",e);
			checkResult = "没有找到trans目录";
			correctDes = "按照手册重新部署ncdeploy,或手工拷贝trans.rar到nchome下，解压后修改system.properties中的ADDRESS_URL(集成的V5服务地址)和password(V5的webservice密码)";
		}
	}

	@Override
	public boolean getResult() {
		return isPass;
	}

	@Override
	public String getErrorDescription() {
		return checkResult;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}

}
