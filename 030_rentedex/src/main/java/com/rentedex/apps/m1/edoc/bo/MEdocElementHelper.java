/*
 * Converts official-document (edoc) data into the view objects a mobile form client reads: summary
 * fields, enum option lists, handling opinions with their seals, and attachment descriptors.
 * getEdocFieldValueItemByEdocSummary fills one field definition and its value from an EdocSummary,
 * choosing by element type and then element id. getDocumentFieldValueItemByOpinion fills an
 * opinion field: it turns the element's opinions into MEdocHandleOpinion entries and pairs them
 * with HTML signatures through doOpinionSig. Opinion conversion looks up members, departments and
 * accounts through the passed OrgManager, and builds attachment entries through
 * getDocumentFildValueAtt. Manager beans are held in static fields taken from AppContext when the
 * class loads, and some helpers fetch them again if a field is null.
 */
package com.rentedex.apps.m1.edoc.bo;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.m1.archive.bo.MArchiveUtils;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.bo.signature.MSignatureHelper;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.vo.edocform.AbsMEdocFieldValue;
import com.rentedex.apps.m1.edoc.vo.edocform.MCommonEdocFieldValueList;
import com.rentedex.apps.m1.edoc.vo.edocform.MCommonEdocFileldValue;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFieldOpinionValueList;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFieldValueItem;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFildValueAtt;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocHandleOpinion;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormEnumValue;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormExtendFieldDefine;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormFieldDefine;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenum.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.edoc.constants.EdocOpinionDisplayEnum;
import com.rentedex.v3x.edoc.domain.EdocElement;
import com.rentedex.v3x.edoc.domain.EdocOpinion;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocMarkManager;
import com.rentedex.v3x.edoc.webmodel.EdocOpinionModel;
import com.rentedex.v3x.edoc.webmodel.FormOpinionConfig;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;
import com.rentedex.v3x.system.signet.enums.V3xHtmSignatureEnum;
import com.rentedex.v3x.system.signet.manager.V3xHtmDocumentSignatManager;
import com.rentedex.v3x.util.Datetimes;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


/**
 * All members are static and the class keeps no per-call state; the manager fields are shared by
 * every call.
 */
public class MEdocElementHelper {

	/**
	 * Resource bundle for the labels of the built-in edoc enums and for every option added to an
	 * option list, including the options built in getListTypeName.
	 */
	private static String EdocResource = "com.rentedex.v3x.edoc.resources.i18n.EdocResource";

	private static final Log log = LogFactory.getLog(MEdocElementHelper.class);

	/**
	 * Looked up once when the class loads; getDocResource and getDocResourceBody fetch the bean
	 * again if this is null.
	 */
	private static DocHierarchyManager docHierarchyManager = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");

	/**
	 * Resolves signature affairs, linked attachments and sender affairs; getDocumentFildValueAtt
	 * fetches it again when null.
	 */
	private static AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");

	/**
	 * Used only by getAssocAtt, which reads stored files to check the real Office format of doc
	 * and xls attachments.
	 */
	private static FileManager fileManager = (FileManager) AppContext.getBean("fileManager");

	/**
	 * Builds one option for an enum field. The enum id is the item's database id as text, the name
	 * is the item's label looked up in the given bundle, and the value is the item's raw value.
	 * The state is true for every item, and every caller in this class drops items whose state is
	 * 0 before calling.
	 */
	private static MFormEnumValue metadataItem2MFormEnumValue(String resourceBundle, CtpEnumItem metaDataItem) {
		MFormEnumValue rentedexFormEnumValue = new MFormEnumValue();

		String name = ResourceBundleUtil.getString(resourceBundle, metaDataItem.getLabel());


		rentedexFormEnumValue.setEnumID(String.valueOf(metaDataItem.getId()));
		rentedexFormEnumValue.setName(name);
		rentedexFormEnumValue.setState(true);
		rentedexFormEnumValue.setValue(metaDataItem.getValue());

		return rentedexFormEnumValue;
	}

	/**
	 * 将字段设置为组织机构选择控件
	 */
	private static MFormFieldDefine setOrgMFormFieldDefine(MFormFieldDefine fieldDefine) {
		// Changes the passed definition in place and returns that same object, so reassigning
		// fieldDefine in the caller keeps the same instance; each org-picker field in
		// getEdocFieldValueItemByEdocSummary gets its control, data and extend values here.
		MFormExtendFieldDefine extendFieldDefine = new MFormExtendFieldDefine();

		fieldDefine.setControlType(100);
		extendFieldDefine.setExtendFieID(9);
		fieldDefine.setExtendFieldDefine(extendFieldDefine);
		fieldDefine.setDataType(0);
		return fieldDefine;
	}

