/*
 * Manages third-party message and pending configurations per registered app, and delivers messages
 * pushed by those apps to internal users. A configuration write goes to the DAO first, then to the
 * message or pending pull manager chosen by type (0 means message, anything else pending), and
 * last to the cache manager. The delivery methods read the "M" config of a register from that
 * cache. Delivery resolves the register by code, checks the config's get mode against the caller's
 * mode, maps sender and receiver to member ids, sends a system message and stores a
 * CIPMessageExtendPO that getThirdpartyURL later reads to rebuild the PC or M3 link. All
 * collaborators arrive through setters.
 */
package com.rentedex.apps.cip.messageandpending.manager;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.enums.LogRecodeTypeEnum;
import com.rentedex.apps.cip.base.manager.impl.CIPActionLogFactory;
import com.rentedex.apps.cip.base.vo.LogMessage;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.enums.LinkEnableEnum;
import com.rentedex.apps.cip.manager.AppManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdpartyPendingPullManager;
import com.rentedex.apps.cip.messageandpending.dao.CIPMessageExtendDao;
import com.rentedex.apps.cip.messageandpending.dao.MessageOrPendingConfigDao;
import com.rentedex.apps.cip.messageandpending.po.CIPMessageExtendPO;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.messageandpending.vo.MessageReceiveVo;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageOrPendingConfigManagerImpl
implements MessageOrPendingConfigManager{

private static final Log log = LogFactory.getLog(MessageOrPendingConfigManagerImpl.class);    

protected MessageOrPendingConfigDao messageOrPendingConfigDao;

protected OrgManager orgManager;

protected RegisterManager registerManager;

protected UserMessageManager userMessageManager;

private ThirdpartyPendingPullManager thirdpartyPendingPullManager;

private ThirdpartyMessagePullManager thirdpartyMessagePullManager;

/**
 * Source of the per-register configs read during delivery; createOrUpdateThirdMP and deleteMP keep
 * it in step with the DAO.
 */
private MessageOrPendingCacheManager messageOrPendingCacheManager;

private CIPUserConfigManager cipUserConfigManager;

/**
 * Holds one extension row per delivered message, keyed by register code and third-party message
 * id, and read back by getThirdpartyURL.
 */
private  CIPMessageExtendDao cipMessageExtendDao;

/**
 * Used only by getBackParam, for local H5 versions and native app command text.
 */
private AppManager appManager;


/**
	 * 消息的h5
	 */
private static final String MESSAGE_URL_KEY = "message.link.cip.message.url";

	@Override
	public Long createOrUpdateThirdMP(Map mp) throws BusinessException{
		// The map must hold "id" as a String: "" marks a new record and becomes null, and any
		// other value is parsed, so "42" becomes 42L and selects an update.
		String id = (String)mp.get("id");		
		if("".equals(id)){
			mp.put("id", null);
		}else{
			mp.put("id", Long.valueOf(id));
		}
		MessageOrPending newPending = ((MessageOrPending)ParamUtil.mapToBean(mp, MessageOrPending.class, false));
		// A pull get mode is refused when the register's app code is not point-to-point; when no
		// register matches the id, this check is skipped.
		RegisterPO register = registerManager.getRegisterById(newPending.getRegisterId());
		if(null != register && !CIPUtil.isPonint2Point(String.valueOf(register.getAppCode()))
				&& newPending.getGetMode() == GetModeEnum.PULL.getKey()){				
			throw new BusinessException("非点对点匹配不支持读取模式");
		}
		
		// A new record gets its id here, before the insert, so the id returned at the end and the
		// one passed to the pull managers and the cache are set.
		if(null == newPending.getId()){
			newPending.setIdIfNew();
			messageOrPendingConfigDao.addThirdPending(newPending);
		}else{
			// For an update the stored record is loaded and passed to BeanUtils.convert together
			// with the submitted bean, and the loaded record oldmp is what the DAO writes back.
			MessageOrPending oldmp = getMPInfoById(newPending.getId());
			BeanUtils.convert(oldmp, newPending);
			messageOrPendingConfigDao.updateThirdPending(oldmp);
		}
		// Type 0 goes to the message pull manager and every other type to the pending pull
		// manager; the false flag is the opposite of the true that deleteMP passes.
		if(newPending.getType() == 0){
			thirdpartyMessagePullManager.updateThirdpartyMessagePull(newPending, false);
		}else{
			thirdpartyPendingPullManager.updateThirdpartyPull(newPending, false);	
		}
		
		// The cache is refreshed last, from newPending, after the database and pull manager
		// updates.
		messageOrPendingCacheManager.updateCache(newPending);	
		return newPending.getId();
	}
	
	@Override
	public void deleteMP(Long registerId) throws BusinessException {
		List<MessageOrPending> messageAndPending = messageOrPendingConfigDao.getMessageAndPending(registerId);
		if(CollectionUtils.isNotEmpty(messageAndPending)){
			for(MessageOrPending mAndp : messageAndPending){
				if(mAndp.getType() == 0){
					thirdpartyMessagePullManager.updateThirdpartyMessagePull(mAndp, true);
				}else{
					thirdpartyPendingPullManager.updateThirdpartyPull(mAndp, true);	
				}
				messageOrPendingCacheManager.deleteCache(mAndp.getId());
			}
			messageOrPendingConfigDao.deleteMessageAndPendingByRegisterId(registerId);
		}
			
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public HashMap viewMPInfo(Long mpId) throws BusinessException {
	    HashMap map = new HashMap();
		ParamUtil.beanToMap(getMPInfoById(mpId), map, false);
	    String registerId = map.get("registerId").toString();
	    RegisterPO rmpo = registerManager.getRegisterVO(Long.parseLong(registerId));
	    map.put("accessMethod",AccessTypeEnum.getText(rmpo.getAccessMethod()));
	    map.put("appcode", rmpo.getAppCode());
		return map;
	}
	@SuppressWarnings({ "unchecked" })
	@Override
	public HashMap RegisterPO(String registerId) throws BusinessException {
	    HashMap map = new HashMap();
	    
	    RegisterPO rmpo = registerManager.getRegisterVO(Long.valueOf(registerId));
	    ParamUtil.beanToMap(rmpo, map, false);
	    map.put("accessMethod",AccessTypeEnum.getText(rmpo.getAccessMethod()));
	    map.put("accessType", rmpo.getAccessMethod());
		return map;
	}
	
	@SuppressWarnings("rawtypes")
	@AjaxAccess
	@Override
	public FlipInfo showThirdMPList(FlipInfo fi, Map<String, String> params)
			throws BusinessException {
		// An info_type entry in params filters by type; when params is null, empty or lacks it,
		// the DAO gets "".
		String type = "";
		if(null != params && params.size() > 0 && params.get("info_type") != null){
			type = params.get("info_type");
		}
		// The DAO fills fi with MessageOrPending rows. These are then replaced by maps, each with
		// its register's appcode, registerName and accessMethod added, at the cost of one register
		// lookup per row.
		messageOrPendingConfigDao.getAllThirdMPList(type, fi, params);		
		List list = fi.getData();
		List rellist = new ArrayList();
		for (Object object : list) {
			 HashMap m = new HashMap();
			 ParamUtil.beanToMap(((MessageOrPending)object),m,true);
			 String registerId = m.get("registerId").toString();
			 RegisterPO rmpo = registerManager.getRegisterVO(Long.parseLong(registerId));
			 m.put("appcode", rmpo.getAppCode());
			 m.put("registerName", rmpo.getAppName());
			 m.put("accessMethod", rmpo.getAccessMethod());
			 rellist.add(m);
		}
		fi.setData(rellist);
		return fi;
	}

	@Override
	public MessageOrPending getMPInfoById(Long mpId) throws BusinessException{
		// Plain DAO lookup; createOrUpdateThirdMP also uses it to load the record being updated.
		return messageOrPendingConfigDao.getThirdMPInfoById(mpId);
	}	
	
	@Override
    public CIPErrorMessage sendReceiveMessage(final String registerCodeGloble,
			final List<MessageReceiveVo> listVo,GetModeEnum modeEnum) throws BusinessException{
		// registerName labels the log entries. It comes from the global code when that resolves,
		// and otherwise from the first item whose register resolves.
		String registerName = "";
		if(Strings.isNotBlank(registerCodeGloble)){
	 	   	RegisterPO register = registerManager.getRegisterIdByCode(registerCodeGloble);
	 	   	if(register != null){
	 	   		registerName = register.getAppName();
	 	   	}
		}
		CIPErrorMessage erroMessage = new CIPErrorMessage();
		try{
			// A null or empty list returns the empty error holder and writes no log.
			if(CollectionUtils.isNotEmpty(listVo)){	  
				List<CIPMessageExtendPO> messageExtendList = new ArrayList<CIPMessageExtendPO>();		   		  	   
				int successCount = 0;
			   	for(MessageReceiveVo vo:listVo){
					Collection<Long> receiverIds = new HashSet<Long>();
					String  receiverId = vo.getThirdpartyReceiverId();
					// A non-blank global code overrides each item's own register code.
					String  registerCode = StringUtils.isBlank(registerCodeGloble)?vo.getThirdpartyRegisterCode():registerCodeGloble;
					 
					Long userId = null;
					RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
					if(register == null){
						erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageDataErr, "第三方注册编码："+registerCode);
						continue;
					}					
					if(Strings.isBlank(registerName)){					
						registerName = register.getAppName();
					}
					
					//对应的消息配置不存在
					MessageOrPending messagePO = messageOrPendingCacheManager.getMessageOrPendingCfg(register.getId(), "M");
					// The register's config must exist, and its get mode must equal modeEnum's
					// key, so a config set for one mode rejects calls made in the other.
					if(messagePO == null){
						erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageNotEnable, "第三方注册编码："+registerCode);
						continue;
					}else if(messagePO.getGetMode() != modeEnum.getKey()){
						erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageErrorModule, "第三方注册编码："+registerCode);
						continue;
					}
					//此处没有判断是否是点对点，只要相应的人能对应上，即可发送消息
					
					String  sendId = vo.getThirdpartySenderId();
					// The sender is resolved by the none-binding lookup first. If that throws, the
					// sender becomes -1 and the failure is logged. If it returns null, the
					// register's user mapping is tried, and a result that is still null also
					// becomes -1.
					Long oaSendId = null;
					try{
						oaSendId = cipUserConfigManager.getMemberIdByNoneBinding(registerCode, vo.getNoneBindingSender());
					}catch(Exception e ){
						log.debug("发起人未匹配",e);
						oaSendId = -1L;
						LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10006", registerName,modeEnum.getText());
						LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10011", "发起人未匹配成功(会以匿名方式显示):"+vo.getNoneBindingSender(),e.getMessage());
						CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, null);
					}
					if(null == oaSendId){
						oaSendId = ThirdpartyUserTransformationManager.getInstance().getMemberId(String.valueOf(register.getId()), sendId);
					}
					if(oaSendId == null){
						oaSendId = -1L;
					}
						
			    	// The receiver is resolved in the same two steps, but a failure here skips the
			    	// item with an error instead of using a default.
			    	try{
			    		userId = cipUserConfigManager.getMemberIdByNoneBinding(registerCode, vo.getNoneBindingReceiver());
			    	}catch(Exception e){
			    		log.debug("",e);
			    		erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.userBindingNoneBindingError, "第三方注册编码："+registerCode);
			    		continue;
			    	}
			    	if(null== userId){
			    		userId = ThirdpartyUserTransformationManager.getInstance().getMemberId(String.valueOf(register.getId()), receiverId);
			    	}
			    	if(userId == null){
			    		erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageReceiverIdNotMapper, "第三方消息接收人："+receiverId);
			    		continue;
			    	}			    	
					receiverIds.add(userId);							
					// A blank H5 URL is stored as "H5" in the extension row.
					String h5page = vo.getMessageH5URL();
					if(StringUtils.isBlank(h5page)){
						h5page = "H5";
					}
					// The register is attached to vo before MessageReceiver.get and the two
					// link-flag helpers below receive it. The message id and the register code are
					// each passed twice.
					vo.setRegister(register);
					Collection<MessageReceiver> receivers = MessageReceiver.get(null, receiverIds, MESSAGE_URL_KEY,Constants.LinkOpenType.href,vo.getThirdpartyMessageId(),vo.getThirdpartyMessageId(),registerCode,registerCode,getAccessType4MessageType(vo),getWeixinMessageType(vo));
					// The content is prefixed with the name from CIPUtil.getAppName, and the
					// message category is the register code as an int.
					userMessageManager.sendSystemMessage(MessageContent.get(CIPUtil.getAppName(register)+vo.getMessageContent()), NumberUtils.toInt(registerCode), oaSendId, receivers);		
					successCount++;
					// NumberUtils.toLong stores 0 for a non-numeric register code, matching the
					// category above, which uses NumberUtils.toInt and yields 0 for such a code.
					messageExtendList.add(new CIPMessageExtendPO(vo.getThirdpartyMessageId(), NumberUtils.toLong(registerCode), h5page, vo.getMessageURL(), vo.getAppParam(),vo.getDownloadUrl()));
					
				}
			   	// After the loop a failure detail is logged only if some item failed, and a
			   	// summary of total and successful counts is always logged; for example, 5 items
			   	// with 2 skipped log 5 and 3.
			   	LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10006", registerName,modeEnum.getText());
			   	if(!erroMessage.isSuccess()){
					LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10012", erroMessage.toString());					
					CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, null);
				}				
				LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10013", String.valueOf(listVo.size()),String.valueOf(successCount));					
				CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, null);
			   	// Extension rows are written in one batch after the loop, so an exception raised
			   	// during the loop reaches the catch before any row is stored, even though earlier
			   	// items were already sent.
			   	cipMessageExtendDao.saveAll(messageExtendList);
			   	
		  }	 		  			
				
		}catch(Exception e){
			log.error("第三方推送消息接收失败，原因：",e);
			erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageDataErr, e.getMessage());
			Map<String, Object> param= new LinkedHashMap<String, Object>();
			param.put("link", true);
			LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10006", registerName,modeEnum.getText());
			LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10012", erroMessage.toString());
			CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, param);
		}			
	return erroMessage;
	}
	
	@Override
	public CIPErrorMessage sendSingleReceiveMessage(final MessageReceiveVo vo,GetModeEnum modeEnum) throws BusinessException{
		CIPErrorMessage erroMessage = new CIPErrorMessage();
		Collection<MessageReceiver> receivers = null;
		Collection<Long> receiverIds = new HashSet<Long>();
		String  receiverId = vo.getThirdpartyReceiverId();
		String  registerCodeS = vo.getThirdpartyRegisterCode();
		int registerCode = NumberUtils.toInt(vo.getThirdpartyRegisterCode());
		Long userId = null;
		String registerName = "";
		RegisterPO register = registerManager.getRegisterIdByCode(registerCodeS);
		// An unknown register is the only early return that writes an action log; the raw code
		// string is used as the register name in it.
		if(null == register){
			erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.registerNotExist, "第三方注册编码："+registerCode);
			registerName = registerCodeS;
			LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10006", registerName,modeEnum.getText());
			LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10014", CIPErrorMessage.MessageStatus.registerNotExist.getText());	
			CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, null);
			return erroMessage;
		}
		
		registerName = register.getAppName();
		//对应的消息配置不存在
		MessageOrPending messagePO = messageOrPendingCacheManager.getMessageOrPendingCfg(register.getId(), "M");
		if(messagePO == null){
			erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageNotEnable, "第三方注册编码："+registerCode);
			return erroMessage;
		}
		//消息配置的读取模式是否与当前模式一致
		if(messagePO.getGetMode() != modeEnum.getKey()){
			erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageErrorModule, "第三方注册编码："+registerCode);
			return erroMessage;
		}
		// Here the receiver's none-binding lookup runs before the sender's, so a receiver failure
		// returns before any sender lookup.
		try{
			userId = cipUserConfigManager.getMemberIdByNoneBinding(vo.getThirdpartyRegisterCode(), vo.getNoneBindingReceiver());
		}catch(Exception e){
			log.debug("",e);
			erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.userBindingNoneBindingError, "第三方注册编码："+registerCode);
			return erroMessage;
		}
		Long oaSendId = null;
		// The sender falls back as in the batch method, but the failure is logged through the
		// createLog overload that takes plain text.
		try{
				
				oaSendId = cipUserConfigManager.getMemberIdByNoneBinding(vo.getThirdpartyRegisterCode(), vo.getNoneBindingSender());
			}catch(Exception e ){
				log.debug("发起人未匹配",e);
				oaSendId = -1L;				
				CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, "外部系统消息推送免绑定模式匹配失败", "发起人未匹配成功:"+vo.getNoneBindingSender()+";外部系统编码："+registerCode+";"+e.getMessage(), Long.valueOf(-1L), null, null);	
			}	
			
			if(null == oaSendId){
				oaSendId = ThirdpartyUserTransformationManager.getInstance().getMemberId(String.valueOf(register.getId()), vo.getThirdpartySenderId());
			}		
			if(oaSendId == null){
				oaSendId = -1L;
			}
		// A null receiver falls back to the register's user mapping; if it is still null, the
		// method returns receiverIdNotMapper.
		if(userId == null){	    
			userId = ThirdpartyUserTransformationManager.getInstance().getMemberId(String.valueOf(register.getId()), receiverId);
		}
		if(userId == null){
			erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageReceiverIdNotMapper, "第三方消息接收人："+receiverId);
			return erroMessage;
		}
		
		receiverIds.add(userId);			
			try{
				List<CIPMessageExtendPO> messageExtendList = new ArrayList<CIPMessageExtendPO>();		   		  	   
						   	
			   	String h5page = vo.getMessageH5URL();
				if(StringUtils.isBlank(h5page)){
					h5page = "H5";
				}
				vo.setRegister(register);
				// The int register code is used both as the link parameters and as the message
				// category.
				receivers = MessageReceiver.get(null, receiverIds, MESSAGE_URL_KEY,Constants.LinkOpenType.href,vo.getThirdpartyMessageId(),vo.getThirdpartyMessageId(),registerCode,registerCode,getAccessType4MessageType(vo),getWeixinMessageType(vo));
				userMessageManager.sendSystemMessage(MessageContent.get(CIPUtil.getAppName(register)+vo.getMessageContent()), registerCode,oaSendId, receivers);
				// The member is looked up only to name the receiver in the success log; an empty
				// name is logged when no member is found.
				V3xOrgMember member = orgManager.getMemberById(userId);
			   	LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10006", registerName,modeEnum.getText());
			   	if(!erroMessage.isSuccess()){
					LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10012", erroMessage.toString());					
					CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, null);
				}else{
					LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10015", member!=null?member.getName():"");					
					CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, null);
				}		
				// Long.valueOf boxes the int code, so the stored register code equals the message
				// category used above.
				messageExtendList.add(new CIPMessageExtendPO(vo.getThirdpartyMessageId(), Long.valueOf(registerCode), h5page, vo.getMessageURL(), vo.getAppParam(),vo.getDownloadUrl()));
			   	cipMessageExtendDao.saveAll(messageExtendList);
			   	
			}catch(Exception e){
				log.error("第三方推送消息接收失败，原因：",e);
				erroMessage.addErrorMsg(CIPErrorMessage.MessageStatus.messageDataErr, e.getMessage());
				Map<String, Object> param= new LinkedHashMap<String, Object>();
				param.put("link", true);
				LogMessage actionMessage = new LogMessage(LogRecodeTypeEnum.Action, "10006", registerName,modeEnum.getText());
				LogMessage detailMessage = new LogMessage(LogRecodeTypeEnum.Detail, "10012", erroMessage.toString());
				CIPActionLogFactory.createLog(LogApplicationEnum.APPINTEGRATION, actionMessage, detailMessage,Long.valueOf(-1L), null, param);
			}		
		return erroMessage;
	}

	public void setThirdpartyPendingPullManager(
			ThirdpartyPendingPullManager thirdpartyPendingPullManager) {
		this.thirdpartyPendingPullManager = thirdpartyPendingPullManager;
	}

	@Override
	public List<RegisterInfo> getCanSelectRegisterInfo(String type) throws BusinessException {
		List<RegisterInfo> riList = registerManager.findAllRegister();
		List<RegisterInfo> removeList = new ArrayList();
		List<MessageOrPending> plist = messageOrPendingConfigDao.getAllThirdMPList(type,null,null);
		for (MessageOrPending po : plist) {
			// Each config is compared with every register, so the cost grows with configs times
			// registers; the long id is boxed before equals.
			long id = po.getRegisterId();
			for (RegisterInfo info : riList) {
				if(info.getId().equals(id)){
					removeList.add(info);
				}
			}
		}
		riList.removeAll(removeList);
		
		return riList;
	}

	public void setMessageOrPendingCacheManager(
			MessageOrPendingCacheManager messageOrPendingCacheManager) {
		this.messageOrPendingCacheManager = messageOrPendingCacheManager;
	}
	
	/**
	 * 根据消息配置的类型来判断是指向M3单点登录还是M3的基础地址（H5）
	 * @param vo
	 * @return
	 * @throws BusinessException
	 */
	private int getAccessType4MessageType(MessageReceiveVo vo) throws BusinessException{			
			// A vo accepted by CIPUtil.isCanM3Show gets LinkEnableEnum.NO and any other vo gets
			// YES; the result is the access flag passed to MessageReceiver.get.
			if(CIPUtil.isCanM3Show(vo)){
				return LinkEnableEnum.NO.getKey();
			}
			return LinkEnableEnum.YES.getKey();
	}
	
	/**
	 * 微信中间页定制消息H5
	 * @param vo
	 * @return
	 * @throws BusinessException
	 */
	private int getWeixinMessageType(MessageReceiveVo vo) throws BusinessException{
		// A vo with a Weixin link per CIPUtil.isHasWeixinLink gets NO and any other vo gets YES;
		// the result is the last flag passed to MessageReceiver.get.
		if(CIPUtil.isHasWeixinLink(vo)){
			return LinkEnableEnum.NO.getKey();
		}
		return LinkEnableEnum.YES.getKey();		
	}

	@Override
	public List<Map<String, Object>> getMessageCfg4M3(String loginName)
			throws BusinessException {
		// Builds, from the cached message configs, one entry per app for which loginName maps to a
		// third-party login name under that register.
		List<Map<String, Object>> messageType = new ArrayList<Map<String,Object>>();
		List<MessageOrPending> messageCfgs = messageOrPendingCacheManager.getMessageCfgCache();		
		for(MessageOrPending messageOrPending : messageCfgs){
			Map<String, Object> linkedMap = new LinkedHashMap<String, Object>();
			RegisterPO po = registerManager.getRegisterByCache(messageOrPending.getRegisterId());
			if(null == po){
				//registerId对应的数据在表里没有
			}else{
				// A config whose register gives the user no third-party login name is skipped by
				// continue, so the entry is not added.
				String thirdLoginName = ThirdpartyUserTransformationManager.getInstance().getThirdLoginName(String.valueOf(po.getId()),loginName);
				if(Strings.isNotBlank(thirdLoginName)){
					linkedMap.put("appName", po.getAppName());
					linkedMap.put("appID", po.getAppCode());
					linkedMap.put("uuid", po.getId());
				}else{
					continue;
				}
			}				
			messageType.add(linkedMap);	
		}		
		return messageType;
	}

	public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
		this.cipUserConfigManager = cipUserConfigManager;
	}
	
	@Override
	public MessageOrPending getMessageOrPendingInfo(Long registerId,String type) throws BusinessException{
		// Plain DAO lookup by register and type; saveMessageOrPendingForComp passes the type as a
		// string.
		MessageOrPending messageOrPending = messageOrPendingConfigDao.getMessageOrPendingInfo(registerId,type);
		return messageOrPending;
	}

	public void setThirdpartyMessagePullManager(
			ThirdpartyMessagePullManager thirdpartyMessagePullManager) {
		this.thirdpartyMessagePullManager = thirdpartyMessagePullManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setMessageOrPendingConfigDao(
			MessageOrPendingConfigDao messageOrPendingConfigDao) {
		this.messageOrPendingConfigDao = messageOrPendingConfigDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}	
	
	@Override
	public void saveMessageOrPendingForComp(List<MessageOrPending> pendingList, Boolean isUpdate) {
		if(CollectionUtils.isEmpty(pendingList)){
			return;
		}
		for (MessageOrPending messageOrPending : pendingList) {
			try{
				// A match is found by register id and type. The type must be non-null because
				// toString is called on it.
				MessageOrPending fromDB = getMessageOrPendingInfo(messageOrPending.getRegisterId(),messageOrPending.getType().toString());
				if(null != fromDB){
					// An existing config is left alone unless isUpdate is true. In that case only
					// the extension attributes, get mode, enable flag, service URL and interval
					// are copied, and the update date is refreshed.
					if(!isUpdate){
						continue;
					}
					fromDB.setExtAttr1(messageOrPending.getExtAttr1());
					fromDB.setExtAttr2(messageOrPending.getExtAttr2());
					fromDB.setExtAttr3(messageOrPending.getExtAttr3());
					fromDB.setExtAttr4(messageOrPending.getExtAttr4());
					fromDB.setExtAttr5(messageOrPending.getExtAttr5());
					fromDB.setGetMode(messageOrPending.getGetMode());
					fromDB.setIsEnable(messageOrPending.getIsEnable());
					fromDB.setServiceUrl(messageOrPending.getServiceUrl());
					fromDB.setTimeInterval(messageOrPending.getTimeInterval());
					fromDB.setUpdateDate(new Date());
					DBAgent.update(fromDB);
				}else{
					// A new config is saved with the current update date and an empty login ACL.
					messageOrPending.setUpdateDate(new Date());
					messageOrPending.setLoginAcl("");
					DBAgent.save(messageOrPending);					
				}	
			}catch(Exception e){
				log.error(e.getMessage(),e);
			}								
		}		
	}

	@Override
	public Map<String, String> getThirdpartyURL(String cat,String thirdpartyMessageId,String messageType) throws BusinessException {			
		String registerCode = cat;
		CIPMessageExtendPO messageExtend = cipMessageExtendDao.findMessageExtend(registerCode, thirdpartyMessageId);
		if(null != messageExtend){
			return getBackParam(messageType, registerCode, messageExtend.getPcurl(), messageExtend.getH5url(),messageExtend.getDownloadURL(),messageExtend.getAppCommand());
		}else{
			// Without an extension row, user history messages are searched for a category equal to
			// the code as an int and a linkParam1 equal to the message id.
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("cat", NumberUtils.toInt(registerCode));
			params.put("param1", thirdpartyMessageId);
			List<UserHistoryMessage> messages = DBAgent.find("from "+UserHistoryMessage.class.getSimpleName()+" where messageCategory=:cat and linkParam1=:param1",params);
			if(CollectionUtils.isNotEmpty(messages)){
				// The first match supplies the PC URL from linkParam0 (empty when it equals the
				// message id), the H5 URL from linkParam2, the download URL from linkParam9 and
				// the app command from linkParam5.
				UserHistoryMessage message = messages.get(0);
				return getBackParam(messageType, registerCode, !message.getLinkParam0().equals(thirdpartyMessageId)?message.getLinkParam0():"", message.getLinkParam2(),message.getLinkParam9(),message.getLinkParam5());
			}				
		}		
		// With no match, an empty map is returned; MapUtils.emptyIfNull returns an immutable one.
		return MapUtils.emptyIfNull(null);
	}

	private Map<String, String> getBackParam(String messageType,String registerCode,String pcURL,String h5URL,String downloadURL,String appCommand ) throws BusinessException{
		// messageType "pc" returns only pcURL and "M3" returns app fields chosen by the register's
		// access method, both compared ignoring case. Any other type, an unknown register or an
		// access method outside the three pairs yields an empty map.
		Map<String, String> backParam = new LinkedHashMap<String, String>();
		if("pc".equalsIgnoreCase(messageType)){
			backParam.put("pcURL", pcURL);
		}else if("M3".equalsIgnoreCase(messageType)){
			RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
			if (null == register) {
			    return backParam;
			}
			if (register.getAccessMethod() == AccessTypeEnum.MobileURL.getKey() || register.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey()) {
			    backParam.put("appType", AppInfoVO.AppTypeEnums.integration_remote_url.getType());
			    // Mobile URL access wraps the H5 URL in an SSO ticket for the current user's login
			    // name, with "M" as the last argument.
			    backParam.put("entry", CIPUtil.getCIPSSOTicket(AppContext.currentUserLoginName(), h5URL, registerCode, "M"));
			} else if (register.getAccessMethod() == AccessTypeEnum.LocalH5.getKey() || register.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey()) {
			    // Local H5 access reads the newest app version for the code; without one, only
			    // appType is returned.
			    M3AppVersion m = appManager.findNewestVersion(registerCode);
			    backParam.put("appType", AppInfoVO.AppTypeEnums.integration_local_h5.getType());
			    if (m != null) {
				backParam.put("appId", m.getAppId());
				backParam.put("bundle_identifier", m.getBundleIdentifier());
				backParam.put("bundle_name", m.getBundleName());
				backParam.put("team", m.getTeam());
				backParam.put("version", m.getVersion());
				backParam.put("entry", m.getEntry());
				backParam.put("downloadUrl", "");
			    }
			} else if (register.getAccessMethod() == AccessTypeEnum.LocalApp.getKey() || register.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey()){
			    // Native access returns the download URL or "", and the app command after
			    // appManager.replaceUserName.
			    backParam.put("appType", AppInfoVO.AppTypeEnums.integration_native.getType());
			    backParam.put("downloadUrl", downloadURL!=null?downloadURL:"");
			    backParam.put("entry", appManager.replaceUserName(appCommand,registerCode,null));
			}
		}			
		return backParam;
	}

	public void setCipMessageExtendDao(CIPMessageExtendDao cipMessageExtendDao) {
		this.cipMessageExtendDao = cipMessageExtendDao;
	}

	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}	

}
