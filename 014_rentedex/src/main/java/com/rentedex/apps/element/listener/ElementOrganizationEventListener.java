/*
 * Responds to a new account by seeding it with info-reporting data copied by four managers:
 * elements, element flow permissions, categories and forms. The managers are injected through the
 * setters, and onAddAccount calls each of them without a null check, so all four must be set
 * before an AddAccountEvent arrives.
 */
package com.rentedex.apps.element.listener;

import com.rentedex.apps.category.manager.impl.CategoryCacheManager;
import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.manager.ElementPermissionManager;
import com.rentedex.apps.form.manager.FormPresetManager;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

/**
 * 描述：信息报送元素组织机构事件监听器
 */
public class ElementOrganizationEventListener {
	private ElementManager elementManager;
	private ElementPermissionManager elementPermissionManager;
	private CategoryCacheManager categoryCacheManager;
	private FormPresetManager govformPresetManager;
   /**
    * All four copies take the new account's id, in order: elements, flow permissions, categories,
    * forms. An exception thrown by one step stops the later steps.
    */
   @ListenEvent(event = AddAccountEvent.class)//新建单位时复制信息报送的元素、权限、分类与表单
   public void onAddAccount(AddAccountEvent accountEvent) throws Exception {
      // Each step reads the account id from the event again, and all four steps receive the same
      // value.
      elementManager.generateElementByAccountId(accountEvent.getAccount().getId());
	  elementPermissionManager.generateInfoFlowPermByAccountId(accountEvent.getAccount().getId());
	  categoryCacheManager.generateInfoCategoryByAccountId(accountEvent.getAccount().getId());
	  govformPresetManager.generateInfoFormByAccountId(accountEvent.getAccount().getId());
   }

    /**
     * Setters for the injected managers; none of them checks its argument.
     */
    public void setElementManager(ElementManager elementManager) {this.elementManager = elementManager;  }
	public void setElementPermissionManager(ElementPermissionManager elementPermissionManager) {
		this.elementPermissionManager = elementPermissionManager;
	}
	public void setCategoryCacheManager(CategoryCacheManager categoryCacheManager) {
		this.categoryCacheManager = categoryCacheManager;
	}
	public void setGovformPresetManager(FormPresetManager govformPresetManager) {
		this.govformPresetManager = govformPresetManager;
	}


}
