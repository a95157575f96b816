/*
 * Flat bean extending BasePO that carries one third-party product registration: its register and
 * product ids, name, code, classification, descriptive text, access method, page and icon
 * addresses, and portal id, each exposed through a plain getter and setter with no checks or
 * conversion.
 */
package com.rentedex.apps.cip.vo;

import com.rentedex.ctp.common.po.BasePO;

public class ThirdpartyRegisterVo extends BasePO {
	/**
	 * Fixed version id so serialized instances stay readable while the field set stays compatible;
	 * change it only when that compatibility is meant to break.
	 */
	private static final long serialVersionUID = -6094327212818487637L;
					
		/**
		 * Ids are boxed Long, so an unset id reads as null rather than 0, unlike productClassify,
		 * which defaults to 0.
		 */
		private Long registerId ;
		private Long productId;
		private String appName;
		private String productCode; 
		private int productClassify ;
		private String productIntroduce; 
		private String productCompany; 				
		private String appLabel; 
		/**
		 * Held as text here, whereas RegisterInfo keeps its access method as an int, so callers
		 * moving values between the two must convert.
		 */
		private String accessMethod ; 
		private String h5PageUrl; 
		private String loginAcl; 
		private String iconH5; 
		private String param0;
		/**
		 * Boxed like the other ids, so it is null until set.
		 */
		private Long portalId;
		public Long getRegisterId() {
			return registerId;
		}
		public void setRegisterId(Long registerId) {
			this.registerId = registerId;
		}
		public Long getProductId() {
			return productId;
		}
		public void setProductId(Long productId) {
			this.productId = productId;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public String getProductCode() {
			return productCode;
		}
		public void setProductCode(String productCode) {
			this.productCode = productCode;
		}
		public int getProductClassify() {
			return productClassify;
		}
		public void setProductClassify(int productClassify) {
			this.productClassify = productClassify;
		}
		public String getProductIntroduce() {
			return productIntroduce;
		}
		public void setProductIntroduce(String productIntroduce) {
			this.productIntroduce = productIntroduce;
		}
		public String getProductCompany() {
			return productCompany;
		}
		public void setProductCompany(String productCompany) {
			this.productCompany = productCompany;
		}
		public String getAppLabel() {
			return appLabel;
		}
		public void setAppLabel(String appLabel) {
			this.appLabel = appLabel;
		}
		public String getAccessMethod() {
			return accessMethod;
		}
		public void setAccessMethod(String accessMethod) {
			this.accessMethod = accessMethod;
		}
		public String getH5PageUrl() {
			return h5PageUrl;
		}
		public void setH5PageUrl(String h5PageUrl) {
			this.h5PageUrl = h5PageUrl;
		}
		public String getLoginAcl() {
			return loginAcl;
		}
		public void setLoginAcl(String loginAcl) {
			this.loginAcl = loginAcl;
		}
		public String getIconH5() {
			return iconH5;
		}
		public void setIconH5(String iconH5) {
			this.iconH5 = iconH5;
		}
		public String getParam0() {
			return param0;
		}
		public void setParam0(String param0) {
			this.param0 = param0;
		}
		public Long getPortalId() {
			return portalId;
		}
		public void setPortalId(Long portalId) {
			this.portalId = portalId;
		}
		
		
}
