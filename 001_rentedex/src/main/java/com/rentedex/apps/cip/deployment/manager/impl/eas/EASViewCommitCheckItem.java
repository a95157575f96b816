/*
 * Asks EASPlugnDaoImpl once, at construction, about the views named by
 * CheckToolConstants.EAS_view_str. It stores the outcome for the three getters.
 */
package com.rentedex.apps.cip.deployment.manager.impl.eas;

import com.rentedex.apps.cip.deployment.constants.CheckToolConstants;
import com.rentedex.apps.cip.deployment.dao.EASPlugnDaoImpl;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;

/**
 * EAS插件数据库视图检测
 */
public class EASViewCommitCheckItem extends CheckItemAbstract {

	private String correctDes = "";

	private String checkResult = "";

	private boolean isPass = false;

	public EASViewCommitCheckItem() {
		EASPlugnDaoImpl daoImpl = new EASPlugnDaoImpl();
		String message = daoImpl.getEasViewIsCreate(CheckToolConstants.EAS_view_str);
		// An empty message is the only case that passes. Any other text becomes both the result
		// text and the fix text, and isPass keeps its false default.
		if(!"".equals(message)){
			correctDes = message;
			checkResult = message;
		}else{
			isPass = true;
			checkResult = "插件数据库视图脚本执行正确";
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
