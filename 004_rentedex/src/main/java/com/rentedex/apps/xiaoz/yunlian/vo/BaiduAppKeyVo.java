/*
 * Serializable container with one key holder per Baidu service: Android and iPhone voice, unit,
 * face detection, NLP and image classification. getBaiduAppKey returns it, either built from the
 * debug config or read from the timer's cache.
 */
package com.rentedex.apps.xiaoz.yunlian.vo;

import java.io.Serializable;

public class BaiduAppKeyVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6699363045068857441L;

	/**
	 * Like every member here, it is null until its setter is called.
	 */
	private BaiduAndroidVoiceApp baiduAndroidVoiceApp;
	
	private BaiduIphoneVoiceApp baiduIphoneVoiceApp;
	
	/**
	 * The only member that getBaiduAppKey fills in debug mode, with the scene ID, API key and
	 * secret key from debugConfig.
	 */
	private BaiduUnitApp baiduUnitApp;
	
	private BaiduFaceDetectApp baiduFaceDetectApp;
	
	private BaiduNlpApp baiduNlpApp;
	
	private BaiduImageClassifyApp baiduImageClassifyApp;

	public BaiduAndroidVoiceApp getBaiduAndroidVoiceApp() {
		return baiduAndroidVoiceApp;
	}

	public void setBaiduAndroidVoiceApp(BaiduAndroidVoiceApp baiduAndroidVoiceApp) {
		this.baiduAndroidVoiceApp = baiduAndroidVoiceApp;
	}

	public BaiduIphoneVoiceApp getBaiduIphoneVoiceApp() {
		return baiduIphoneVoiceApp;
	}

	public void setBaiduIphoneVoiceApp(BaiduIphoneVoiceApp baiduIphoneVoiceApp) {
		this.baiduIphoneVoiceApp = baiduIphoneVoiceApp;
	}

	public BaiduUnitApp getBaiduUnitApp() {
		return baiduUnitApp;
	}

	public void setBaiduUnitApp(BaiduUnitApp baiduUnitApp) {
		this.baiduUnitApp = baiduUnitApp;
	}

	public BaiduFaceDetectApp getBaiduFaceDetectApp() {
		return baiduFaceDetectApp;
	}

	public void setBaiduFaceDetectApp(BaiduFaceDetectApp baiduFaceDetectApp) {
		this.baiduFaceDetectApp = baiduFaceDetectApp;
	}

	public BaiduNlpApp getBaiduNlpApp() {
		return baiduNlpApp;
	}

	public void setBaiduNlpApp(BaiduNlpApp baiduNlpApp) {
		this.baiduNlpApp = baiduNlpApp;
	}

	public BaiduImageClassifyApp getBaiduImageClassifyApp() {
		return baiduImageClassifyApp;
	}

	public void setBaiduImageClassifyApp(BaiduImageClassifyApp baiduImageClassifyApp) {
		this.baiduImageClassifyApp = baiduImageClassifyApp;
	}
}
