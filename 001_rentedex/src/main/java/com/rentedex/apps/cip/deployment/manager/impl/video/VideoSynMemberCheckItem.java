/*
 * Checks whether any people have been synced for the configured video driver. It looks up id
 * mappings through the guid mapper DAO under a type built from the driver name. The constructor
 * does the lookup once and stores the flag, message and hint that the getters return.
 */
package com.rentedex.apps.cip.deployment.manager.impl.video;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties.pluginDef;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.idmapper.dao.GuidMapperDao;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;

import java.util.List;

/**
 * 视频会议同步人员 检测
 */
public class VideoSynMemberCheckItem extends CheckItemAbstract {

	//更正建议
	private String correctDes = "";
	//检测结果描述
	private String checkResult = "";
	//是否检测通过
	private boolean isPass = false;
	
	public VideoSynMemberCheckItem() {
		
		//获取驱动 -驱动名称
		String diriverName = CIPRentedexConfigProperties.getSystemProperty(pluginDef.videoconference,"videoconference.driverClassName");
		//按驱动类型查询已同步的人员映射
		GuidMapperDao guidMapperDao = (GuidMapperDao) AppContext.getBean("guidMapperDao");
		// The type is the fixed prefix followed by the driver name. String concatenation turns a
		// null driver name into the text null, so the lookup then searches for that type.
		List<CTPGuidMapper> ctpGuid = guidMapperDao.findByType("member.videoConf"+diriverName);
		// Null and an empty list both fail; a single mapping is enough to pass.
		if(ctpGuid!=null && ctpGuid.size()>0){
			isPass = true;
			checkResult = "已同步人员";
		}else{
			isPass = false;
			checkResult = "未同步人员";
			correctDes = "请集团版(集团管理员)、企业版(单位管理员)到cip平台->协同+集成插件->适配会议中同步人员";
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