	/**
	 * Fills one opinion field of the form. The element's field name serves as field id, field name
	 * and key into opinionMap. Existing opinions are converted and matched to seals. When the
	 * affair has state 3 and its node policy or cBinditem names this field, one extra entry with
	 * opinion id -9999 is appended for the affair. The result is always wrapped in an
	 * MEdocFieldOpinionValueList, whose return list stays unset when there is no model and no
	 * -9999 entry.
	 */
	public static void getDocumentFieldValueItemByOpinion(CtpAffair affair, EdocElement edocElement,
	                                                      MFormFieldDefine fieldDefine,
	                                                      MEdocFieldValueItem documentFieldValueItem, Map<String, EdocOpinionModel> opinionMap,
	                                                      FormOpinionConfig displayConfig,
	                                                      Map<String, V3xHtmDocumentSignature> signatureMap,
	                                                      AttachmentManager attachmentManager, OrgManager orgManager,
	                                                      String cBinditem
	) throws BusinessException {
		String opinionID = edocElement.getFieldName();
		documentFieldValueItem.setFieldID(opinionID);
		documentFieldValueItem.setFieldName(opinionID);

		fieldDefine.setFieldID(opinionID);
		fieldDefine.setFieldName(opinionID);

		MEdocFieldOpinionValueList rentedexDocFieldValue = new MEdocFieldOpinionValueList();
		// A field with no opinion model takes the else branch below, which can add only the -9999
		// entry.
		EdocOpinionModel edocOpinionModel = opinionMap.get(opinionID);
		if (edocOpinionModel != null) {
			// Null when the model's opinion list is empty, otherwise the filtered, converted
			// opinions.
			List<MEdocHandleOpinion> returnValueList = getRentedexDocumentHandleOpinionList(affair,
			                                                                              edocOpinionModel, displayConfig, attachmentManager, orgManager);
			//----------------设置签章-----------------
			List<V3xHtmDocumentSignature> signatureList = edocOpinionModel.getV3xHtmDocumentSignature();
			// Collects the entries that go through seal matching. It replaces returnValueList only
			// when the first signature is non-null, so in every other case the converted opinions
			// are kept without seals.
			List<MEdocHandleOpinion> list = new ArrayList<MEdocHandleOpinion>();
			if ((signatureList != null) && (signatureList.size() > 0)) {
				// Only the first entry is checked for null before seal matching runs.
				V3xHtmDocumentSignature signature = signatureList.get(0);
				if (signature != null) {
					//有签章意见
					if (returnValueList != null && returnValueList.size() > 0) {
						// Each opinion is matched against the whole signature list; doOpinionSig
						// changes meo and may also set the field-level signature data on
						// rentedexDocFieldValue.
						for (MEdocHandleOpinion meo : returnValueList) {
							doOpinionSig(affair, cBinditem, opinionID,
							             rentedexDocFieldValue, signatureList, meo, displayConfig);
							list.add(meo);
						}
					} else {
						//没有意见时，为当前用户（或其代理人）的签章添加一条存放签章的意见
						for (V3xHtmDocumentSignature vs : signatureList) {
							// The signature's affair shows whose seal it is; a missing affair
							// leaves the agent id null, and the check below then skips the
							// signature.
							CtpAffair signatureAffair = affairManager.get(vs.getAffairId());
							Long agentMembeID = signatureAffair == null ? null
									: MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.edoc.ordinal(), signatureAffair.getMemberId());
							// A member with no agent gets -1 here instead of null before the
							// comparison below.
							if (agentMembeID == null) {
								agentMembeID = -1L;
							}

							// An entry is made only for signatures whose affair belongs to the
							// current user, or to a member the current user is the agent for.
							if ((signatureAffair != null) && (signatureAffair.getMemberId() == AppContext.currentUserId() || agentMembeID == AppContext.currentUserId())) {
								// The entry has opinion id -1, attitude -1, an empty time and a
								// handler with an empty name, so its only content is the seal that
								// doOpinionSig attaches.
								MEdocHandleOpinion meo = new MEdocHandleOpinion();
								meo.setOpinionID(-1L);//区分意见签章的关联暂用.
								meo.setAttitude(-1);
								meo.setAffairID(vs.getAffairId());
								meo.setTime("");
								MOrgMember mmb = new MOrgMember();
								mmb.setOrgName("");
								meo.setHandler(mmb);

								MEdocHandleOpinion meh = doOpinionSig(affair, cBinditem, opinionID,
								                                      rentedexDocFieldValue, signatureList, meo, displayConfig);
								list.add(meh);
							}
						}
					}
					// From here on the field shows only the seal-matched entries collected above,
					// even when that list is empty.
					returnValueList = list;
				}
			}
			// The -9999 entry is appended when the affair has state 3 and its node policy, or a
			// non-blank cBinditem, equals this field's name ignoring case; e.g. policy "audit"
			// matches field "AUDIT".
			if (affair.getState() == 3 && Strings.isNotBlank(affair.getNodePolicy())) {
				if ((affair.getNodePolicy().equalsIgnoreCase(opinionID))
					|| (Strings.isNotBlank(cBinditem) && cBinditem.equalsIgnoreCase(opinionID))) {
					// getRentedexDocumentHandleOpinionList returns null for an empty opinion list,
					// so a list has to be made before the placeholder is added.
					if (returnValueList == null) {
						returnValueList = new ArrayList<MEdocHandleOpinion>();
					}
					MEdocHandleOpinion meh = new MEdocHandleOpinion();
					meh.setOpinionID(-9999L);//区分意见签章的关联暂用.
					meh.setAffairID(affair.getId());
					if (signatureList != null && signatureList.size() > 0) {
						// getSignature picks the first non-null signature that has no affair id or
						// belongs to this affair, and that signature's encoded field value becomes
						// the entry's seal.
						V3xHtmDocumentSignature vds = getSignature(signatureList, affair.getId());
						if (vds != null) {
							meh.setSignatureData(MSignatureHelper.adapterSignatureEncoding(vds.getFieldValue()));
						}
					}
					returnValueList.add(meh);
				}

			}

			// Stays null only when the opinion list was empty, seal matching did not run and no
			// -9999 entry was appended.
			rentedexDocFieldValue.setReturnValueList(returnValueList);
		} else {

			// Without a model there are no opinions or seals, so the field gets at most the -9999
			// entry, with no seal data.
			if (affair.getState() == 3 && Strings.isNotBlank(affair.getNodePolicy())) {
				if ((affair.getNodePolicy().equalsIgnoreCase(opinionID))
					|| (Strings.isNotBlank(cBinditem) && cBinditem.equalsIgnoreCase(opinionID))) {
					List<MEdocHandleOpinion> list = new ArrayList<MEdocHandleOpinion>();
					MEdocHandleOpinion meh = new MEdocHandleOpinion();
					meh.setOpinionID(-9999L);//区分意见签章的关联暂用.
					meh.setAffairID(affair.getId());
					list.add(meh);
					rentedexDocFieldValue.setReturnValueList(list);
				}

			}
		}
		documentFieldValueItem.setValue(rentedexDocFieldValue);
	}


	/**
	 * Gives meo at most one seal by scanning signatureList in order, and returns the same meo.
	 * With affair state 3, the field-level seal is set once from a signature of this affair (or
	 * with no affair id) on the field the affair names, and a signature whose affair id equals
	 * meo's sets meo's seal and stops the scan. In other states each signature is tried as the
	 * single unbound one, as one of meo's affair, or as an unbound one whose field name contains
	 * opinionID.
	 */
	private static MEdocHandleOpinion doOpinionSig(CtpAffair affair, String cBinditem, String opinionID,
	                                               MEdocFieldOpinionValueList rentedexDocFieldValue,
	                                               List<V3xHtmDocumentSignature> signatureList, MEdocHandleOpinion meo, FormOpinionConfig displayConfig
	) {
		// Counts uses of the single-unbound-signature case; with a list of size 1 the continue
		// that follows ends the loop anyway.
		int count = 0;
		// Signature ids already given to meo in this call; the list starts empty on each call.
		List<Long> ids = new ArrayList<Long>();
		for (V3xHtmDocumentSignature sig : signatureList) {
			// In state 3 no break follows the field-level case, so later signatures are still
			// checked against meo's affair.
			if (affair.getState() == 3) {
				if (Strings.isNotBlank(affair.getNodePolicy())
				    && ((affair.getNodePolicy().equalsIgnoreCase(opinionID))
				        || (Strings.isNotBlank(cBinditem) && cBinditem.equalsIgnoreCase(opinionID)))
				    && Strings.isBlank(rentedexDocFieldValue.getSignatureData())
				    && (sig.getAffairId() == null || sig.getAffairId().equals(affair.getId()))) {
					// The blank check lets the first qualifying signature win; e.g. two unbound
					// signatures on this field leave the field with the first one's data.
					rentedexDocFieldValue.setSignatureData(MSignatureHelper.adapterSignatureEncoding(sig.getFieldValue()));
				} else if (sig.getAffairId() != null && sig.getAffairId().equals(meo.getAffairID())) {
					meo.setSignatureData(MSignatureHelper.adapterSignatureEncoding(sig.getFieldValue()));
					// When inscribers are hidden, the handler's name is blanked once a seal is
					// attached, leaving the seal without a printed name.
					if (displayConfig.isHideInscriber()) {
						MOrgMember handler = meo.getHandler();
						handler.setOrgName("");
						meo.setHandler(handler);
					}
					break;
				}
			} else {
				// Example: a list with one signature whose affair id is null gives its seal to
				// every opinion passed in, since count starts at 0 on each call.
				if (signatureList.size() == 1 && sig.getAffairId() == null && count == 0) {
					meo.setSignatureData(MSignatureHelper.adapterSignatureEncoding(sig.getFieldValue()));
					if (displayConfig.isHideInscriber()) {
						MOrgMember handler = meo.getHandler();
						handler.setOrgName("");
						meo.setHandler(handler);
					}
					count++;
					continue;
				} else if (sig.getAffairId() != null && sig.getAffairId().equals(meo.getAffairID())) {
					meo.setSignatureData(MSignatureHelper.adapterSignatureEncoding(sig.getFieldValue()));
					if (displayConfig.isHideInscriber()) {
						MOrgMember handler = meo.getHandler();
						handler.setOrgName("");
						meo.setHandler(handler);
					}
				} else {
					// An unbound signature matches when its field name contains opinionID as a
					// substring; e.g. opinionID "abc" matches field names "abc" and "abc2".
					if (sig.getAffairId() == null && sig.getFieldName().indexOf(opinionID) >= 0 && !ids.contains(sig.getId())) {
						ids.add(sig.getId());
						meo.setSignatureData(MSignatureHelper.adapterSignatureEncoding(sig.getFieldValue()));
						if (displayConfig.isHideInscriber()) {
							MOrgMember handler = meo.getHandler();
							handler.setOrgName("");
							meo.setHandler(handler);
						}
					} else {
						// Signatures that match nothing are skipped so the scan goes on; every
						// other case outside state 3, except the single-signature one, reaches the
						// break below.
						continue;
					}
				}

				break;
			}
		}

		return meo;
	}


	/**
	 * Turns the model's opinions into display entries for the opinion field. Provisional and draft
	 * opinions are dropped, and so is this affair's own opinion when the affair has state 3 and a
	 * complete time. The signers' names are gathered first so that
	 * edocOpinionModel2MEdocHandleOpinion can test whether an opinion's author also signed.
	 */
	public static List<MEdocHandleOpinion> getRentedexDocumentHandleOpinionList(CtpAffair affair, EdocOpinionModel edocOpinionModel, FormOpinionConfig displayConfig, AttachmentManager attachmentManager, OrgManager orgManager)
		throws BusinessException {
		// Fetched on each call and handed to every conversion, where it looks up real-signature
		// images.
		V3xHtmDocumentSignatManager htmSignetManager = (V3xHtmDocumentSignatManager) AppContext.getBean("htmSignetManager");
		List<V3xHtmDocumentSignature> signatureList = edocOpinionModel.getV3xHtmDocumentSignature();
		String sname = "";
		// The signature list may be null here. sname is every signer's user name run together
		// with no separator, and is only used for substring checks.
		if ((signatureList != null) && (!signatureList.isEmpty()) && (signatureList.get(0) != null)) {
			// Example: user names A1 and B2 give A1B2, in which the name 1B is also found.
			StringBuilder sb = new StringBuilder();
			for (V3xHtmDocumentSignature vhs : signatureList) {
				sb.append(vhs.getUserName());
			}
			if ((sb != null) && (sb.length() > 0)) {
				sname = sb.toString();
			}
		}
		List<EdocOpinion> opinionList = edocOpinionModel.getOpinions();
		// Only a non-null empty list returns early here.
		if ((opinionList != null) && (opinionList.isEmpty())) {
			return null;
		}
		List<MEdocHandleOpinion> resultList = new ArrayList();

		for (EdocOpinion edocOpinion : opinionList) {
			// Example: with affair state 3 and a complete time, an opinion whose affair id equals
			// affair.getId() is skipped; with state 3 but no complete time it is kept.
			if ((edocOpinion.getOpinionType().intValue() != EdocOpinion.OpinionType.provisionalOpinoin.ordinal()) &&
			    ((affair.getState() != 3) ||
			     (affair.getCompleteTime() == null) ||
			     (!affair.getId().equals(edocOpinion.getAffairId()))) &&
			    (edocOpinion.getOpinionType().intValue() != EdocOpinion.OpinionType.draftOpinion.ordinal())) {
				// Each opinion is converted with attachments taken from the opinion itself and
				// summary id -1; sname decides whether the author's label is built.
				resultList.add(edocOpinionModel2MEdocHandleOpinion(edocOpinion, false, -1L, displayConfig, attachmentManager, orgManager, htmSignetManager, sname));
			}
		}
		return resultList;
	}

	/**
	 * Builds one display opinion: attachments, content (null becomes ""), ids, new-line flag,
	 * attitude, handler label and time. selectAttachment true loads attachments by summary id and
	 * opinion id; false uses the opinion's own list. The handler label is built only when
	 * inscribers are shown or the author is not among the signers in sname; otherwise the handler
	 * keeps an empty name and no proxy text is set.
	 */
	public static MEdocHandleOpinion edocOpinionModel2MEdocHandleOpinion(EdocOpinion edocOpinion, boolean selectAttachment, long summaryId, FormOpinionConfig displayConfig, AttachmentManager attachmentManager, OrgManager orgManager, V3xHtmDocumentSignatManager htmSignetManager, String sname)
		throws BusinessException {
		MEdocHandleOpinion rentedexDocumentHandleOpinion = new MEdocHandleOpinion();
		if (edocOpinion != null) {
			List<Attachment> attachmentList = null;
			if (selectAttachment) {
				attachmentList = attachmentManager.getByReference(
						Long.valueOf(summaryId), edocOpinion.getId());
			} else {
				attachmentList = edocOpinion.getOpinionAttachments();
			}
			boolean hasAttachments = (attachmentList != null) && (!attachmentList.isEmpty());

			rentedexDocumentHandleOpinion.setHasAttachments(hasAttachments);
			if (hasAttachments) {
				// Each attachment becomes a descriptor through getDocumentFildValueAtt, which may
				// query affairs, library entries and stored files.
				List<MEdocFildValueAtt> lstattachments = getDocumentFildValueAtt(attachmentList);

				rentedexDocumentHandleOpinion.setAttachments(lstattachments);
			}
			String content = edocOpinion.getContent();
			if (content == null) {
				content = "";
			}
			rentedexDocumentHandleOpinion.setContent(content);
			rentedexDocumentHandleOpinion.setOpinionID(edocOpinion.getId());
			rentedexDocumentHandleOpinion.setAffairID(edocOpinion.getAffairId());

			rentedexDocumentHandleOpinion.setNewLine(displayConfig.isInscriberNewLine());

			// Opinions whose policy is niwen or dengji (any case) or blank skip the type-based
			// attitude. Among them, a blank policy on an opinion with a non-zero affair id gets 2
			// and the rest get -1. Example: policy "NIWEN" gives -1; a blank policy with affair id
			// 5 gives 2.
			if (((edocOpinion.getPolicy() != null) && (("niwen".equalsIgnoreCase(edocOpinion.getPolicy())) || ("dengji"
			                                                                                                   .equalsIgnoreCase(edocOpinion.getPolicy()))))
			    || (Strings.isBlank(edocOpinion.getPolicy()))) {
				if ((edocOpinion.getAffairId() != 0L) && (Strings.isBlank(edocOpinion.getPolicy()))) {
					rentedexDocumentHandleOpinion.setAttitude(2);
				} else {
					rentedexDocumentHandleOpinion.setAttitude(-1);
				}
			} else {
				// Any other policy takes the attitude that getOpinionAtitude derives from the
				// opinion type.
				rentedexDocumentHandleOpinion.setAttitude(getOpinionAtitude(edocOpinion));
			}
			MOrgMember handler = new MOrgMember();
			V3xOrgMember v3xMember = orgManager.getMemberById(edocOpinion
			                                                  .getCreateUserId());

			// These start empty and are filled only in the department and unit steps below.
			String deptName = "";
			String accountName = "";
			String orgName = "";
			handler.setOrgName(orgName);

			// A hidden inscriber whose name is found in the concatenated signer names keeps an
			// empty handler name and gets no proxy text.
			if ((!displayConfig.isHideInscriber())
			    || (sname.indexOf(v3xMember.getName()) < 0)) {
				if (v3xMember != null) {
					handler.setOrgID(v3xMember.getId());
					String signaDate = "";
					// With show-name type "1", getOpinionUserName may return a base64 image; a
					// non-blank result is stored as the real signature and the printed name is
					// cleared.
					if ("1".equals(displayConfig.getShowNameType())) {
						signaDate = getOpinionUserName(displayConfig, edocOpinion, rentedexDocumentHandleOpinion, htmSignetManager);
					}
					if (Strings.isNotBlank(signaDate)) {
						rentedexDocumentHandleOpinion.setTheRealSignature(signaDate);
						handler.setOrgName("");
					} else {
						handler.setOrgName(v3xMember.getName());
					}
				}
				// The proxy text is stored on its own and is also appended to a non-empty handler
				// name; when a signature image cleared the name, only the separate proxy text
				// remains.
				String proxyName = edocOpinion.getProxyName();
				if ((proxyName != null) && (proxyName.trim().length() > 0))
					rentedexDocumentHandleOpinion.setProxy(getProxyName(proxyName, true));
				else {
					rentedexDocumentHandleOpinion.setProxy("");
				}
				String name = handler.getOrgName();
				if ((proxyName != null) && (proxyName.trim().length() > 0)) {
					if ((name != null) && (name.trim().length() > 0)) {
						handler.setOrgName(handler.getOrgName() + getProxyName(proxyName, true));
					}
				}

				// Department and unit are put in front of the name with two spaces between parts.
				// Example: name N, department D and unit U give "D  N" and then "U  D  N". When
				// the name was cleared by a signature image they give "D  " and then "U  D  ".
				if ((displayConfig != null) && (displayConfig.isShowDept())) {
					orgName = handler.getOrgName();
					deptName = edocOpinion.getDepartmentName();
					// A blank stored department name falls back to the member's current
					// department; the unit step below falls back to the member's account in the
					// same way.
					if (Strings.isBlank(deptName)) {
						deptName = orgManager.getDepartmentById(v3xMember.getOrgDepartmentId()).getName();
					}
					if ((deptName != null) && (deptName.trim().length() > 0)) {
						handler.setOrgName(deptName + "  " + (Strings.isNotBlank(orgName) ? orgName : ""));
					}
				}
				if ((displayConfig != null) && (displayConfig.isShowUnit())) {
					orgName = handler.getOrgName(); // 部门+人
					accountName = edocOpinion.getAccountName();
					if (Strings.isBlank(accountName)) {
						accountName = orgManager.getAccountById(
								v3xMember.getOrgAccountId()).getName();
					}
					if ((accountName != null)
					    && (accountName.trim().length() > 0)) {
						handler.setOrgName(accountName + "  " + (Strings.isNotBlank(orgName) ? orgName : ""));
					}
				}
			}
			// showDateType is compared with the enum ordinal as a string: DATETIME gives the time
			// without seconds, DATE gives the day only, and NOTHION or any other value leaves "".
			String time = "";
			if (displayConfig.getShowDateType()
			    .equals(EdocOpinionDisplayEnum.OpinionDateFormatSetEnum.DATETIME
			            .ordinal() + "")) {
				time = Datetimes
						.formatDatetimeWithoutSecond(edocOpinion.getCreateTime());
			} else if (displayConfig.getShowDateType().equals(
					EdocOpinionDisplayEnum.OpinionDateFormatSetEnum.DATE.ordinal()
					+ "")) {
				time = Datetimes.formatDate(edocOpinion.getCreateTime());
			} else if (displayConfig.getShowDateType().equals(
					EdocOpinionDisplayEnum.OpinionDateFormatSetEnum.NOTHION
							.ordinal() + "")) {
				time = "";
			}
			rentedexDocumentHandleOpinion.setTime(time);
			rentedexDocumentHandleOpinion.setHandler(handler);
		}
		return rentedexDocumentHandleOpinion;
	}

	/**
	 * Maps the stored attitude by opinion type. For sign opinions 1 becomes 3, 2 becomes 0 and 3
	 * becomes 1, while other values stay. Provisional gives 5, back 4, stop 6 and repeal 2. Draft,
	 * sender and any other type keep the stored attitude. Example: a sign opinion stored with
	 * attitude 2 returns 0.
	 */
	private static int getOpinionAtitude(EdocOpinion edocOpinion) {
		int attitude = edocOpinion.getAttribute();
		int opinionType = edocOpinion.getOpinionType();
		if (opinionType == EdocOpinion.OpinionType.signOpinion.ordinal()) {
			if (attitude == 1) {
				attitude = 3;
			} else if ((attitude == 2) || (attitude == 3)) {
				attitude -= 2;
			}
		} else if (opinionType == EdocOpinion.OpinionType.provisionalOpinoin.ordinal()) {
			attitude = 5;
		} else if (opinionType == EdocOpinion.OpinionType.backOpinion.ordinal()) {
			attitude = 4;
		} else if (opinionType == EdocOpinion.OpinionType.draftOpinion.ordinal()) {
			;
		} else if (opinionType == EdocOpinion.OpinionType.stopOpinion.ordinal()) {
			attitude = 6;
		} else if (opinionType == EdocOpinion.OpinionType.senderOpinion.ordinal()) {
			;
		} else if (opinionType == EdocOpinion.OpinionType.repealOpinion.ordinal()) {
			attitude = 2;
		}
		return attitude;
	}

	/**
	 * Lists opinions for the generic opinion view. A null model or a non-null empty list gives an
	 * empty list, and provisional, sender and draft opinions are left out. Each opinion is
	 * converted with attachments from the opinion itself and module id -1.
	 */
	public static List<MOpinion> getMOpinionList(EdocOpinionModel edocOpinionModel, FormOpinionConfig displayConfig, AttachmentManager attachmentManager, OrgManager orgManager)
		throws BusinessException {
		List<MOpinion> resultList = new ArrayList();
		if (edocOpinionModel == null) {
			return resultList;
		}

		List<EdocOpinion> opinionList = edocOpinionModel.getOpinions();
		if ((opinionList != null) && (opinionList.isEmpty())) {
			return resultList;
		}

		for (EdocOpinion edocOpinion : opinionList) {
			if ((edocOpinion.getOpinionType().intValue() != EdocOpinion.OpinionType.provisionalOpinoin.ordinal()) &&
			    (edocOpinion.getOpinionType().intValue() != EdocOpinion.OpinionType.senderOpinion.ordinal()) &&
			    (edocOpinion.getOpinionType().intValue() != EdocOpinion.OpinionType.draftOpinion.ordinal())) {
				resultList.add(edocOpinionModel2MOpinion(edocOpinion, false, -1L, displayConfig, attachmentManager, orgManager));
			}
		}
		return resultList;
	}

	/**
	 * Builds an MOpinion: attachments split into files and associated documents, attitude,
	 * content, a label for the start member with proxy, department and unit, the time, icon, ids
	 * and the edoc module type. summaryId serves both to load attachments when selectAttachment is
	 * true and as the module id.
	 */
	public static MOpinion edocOpinionModel2MOpinion(EdocOpinion edocOpinion, boolean selectAttachment, long summaryId, FormOpinionConfig displayConfig, AttachmentManager attachmentManager, OrgManager orgManager)
		throws BusinessException {
		MOpinion mOpinion = new MOpinion();
		if (edocOpinion != null) {
			List<Attachment> attachmentList = null;
			if (selectAttachment) {
				attachmentList = attachmentManager.getByReference(
						Long.valueOf(summaryId), edocOpinion.getId());
			} else {
				attachmentList = edocOpinion.getOpinionAttachments();
			}
			boolean hasAttachments = (attachmentList == null) || (!attachmentList.isEmpty());

			if (hasAttachments) {
				mOpinion.setAttachmentList(MAttachmentUtils.convertAttachmentList(attachmentList));

				mOpinion.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(attachmentList));

				// Each flag is true only when its converted list from MAttachmentUtils is
				// non-empty.
				mOpinion.setHasAttachments(
						(mOpinion.getAttachmentList() != null) && (mOpinion.getAttachmentList().size() > 0));
				mOpinion.setHasAssociateDocuments(
						(mOpinion.getAssociateDocumentList() != null) && (mOpinion.getAssociateDocumentList().size() > 0));
			}

			// Same attitude rule as the handle-opinion conversion: a niwen, dengji or blank policy
			// gives 2 or -1, and any other policy goes through getOpinionAtitude.
			if (((edocOpinion.getPolicy() != null) && (("niwen".equalsIgnoreCase(edocOpinion.getPolicy())) || ("dengji"
			                                                                                                   .equalsIgnoreCase(edocOpinion.getPolicy()))))
			    || (Strings.isBlank(edocOpinion.getPolicy()))) {
				if ((edocOpinion.getAffairId() != 0L) && (Strings.isBlank(edocOpinion.getPolicy()))) {
					mOpinion.setAttitude(2);
				} else {
					mOpinion.setAttitude(-1);
				}
			} else {
				mOpinion.setAttitude(getOpinionAtitude(edocOpinion));
			}
			String content = edocOpinion.getContent();
			if (content == null) {
				content = "";
			}
			mOpinion.setContent(content);

			V3xOrgMember v3xMember = orgManager.getMemberById(edocOpinion
			                                                  .getCreateUserId());

			// The author is looked up by creator id, and the label below starts from this name.
			String mName = v3xMember.getName();

			String proxyName = edocOpinion.getProxyName();
			// name keeps the bare member name, so the later checks see it without proxy,
			// department or unit text.
			String name = mName;
			if ((proxyName != null) && (proxyName.trim().length() > 0)) {
				if ((name != null) && (name.trim().length() > 0)) {
					mName = mName + getProxyName(proxyName, true);
				}
			}
			// The default time keeps minutes. It is replaced below only when a config exists and
			// the member name is non-blank, so with a null config, as from convertEdocOpinion,
			// this format stays.
			String time = Datetimes.format(edocOpinion.getCreateTime(),
			                               "yyyy-MM-dd HH:mm");
			if ((displayConfig != null) && (displayConfig.isShowDept())) {
				String deptName = edocOpinion.getDepartmentName();
				if (Strings.isBlank(deptName)) {
					deptName = orgManager.getDepartmentById(v3xMember.getOrgDepartmentId()).getName();
				}
				if ((deptName != null) && (deptName.trim().length() > 0)) {
					// Department goes before the name and unit before that, each followed by two
					// spaces; e.g. name N with proxy text P, department D and unit U give "U  D
					// NP".
					mName = deptName + "  " + mName;
				}
			}

			if ((displayConfig != null) && (displayConfig.isShowUnit())) {
				String uName = edocOpinion.getAccountName();
				if (Strings.isBlank(uName)) {
					uName = orgManager.getAccountById(
							v3xMember.getOrgAccountId()).getName();
				}
				if ((uName != null) && (uName.trim().length() > 0)) {
					mName = uName + "  " + mName;
				}
			}

			if ((displayConfig != null) && (name != null) && (name.trim().length() > 0)) {
				if (displayConfig.getShowDateType().equals(EdocOpinionDisplayEnum.OpinionDateFormatSetEnum.DATETIME.ordinal() + "")) {
					time = Datetimes.formatDatetimeWithoutSecond(edocOpinion.getCreateTime());
				} else if (displayConfig.getShowDateType().equals(EdocOpinionDisplayEnum.OpinionDateFormatSetEnum.DATE.ordinal()
				                                                  + "")) {
					time = Datetimes.formatDate(edocOpinion.getCreateTime());
				} else if (displayConfig.getShowDateType().equals(EdocOpinionDisplayEnum.OpinionDateFormatSetEnum.NOTHION
						                                                  .ordinal() + "")) {
					time = "";
				}
			}
			mOpinion.setCreateDate(time);
			mOpinion.setStartMemberID(edocOpinion.getCreateUserId());
			// The icon is looked up from the creator id that was just set as start member id.
			mOpinion.setIcon(MChoosePersonUtils.getMemberIcon(mOpinion.getStartMemberID()));

			mOpinion.setStartMemberName(mName);
			mOpinion.setOpinionID(edocOpinion.getId());
			mOpinion.setAffairID(edocOpinion.getAffairId());
			mOpinion.setModuleID(summaryId);
			mOpinion.setModuleType(ModuleType.edoc.getKey());
		}

		return mOpinion;
	}

	/**
	 * Trims the proxy name and formats it through one of two resource keys: true selects the
	 * collaboration key, and every caller in this class passes true. A null name throws on trim,
	 * so the callers here check for null first.
	 */
	public static String getProxyName(String proxyName, boolean isOpt) {
		proxyName = proxyName.trim();
		if (isOpt)
			return ResourceUtil.getString("m1.collaboration.opinion.porxy", proxyName);
		else {
			return ResourceUtil.getString("m1.edoc.opinion.porxy", proxyName);
		}

	}

	/**
	 * Describes an uploaded file: name, size, a fixed module type, the creation date as text, and
	 * the file URL as source id, with a digest of that source id as verify code.
	 */
	private static MEdocFildValueAtt getUploadAtt(Attachment source) {
		MEdocFildValueAtt result = new MEdocFildValueAtt();

		result.setModuleType(2121212121);
		result.setName(source.getFilename());
		result.setSize(String.valueOf(source.getSize()));
		String date = String.valueOf(source.getCreatedate());
		// A timestamp's string form can end in ".0"; that ending is cut at its last occurrence, so
		// a value printing as "...10:15:00.0" becomes "...10:15:00". A null date prints as "null"
		// and is kept.
		date = date.endsWith(".0") ? date.substring(0, date
		                                            .lastIndexOf(".0")) : date;
		result.setCreateDate(date);
		result.setSourceID(String.valueOf(source.getFileUrl()));
		result.setVerifyCode(SecurityHelper.digest(new Object[]{result.getSourceID()}));
		return result;
	}

	/**
	 * Describes a linked edoc, collaboration or meeting item; a null source gives an empty
	 * descriptor. The description holds the affair id as a number, and a non-numeric description
	 * throws NumberFormatException. Meetings use that id as both source and affair id. Other kinds
	 * look up the affair: if it is gone, every id becomes -1; collaboration gets module type 1;
	 * otherwise the affair's object id becomes the source with module type 4.
	 */
	private static MEdocFildValueAtt getEdocAtt(Attachment source) throws BusinessException {
		MEdocFildValueAtt result = new MEdocFildValueAtt();
		if (source != null) {
			long affairID = Long.parseLong(source.getDescription());
			if (ApplicationCategoryEnum.meeting.name().equals(source.getMimeType()))
			{
				result.setSourceID(String.valueOf(affairID));
				result.setAffairID(String.valueOf(affairID));
				result.setModuleType(6);
			} else {
				CtpAffair affair = affairManager.get(Long.valueOf(affairID));
				if (affair == null) {
					result.setSourceID("-1");
					result.setAffairID("-1");
					result.setModuleType(-1);
				} else if ("collaboration".equalsIgnoreCase(source
				                                            .getMimeType())) {
					result.setSourceID(String.valueOf(affairID));
					result.setAffairID(String.valueOf(affairID));
					result.setModuleType(1);
				} else {
					result.setSourceID(String.valueOf(affair.getObjectId()));
					result.setAffairID(String.valueOf(affairID));
					result.setModuleType(4);
				}
			}
			result.setName(source.getFilename());
			result.setSize(String.valueOf(source.getSize()));
			result.setVerifyCode(source.getV());
		}
		return result;
	}

	/**
	 * Describes an attachment that points at a document-library entry. It settles type, source id,
	 * affair id and name from the entry's kind or body, then signs the source id and checks doc
	 * and xls files for their real Office format.
	 */
	private static MEdocFildValueAtt getAssocAtt(Attachment source)
		throws BusinessException {
		MEdocFildValueAtt result = new MEdocFildValueAtt();
		result.setArchiveID(String.valueOf(source.getFileUrl()));
		result.setModuleType(3);
		String date = String.valueOf(source.getCreatedate());
		date = date.endsWith(".0") ? date.substring(0, date.lastIndexOf(".0")) : date;
		result.setCreateDate(date);

		result.setName(source.getFilename());
		boolean isOnline = true;
		// The description must be a numeric document id, and getDocResource loads that entry.
		Long docID = Long.valueOf(source.getDescription());
		DocResourcePO docResourcePO = getDocResource(docID);
		if (docResourcePO.getLastUpdate() != null) {
			result.setModifyDate(String.valueOf(docResourcePO.getLastUpdate()));
		}
		// MAttachmentUtils.getDocMinType turns the mime type id into a display type; types 12 to
		// 16 are the ones given a file suffix below.
		int ty = Integer.parseInt(docResourcePO.getMimeTypeId()+"");
		int type = MAttachmentUtils.getDocMinType(ty);
		result.setType(type);
		if (docResourcePO.getSourceId() != null) {
			// Entries with frType 51 are resolved to a target entry through
			// MAttachmentUtils.getFileID, whose source id and creation time replace the link's
			// own.
			if (docResourcePO.getFrType() == 51L) {
				DocResourcePO targetDoc = MAttachmentUtils.getFileID(
						docHierarchyManager, docResourcePO);
				result.setSourceID(targetDoc.getSourceId()+"");
				String date1 = String.valueOf(targetDoc.getCreateTime());
				date1 = date1.endsWith(".0") ? date1.substring(0, date1.lastIndexOf(".0")) : date1;
				result.setCreateDate(date1);

				String fname = result.getName();
				// A name that lacks the suffix for its type gets the suffix added, and a blank
				// source id falls back to the archive id; e.g. type 14 with name "budget" becomes
				// "budget.xls". A name that already has its suffix, or any other type, goes to the
				// else branch, which takes the type from the target's mime type instead.
				if ((type == 13) && (!fname.endsWith(".doc"))) {
					fname = fname + ".doc";
					if (Strings.isBlank(result.getSourceID())) {
						result.setSourceID(result.getArchiveID());
					}
				} else if ((type == 14) && (!fname.endsWith(".xls"))) {
					fname = fname + ".xls";

					if (Strings.isBlank(result.getSourceID())) {
						result.setSourceID(result.getArchiveID());
					}
				} else if ((type == 15) && (!fname.endsWith(".wps"))) {
					fname = fname + ".wps";

					if (Strings.isBlank(result.getSourceID())) {
						result.setSourceID(result.getArchiveID());
					}
				} else if ((type == 16) && (!fname.endsWith(".et"))) {
					fname = fname + ".et";

					if (Strings.isBlank(result.getSourceID())) {
						result.setSourceID(result.getArchiveID());
					}
				} else if ((type == 12) && (!fname.endsWith(".html"))) {
					fname = fname + ".html";
					if (Strings.isBlank(result.getSourceID())) {
						result.setSourceID(result.getArchiveID());
					}
				} else {
					ty = Integer.parseInt(targetDoc.getMimeTypeId()+"");
					type = MAttachmentUtils.getDocMinType(ty);
					result.setType(type);
				}
				result.setName(fname);
			} else {
				result.setSourceID(docResourcePO.getSourceId()+"");
			}
			// frType 2 entries hold a summary id: the sender affair supplies the affair id, and
			// the summary id becomes the source id. Every other kind counts as not online, and
			// type 3 also copies the source id into the affair id.
			if (docResourcePO.getFrType() == 2L) {
				long summaryID = docResourcePO.getSourceId().longValue();
				CtpAffair affair = affairManager.getSenderAffair(summaryID);
				result.setAffairID(String.valueOf(affair.getId()));
				result.setSourceID(String.valueOf(summaryID));
			} else {
				if (type == 3) {
					result.setAffairID(String.valueOf(docResourcePO.getSourceId()));
				}
				isOnline = false;
			}
		} else {
			// Entries without a source id are read through their body. HTML bodies use the entry
			// id as source; any other body uses its content as source id, and the Office and WPS
			// body types also set type and suffix.
			DocBodyPO docBodyPO = getDocResourceBody(Long.valueOf(source
			                                                      .getDescription()));
			if (docBodyPO != null) {
				if ("HTML".equals(docBodyPO.getBodyType())) {
					result.setType(12);
					result.setSourceID(String.valueOf(docResourcePO.getId()));
				} else {
					if ("OfficeWord".equals(docBodyPO.getBodyType())) {
						result.setType(13);
						result.setName(result.getName() + ".doc");
					} else if ("OfficeExcel".equals(docBodyPO.getBodyType())) {
						result.setType(14);
						result.setName(result.getName() + ".xls");
					} else if ("WpsWord".equals(docBodyPO.getBodyType())) {
						result.setType(15);
						result.setName(result.getName() + ".wps");
					} else if ("WpsExcel".equals(docBodyPO.getBodyType())) {
						result.setType(16);
						result.setName(result.getName() + ".et");
					}
					result.setSourceID(docBodyPO.getContent());
				}
			}
		}
		// The verify code is a digest of the final source id, so it has to come after every branch
		// that sets the source id.
		result.setVerifyCode(SecurityHelper.digest(new Object[]{result.getSourceID()}));
		// MArchiveUtils.getSuffixNameTitle adjusts the name by the entry's mime type before the
		// suffix is read.
		result.setName(MArchiveUtils.getSuffixNameTitle(docResourcePO.getMimeTypeId(), result
				.getName()));
		String mname = result.getName();
		// Example: "plan.v2.doc" gives suffix "doc"; a name with no dot, or whose only dot is the
		// first character, gives "" and skips the check.
		String suffix = mname.indexOf(".") > 0 ? mname.substring(mname.lastIndexOf(".") + 1, mname.length()) : "";
		if ((Strings.isNotBlank(suffix)) &&
		    ((suffix.equalsIgnoreCase("doc")) || (suffix.equalsIgnoreCase("xls")))) {
			try {
				File f = null;
				// Online entries are read as a standard Office file by source id, and others load
				// the stored file by numeric id. A suffix returned by MArchiveUtils.chackOffice
				// replaces the part after the last dot; any failure is logged and the name is
				// kept.
				if (isOnline)
					f = fileManager.getStandardOffice(result.getSourceID()+"");
				else {
					f = fileManager.getFile(Long.valueOf(result.getSourceID()));
				}
				String officeSuffix = MArchiveUtils.chackOffice(f, suffix);
				if (Strings.isNotBlank(officeSuffix))
					result.setName(mname
							               .substring(0, mname.lastIndexOf(".") + 1)
							               + officeSuffix);
			} catch (Exception e) {
				log.error(e.getLocalizedMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Converts each attachment by its type. Uploaded files go through getUploadAtt, document links
	 * to edoc, collaboration or meeting go through getEdocAtt, and other document links go through
	 * getAssocAtt. Any other type keeps an empty descriptor. Every entry then gets the
	 * attachment's reference as base object id, and null or empty input gives an empty list.
	 */
	private static List<MEdocFildValueAtt> getDocumentFildValueAtt(List<Attachment> attachmentList)
		throws BusinessException {
		List<MEdocFildValueAtt> resultList = new ArrayList();
		if (affairManager == null) {
			affairManager = (AffairManager) AppContext.getBean("affairManager");
		}
		if ((attachmentList != null) && (attachmentList.size() > 0)) {
			resultList = new ArrayList<MEdocFildValueAtt>();

			for (Attachment source : attachmentList) {
				MEdocFildValueAtt result = new MEdocFildValueAtt();
				int type = source.getType();
				if (type == Constants.ATTACHMENT_TYPE.FILE.ordinal()) {
					result = getUploadAtt(source);
				} else if (type == Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal()) {
					if ((ApplicationCategoryEnum.edoc.name().equals(source	.getMimeType()))
					    || (ApplicationCategoryEnum.collaboration.name().equals(source.getMimeType()))
					    || (ApplicationCategoryEnum.meeting.name().equals(source.getMimeType()))) {
						result = getEdocAtt(source);
					} else {
						result = getAssocAtt(source);
					}
				}
				result.setBaseObejctID(String.valueOf(source.getReference()));
				resultList.add(result);
			}
			return resultList;
		}
		return resultList;
	}

	/**
	 * Fills one summary field's definition and value. Each field starts nullable, with the
	 * element's field name as id and name and the element name as display name. The element type
	 * sets control and data types: 0 covers text and org fields, 5 enum fields with option lists,
	 * 1 the long text fields and the attachment string, 2 integers, 3 decimals and 4 dates. The
	 * element id then selects the summary getter. For an element id or type not listed, the field
	 * value stays null.
	 */
	public static void getEdocFieldValueItemByEdocSummary(EnumManager enumManager,
	                                                      EdocElement edocElement, EdocSummary edocSummary, MFormFieldDefine fieldDefine,
	                                                      MEdocFieldValueItem documentFieldValueItem, Map<String, List<MFormEnumValue>> enumMap, String attStr, MEdocSummaryBO medocSummary, int state)
		throws BusinessException {
		String elementId = edocElement.getElementId();

		String fieldName = edocElement.getFieldName();
		documentFieldValueItem.setFieldID(fieldName);
		documentFieldValueItem.setFieldName(fieldName);

		AbsMEdocFieldValue absMEdocFieldValue = null;

		int elementType = edocElement.getType();
		CtpEnumItem metaDataItem = null;
		List<CtpEnumItem> metaItem = null;
		String fieldValue = "";
		String name = "";
		List<MFormEnumValue> enumList = null;
		fieldDefine.setFieldID(fieldName);
		fieldDefine.setFieldName(fieldName);
		fieldDefine.setNull(true);
		fieldDefine.setDisplyName(edocElement.getName());
		// Type-0 values go into name with an empty return value, except ids 312, 313 and 320 to
		// 349 below, which put their value into fieldValue and leave name empty.
		if (elementType == 0) {
			fieldDefine.setControlType(1);
			fieldDefine.setDataType(0);
			// The title and the main recipient are the two type-0 fields marked as required; a
			// blank subject gives an empty display name.
			if ("001".equals(elementId)) { //标题
				fieldDefine.setNull(false);//标题不能为空
				if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getSubject())))
					name = edocSummary.getSubject();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("004".equals(elementId)) { //文号
				if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getDocMark()))) {
					name = edocSummary.getDocMark();
					//判断文号是否占用
					if (state == 3) {
						// isUsed checks the mark against this summary id and its account. A hit
						// flags the mark as occupied and sets the cannot-submit message, and a
						// missing mark in state 3 sets the other flag instead.
						EdocMarkManager edocMarkManager = (EdocMarkManager) AppContext.getBean("edocMarkManager");
						boolean flag = edocMarkManager.isUsed(name, edocSummary.getId() + "", edocSummary.getOrgAccountId() + "");
						if (flag) {
							medocSummary.setDocMarkOccupied(true);
							medocSummary.setCannotSubmitMessage(ResourceUtil.getString("m1.edoc.docMark.exist"));
						}
					}
				} else if (state == 3) {  //文号不能为空
					medocSummary.setNullDocMark(true);
					medocSummary.setCannotSubmitMessage(ResourceUtil.getString("m1.edoc.docMark.null"));
				}
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("005".equals(elementId)) { //序号
				if ((edocSummary != null) && (edocSummary.getSerialNo() != null))
					name = edocSummary.getSerialNo();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("009".equals(elementId)) { //拟文人
				// The current user's name is the default. A creator name that is blank after
				// trimming gives an empty return value; otherwise the start user id becomes the
				// return value.
				String userName = CurrentUser.get().getName();
				fieldDefine.setDefaultValue(userName);
				if ((edocSummary != null) && (edocSummary.getCreatePerson() != null)) {
					name = edocSummary.getCreatePerson();
					if (Strings.isBlank(name.trim())) {
						fieldValue = "";
					} else {
						fieldValue = edocSummary.getStartUserId() + "";
					}
				}
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("010".equals(elementId)) { //发文单位
				// The default value is the name of the current user's login account.
				OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
				String companyName = "";
				companyName = orgManager.getAccountById(AppContext.getCurrentUser().getLoginAccount()).getName();
				fieldDefine.setDefaultValue(companyName);
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getSendUnit() != null)) {
					name = edocSummary.getSendUnit();
					fieldValue = edocSummary.getSendUnitId();
				}
				// Names and IDs are paired by getOrgRentedexCommonDocFieldValueList. The print unit
				// below passes false, so its entries carry no IDs.
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("026".equals(elementId)) { //发文单位2
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getSendUnit2() != null)) {
					name = edocSummary.getSendUnit2();
					fieldValue = edocSummary.getSendUnitId2();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("021".equals(elementId)) { //文号2
				if ((edocSummary != null) && (edocSummary.getDocMark2() != null))
					name = edocSummary.getDocMark2();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("011".equals(elementId)) {  //签发人
				if ((edocSummary != null) && (edocSummary.getIssuer() != null))
					name = edocSummary.getIssuer();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("013".equals(elementId)) {  //主送
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				fieldDefine.setNull(false);//主送不能为空
				if ((edocSummary != null) && (edocSummary.getSendTo() != null)) {
					name = edocSummary.getSendTo();
					fieldValue = edocSummary.getSendToId();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("023".equals(elementId)) { //主送2
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getSendTo2() != null)) {
					name = edocSummary.getSendTo2();
					fieldValue = edocSummary.getSendToId2();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("014".equals(elementId)) { //抄送
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getCopyTo() != null)) {
					name = edocSummary.getCopyTo();
					fieldValue = edocSummary.getCopyToId();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("024".equals(elementId)) { //抄送2
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getCopyTo2() != null)) {
					name = edocSummary.getCopyTo2();
					fieldValue = edocSummary.getCopyToId2();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("015".equals(elementId)) { //报送
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getReportTo() != null)) {
					name = edocSummary.getReportTo();
					fieldValue = edocSummary.getReportToId();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("025".equals(elementId)) { //报送2
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getReportTo2() != null)) {
					name = edocSummary.getReportTo2();
					fieldValue = edocSummary.getReportToId2();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, true);
			} else if ("016".equals(elementId)) { //主题词
				if ((edocSummary != null) && (edocSummary.getKeywords() != null))
					name = edocSummary.getKeywords();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("017".equals(elementId)) { //印发单位
				fieldDefine = setOrgMFormFieldDefine(fieldDefine);
				if ((edocSummary != null) && (edocSummary.getPrintUnit() != null)) {
					name = edocSummary.getPrintUnit();
					fieldValue = edocSummary.getPrintUnitId();
				}
				absMEdocFieldValue = getOrgRentedexCommonDocFieldValueList(name, fieldValue, false);
			} else if ("019".equals(elementId)) { //印发人
				if ((edocSummary != null) && (edocSummary.getPrinter() != null))
					name = edocSummary.getPrinter();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("051".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar1() != null))
					name = edocSummary.getVarchar1();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("052".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar2() != null))
					name = edocSummary.getVarchar2();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("053".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar3() != null))
					name = edocSummary.getVarchar3();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("054".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar4() != null))
					name = edocSummary.getVarchar4();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("055".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar5() != null))
					name = edocSummary.getVarchar5();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("056".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar6() != null))
					name = edocSummary.getVarchar6();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("057".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar7() != null))
					name = edocSummary.getVarchar7();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("058".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar8() != null))
					name = edocSummary.getVarchar8();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("059".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar9() != null))
					name = edocSummary.getVarchar9();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("060".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar10() != null))
					name = edocSummary.getVarchar10();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("241".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar11() != null))
					name = edocSummary.getVarchar11();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("242".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar12() != null))
					name = edocSummary.getVarchar12();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("243".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar13() != null))
					name = edocSummary.getVarchar13();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("244".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar14() != null))
					name = edocSummary.getVarchar14();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("245".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar15() != null))
					name = edocSummary.getVarchar15();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("246".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar16() != null))
					name = edocSummary.getVarchar16();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("247".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar17() != null))
					name = edocSummary.getVarchar17();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("248".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar18() != null))
					name = edocSummary.getVarchar18();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("249".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar19() != null))
					name = edocSummary.getVarchar19();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("250".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar20() != null))
					name = edocSummary.getVarchar20();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("291".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar21() != null))
					name = edocSummary.getVarchar21();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("292".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar22() != null))
					name = edocSummary.getVarchar22();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("293".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar23() != null))
					name = edocSummary.getVarchar23();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if (elementId.equals("294")) {
				if ((edocSummary != null) && (edocSummary.getVarchar24() != null))
					name = edocSummary.getVarchar24();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("295".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar25() != null))
					name = edocSummary.getVarchar25();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("296".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar26() != null))
					name = edocSummary.getVarchar26();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("297".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar27() != null))
					name = edocSummary.getVarchar27();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("298".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar28() != null))
					name = edocSummary.getVarchar28();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if (elementId.equals("299")) {
				if ((edocSummary != null) && (edocSummary.getVarchar29() != null))
					name = edocSummary.getVarchar29();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("300".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getVarchar30() != null))
					name = edocSummary.getVarchar30();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("312".equals(elementId)) {//发文部门
				if ((edocSummary != null) && (edocSummary.getSendDepartment() != null))
					fieldValue = edocSummary.getSendDepartment();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("313".equals(elementId)) {//发文部门2
				if ((edocSummary != null) && (edocSummary.getSendDepartment2() != null))
					fieldValue = edocSummary.getSendDepartment2();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("320".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getFilesm() != null))
					fieldValue = edocSummary.getFilesm();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("321".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getFilefz() != null))
					fieldValue = edocSummary.getFilefz();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("322".equals(elementId)) {//电话
				if ((edocSummary != null) && (edocSummary.getPhone() != null))
					fieldValue = edocSummary.getPhone();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("331".equals(elementId)) {//核稿
				if ((edocSummary != null) && (edocSummary.getAuditor() != null))
					fieldValue = edocSummary.getAuditor();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("332".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getReview() != null))
					fieldValue = edocSummary.getReview();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("333".equals(elementId)) {//承办人
				if ((edocSummary != null) && (edocSummary.getUndertaker() != null))
					fieldValue = edocSummary.getUndertaker();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("349".equals(elementId)) {//承办单位
				if ((edocSummary != null) && (edocSummary.getUndertakenoffice() != null))
					fieldValue = edocSummary.getUndertakenoffice();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			}
		} else if (elementType == 5) {

			// metadataId names the enum behind the list fields and keys the option list in
			// enumMap.
			Long metadataId = edocElement.getMetadataId();

			enumList = new ArrayList();

			fieldDefine.setControlType(5);
			fieldDefine.setDataType(6);

			// For the built-in enums, every item with a non-zero state becomes an option, and the
			// label of the item whose value equals the summary value becomes the display name. If
			// no active item matches, getEnumItem looks the value up directly, so a value whose
			// item has state 0 still shows its label.
			if ("002".equals(elementId)) { //公文种类
				if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getDocType())))
					fieldValue = edocSummary.getDocType()+"";
				metaItem = enumManager.getEnumItems(EnumNameEnum.edoc_doc_type);

				boolean bool = false;
				for (int x = 0; x < metaItem.size(); x++) {
					metaDataItem = metaItem.get(x);

					if (metaDataItem.getState().intValue() != 0) {
						if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getDocType())) && (metaDataItem.getValue().equals(edocSummary.getDocType()))) {
							name = ResourceBundleUtil.getString(EdocResource, metaDataItem.getLabel());
							bool = true;
						}

						enumList.add(metadataItem2MFormEnumValue(EdocResource, metaDataItem));
					}
				}

				if ((!bool) && (edocSummary != null) && (edocSummary.getDocType() != null)) {
					CtpEnumItem newItem = enumManager.getEnumItem(EnumNameEnum.edoc_doc_type, edocSummary.getDocType());
					if (newItem != null) {
						name = ResourceBundleUtil.getString(EdocResource, newItem.getLabel());
					}
				}
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else {
				// Send type, secret level, urgency and keep period below follow the same pattern
				// as document type, each with its own enum.
				if ("003".equals(elementId)) { //发文方式
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getSendType())))
						fieldValue = edocSummary.getSendType() + "";
					metaItem = enumManager.getEnumItems(EnumNameEnum.edoc_send_type);

					boolean bool = false;
					for (int x = 0; x < metaItem.size(); x++) {
						metaDataItem = metaItem.get(x);
						if (metaDataItem.getState().intValue() != 0) {
							if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getSendType())) && (metaDataItem.getValue().equals(edocSummary.getSendType()))) {
								name = ResourceBundleUtil.getString(EdocResource, metaDataItem.getLabel());
								bool = true;
							}
							enumList.add(metadataItem2MFormEnumValue(EdocResource, metaDataItem));
						}
					}
					if ((!bool) && (edocSummary != null) && (edocSummary.getSendType() != null)) {
						CtpEnumItem newItem = enumManager.getEnumItem(EnumNameEnum.edoc_send_type, edocSummary.getSendType());
						if (newItem != null) {
							name = ResourceBundleUtil.getString(EdocResource, newItem.getLabel());
						}
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				}

				if ("006".equals(elementId)) { //密级
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getSecretLevel())))
						fieldValue = edocSummary.getSecretLevel()+"";
					// Secret level reads its items through getEnumItemsNotFilter, unlike the other
					// built-in enums; the state filter below still applies.
					metaItem = enumManager.getEnumItemsNotFilter(EnumNameEnum.edoc_secret_level);
					boolean bool = false;
					for (int x = 0; x < metaItem.size(); x++) {
						metaDataItem = metaItem.get(x);
						if (metaDataItem.getState().intValue() != 0) {
							if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getSecretLevel())) && (metaDataItem.getValue().equals(edocSummary.getSecretLevel()))) {
								name = ResourceBundleUtil.getString(EdocResource, metaDataItem.getLabel());
								bool = true;
							}
							enumList.add(metadataItem2MFormEnumValue(EdocResource, metaDataItem));
						}
					}
					if ((!bool) && (edocSummary != null) && (edocSummary.getSecretLevel() != null)) {
						CtpEnumItem newItem = enumManager.getEnumItem(EnumNameEnum.edoc_secret_level, edocSummary.getSecretLevel());
						if (newItem != null) {
							name = ResourceBundleUtil.getString(EdocResource, newItem.getLabel());
						}
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				}
				if ("007".equals(elementId)) {  //紧急程度
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getUrgentLevel())))
						fieldValue = edocSummary.getUrgentLevel()+"";
					boolean bool = false;
					metaItem = enumManager.getEnumItems(EnumNameEnum.edoc_urgent_level);
					for (int x = 0; x < metaItem.size(); x++) {
						metaDataItem = metaItem.get(x);
						if (metaDataItem.getState().intValue() != 0) {
							if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getUrgentLevel())) && (metaDataItem.getValue().equals(edocSummary.getUrgentLevel()))) {
								name = ResourceBundleUtil.getString(EdocResource, metaDataItem.getLabel());
								bool = true;
							}

							enumList.add(metadataItem2MFormEnumValue(EdocResource, metaDataItem));
						}
					}
					if ((!bool) && (edocSummary != null) && (edocSummary.getUrgentLevel() != null)) {
						CtpEnumItem newItem = enumManager.getEnumItem(EnumNameEnum.edoc_urgent_level, edocSummary.getUrgentLevel());
						if (newItem != null) {
							name = ResourceBundleUtil.getString(EdocResource, newItem.getLabel());
						}
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				}
				if ("008".equals(elementId)) {  //保管期限
					if ((edocSummary != null) && (edocSummary.getKeepPeriod() != null))
						fieldValue = String.valueOf(edocSummary.getKeepPeriod());
					metaItem = enumManager.getEnumItems(EnumNameEnum.edoc_keep_period);

					boolean bool = false;
					for (int x = 0; x < metaItem.size(); x++) {
						metaDataItem = metaItem.get(x);
						if (metaDataItem.getState().intValue() != 0) {
							// Keep period is compared through the string form of the summary's
							// value.
							if ((edocSummary != null) && edocSummary.getKeepPeriod()!=null && (edocSummary.getKeepPeriod().toString().equals(metaDataItem.getValue()))) {
								name = ResourceBundleUtil.getString(EdocResource, metaDataItem.getLabel());
								bool = true;
							}

							enumList.add(metadataItem2MFormEnumValue(EdocResource, metaDataItem));
						}
					}
					if ((!bool) && (edocSummary != null) && (edocSummary.getKeepPeriod() != null)) {
						CtpEnumItem newItem = enumManager.getEnumItem(EnumNameEnum.edoc_keep_period, String.valueOf(edocSummary.getKeepPeriod()));
						if (newItem != null) {
							name = ResourceBundleUtil.getString(EdocResource, newItem.getLabel());
						}
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				}
				// The list fields get their name and options from getListTypeName with the
				// element's metadata id; a blank summary value leaves both the name and the option
				// list empty.
				if ("101".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList1()))) {
						fieldValue = edocSummary.getList1();
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("102".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList2()))) {
						fieldValue = edocSummary.getList2()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("103".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList3()))) {
						fieldValue = edocSummary.getList3()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("104".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList4()))) {
						fieldValue = edocSummary.getList4()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("105".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList5()))) {
						fieldValue = edocSummary.getList5()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("106".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList6()))) {
						fieldValue = edocSummary.getList6()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("107".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList7()))) {
						fieldValue = edocSummary.getList7()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("108".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList8()))) {
						fieldValue = edocSummary.getList8()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("109".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList9()))) {
						fieldValue = edocSummary.getList9()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("110".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList10()))) {
						fieldValue = edocSummary.getList10()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("261".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList11()))) {
						fieldValue = edocSummary.getList11()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("262".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList12()))) {
						fieldValue = edocSummary.getList12()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("263".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList13()))) {
						fieldValue = edocSummary.getList13()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("264".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList14()))) {
						fieldValue = edocSummary.getList14()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("265".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList15()))) {
						fieldValue = edocSummary.getList15()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("266".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList16()))) {
						fieldValue = edocSummary.getList16()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("267".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList17()))) {
						fieldValue = edocSummary.getList17()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("268".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList18()))) {
						fieldValue = edocSummary.getList18()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("269".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList19()))) {
						fieldValue = edocSummary.getList19()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("270".equals(elementId)) {
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getList20()))) {
						fieldValue = edocSummary.getList20()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				} else if ("350".equals(elementId)) {//承办单位层级
					if ((edocSummary != null) && (Strings.isNotBlank(edocSummary.getUnitLevel()))) {
						fieldValue = edocSummary.getUnitLevel()+"";
						name = getListTypeName(metadataId, fieldValue, enumManager, enumList);
					}
					absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
				}
			}

			// Options are published only when there is at least one and a metadata id exists.
			// enumMap is keyed by the metadata id as text, which also becomes the field's enum
			// type id, so a later field with the same metadata id replaces the entry.
			if ((metadataId != null) && (enumList != null) && (enumList.size() > 0)) {
				String enumTypeID = String.valueOf(metadataId);
				enumMap.put(enumTypeID, enumList);
				fieldDefine.setEnumTypeID(enumTypeID);
			}
		} else if (elementType == 1) {
			fieldDefine.setControlType(2);
			fieldDefine.setDataType(0);
			if ("061".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText1() != null))
					name = edocSummary.getText1();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("062".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText2() != null))
					name = edocSummary.getText2();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("063".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText3() != null))
					name = edocSummary.getText3();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("064".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText4() != null))
					name = edocSummary.getText4();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("065".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText5() != null))
					name = edocSummary.getText5();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("066".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText6() != null))
					name = edocSummary.getText6();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("067".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText7() != null))
					name = edocSummary.getText7();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("068".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText8() != null))
					name = edocSummary.getText8();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("069".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText9() != null))
					name = edocSummary.getText9();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("070".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText10() != null))
					name = edocSummary.getText10();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("301".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText11() != null))
					name = edocSummary.getText11();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("302".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText12() != null))
					name = edocSummary.getText12();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("303".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText13() != null))
					name = edocSummary.getText13();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("304".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText14() != null))
					name = edocSummary.getText14();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("305".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getText15() != null))
					name = edocSummary.getText15();
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("311".equals(elementId)) {
				// The attachment string passed in by the caller becomes the return value of
				// element 311.
				fieldValue = attStr;
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			}
		} else if (elementType == 2) {
			fieldDefine.setControlType(1);
			fieldDefine.setDataType(1);
			// Integer fields carry the number only as display text through String.valueOf; e.g. 3
			// copies display as "3".
			if ("018".equals(elementId)) { //份数
				if ((edocSummary != null) && (edocSummary.getCopies() != null))
					name = String.valueOf(edocSummary.getCopies());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("022".equals(elementId)) { //份数2
				if ((edocSummary != null) && (edocSummary.getCopies2() != null))
					name = String.valueOf(edocSummary.getCopies2());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("071".equals(elementId)) { //整数1
				if ((edocSummary != null) && (edocSummary.getInteger1() != null))
					name = String.valueOf(edocSummary.getInteger1());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("072".equals(elementId)) { //整数2
				if ((edocSummary != null) && (edocSummary.getInteger2() != null))
					name = String.valueOf(edocSummary.getInteger2());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("073".equals(elementId)) { //整数3
				if ((edocSummary != null) && (edocSummary.getInteger3() != null))
					name = String.valueOf(edocSummary.getInteger3());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("074".equals(elementId)) { //整数4
				if ((edocSummary != null) && (edocSummary.getInteger4() != null))
					name = String.valueOf(edocSummary.getInteger4());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("075".equals(elementId)) { //整数5
				if ((edocSummary != null) && (edocSummary.getInteger5() != null))
					name = String.valueOf(edocSummary.getInteger5());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("076".equals(elementId)) { //整数6
				if ((edocSummary != null) && (edocSummary.getInteger6() != null))
					name = String.valueOf(edocSummary.getInteger6());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("077".equals(elementId)) { //整数7
				if ((edocSummary != null) && (edocSummary.getInteger7() != null))
					name = String.valueOf(edocSummary.getInteger7());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("078".equals(elementId)) { //整数8
				if ((edocSummary != null) && (edocSummary.getInteger8() != null))
					name = String.valueOf(edocSummary.getInteger8());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("079".equals(elementId)) { //整数9
				if ((edocSummary != null) && (edocSummary.getInteger9() != null))
					name = String.valueOf(edocSummary.getInteger9());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("080".equals(elementId)) { //整数10
				if ((edocSummary != null) && (edocSummary.getInteger10() != null))
					name = String.valueOf(edocSummary.getInteger10());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("231".equals(elementId)) { //整数11
				if ((edocSummary != null) && (edocSummary.getInteger11() != null))
					name = String.valueOf(edocSummary.getInteger11());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("232".equals(elementId)) { //整数12
				if ((edocSummary != null) && (edocSummary.getInteger12() != null))
					name = String.valueOf(edocSummary.getInteger12());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("233".equals(elementId)) { //整数13
				if ((edocSummary != null) && (edocSummary.getInteger13() != null))
					name = String.valueOf(edocSummary.getInteger13());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("234".equals(elementId)) { //整数14
				if ((edocSummary != null) && (edocSummary.getInteger14() != null))
					name = String.valueOf(edocSummary.getInteger14());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("235".equals(elementId)) { //整数15
				if ((edocSummary != null) && (edocSummary.getInteger15() != null))
					name = String.valueOf(edocSummary.getInteger15());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("236".equals(elementId)) { //整数16
				if ((edocSummary != null) && (edocSummary.getInteger16() != null))
					name = String.valueOf(edocSummary.getInteger16());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("237".equals(elementId)) { //整数17
				if ((edocSummary != null) && (edocSummary.getInteger17() != null))
					name = String.valueOf(edocSummary.getInteger17());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("238".equals(elementId)) { //整数18
				if ((edocSummary != null) && (edocSummary.getInteger18() != null))
					name = String.valueOf(edocSummary.getInteger18());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("239".equals(elementId)) { //整数19
				if ((edocSummary != null) && (edocSummary.getInteger19() != null))
					name = String.valueOf(edocSummary.getInteger19());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("240".equals(elementId)) { //整数20
				if ((edocSummary != null) && (edocSummary.getInteger20() != null))
					name = String.valueOf(edocSummary.getInteger20());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			}
		} else if (elementType == 3) {
			fieldDefine.setControlType(1);
			fieldDefine.setDataType(2);
			// The pattern prints no grouping separators and at most 14 fraction digits, and drops
			// trailing zeros; e.g. 12.50 gives "12.5" and 3.0 gives "3".
			DecimalFormat df = new DecimalFormat("################.##############");

			if ("081".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal1() != null))
					name = df.format(edocSummary.getDecimal1());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("082".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal2() != null))
					name = df.format(edocSummary.getDecimal2());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("083".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal3() != null))
					name = df.format(edocSummary.getDecimal3());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("084".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal4() != null))
					name = df.format(edocSummary.getDecimal4());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("085".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal5() != null))
					name = df.format(edocSummary.getDecimal5());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("086".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal6() != null))
					name = df.format(edocSummary.getDecimal6());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("087".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal7() != null))
					name = df.format(edocSummary.getDecimal7());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("088".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal8() != null))
					name = df.format(edocSummary.getDecimal8());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("089".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal9() != null))
					name = df.format(edocSummary.getDecimal9());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("090".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal10() != null))
					name = df.format(edocSummary.getDecimal10());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("251".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal11() != null))
					name = df.format(edocSummary.getDecimal11());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("252".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal12() != null))
					name = df.format(edocSummary.getDecimal12());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("253".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal13() != null))
					name = df.format(edocSummary.getDecimal13());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("254".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal14() != null))
					name = df.format(edocSummary.getDecimal14());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("255".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal15() != null))
					name = df.format(edocSummary.getDecimal15());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("256".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal16() != null))
					name = df.format(edocSummary.getDecimal16());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("257".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal17() != null))
					name = df.format(edocSummary.getDecimal17());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("258".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal18() != null))
					name = df.format(edocSummary.getDecimal18());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("259".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal19() != null))
					name = df.format(edocSummary.getDecimal19());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("260".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDecimal20() != null))
					name = df.format(edocSummary.getDecimal20());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			}
		} else if (elementType == 4) {
			// Date fields get a date extension on the definition and show the value through
			// Datetimes.formatDate; the return value stays empty.
			fieldDefine.setControlType(100);
			fieldDefine.setDataType(3);
			MFormExtendFieldDefine extendFieldDefine = new MFormExtendFieldDefine();
			extendFieldDefine.setExtendFieID(5);
			fieldDefine.setExtendFieldDefine(extendFieldDefine);
			if ("012".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getSigningDate() != null))
					name = Datetimes.formatDate(edocSummary.getSigningDate());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("201".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getStartTime() != null))
					name = Datetimes.formatDate(edocSummary.getStartTime());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("202".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getPackTime() != null))
					name = Datetimes.formatDate(edocSummary.getPackTime());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("091".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate1() != null))
					name = Datetimes.formatDate(edocSummary.getDate1());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("092".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate2() != null))
					name = Datetimes.formatDate(edocSummary.getDate2());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("093".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate3() != null))
					name = Datetimes.formatDate(edocSummary.getDate3());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("094".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate4() != null))
					name = Datetimes.formatDate(edocSummary.getDate4());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("095".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate5() != null))
					name = Datetimes.formatDate(edocSummary.getDate5());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("096".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate6() != null))
					name = Datetimes.formatDate(edocSummary.getDate6());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if (elementId.equals("097")) {
				if ((edocSummary != null) && (edocSummary.getDate7() != null))
					name = Datetimes.formatDate(edocSummary.getDate7());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("098".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate8() != null))
					name = Datetimes.formatDate(edocSummary.getDate8());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("099".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate9() != null))
					name = Datetimes.formatDate(edocSummary.getDate9());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("100".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate10() != null))
					name = Datetimes.formatDate(edocSummary.getDate10());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if (elementId.equals("271")) {
				if ((edocSummary != null) && (edocSummary.getDate11() != null))
					name = Datetimes.formatDate(edocSummary.getDate11());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("272".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate12() != null))
					name = Datetimes.formatDate(edocSummary.getDate12());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("273".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate13() != null))
					name = Datetimes.formatDate(edocSummary.getDate13());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("274".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate14() != null))
					name = Datetimes.formatDate(edocSummary.getDate14());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("275".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate15() != null))
					name = Datetimes.formatDate(edocSummary.getDate15());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("276".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate16() != null))
					name = Datetimes.formatDate(edocSummary.getDate16());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("277".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate17() != null))
					name = Datetimes.formatDate(edocSummary.getDate17());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("278".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate18() != null))
					name = Datetimes.formatDate(edocSummary.getDate18());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("279".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate19() != null))
					name = Datetimes.formatDate(edocSummary.getDate19());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("280".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getDate20() != null))
					name = Datetimes.formatDate(edocSummary.getDate20());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("329".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getReceiptDate() != null))
					name = Datetimes.formatDate(edocSummary.getReceiptDate());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			} else if ("330".equals(elementId)) {
				if ((edocSummary != null) && (edocSummary.getRegistrationDate() != null))
					name = Datetimes.formatDate(edocSummary.getRegistrationDate());
				absMEdocFieldValue = getRentedexCommonDocFieldValueList(name, fieldValue);
			}
		}
		// absMEdocFieldValue is null when no branch above matched this element.
		documentFieldValueItem.setValue(absMEdocFieldValue);
	}

	private static MCommonEdocFieldValueList getRentedexCommonDocFieldValueList(String displayName,
	                                                                          String returnValue, int assisType) {
		// Forwards to the four-argument form with an empty assist value.
		return getRentedexCommonDocFieldValueList(displayName, returnValue, "", assisType);
	}

	public static MCommonEdocFieldValueList getRentedexCommonDocFieldValueList(String displayName, String returnValue) {
		// Used by every single-value branch of the summary mapping; it passes an empty assist
		// value and 0.
		return getRentedexCommonDocFieldValueList(displayName, returnValue, "", 0);
	}

	private static MCommonEdocFieldValueList getRentedexCommonDocFieldValueList(String displayName,
	                                                                          String returnValue, String assistValue, int assisType) {
		// Wraps exactly one display/return pair in a new list, so single-value fields always have
		// a list of size one.
		MCommonEdocFieldValueList fieldValueList = new MCommonEdocFieldValueList();
		List<MCommonEdocFileldValue> returnValueList = new ArrayList();
		returnValueList.add(getRentedexCommonDocFileldValue(displayName, returnValue, assistValue));
		fieldValueList.setReturnValueList(returnValueList);
		return fieldValueList;
	}

	private static MCommonEdocFileldValue getRentedexCommonDocFileldValue(String displayName,
	                                                                    String returnValue, String assistValue)
	{
		// Every field entry in this class, single-value or org, is created here.
		MCommonEdocFileldValue rentedexCommonDocFileldValue = new MCommonEdocFileldValue();
		rentedexCommonDocFileldValue.setDisplayName(displayName);
		rentedexCommonDocFileldValue.setReturnValue(returnValue);
		rentedexCommonDocFileldValue.setAssistValue(assistValue);
		return rentedexCommonDocFileldValue;
	}

	/**
	 * Reads the items of the enum with metadataId from the database. Top-level items (no parent,
	 * or parent 0) that are not disabled are added to enumList in order, and the label of the item
	 * whose value equals fieldValue is returned. enumList holds all of them; with no match the
	 * name is "".
	 */
	private static String getListTypeName(Long metadataId, String fieldValue,
	                                      EnumManager enumManager, List<MFormEnumValue> enumList) {
		CtpEnumItem metaDataItem = null;
		List<CtpEnumItem> metaItem = null;
		String name = "";
		if (metadataId == null) {
			return name;
		}
		if (metadataId != null)
		{
			// Items are read through getEnumItemInDatabse by the enum's id. Options take labels
			// from EdocResource, while the returned name uses the enum's own resource bundle.
			CtpEnum metadata = enumManager.getEnum(metadataId);
			metaItem = enumManager.getEnumItemInDatabse(metadata.getId());
			for (int x = 0; x < metaItem.size(); x++) {
				metaDataItem = metaItem.get(x);

				if (((metaDataItem.getParentId() == null) || (metaDataItem.getParentId().longValue() == 0L)) &&
				    (metaDataItem.getState().intValue() != 0)) {
					enumList.add(metadataItem2MFormEnumValue(EdocResource, metaDataItem));
					// If several top-level items share the value, the label of the last one wins.
					if ((fieldValue != null) && (Strings.isNotBlank(fieldValue)) && (metaDataItem.getValue().equals(fieldValue))) {
						name = ResourceBundleUtil.getString(metadata.getResourceBundle(), metaDataItem.getLabel());
					}
				}
			}
			return name;
		}
		return name;
	}

	/**
	 * Splits an org field into one entry per name, with names separated by "、" and ids by commas.
	 * With hasReturnValue false every entry gets an empty id. Otherwise id i pairs with name i,
	 * the first id is used when there is one id or fewer ids than names, and a leading Account|,
	 * Department|, ExchangeAccount| or Team| prefix is removed. Example: "A、B、C" with
	 * "Account|1,Department|2" gives ids 1, 2 and 1, and the count mismatch is logged.
	 */
	private static MCommonEdocFieldValueList getOrgRentedexCommonDocFieldValueList(String displayName, String returnValue, boolean hasReturnValue) {
		MCommonEdocFieldValueList fieldValueList = new MCommonEdocFieldValueList();
		List<MCommonEdocFileldValue> returnValueList = new ArrayList();
		if (displayName == null) {
			displayName = "";
		}
		// Null inputs become "", which splits into one empty element, so a null name still yields
		// one entry with an empty name and id.
		if (returnValue == null) {
			returnValue = "";
		}
		String[] tempNames = displayName.split("、");
		if (!hasReturnValue) {
			int len = tempNames.length;
			for (int i = 0; i < len; i++) {
				String orgId = "";
				returnValueList.add(getRentedexCommonDocFileldValue(tempNames[i], orgId, ""));
			}
		} else {
			String[] tempValues = returnValue.split(",");
			if ((tempNames != null) && (tempValues != null)) {
				int len = tempNames.length;
				for (int i = 0; i < len; i++) {
					String orgId = "";
					if ((tempValues.length == 1) || (tempValues.length - 1 < i)) {
						orgId = tempValues[0];
					} else {
						orgId = tempValues[i];
					}

					// Only one prefix is stripped, and only at the start; an id such as "Member|7"
					// passes through unchanged.
					if (orgId.indexOf("Account|") == 0) {
						orgId = orgId.replaceFirst("Account\\|", "");
					} else if (orgId.indexOf("Department|") == 0) {
						orgId = orgId.replaceFirst("Department\\|", "");
					} else if (orgId.indexOf("ExchangeAccount|") == 0) {
						orgId = orgId.replaceFirst("ExchangeAccount\\|", "");
					} else if (orgId.indexOf("Team|") == 0) {
						orgId = orgId.replaceFirst("Team\\|", "");
					}

					returnValueList.add(getRentedexCommonDocFileldValue(tempNames[i], orgId, ""));
				}
			}
			// Surplus ids beyond the number of names are dropped, and only this log line records
			// them.
			if ((tempNames != null) && (tempValues != null) && (tempNames.length != tempValues.length)) {
				log.error("公文中单位名称和ID数量不一致 ，单位名称:" + displayName + ",单位ID:" + returnValue);
			}
		}
		fieldValueList.setReturnValueList(returnValueList);
		return fieldValueList;
	}

	private static DocResourcePO getDocResource(Long docid) {
		// Loads the library entry by id, fetching the manager bean again if the static field is
		// null.
		if (docHierarchyManager == null) {
			docHierarchyManager = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");
		}
		return docHierarchyManager.getDocResourceById(docid);
	}

	private static DocBodyPO getDocResourceBody(Long docid) {
		// Loads the entry's body; getAssocAtt calls this only for entries without a source id.
		if (docHierarchyManager == null) {
			docHierarchyManager = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");
		}
		return docHierarchyManager.getBody(docid);
	}

	public static MOpinion convertEdocOpinion(EdocOpinion edocOpinion, long edocID, AttachmentManager attachmentManager, OrgManager orgManager) throws BusinessException {
		// Converts a single opinion with attachments loaded by reference to edocID and no display
		// config, so no department or unit is added and the time keeps the default minute format.
		// A null opinion yields an empty MOpinion.
		MOpinion mop = new MOpinion();
		if (edocOpinion != null) {
			mop = edocOpinionModel2MOpinion(edocOpinion, true, edocID, null, attachmentManager, orgManager);
		}
		return mop;
	}

	private static V3xHtmDocumentSignature getSignature(List<V3xHtmDocumentSignature> signatureList, Long affairId) {
		// Returns the first non-null signature that is unbound or belongs to affairId, or null, so
		// list order decides which seal an affair gets.
		for (V3xHtmDocumentSignature vd : signatureList) {
			if ((vd != null) && ((vd.getAffairId() == null) || (affairId.equals(vd.getAffairId())))) {
				return vd;
			}
		}
		return null;
	}

	private static String getOpinionUserName(FormOpinionConfig displayConfig, EdocOpinion edocOpinion, MEdocHandleOpinion rentedexDocumentHandleOpinion, V3xHtmDocumentSignatManager htmSignetManager)
	{
		// Returns the real-signature image for a bound opinion when the show-name type equals the
		// SIGN value: the inscribe signature stored for the opinion's summary and affair is
		// decoded from hex and re-encoded as base64 text. Any failure is logged and gives "", and
		// the caller then prints the member name.
		String doUserName = "";
		try {
			if (edocOpinion.isBound()) {
				if (EdocOpinionDisplayEnum.OpinionShowNameTypeEnum.SIGN.getValue().equals(displayConfig.getShowNameType())) {
					V3xHtmDocumentSignature vSign = htmSignetManager
							.getBySummaryIdAffairIdAndType(
									edocOpinion.getEdocSummary().getId(),
									edocOpinion.getAffairId(),
									V3xHtmSignatureEnum.HTML_SIGNATURE_EDOC_FLOW_INSCRIBE
											.getKey());
					if (vSign != null) {
						rentedexDocumentHandleOpinion
								.setShowTheRealSignature(true);
						// hex2byte returns null for a missing, empty, odd-length or non-hex value,
						// and then no image is produced.
						byte imgarry[] = hex2byte(vSign.getFieldValue());

						if (imgarry != null) {
							// The MIME encoder breaks lines with \r\n every 76 characters; those
							// breaks, lone newlines and backslashes are removed so the result is a
							// single line.
							Base64.Encoder encoder = Base64.getMimeEncoder();
							doUserName = encoder.encodeToString(imgarry);
							doUserName = doUserName.replaceAll("\r\n", "")
									.replace("\\", "");
							doUserName = doUserName.replaceAll("\n", "");
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("取公文单显示的真人签名时出现异常：", e);
		}

		return doUserName;
	}

	public static byte[] hex2byte(String str) {
		// Parses pairs of hex digits into bytes after trimming; e.g. "0aFF" gives {10, -1}. Null,
		// empty or odd-length input returns null, and so does any pair that is not hex, since
		// Integer.decode throws and the exception is caught.
		if (str == null) {
			return null;
		}
		str = str.trim();
		int len = str.length();
		if ((len == 0) || (len % 2 == 1)) {
			return null;
		}

		byte[] b = new byte[len / 2];
		try {
			for (int i = 0; i < str.length(); i += 2) {
				b[(i / 2)] = (byte) Integer.decode("0X" + str.substring(i, i + 2)).intValue();
			}
			return b;
		} catch (Exception e) {
			return null;
		}
	}

}
