package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;

public class AssetUseImpVO {

	private AssetApplyPO assetApplyPO;
	private AssetHandleLogPO assetHandleLogPO;

	public AssetApplyPO getAssetApplyPO() {
		return assetApplyPO;
	}

	public void setAssetApplyPO(AssetApplyPO assetApplyPO) {
		this.assetApplyPO = assetApplyPO;
	}

	public AssetHandleLogPO getAssetHandleLogPO() {
		return assetHandleLogPO;
	}

	public void setAssetHandleLogPO(AssetHandleLogPO assetHandleLogPO) {
		this.assetHandleLogPO = assetHandleLogPO;
	}
}
