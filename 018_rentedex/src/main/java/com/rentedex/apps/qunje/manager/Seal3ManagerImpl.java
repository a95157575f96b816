/*
 * Implements the seal integration against the device service's HTTP endpoints. initSealEnum
 * fetches and decrypts the device list, then reconciles it with the child items of ENUMID_1: it
 * matches by seal number, renames or reactivates matches, adds unknown devices with increasing
 * sort numbers, and deactivates devices no longer listed. doSealApply collects rows from the
 * form's first sub table plus several master fields, writes a generated check code back into the
 * form, and posts the request. It returns null on success, or a message to show the user. isStart
 * gates doSealApply.
 */
package com.rentedex.apps.qunje.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.qunje.constants.Constants;
import com.rentedex.apps.qunje.util.AESUtil;
import com.rentedex.apps.qunje.util.HttpUtil;
import com.rentedex.apps.qunje.util.RandomNumUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Seal3ManagerImpl implements Seal3Manager {
	private static final Log log = LogFactory.getLog(Seal3ManagerImpl.class);
	private OrgManager orgManager;
	private CollaborationApi collaborationApi;
	private EnumManager enumManagerNew;

	@Override
	public void initSealEnum(){
		try{
			//获取印章设备列表
			String ret = HttpUtil.post(Constants.INTERFACE_LIST, null);
			// The code treats this exact reply text as a network failure and stops before
			// decrypting.
			if("网络异常,数据不能提交!".equals(ret)){
				log.error("群杰印章设备集成:网络异常,获取盖章设备列表失败!");
				return;
			}
			ret = AESUtil.decrypt(ret, "AES_KEY_PLACEHOLDER");
			if(StringUtil.checkNull(ret)){
				log.error("群杰印章设备集成:获取盖章设备列表失败!");
				return;
			}
			// This list is consumed as matching proceeds: each matched item is removed, so
			// whatever remains after the loop is the set of devices absent from the response.
			List<CtpEnumItem> old=(List<CtpEnumItem>) enumManagerNew.getChildEnumItems(Constants.ENUMID_1);
			List<Map> list = (List<Map>) JSONUtil.parseJSONString(ret, ArrayList.class);
			int sort=0;
			if(old.size()==0){
				sort =0;
			}else{
				// New items continue numbering after the last existing item's sort value. For
				// example, if the existing sorts are 0, 1, 2, the first new item gets 3.
				sort= old.get(old.size()-1).getSort()+1;
			}
			// A null sealNo throws at the equals call below. The outer catch then logs it and
			// abandons the rest of the sync, including the deactivation step.
			for(Map map:list){
				String sealNo=ParamUtil.getString(map, "sealNo");
				String sealName=ParamUtil.getString(map, "sealName");
				boolean exist=false;
				// Breaking out of the labeled block right after old.remove leaves the for-each
				// loop immediately. Continuing to iterate the list it just modified would fail on
				// the next step.
				A:{
					if(old!=null){
						for(CtpEnumItem oldItem : old){
							if(sealNo.equals(oldItem.getEnumvalue())){
				    			exist=true;
				    			// A save happens only on a rename or a reactivation, so an
				    			// unchanged, active device causes no write.
				    			if(!sealName.equals(oldItem.getShowvalue())){
				    				oldItem.setShowvalue(sealName);
				    				oldItem.setState(1);
				    				//更新
				    				try {
				    					enumManagerNew.saveEnumItem(Constants.ENUMID_1,3,oldItem);
				    				} catch (BusinessException e) {
				    					log.error("群杰印章设备集成:",e);
				    				}
				    			}else{
				    				if(oldItem.getState()==0){
				    					oldItem.setState(1);
				    					//更新
					    				try {
					    					enumManagerNew.saveEnumItem(Constants.ENUMID_1,3,oldItem);
					    				} catch (BusinessException e) {
					    					log.error("群杰印章设备集成:",e);
					    				}	
				    				}
				    			}
				    			old.remove(oldItem);
				    			break A;
				    		}
						}
					}
				}
				// A new device becomes a level-1 item under ENUMID_1, referencing the top-level
				// ENUMID.
				if(!exist){
					CtpEnumItem item = new CtpEnumItem();
					item.setIdIfNew();
					item.setEnumvalue(sealNo);
					item.setShowvalue(sealName);
					item.setRefEnumid(Constants.ENUMID);
					item.setState(1);
					item.setOutputSwitch(1);
					item.setRootId(0L);
					item.setParentId(Constants.ENUMID_1);
					item.setLevelNum(1);
					item.setSortnumber(Long.valueOf(sort));
					//新增
					try {
						enumManagerNew.saveEnumItem(Constants.ENUMID_1,3,item);
					} catch (BusinessException e) {
						log.error("群杰印章设备集成:",e);
					}
					// The sort counter advances only for added items, keeping new items in
					// response order.
					sort++;
				}
			}
			//融合后old中剩余的数据为下架的印章
			if(old!=null){
				for (CtpEnumItem oldItem : old) {
					oldItem.setState(0);
					// This save has no try of its own, so one failure jumps to the outer catch and
					// leaves the remaining items active.
					enumManagerNew.saveEnumItem(Constants.ENUMID_1, 3, oldItem);
				}
			}
		}catch(Exception e){
			log.error("群杰印章设备集成:",e);
		}		
	}
	@Override
	public String doSealApply(String summaryId,FormBean formBean,FormDataMasterBean formDataBean) {
		try {
			// Problems are reported as returned strings rather than exceptions, because the event
			// shows the result as an alert.
			if(!this.isStart()) {
				return "未购买插件或者未完成配置,不能申请用印授权！";
			}
			//用印授权
			Map params=new HashMap();
			FormFieldBean field=null;
			List<Map> details=new ArrayList<Map>();
			//具体用印
			List<FormTableBean> tables=formBean.getSubTableBean();
			// Only the first sub table's rows are read. A form with no sub table throws here, and
			// the catch turns that into the generic message.
			List<FormDataSubBean> subList=formDataBean.getSubData(tables.get(0).getTableName());
			for (FormDataSubBean subData : subList) {
				Map map=new HashMap();
				//业务流程id
				map.put("caseId", formDataBean.getId());
				//明细行id
				map.put("sessionId", subData.getId());
				//{业务字段}需在配置文件中配置群杰印章要的字段,用印章设备
				field=formBean.getFieldBeanByDisplay(Constants.FIELD_ENUM);
				// Rows are validated one at a time, and the first row with a missing value ends
				// the method with a message.
				if(subData.getFieldValue(field.getName())==null){
					return "需使用印章不能为空!";
				}
				// The field holds the id of the enum item the user picked for the row.
				Long enumId=Long.valueOf(subData.getFieldValue(field.getName()).toString());
				//校验是否为群杰印章
				CtpEnumItem item = enumManagerNew.getCtpEnumItem(enumId);
				// Rows whose chosen item's parent is ENUMID_2 are left out of the request.
				if(item.getParentId().equals(Constants.ENUMID_2)){
					continue;
				}
				map.put("sealNo", item.getEnumvalue());
				//{业务字段}用印次数
				field=formBean.getFieldBeanByDisplay(Constants.FIELD_NUMBER);
				if(subData.getFieldValue(field.getName())==null){
					return "申请使用印章次数不能为空!";
				}
				map.put("sealCount", subData.getFieldValue(field.getName()).toString());
				details.add(map);
			}
			// If there are no rows, or every row was skipped, the method returns null and sends no
			// request.
			if(details.size()==0){
				return null;
			}
			//业务流程id
			params.put("caseId", formDataBean.getId());
			//工作项标题
			ColSummary summary=this.collaborationApi.getColSummary(Long.valueOf(summaryId));
			params.put("title", summary.getSubject());
			//{业务字段}需在配置文件中配置群杰印章要的字段,实际申请用印人
			field=formBean.getFieldBeanByDisplay(Constants.FIELD_USER);
			if(formDataBean.getFieldValue(field.getName())==null){
				return "实际用印人不能为空!";
			}
			// The user field stores an organization member id, which is used to look up the
			// member's name, phone number, department and code.
			Long memberId=Long.valueOf(formDataBean.getFieldValue(field.getName()).toString());
			//申请人姓名
			V3xOrgMember member=this.orgManager.getMemberById(memberId);
			// A member without a phone number is rejected before any request is sent.
			if(StringUtil.checkNull(member.getTelNumber())){
				return "实际用印人在系统中未录入手机号码,不能申请用印授权!";
			}
			params.put("applicantName", member.getName());
			//申请人部门
			V3xOrgDepartment dept=this.orgManager.getDepartmentById(member.getOrgDepartmentId());
			params.put("depName", dept.getName());
			//{业务字段}需在配置文件中配置群杰印章要的字段,业务流程号
			field=formBean.getFieldBeanByDisplay(Constants.FIELD_FLOWNUM);
			if(formDataBean.getFieldValue(field.getName())==null){
				return "流水号不能为空!";
			}
			String formNo=formDataBean.getFieldValue(field.getName()).toString();
			params.put("formNo", formNo);
			//申请人指纹id
			params.put("fingerNo", member.getCode());
			//申请人姓名
			params.put("sealUserName", member.getName());
			//申请人手机号码
			params.put("phoneNumber", member.getTelNumber());
			//校验码
			String vertifyCode=RandomNumUtil.getRandom();
			params.put("vertifyCode", vertifyCode);
			//校验码回填
			field=formBean.getFieldBeanByDisplay(Constants.FIELD_CODE);
			formDataBean.addFieldValue(field.getName(), vertifyCode);
			params.put("details", details);
			//发送请求
			String ret=HttpUtil.post(Constants.INTERFACE_AUTH, params);
			Map result = (Map) JSONUtil.parseJSONString(ret, Map.class);
			// The reply must be JSON with errCode. "0" means authorized, and returns null; any
			// other code returns errMessage for display.
			if(result.get("errCode").toString().equals("0")) {
				return null;
			}else {
				return result.get("errMessage").toString();
			}
		}catch(Exception e) {
			log.error("群杰印章设备集成:",e);
			return "config中配置的名称和实际表单控件名称不一致或者盖章设备授权异常!";
		}
	}
	@Override
	public boolean isStart() {
		// Enabled only when the "qunje" plugin is present and all ten listed settings are
		// non-blank. ISSTART, RUNNING and PERIOD are not part of this check.
		if(AppContext.hasPlugin("qunje")){
			if(StringUtil.checkNull(Constants.SYS_URL)
					||StringUtil.checkNull(Constants.FORM_CODE)
					||StringUtil.checkNull(Constants.FIELD_FLOWNUM)
					||StringUtil.checkNull(Constants.FIELD_USER)
					||StringUtil.checkNull(Constants.FIELD_ENUM)
					||StringUtil.checkNull(Constants.FIELD_NUMBER)
					||StringUtil.checkNull(Constants.FIELD_CODE)
					||StringUtil.checkNull(Constants.FIELD_DETAIL)
					||StringUtil.checkNull(Constants.FIELD_TIME)
					||StringUtil.checkNull(Constants.FIELD_COUNT)){
				return false;
			}
			return true;
		}else{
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
