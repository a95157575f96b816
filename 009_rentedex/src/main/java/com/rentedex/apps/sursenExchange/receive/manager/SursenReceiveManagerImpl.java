/*
 * Imports documents waiting in an intermediate table as received official documents.
 * getSursenSummary reads the rows still flagged UNFETCH and passes each one to createNewSummary.
 * That method parses the row's XML content and resolves the sending unit and recipients by account
 * name to fill an EdocSummary. It then builds send-detail and receive records and stores the row's
 * files as a body or as attachments. Finally it either auto-registers the document or creates a
 * pending-register affair with messages, then saves the summary and flags the row. Collaborators
 * come in through setters, except configManager, which is looked up statically, and orgManager,
 * which is fetched lazily when missing.
 */
package com.rentedex.apps.sursenExchange.receive.manager;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.sursenExchange.bo.SursenXmlContent;
import com.rentedex.apps.sursenExchange.po.MidReceiveFile;
import com.rentedex.apps.sursenExchange.po.MidReceiveSummary;
import com.rentedex.apps.sursenExchange.receive.dao.SursenReceiveDao;
import com.rentedex.apps.sursenExchange.util.SursenExchangeToXml;
import com.rentedex.apps.sursenExchange.util.SursenExchangeUtil;
import com.rentedex.apps.sursenExchange.util.SursenIOReader;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenum.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.exceptions.MessageException;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.manager.MetadataManager;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.v3x.edoc.constants.EdocNavigationEnum;
import com.rentedex.v3x.edoc.dao.EdocFormDao;
import com.rentedex.v3x.edoc.domain.EdocBody;
import com.rentedex.v3x.edoc.domain.EdocForm;
import com.rentedex.v3x.edoc.domain.EdocRegister;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.domain.RegisterBody;
import com.rentedex.v3x.edoc.manager.EdocHelper;
import com.rentedex.v3x.edoc.manager.EdocRegisterManager;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;
import com.rentedex.v3x.exchange.dao.EdocRecieveRecordDao;
import com.rentedex.v3x.exchange.domain.EdocRecieveRecord;
import com.rentedex.v3x.exchange.domain.EdocSendDetail;
import com.rentedex.v3x.exchange.domain.EdocSendRecord;
import com.rentedex.v3x.exchange.enums.EdocExchangeMode;
import com.rentedex.v3x.exchange.manager.RecieveEdocManager;
import com.rentedex.v3x.exchange.util.ExchangeUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The injected DAOs and managers are used without null checks, so each setter must have run before
 * getSursenSummary; only orgManager has a fallback lookup.
 */
public class SursenReceiveManagerImpl implements SursenReceiveManager {

    private final static Log log = LogFactory.getLog(SursenReceiveManagerImpl.class);
    static final int BUFFER_SIZE = 4096;
    private SursenReceiveDao sursenReceiveDao;
	private FileManager fileManager;
	private AttachmentManager attachmentManager;
	private OrgManager orgManager;
	
	private UserMessageManager userMessageManager;
	
