/*
 * Carries download information for mobile skin images, namely an update time and a download path,
 * on top of whatever MBaseVO holds.
 */
package com.rentedex.apps.m1.skin.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Date;

public class MSkinDownloadInfo extends MBaseVO {

	private Date updateDate;// 更新时间
	
	private String downloadPath;// 下载地址

	
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	
}
