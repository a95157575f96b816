/*
 * Connects the signature client's callbacks to stored signature records. Each method turns the
 * client's document id string into a numeric id and a type with checkDocumentIDs. It then loads,
 * saves, updates or deletes CtpIsignatureHtml rows through the manager. Reads convert records into
 * HtmlSignature objects, decoding the stored bytes back into the text that save and update wrote.
 * The manager is fetched from the application context when an instance is built, and every method
 * uses it.
 */
package com.rentedex.apps.m3.signature;

import com.kg.service.APhoneSignatureServer;
import com.kg.service.HtmlSignature;
import com.kg.services.cert.beans.KgCertificate;
import com.rentedex.ctp.common.isignaturehtml.manager.ISignatureHtmlManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.isignaturehtml.CtpIsignatureHtml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 签章客户端与协同对接服务类
 *
 */
public class PhoneSignatureServer extends APhoneSignatureServer {
    /**
     * Looked up once per instance from AppContext, so the bean named iSignatureHtmlManager must
     * exist before this class is instantiated.
     */
    private ISignatureHtmlManager iSignatureHtmlManager = (ISignatureHtmlManager) AppContext.getBean("iSignatureHtmlManager");
    private static final Log log = LogFactory.getLog(PhoneSignatureServer.class);

    public List<HtmlSignature> getSignatures(String documentId, HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {
        List<HtmlSignature> result = new ArrayList<HtmlSignature>();
        try {

            String[] documentIDArray = checkDocumentIDs(documentId);

            String documentID = documentIDArray[0];

            // With no type part the type is "1". A non-numeric part throws NumberFormatException,
            // which the catch below logs and rethrows.
            int documentType = Integer.parseInt(documentIDArray[1]);

            Long docID = Long.parseLong(documentID);

            List<CtpIsignatureHtml> iSignatureHtmls = this.iSignatureHtmlManager.getISignatureByDocumentId(docID);

            HtmlSignature signature = null;
            // Records must match the document type as well as the document id, so a request with
            // type 2 returns none of the type-1 signatures.
            for (CtpIsignatureHtml source : iSignatureHtmls) {
                if (source.getDocumentType() == documentType) {
                    if (-1 != docID) {
                        signature = convertFromISignatureHtml(source);
                        result.add(signature);
                    }
                }
            }
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
        return result;
    }

    public HtmlSignature getSignature(String documentId, String signatureId, HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        String[] documentIDArray = checkDocumentIDs(documentId);

        int documentType = Integer.parseInt(documentIDArray[1]);

        // Returns null when the record is missing or its type differs from the one in documentId;
        // the record's document id is not compared.
        CtpIsignatureHtml source = this.iSignatureHtmlManager
                .get(Long.parseLong(signatureId));
        HtmlSignature signature = null;
        if ((source != null) && (source.getDocumentType() == documentType)) {
            signature = convertFromISignatureHtml(source);
        }
        return signature;
    }

    public List<HtmlSignature> getSignatures(String documentId, String[] signatureIds, HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {
        List<HtmlSignature> allSignatures = new ArrayList<HtmlSignature>();

        String[] documentIDArray = checkDocumentIDs(documentId);

        // Unlike the single-id lookup, this loads all records of the document without filtering by
        // type.
        List<CtpIsignatureHtml> iSignatureHtmls = this.iSignatureHtmlManager
                .getISignatureByDocumentId(Long.parseLong(documentIDArray[0]));

        HtmlSignature signature = null;
        for (CtpIsignatureHtml source : iSignatureHtmls) {
            signature = convertFromISignatureHtml(source);
            allSignatures.add(signature);
        }

        List<HtmlSignature> result = null;
        List<String> strList = Arrays.asList(signatureIds);
        if ((allSignatures.isEmpty()) || (signatureIds.length <= 0)) {
            result = new ArrayList<HtmlSignature>(0);
        } else {
            result = new ArrayList<HtmlSignature>();
            for (HtmlSignature htmlSignature : allSignatures) {
                // Matching compares strings made by String.valueOf(id), so a request for "007"
                // does not match record 7.
                if (strList.contains(htmlSignature.getSignatureId())) {
                    result.add(htmlSignature);
                }
            }
        }
        return result;
    }

    public boolean save(HtmlSignature htmlSignature, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        if (htmlSignature == null) {
            throw new BusinessException("htmlSinature is empty!");
        }
        String documentID = htmlSignature.getDocumentId();

        String[] documentArray = checkDocumentIDs(documentID);

        Integer documentType = Integer.parseInt(documentArray[1]);

        // The id is the high 64 bits of a random UUID and can be negative. It is written back to
        // htmlSignature so the client learns it.
        Long id = Long.valueOf(UUID.randomUUID().getMostSignificantBits());
        CtpIsignatureHtml ctpHtmlIsignature = new CtpIsignatureHtml();
        // New records are stored with document id -1 and user id 0; only the type is taken from
        // documentId.
        ctpHtmlIsignature.setDocumentId(Long.valueOf(-1L));
        // getBytes uses the platform default charset, which matches the new String(blob) decoding
        // in convertFromISignatureHtml.
        ctpHtmlIsignature.setSignature(htmlSignature.getSignature().getBytes());
        ctpHtmlIsignature.setSignDate(new Date());
        ctpHtmlIsignature.setUserId(Long.valueOf(0L));
        ctpHtmlIsignature.setDocumentType(documentType);
        ctpHtmlIsignature.setId(id);
        this.iSignatureHtmlManager.save(ctpHtmlIsignature);
        htmlSignature.setSignatureId(id + "");
        return true;
    }

    public boolean removeSignatureBySignatureId(String documentId, String signatureId,
                                                HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        return true;
    }

    public boolean removeAllSignatureByDocumentId(String documentId, HttpServletRequest request,
                                                  HttpServletResponse response) throws Exception {
        // Only the id part of documentId is used, so all signatures of the document are removed
        // whatever their type.
        this.iSignatureHtmlManager.deleteAllByDocumentId(Long.valueOf(Long.parseLong(checkDocumentIDs(documentId)[0])));
        return true;
    }

    public boolean removeSignatures(String documentId, String[] signatureIds, HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {
        // Ids are deleted in order. A non-numeric id throws and stops the loop, after the earlier
        // ids have already been passed to delete.
        for (String signatureId : signatureIds) {
            this.iSignatureHtmlManager.delete(Long.valueOf(Long.parseLong(signatureId)));
        }
        return true;
    }

    public boolean update(HtmlSignature htmlSignature, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            // The record is loaded first, so fields not set here, such as document type, keep
            // their stored values.
            CtpIsignatureHtml ctpHtmlIsignature = this.iSignatureHtmlManager.get(Long.parseLong(htmlSignature.getSignatureId()));

            String[] ids = checkDocumentIDs(htmlSignature.getDocumentId());

            // Update sets the parsed document id, so a record saved earlier with -1 is linked to
            // its document here.
            ctpHtmlIsignature.setDocumentId(Long.valueOf(Long.parseLong(ids[0])));
            ctpHtmlIsignature.setSignature(htmlSignature.getSignature().getBytes());
            ctpHtmlIsignature.setSignDate(new Date());
            ctpHtmlIsignature.setUserId(Long.valueOf(0L));
            ctpHtmlIsignature.setId(Long.valueOf(Long.parseLong(htmlSignature.getSignatureId())));
            this.iSignatureHtmlManager.update(ctpHtmlIsignature);
        } catch (Exception e) {
            log.error(e);
            throw e;
        }
        log.info("update ");
        return true;
    }

    public KgCertificate getCertificate(String documentId, String keysn, String signSN, String signName,
                                        HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }

    private HtmlSignature convertFromISignatureHtml(CtpIsignatureHtml source) {
        HtmlSignature signature = new HtmlSignature();
        // A null source yields an empty HtmlSignature rather than null.
        if (source != null) {
            signature.setDocumentId(String.valueOf(source.getDocumentId()));
            byte[] blob = source.getSignature();
            String signatureStr = new String(blob);
            signature.setSignature(signatureStr);
            signature.setSignatureId(String.valueOf(source.getId()));
        }
        return signature;
    }

    // 文档ID格式为 "ID|类型"，未带类型时默认为 "1"
    private String[] checkDocumentIDs(String documentId) {
        String documentID = null;

        // For example, "123|2" gives {"123","2"} and "123" gives {"123","1"}. "1|2|3" and "123|"
        // do not split into exactly two parts, so the whole string is returned as the id and the
        // callers' Long.parseLong then fails.
        String[] documentIDArray = documentId.split("\\|");

        documentID = documentId;

        String documentType = "1";

        if (documentIDArray.length == 2) {
            documentID = documentIDArray[0];
            documentType = documentIDArray[1];
        }

        return new String[]{documentID, documentType};
    }
}
