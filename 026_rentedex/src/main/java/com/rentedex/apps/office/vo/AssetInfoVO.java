package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssetInfoVO {

	private Long id;
	private String assetNum;
	private String assetName;
	private String assetType;
	private String assetTypeName;
	private String assetBrand;
	private String assetModel;
	private String assetDesc;
	private Integer currentCount;
	private Long assetHouseId;
	private String assetHouseName;

	/** 由查询行（设备，设备库）生成，设备类型名取自类型枚举 */
	public static List<AssetInfoVO> valueOf(List<Object[]> rows, Map<String, String> assetTypes) {
		List<AssetInfoVO> vos = new ArrayList<AssetInfoVO>();
		for (Object[] row : rows) {
			AssetInfoPO info = (AssetInfoPO) row[0];
			AssetHousePO house = (AssetHousePO) row[1];
			AssetInfoVO vo = new AssetInfoVO();
			vo.id = info.getId();
			vo.assetNum = info.getAssetNum();
			vo.assetName = info.getAssetName();
			vo.assetType = info.getAssetType();
			vo.assetTypeName = assetTypes.get(info.getAssetType());
			vo.assetBrand = info.getAssetBrand();
			vo.assetModel = info.getAssetModel();
			vo.assetDesc = info.getAssetDesc();
			vo.currentCount = info.getCurrentCount();
			vo.assetHouseId = house.getId();
			vo.assetHouseName = house.getName();
			vos.add(vo);
		}
		return vos;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAssetNum() {
		return assetNum;
	}

	public void setAssetNum(String assetNum) {
		this.assetNum = assetNum;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getAssetTypeName() {
		return assetTypeName;
	}

	public void setAssetTypeName(String assetTypeName) {
		this.assetTypeName = assetTypeName;
	}

	public String getAssetBrand() {
		return assetBrand;
	}

	public void setAssetBrand(String assetBrand) {
		this.assetBrand = assetBrand;
	}

	public String getAssetModel() {
		return assetModel;
	}

	public void setAssetModel(String assetModel) {
		this.assetModel = assetModel;
	}

	public String getAssetDesc() {
		return assetDesc;
	}

	public void setAssetDesc(String assetDesc) {
		this.assetDesc = assetDesc;
	}

	public Integer getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(Integer currentCount) {
		this.currentCount = currentCount;
	}

	public Long getAssetHouseId() {
		return assetHouseId;
	}

	public void setAssetHouseId(Long assetHouseId) {
		this.assetHouseId = assetHouseId;
	}

	public String getAssetHouseName() {
		return assetHouseName;
	}

	public void setAssetHouseName(String assetHouseName) {
		this.assetHouseName = assetHouseName;
	}
}
