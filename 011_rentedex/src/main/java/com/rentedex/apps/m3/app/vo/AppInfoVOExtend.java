package com.rentedex.apps.m3.app.vo;

/**
 * An app as the M3 navigation bar opens it: an app of the list, or a mobile portal (its portal id).
 */
public class AppInfoVOExtend extends AppInfoVO {

	private static final long serialVersionUID = 1L;

	/** The kinds of apps that the navigation bar adds to AppInfoVO.AppTypeEnums. */
	public enum AppTypeExtendEnums {
		INTEGRATION_PORTAL(7, "integration_portal");

		private final int code;
		private final String type;

		AppTypeExtendEnums(int code, String type) {
			this.code = code;
			this.type = type;
		}

		public int getCode() {
			return code;
		}

		public String getType() {
			return type;
		}
	}

	private String portalId;

	public String getPortalId() {
		return portalId;
	}

	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}
}
