// Stand-in for the official-document (edoc) application's public API: that application is not here, so it knows no
// document, template, element or right (empty answers), and the trusted-signing (trustdo) SDK server it would ask is
// not started (null answers, as the SDK gives when it fails).
package com.rentedex.apps.edoc.api;

public class EdocApiImpl implements EdocApi {

    public java.util.Map<java.lang.String, java.lang.Object> getFormMarkDisplayValue(java.util.Map<java.lang.String, java.lang.Object> arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.HashMap<>();
    }

    public java.util.List<java.util.Map<java.lang.String, java.lang.Object>> getFormMarkList(java.util.Map<java.lang.String, java.lang.Object> arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public boolean checkFormMarkIsUsed(java.util.Map<java.lang.String, java.lang.Object> arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return false;
    }

    public java.util.Map<java.lang.Integer, java.util.List<com.rentedex.apps.edoc.bo.TemplateMarkInfo>> getFormBindMarkList(java.lang.String arg0, java.lang.Long arg1) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.HashMap<>();
    }

    public com.rentedex.apps.edoc.bo.EdocOptionBO getMainBodyLogic(com.rentedex.apps.edoc.bo.EdocOptionBO arg0) throws java.lang.NumberFormatException, com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public java.util.Map<java.lang.String, java.lang.Object> getEdocOpinionsMap(com.rentedex.apps.edoc.bo.EdocOptionBO arg0) throws java.lang.NumberFormatException, com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.HashMap<>();
    }

    public void saveGovdocExtendAndSort() throws com.rentedex.ctp.common.exceptions.BusinessException {
    }

    public java.util.List<java.lang.String> getEdocPermissions(com.rentedex.ctp.common.po.affair.CtpAffair arg0) throws java.lang.NumberFormatException, com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public java.lang.String getCurrentNodesInfo(java.lang.Long arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public com.rentedex.apps.edoc.bo.EdocSummaryBO getEdocSummary(java.lang.Long arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public com.rentedex.apps.edoc.bo.EdocSummaryBO getEdocSummaryByProcessId(java.lang.Long arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.EdocBodyBO> getEdocBodys(long arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public java.util.List<com.rentedex.apps.edoc.bo.EdocSummaryComplexBO> findMyPendingEdocByExpectedProcessTime(java.util.Map<java.lang.String, java.lang.Object> arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public boolean isEdocCreateRole(java.lang.Long arg0, java.lang.Long arg1, java.lang.Integer arg2) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return false;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.EdocElementBO> findEdocElementsByStatus4Doc(java.lang.Long arg0, java.lang.Integer arg1) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public java.util.List<com.rentedex.apps.edoc.bo.EdocElementBO> findAllEdocElements(java.lang.Long arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public boolean isEdoc(int arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return false;
    }

    public java.util.List<java.lang.Integer> findEdocAllAppEnumKeys() throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public java.util.List<com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem> findEdocElementEnumItems4Doc(java.lang.Long arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public com.rentedex.apps.edoc.bo.EdocElementBO getEdocElementByFiledName(java.lang.String arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public java.util.List<com.rentedex.apps.collaboration.vo.AttachmentVO> getAttachmentsBySummaryId(java.lang.Long arg0, java.lang.String arg1) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public boolean isExchangeRole(java.lang.Long arg0, java.lang.Long arg1) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return false;
    }

    public void receiveEdoc(com.rentedex.apps.edoc.api.ReceiveEdocParam arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
    }

    public com.rentedex.apps.edoc.bo.EdocSummaryBO getSummaryFromTemplate(com.rentedex.ctp.common.po.template.CtpTemplate arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.SimpleEdocSummary> findSimpleEdocSummarysByIds(java.util.List<java.lang.Long> arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public int getOpinionCountByAffair(java.lang.Long arg0) {
        return 0;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.EdocElementBO> getListElementByAccountId(java.lang.Long arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public java.lang.String getTemplateSummary(java.util.Map arg0, java.lang.String arg1) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public java.lang.String getTemplateMarkInfoXmlByParams(com.rentedex.ctp.common.authenticate.domain.User arg0, java.util.Map arg1) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public void setEdocSumamryToTemplate(com.rentedex.ctp.common.po.template.CtpTemplate arg0, com.rentedex.apps.collaboration.po.ColSummary arg1) throws com.rentedex.ctp.common.exceptions.BusinessException {
    }

    public com.rentedex.apps.collaboration.po.ColSummary getColSummaryByEdocSummary(java.lang.String arg0) {
        return null;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.GovdocTemplateBO> findTemplateByType(int arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public java.lang.String getGovdocContentType(com.rentedex.ctp.common.ModuleType arg0) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return null;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.GovdocTemplateBO> getEdocDocTemplateList(java.lang.String arg0, java.lang.Long arg1, com.rentedex.ctp.common.authenticate.domain.User arg2, java.lang.String arg3, java.lang.String arg4) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return new java.util.ArrayList<>();
    }

    public java.lang.String[] getOrgTeamPuisneAccount(java.lang.Long arg0) {
        return null;
    }

    public boolean isEdocSendToUnitEdit(java.lang.Long arg0) {
        return false;
    }

    public void transSendColl(com.rentedex.apps.edoc.constants.EdocConstant.SendType arg0, java.lang.Long arg1, java.lang.Long arg2, java.lang.Long arg3, java.lang.Long arg4, java.lang.Long arg5) throws com.rentedex.ctp.common.exceptions.BusinessException {
    }

    public java.lang.String checkLeaderPishi(java.lang.Long arg0, java.lang.Long arg1) {
        return null;
    }

    public int getEdocSummaryGovdocTypeBySummaryID(long arg0) {
        return 0;
    }

    public java.lang.String getExchangeReciveContentType(java.lang.Long arg0) {
        return null;
    }

    public boolean isPlatformEntity(java.lang.Object arg0) {
        return false;
    }

    public com.rentedex.apps.edoc.bo.EdocElementBO getEdocElementByFieldName4upgrade(java.lang.String arg0, java.lang.Long arg1) {
        return null;
    }

    public java.lang.String getEdocElementBOFieldName(java.lang.String arg0) {
        return null;
    }

    public int isV5EdocUpgrade() {
        return 0;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.GovdocTemplateDepAuthBO> findDepAuthListByTemplateId(long arg0) {
        return new java.util.ArrayList<>();
    }

    public void deleteDepAuthByTemplateAndAuthType(java.lang.Long arg0, int arg1) {
    }

    public void deleteDepAuthByOrgIdAndTypeId(java.lang.Long arg0, int arg1) {
    }

    public void saveDepAuthList(java.util.List<com.rentedex.apps.edoc.bo.GovdocTemplateDepAuthBO> arg0) {
    }

    public java.lang.String getGovDocElementName(java.lang.String arg0, java.lang.String arg1) {
        return null;
    }

    public java.util.List<com.rentedex.apps.edoc.bo.EdocElementBO> getEdocElementsByAccount(java.lang.Long arg0) {
        return new java.util.ArrayList<>();
    }

    public java.lang.Long getQwqpFile(long arg0) {
        return null;
    }

    public java.lang.String getSDKLoginEvent() {
        return null;
    }

    public java.lang.String getSDKKeyId(java.lang.String arg0) {
        return null;
    }

    public java.lang.String getSDKUpdateCertEvent(java.lang.String arg0) {
        return null;
    }

    public java.lang.String getSDKLoginName(java.lang.String arg0) {
        return null;
    }

    public java.lang.String getServerUrlAndCert() {
        return null;
    }

    public java.util.List<com.rentedex.ctp.privilege.bo.PrivTreeNodeBO> findFirstLevelMenu() {
        return new java.util.ArrayList<>();
    }

    public boolean menuHasM3SupportResource(com.rentedex.ctp.privilege.bo.PrivMenuBO arg0) {
        return false;
    }

    public com.rentedex.ctp.privilege.bo.PrivMenuBO findHasPowerMenu(com.rentedex.ctp.privilege.bo.PrivMenuBO arg0) {
        return null;
    }

    public boolean filteredMenuByPowerIsM3Support(com.rentedex.ctp.privilege.bo.PrivMenuBO arg0) {
        return false;
    }
}
