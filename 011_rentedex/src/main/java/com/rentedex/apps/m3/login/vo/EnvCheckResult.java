package com.rentedex.apps.m3.login.vo;

import java.util.Map;

/**
 * What the clients learn of the server before signing in: its identifier, the M3 version, the
 * update server (key, url, transkey, trustdo) and the product edition.
 */
public class EnvCheckResult {

	private String identifier;
	private String version;
	private Map<String, String> updateServer;
	private Map<String, Object> productEdition;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Map<String, String> getUpdateServer() {
		return updateServer;
	}

	public void setUpdateServer(Map<String, String> updateServer) {
		this.updateServer = updateServer;
	}

	public Map<String, Object> getProductEdition() {
		return productEdition;
	}

	public void setProductEdition(Map<String, Object> productEdition) {
		this.productEdition = productEdition;
	}
}
