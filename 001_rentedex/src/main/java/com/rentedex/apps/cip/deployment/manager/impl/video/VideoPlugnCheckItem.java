/*
 * Bundles the three video conference checks. produce builds them in order: the plugin
 * configuration check, the connection check, then the synced-member check. Each of these runs its
 * check in its own constructor, so every produce call repeats all three. This item's own result is
 * always a pass with an empty hint.
 */
package com.rentedex.apps.cip.deployment.manager.impl.video;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议 检测
 */
public class VideoPlugnCheckItem extends CheckItemAbstract {

	private String correctDes = "";
	private String errorDes = null;
	private boolean isCheck = true;

	@Override
	public List<CheckItemInterface> produce(){
		List<CheckItemInterface> list = new ArrayList<CheckItemInterface>();
		VideoPlugnConfigCheckItem config = new VideoPlugnConfigCheckItem();
		list.add(config);
		
		VideConnectCheckItem connectCheckItem = new VideConnectCheckItem();
		list.add(connectCheckItem);
		
		VideoSynMemberCheckItem synMemberCheckItem = new VideoSynMemberCheckItem();
		list.add(synMemberCheckItem);
		return list;
	
	}
	
	@Override
	public boolean getResult() {
		return isCheck;
	}

	@Override
	public String getErrorDescription() {
		// errorDes starts null, so the first call stores the passed message, and later calls
		// return that same string.
		if(errorDes==null){
			errorDes = "检测通过";
		}
		return errorDes;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}


}
