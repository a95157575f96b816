/*
 * Backs the APhoneSignatureServer hooks with signature records read and written through
 * ISignatureHtmlDao. A document id arrives as an "id|type" string; checkDocumentIDs splits it,
 * using type "1" when no type is given. The list method taking only a document id, and
 * getSignature, keep only records whose type matches. convertFromISignatureHtml turns each stored
 * record into an HtmlSignature, decoding the stored bytes back to text.
 */
package com.rentedex.apps.m1.signature;

import com.kg.service.APhoneSignatureServer;
import com.kg.service.HtmlSignature;
import com.kg.services.cert.beans.KgCertificate;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.isignaturehtml.dao.ISignatureHtmlDao;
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

public class PhoneSignatureServer extends APhoneSignatureServer {
      
    /**
     * The bean named iSignatureHtmlDao is fetched once per instance, at construction, so the
     * application context must already hold it when this class is created.
     */
    private ISignatureHtmlDao iSignatureHtmlDao = (ISignatureHtmlDao) AppContext.getBean("iSignatureHtmlDao");
    private static final Log log = LogFactory.getLog(PhoneSignatureServer.class);
    /*** 
     * 获取签章列表
     * @param documentId  业务id
     * @param request 
     * @param response 
     * @return
     * @throws Exception
     */
    @Override
    public List<HtmlSignature> getSignatures(String documentId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<HtmlSignature> result = new ArrayList<HtmlSignature>();
        
        try{
        // For example "42|2" yields id 42 and type 2, while "42" yields id 42 and type 1; a
        // non-numeric part makes parseInt or parseLong throw, and the catch below logs it.
        String[] documentIDArray = checkDocumentIDs(documentId);
        documentId = documentIDArray[0];
        int documentType =Integer.parseInt(documentIDArray[1]);
        Long docID = Long.parseLong(documentId);
        List<CtpIsignatureHtml> iSignatureHtmls = iSignatureHtmlDao.getISignatureByDocumentId(docID);
        HtmlSignature signature =null;
        for (CtpIsignatureHtml source : iSignatureHtmls) {
            // Keeps only records of the requested type, so for "42|2" a type-1 record stored under
            // document 42 is left out.
            if(source.getDocumentType()==documentType){
                signature = convertFromISignatureHtml(source);
                result.add(signature);    
            }
        }
        }
        catch(Exception e) {
            // The exception is logged and then rethrown unchanged, so the caller still sees the
            // failure.
            log.error(e.getLocalizedMessage(), e);
            throw e;
        }
        return result;
    }

    /*** 
     * 获取签章
     * @param documentId 业务id
     * @param signatureId 签章id
     * @param request 
     * @param response 
     * @return
     * @throws Exception
     */
    @Override
    public HtmlSignature getSignature(String documentId, String signatureId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HtmlSignature signature =null;
        String[] documentIDArray = checkDocumentIDs(documentId);
        int documentType =Integer.parseInt(documentIDArray[1]);
        // The record is found by signature id alone; only the type part of documentId is used, and
        // null is returned when no record exists or its type differs.
        CtpIsignatureHtml source = iSignatureHtmlDao.get(Long.parseLong(signatureId));
        if (source!=null&&source.getDocumentType()==documentType){
            signature = convertFromISignatureHtml(source);
        }
        return signature;
    }

