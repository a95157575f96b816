/*
 * Holds shared constants for the form integration: a message channel name, form and data id keys
 * in two spellings, settings and resource keys, relative service URIs and a Chinese locale. Three
 * enums pair integer codes with labels: how a flow's starting member is chosen, flow states, and
 * the return types of library functions.
 */
package com.rentedex.apps.formtalk.utils;

import java.util.Locale;

public final class FormtalkContants {

	public static final String FORMTALKMQCHANNEL = "formtalk2oa";

	/**
	 * These are the Chinese-language counterparts of the formId and dataId keys below.
	 */
	public static final String FORMTALKFORMIDKEY2V1 = "表单ID";
	public static final String FORMTALKFORMDATAIDKEY2V1 = "数据ID";

	public static final String FORMTALKFORMIDKEY = "formId";
	public static final String FORMTALKFORMDATAIDKEY = "dataId";

	public static final String FORMTALKDATAKEY = "data";
	// 标识 formtalk数据
	public static final String FORMTALKMAPPERTYPE = "formtalk";
	// 标识 formtalk数据 的子节点
	public static final String FORMTALKSUBMAPPERTYPE = "formtalksub";

	public static final String STARTMEMBERTYPEKEY = "startType";
	public static final String STARTMEMBERVALUEKEY = "startValue";
	public static final String STARTMEMBERNAMEKEY = "startName";

	/**
	 * Callers append a status or code to this prefix. For example, prefix plus 404 gives
	 * "formtalk.event.error.tip.404".
	 */
	public static final String REASOUCEKEY = "formtalk.event.error.tip.";
	public static final String PURLKEY = "formtalk.cloud.purl";
	public static final String EURLKEY = "formtalk.cloud.eurl";
	public static final String QRCODEFILDNAME = "formtalk.qrcode.name";
	public static final String QRCODEPNGFILDNAME = "formtalk.qrcode.pngname";
	public static final String URLFILDNAME = "formtalk.qrcode.urlfield";
	public static final String PULGENABLE = "formtalk.enabled";

	/**
	 * Each URI already carries its "?method=" query, so callers add further parameters with "&".
	 */
	public static final String FORMTALKUPDATEURI = "third.do?method=updateField";
	public static final String FORMTALKTOKENURI = "third.do?method=findFormtalkToken";
	public static final String FORMTALKDEVACCOUNT = "formtalk.dev.account";
	public static final String FORMTALKDEVPASSWORD = "formtalk.dev.password";
	public static final String FORMTALKACCOUNT = "formtalk.dev.username";
	public static final String FORMTALKPASSWORD = "formtalk.dev.userpwd";

	public static final Locale LOCALE_ZHCN = new Locale("zh", "CN");
	public static final String LABLEDUPFORM = "formoper.dupform.label";

	// 启动表单uri
	public static final String FORMTALKPUBURI = "pub.do?f=";
	/**
	 * These URIs end in "t=" or "f=", so the caller appends the flow or form id directly.
	 */
	public static final String FORMTALKFLOWURI = "w.do?t=";
	public static final String FORMTALKUNFLOWURI = "w.do?f=";

	public static final String FORMTALKRESTUSER = "formtalk";
	public static final String FORMTALKRESTPWD = "formtalk.restuser.password";
	
	public enum StartMember {
		selectMember(1, "选人"), formtalkColumn(2, "表单列");
		private int key;
		private String value;

		private StartMember(int key, String value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

	}

	/**
	 * 流程状态
	 */
	public enum FlowState {

		/**
		 * The keys are not contiguous. Key 2 and keys 8 to 14 have no constant, and getText
		 * returns null for them.
		 */
		finish(0, "正常结束"), waitSend(1, "待发"), pendDone(3, "待处理"), run(4, "在处理"), cancle(5, "撤销"), back(6,
				"回退(被下一节点)"), tackBack(7, "取回(被上一节点)"), teminal(15, "终止");

		private int key;
		private String text;

		private FlowState(int key, String text) {
			this.key = key;
			this.text = text;
		}

		public int getKey() {
			return key;
		}

		/**
		 * Does a linear scan by code. For example, getText(4) returns run's label and getText(2)
		 * returns null.
		 */
		public static String getText(int key) {
			FlowState[] fs = FlowState.values();
			for (FlowState flow : fs) {
				if (key == flow.getKey()) {
					return flow.text;
				}
			}
			return null;
		}
	}

	/**
	 * formtalk 库函数返回值类型
	 */
	public enum returnType {

		flowStatus(1, "流程状态"), formItem(2, "表单值");

		private int key;
		private String value;

		private returnType(int key, String value) {
			this.key = key;
			this.value = value;
		}

		public static boolean isFlowType(String key) {
			// key is parsed as an int, so a null or non-numeric key throws NumberFormatException.
			// "1" gives true and "2" gives false.
			if (returnType.flowStatus.key == Integer.parseInt(key)) {
				return true;
			}
			return false;
		}

	}
}
