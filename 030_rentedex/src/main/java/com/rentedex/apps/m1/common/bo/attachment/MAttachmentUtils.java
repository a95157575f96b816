/*
 * Converts between stored attachment records and the M-prefixed attachment, associated-document
 * and content value objects, in both directions. Going out, plain attachments become MAttachment,
 * and type 2 records become MAssociateDocument, filled in from the document hierarchy, the file
 * store and edoc or affair lookups. Coming in, parameter objects become string-valued maps or new
 * Attachment records with fresh ids and a position-based sort order. Module type codes 1, 3, 4 and
 * 6 pair with the mime strings collaboration, km, edoc and meeting the same way in
 * getAttachmentState and getMimeTypeByModuleType, so both directions agree. Lookup failures in the
 * file store are logged, and the conversion carries on with whatever fields were already set.
 */
package com.rentedex.apps.m1.common.bo.attachment;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.m1.archive.bo.MArchiveUtils;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds only static methods and no state besides the logger. Some methods fetch managers by bean
 * name from AppContext on every call; getAttachmentContent, converAttachmentOfAssociate and
 * getFileID take them as arguments instead.
 */
public class MAttachmentUtils {
    private static final Log log = LogFactory.getLog(MAttachmentUtils.class);
    
    
    /**
     * Returns a new list, empty for null input, holding one MAttachment per attachment whose type
     * is neither 1 nor 2. Records of type 1 or 2 are skipped, so the output can be shorter than
     * the input and indexes do not line up.
     */
    public static List<MAttachment> convertAttachmentList(List<Attachment> lstAttachment){
        FileManager fileManager=(FileManager)AppContext.getBean("fileManager");
        List<MAttachment> lstattachments = new ArrayList<MAttachment>();
        if(lstAttachment!=null){
            for (Attachment attachment : lstAttachment) {
                MAttachment mAttachment = new MAttachment();
                // The same type test guards both branches. A mime type containing "null" picks the
                // short form; any other mime type picks the full conversion.
                if(!(attachment.getType() == (2)||attachment.getType() == (1))&&attachment.getMimeType().indexOf("null")!=-1){
                    // 文本附件
                    mAttachment.setIdentifier(attachment.getFileUrl());
                    // In this form only the identifier is set, and it carries the file URL rather
                    // than the attachment id used in the full form.
                    lstattachments.add(mAttachment);
                }else if (!(attachment.getType() == (2)||attachment.getType() == (1))) {
                    // 正文附件
                    V3XFile file;
                    // If getV3XFile throws, the error is logged and modifyTime stays unset, but
                    // the rest of the record is still filled and added.
                    try {
                        file = fileManager.getV3XFile(attachment.getFileUrl());
                        if (file != null) {
                            mAttachment.setModifyTime(file.getUpdateDate());
                        } else {
                            mAttachment.setModifyTime(attachment.getCreatedate());
                        }
                    }
                    catch (BusinessException e) {
                        log.error(e.getLocalizedMessage(), e);
                    }
                    mAttachment.setCreateDate(attachment.getCreatedate());
                    mAttachment.setAttID(attachment.getFileUrl());
                    mAttachment.setIdentifier(attachment.getId());
                    mAttachment.setSize(attachment.getSize());
                    mAttachment.setMimeType(attachment.getMimeType());
                    String filename = attachment.getFilename();
                    // Suffix is everything after the last dot, uppercased: "report.v1.docx" gives
                    // "DOCX". With no dot, lastIndexOf is -1, so the whole name becomes the
                    // suffix, e.g. "readme" gives "README".
                    mAttachment.setSuffix(filename.substring(filename.lastIndexOf(".")+1, filename.length()).toUpperCase());
                    // The extension is stripped only when a dot appears after the first character,
                    // so "report.v1.docx" becomes "report.v1", while ".profile" keeps its full
                    // name.
                    if(filename.indexOf(".")>0){
                        filename = filename.substring(0, filename.lastIndexOf("."));
                    }
                    mAttachment.setName(filename);
                    mAttachment.setCategory(attachment.getCategory());
                    // Null references become -1 so that the value object never holds null here.
                    mAttachment.setReference(attachment.getReference() != null ? attachment.getReference() : -1);
                    mAttachment.setSubReference(attachment.getSubReference() != null ? attachment.getSubReference() : -1);
                    // A stored verify code wins; otherwise the code is a digest of the file URL in
                    // its string form.
                    if(Strings.isNotBlank(attachment.getV())){
                        mAttachment.setVerifyCode(attachment.getV());
                    }else{
                        mAttachment.setVerifyCode(SecurityHelper.digest(mAttachment.getAttID()+""));
                    }

                    String fnam = mAttachment.getName();
                    if(fnam.indexOf("&nbsp;")>=0){
                    	fnam = fnam.replaceAll("&nbsp;", " ");
                    }
                    // Line-break tags in the name are turned into spaces after "&nbsp;" is
                    // replaced, so the name is plain one-line text.
                    fnam = fnam.replaceAll("<br/>", " ").replaceAll("<br>", " ");
                    mAttachment.setName(fnam);
                    lstattachments.add(mAttachment);
                }
            }
            return lstattachments;
        }
        return lstattachments;
    }
 /**
  * Single-item form of the conversion above. For type 1 or 2 it returns an empty MAttachment,
  * never null, and it replaces only "&nbsp;" in the name.
  */
 public static MAttachment convertAttachment(Attachment attachment){
        
        MAttachment mAttachment = new MAttachment();
        FileManager fileManager=(FileManager)AppContext.getBean("fileManager");
        if(!(attachment.getType() == (2)||attachment.getType() == (1))&&attachment.getMimeType().indexOf("null")!=-1){
            // 文本附件
            mAttachment.setIdentifier(attachment.getFileUrl());
        }else if (!(attachment.getType() == (2)||attachment.getType() == (1))) {
            // 正文附件
            V3XFile file;
            try {
                file = fileManager.getV3XFile(attachment.getFileUrl());
                if (file != null) {
                    mAttachment.setModifyTime(file.getUpdateDate());
                } else {
                    mAttachment.setModifyTime(attachment.getCreatedate());
                }
            }
            catch (BusinessException e) {
                log.error(e.getLocalizedMessage(), e);
            }
            mAttachment.setCreateDate(attachment.getCreatedate());
            mAttachment.setAttID(attachment.getFileUrl());
            mAttachment.setIdentifier(attachment.getId());
            mAttachment.setSize(attachment.getSize());
            mAttachment.setMimeType(attachment.getMimeType());
            String filename = attachment.getFilename();
            mAttachment.setSuffix(filename.substring(filename.lastIndexOf(".")+1, filename.length()).toUpperCase());
            if(filename.indexOf(".")>0){
                filename = filename.substring(0, filename.lastIndexOf("."));
            }
            mAttachment.setName(filename);
            mAttachment.setCategory(attachment.getCategory());
            // Unlike the list version, reference is copied as it is, with no -1 fallback; only
            // subReference gets one.
            mAttachment.setReference(attachment.getReference());
            mAttachment.setSubReference(attachment.getSubReference() != null ? attachment.getSubReference() : -1);
            if(Strings.isNotBlank(attachment.getV())){
                mAttachment.setVerifyCode(attachment.getV());
            }else{
                mAttachment.setVerifyCode(SecurityHelper.digest(mAttachment.getAttID()+""));
            }
            String fnam = mAttachment.getName();
            if(fnam.indexOf("&nbsp;")>=0){
            	fnam = fnam.replaceAll("&nbsp;", " ");
            	mAttachment.setName(fnam);
            }
        }
        return mAttachment;
    }
    
    
    /**
     * Converts only type 2 records, returning an empty list for null input. Each record gets its
     * type and module type from getAttachmentState. It is then filled in from the document
     * hierarchy for "km", or given a source id for collaboration, edoc and meeting. Its name is
     * normalised and checked against the stored Office file, and an edoc-type record is flagged
     * when it is a new government document. Unchecked errors from the id parsing propagate to the
     * caller.
     */
    public static List<MAssociateDocument> convertAssociateDocument(List<Attachment> lstAttachment) throws BusinessException{
        List<MAssociateDocument> lstassociateDocuments = new ArrayList<MAssociateDocument>();
        MAssociateDocument mAssociateDocument = null;
        if(lstAttachment!=null){
            ColManager colManager=(ColManager)AppContext.getBean("colManager");
            FileManager fileManager=(FileManager)AppContext.getBean("fileManager");
            DocHierarchyManager docHierarchyManager=(DocHierarchyManager)AppContext.getBean("docHierarchyManager");
            // Picks how the Office file is fetched further down: true reads a standard Office copy
            // by source id, false reads the file by id. It is reset for every record, and only the
            // offline "km" path clears it.
            boolean isOnline=true;//为false时按文件ID读取
            for (Attachment attachment : lstAttachment) {
                // Records of any other type are skipped without leaving a placeholder.
                if(attachment.getType() == (2)){
                    isOnline=true;
                    DocResourcePO docr = null;
                    if(attachment.getDescription() != null){
                        // The description must hold a decimal resource id; a non-numeric value
                        // makes Long.valueOf throw NumberFormatException out of this method.
                        docr=docHierarchyManager.getDocResourceById(Long.valueOf(attachment.getDescription()));
                    }
                    
                    // A resource with frType 51 is replaced once by the resource its sourceId
                    // names. Longer chains are resolved later through getFileID.
                    if(docr != null && docr.getFrType() == 51L){
                        docr = docHierarchyManager.getDocResourceById(docr.getSourceId());
                    }
                    
                    // 关联文档
                    mAssociateDocument = new MAssociateDocument();
                    mAssociateDocument.setIdentifier(attachment.getId());
                    mAssociateDocument.setMimeType(attachment.getMimeType());
                    mAssociateDocument.setName(attachment.getFilename());
                    mAssociateDocument.setCategory(attachment.getCategory());
                    mAssociateDocument.setReference(attachment.getReference());
                    mAssociateDocument.setSubReference(attachment.getSubReference());
                    mAssociateDocument.setSize(attachment.getSize());
                    mAssociateDocument.setCreateDate(attachment.getCreatedate());
                    // Both dates start as the attachment's create date; the "km" branch can
                    // overwrite them with the resource's own times.
                    mAssociateDocument.setModifyTime(attachment.getCreatedate());
                    
                    // Besides returning the type, getAttachmentState sets moduleType on the object
                    // being built.
                    mAssociateDocument.setType(getAttachmentState(attachment, docr, colManager, docHierarchyManager,mAssociateDocument));
                    
                    // A "km" record whose resource could not be found ends with type 0, the same
                    // marker used when a referenced document has been deleted.
                    if("km".equals(attachment.getMimeType())){
                        if(docr != null){
                            // frType 9 forces type 18, overriding what getAttachmentState derived
                            // from the mime type id.
                            if(docr.getFrType() == 9L){
                                mAssociateDocument.setType(18);
                            }
                            
                            mAssociateDocument.setCreateDate(docr.getCreateTime());
                            mAssociateDocument.setModifyTime(docr.getLastUpdate());
                            //docID = 附件引用的原始文档ID
                            mAssociateDocument.setDocID(attachment.getFileUrl() == null ? docr.getId() : attachment.getFileUrl());
                            mAssociateDocument.setSize(docr.getFrSize());
                            // A resource with a sourceId is treated as offline, which switches the
                            // Office file lookup below to fetching the file by id.
                            if(docr.getSourceId() != null){     // 离线正文
                                isOnline=false;
                                if(docr.getFrType() == 51L){
                                    // After the swap near the top, the resource can still have
                                    // frType 51 when it pointed at another such resource.
                                    // getFileID follows the chain to its end, and a null result
                                    // means the target is gone.
                                    DocResourcePO targetDoc = getFileID(docHierarchyManager,docr);
                                    if(targetDoc != null){
                                        //sourceID   关联文档对象URL
                                        mAssociateDocument.setSourceID(targetDoc.getSourceId());
                                        mAssociateDocument.setCreateDate(targetDoc.getCreateTime());
                                    }else{
                                        //记录的文档被删除
                                        mAssociateDocument.setType(0);
                                    }
                                }else{
                                    mAssociateDocument.setSourceID(docr.getSourceId());
                                }
                                
                                // The title gets a suffix chosen by MArchiveUtils from the
                                // resource's mime type id.
                                mAssociateDocument.setName(MArchiveUtils.getSuffixNameTitle(docr.getMimeTypeId(), mAssociateDocument.getName()));
                            }else{
                                DocBodyPO bd = docHierarchyManager.getBody(docr.getId());
                                if (bd != null) {
                                    // A body type of "HTML" (any case) or "10" uses the resource
                                    // id for both docID and sourceID, appends ".html" unless
                                    // present, and fixes type 12.
                                    if("HTML".equalsIgnoreCase(bd.getBodyType())||"10".equals(bd.getBodyType())){//HTMLBODY
                                        mAssociateDocument.setDocID(docr.getId());
                                        mAssociateDocument.setSourceID(docr.getId());
                                        if(mAssociateDocument.getName().indexOf(".html")<0){
                                            mAssociateDocument.setName(mAssociateDocument.getName()+".html");
                                        }
                                        mAssociateDocument.setType(12);
                                    }else{
                                        mAssociateDocument.setDocID(docr.getId());
                                        // Other body types store the file id as text in the body
                                        // content, so that content must parse as a long.
                                        mAssociateDocument.setSourceID(Long.valueOf(bd.getContent()));
                                        // Mime type ids 23 to 26 append .doc, .xls, .wps or .et
                                        // when the lowercased name lacks it. Any other id, or a
                                        // name already containing its extension, falls through to
                                        // getSuffixNameTitle on the lowercased name.
                                        if(Long.valueOf(23L).equals(docr.getMimeTypeId()) && mAssociateDocument.getName().toLowerCase().indexOf(".doc") < 0){
                                            mAssociateDocument.setName(mAssociateDocument.getName() + ".doc");
                                        }
                                        else if(Long.valueOf(24L).equals(docr.getMimeTypeId()) && mAssociateDocument.getName().toLowerCase().indexOf(".xls") < 0){
                                            mAssociateDocument.setName(mAssociateDocument.getName() + ".xls");
                                        }
                                        else if(Long.valueOf(25L).equals(docr.getMimeTypeId()) && mAssociateDocument.getName().toLowerCase().indexOf(".wps") < 0){
                                            mAssociateDocument.setName(mAssociateDocument.getName() + ".wps");
                                        }
                                        else if(Long.valueOf(26L).equals(docr.getMimeTypeId()) && mAssociateDocument.getName().toLowerCase().indexOf(".et") < 0){
                                            mAssociateDocument.setName(mAssociateDocument.getName() + ".et");
                                        }else{
                                        	mAssociateDocument.setName(MArchiveUtils.getSuffixNameTitle(docr.getMimeTypeId(), mAssociateDocument.getName().toLowerCase()));
                                        }
                                    }
                                }
                            }
                        }else{
                            //记录的文档被删除
                            mAssociateDocument.setType(0);
                        }
                    }
                    // Collaboration, edoc and meeting links use -1 as docID and take sourceID from
                    // the numeric description, replacing any value set earlier.
                    if("collaboration".equals(attachment.getMimeType())||"edoc".equals(attachment.getMimeType())||"meeting".equals(attachment.getMimeType())){
                        mAssociateDocument.setDocID(-1L);
                        if(attachment.getDescription() != null){
                            mAssociateDocument.setSourceID(Long.valueOf(attachment.getDescription()));
                        }
                    }
                    String mname = mAssociateDocument.getName();
                    // Suffix is taken only when the name has a dot after its first character:
                    // "plan.doc" gives "doc", while ".doc" gives "" and skips the check below.
                    String suffix = mname.indexOf(".")>0?mname.substring(mname.lastIndexOf(".")+1, mname.length()):"";
                    if(Strings.isNotBlank(suffix)&&(suffix.equalsIgnoreCase("doc")||suffix.equalsIgnoreCase("xls"))){
                        try {
                            File f=null;
                            // The fetch mode follows isOnline; any exception in either fetch or
                            // the check is logged and the name is left as it was.
                            if(isOnline){
                                f=fileManager.getStandardOffice(mAssociateDocument.getSourceID()+"");
                            }else{
                                f=fileManager.getFile(mAssociateDocument.getSourceID());
                            }
                            String officeSuffix=MArchiveUtils.chackOffice(f, suffix);
                            if(Strings.isNotBlank(officeSuffix)){
                                // A non-blank suffix from chackOffice replaces everything after
                                // the last dot: a returned "docx" turns "plan.doc" into
                                // "plan.docx".
                                mAssociateDocument.setName(mname.substring(0, mname.lastIndexOf(".")+1)+officeSuffix);
                            }
                        } catch (Exception e) {
                            log.error(e.getLocalizedMessage(), e);
                        }
                    }
                    // The verify code is computed here, after every branch has had its chance to
                    // set sourceID.
                    mAssociateDocument.setVerifyCode(SecurityHelper.digest(mAssociateDocument.getSourceID()));
                    String adname = mAssociateDocument.getName();
                    //使用标准转义字符replaceAll
                    adname = adname.replaceAll("&nbsp;", " ").replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
                    mAssociateDocument.setName(adname.replaceAll("<br/>", " ").replaceAll("<br>", " "));
                    // 通过公文表或事项判断是否为新公文
                    if (mAssociateDocument.getType() == 4 || mAssociateDocument.getType() == 20) {
                        EdocManager eManager = (EdocManager) AppContext.getBean("edocManager");
                        EdocSummary summary = eManager.getEdocSummaryById(mAssociateDocument.getSourceID(), false);
                        boolean isGovDoc = false;
                        if (summary != null) {
                            isGovDoc = summary.getGovdocType() != null ? (summary.getGovdocType() > 0) : false;
                        } else {
                            AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
                            CtpAffair affair = affairManager.get(mAssociateDocument.getSourceID());
                            if (affair != null) {
                                isGovDoc = affair.getApp() == ApplicationCategoryEnum.edoc.getKey();
                            }
                        }
                        if (isGovDoc) {
                            mAssociateDocument.setNewGovDoc(true);
                        }
                    }
                    lstassociateDocuments.add(mAssociateDocument);
                }
            }
            return lstassociateDocuments;
        }
        return lstassociateDocuments;
    }

    
    /**
     * Maps the mime type to a module type and a display type: collaboration gives 1 and 3, edoc 4
     * and 4, meeting 6 and 6. Any other mime type with a known resource gives module 3 and a type
     * from getDocMinType. With no resource, the module type stays unset and -1 is returned.
     */
    private static int getAttachmentState(Attachment att,DocResourcePO docr, ColManager colManager,DocHierarchyManager docHierarchyManager, 
            MAssociateDocument associateDocument) throws BusinessException {

        int type = -1;

        if ("collaboration".equals(att.getMimeType())) {
            associateDocument.setModuleType(1);
            type = 3;

        } else if ("edoc".equals(att.getMimeType())) {
            associateDocument.setModuleType(4);
            type = 4;
            
        } else if ("meeting".equals(att.getMimeType())) {
            associateDocument.setModuleType(6);
            type = 6;
        } else if (docr != null) { // 文档
            associateDocument.setModuleType(3);
            // A null mime type id becomes -1, which getDocMinType maps through its default case to
            // 2.
            type = getDocMinType(Integer.parseInt(docr.getMimeTypeId() == null ? "-1" : docr.getMimeTypeId() + ""));
        }
        return type;
    }

