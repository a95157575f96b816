// Stand-in for the signature vendor's SDK: the store of the signatures that the vendor's mobile signing service calls;
// the host application extends it.
package com.kg.service;

import com.kg.services.cert.beans.KgCertificate;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class APhoneSignatureServer {

    public abstract List<HtmlSignature> getSignatures(String documentId, HttpServletRequest request, HttpServletResponse response)
            throws Exception;

    public abstract HtmlSignature getSignature(String documentId, String signatureId, HttpServletRequest request,
            HttpServletResponse response) throws Exception;

    public abstract List<HtmlSignature> getSignatures(String documentId, String[] signatureIds, HttpServletRequest request,
            HttpServletResponse response) throws Exception;

    public abstract boolean save(HtmlSignature htmlSignature, HttpServletRequest request, HttpServletResponse response)
            throws Exception;

    public abstract boolean removeSignatureBySignatureId(String documentId, String signatureId, HttpServletRequest request,
            HttpServletResponse response) throws Exception;

    public abstract boolean removeAllSignatureByDocumentId(String documentId, HttpServletRequest request,
            HttpServletResponse response) throws Exception;

    public abstract boolean removeSignatures(String documentId, String[] signatureIds, HttpServletRequest request,
            HttpServletResponse response) throws Exception;

    public abstract boolean update(HtmlSignature htmlSignature, HttpServletRequest request, HttpServletResponse response)
            throws Exception;

    public abstract KgCertificate getCertificate(String documentId, String keysn, String signSN, String signName,
            HttpServletRequest request, HttpServletResponse response) throws Exception;
}