	/**
	 * Resolved once, when the class is initialised, so the "configManager" bean must already exist
	 * in AppContext at that point; the static isOpenRegister reads it.
	 */
	private static ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");;
	/**
	 * Return codes of createNewSummary: 5 only when the sending unit name matches no account, and
	 * 0 for every other outcome, success included.
	 */
	private static int RETURNS_CONTINUE = 5;
	private static int RETURNS_ERROR = 0;
	private EdocRecieveRecordDao edocRecieveRecordDao;
	private AffairManager affairManager;
	private EdocFormDao edocFormDao;
	private MetadataManager v3xmetadataManager;
	private EdocRegisterManager edocRegisterManager;
	private RecieveEdocManager recieveEdocManager;
	private EdocSummaryManager edocSummaryManager;
	private AppLogManager appLogManager;
	/**
	 * Matches the item name that isOpenRegister passes as a literal string.
	 */
	public static final String EDOC_SWITCH_openRegister = "openRegister";
	
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
	
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
    	this.appLogManager = appLogManager;
    }

	public void setRecieveEdocManager(RecieveEdocManager recieveEdocManager) {
        this.recieveEdocManager = recieveEdocManager;
    }

	public void setEdocSummaryManager(EdocSummaryManager edocSummaryManager) {
		this.edocSummaryManager = edocSummaryManager;
	}

	public void setEdocRegisterManager(EdocRegisterManager edocRegisterManager) {
		this.edocRegisterManager = edocRegisterManager;
	}

	public void setV3xmetadataManager(MetadataManager v3xmetadataManager) {
		this.v3xmetadataManager = v3xmetadataManager;
	}
	public SursenReceiveDao getSursenReceiveDao() {
		return sursenReceiveDao;
	}

	public void setSursenReceiveDao(SursenReceiveDao sursenReceiveDao) {
		this.sursenReceiveDao = sursenReceiveDao;
	}

	@Override
	public void saveReceiveSummary(MidReceiveSummary receiveSummary) throws BusinessException {
	}

	@Override
	public void updateReceiveSummary(MidReceiveSummary receiveSummary) throws BusinessException {
		// Passes the object straight to the DAO; createNewSummary calls the DAO directly when it
		// sets the flag, not this method.
		this.sursenReceiveDao.updateReceiveSummary(receiveSummary);
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public MidReceiveSummary getReceiveSummaryById(Long sendSummaryId) throws BusinessException {
		return null;
	}

	@Override
	public void getSursenSummary() {
		// Start and end markers, like the per-row traces below, are written at error level.
		log.error("****getSursenSummary ***********定时任务开始***start***");
		//获取未被接收的文档
		List<MidReceiveSummary> erss = sursenReceiveDao.findBy("flag", MidReceiveSummary.Flag.UNFETCH.ordinal());
		// Rows are selected by the ordinal of Flag.UNFETCH. Only createNewSummary changes the
		// flag, once the summary is saved, so a row that fails before that stays selectable and
		// is retried on the next run. An exception from one row is logged, and the loop carries
		// on with the next row.
		if(erss !=null && erss.size()>0){
			log.error("****erss.size="+erss.size());
			for(int i=0;i<erss.size();i++){
				try {
					MidReceiveSummary ers = erss.get(i);
					log.error("****ers.getId="+ers.getId());
					int returns = createNewSummary(ers);
					log.error("****returns="+returns);
					// The continue is the last statement of the loop body, so code 5 and code 0
					// lead to the same next iteration; the code only shows in the log.
					if(returns ==RETURNS_CONTINUE){
						continue;
					}
				}catch (Exception e) {
		            // Anything thrown out of createNewSummary, including a failure in readXML,
		            // lands here at info level, and the loop moves on.
		            log.info(e.getMessage(), e);
		        }
			}
		}
		log.error("****getSursenSummary ***********定时任务结束***end***");
	}

	/**
	 * @param ers
	 * @return 5表示发文单位不存在，其余情况返回0
	 * @throws BusinessException
	 */
	public int createNewSummary(MidReceiveSummary ers) throws BusinessException {
		// Work runs in two phases. The first try only fills in fields in memory, so a failure
		// there returns 0 before anything is written. The second try persists receive records,
		// files, affairs, register data and finally the summary and the row flag; a failure there
		// returns 0 after whatever steps already ran.
		List<EdocSendDetail> edocSendDetails = new ArrayList<EdocSendDetail>();
		List<V3xOrgAccount> copyToS = new ArrayList<V3xOrgAccount>();
		List<V3xOrgAccount> sendToS = new ArrayList<V3xOrgAccount>();
		List<EdocRecieveRecord> edocRecieveRecords = new ArrayList<EdocRecieveRecord>();
		EdocSummary edocSummary = new EdocSummary();
        List<V3xOrgMember> orgMember = null;         
        V3xOrgAccount sendUnit = null;
        User user = null;
        // The id is assigned up front because receive records, file rows, attachments and the
        // register all refer to it before the summary itself is saved.
        edocSummary.setNewId();
        log.error("定时任务开始跟踪 *****************createNewSummary ***************** ");
        log.error("edocSummaryId = "+edocSummary.getId());
        
        if(orgManager==null){
            // The bean fetched here stays in the field, so later calls and the other methods reuse
            // it.
            orgManager = (OrgManager)AppContext.getBean("OrgManager");
        }
        
        // Parsed outside both try blocks, so a malformed content string throws straight to the
        // caller's catch instead of returning 0.
        SursenXmlContent edocExchange2Content = SursenExchangeToXml.readXML(ers.getContent());
        try{
	       //设置收文内容
			//***************收文文单设置开始************
	        //判断发文单位是否存在
	        String createUnitId =  ers.getUnitName();
			log.info("发文单位ID："+createUnitId);
	        // A null unit name is looked up as "-1" so the lookup always gets a string; a name
	        // with no account ends the row with code 5 and the flag untouched, so the row is tried
	        // again on every run.
	        sendUnit = orgManager.getAccountByName(createUnitId == null ?"-1":createUnitId);
			if(sendUnit == null) {
				log.info("发文单位不存在");
				return RETURNS_CONTINUE;
			}
	        
	        if(sendUnit!=null){
	        	edocSummary.setSendUnit(sendUnit.getName());
	        	// Unit ids are stored as "Account|<id>", the format that getAccountID and the
	        	// exchangeOrgId parsing below split apart.
	        	edocSummary.setSendUnitId("Account|"+sendUnit.getId());
	        }

			// The form's description is bound as a parameter; the first form in domain 1 whose
			// description matches is used, and with no match formId stays unset.
			String hql = "from "+EdocForm.class.getName()+" where domainId = 1 and " + "description"+"= ?";
			List<EdocForm> ls = edocFormDao.find(hql,new Object[]{"系统预置收文单"});
			if(ls!=null &&ls.size()>0){
				edocSummary.setFormId(ls.get(0).getId());
			}

			edocSummary.setHasArchive(false);
			edocSummary.setDeadline(0l);
			edocSummary.setEdocType(0);
			edocSummary.setCanTrack(0);
			edocSummary.setIdentifier("00000000000000000000");
			//设置收文公文单为系统预置收文单，对象级别为集团级别(domainId = 1)

			edocSummary.setSubject(edocExchange2Content.getDoctitle());
			edocSummary.setKeywords(edocExchange2Content.getSubject());
			edocSummary.setIssuer(edocExchange2Content.getPublishperson());
			String year = edocExchange2Content.getYearNo();
			String docNopre = edocExchange2Content.getDocNoPre();
			String water = edocExchange2Content.getWaterNo();
			// Builds the document mark from three parts; for example prefix "A", year "Y" and
			// serial "7" give "A〔Y〕7号". String concatenation turns a missing part into the text
			// "null".
			String docmark = docNopre+"〔"+year+"〕"+water+"号";
			edocSummary.setDocMark(docmark);
			edocSummary.setCreatePerson(edocExchange2Content.getCreator());
	            
	        /**********收文文单设置结束***************/
	        
	        /**********收文交换Record信息开始***************/
			String ids = "";
			log.info("此数据的主送单位："+edocExchange2Content.getSendto());
			log.info("没用主送单位，将收文单位作为主送单位");
				// The recipient comes from the row's unit name, not from the XML sendto value,
				// which is only logged; sendToId ends up as one "Account|<id>" entry, or empty
				// when the name is blank or unknown.
				if(Strings.isNotBlank(ers.getUnitName())){
					V3xOrgAccount  sendToUnits = orgManager.getAccountByName(ers.getUnitName());
					log.info("收文单位："+(sendToUnits!=null?sendToUnits.getName():""));
					if(sendToUnits!=null){
						ids+="Account|"+sendToUnits.getId();
						edocSummary.setSendTo(sendToUnits.getName());
					}
				}
			edocSummary.setSendToId(ids);
			if(Strings.isNotBlank(edocExchange2Content.getCc())){
				edocSummary.setCopyTo(edocExchange2Content.getCc());
				ids = "";
	            if(edocExchange2Content.getCc() != null &&!edocExchange2Content.getCc().equals("")){
	                // Unknown names are skipped. For example, cc "A、B、C" where C is not found
	                // builds "Account|1,Account|2,", and the trailing comma is then removed.
	                String[] cts = edocExchange2Content.getCc().split("、");
	                for(int l=0;l<cts.length;l++){
	                	//根据"、"拆分抄送单位，意味着抄送单位的名字不能有顿号，会出现异常。
	                    V3xOrgAccount  sendCopy = orgManager.getAccountByName(cts[l]);
	                    if(sendCopy!=null){
	                        if(l==cts.length-1){
	                            ids +="Account|"+sendCopy.getId();
	                        }else{
	                        	ids +="Account|"+sendCopy.getId()+",";
	                        }
	                    }
	                }
	                if(ids.endsWith(",")){
	                    ids = ids.substring(0, ids.length()-1);
	                }
	            }
	            edocSummary.setCopyToId(ids);
			}
			// Start time and create time share one timestamp, and both the send record and the
			// receive records reuse the create time.
			Long now = System.currentTimeMillis();
			edocSummary.setStartTime(new Timestamp(now));
			edocSummary.setCreateTime(new Timestamp(now));
			edocSummary.setState(3);
			edocSummary.setDocType("1");
			edocSummary.setSendType("1");
			edocSummary.setKeepPeriod(1);
			CtpEnum metadata = v3xmetadataManager.getMetadata(MetadataNameEnum.edoc_secret_level);
			List<CtpEnumItem> list = metadata.getItems();
			// Each secret-level item's localised label is compared with the XML secret text, and
			// the first match sets the level; items are skipped when the enum has no resource
			// bundle, and with no match the level stays unset.
			for(CtpEnumItem mitem : list) {
				if(!Strings.isNotBlank(metadata.getResourceBundle())){
					continue;
				}
				String name = ResourceBundleUtil.getString(metadata.getResourceBundle(), mitem.getLabel(), new Object[0]);
				if (name.equals(edocExchange2Content.getSecret())) {
					edocSummary.setSecretLevel(mitem.getValue());
					break;
				}
			}

			metadata = v3xmetadataManager.getMetadata(MetadataNameEnum.edoc_urgent_level);
			list = metadata.getItems();
			// Same matching for the urgency level, but without the resource-bundle check used in
			// the secret-level loop.
			for(CtpEnumItem mitem : list) {
				String name = ResourceBundleUtil.getString(metadata.getResourceBundle(), mitem.getLabel(), new Object[0]);
				if (name.equals(edocExchange2Content.getEmergency())) {
					edocSummary.setUrgentLevel(mitem.getValue());
					break;
				}
			}
        } catch (NullPointerException e) {
            log.info("有空对象出现",e);
            return RETURNS_ERROR;
        } catch (NumberFormatException e) {
            log.info("数字格式化错误",e);
            return RETURNS_ERROR;
        } catch (BusinessException e) {
            log.info("业务异常",e);
            return RETURNS_ERROR;
        } catch (Exception e) {
            log.info(e.getMessage(), e);
            return RETURNS_ERROR;
        }
	        
	        //******创建人设置开始*****
			V3xOrgMember createUser = null;
			// Stays null here, so sendMessageToRegister is only ever reached with its non-agent
			// branch from this method.
			Long agentToId = null;
        try{
			if(sendUnit!=null){
				edocSummary.setSendUnit(sendUnit.getName());
		        edocSummary.setSendUnitId("Account|"+sendUnit.getId());
		        // Candidate creators are the members holding the exchange role in the sending
		        // unit; the XML creator name is matched exactly, otherwise the first member is
		        // used.
		        orgMember = getAccountExchangeUsers(sendUnit.getId());

				if(orgMember!=null && orgMember.size()>0){
		        	 for(V3xOrgMember v3xOrgMember : orgMember){
		        		 if(v3xOrgMember.getName().equals(edocExchange2Content.getCreator())){
		        			 createUser = v3xOrgMember;
		        			 break;
		        		 }
		        	 }
		         }
		        if(createUser== null){
		        	if(orgMember!=null){
		        		createUser = orgMember.get(0);
		        		log.info("发文人没找到，使用默认发文人："+ createUser.getName());
		        	}
		        }
		        if(createUser!=null){
		        	user = getOrgUser(createUser);
		        }
		    	//******创建人设置结束*****
		        
		        edocSummary.setOrgAccountId(user.getAccountId());
			//***************收文文单设置结束************
			
			
			//***************发文跟踪设置开始************
			EdocSendRecord esr = new EdocSendRecord();
			// The send record copies the summary's subject, levels, type, mark, sending unit and
			// create time.
			esr.setNewId();
			if(edocSummary.getSendToId()==null){
				edocSummary.setSendToId("1");
			}
			esr.setSubject(edocSummary.getSubject());
			log.error("****构建发文跟踪 edocSummary.getSubject="+edocSummary.getSubject());
			esr.setSecretLevel(edocSummary.getSecretLevel());
			esr.setUrgentLevel(edocSummary.getUrgentLevel());
			esr.setDocType(edocSummary.getDocType());
			esr.setDocMark(edocSummary.getDocMark());
			esr.setSendUnit(edocSummary.getSendUnit());
			esr.setSendTime(edocSummary.getCreateTime());
			String sendToIDs = edocSummary.getSendToId();
			String sendedNames = edocSummary.getSendTo();
			esr.setSendedTypeIds(sendToIDs);
			esr.setSendedNames(sendedNames);
			esr.setSendUserNames(edocExchange2Content.getSendPerson());
			esr.setIssueDate(new Date());
			log.error("****构建发文跟踪 esr.setIssueDate="+new Date());
			esr.setEdocId(edocSummary.getId());
			esr.setStatus(1);
			long l = System.currentTimeMillis();
	        esr.setContentNo(0);
	        String SendUnitId = edocSummary.getSendUnitId();
	        // For example "Account|42" gives exchangeOrgId 42; a value without "|" is parsed
	        // whole, and non-numeric text throws NumberFormatException into the outer catch.
	        if(SendUnitId!=null){
	            int o = SendUnitId.indexOf("|");
	            if(o>-1){
	                esr.setExchangeOrgId(Long.valueOf(edocSummary.getSendUnitId().substring(o+1)));
	            }else{
	                esr.setExchangeOrgId(Long.valueOf(edocSummary.getSendUnitId()));
	            }
	        }
			esr.setCreateTime(edocSummary.getCreateTime());
			
			EdocSendDetail esd = null;
			if(edocSummary.getSendTo() !=null && !edocSummary.getSendTo().equals("")){
				// One send detail is built per name in sendTo; with the single-recipient value
				// built above, that is one detail, and getAccountID turns "Account|42" into "42"
				// for its recipient org id.
				String[] sendTos = edocSummary.getSendTo().split("、");
				String[] ids = edocSummary.getSendToId().split("、");
				V3xOrgAccount sendto = null;
				if(sendTos.length >0){
					for(int i=0;i<sendTos.length;i++){
						esd = new EdocSendDetail();
						esd.setNewId();
						esd.setSendRecordId(esr.getId());
						esd.setRecOrgId(getAccountID(ids[i]).toString());
						esd.setRecOrgName(sendTos[i]);
						esd.setRecUserName(edocExchange2Content.getSendPerson());
						edocSendDetails.add(esd);
						sendToS.add(sendto);
					}
				}
			}
			
			if(copyToS.size()>0){
				for (V3xOrgAccount v3xOrgAccount : copyToS) {
					esd = (EdocSendDetail)edocSendDetails.get(0).clone();
					esd.setNewId();
					esd.setRecOrgId(v3xOrgAccount.getId().toString());
					esd.setRecOrgName(v3xOrgAccount.getName());
					edocSendDetails.add(esd);
				}
				
			}
			
			
			if(edocSendDetails.size()>0){
				EdocRecieveRecord edocRecieveRecord = null;
				// One receive record per send detail, each taking its exchange org id from that
				// detail's recipient id and its register user from the resolved creator; all of
				// them are written by one saveAll call.
				for(int c=0;c<edocSendDetails.size();c++){
					edocRecieveRecord = new EdocRecieveRecord();
		            edocRecieveRecord.setNewId();
		            log.error("****构建发文跟踪 edocRecieveRecord.setNewId = "+edocRecieveRecord.getId());
		            edocRecieveRecord.setReplyId(esd.getId().toString());
		            edocRecieveRecord.setSubject(edocSummary.getSubject());
		            log.error("****构建发文跟踪 edocRecieveRecord.setSubject = "+edocRecieveRecord.getSubject());
					edocRecieveRecord.setSendTo(edocSummary.getSendTo());
		            edocRecieveRecord.setExchangeType(1);
		            edocRecieveRecord.setSecretLevel(edocSummary.getSecretLevel());
		            edocRecieveRecord.setUrgentLevel(edocSummary.getUrgentLevel());
		            edocRecieveRecord.setCopyTo(edocSummary.getCopyTo());
		            edocRecieveRecord.setSendUnitType(1);
		            edocRecieveRecord.setDocType(edocSummary.getDocType());
		            edocRecieveRecord.setDocMark(edocSummary.getDocMark());
		            edocRecieveRecord.setSender(edocExchange2Content.getSendPerson());
		            edocRecieveRecord.setRegisterUserId(user.getId());
		            edocRecieveRecord.setSendUnit(edocSummary.getSendUnit());
		            
		            edocRecieveRecord.setIssueDate(new Date());
		            log.error("****构建发文跟踪 edocRecieveRecord.setIssueDate = "+new Date());
		            edocRecieveRecord.setIsRetreat(0);
		            edocRecieveRecord.setEdocId(edocSummary.getId());
		            log.error("****构建发文跟踪 edocRecieveRecord.setEdocId = "+edocSummary.getId());
		            edocRecieveRecord.setFromInternal(true);
		            edocRecieveRecord.setStatus(1);
			        l = System.currentTimeMillis();
			        edocRecieveRecord.setRecTime(new Timestamp(l));
		            log.error("****构建发文跟踪 edocRecieveRecord.setRecTime = "+edocRecieveRecord.getRecTime());
			        edocRecieveRecord.setContentNo(0);
		            edocRecieveRecord.setExchangeOrgId(Long.valueOf(edocSendDetails.get(c).getRecOrgId()));
		            edocRecieveRecord.setCreateTime(edocSummary.getCreateTime());
		            log.error("****构建发文跟踪 edocRecieveRecord.setCreateTime = "+edocSummary.getCreateTime());
		            edocRecieveRecord.setEdocId(edocSummary.getId());
		            edocRecieveRecord.setExchangeMode(EdocExchangeMode.EdocExchangeModeEnum.sursen.getKey());
		            edocRecieveRecord.setIssuer(edocExchange2Content.getPublishperson());
					edocRecieveRecords.add(edocRecieveRecord);
				}
				edocRecieveRecordDao.saveAll(edocRecieveRecords);

				// The source row's flag is set to 1 only after the summary is saved, so a row whose
				// later step throws is selected again on the next run. The branch that follows, and
				// everything after it, uses edocRecieveRecord, which is the last record built in
				// the loop above. The G6 version with registration switched off takes the
				// auto-register path; every other case gets a pending-register affair.
				RegisterBody registerBody = new RegisterBody();
				//处理正文和附件
				excueSummaryFile(edocSummary,ers,user);
				///*****自动签收开始****
				if(EdocHelper.isG6Version() && !isOpenRegister(user)){
					
					/*************记录一条已签收状态的数据****************/
					CtpAffair reAffair = new CtpAffair();
					// This path first records an affair already in the registered state and writes
					// a register entry to the application log.
					ExchangeUtil.createRegisterAffair(reAffair,user,edocRecieveRecord,edocSummary,StateEnum.edoc_exchange_registered.getKey());
					affairManager.save(reAffair);
					
					//记录签收日志
					appLogManager.insertLog(user, AppLogAction.Edoc_RegEdoc, new String[] { user.getName(), edocRecieveRecord.getSubject() });
					
					/************创建并发起签收草稿*************/
		            long distributerId = edocRecieveRecord.getRegisterUserId();
		            EdocRegister register= ExchangeUtil.createAutoRegisterData(edocRecieveRecord,edocSummary,distributerId,orgManager);
		            // The register is built from the last receive record, with the creator as
		            // register user and distributer.
		            edocRegisterManager.createEdocRegister(register);
		            
		            //签收数据和发文跟踪关联保存
		            if(edocRecieveRecord !=null){
		                // The receive record is then moved to status 2 and given the register
		                // user's name before it is updated.
		                edocRecieveRecord.setStatus(2);
		                edocRecieveRecord.setRegisterName(register.getRegisterUserName());
		                register.setExchangeMode(EdocExchangeMode.EdocExchangeModeEnum.sursen.getKey());
		                recieveEdocManager.update(edocRecieveRecord);
		            }
		            /************发起一条签收代办数据************/
		            Integer urgentLevel = null;
		            // Only numeric urgency text is parsed; for example "2" becomes 2, while blank
		            // or "high" passes null.
		            if(Strings.isNotBlank(register.getUrgentLevel())&&NumberUtils.isNumber(register.getUrgentLevel())){
		                urgentLevel = Integer.parseInt(register.getUrgentLevel());
		            }
		            // "create" makes distributeAffair save a pending distribution affair for the
		            // register's distributer.
		            distributeAffair(register.getSubject(),register.getRegisterUserId(),register.getDistributerId(),register.getId(),register.getDistributeEdocId(),"create",urgentLevel);
		            
		            /**************发送一条签收的消息通知流程******************/
		            String key = "edoc.auto.registered";
		            long registerId = register.getId();
		            distributerId = register.getDistributerId();
		            String subject = register.getSubject();
		            String url = "message.link.exchange.distribute";
		            Constants.LinkOpenType linkOpenType = Constants.LinkOpenType.href;
		            String agentApp = "agent";
		            String agentToName = "";
		            String recieverName = orgManager.getMemberById(user.getId()).getName();
		            // A failure in sendRegisterMessage propagates to the outer catch, so the
		            // summary would not be saved and the row would stay unflagged.
		            sendRegisterMessage(key, subject, recieverName, agentToName, register.getRegisterUserId(), registerId, distributerId, "", "", url, linkOpenType, registerId,"");
		            // A second copy goes to the distributer's edoc agent, if one is set, with the
		            // "col.agent" addition and the "agent" parameter.
		            Long agentMemberId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.edoc.key(), register.getDistributerId());
		            if (agentMemberId != null) {
		                sendRegisterMessage(key, subject, recieverName, agentToName, register.getRegisterUserId(), registerId, agentMemberId, "col.agent", "", url, linkOpenType, registerId,agentApp);
		            }
				}else {
					//收文人的代办
					CtpAffair reAffair = new CtpAffair();
					// Otherwise the creator gets an affair in the pending-register state, followed
					// by a notice about it.
					ExchangeUtil.createRegisterAffair(reAffair,user,edocRecieveRecord,edocSummary, StateEnum.edoc_exchange_register.getKey());
					affairManager.save(reAffair);
					//agentToId 暂为null
					//发送一条待签收数据消息

					sendMessageToRegister(user,agentToId,reAffair,edocSummary);
					
					if(!EdocHelper.isG6Version()){
						//非G6版本创建待签收数据
						EdocRegister register = ExchangeUtil.createAutoRegisterData(edocRecieveRecord,edocSummary,edocRecieveRecord.getRegisterUserId(),orgManager);
						register.setExchangeMode(EdocExchangeMode.EdocExchangeModeEnum.sursen.getKey());
						register.setOrgAccountId(user.getAccountId());
						register.setDistributerId(user.getId());
			            register.setState(EdocNavigationEnum.EdocDistributeState.Distributed.ordinal());
						register.setDistributeState(EdocNavigationEnum.EdocDistributeState.WaitDistribute.ordinal());
						edocRegisterManager.createEdocRegister(register);
					}
				}
				///*****自动签收结束****
			} 
			}
			
			//把发文单记录在文单数据中
			edocSummaryManager.saveEdocSummary(edocSummary);
			// Only once the summary is saved is the row flagged 1, even if some files failed. A
			// failure of that update is printed and rethrown to the catch below.
			//标记为已接收
			ers.setFlag(1);
			try {
				sursenReceiveDao.updateReceiveSummary(ers);
			} catch (BusinessException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			log.error("定时任务跟踪结束 *****************end ***************** edocSummary.subject="+edocSummary.getSubject());
        } catch (Exception e) {
            log.info(e.getMessage(), e);
            return RETURNS_ERROR;
        }
		// Success also ends here with 0, matching the convention stated in the method's javadoc.
		return RETURNS_ERROR;
	}

	/**
	 * 将中间库中的正文和附件写入本地文件，并与公文相关联
	 * @param edocSummary
	 * @param ers
	 * @param user
	 * @return
	 */
	private EdocSummary excueSummaryFile(EdocSummary edocSummary,MidReceiveSummary ers,User user){

		List<V3XFile> v3xFiles = new ArrayList<V3XFile>();//附件文件对象
		List<Attachment> attachments = new ArrayList<Attachment>();//附件附件对象

			List<MidReceiveFile> getReceiveFiles = sursenReceiveDao.findFileBy(ers.getId());

			Set<EdocBody> edocBodies = new HashSet<EdocBody>();
			for(MidReceiveFile receiveFile:getReceiveFiles){
				EdocBody body = new EdocBody();
				byte[] b = new byte[BUFFER_SIZE];
				b = SursenExchangeUtil.getBytes(receiveFile.getFileBody());
				try {
					V3XFile v3xFile = new V3XFile();
					v3xFile.setNewId();
					// This random name is replaced in both branches below: bodies take the file
					// id, attachments take the original file name.
					v3xFile.setFilename(String.valueOf(UUIDLong.longUUID()));
					v3xFile.setCreateDate(edocSummary.getCreateTime());
					v3xFile.setCategory(1);
					String mimeType = SursenExchangeUtil.getMimeType(receiveFile.getFileName());
					v3xFile.setMimeType(mimeType);
					v3xFile.setType(0);
					v3xFile.setAccountId(edocSummary.getOrgAccountId());
					v3xFile.setUpdateDate(edocSummary.getCreateTime());
					//补充附件和附件表数据
					if(receiveFile.getFileType()==0){
						//生成文件到指定路径
						body.setContentType("gd");
						// The body's content is the V3XFile id, which is also the name the
						// encrypted copy is stored under.
						body.setContent(v3xFile.getId().toString());
						// Plain bytes go to a temporary file, are encrypted into the upload path
						// for the create time under the file id, and the temporary file is then
						// deleted.
						File f = SursenIOReader.writeFile(UUIDLong.longUUID() + "",edocSummary.getCreateTime(),b);
						v3xFile.setSize(SursenIOReader.getSize(f));

						v3xFile.setFilename(v3xFile.getId().toString());
						//加密文件并写入上传目录
						CoderFactory.getInstance().encryptFile(f.getAbsolutePath(), SursenIOReader.uploadFilePath(edocSummary.getCreateTime(), null)+ v3xFile.getId().toString());
						
						SursenIOReader.removeFile(f.getAbsolutePath());
						body.setContentNo(0);
						body.setEdocSummary(edocSummary);
						body.setCreateTime(edocSummary.getCreateTime());
						body.setLastUpdate(new Timestamp(System.currentTimeMillis()));
						body.setNewId();
						edocBodies.add(body);
						// Re-set after each add, but it is the same set, so the summary ends up
						// holding every body built so far.
						edocSummary.setEdocBodies(edocBodies);
					}else{
						// Attachments are written unencrypted under the V3XFile id, which fileUrl
						// then points to.
						File f = SursenIOReader.writeFile(v3xFile.getId()+"",edocSummary.getCreateTime(),b);
						v3xFile.setSize(SursenIOReader.getSize(f));

						Attachment attachment = new Attachment();
						attachment.setNewId();
						attachment.setSubReference(edocSummary.getId());
						attachment.setReference(edocSummary.getId());
						attachment.setFileUrl(v3xFile.getId());
						attachment.setCategory(4);
						attachment.setCreatedate(v3xFile.getCreateDate());
						attachment.setFilename(receiveFile.getFileName());
						attachment.setMimeType(v3xFile.getMimeType());
						attachment.setSize(v3xFile.getSize());
						attachment.setSort(0);
						v3xFile.setFilename(attachment.getFilename());
						attachment.setType(0);
						attachments.add(attachment);
					}
					v3xFiles.add(v3xFile);

				} catch (Exception e) {
					log.info("错误",e);
				}
			}
			// Called even when no file succeeded; saveFile still puts the user into the thread
			// context.
			saveFile(v3xFiles, attachments, user);

		return edocSummary;
	}
	
	public void setEdocRecieveRecordDao(EdocRecieveRecordDao edocRecieveRecordDao) {
		this.edocRecieveRecordDao = edocRecieveRecordDao;
	}
	
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	
	 public void setEdocFormDao(EdocFormDao edocFormDao) {
			this.edocFormDao = edocFormDao;
		}	
	 /**
	  * Splits an "Account|<id>" value. For example "Account|42" gives 42; a blank value, "42" or
	  * "a|b|c" give -1; a non-numeric second part throws NumberFormatException.
	  */
	 private Long getAccountID(String accountId){
		Long id = -1L;
    	if(Strings.isNotBlank(accountId)){
    		String[] ids = accountId.split("\\|");
    		if(ids.length == 2){
    			id = Long.parseLong(ids[1]);
    		}
    	}
    	return id;
	 }

	/********************************************创建自动自动签收草稿方法******************************************/
	/**
	 * 创建自动签收的签收草稿
	 * @param summary
	 * @return
	 */
	private EdocRegister createRegister(EdocSummary summary){
		
		EdocRegister register = new EdocRegister();
		register.setNewId();
		register.setRegisterType(1);
		register.setSubject(summary.getSubject()); //标题就是公文单标题
		register.setDistributeEdocId(summary.getId());//签收的数据相关联的公文单ID就是公文单的ID
		register.setCreateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		register.setUpdateTime(new java.sql.Timestamp(System.currentTimeMillis()));
		register.setDistributeDate(new java.sql.Date(new Date().getTime()));
		if(summary.getRegistrationDate() != null){
			register.setRegisterDate(summary.getRegistrationDate());
		}else{
			register.setRegisterDate(new java.sql.Date(new Date().getTime()));
		}
		//公文类型
		register.setEdocType(1);
		//设置状态为"待签收"
		register.setState(100);
		register.setIsRetreat(0);
		register.setIdentifier("00000000000000000000");
		
		OrgManager bean = (OrgManager)AppContext.getBean("orgManager");
		
		long userId = AppContext.currentUserId();
		
			register.setOrgAccountId(summary.getOrgAccountId());
		//设置收文创建人信息
		register.setCreateUserId(userId);
		register.setRegisterUserId(userId);
		//设置签收登记人员
		register.setDistributerId(userId);
		register.setDocMark(summary.getDocMark());
		register.setSerialNo(summary.getSerialNo());
		//把外部单位名称设置为发文单位信息
		if(summary != null && !Strings.isBlank(summary.getSendUnitId())){
			String suSt[] = summary.getSendUnitId().split("[|]");
			if(suSt.length == 2 && Strings.isNotBlank(suSt[1])){
				register.setSendUnitId(Long.parseLong(suSt[1]));
			}
			register.setEdocUnitId(summary.getSendUnitId());
		}
		if(summary != null && !Strings.isBlank(summary.getSendUnit())){
			register.setSendUnit(summary.getSendUnit());
			register.setEdocUnit(summary.getSendUnit());
		}
		//创建公文对象
		RegisterBody registerBody = new RegisterBody();
		String bodyContentType = "OfficeWord";
		if(!SystemEnvironment.hasPlugin("officeOcx")){
			//如果没有安装office插件则设置收文公文单是HTML
			bodyContentType = "HTML";
		}
		//公文对象是签收的公文对象
		registerBody.setIdIfNew();
		registerBody.setContentType(bodyContentType);
		registerBody.setCreateTime(new java.sql.Timestamp((new Date()).getTime()));
		registerBody.setEdocRegister(register);
		register.setRegisterBody(registerBody);
		//设置是否是自动签收
		register.setAutoRegister(1);
		
		edocRegisterManager.createEdocRegister(register);

		return register;
	}

	/******************************************创建自动自动签收草稿方法结束***********************************/
	
	/**
	 * 保存附件
	 * @param files
	 * @param attachments
	 * @param user
	 */
	@Override
	public void saveFile(List<V3XFile> files,List<Attachment> attachments,User user){

			if(files.size() > 0){
				for (V3XFile v3XFile : files) {
					fileManager.save(v3XFile);
				}
			}
			
			// The passed user is changed in place to a loopback address and the zh_CN locale, then
			// placed in the thread context under the session user key before attachment creation;
			// it is left there after the method returns.
			user.setRemoteAddr("127.0.0.1");//设置IP
			user.setLocale(new Locale("zh","CN"));//设置语言类型
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
			//附件数据创建
			if(attachments.size()>0){
				this.attachmentManager.create(attachments);
			}
	}
	/**
	 * 发送待签收消息
	 * @param user 	
	 * @param agentToId 代理人id
	 * @param reAffair 待办事项
	 * @param summary 公文信息
	 * @throws MessageException
	 */
	private void sendMessageToRegister(User user,Long agentToId,CtpAffair reAffair,EdocSummary summary) throws MessageException{
		
		 String url = "message.link.exchange.register.pending"+Functions.suffix();
		 List<String> messageParam = new ArrayList<String>();
		 if (EdocHelper.isG6Version()) {
			 url = "message.link.exchange.register.govpending";
			 messageParam.add(reAffair.getSubObjectId().toString());
			 messageParam.add(reAffair.getObjectId().toString());
			 messageParam.add(String.valueOf(summary.getOrgAccountId()));
		} else { 
			 messageParam.add(String.valueOf(EdocEnum.edocType.recEdoc.ordinal()));
			 messageParam.add(reAffair.getSubObjectId().toString());
			 messageParam.add(reAffair.getObjectId().toString());
		 }
		 String key = "edoc.register";
		 String userName = user.getName();
		 Constants.LinkOpenType linkOpenType = Constants.LinkOpenType.href;
		 // With an agent id, messages go out under that id and carry the "edoc.agent.deal"
		 // addition naming the user; otherwise they go out under the user's own id.
		 if (agentToId != null) {
			 //交换签收存在被代理的去向
			 String agentToName = "";
			 try {
				 agentToName = orgManager.getMemberById(agentToId).getName();
			} catch (Exception e) {
				log.error("获取代理人名字抛出异常",e);
			}
			 
			  MessageReceiver receiver = new MessageReceiver(reAffair.getId(), reAffair.getMemberId(), url, linkOpenType,new Object[] { messageParam.get(0), messageParam.get(1), messageParam.get(2), "",reAffair.getAddition() });
	          try {
	        	  userMessageManager.sendSystemMessage(new MessageContent(key, new Object[]{reAffair.getSubject(),agentToName}).add("edoc.agent.deal", new Object[]{user.getName()}),ApplicationCategoryEnum.edocRegister, agentToId, receiver, new Object[0]);
			} catch (BusinessException e) {}
			 	Long agentMemberId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.edoc.key(), reAffair.getMemberId());
            	if(agentMemberId != null) {
            		MessageReceiver agentReceiver = new MessageReceiver(reAffair.getId(), agentMemberId, url, linkOpenType, new Object[] { messageParam.get(0), messageParam.get(1), messageParam.get(2),"agent",reAffair.getAddition() });
                	try {
                		userMessageManager.sendSystemMessage(new MessageContent(key, new Object[]{reAffair.getSubject(),agentToName}).add("edoc.agent.deal", new Object[]{user.getName()}).add("col.agent", new Object[0]),ApplicationCategoryEnum.edocRegister, agentToId, agentReceiver, new Object[0]);
                	} catch (BusinessException e) {} 
            	}
		 }else {
			 //正常送给待签收人员
			 MessageReceiver receiver = new MessageReceiver(reAffair.getId(), reAffair.getMemberId(), url, linkOpenType,new Object[] { messageParam.get(0), messageParam.get(1), messageParam.get(2), "",reAffair.getAddition() });
	          try {
	              userMessageManager.sendSystemMessage(new MessageContent(key, new Object[]{reAffair.getSubject(),userName}),ApplicationCategoryEnum.edocRegister, user.getId(), receiver, new Object[0]);
	          } catch (BusinessException e) {}
	           // In either branch, the affair member's edoc agent, if one exists, gets a copy with
	           // the "agent" parameter and the "col.agent" addition.
	           Long agentMemberId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.edoc.key(), reAffair.getMemberId());
	            if(agentMemberId != null){
	                MessageReceiver agentReceiver = new MessageReceiver(reAffair.getId(), agentMemberId, url, linkOpenType, new Object[] { messageParam.get(0), messageParam.get(1), messageParam.get(2), "agent",reAffair.getAddition() });
	                try {
	                    userMessageManager.sendSystemMessage(new MessageContent(key, new Object[]{reAffair.getSubject(),userName}).add("col.agent", new Object[0]),ApplicationCategoryEnum.edocRegister, user.getId(), agentReceiver, new Object[0]);
	                } catch (BusinessException e) {}
	            }
		 }

	}
	
	/**
	 * Builds a session-style User from the member's id, name, account and department; a null
	 * member gives null.
	 */
	private User getOrgUser(V3xOrgMember member) {
		User user = null;
		if (member != null) {
			user = new User();
			user.setId(member.getId());
			user.setName(member.getName());
			user.setAccountId(member.getOrgAccountId());
			user.setDepartmentId(member.getOrgDepartmentId());
		}
		return user;
	}

	/**
	 * 获取可用的交换的用户
	 * @return
	 * @throws BusinessException
	 */
	private List<V3xOrgMember> getAccountExchangeUsers(Long loginAccout) throws BusinessException{
		V3xOrgRole exchangeRole = null;	
		if(!EdocHelper.isG6Version()){
			exchangeRole = orgManager.getRoleByName("RecEdoc",loginAccout);
		}else{
			exchangeRole = orgManager.getRoleByName("RegisterEdoc",loginAccout);
		}
		return orgManager.getMembersByRole(loginAccout, exchangeRole.getId());
	}
	
	/**
	 * 是否启用登记
	 * @param user
	 * @return
	 */
	
	public static boolean isOpenRegister(User user) {
		if(!EdocHelper.hasEdocRegister()){
			return false;
		}
		long accountId = user.getAccountId();
		ConfigItem configItem = configManager.getConfigItem("v3x_edoc_switch", "openRegister", accountId);
		if (configItem == null) {
			configItem = configManager.getConfigItem("v3x_edoc_switch", "openRegister", 1L);
		}

		if (configItem == null) {
			return false;
		} else {
			return "yes".equals(configItem.getConfigValue());
		}
	}
	
	 /**
     * 创建（删除）一条待收发人员分发的待办事项
     * @param subject 待办事项主题
     * @param memberId 分发人员id
     * @param objectId 待办事项对应的公文id
     * @param comm 操作命令
     * @throws BusinessException
     */
	private void distributeAffair(String subject,long senderId,long memberId,Long objectId,Long subObjectId,String comm,Integer importantLevel, String... bodyType)
			throws BusinessException {
		// 删除待分发事项
		CtpAffair reAffair = null;
		if ("delete".equals(comm)) {
			affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.edocRegister, objectId);
		}  // 删除应该放在正常发起操作前，或调用forward前
		else if ("create".equals(comm)) {
			// 创建待分发事项
			reAffair = new CtpAffair();
			reAffair.setIdIfNew();
			reAffair.setDelete(false);
			reAffair.setSubject(subject);
			reAffair.setMemberId(memberId);
			reAffair.setSenderId(senderId);
			reAffair.setCreateDate(new Timestamp(System.currentTimeMillis()));
			reAffair.setReceiveTime(new Timestamp(System.currentTimeMillis()));
			reAffair.setObjectId(objectId);
			reAffair.setSubObjectId(subObjectId);

			reAffair.setApp(ApplicationCategoryEnum.edocRecDistribute.getKey());
			reAffair.setState(3);
			if (bodyType != null && bodyType.length == 1)
				reAffair.setBodyType(bodyType[0]);
			reAffair.setImportantLevel(importantLevel);
	        affairManager.save(reAffair);
		}
	}
	/**
	 * 发送自动签收时的消息
	 * @param key
	 * @param subject
	 * @param userName
	 * @param agentName
	 * @param fromUserId
	 * @param registerId
	 * @param toUserId
	 * @param colAgent
	 * @param agentDeal
	 * @param link
	 * @param linkType
	 * @param param
	 * @throws Exception
	 */
	private void sendRegisterMessage(String key, String subject, String userName, String agentName, long fromUserId, long registerId, long toUserId, String colAgent, String agentDeal, String link, Constants.LinkOpenType linkType, long param,String agentApp)
            throws Exception {
        // The receiver's parameters are the received-document type ordinal, the register id as
        // text, and agentApp.
        MessageReceiver receiver = new MessageReceiver(registerId, toUserId, link, linkType, new Object[] { EdocEnum.edocType.recEdoc.ordinal(), String.valueOf(registerId) ,agentApp});
        MessageContent messageContent = new MessageContent(key, new Object[] { subject, userName });
        messageContent.setResource("com.rentedex.v3x.edoc.resources.i18n.EdocResource");
        // Both additions are applied even when their keys are empty strings, as in the first call
        // from createNewSummary.
        messageContent.add(colAgent, new Object[0]);
        messageContent.add(agentDeal, new Object[] { agentName });
        // The message is sent in the distribution category from fromUserId; any exception goes to
        // the caller, because it is declared and not caught here.
        userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.edocRecDistribute, fromUserId, receiver, new Object[0]);
    }
}
