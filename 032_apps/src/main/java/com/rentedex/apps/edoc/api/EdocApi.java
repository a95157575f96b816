/*
 * Declares the edoc service contract as methods with no state or bodies. It covers form mark
 * lookups and checks, opinion and main body logic, and queries for summaries, bodies and
 * attachments by summary, affair or process id. It also covers element and enum lookups, role
 * checks, template and department authorization upkeep, SDK strings and menu filtering by rights.
 * Many calls pass loose Map or String arguments, and this interface does not fix their keys or
 * formats, so callers and implementations must agree on them separately. Seven methods share exact
 * signatures with GovdocApi, so one class can implement both with a single body for each.
 */
package com.rentedex.apps.edoc.api;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.AttachmentVO;
import com.rentedex.apps.edoc.bo.EdocBodyBO;
import com.rentedex.apps.edoc.bo.EdocElementBO;
import com.rentedex.apps.edoc.bo.EdocOptionBO;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.edoc.bo.EdocSummaryComplexBO;
import com.rentedex.apps.edoc.bo.GovdocTemplateBO;
import com.rentedex.apps.edoc.bo.GovdocTemplateDepAuthBO;
import com.rentedex.apps.edoc.bo.SimpleEdocSummary;
import com.rentedex.apps.edoc.bo.TemplateMarkInfo;
import com.rentedex.apps.edoc.constants.EdocConstant;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.bo.PrivTreeNodeBO;

import java.util.List;
import java.util.Map;

public interface EdocApi {

	/**
	 * The params map is untyped, so the keys that are read and the entries that are returned are
	 * set only by the implementation, not by this signature.
	 */
	Map<String, Object> getFormMarkDisplayValue(Map<String, Object> params) throws BusinessException;

	List<Map<String, Object>> getFormMarkList(Map<String, Object> params) throws BusinessException;

	boolean checkFormMarkIsUsed(Map<String, Object> params) throws BusinessException;

	Map<Integer, List<TemplateMarkInfo>> getFormBindMarkList(String formCode, Long accountId) throws BusinessException;

	/**
	 * NumberFormatException is unchecked, so listing it here documents it without obliging callers
	 * to catch it; the same holds for getEdocOpinionsMap and getEdocPermissions.
	 */
	EdocOptionBO getMainBodyLogic(EdocOptionBO edocOption) throws NumberFormatException, BusinessException;

	Map<String, Object> getEdocOpinionsMap(EdocOptionBO edocOptionBo) throws NumberFormatException, BusinessException;

	void saveGovdocExtendAndSort() throws BusinessException;

	List<String> getEdocPermissions(CtpAffair affair) throws NumberFormatException, BusinessException;

	String getCurrentNodesInfo(Long summaryId) throws BusinessException;

	EdocSummaryBO getEdocSummary(Long summaryId) throws BusinessException;

	EdocSummaryBO getEdocSummaryByProcessId(Long processId) throws BusinessException;

	/**
	 * Takes a primitive long, unlike the Long summary ids elsewhere, so passing a null Long fails
	 * with NullPointerException at unboxing before any implementation runs.
	 */
	List<EdocBodyBO> getEdocBodys(long summaryId) throws BusinessException;

	List<EdocSummaryComplexBO> findMyPendingEdocByExpectedProcessTime(Map<String, Object> params) throws BusinessException;

	boolean isEdocCreateRole(Long memberId, Long accountId, Integer entityType) throws BusinessException;

	List<EdocElementBO> findEdocElementsByStatus4Doc(Long accountId, Integer status) throws BusinessException;

	List<EdocElementBO> findAllEdocElements(Long accountId) throws BusinessException;

	boolean isEdoc(int appEnumKey) throws BusinessException;

	List<Integer> findEdocAllAppEnumKeys() throws BusinessException;

	List<CtpEnumItem> findEdocElementEnumItems4Doc(Long accountId) throws BusinessException;

	EdocElementBO getEdocElementByFiledName(String fieldName) throws BusinessException;

	List<AttachmentVO> getAttachmentsBySummaryId(Long summaryId, String filter) throws BusinessException;

