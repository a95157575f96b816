/*
 * Builds a seal-use authorization request from a submitted form and posts it to the external seal
 * service, returning null when nothing more is needed and a user-facing message otherwise.
 * doSealApply first checks configuration through isStart. It then turns each row of the form's
 * first sub table into a detail map and reads the actual user from the master record. From that
 * user it takes the member and department, writes a fresh verification code back into the form,
 * and sends everything to Constants.INTERFACE_AUTH. The three managers arrive through setters and
 * must be set before the first call.
 */
package com.rentedex.apps.qunje.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.qunje.constants.Constants;
import com.rentedex.apps.qunje.util.HttpUtil;
import com.rentedex.apps.qunje.util.RandomNumUtil;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormDataSubBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Seal4ManagerImpl implements Seal4Manager {

	private final static Log log = LogFactory.getLog(Seal4ManagerImpl.class);

	private OrgManager orgManager;// 组织架构接口
	private CollaborationApi collaborationApi;
	// 使用枚举管理接口
	private EnumManager enumManagerNew;

	@Override
	public String doSealApply(String summaryId, FormBean bean, FormDataMasterBean dataBean) {
		try {
			// 判断配置是否完成
			if (!isStart()) {
				return "未购买插件或者未完成配置,不能申请用印授权！";
			}
			// 请求参数
			Map params = new HashMap();
			// 用印明细信息
			List<Map> details = new ArrayList<Map>();

			FormFieldBean f = null;
			// 遍历用印明细信息区
			List<FormTableBean> tableList = bean.getSubTableBean();
			// Only the first sub table is read; a form with no sub tables throws here and ends in
			// the catch block's generic message.
			List<FormDataSubBean> subList = dataBean.getSubData(tableList.get(0).getTableName());
			for (FormDataSubBean subBean : subList) {
				Map map = new HashMap();
				// 表单数据id
				map.put("caseId", dataBean.getId());
				// 用印申请主体-子表id
				map.put("sessionId", subBean.getId());
				// 需使用印章
				f = bean.getFieldBeanByDisplay(Constants.FIELD_ENUM);
				if (subBean.getFieldValue(f.getName()) == null) {
					return "需使用印章不能为空!";
				}
				// The stored value is an enum item id, so a non-numeric value throws
				// NumberFormatException.
				Long id = Long.valueOf(subBean.getFieldValue(f.getName()).toString());
				CtpEnumItem item = enumManagerNew.getCtpEnumItem(id);
				// Rows whose item sits under Constants.ENUMID_2 are left out of the request
				// entirely, after already passing the null check.
				if (item.getParentId().equals(Constants.ENUMID_2)) {
					continue;
				} else {
					map.put("sealNo", item.getEnumvalue());// 使用印章对应配置中印章查询下面匹配
				}
				// 申请使用印章次数
				f = bean.getFieldBeanByDisplay(Constants.FIELD_NUMBER);
				if (subBean.getFieldValue(f.getName()) == null) {
					return "申请使用印章次数不能为空!";
				}
				map.put("sealCount", subBean.getFieldValue(f.getName()).toString());

				details.add(map);
			}
			// When every row was skipped or the sub table was empty, no request is sent and null
			// is returned, the same result as a successful call.
			if (details.size() == 0) {
				// 用印明细为空_不触发印章
				return null;
			}
			params.put("caseId", dataBean.getId());

			ColSummary summary = collaborationApi.getColSummary(Long.valueOf(summaryId));
			// 申请事由(用印事由)
			params.put("title", summary.getSubject());
			// 用印申请人信息 =====》实际用印人信息
			f = bean.getFieldBeanByDisplay(Constants.FIELD_USER);
			// Each value below is read from the master record, not from a sub row.
			if (dataBean.getFieldValue(f.getName()) == null) {
				return "实际用印人不能为空!";
			}
			Long userId = Long.valueOf(dataBean.getFieldValue(f.getName()).toString());
			V3xOrgMember m = orgManager.getMemberById(userId);

			// The phone number is required because it is sent as phoneNumber for the seal user.
			if (StringUtil.checkNull(m.getTelNumber())) {
				return "实际用印人在系统中未录入手机号码,不能申请用印授权!";
			}
			// 申请人员姓名
			params.put("applicantName", m.getName());
			// 申请人员部门
			V3xOrgDepartment dept = orgManager.getDepartmentById(m.getOrgDepartmentId());
			params.put("depName", dept.getName());
			// 表单流水号

			f = bean.getFieldBeanByDisplay(Constants.FIELD_FLOWNUM);
			if (dataBean.getFieldValue(f.getName()) == null) {
				return "表单流水号不能为空!";
			}
			String formNo = dataBean.getFieldValue(f.getName()).toString();
			params.put("formNo", formNo);
			// 申请人手指员编号 ===》人员编码
			params.put("fingerNo", m.getCode());
			// 明细_用印人员姓名
			params.put("sealUserName", m.getName());
			// 明细_用印人手机号
			params.put("phoneNumber", m.getTelNumber());
			// 随机数验证码
			String vertifyCode = RandomNumUtil.getRandom();
			// 记录验证码
			params.put("vertifyCode", vertifyCode);
			// 验证码回写表单
			f = bean.getFieldBeanByDisplay(Constants.FIELD_CODE);
			// The code is written into the form before the post, so the form keeps it even if the
			// service then rejects the request.
			dataBean.addFieldValue(f.getName(), vertifyCode);

			// 用印信息
			params.put("details", details);
			// 调用接口
			String ret = HttpUtil.post(Constants.INTERFACE_AUTH, params);
			Map result = (Map) JSONUtil.parseJSONString(ret, Map.class);
			// The reply must carry errCode, where "0" means accepted; a missing key throws and
			// lands in the catch block.
			if (result.get("errCode").toString().equals("0")) {
				return null;
			} else {
				return result.get("errMessage").toString();
			}
		} catch (Exception e) {
			// Every failure, including missing fields, bad ids, HTTP errors and unparsable
			// replies, becomes the same configuration-mismatch message.
			log.error("群杰印章设备集成:", e);
			return "config中配置的名称和实际表单控件名称不一致或者盖章设备授权异常!";
		}
	}

	/**
	 * 用印授权配置是否完成
	 */
	private boolean isStart() {
		// True only when the "qunje" plugin is present and all ten configuration constants are
		// non-blank, including some that doSealApply never reads.
		boolean f = AppContext.hasPlugin("qunje");
		if (f && !StringUtil.checkNull(Constants.SYS_URL)
				&& !StringUtil.checkNull(Constants.FORM_CODE)
				&& !StringUtil.checkNull(Constants.FIELD_FLOWNUM)
				&& !StringUtil.checkNull(Constants.FIELD_USER)
				&& !StringUtil.checkNull(Constants.FIELD_ENUM)
				&& !StringUtil.checkNull(Constants.FIELD_NUMBER)
				&& !StringUtil.checkNull(Constants.FIELD_CODE)
				&& !StringUtil.checkNull(Constants.FIELD_DETAIL)
				&& !StringUtil.checkNull(Constants.FIELD_TIME)
				&& !StringUtil.checkNull(Constants.FIELD_COUNT)) {
			return true;
		} else {
			return false;
		}
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

}
