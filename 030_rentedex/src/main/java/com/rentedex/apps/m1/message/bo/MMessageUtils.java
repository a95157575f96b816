/*
 * Turns stored user messages into list items for a mobile client, and queues push registration
 * requests. covertNewMessageList drives the flow. For each message it strips the sender name from
 * the content and fills in ids, dates, attachments and sender details. It then calls
 * setMMessageReceiverAction, getExtParams and setMMessageLinkType in that order, each adding to
 * the same item. convertMessageType and convertLinkType turn server category ordinals and
 * link-type keys into the numeric codes the item carries, and document messages get link codes
 * chosen from the referenced document's type. registerUCService and unregisterPushServiceByToken
 * build register and unregister operations and add them to MMessageCache.
 */
package com.rentedex.apps.m1.message.bo;

import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.message.cache.MMessageCache;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushOperateMessageListItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MMessageUtils {
	private static final Log	log	= LogFactory.getLog(MMessageUtils.class);

	/**
	 * Maps an application category ordinal to the module code stored on the item; the first
	 * matching branch wins and any unlisted category yields -1. Forms share code 1 with
	 * collaboration, so both are handled as collaboration on the item.
	 */
	private static int convertMessageType(Integer type) {
		int messageType = -1;
		if (type == ApplicationCategoryEnum.global.ordinal()) { // 未分类
			messageType = 0;
		} else if (type == ApplicationCategoryEnum.collaboration.ordinal()) { // 协同
			messageType = 1;
		} else if (type == ApplicationCategoryEnum.doc.ordinal()) { // 文档
			messageType = 3;
		} else if (type == ApplicationCategoryEnum.edoc.ordinal()) { // 公文
			messageType = 4;
		} else if (type == ApplicationCategoryEnum.edocSend.ordinal()) { // 发文管理
			messageType = 19;
		} else if (type == ApplicationCategoryEnum.edocRec.ordinal()) {
			messageType = 20;
		} else if (type == ApplicationCategoryEnum.edocSign.ordinal()) { // 签收管理
			messageType = 21;
		} else if (type == ApplicationCategoryEnum.plan.ordinal()) { // 计划
			messageType = 5;
		} else if (type == ApplicationCategoryEnum.meeting.ordinal()) { // 会议
			messageType = 6;
		} else if (type == ApplicationCategoryEnum.bulletin.ordinal()) { // 公告
			messageType = 7;
		} else if (type == ApplicationCategoryEnum.news.ordinal()) { // 新闻
			messageType = 8;
		} else if (type == ApplicationCategoryEnum.bbs.ordinal()) { // 讨论
			messageType = 9;
		} else if (type == ApplicationCategoryEnum.inquiry.ordinal()) { // 调查
			messageType = 10;
		} else if (type == ApplicationCategoryEnum.calendar.ordinal()) {
			messageType = 11;
		} else if (type == ApplicationCategoryEnum.mail.ordinal()) { // 邮件
			messageType = 12;
		} else if (type == ApplicationCategoryEnum.organization.ordinal()) {
			messageType = 13;
		} else if (type == ApplicationCategoryEnum.project.ordinal()) { // 项目
			messageType = 14;
		} else if (type == ApplicationCategoryEnum.relateMember.ordinal()) {
			messageType = 15;
		} else if (type == ApplicationCategoryEnum.exchange.ordinal()) {
			messageType = 16;
		} else if (type == ApplicationCategoryEnum.hr.ordinal()) {
			messageType = 17;
		} else if (type == ApplicationCategoryEnum.blog.ordinal()) { // 博客
			messageType = 18;
		} else if (type == ApplicationCategoryEnum.exSend.ordinal()) {
			messageType = 22;
		} else if (type == ApplicationCategoryEnum.exSign.ordinal()) {
			messageType = 23;
		} else if (type == ApplicationCategoryEnum.edocRegister.ordinal()) { // 登记
			messageType = 24;
		} else if (type == ApplicationCategoryEnum.office.ordinal()) {
			messageType = 26;
		} else if (type == ApplicationCategoryEnum.agent.ordinal()) { // 事项代理
			messageType = 27;
		} else if (type == ApplicationCategoryEnum.modifyPassword.ordinal()) { // 修改密码
			messageType = 28;
		} else if (type == ApplicationCategoryEnum.meetingroom.ordinal()) { // 会议室
			messageType = 29;
		} else if (type == ApplicationCategoryEnum.taskManage.ordinal()) { // 任务管理
			messageType = 30;
		} else if (type == ApplicationCategoryEnum.form.ordinal()) { // 表单按协同处理
			messageType = 1;
		} else if (type == ApplicationCategoryEnum.attendance.ordinal()) { // 考勤
			messageType = 36;
		} else if (type == ApplicationCategoryEnum.taskManage.ordinal()) { // 任务管理
			messageType = 30;
		}
		return messageType;
	}

	/**
	 * Maps a link-type key to a numeric link code by substring search on the lower-cased key,
	 * taking the first branch that matches; null or unmatched keys give -1. Each test is indexOf >
	 * 0, so a key must appear after at least one leading character, as in a 'message.link.'
	 * prefix.
	 */
	private static int convertLinkType(String linkType) {
		int type = -1;
		if (linkType != null) {
			linkType = linkType.toLowerCase();
			if (linkType.indexOf("col.pending") > 0) { // 【待办协同事项】
				type = 12;
			} else if (linkType.indexOf("col.done") > 0) { // 【已办事项详情】
				type = 10;
			} else if (linkType.indexOf("col.waitsend") > 0) { // 【待发事项】
				type = 14;
			} else if (linkType.indexOf("doc.folder.open") > 0) {
				type = 15;
			} else if (linkType.indexOf("doc.open") > 0 && linkType.indexOf("doc.open.only") <= 0
					&& linkType.indexOf("doc.openfromborrow") <= 0) {
				// Both longer keys also contain 'doc.open', so they are excluded here:
				// 'message.link.doc.open.only' falls through to 19 and
				// 'message.link.doc.openfromborrow' to 18.
				type = 16;
			} else if (linkType.indexOf("doc.openfromborrow") > 0) {
				type = 18;
			} else if (linkType.indexOf("edoc.done") > 0) {
				type = 20;
			} else if (linkType.indexOf("edoc.pending") > 0) {
				type = 21;
			} else if (linkType.indexOf("edoc.sended") > 0) {
				type = 22;
			} else if (linkType.indexOf("mt.invite") > 0) {
				type = 26;
			} else if (linkType.indexOf("mt.mtcreater") > 0) {
				type = 27;
			} else if (linkType.indexOf("mt.reply") > 0) {
				type = 28;
			} else if (linkType.indexOf("mt.send") > 0) {
				type = 29;
			} else if (linkType.indexOf("mt.summary") > 0) {
				type = 30;
			} else if (linkType.indexOf("news.alreadyauditing") > 0) { // 【新闻审核通过】
				type = 31;
			} else if (linkType.indexOf("news.assessor.audit") > 0) { // 【新闻发布审核】
				type = 32;
			} else if (linkType.indexOf("news.auditing") > 0) { // 【等待审核】
				type = 34;
			} else if (linkType.indexOf("news.writedetail") > 0) { // 【写评论详情】
				type = 36;
			} else if (linkType.indexOf("bbs.auditing") > 0) { // 【讨论审核】
				type = 1;
			} else if (linkType.indexOf("bbs.open") > 0) { // 【讨论详情】
				type = 2;
			} else if (linkType.indexOf("bbs.reply") > 0) { // 【讨论回复】
				type = 3;
			} else if (linkType.indexOf("bul.alreadyaudit") > 0) { // 公告审核通过
				type = 4;
			} else if (linkType.indexOf("doc.open.only") > 0) { // 文档仅预览
				type = 19;
			} else if (linkType.indexOf("formtrigger.msg.unflow") > 0) {
				type = 50;
			} else if (linkType.indexOf("lbs.open") > 0) {
				type = 51;
			} else if (linkType.indexOf("link.taskmanage.view") > 0) {
				type = 52;
			}
		}
		return type;
	}

	/**
	 * Builds one list item per message, in input order. The document managers are fetched from the
	 * application context once, only when there are messages, and are passed on to
	 * setMMessageLinkType for document lookups.
	 */
	public static List<MMessageListItem> covertNewMessageList(OrgManager orgManager,
			AttachmentManager attachmentManager, List<Ent_UserMessage> messageList, AffairManager affairManager)
			throws BusinessException {
		List<MMessageListItem> resultList = new ArrayList<MMessageListItem>(messageList.size());
		MMessageListItem tempItem = null;

		// 获取文档管理及权限处理类
		DocAclManager docAclManager = null;
		DocHierarchyManager docHierarchyManager = null;
		if (messageList != null && messageList.size() > 0) {
			docHierarchyManager = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");
			docAclManager = (DocAclManager) AppContext.getBean("docAclManager");
		}

		for (Ent_UserMessage message : messageList) {
			tempItem = new MMessageListItem();
			Long memberID = message.getSenderId();
			// 设置消息内容
			filterContent(tempItem, orgManager, message);

			// linkParam0 为数字时优先作为引用ID
			String linkParam = message.getLinkParam0();
			// A numeric linkParam0 replaces the reference id: '123' gives reference 123, while a
			// blank or non-numeric value such as 'abc' is ignored and referenceId stays.
			// setMMessageLinkType still receives the original referenceId and may overwrite this
			// reference again.
			long reference = message.getReferenceId();
			if (Strings.isNotBlank(linkParam)) {
				try {
					reference = Long.parseLong(linkParam);
				} catch (Exception e) {
					;
				}
			}

			tempItem.setReference(reference);
			tempItem.setSenderID(memberID);
			// A message with no attachments gets an empty list rather than null.
			tempItem.setAttachment(message.getAttachment() == null ? new ArrayList<>(0)
					: MAttachmentUtils.convertAttachmentList(message.getAttachment()));
			tempItem.setSendDate(MDateFormatterUtils.format(message.getCreationDate(), "yyyy-MM-dd HH:mm"));
			tempItem.setMessageID(message.getId());
			// The module code must be set before setMMessageLinkType, which branches on code 3 for
			// documents and may change it.
			tempItem.setMessageModule(convertMessageType(message.getMessageCategory()));
			tempItem.setImportantLeve(message.getImportantLevel());

			// For an admin of an account that is not a group, the name on the member object is
			// replaced by the localized admin label before it is copied to the item below.
			V3xOrgMember member = orgManager.getMemberById(memberID);
			if (member != null) {
				V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
				if ((member.getIsAdmin() == true) && (account != null) && account.isGroup() != true) {
					member.setName(ResourceUtil.getString("org.account_form.adminName.value"));
				}
			}

			// For form and collaboration messages, sender ids 2 and -1 mark system-sent messages;
			// other categories leave the flag unset.
			if (message.getMessageCategory() == ModuleType.form.ordinal()
					|| message.getMessageCategory() == ModuleType.collaboration.ordinal()) {
				// 表单（包括触发）的发送id为2/-1，都是系统，需要标记出来
				tempItem.setHasSystemTrigger(memberID == 2L || memberID == -1L);
			}
			tempItem.setMessageType(message.getMessageType());
			if (member != null) {
				tempItem.setSenderName(member.getName());
			}
			tempItem.setReceiverID(message.getUserId());
			tempItem.setReceiverName(message.getReceiverName());
			if (member != null) {
				tempItem.setIcon(MChoosePersonUtils.setMemberIcon(member));
			}
			// The receiver action is set before the link type because setMMessageLinkType
			// overrides it to 100 for some document types. The receiver id set above is also
			// needed there for the borrow permission check.
			tempItem = setMMessageReceiverAction(message.getLinkType(), message.getMessageContent(), tempItem);

			String[] linkParamArray = { message.getLinkParam0(), message.getLinkParam1(), message.getLinkParam2() };

			// Extras are attached before setMMessageLinkType, which adds isNewGovdoc to this same
			// map for official-document resources.
			Map<String, Object> attrs = getExtParams(message.getMessageCategory(), linkParamArray);
			tempItem.setExtrasAttrs(attrs);
			tempItem = setMMessageLinkType(docHierarchyManager, docAclManager, message.getLinkType(),
					message.getReferenceId(), tempItem, affairManager);

			resultList.add(tempItem);
		}

		return resultList;
	}

	/**
	 * Sets the receiver action code, 100 or 200, from the link type; the first matching test wins,
	 * and a key matching none leaves the action unset. Blank link types give 100, and so does a
	 * supervise key when the content is not blank.
	 */
	public static MMessageListItem setMMessageReceiverAction(String linkType, String content,
			MMessageListItem tempItem) {
		if (Strings.isBlank(linkType)) {
			tempItem.setReceiverAction(100);
		} else if (Strings.isNotBlank(content) && Strings.isNotBlank(linkType) && linkType.indexOf("supervise") > 0) {
			tempItem.setReceiverAction(100);
		} else if (linkType.indexOf("doc") > 0 || linkType.indexOf("col") > 0 || linkType.indexOf("edoc") > 0) {
			tempItem.setReceiverAction(200);
		} else if ("message.link.news.alreadyauditing".equals(linkType)) {
			tempItem.setReceiverAction(100);
		} else if ("message.link.bul.auditing".equals(linkType)) {
			tempItem.setReceiverAction(100);
		} else if (linkType.indexOf("audit") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("formtrigger.msg.flow") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("mt.summary") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("mt.send") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("mt.reply") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("mt.mtcreater") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("formtrigger.msg.unflow") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("link.cal.view") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("open.attendence") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("link.bulletin.open") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("link.taskmanage.view") > 0) {
			tempItem.setReceiverAction(200);
		} else if (linkType.indexOf("link.mt.invite") > 0) {
			tempItem.setReceiverAction(200);
		}

		return tempItem;
	}

	/**
	 * Picks the link code for an item. Only document-module items (code 3) look up the referenced
	 * document; other modules, and documents of an unlisted type, use convertLinkType. A document
	 * id with no resource found leaves the item unchanged. For document types 1/9, 6, 5 and 2, the
	 * reference becomes the document's source id and the link code comes from an exact match on
	 * the three doc.open keys; any other key leaves the code unset.
	 */
	public static MMessageListItem setMMessageLinkType(DocHierarchyManager docHierarchyManager,
			DocAclManager docAclManager, String linkType, long referanceId, MMessageListItem tempItem,
			AffairManager affairManager) throws BusinessException {
		if (tempItem.getMessageModule() == 3/* 文档模块 */) {
			DocResourcePO doc = docHierarchyManager.getDocResourceById(referanceId);
			if (doc != null) {
				// The archive id keeps the document's own id even when the reference is replaced
				// by its source id.
				tempItem.setArchiveID(referanceId + "");
				// 按文档资源类型设置链接类型
				if (doc.getFrType() == 1 || doc.getFrType() == 9) {
					tempItem.setReference(doc.getSourceId());
					if (linkType != null && linkType.equals("message.link.doc.open")) {
						tempItem.setMessageLinkType(37);
					} else if (linkType != null && linkType.equals("message.link.doc.openfromborrow")) {
						tempItem.setMessageLinkType(39);
					} else if (linkType != null && linkType.equals("message.link.doc.open.only")) {
						tempItem.setMessageLinkType(38);
					}
				} else if (doc.getFrType() == 6) {
					tempItem.setReference(doc.getSourceId());
					if (linkType != null && linkType.equals("message.link.doc.open")) {
						tempItem.setMessageLinkType(47);
					} else if (linkType != null && linkType.equals("message.link.doc.openfromborrow")) {
						tempItem.setMessageLinkType(48); // 全文借阅
					} else if (linkType != null && linkType.equals("message.link.doc.open.only")) {
						tempItem.setMessageLinkType(46); // 全文预览
					}
				} else if (doc.getFrType() == 5) {
					tempItem.setReference(doc.getSourceId());
					if (linkType != null && linkType.equals("message.link.doc.open")) {
						tempItem.setMessageLinkType(43);
					} else if (linkType != null && linkType.equals("message.link.doc.openfromborrow")) {
						tempItem.setMessageLinkType(45); // 全文借阅
					} else if (linkType != null && linkType.equals("message.link.doc.open.only")) {
						tempItem.setMessageLinkType(44); // 全文预览
					}
				} else if (doc.getFrType() == 2) {
					tempItem.setReference(doc.getSourceId());

					if (linkType != null && linkType.equals("message.link.doc.open")) {
						tempItem.setMessageLinkType(40);
					} else if (linkType != null && linkType.equals("message.link.doc.openfromborrow")) {
						tempItem.setMessageLinkType(42); // 全文借阅
						// Borrow permission for this document and receiver. A value whose first
						// character is '2', such as '21', limits the view to the document body,
						// while '12' or a blank value leaves the flag unset.
						String acl = docAclManager.getEdocBorrowPotent(doc.getId(), tempItem.getReceiverID());
						// 借阅权限首位为2时只显示公文正文
						if (StringUtils.isNotBlank(acl) && StringUtils.equals("2", StringUtils.left(acl, 1))) {
							tempItem.setOnlyShowEdocContent(true);
						}
					} else if (linkType != null && linkType.equals("message.link.doc.open.only")) {
						tempItem.setMessageLinkType(41); // 全文预览
					}

					// 标记是否是新版公文
					boolean newGovdoc = true;

					// The document counts as a new-style official document only when an affair
					// exists for its source id.
					CtpAffair affair = affairManager.get(doc.getSourceId());
					if (affair == null) {
						newGovdoc = false;
					}

					Map<String, Object> extrasAtts = tempItem.getExtrasAttrs();
					// A missing extras map is created here so the flag is still stored.
					if (extrasAtts == null) {
						extrasAtts = new HashMap<String, Object>();
					}

					extrasAtts.put("isNewGovdoc", newGovdoc);
					tempItem.setExtrasAttrs(extrasAtts);

				} else if (doc.getFrType() == 3
						|| doc.getFrType() == 8
						|| doc.getFrType() == 7
						|| doc.getFrType() == 15) {
					// These document types only get receiver action 100; no link code or reference
					// change is made.
					tempItem.setReceiverAction(100);
				} else if (doc.getFrType() == 4) {
					// Type 4 resources are relabelled with module code 6, the code
					// convertMessageType gives meetings, and point at their source record.
					tempItem.setMessageModule(6);
					tempItem.setReference(doc.getSourceId());
				} else {
					tempItem.setMessageLinkType((convertLinkType(linkType)));
				}
			}
		} else {
			tempItem.setMessageLinkType((convertLinkType(linkType)));
		}

		return tempItem;
	}

	/**
	 * 获取扩展参数
	 * 
	 * @param messageCategory
	 * @param linkPrams
	 * @return
	 */
	public static Map<String, Object> getExtParams(int messageCategory, String[] linkPrams) {
		// The server identifier is always included, and a null parameter array returns only that
		// entry. Array slots are read as moduleId, moduleType and rightId; a slot that cannot be
		// read leaves its value and the later ones as empty strings.
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("identifier", MAppContextUtils.getServerIdentifier());
		if (linkPrams == null) {
			return attrs;
		}

		String moduleId = "";
		String moduleType = "";
		String rightId = "";

		try {
			moduleId = linkPrams[0];
			moduleType = linkPrams[1];
			rightId = linkPrams[2];
		} catch (Exception e) {

		}

		// Form and collaboration messages expose all three parameters.
		if (messageCategory == ModuleType.form.ordinal() || messageCategory == ModuleType.collaboration.ordinal()) {
			attrs.put("moduleId", moduleId);
			attrs.put("moduleType", moduleType);
			attrs.put("rightId", rightId);
		}

		// For meeting messages, a moduleType of null or '0' means no proxy. Any other value marks
		// a proxy message only when rightId parses as a number: '42' gives meetingProxyID 42 and
		// meetingProxy true, while a blank or non-numeric rightId adds neither key.
		if (messageCategory == ModuleType.meeting.ordinal()) {
			if (linkPrams[1] == null || linkPrams[1].equals("0")) {
				// 非代理参加会议和发起会议
				attrs.put("meetingProxy", false);
			} else {
				// 表示会议代理消息
				if (Strings.isNotBlank(rightId)) {
					try {
						long agentUserId = Long.parseLong(rightId);
						attrs.put("meetingProxyID", agentUserId);
						attrs.put("meetingProxy", true);

					} catch (NumberFormatException e) {
					}
				}
			}
		}

		return attrs;
	}

	/**
	 * Builds a register operation (operate type 1) for a member's device token and protocol and
	 * adds it to MMessageCache; show is sent as config '1' or '0'.
	 */
	public static void registerUCService(String protocolType, String token, long memberID, boolean show) {
		MPushMessageListItem item = new MPushMessageListItem();
		item.setMessageCategory(1);

		MPushOperateMessageListItem operateItem = new MPushOperateMessageListItem();
		operateItem.setOperateType(1);
		operateItem.setProtocolType(protocolType);
		operateItem.setToken(token);
		operateItem.setMessageType(1);
		operateItem.setMemberID(memberID + "");
		operateItem.setConfig((show ? "1" : "0"));

		item.setPushMessageItem(operateItem);
		// 缓存
		MMessageCache.add(item);
	}

	/**
	 * Builds the matching unregister operation (operate type 2); unlike registration it sets no
	 * message type or config.
	 */
	public static void unregisterPushServiceByToken(String token, String protocolType, long memberID) {
		MPushMessageListItem item = new MPushMessageListItem();
		item.setMessageCategory(1);

		MPushOperateMessageListItem operateItem = new MPushOperateMessageListItem();
		operateItem.setOperateType(2);
		operateItem.setToken(token);
		operateItem.setProtocolType(protocolType);
		operateItem.setMemberID(memberID + "");
		item.setPushMessageItem(operateItem);
		MMessageCache.add(item);
	}

	/**
	 * Copies the content to the item with a leading sender name cut off: with sender 'Admin' and
	 * content 'Admin shared a file', the item gets ' shared a file'. Blank content leaves the
	 * item's content unset, and a sender who is not found or has a blank name leaves the content
	 * whole.
	 */
	private static void filterContent(MMessageListItem tempItem, OrgManager orgManager, Ent_UserMessage message)
			throws BusinessException {
		String content = message.getMessageContent();
		if (StringUtils.isNotBlank(content)) {
			V3xOrgMember member = orgManager.getMemberById(message.getSenderId());
			String senderName = member == null ? null : member.getName();
			boolean startWitnSenderName = false;

			if (StringUtils.isNotBlank(senderName)) {
				startWitnSenderName = content.startsWith(senderName);
			}

			// 去掉内容开头的发送人姓名
			if (Strings.isNotBlank(senderName) && startWitnSenderName) {
				content = content.substring(senderName.length(), content.length());
			}

			tempItem.setMessageContent(content);
		}
	}
}
