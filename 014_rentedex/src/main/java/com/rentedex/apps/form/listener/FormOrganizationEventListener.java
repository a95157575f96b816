/*
 * Keeps a FormPresetManager reference that callers supply through the single setter.
 */
package com.rentedex.apps.form.listener;

import com.rentedex.apps.form.manager.FormPresetManager;

public class FormOrganizationEventListener {
	
	private FormPresetManager govformPresetManager;

	public void setGovformPersetManager(FormPresetManager govformPresetManager) {
		this.govformPresetManager = govformPresetManager;
	}
	
}