	boolean isExchangeRole(Long memberId, Long accountId) throws BusinessException;

	void receiveEdoc(ReceiveEdocParam param) throws BusinessException;

	EdocSummaryBO getSummaryFromTemplate(CtpTemplate template) throws BusinessException;

	List<SimpleEdocSummary> findSimpleEdocSummarysByIds(List<Long> summaryIds) throws BusinessException;

	int getOpinionCountByAffair(Long summaryId);

	List<EdocElementBO> getListElementByAccountId(Long accountId) throws BusinessException;

	/**
	 * Raw Map parameter: the compiler checks neither key nor value types, so any map is accepted
	 * and its entries are read unchecked.
	 */
	String getTemplateSummary(Map formmap, String departmentId) throws BusinessException;

	String getTemplateMarkInfoXmlByParams(User user, Map paramsMap) throws BusinessException;

	void setEdocSumamryToTemplate(CtpTemplate template, ColSummary summary) throws BusinessException;

	ColSummary getColSummaryByEdocSummary(String edocSummary);

	List<GovdocTemplateBO> findTemplateByType(int type) throws BusinessException;

	String getGovdocContentType(ModuleType module)throws BusinessException;

	List<GovdocTemplateBO> getEdocDocTemplateList(String category, Long accountId, User user, String edocTemplateTypeName, String loginAccountId) throws BusinessException;

	/**
	 * Returns an array, and its length and the content of each slot are fixed by the
	 * implementation alone.
	 */
	String[] getOrgTeamPuisneAccount(Long accountId);

	boolean isEdocSendToUnitEdit(Long user);

	/**
	 * Takes one EdocConstant.SendType plus five ids and returns nothing, so any outcome shows only
	 * as a side effect or a thrown BusinessException.
	 */
	void transSendColl(EdocConstant.SendType sendType, Long summaryId, Long affairId, Long loginAccountId, Long userId, Long templateId) throws BusinessException;

	String checkLeaderPishi(Long departId, Long userId);

	int getEdocSummaryGovdocTypeBySummaryID(long id);

	String getExchangeReciveContentType(Long affairId);

	boolean isPlatformEntity(Object appObject);

	EdocElementBO getEdocElementByFieldName4upgrade(String fieldName, Long accountId);

	String getEdocElementBOFieldName(String fieldName);

	/**
	 * Returns int rather than boolean, so it can report more than two states; the implementation
	 * sets what each value means.
	 */
	int isV5EdocUpgrade();

	/**
	 * These four department authorization methods match GovdocApi exactly; the delete methods pair
	 * a boxed Long id with a primitive int auth type.
	 */
	List<GovdocTemplateDepAuthBO> findDepAuthListByTemplateId(long templateId);

	void deleteDepAuthByTemplateAndAuthType(Long id, int authType);

	void deleteDepAuthByOrgIdAndTypeId(Long typeId, int authType);

	void saveDepAuthList(List<GovdocTemplateDepAuthBO> templateDepAuth);

	String getGovDocElementName(String fieldName, String format);

	List<EdocElementBO> getEdocElementsByAccount(Long accountId);

	Long getQwqpFile(long affairId);

	/**
	 * These SDK methods pass plain Strings in and out, so their formats are agreed outside this
	 * interface.
	 */
	String getSDKLoginEvent();
	
	String getSDKKeyId(String event);

	String getSDKUpdateCertEvent(String event);

	String getSDKLoginName(String loginName);

	String getServerUrlAndCert();

	/**
	 * The first level of the edoc management menu.
	 */
	List<PrivTreeNodeBO> findFirstLevelMenu();

	/**
	 * Whether the menu holds a resource that the mobile client supports.
	 */
	boolean menuHasM3SupportResource(PrivMenuBO menu);

	/**
	 * The menu with only the resources that the signed-in member has rights to.
	 */
	PrivMenuBO findHasPowerMenu(PrivMenuBO menu);

	/**
	 * Whether the menu, filtered by the member's rights, holds a resource that the mobile client supports.
	 */
	boolean filteredMenuByPowerIsM3Support(PrivMenuBO menu);
}
