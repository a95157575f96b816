/*
 * Serves mall order screens for the logged-in user: it assembles order header info, submits orders
 * and lists orders, each time looking up the user's cloud binding record by member id and passing
 * an access token or buyer data to CloudMallDataService. getOrderBaseInfos fills organization,
 * contact and version data, then, only for bound users, asks the mall for the contact mobile and,
 * given an order id, the order's requirement text and attachments. submitOrder stamps buyer and
 * corporation data onto the order before sending it, and getOrderList turns request parameters
 * into a query object. Collaborators come from AppContext field initializers or setters.
 */
package com.rentedex.apps.cloudapp.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentedex.apps.cloudapp.bo.CloudOrderParamBO;
import com.rentedex.apps.cloudapp.bo.OrderBaseBO;
import com.rentedex.apps.cloudapp.constant.ResultMap;
import com.rentedex.apps.cloudapp.dao.CloudAppDatasDao;
import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.v5mall.CAPParamUtil;
import com.rentedex.apps.cloudapp.util.v5mall.MallUtil;
import com.rentedex.apps.cloudapp.vo.OrderInfoVO;
import com.rentedex.apps.cloudapp.vo.UserInfoVO;
import com.rentedex.apps.mplus.api.MplusApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class V5MallOrderServiceImpl implements V5MallOrderService{
	private static final Log logger = LogFactory.getLog(V5MallOrderServiceImpl.class);
	
	/**
	 * Filled from the application context when the object is built, and setOrgManager can replace
	 * it later; the three fields below have no initializer and stay null until their setters run.
	 */
	private OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
	private CloudMallDataService cloudMallDataService = (CloudMallDataService)AppContext.getBean("cloudMallDataService");
	private CloudAppDatasDao appDatasDao;
	private CloudAppDatasManager appDatasManager;
	private MplusApi mplusApi;
	
	public void setAppDatasManager(CloudAppDatasManager appDatasManager) {
		this.appDatasManager = appDatasManager;
	}
	
	public void setMplusApi(MplusApi mplusApi) {
		this.mplusApi = mplusApi;
	}

	public void setappDatasDao(CloudAppDatasDao appDatasDao) {
		this.appDatasDao = appDatasDao;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public OrderInfoVO getOrderBaseInfos(String orderId){
		User user = AppContext.getCurrentUser();
		OrderInfoVO orderInfoVO = new OrderInfoVO();
		try{
			// Only the value "0" is handled specially below: it ends the method early with the
			// member's own phone number instead of querying the mall.
			String isBind = appDatasManager.isBind();
			V3xOrgMember v3xOrgMember = orgManager.getMemberById(user.getId());
			V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(v3xOrgMember.getOrgAccountId());
			orderInfoVO.setOrgName(v3xOrgAccount.getName());
			orderInfoVO.setContactName(v3xOrgMember.getName());
			orderInfoVO.setSysVersion(SystemEnvironment.getProductVersion());
			if("0".equals(isBind)){
				orderInfoVO.setContactMobile(v3xOrgMember.getTelNumber());
				return orderInfoVO;
			}
			CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
			// Returns a fresh empty object here, discarding the organization, contact and version
			// fields already set above.
			if(cloudAppDatas == null){
				return new OrderInfoVO();
			}
			
			Map<String, Object> encodeMap = new HashMap<String, Object>();
			encodeMap.put("access_token", cloudAppDatas.getAccessToken());
			// The request object carries the "code" entry of the common mall parameters built from
			// the access token, plus the token itself; the same object is reused for the order
			// query below.
			CloudOrderParamBO cloudOrderParamBO = new CloudOrderParamBO((String)(MallUtil.getMallCommonParams(null, encodeMap).get("code")),9,cloudAppDatas.getAccessToken());
			UserInfoVO userInfoVO = cloudMallDataService.getUserInfo(cloudOrderParamBO);
			orderInfoVO.setContactMobile(userInfoVO.getMobile());
			
			// Without an order id the caller gets only header and contact data.
			if(orderId == null){
				return orderInfoVO;
			}
			cloudOrderParamBO.setOrderId(orderId);
			
			Map<String, String> corpInfo = mplusApi.getCorpInfo();
			cloudOrderParamBO.setCorpId(corpInfo.get("corpid"));
			
			Map<String, Object> resultMap = cloudMallDataService.getOrderInfo(cloudOrderParamBO);
			Map dataMap = CAPParamUtil.getParamsMapByKey(resultMap,"data");
			
			// The "data" map holds the order list as a JSON string; only its first element is
			// used.
			JSONArray orderArray = JSONArray.parseArray((String)dataMap.get("order_list"));
			JSONObject orderMap = null;
			if(orderArray==null || orderArray.size()==0){
				logger.info("未找到订单id:"+ orderId);
				return orderInfoVO;
			}else{
				orderMap = (JSONObject)orderArray.get(0);
			}
			orderInfoVO.setRequirementDesc((String)orderMap.get("customize_info"));
			// URLs and file names are parallel comma-separated lists matched by index. For
			// example, URLs "a,b" with names "x" give entries (a, x) and (b, ""). An empty URL
			// segment, as in "a,,b", is skipped.
			String[] requirementFileUrls = null;
			if(null != orderMap.get("requirement_file_url")){
				requirementFileUrls = ((String)orderMap.get("requirement_file_url")).split(",");
			}
			if(requirementFileUrls!=null){
				JSONArray array = new JSONArray();
				String requirementFileNameStr = (String)orderMap.get("requirement_file_name");
				String[] requirementFileNames = requirementFileNameStr == null ? new String[0] : requirementFileNameStr.split(",");
				
				for(int i=0;i<requirementFileUrls.length;i++){
					if(!Strings.isEmpty(requirementFileUrls[i])){
						JSONObject requirementObj = new JSONObject();
						requirementObj.put("fileUrl", requirementFileUrls[i]);
						requirementObj.put("filename", i < requirementFileNames.length ? requirementFileNames[i] : "");
						// Only URL, name and creation time carry data; the remaining keys are
						// written as empty strings or false so every entry has the same set of
						// keys.
						requirementObj.put("createdate", orderMap.get("create_time"));
						requirementObj.put("category","");
						requirementObj.put("description","");
						requirementObj.put("extension","");
						requirementObj.put("extraMap","");
						requirementObj.put("icon","");
						requirementObj.put("id","");
						requirementObj.put("mimeType","");
						requirementObj.put("new",false);
						requirementObj.put("reference","");
						requirementObj.put("size","");
						requirementObj.put("subReference","");
						requirementObj.put("type","");
						array.add(requirementObj);
					}
				}
				orderInfoVO.setRequirementDoc(array.toJSONString());
			}
		}catch(BusinessException e){
			logger.info(e.getMessage(),e);
		}
		
		return orderInfoVO;
	}
	
	@Override
	public Map<String, Object> submitOrder(OrderBaseBO orderBaseBO){
		User user = AppContext.getCurrentUser();
		CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
		// Users without a binding record get failure code "1101", and nothing is sent to the mall.
		if(cloudAppDatas == null){
			return ResultMap.failed("1101","请绑定用户");
		}
		try{
			V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(user.getAccountId());
			// The mall id is stored as text. Long.parseLong throws NumberFormatException on a
			// non-numeric value, and the BusinessException handler below does not catch it.
			orderBaseBO.setBuyerId(Long.parseLong(cloudAppDatas.getMallId()));
			orderBaseBO.setBuyerName(user.getName());
			orderBaseBO.setBuyerOrgId(v3xOrgAccount.getOrgAccountId());
			orderBaseBO.setCollaborationVersion(SystemEnvironment.getProductVersion());
			
			Map<String, String> corpInfo = mplusApi.getCorpInfo();
			orderBaseBO.setBuyerCorpId(corpInfo.get("corpid"));
		}catch(BusinessException e){
			logger.info(e.getMessage(),e);
			return ResultMap.failed(e.getMessage());
		}
		
		Map<String, Object> resultMap = cloudMallDataService.submitCustomerOrder(orderBaseBO);
		
		logger.info("Cloud submit order result is :"+resultMap);
		
		// The mall's numeric code 0 is rewritten to the string "1000"; other codes and a null
		// result are returned unchanged.
		if(resultMap != null && 0 == CAPParamUtil.getIntValue(resultMap,"code")){
			resultMap.put("code","1000");
		}
		
		return resultMap;
	}

	@Override
	public Map<String,Object> getOrderList(Map<String,Object> params){
		User user = AppContext.getCurrentUser();

		CloudAppDatas cloudAppDatas = appDatasDao.getByMemberId(user.getId());
		// Unbound users still query, with an empty token, rather than being rejected.
		String accessToken = "";
		if(cloudAppDatas != null){
			accessToken = cloudAppDatas.getAccessToken();
		}

		// Unlike getOrderBaseInfos, the common parameters here are built from an empty map, not
		// from the access token.
		CloudOrderParamBO cloudOrderParamBO = new CloudOrderParamBO((String)(MallUtil.getMallCommonParams(null, new HashMap<String,Object>()).get("code")),9,accessToken);
		
		List<String> timeConditionsList = CAPParamUtil.getParamsListByKey(params,"searchTime");
		// The time filter applies only when searchTime holds exactly two values, read as start
		// then end; any other length leaves both bounds unset.
		if(timeConditionsList != null && !timeConditionsList.isEmpty() && timeConditionsList.size() == 2){
			cloudOrderParamBO.setCreateTimeStart(timeConditionsList.get(0));
			cloudOrderParamBO.setCreateTimeEnd(timeConditionsList.get(1));
		}
		cloudOrderParamBO.setOrderId(CAPParamUtil.getString(params,"orderId"));
		cloudOrderParamBO.setList_rows(CAPParamUtil.getInteger(params,"listRows"));
		cloudOrderParamBO.setPage(CAPParamUtil.getInteger(params, "page"));
		return cloudMallDataService.getOrderList(cloudOrderParamBO);
	}
	
}
