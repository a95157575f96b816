/*
 * Connects an external system's users, identified per provider by user PKs, to local members. It
 * fetches and counts a member's pending items, filters them for mobile, checks stored message
 * links, opens the client with a single sign-on key, and polls new messages for every mapped user
 * so it can resend them as local system messages. Polling keeps a high-water timestamp in a config
 * item. nextQueryNCMsgTimestamp reads it or seeds it, ncPending2Message advances it past the
 * newest sent date, and updateQueryNCMsgTimestamp writes it back, clamped to seven days ago.
 * Mapping lookups go through ncUserMapperManager maps keyed by "id|providerId" strings. The
 * setters must run before any method is called.
 */
package com.rentedex.apps.nc.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.constants.NCBindingType;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.multi.NCMultiManager.Provider;
import com.rentedex.apps.nc.ssomanager.NCSSOService;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScheduleSectionManagerImpl implements ScheduleSectionManager {
	private static final Log LOG = LogFactory.getLog(ScheduleSectionManagerImpl.class);
	private ConfigManager configManager;
	private NCUserMapperManager ncUserMapperManager;
	private UserMapperDao userMapperDao;
	/**
	 * 组织模型处理管理类
	 */
	private OrgManager orgManager;

	/**
	 * 系统消息管理
	 */
	private UserMessageManager userMessageManager;

	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public List<String> getNCUserPK(long a8MemberId,String providerId) {
		// Key is member id and provider id joined by a bar, e.g. member 42 and provider "0001"
		// give "42|0001". The result is null when the member has no binding for that provider.
		return this.ncUserMapperManager.getMemberProvider2UserPKsMapper().get(a8MemberId+"|"+providerId);
	}

	@Override
	public List<NCPendingOrMsg> getNCPending(long memberId, boolean has, Provider provider) {
		// Stays null when the member is unmapped or the remote call throws, so callers must handle
		// null as well as an empty list.
		List<NCPendingOrMsg> pendingList = null;
		List<String> ncUserPK = this.getNCUserPK(memberId,provider.getId());
		if (null != ncUserPK && !ncUserPK.isEmpty()) {
			try {
				pendingList = ERPBaseBean.getERPUserService().getERPPending(provider.getUrl(), ncUserPK.toArray(new String[ncUserPK.size()]), provider.getAccountCode(), has);
				if(CollectionUtils.isNotEmpty(pendingList)){
					for (NCPendingOrMsg bean : pendingList) {
						CtpOrgUserMapper mapper = this.ncUserMapperManager.getNCUserPK2Mapper(bean.getUserPK(),provider.getId());
						// An item whose PK has no binding keeps whatever userCode the remote
						// service returned.
						if(mapper == null) continue;//当这个NCUserPK获取不到绑定关系时，Mapper为空
						bean.setUserCode(mapper.getExLoginName());
					}
				}
			} catch (Exception e) {
				LOG.error("NC读取待办事务出错，请检查配置", e);
			}
		} else {
			LOG.error("[" + memberId + "]" + "在NC "+provider.getName()+"的UserPK不存在, 将不读取待办事务");
		}
		return pendingList;
	}

	@Override
	public void queryNCMessage() {
		
		// 初始化NC消息服务使用的URL
		String NC_SERVER_URL_PREFIX = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.server.url.prefix");
		String url = NC_SERVER_URL_PREFIX +"/user/services/ReadBusinessService";
		
		// Read once before the provider loop, so every provider's batch is fetched and filtered
		// against the same starting time.
		Date lastAccessDatetime = Datetimes.parseDatetime(nextQueryNCMsgTimestamp("QueryNCPendingMsgTimestamp"));
		Set<String> ncUserPkProviderSet = this.ncUserMapperManager.getNCUserPKProvider2Mapper().keySet();
		// Nothing is polled when no user PK is bound for any provider.
		if(ncUserPkProviderSet==null || ncUserPkProviderSet.isEmpty()){return;}
		
		Set<String> providerIdList = this.ncUserMapperManager.getNCId2Mapper().keySet();
		if(LOG.isDebugEnabled()){
			LOG.debug("queryNCMessage执行，providerIdList="+providerIdList.size());
		}
		for(String providerId : providerIdList){
			Provider provider = NCMultiManager.getInstance().getProvider(providerId);
			if(provider ==null) continue;
			try {
				// 调用接口方式读取NC消息
				url = provider.getUrl();
				List<String> ncUserPks	= this.ncUserMapperManager.getNCUserPKWithNCId(-1L, providerId);
				if(ncUserPks==null || ncUserPks.isEmpty()){
					continue;
				}
				if(LOG.isDebugEnabled()){
					LOG.debug("ncUserPks="+ncUserPks);
				}
				// Asks the remote service for messages newer than the stored timestamp for all
				// bound PKs of this provider.
				List<NCPendingOrMsg> ncPendings = ERPBaseBean.getERPUserService().readPending(url, ncUserPks.toArray(new String[ncUserPks.size()]), lastAccessDatetime, provider.getAccountCode());
				// 处理消息
				ncPending2Message(lastAccessDatetime, ncPendings, providerId);
			} catch (Throwable e) {
				// Throwable is caught so a failing provider does not stop the loop over the
				// remaining providers.
				LOG.error("CIP集成平台-ERP集成插件中配置的NC地址不正确或者未对NC进行集成部署，请到CIP集成平台检查，谢谢！ "+url, e);
			}
		}
	}

	/**
	 * Sends each message through sendMessage if its sent date is not earlier than the latest seen
	 * so far and its user is bound. It then stores the new high-water timestamp.
	 */
	private void ncPending2Message(Date lastAccessDatetime, List<NCPendingOrMsg> ncPendings,String providerId) {
		if (ncPendings == null || ncPendings.size() <= 0) {
			return;
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("ncPending2Message执行，获取NC消息，ncPendings="+ncPendings.size());
		}
		// Grows monotonically through the loop. With a start of 10:00 and messages at 10:05, 10:03
		// and 10:07, the 10:03 one is skipped and the final value is 10:07. A date equal to the
		// current value still passes.
		long lastTimestamp = lastAccessDatetime.getTime();
		
		for (NCPendingOrMsg s : ncPendings) {
			try {
				// A null or unparsable sent date throws here and is logged by the per-message
				// catch, so only that message is lost.
				long parseLong = DateUtil.parse(s.getSentDate()).getTime();
				
				String msgPk = s.getMessagePK();
				if (lastTimestamp <= parseLong) {
					lastTimestamp = parseLong;
				}else{
					LOG.warn("可能不正确的时间，请确认，已经记录:"+msgPk+" "+Datetimes.formatDatetime(new Date(parseLong)));
					continue;
				}
				CtpOrgUserMapper mapper = ncUserMapperManager.getNCUserPK2Mapper(s.getUserPK(),providerId);
				if(mapper == null){continue;}
				
				s.setUserCode(mapper.getExLoginName());
				// Type "2" messages drop their text and are delivered only as a link.
				if("2".equals(s.getType())){
					s.setContent(null);
					s.setHasLink(true);
				}else{
					s.setHasLink(false);
				}
						
				sendMessage(s,providerId);
				
			} catch (Throwable e) {
				LOG.error("", e);
			}
		}
		// When no message advanced the timestamp (all skipped or all equal to the start), it is
		// moved to now. The next poll therefore starts at the current time instead of re-reading
		// the same window.
		if(lastTimestamp > lastAccessDatetime.getTime()){
			LOG.warn("取NC消息更新时间戳："+Datetimes.formatDatetime(new Date(lastTimestamp)));
		}else{
			try {
				Date now = new Date();
				lastTimestamp = now.getTime();
				LOG.warn("不正确的时间，请确认，已经更新为现在时间:"+Datetimes.formatDatetime(now));
			} catch (Throwable e) {
				LOG.error(e.getMessage(), e);
			}
			
		}
		// Only a later value is persisted; the stored timestamp never moves backwards from here.
		if (lastTimestamp > lastAccessDatetime.getTime()) {
			updateQueryNCMsgTimestamp(new Date(lastTimestamp), "QueryNCPendingMsgTimestamp");
		}
	}

	/**
	 * 将一条NC消息作为系统消息发送给对应的A8人员
	 * @param smp
	 *            NC消息
	 * @param providerId
	 *            NC数据源标识
	 * @throws ParseException
	 */
	private void sendMessage(NCPendingOrMsg smp,String providerId) throws ParseException {
		String id 			= smp.getMessagePK();
		String senderman 	= smp.getSenderPK();
		String title 		= smp.getTitle();
		String messageContent = smp.getContent();
		// Integer.parseInt and DateUtil.parse run outside the try below, so a non-numeric type or
		// bad date propagates to ncPending2Message's per-message catch.
		int type 			= Integer.parseInt(smp.getType());
		String corpPK 		= smp.getCorpPK();
		String checkman 	= smp.getUserPK();
		Date sendDate 		= DateUtil.parse(smp.getSentDate());
		boolean hasLink 	= smp.isHasLink();
		String userCode 	= smp.getUserCode();
		
		Provider provider = NCMultiManager.getInstance().getProvider(providerId);
		
		try {
			if (sendDate == null) {
				sendDate = new Date();
			}
			// Is -1 when the sender PK is blank or unbound, and that value is passed on as the
			// sender.
			long senderId = getA8MemberId(senderman,providerId);

			StringBuilder sb = new StringBuilder();
			sb.append("[" +  provider.getName() + "]");
			if(Strings.isNotBlank(title)){
			    sb.append( title + ":");
			}
			
			if(Strings.isNotBlank(messageContent)){
			    sb.append(messageContent);
			}
			Collection<MessageReceiver> receivers = null;

			Collection<Long> receiverIds = new HashSet<Long>();
			// The type chooses the receivers. With -1 and corp "0001", the message goes to the
			// whole set from getA8MemberSet. With -1 and another corp, it goes to all members of
			// the mapped local account, or to nobody if no account is mapped. Any other type goes
			// to the single bound member, if there is one.
			switch (type) {
			case -1:
				if ("0001".equals(corpPK)) {
					receiverIds = ncUserMapperManager.getA8MemberSet();
				} else {
					Long accountId = ncUserMapperManager.getNCCorpPK2A8AccountIdMapper().get(corpPK);
					if(accountId !=null){
						List<V3xOrgMember> ms = orgManager.getAllMembers(accountId);
						if(ms != null){
							for (V3xOrgMember member : ms) {
								receiverIds.add(member.getId());
							}
						}
					}
				}
				break;
			case 0:
				long r = getA8MemberId(checkman,providerId);
				if(r != -1){
					receiverIds.add(r);
				}

				// Type 0 rebuilds the body from the provider name and title only, discarding the
				// content appended above.
				sb = new StringBuilder();
				sb.append("[" + provider.getName() + "]" + title + ":");
				// With an alert link, the link parameters point to the provider's alert page
				// instead of a message. The id becomes "AlertM", which checkHistoryNCMessage later
				// exempts from the mapping check.
				if(Strings.isNotBlank(smp.getAlertLink()))
				{
					id = "AlertM";
					userCode = "sys";
					corpPK = provider.getUrl() + "/NCFindWeb?service=IPreAlertConfigService&filename=PreAlart/Messages/" + smp.getAlertLink();
					hasLink = true;
				}

				
				break;
			default:
				long r1 = getA8MemberId(checkman,providerId);
				if(r1 != -1){
					receiverIds.add(r1);
				}
				break;
			}
			// Positional arguments for the "message.link.NC.message" link: providerId, id,
			// userCode, corpPK, then nodeId. billType, billPK and orgPK are added only when nodeId
			// is present, and "Y" plus the mobile URL only after those. Their order must match the
			// link definition.
			List<Object> templist = new ArrayList<Object>();
			templist.add(providerId);
			templist.add(id);
			templist.add(userCode);
			templist.add(corpPK);
			if(Strings.isNotBlank(smp.getNodeId())){
				templist.add(smp.getNodeId());
				if(smp.getBillType() != null){
					templist.add(smp.getBillType());
					templist.add(smp.getBillPK());
					templist.add(smp.getOrgPK());
					if(smp.isHasMobileLink()){
						templist.add("Y");
						templist.add(smp.getMobileLinkURL());
					}
				}
			}
			// Receivers get the clickable link only when hasLink is set; otherwise they get plain
			// text.
			if(hasLink){
				receivers = MessageReceiver.get(null, receiverIds, "message.link.NC.message", Constants.LinkOpenType.href, templist.toArray(new Object[0]));
			}else{
				receivers = MessageReceiver.get(null,receiverIds);
			}
			
			LOG.info("NC系统消息发送准备:"+sb.toString());
			
			userMessageManager.sendSystemMessage(MessageContent.get(sb.toString()), 101, senderId, sendDate, receivers);
			
			LOG.info("NC系统消息发送完毕");
			
		} catch (Exception e) {
			LOG.error("",e);
		}

	}

	/**
	 * Returns the stored timestamp string. On the first run, when the item is missing, it seeds
	 * one week before now and stores that, so the first poll covers the last seven days.
	 */
	private String nextQueryNCMsgTimestamp(String item) {
		String queryNCMsgTimestamp = null;
		ConfigItem queryNCMsgTimestampItem = configManager.getConfigItem("com.v3x.plugin.nc.Configuration", item);

		if (queryNCMsgTimestampItem != null) {
			queryNCMsgTimestamp = queryNCMsgTimestampItem.getConfigValue();
		} else {
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.WEEK_OF_YEAR, -1);  // 第一次执行定时任务的时候将时间节点调整为7天前
			queryNCMsgTimestamp = Datetimes.formatDatetime(cal.getTime());
			configManager.addConfigItem("com.v3x.plugin.nc.Configuration", item, queryNCMsgTimestamp);
		}
		return queryNCMsgTimestamp;
	}

	/**
	 * Returns -1 for a blank PK or one with no bound member; callers check for -1 before adding a
	 * receiver.
	 */
	private long getA8MemberId(String ncUserPK,String providerId)
	{
		if(Strings.isBlank(ncUserPK))
			return -1;
		Long a8MemberId = ncUserMapperManager.getNCUserPKProvider2MemberIdMapper().get(ncUserPK+"|"+providerId);
		return a8MemberId ==null?-1:a8MemberId;
	}
	
	/**
	 * Expects the config item to exist; in queryNCMessage it was created earlier by
	 * nextQueryNCMsgTimestamp.
	 */
	private void updateQueryNCMsgTimestamp(Date queryNCMsgTimestamp, String item) {
		ConfigItem queryNCMsgTimestampItem = configManager.getConfigItem("com.v3x.plugin.nc.Configuration", item);
		
		// 记录的时间戳最早不早于7天前
		Date date = queryNCMsgTimestamp;
		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.add(Calendar.DAY_OF_MONTH, -7);
		// Clamps old values. A timestamp ten days old is stored as exactly seven days before now.
		if(cal.getTime().after(queryNCMsgTimestamp)){
			date = cal.getTime();
		}
		
		queryNCMsgTimestampItem.setConfigValue(Datetimes.formatDatetime(date));
		configManager.updateConfigItem(queryNCMsgTimestampItem);
	}
	
	
	@Override
	public Integer getPendingTotal(long userId, String providerId) {

		List<String> ncUserPK = this.getNCUserPK(userId, providerId);
		Provider provider = NCMultiManager.getInstance().getProvider(providerId);
		if(null != ncUserPK && !ncUserPK.isEmpty()) {
			// A GET with a 5000 ms timeout is sent to the provider URL before the count is
			// requested. Any exception from it or from the count call, including an unknown
			// provider, ends in 0.
			HttpClientUtil c = new HttpClientUtil(5000);						
			try {
				c.openGet(provider.getUrl());
				c.send();
	
				return ERPBaseBean.getERPUserService().getPendingTotal(provider.getUrl(), ncUserPK.toArray(new String[ncUserPK.size()]), provider.getAccountCode(),null);
			} catch(Exception e) {
				LOG.error("", e);
			} finally {
				c.close();
			}
			// A failure and a true count of zero both give 0, so callers cannot tell them apart.
			return 0; 	
		} else {
			LOG.warn("[" + userId + "]" + "在NC的UserPK不存在, 将不读取待办事务总数");
			return 0;	
		}
	}

	@Override
	public String checkHistoryNCMessage(Map<String, String> map) {
		String providerId = map.get("providerId");
		Provider provider = NCMultiManager.getInstance().getProvider(providerId);
		if(provider == null){
			return ResourceUtil.getString("ntp.section.provider.isnull");
		}
		// 预警消息不校验人员映射
		if("AlertM".equals(map.get("id"))){
			return null;
		}
	    // A missing or non-numeric memberId becomes 0, which then fails the mapping check.
	    long memberId = NumberUtils.toLong(map.get("memberId"));
	    String userCode = map.get("userCode");
	    
	    if(ncUserMapperManager.getNCUserPK(memberId, providerId)==null){
	    	return ResourceUtil.getString("ntp.user.mapper.no")+" : "+userCode;
	    }
		// Provider "0001" uses the base binding type; any other provider uses the base type plus
		// "_" and its id.
		List<CtpOrgUserMapper> list = userMapperDao.getMapByMemberIdEXLoginName(memberId, userCode,"0001".equals(providerId)?NCBindingType.getNCType() : NCBindingType.getNCType()+"_"+providerId);
		if(CollectionUtils.isEmpty(list)){
			return ResourceUtil.getString("ntp.user.mapper.no")+" : "+userCode;
		}
		
	    return null;
	}

	
	public void setUserMapperDao(UserMapperDao userMapperDao) {
		this.userMapperDao = userMapperDao;
	}
	
    /**
     * 申请NC客户端的单点登录key，返回打开NC客户端的地址；未开启或申请失败时返回空串
     */
	@Override
	@AjaxAccess
	public String openUCliten(final String providerId, final String userCode, final String unitCode,final String nodeId,final String billtype,final String pk_form,final String pk_org)
    {		
	    // Stays empty unless the open type is "1" and the login returns a non-blank key, so
	    // callers treat "" as "not opened".
	    String urlkey = "";
	    try
        {
	        final String opentype = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.message.opentype");
	        LOG.debug("openUCliten----opentype="+opentype);
	        if("1".equals(opentype))
            {
                final NCSSOService register = (NCSSOService) AppContext.getBean("ncSSOService");
                String key = register.login(providerId, unitCode, userCode);
                LOG.debug("openUCliten:key="+key);
                if(StringUtils.isNotBlank(key)){
                	Provider provider = NCMultiManager.getInstance().getProvider(providerId);
                	urlkey = provider.getUrl() + "?clienttype=portal&"+key;
                }
            }
        }
        catch(Exception e)
        {
        	// Any failure, including an unknown provider, is logged and returns the empty string.
        	LOG.info("打开NC客户端的注册key申请失败，请重新尝试");
        } 
        return urlkey;
    }

	
	@Override
	public List<NCPendingOrMsg> getNCPending4Mobile(long memberId,String provider) {
		Provider providerN = NCMultiManager.getInstance().getProvider(provider);
		if(providerN == null){
			// Returns null for an unknown provider and also when getNCPending found no binding or
			// failed.
			return null;
		}
		List<NCPendingOrMsg> list = this.getNCPending(memberId, false,providerN);
		if(list == null){
			return null;
		}
		String url = providerN.getUrl();
		LOG.debug("获取NC待办的来源url="+url+",查询数据条数="+list.size());
		List<NCPendingOrMsg> listnew = new ArrayList<NCPendingOrMsg>();
		for (NCPendingOrMsg ncpom : list) {
			// Items of type "3" or with an empty type are left out of the mobile list.
			if("3".equals(ncpom.getType()) || "".equals(ncpom.getType())){
				continue;
			}
			if(ncpom.isHasMobileLink()){
				// Relative mobile links are made absolute by prefixing the provider URL. This
				// changes the item objects themselves, not copies.
				ncpom.setMobileLinkURL(url+ncpom.getMobileLinkURL());
			}
			listnew.add(ncpom);
		}
		LOG.debug("获取NC待办的来源url="+url+",待办条数="+listnew.size());
		return listnew;
	}
	
}
