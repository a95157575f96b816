/*
 * Defines a custom form control for choosing a meeting room, offered only when both the cap4 and
 * meeting plugins are present. It supplies the icon and plugin id, script-injection descriptors
 * for PC and mobile, and a field length of 200. It opts out of batch update, workflow branches and
 * Word injection, but allows meeting triggers. getDisplayValue4Ctrl turns the stored
 * comma-separated room value into a "name(begin--end)" display string.
 */
package com.rentedex.cap4.form.bean.meetingroom;

import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.fieldCtrl.FormFieldCustomCtrl;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.List;

public class FormMeetingroomCtrl extends FormFieldCustomCtrl {
	@Override
	public void init() {
		// Sets the icon class and plugin id that identify this control in the form designer.
		setIcon("cap-icon-choose-meetingroom");
		setPluginId("capctrlmeetingroom");
	}


	@Override
	public String getPCInjectionInfo() {
	    /**
	     * path ==> js的文件夹路径
	     * jsUri ==> 自定义控件的js文件路径
	     * initMethod ==> 自定义控件的初始化方法名称
	     * nameSpace ==> 需要写唯一的key
	     */
		return "{path:'apps_res/meetingroom/cap4CtrlResources/',jsUri:'js/customChooseRoom4CAP4.js',initMethod:'init',nameSpace:'feild_4731554986879239094'}";
	}
	
	@Override
	public String getMBInjectionInfo() {
		/**
	     * path ==> js的文件夹路径
	     * jsUri ==> 自定义控件的js文件路径
	     * initMethod ==> 自定义控件的初始化方法名称
	     * nameSpace ==> 需要写唯一的key
	     */
		return "{path:'http://collaboration.v5.cmp/v1.0.0/',weixinpath:'collaboration',jsUri:'js/details/customChooseRoom4CAP4.js',initMethod:'init',nameSpace:'feild_4731554986879239095'}";
	}

	@Override
	public String getFieldLength() {
		// Stored values may be up to 200 characters; the meeting trigger applies the same 200
		// limit to a meeting place taken from this control.
		return "200";
	}
	
	@Override
	public String getKey() {
		return "4731554986879239094";
	}

	@Override
	public String getText() {
		return ResourceUtil.getString("cap.ctrl.meetingplace.label.chooseplace");
	}

	@Override
	public boolean canBathUpdate() {
		return false;
	}

	@Override
	public boolean isAttachment() {
		return false;
	}

	@Override
	public List<String[]> getListShowDefaultVal(Integer fieldLength) {
		return null;
	}

	@Override
	public String[] getDefaultVal(String currentDate) {
        return new String[0];
    }

	@Override
	public boolean canUse() {
		// Both plugins must be installed; if either is missing the control is unavailable.
		return AppContext.hasPlugin("cap4") && AppContext.hasPlugin("meeting");
	}

	@Override
	public boolean canUse(Enums.FormType formType) {
		// Once the plugins are present, every form type may use the control.
		return true;
	}

	@Override
	public boolean canInWorkFlowBranch() {
		return false;
	}

	@Override
	public boolean canInjectionWord() {
		return false;
	}

	@Override
	public boolean canInMeetingTrigger() {
		return true;
	}

	@Override
	public void getDisplayValue4Ctrl(FormFieldBean fieldBean, Object[] returnArr, String valueStr, boolean needSub, boolean forExport) throws BusinessException {
		// A null stored value shows as empty text.
		if(valueStr==null){returnArr[1]="";return;}
		//返回显示值且需要校验值是否存在的，需要在此处进行处理，
		//存储值以逗号分隔：0为会议室名称，1为是否需要申请，2为开始时间，3为结束时间，4为会议室id
        String roleDisplayName = "";
        String[] meetingMessage = valueStr.split(",");
        // A value with fewer than four parts leaves the display empty.
        if(null != meetingMessage && meetingMessage.length > 3) {
        	String roomname = meetingMessage[0];
        	String beginDate = meetingMessage[2];
        	String endDate = meetingMessage[3];
        	// For example, a stored value "A,0,b,e,7" displays as "A(b--e)"; the need-apply flag
        	// and room id are not shown.
        	roleDisplayName = roomname+"("+beginDate+"--"+endDate+")";
        }
        // Only slot 1 of the caller's array is written; slot 0 is left as the caller set it.
        returnArr[1] = roleDisplayName;//根据数据存储值，动态计算转换的显示值
	}

}
