/*
 * Acts as a parent check. produce returns the database connection check, and adds the view check
 * only when that connection check passed. The item itself always reports a pass with an empty fix
 * text.
 */
package com.rentedex.apps.cip.deployment.manager.impl.eas;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * EAS插件检测项
 */
public class EASPluginCheckItem extends CheckItemAbstract {

	private String correctDes = "";

	private String errorDes = null;

	private boolean isCheck = true;

	@Override
	public List<CheckItemInterface> produce() {
		List<CheckItemInterface> list = new ArrayList<CheckItemInterface>();
		EASPlugnDBResourceConnCheckItem easPlugn = new EASPlugnDBResourceConnCheckItem();
		list.add(easPlugn);
		// The child checks run in their constructors, so the connection has already been tried at
		// this point; on failure the view check is never built.
		if (easPlugn.getResult()) {//数据库连接正确时才检测视图
			EASViewCommitCheckItem viewCommitItem = new EASViewCommitCheckItem();
			list.add(viewCommitItem);
		}
		return list;
	}

	@Override
	public boolean getResult() {
		return isCheck;
	}

	@Override
	public String getErrorDescription() {
		// errorDes is assigned only here, so the first call fills in the pass text.
		if (errorDes == null) {
			errorDes = "检测通过";
		}
		return errorDes;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}
}
