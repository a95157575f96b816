package com.rentedex.apps.econtract.platform.bean;

import com.rentedex.apps.econtract.cloud.vo.FixedSignAuth;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;

/**
 * One signer of a sign task in its order: a member of the organisation (signing for himself, or sealing for a company
 * of the platform), or a signer outside it; with the template role he fills and the fixed places he signs at.
 */
public class Signers {

    public static final String ACTION_SIGN = "sign";
    public static final String ACTION_SEAL = "seal";

    private String signOrder;
    private boolean silentSign;
    private String templateRoleName;
    private List<FixedSignAuth> signRegions;
    private Signer signer;
    private ExternalSigner externalSigner;

    public Signers() {
    }

    /** A member who signs for himself; guid is his id on the platform. */
    public Signers(V3xOrgMember member, String guid, int signOrder, boolean silentSign) {
        this.signOrder = String.valueOf(signOrder);
        this.silentSign = silentSign;
        this.signer = new Signer();
        signer.setSignAction(new SignAction(ACTION_SIGN, silentSign ? "1" : "0"));
        signer.setSignatory(new Signatory(guid, member == null ? null : member.getName()));
    }

    /** A member who seals for the company of this id on the platform (with this seal, or the company's default). */
    public Signers(String guid, String corpId, int signOrder, boolean silentSign, String sealId, V3xOrgMember member) {
        this(member, guid, signOrder, silentSign);
        signer.setSignAction(new SignAction(ACTION_SEAL, silentSign ? "1" : "0"));
        Corp corp = new Corp(corpId, null);
        if (sealId != null) {
            corp.setSeal(new Seal(sealId));
        }
        signer.setCorp(corp);
    }

    /** A signer outside the organisation (for the company of that name, if any). */
    public Signers(String corpId, String corpName, String mobile, String personName, String signerName, int signOrder) {
        this.signOrder = String.valueOf(signOrder);
        this.externalSigner = new ExternalSigner(mobile, personName, new Corp(corpId, corpName));
        this.templateRoleName = signerName;
    }

    public String getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(String signOrder) {
        this.signOrder = signOrder;
    }

    public boolean isSilentSign() {
        return silentSign;
    }

    public void setSilentSign(boolean silentSign) {
        this.silentSign = silentSign;
    }

    public String getTemplateRoleName() {
        return templateRoleName;
    }

    public void setTemplateRoleName(String templateRoleName) {
        this.templateRoleName = templateRoleName;
    }

    public List<FixedSignAuth> getSignRegions() {
        return signRegions;
    }

    public void setSignRegions(List<FixedSignAuth> signRegions) {
        this.signRegions = signRegions;
    }

    public Signer getSigner() {
        return signer;
    }

    public void setSigner(Signer signer) {
        this.signer = signer;
    }

    public ExternalSigner getExternalSigner() {
        return externalSigner;
    }

    public void setExternalSigner(ExternalSigner externalSigner) {
        this.externalSigner = externalSigner;
    }
}
