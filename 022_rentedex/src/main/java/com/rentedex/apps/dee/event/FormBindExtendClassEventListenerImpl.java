package com.rentedex.apps.dee.event;

import com.rentedex.apps.dee.manager.DeeBindEventManager;
import com.rentedex.apps.dee.util.Constants;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.Operation_BindEvent;
import com.rentedex.ctp.form.modules.event.CollaborationEventTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单操作（表单权限）上绑定的事件：扩展类事件（ext）与DEE任务（dee）。
 */
public class FormBindExtendClassEventListenerImpl implements FormBindExtendClassEventListener {

	private FormApi4Cap3 formApi4Cap3;
	private DeeBindEventManager deeBindEventManager;

	/**
	 * 扩展类事件由表单引擎注册，这里没有注册的扩展类。
	 */
	@Override
	public List<CollaborationEventTask> getAllCollaborationEvent() {
		return new ArrayList<CollaborationEventTask>();
	}

	/**
	 * 表单操作上绑定的事件的任务类型（dee 或 ext），没有绑定事件时为空串。
	 */
	@Override
	public String achieveTaskType(long formId, String stateType, String operation, String assign) {
		List<Operation_BindEvent> events = getBindEvents(formId, operation);
		return events.isEmpty() ? "" : events.get(0).getTaskType();
	}

	/**
	 * 没有绑定事件时为null；否则为错误码与错误信息，"0" 为可以继续。
	 */
	@Override
	public String[] preHandler(long formId, String userId, String operation) {
		if (getBindEvents(formId, operation).isEmpty()) {
			return null;
		}
		return new String[] {"0", ""};
	}

	/**
	 * 表单操作上绑定的DEE任务数须与保存表单时记录的一致。
	 */
	@Override
	public boolean validataDeeFormDev(long formId, String operation) {
		int num = 0;
		for (Operation_BindEvent event : getBindEvents(formId, operation)) {
			if (Constants.TaskType.dee.name().equals(event.getTaskType())) {
				num++;
			}
		}
		return deeBindEventManager.validateDeeDevNum(formId, Long.parseLong(operation), num);
	}

	private List<Operation_BindEvent> getBindEvents(long formId, String operation) {
		FormBean form = formApi4Cap3.getForm(formId);
		if (form != null) {
			for (FormAuthViewBean view : form.getAllFormAuthViewBeans()) {
				if (String.valueOf(view.getId()).equals(operation)) {
					return view.getOperationBindEvent();
				}
			}
		}
		return new ArrayList<Operation_BindEvent>();
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setDeeBindEventManager(DeeBindEventManager deeBindEventManager) {
		this.deeBindEventManager = deeBindEventManager;
	}
}
