/*
 * Checks that the video conference plugin has the settings its configured driver needs. The
 * constructor reads the driver name, compares it with the CheckEnum video driver entries to pick a
 * branch, and checks that branch's settings. For each blank setting it appends one hint to
 * correctDes and one message to checkResult. The getters only return what the constructor stored,
 * so an instance shows the configuration as it was when the instance was built.
 */
package com.rentedex.apps.cip.deployment.manager.impl.video;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.util.CheckEnum;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties.pluginDef;
import com.rentedex.ctp.util.Strings;

/**
 * 视频会议 检测
 */
public class VideoPlugnConfigCheckItem extends CheckItemAbstract {

	//更正建议
	private String correctDes = "";
	//检测结果描述
	private String checkResult = "";
	//是否检测通过
	private boolean isPass = false;
	
	/**
	 * Every lookup and check runs here, once per instance, so a configuration change is only seen
	 * by a new instance.
	 */
	public VideoPlugnConfigCheckItem() {
		
		//获取驱动 -驱动名称
		String driverName = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.driverClassName");
		//获取服务地址
		String url = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.url");
		//获取鉴权用户名称
		String authenticationName = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.authenticationName");
		//获取鉴权用户密码
		String authenticationPassword = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.authenticationPassword");
		// A blank driver name adds one hint and one message and skips all per-driver checks, so
		// the item fails on this alone.
		if(Strings.isBlank(driverName)){
			correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置服务地址(videoconference.driverClassName)参数,"
					    + "默认值："+"\u201c"+"【视频驱动】"+"\u201d"+"  ";
			checkResult +="视频驱动(videoconference.driverClassName)不能为空"+"  ";
		}else if(CheckEnum.VideoDriverEnum.qushi.getDriverName().equals(driverName)){
			
			// The qushi branch checks seven settings, each on its own, so every blank one is
			// reported and not just the first. For example, if url and videoSiteUrl are both
			// blank, each string ends up with two entries separated by trailing spaces. The
			// settings that only qushi uses are read inside this branch.
			if(Strings.isBlank(url)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置服务地址(videoconference.url)参数,"
					    + "默认值："+"\u201c"+"【全时地址】"+"\u201d"+"  ";
				checkResult +="服务地址(videoconference.url)不能为空"+"  ";
			}
			
			//获取会议账号所属站点地址
			String videoSiteUrl = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoSiteUrl");
			if(Strings.isBlank(videoSiteUrl)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置会议账号所属站点地址（videoconference.videoSiteUrl）参数,"
					    + "默认值："+"\u201c"+"【地址】"+"\u201d"+"  ";
				checkResult +="会议账号所属站点地址（videoconference.videoSiteUrl）不能为空"+"   ";
			}
			
			//获取产品用户账户
			String videoUserName = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoUserName");
			if(Strings.isBlank(videoUserName)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置产品用户账户（videoconference.videoUserName）参数,"
					    + "全时授权提供"+"  ";
				checkResult +="产品用户账户（videoconference.videoUserName）不能为空"+"  ";
			}
			
			//获取产品用户密码
			String videoPassword = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoPassword");
			if(Strings.isBlank(videoPassword)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置服务地址产品用户密码（videoconference.videoPassword）,"
					    + "全时授权提供"+"  ";
				checkResult +="产品用户密码（videoconference.videoPassword）不能为空"+"   ";
			}
			
			//获取可信任证书名称
			String videoServerName = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoServerName");
			if(Strings.isBlank(videoServerName)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置可信任证书名称（videoconference.videoServerName）,"
					    + "全时授权提供"+"  ";
				checkResult +="可信任证书名称（videoconference.videoServerName）不能为空"+"   ";
			}
			
			//获取密钥证书密码
			String videoClientName = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoClientName");
			if(Strings.isBlank(videoClientName)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置密钥证书密码（videoconference.videoClientName）参数,"
					    + "全时授权提供"+"  ";
				checkResult +="密钥证书密码（videoconference.videoClientName）不能为空"+"  ";
			}
			
			//获取密匙证书密码
			String videoClientPwd = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoClientPwd");
			if(Strings.isBlank(videoClientPwd)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置密匙证书密码(videoconference.videoClientPwd)参数,"
					    + "全时授权提供"+"  ";
				checkResult +="密匙证书密码(videoconference.videoClientPwd)不能为空"+"    ";
			}
		}else if(CheckEnum.VideoDriverEnum.redss.getDriverName().equals(driverName)){
			//此驱动不检查参数
			
		}else if(CheckEnum.VideoDriverEnum.v263.getDriverName().equals(driverName)){
			//只检查服务地址，鉴权用户名称，鉴权用户密码，用户密码和用户账户
			if(Strings.isBlank(url)){
				// The v263 branch also reports every blank setting rather than stopping at the
				// first one.
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置服务地址(videoconference.url)参数,"
					    + "默认值："+"\u201c"+"【随瑞地址】"+"\u201d"+"  ";
				checkResult +="服务地址(videoconference.url)不能为空"+"  ";
			}
			// This branch uses the authentication values read at the top of the constructor; no
			// other branch looks at them.
			if(Strings.isBlank(authenticationName)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置鉴权用户名称(videoconference.authenticationName)参数,"
					    + "随瑞授权提供"+"  ";
				checkResult +="鉴权用户名称(videoconference.authenticationName)不能为空"+"   ";
			}
			if(Strings.isBlank(authenticationPassword)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
					    + "配置鉴权用户密码（videoconference.authenticationPassword）参数,"
					    + "随瑞授权提供"+"  ";
				checkResult +="鉴权用户密码（videoconference.authenticationPassword）不能为空"+"   ";
			}
			
			//获取产品用户密码
			String videoPassword = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoPassword");
			if(Strings.isBlank(videoPassword)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
						    + "配置用户密码(videoconference.videoPassword）参数,"
						    + "263授权提供";
				checkResult +="产品用户密码(videoconference.videoPassword）不能为空"+"  ";
			}
			
			//获取产品用户账户
			String videoUserName = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.videoUserName");
			if(Strings.isBlank(videoUserName)){
				correctDes +="请进入CIP集成平台->协同+->视频会议,"
						    + "配置产品用户账户（videoconference.videoUserName）参数,"
						    + "263授权提供";
				checkResult +="产品用户账户（videoconference.videoUserName）不能为空"+"   ";
			}
		}
		
		// Pass is decided by correctDes alone. Every failing check appends a non-blank hint to it,
		// so it stays empty only when nothing failed. That also covers the redss driver, and any
		// non-blank driver name that matches none of the three entries: both run no checks, so
		// they end with the complete-configuration message and isPass true.
		if(Strings.isBlank(correctDes)){
			// This replaces checkResult rather than appending to it. At this point checkResult is
			// still empty, because every branch appends to checkResult and correctDes together.
			checkResult = "插件参数配置完整";
			isPass = true;
		}
		
	}
	
	/**
	 * Returns the flag set at the end of the constructor; nothing recomputes it.
	 */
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