    /**
     * Maps a document mime type id to a display type, e.g. 3 to 5, 8 to 7, 9 to 18, 23 to 13. Ids
     * above 100, and any id not listed, including -1 and 0, give 2, so -1 is never returned.
     */
    public static int getDocMinType(int typeid) {
        int type = -1;
        if (typeid == 3L) {
            type=5;
        }
        else if (typeid == 4L) {
            type=6;
        }
        else if (typeid == 7L) {
            type=8;
        }
        else if (typeid == 8L) {
            type=7;
        }
        else if (typeid == 6L) {
            type=9;
        }
        else if (typeid == 5L) {
            type=10;
        }
        else if (typeid == 9) { // 文件
            type=18;
        }

        else if (typeid == 2) {
            type=4;
        }
        // 大于100 当做常规处理
        else if (typeid > 100) {
            type=2;
        }
        else {
            switch (typeid) {
                case 22:
                    type=12;
                    break;
                case 23:
                    type=13;
                    break;
                case 24:
                    type=14;
                    break;
                case 25:
                    type = 15;
                    break;
                case 26:
                    type = 16;
                    break;
                case 1:
                    type=3;
                    break;
                default:
                    type=2;
                    break;
            }
        }

        return type;
    }
   
    
    
    /**
     * Null input yields null rather than an empty map. Numeric fields are stored as strings, so a
     * null reference or size becomes the text "null".
     */
    public static Map<Object,Object> convertAttachmentParameter(MAttachmentParameter attachmentParameter){
        Map<Object,Object> result = null;
        if(attachmentParameter!=null){
            result = new HashMap<Object, Object>();
            result.put("attachment_reference",String.valueOf(attachmentParameter.getReference()));
            result.put("attachment_subReference",String.valueOf(attachmentParameter.getSubReference()));
            result.put("attachment_fileUrl",attachmentParameter.getFileUrl());
            result.put("attachment_description","");
            result.put("attachment_mimeType",attachmentParameter.getMimeType());
            String strdate = attachmentParameter.getCreateDate();
            // A blank create date is replaced by the current time as "yyyy-MM-dd HH:mm:ss".
            result.put("attachment_createDate",Strings.isBlank(strdate)?MDateFormatterUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"):strdate);
            result.put("attachment_size",String.valueOf(attachmentParameter.getSize()));
            result.put("attachment_type",String.valueOf(attachmentParameter.getType()));
            result.put("attachment_filename",attachmentParameter.getName());
            // The ext reference keys repeat reference and subReference.
            result.put("attachment_extReference",String.valueOf(attachmentParameter.getReference()));
            result.put("attachment_extSubReference",String.valueOf(attachmentParameter.getSubReference()));
            // 不克隆附件
            result.put("attachment_needClone", "false");
        }
        return result;
    } 
    
    
    
    /**
     * Inverse of the module types set in getAttachmentState; any other code returns "".
     */
    public static String getMimeTypeByModuleType(int moduleType){
        String mimeType = "";
        switch (moduleType) {
        case 1:
            mimeType = "collaboration";
            break;
        case 4:
            mimeType = "edoc";
            break;
        case 3:
            mimeType = "km";
            break;
        case 6:
            mimeType = "meeting";
            break;

        default:
            break;
        }
        return mimeType;
    }
 
    
    
    /**
     * Builds the map for one associated document, or returns null for null input. The create date
     * is always the current time, the size is "0" and the type is "2", whatever the parameter
     * holds.
     */
    public static Map<Object,Object> convertAssociateDocumentParameter(MAssociateDocumentParameter mAssociateDocumentParameter){
        Map<Object,Object> result = null;
        if(mAssociateDocumentParameter!=null){
            result = new HashMap<Object, Object>();
            String mimeType = getMimeTypeByModuleType(mAssociateDocumentParameter.getModuleType());
            // "km" documents are keyed by docID. Every other module type, including unknown ones
            // whose mime type is "", is keyed by sourceID.
            if("km".equals(mimeType)){
                result.put("attachment_fileUrl",String.valueOf(mAssociateDocumentParameter.getDocID()));
                result.put("attachment_description",String.valueOf(mAssociateDocumentParameter.getDocID()));
                result.put("attachment_mimeType",mimeType);
            }else {
                result.put("attachment_fileUrl",String.valueOf(mAssociateDocumentParameter.getSourceID()));
                result.put("attachment_description",String.valueOf(mAssociateDocumentParameter.getSourceID()));
                result.put("attachment_mimeType",mimeType);
            }
            result.put("attachment_createDate",MDateFormatterUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            result.put("attachment_size","0");
            result.put("attachment_type",String.valueOf(2));
            result.put("attachment_filename",String.valueOf(mAssociateDocumentParameter.getName()));
            result.put("attachment_reference",String.valueOf(mAssociateDocumentParameter.getReference()));
            result.put("attachment_subReference",String.valueOf(mAssociateDocumentParameter.getSubReference()));
        }
        return result;
    } 
    
    /**
     * Always returns a list, empty for null or empty input.
     */
    public static List<Map> convertAssociateDocumentParameterList(List<MAssociateDocumentParameter> mAssociateDocumentParameterList){
        List<Map> result = new ArrayList<Map>();
        
        if(mAssociateDocumentParameterList!=null&&mAssociateDocumentParameterList.size()>0){
            for(MAssociateDocumentParameter associateDocument:mAssociateDocumentParameterList){
                // Overwrites reference and subReference with 0 on the caller's own parameter
                // objects before converting them.
                associateDocument.setReference(0l);
                associateDocument.setSubReference(0l);
                result.add(convertAssociateDocumentParameter(associateDocument));
            }
            return result;
        }
        return result;
    } 
    
    /**
     * Always returns a list. A null element contributes a null map, because
     * convertAttachmentParameter returns null for it.
     */
    public static List<Map> convertAttachmentParameterList(List<MAttachmentParameter> attachmentParameterList){
        List<Map> result = new ArrayList<Map>();
        if(attachmentParameterList!=null&&attachmentParameterList.size()>0){
            for(MAttachmentParameter att:attachmentParameterList){
                result.add(convertAttachmentParameter(att));
            }
            return result;
        }
        return result;
    }
    
    /**
     * Describes a body file whose id is given as decimal text in content. A blank content or an
     * unknown id gives attID -1, size 0 and title "-1". A known id whose standard Office file is
     * missing keeps the dates and attID but leaves size and title unset. The suffix is bodytype,
     * upgraded by getTrueSuffix for DOC or XLS bodies.
     */
    public static MAttachmentContent getAttachmentContent(FileManager fileManager,String content,String bodytype) throws BusinessException{
        MAttachmentContent mAttachmentContent=new MAttachmentContent();
        V3XFile vf=null;
        if(Strings.isNotBlank(content)){
            // Non-numeric content makes Long.valueOf throw NumberFormatException.
            vf=fileManager.getV3XFile( Long.valueOf(content));
            if(vf!=null){
                mAttachmentContent.setCreateDate(vf.getCreateDate());
                mAttachmentContent.setModifyTime(vf.getUpdateDate());
                mAttachmentContent.setAttID(Long.valueOf(content));
                File file= fileManager.getStandardOffice(Long.valueOf(content), vf.getCreateDate());
                if(file!=null){ 

            	    // bodytype must be non-null once a file is found. Only values starting with
            	    // DOC or XLS, in any case, are checked against the file bytes.
            	    if(bodytype.toUpperCase().startsWith("DOC")||bodytype.toUpperCase().startsWith("XLS")){
            	        bodytype = getTrueSuffix(file, bodytype);
            	    }
                
                    mAttachmentContent.setSize(vf.getSize());
                    mAttachmentContent.setTitle(file.getName());
                }
            }else{
                mAttachmentContent.setAttID(-1l);
                mAttachmentContent.setSize(0L);
                mAttachmentContent.setTitle("-1");
            }
        }else{
            mAttachmentContent.setAttID(-1l);
            mAttachmentContent.setSize(0L);
            mAttachmentContent.setTitle("-1");
        }
        // Set on every path, so blank or unknown content still reports the bodytype that was
        // passed in.
        mAttachmentContent.setSuffix(bodytype);
        if(vf!=null){
            mAttachmentContent.setVerifyCode(vf.getV());
        }else{
            mAttachmentContent.setVerifyCode("");
        }
        return mAttachmentContent;
    }
    
    /**
     * Returns "DOCX" or "XLSX" when the file starts with the ZIP signature "PK", as the newer
     * Office formats do; otherwise it returns bodytype unchanged. A type equal to "DOC" in any
     * case becomes DOCX, and any other type becomes XLSX. Read errors are logged, and the original
     * type is returned.
     */
    public static String getTrueSuffix(File file ,String bodytype){
        String type=bodytype;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            while ((i = fileInputStream.read()) != -1) {
                byteArrayOutputStream.write(i);
            }
            fileInputStream.close();
            byte[] filea = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            
            String encoding="ISO-8859-1";
            // ISO-8859-1 maps each byte to exactly one char, so the first two chars are the first
            // two bytes of the file.
            String fileaString = new String(filea,encoding);
            if(fileaString.startsWith("PK")){
                if("DOC".equalsIgnoreCase(type)){
                    return type="DOCX";
                }else{
                    return type="XLSX";
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        } finally {
            if(fileInputStream != null){
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    log.error(e.getLocalizedMessage(), e);
                }
            }
        }
        return type;
    }
    
    /**
     * Creates new Attachment records, each with a fresh id, the given owner references, category
     * and type, the current time, and an empty description. Every fileUrl must parse as a long.
     * Null or empty input yields an empty list.
     */
    public static List<Attachment> converAttachmentOfAtt(List<MAttachmentParameter> attachmentParameterList,long referenceId,long subReferenceId,int category,int type){
        List<Attachment> lst=new ArrayList<Attachment>();
        if(attachmentParameterList==null||attachmentParameterList.size()==0){
            return lst;
        }
        Attachment attachment=null;
        int count=0;
        for(MAttachmentParameter matt:attachmentParameterList){
            attachment=new Attachment();
            attachment.setIdIfNew();
            attachment.setCategory(category);
            attachment.setCreatedate(new Date());
            attachment.setFilename(matt.getName());
            attachment.setType(type);
            attachment.setFileUrl(Long.valueOf(matt.getFileUrl()));
            attachment.setMimeType(matt.getMimeType());
            attachment.setReference(referenceId);
            attachment.setSubReference(subReferenceId);
            attachment.setSize(matt.getSize());
            // Sort order follows input position, starting at 0.
            attachment.setSort(count);
            attachment.setDescription("");
            lst.add(attachment);
            count++;
        }
        return lst;
    }
    
    /**
     * Same as converAttachmentOfAtt except that each record's type comes from its own parameter
     * instead of one shared argument.
     */
    public static List<Attachment> converAttachmentOfAtt1(List<MAttachmentParameter> attachmentParameterList,long referenceId,long subReferenceId,int category){
        List<Attachment> lst=new ArrayList<Attachment>();
        if(attachmentParameterList==null||attachmentParameterList.size()==0){
            return lst;
        }
        Attachment attachment=null;
        int count=0;
        for(MAttachmentParameter matt:attachmentParameterList){
            attachment=new Attachment();
            attachment.setIdIfNew();
            attachment.setCategory(category);
            attachment.setCreatedate(new Date());
            attachment.setFilename(matt.getName());
            attachment.setType(matt.getType());
            attachment.setFileUrl(Long.valueOf(matt.getFileUrl()));
            attachment.setMimeType(matt.getMimeType());
            attachment.setReference(referenceId);
            attachment.setSubReference(subReferenceId);
            attachment.setSize(matt.getSize());
            attachment.setSort(count);
            attachment.setDescription("");
            lst.add(attachment);
            count++;
        }
        return lst;
    }
    
    
    
    
    /**
     * Builds type 2 association records keyed by docID, or by sourceID when docID is -1. An entry
     * whose key matches an old record's description copies that record's category, filename, type,
     * mime type, description and file URL. Any other entry derives its mime type from the module
     * type or the affair.
     */
    public static List<Attachment> converAttachmentOfAssociate(List<MAssociateDocumentParameter> mAssociateDocumentParameterList
                        ,long referenceId,long subReferenceId,int category,AffairManager affairManager,List<Attachment> oldlist){
        List<Attachment> lst=new ArrayList<Attachment>();
        if(mAssociateDocumentParameterList==null||mAssociateDocumentParameterList.size()==0){
            return lst;
        }
        Attachment attachment=null;
        String mintype="km";
        CtpAffair affair=null;
        int count=0;
        
        // Keyed by description. When two old records share one, the later one wins.
        Map<String,Attachment> map=new HashMap<String, Attachment>();
        if(oldlist!=null&&oldlist.size()>0){
            for(Attachment att:oldlist){
                map.put(att.getDescription(), att);
            }
        }
        Attachment oldAttachment=null;
        for(MAssociateDocumentParameter matt:mAssociateDocumentParameterList){
            // Example: docID -1 with sourceID 42 gives key "42"; docID 7 gives key "7" whatever
            // the sourceID.
            Long sID=matt.getDocID()==-1?matt.getSourceID():matt.getDocID();
            attachment=new Attachment();
            oldAttachment=map.get(sID+"");
            attachment.setIdIfNew();
            attachment.setReference(referenceId);
            attachment.setSubReference(subReferenceId);
            attachment.setSize(0l);
            attachment.setSort(count);
            // A reused entry still gets a new id, the new references, size 0, its position as sort
            // and the current time.
            if(oldAttachment!=null){
                attachment.setCategory(oldAttachment.getCategory());
                attachment.setCreatedate(new Date());
                attachment.setFilename(oldAttachment.getFilename());
                attachment.setType(oldAttachment.getType());
                attachment.setMimeType(oldAttachment.getMimeType());
                attachment.setDescription(oldAttachment.getDescription());
                attachment.setFileUrl(oldAttachment.getFileUrl());
            }else{
                // Module type 6 means meeting. Otherwise an affair with app 1 means collaboration,
                // and any other app means edoc. With no affair, or when the lookup throws, the
                // mime type stays "km".
                if(matt.getModuleType()==6){
                    mintype="meeting";
                }else{
                    try{
                       affair=  affairManager.get(matt.getSourceID());
                        if(affair!=null){
                            mintype=affair.getApp()==1?"collaboration":"edoc";
                        }
                    }catch(Exception e){}
                }
                attachment.setCategory(category);
                attachment.setCreatedate(new Date());
                attachment.setFilename(matt.getName());
                attachment.setType(2);
                attachment.setMimeType(mintype);
                attachment.setDescription(matt.getDocID()==-1?String.valueOf(matt.getSourceID()) :String.valueOf(matt.getDocID()));
                attachment.setFileUrl(matt.getDocID()==-1?matt.getSourceID():matt.getDocID());
            }
            // The genesis id always equals the file URL, whether reused or derived.
            attachment.setGenesisId(attachment.getFileUrl());
            lst.add(attachment);
            count++;
            // Resets the default so that one entry's mime type does not carry over to the next.
            mintype="km";
        }
        return lst;
    }
    
    
    /**
     * 获取文档真实id
     */
    public static DocResourcePO getFileID(DocHierarchyManager docHierarchyManager,DocResourcePO po) {
        // Returns po unchanged unless its frType is 51. It then follows sourceId links, recursing
        // while the linked resource also has frType 51. Example: A(51) to B(51) to C returns C. A
        // link to a missing resource returns null.
        DocResourcePO p = po;
        Long sourceId=po.getSourceId();
        if (po.getFrType() == 51) {
            DocResourcePO docr =docHierarchyManager.getDocResourceById(sourceId);
            if (docr != null&&docr.getFrType()==51l) {
                sourceId=docr.getSourceId();
                p = getFileID(docHierarchyManager,docr);
            } else {
                p = docr;
            }
        }
        return p;
    }
}
