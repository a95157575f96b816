/*
 * On each flow-form save-all event, recounts the operation bind events of task type "dee" on every
 * auth view of the saved form. It stores each count in a FormDeeDevelopment record keyed by form
 * definition id and auth view id, creating the record the first time and updating it after that.
 * The form comes from the injected FormApi4Cap3, and the DAO is looked up from AppContext on each
 * event. Exceptions are logged and not rethrown.
 */
package com.rentedex.apps.dee.event;

import com.rentedex.apps.dee.dao.FormDeeDevelopmentDao;
import com.rentedex.apps.dee.po.FormDeeDevelopment;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.Operation_BindEvent;
import com.rentedex.ctp.form.modules.event.FlowFormSaveAllAfterEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * <code>DeeEventListener</code>
 * <p>
 * 事件实现
 * </p>
 */
public class DeeEventListener {

	private static Log log = CtpLogFactory.getLog(DeeEventListener.class);
	/**
	 * Injected through setFormApi4Cap3, and must be set before events arrive.
	 */
	private FormApi4Cap3 formApi4Cap3;

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	/**
	 * 表单存储事件
	 * 
	 * @param evt
	 * @throws Exception
	 */
	@ListenEvent(event = FlowFormSaveAllAfterEvent.class)
	public void onFlowFormSaveAllEvent(FlowFormSaveAllAfterEvent evt) throws Exception {

		try {

			FormDeeDevelopmentDao dao = (FormDeeDevelopmentDao) AppContext.getBean("formDeeDevelopmentDao");

			FormBean formBean = formApi4Cap3.getForm(evt.getFormDefinitionId());

			List<FormAuthViewBean> formAuthViewBeanList = formBean.getAllFormAuthViewBeans();
			for (FormAuthViewBean authViewBean : formAuthViewBeanList) {
				List<Operation_BindEvent> bindEventList = authViewBean.getOperationBindEvent();
				// The count restarts for each auth view: three "dee" events and two others give 3.
				int num = 0;
				/* 获取高级任务数 */
				for (Operation_BindEvent event : bindEventList) {
					if ("dee".equals(event.getTaskType())) {
						num++;
					}
				}

				// Null means this form and auth view have no record yet.
				FormDeeDevelopment dev = dao.getFormDeeDevelopment(evt.getFormDefinitionId(), authViewBean.getId());
				if (dev == null) {
					// 没有则创建一条此表单权限下的高级开发记录
					dev = new FormDeeDevelopment();
					dev.setId(evt.getFormDefinitionId());
					dev.setOperationId(authViewBean.getId());
					dev.setTaskNum(num);
					dev.setCreateDate(new Date());
					dao.saveFormDeeDevelopment(dev);
					log.info("新增开发高级任务数记录:" + evt.getFormDefinitionId() + "," + authViewBean.getId() + "," + num);

				} else {
					// 存在则更新高级任务记录
					dev.setTaskNum(num);
					// An existing record keeps its id and create date; only the task count
					// changes.
					dao.updateFormDeeDevelopment(dev);
					log.info("更新开发高级任务数记录:" + evt.getFormDefinitionId() + "," + authViewBean.getId() + "," + num);

				}
			}

		} catch (Exception e) {
			log.error("开发高级防护记录生成失败", e);

		}

	}

}