    /*** 
     * 获取签章列表 
     * @param documentId 业务id
     * @param signatureIds 签章id列表
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public List<HtmlSignature> getSignatures(String documentId, String[] signatureIds, HttpServletRequest request, HttpServletResponse response) throws Exception {
         List<HtmlSignature> result1 = new ArrayList<HtmlSignature>();

         String[] array = checkDocumentIDs(documentId);
         // Loads and converts every record of the document regardless of type, and filters by id
         // below.
         List<CtpIsignatureHtml> iSignatureHtmls = iSignatureHtmlDao.getISignatureByDocumentId(Long.parseLong(array[0]));
   
         HtmlSignature signature =null;
         for (CtpIsignatureHtml source : iSignatureHtmls) {
                 signature = convertFromISignatureHtml(source);
                 result1.add(signature);    
         }
         List<HtmlSignature> result  = null;
         List<String> strList = Arrays.asList(signatureIds);
         
        // Matching is an exact string comparison against the decimal form of each record id. With
        // stored ids 7 and 8 and signatureIds {"7"}, only 7 is returned, while {"007"} returns
        // nothing. An empty id array gives an empty list.
        if(result1 != null && !result1.isEmpty() && signatureIds.length >0){
            result = new ArrayList<HtmlSignature>();
            for(HtmlSignature temp : result1 ){
                if(strList.contains(temp.getSignatureId())){
                    result.add(temp);
                }
            }
        }else{
          result =  new ArrayList<HtmlSignature>(0);
        }
        
        return result;
    }

    /*** 
     * 保存签章
     * @param htmlSignature
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public boolean save(HtmlSignature htmlSignature, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A null signature is rejected with a BusinessException before anything is written.
        if(htmlSignature==null){
            throw new BusinessException("htmlSinature is empty!");
        }
        String documentID=htmlSignature.getDocumentId();
        String[] documentArray=checkDocumentIDs(documentID);
        Integer documentType=Integer.parseInt(documentArray[1]);
        // The new id is the high 64 bits of a random UUID, so it can be negative.
        Long id = UUID.randomUUID().getMostSignificantBits();
        CtpIsignatureHtml ctpHtmlIsignature = new CtpIsignatureHtml();
        // Only the type is taken from the incoming document id; the stored record gets document id
        // -1 and user id 0, and update is the method here that sets the document id from the
        // request.
        ctpHtmlIsignature.setDocumentId(-1L);
        // getBytes uses the platform default charset, and convertFromISignatureHtml decodes with
        // the same default, so text survives the round trip only while both run with one default
        // charset.
        ctpHtmlIsignature.setSignature(htmlSignature.getSignature().getBytes());
        ctpHtmlIsignature.setSignDate(new Date());
        ctpHtmlIsignature.setUserId(0L);
        ctpHtmlIsignature.setDocumentType(documentType);
        ctpHtmlIsignature.setId(id);
        
        iSignatureHtmlDao.save(ctpHtmlIsignature);
        // The generated id is written back into the caller's object as a decimal string, so the
        // caller learns the new record's id.
        htmlSignature.setSignatureId(id+"");
        
        return true;
    }

    /*** 
     * 按签章id删除签章：不执行删除，直接返回 true
     * @param documentId
     * @param signatureId
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public boolean removeSignatureBySignatureId(String documentId, String signatureId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return true;
    }

    /*** 
     * 根据文档id，删除其所有签章列表
     * @param documentId
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public boolean removeAllSignatureByDocumentId(String documentId, HttpServletRequest request, HttpServletResponse response) throws Exception {
      
        // Only the id part is passed to the DAO; the type is ignored, so "42|2" targets every
        // record of document 42.
        iSignatureHtmlDao.deleteAllByDocumentId(Long.parseLong(checkDocumentIDs(documentId)[0]));
        return true;
    }

    /*** 
     * 根据签章id列表，删除指定的签章
     * @param documentId
     * @param signatureIds
     * @param request
     * @param response
     * @return
     */
    @Override
    public boolean removeSignatures(String documentId, String[] signatureIds, HttpServletRequest request, HttpServletResponse response) throws Exception {
       
        // Each id is parsed and deleted in turn, and documentId is not used; a non-numeric id
        // throws at that point, after the deletes for the ids before it have already been issued.
        for(String temp : signatureIds ){
            iSignatureHtmlDao.delete(Long.parseLong(temp));
        }
        return true;
    }

    /*** 
     * 更新签章信息
     * @param htmlSignature
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
     @Override
    public boolean update(HtmlSignature htmlSignature, HttpServletRequest request, HttpServletResponse response) throws Exception {
         try{
        // If the DAO returns null for this id, the setter calls below throw, and the catch logs
        // and rethrows.
        CtpIsignatureHtml ctpHtmlIsignature = iSignatureHtmlDao.get(Long.parseLong(htmlSignature.getSignatureId()));
        String[] ids =checkDocumentIDs(htmlSignature.getDocumentId());
        // The document id comes from the request's id part, while the record's stored type is left
        // as loaded and the sign date is refreshed.
        ctpHtmlIsignature.setDocumentId(Long.parseLong(ids[0]));
        ctpHtmlIsignature.setSignature(htmlSignature.getSignature().getBytes());
        ctpHtmlIsignature.setSignDate(new Date());
        ctpHtmlIsignature.setUserId(0L);
        ctpHtmlIsignature.setId(Long.parseLong(htmlSignature.getSignatureId()));
        iSignatureHtmlDao.update(ctpHtmlIsignature);
         }
         catch(Exception e) {
             log.error(e.getLocalizedMessage(), e);
             throw e;
         }
         // Reached only when the update succeeded; failures leave through the rethrow above.
         log.info("update ");
         return true;
    }
    
    /*** 
     * 获取证书信息：未提供，返回 null
     * @param documentId
     * @param keysn
     * @param signSN
     * @param signName
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public KgCertificate getCertificate(String documentId, String keysn, String signSN, String signName, HttpServletRequest request, HttpServletResponse response) throws Exception {
       return null; 
    }
    
    /*** 
     * 签章数据转换
     * @param source
     * @return
     */
    private HtmlSignature convertFromISignatureHtml(CtpIsignatureHtml source){
        HtmlSignature signature =new HtmlSignature();
        // A null source yields an empty HtmlSignature rather than null.
        if(source!=null){
            signature.setDocumentId(String.valueOf(source.getDocumentId()));
            byte[] blob = source.getSignature();
            String signatureStr = new String(blob);
            signature.setSignature(signatureStr);
            signature.setSignatureId(String.valueOf(source.getId()));
        }
        return signature;
    }

    /*** 
     * 将 documentId 按 "|" 拆分为 documentId 和 documentType，documentType 缺省为 "1"
     * @param documentId
     * @return
     */
    private  String[] checkDocumentIDs(String documentId){
        // split takes a regular expression, so the bar is escaped. Any count of parts other than
        // two keeps the whole string as the id with type "1"; for example "1|2|3" comes back as id
        // "1|2|3", which parseLong later rejects.
        String [] documentIDArray=documentId.split("\\|");
        
        String documentID=documentId;
        String documentType="1";
        if(documentIDArray.length==2){
            documentID = documentIDArray[0];
            documentType=documentIDArray[1];
        }
        return new String[]{documentID,documentType};
        
    }
}
