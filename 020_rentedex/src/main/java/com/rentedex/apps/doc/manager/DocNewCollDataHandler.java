/*
 * Turns a stored document into the parameters for starting a new collaboration from it. getParams
 * loads the document and its library and checks whether the current user may forward it; it
 * returns null when the document, its library or that permission is missing. Otherwise it derives
 * the subject and body type from the document's format, gathers the attachments, logs the forward
 * and packs four entries into a map. getSubject, getAttachments, getBodyContent and getBodyType
 * read those entries back by the same keys. The managers are injected through the setters and must
 * all be set before getParams runs.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.collaboration.api.NewCollDataHandler;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.Util;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocNewCollDataHandler extends NewCollDataHandler {
    private static final Log LOOGER = LogFactory.getLog(DocNewCollDataHandler.class);
    
	/**
	 * Injected collaborators that getParams and toStanderOffice use without null checks, so each
	 * setter must be called during wiring.
	 */
	private DocHierarchyManager docHierarchyManager;
	private DocLibManager       docLibManager;
	private DocAclManager       docAclManager;
	private DocMimeTypeManager  docMimeTypeManager;
	private AttachmentManager    attachmentManager;
	private FileManager         fileManager;

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	@Override
    public String getHandlerName() {
        return "doc";
    }

    @Override
    public Map<String, Object> getParams(String id, String ext) {
        // id must be a numeric document id, and ext must hold at least two comma-separated parts,
        // the entrance type first and a library id second, or indexing [1] throws.
        Long docResId = Long.parseLong(id);
        String[] extArray = ext.split("\\,");
        String entrance = extArray[0];
        EntranceTypeEnum entranceType = EntranceTypeEnum.parseEntranceType(entrance);
        
        DocResourcePO dr = this.docHierarchyManager.getDocResourceById(docResId);
        if(dr == null){
        	//被删除了，则认为没有权限
        	return null;
        }
        //扩展参数中可能带有文档库ID，无效时取文档所在库
        Long docLibId = NumberUtils.toLong(extArray[1], dr.getDocLibId());
        // NumberUtils.toLong falls back to the document's own library id when ext's second part is
        // not a number, such as "x". If the parsed id names no library, the lookup is retried with
        // the document's library.
        DocLibPO lib = this.docLibManager.getDocLibById(docLibId);
        if(lib == null){
        	lib = this.docLibManager.getDocLibById(dr.getDocLibId());
        }
        if(lib == null){
        	//文档库不存在，则认为没有权限
        	return null;
        }
        if(lib!=null){ //针对无效库id做保护，避免空指针
        	// Public libraries grant forwarding from the ACL set. Personal libraries grant it to
        	// the creator, or to a borrower whose permission string starts with '1'.
        	boolean canSendToColl = false;
        	if(!lib.isPersonalLib()){
        		String orgIds = null;
        		try {
        			orgIds = Constants.getOrgIdsOfUser(AppContext.currentUserId());
        		} catch (BusinessException e) {
        			LOOGER.error("", e);
        		}
        		
        		Set<Integer> sets = null;
        		// Entering from another library checks the ACL of the document's parent folder;
        		// every other entrance checks the document itself.
        		if(EntranceTypeEnum.otherLibs.equals(entranceType)){
        			sets = this.docAclManager.getDocResourceAclList(this.docHierarchyManager.getDocResourceById(dr.getParentFrId()), orgIds);
        		}
        		else{
        			sets = this.docAclManager.getDocResourceAclList(this.docHierarchyManager.getDocResourceById(dr.getId()), orgIds);
        		}
        		// Any of ACL entries 0, 1 or 2 allows forwarding; entry 7 allows it only when the
        		// current user created the document.
        		canSendToColl =  sets.contains(0)
        				|| sets.contains(1)
        				|| sets.contains(2)
        				|| (sets.contains(7) && dr.getCreateUserId() == AppContext.currentUserId());
        	}
        	else{
        		//个人库：创建者可以转发
        		canSendToColl = dr.getCreateUserId() == AppContext.currentUserId();
        		if(!canSendToColl){
        			//可能借阅
        			String acl=null;
    				try {
    					// A borrow lookup error is logged and then counts as no permission,
    					// because acl stays null.
    					acl = this.docAclManager.getBorrowPotent(docResId);
    				} catch (BusinessException e) {
    					LOOGER.error("", e);
    				}
    				if(acl==null)canSendToColl=false;
    				else canSendToColl="1".equals(acl.charAt(0)+"");
        		}
        	}
        	
        	// Null is the no-permission result, the same one returned for a deleted document or a
        	// missing library.
        	if(!canSendToColl){
        		return null;
        	}
        }
        
        // The format type picks the body type and the subject suffix. For example, a document
        // named "Plan" with format 24 yields the subject "Plan.xls" and the OfficeExcel body type.
        // Formats with no branch keep the plain name and the HTML body type.
        long formatType = this.docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId()).getFormatType();
        
        String subject = dr.getFrName();
        Integer bodyType = MainbodyType.HTML.getKey();
        
        //按文档格式确定正文类型和标题后缀
        if(formatType == 23L){
        	bodyType = MainbodyType.OfficeWord.getKey();
        	subject += ".doc";
        }
        else if(formatType == 24L){
        	bodyType =MainbodyType.OfficeExcel.getKey();
        	subject += ".xls";
        }
        else if(formatType == 25L){
        	bodyType = MainbodyType.WpsWord.getKey();
        	subject += ".wps";
        }
        else if(formatType == 26L){
        	bodyType = MainbodyType.WpsExcel.getKey();
        	subject += ".et";
        }
        else if(formatType == MainbodyType.HTML.getKey()){
        	subject += ".html";
        }
        
        Date bodyCreateDate = new Date();
        String bodyContent = "";
        List<Attachment> atts = null;
        // Format 21 takes its file from the document's source id, and format 22 copies the stored
        // body text into bodyContent. Any other format treats the body content as a file id and
        // adds a converted copy as an attachment, leaving bodyContent empty.
        if(formatType != 21L){
        	atts = this.attachmentManager.getByReference(docResId);
        	DocBodyPO body = this.docHierarchyManager.getBody(docResId);
        	bodyCreateDate = body.getCreateDate();
        	if(formatType != 22L){
        		//正文为文件ID，转换为标准Office文件后作为附件
        		try {
					V3XFile file = fileManager.getV3XFile(Long.valueOf(body.getContent()));
					try{
					    toStanderOffice(subject, atts, file);
					}catch (FileNotFoundException e) {
					    LOOGER.error("取得V3xFile", e);
		            }
				} catch (BusinessException e) {
					LOOGER.error("取得V3xFile", e);
				}
        	}
        	else{
        		bodyContent = body.getContent();
        	}
        }
        else{
        	//知识文档转换为附件
        	atts = this.attachmentManager.getByReference(docResId);
        	try {
				V3XFile file = fileManager.getV3XFile(dr.getSourceId());
				Attachment att = new Attachment(file);
				att.setType(com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.FILE.ordinal());
				// The attachment is named after the subject computed above, suffix included.
				att.setFilename(subject);
				atts.add(att);
			} catch (BusinessException e) {
				LOOGER.error("取得V3xFile", e);
			}
        }
        
        // Only documents that passed the permission check reach this point, so none of the early
        // null returns logs a forward.
        this.docHierarchyManager.logForward("false", docResId);
        
        // These keys must match the ones the four getters read back.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject", subject);
        params.put("attrs", atts);
        params.put("bodyContent", bodyContent);
        params.put("bodyType", bodyType);
        
        return params;
    }

    @Override
    public String getSubject(Map<String, Object> params) {
        return (String)params.get("subject");
    }

    @Override
    public List<Attachment> getAttachments(Map<String, Object> params) {
        return (List<Attachment>)params.get("attrs");
    }

    @Override
    public String getBodyContent(Map<String, Object> params) {
    	return (String)params.get("bodyContent");
    }

    @Override
    public int getBodyType(Map<String, Object> params) {
    	return ((Integer)params.get("bodyType")).intValue();
    }
    
    /**
     * Decrypts the stored file to a temp file and converts it to standard office format in a
     * second, uniquely named temp file. It then saves that under the subject and appends it to
     * atts. Any failure inside is logged and leaves atts unchanged.
     */
    private void toStanderOffice(String subject, List<Attachment> atts, V3XFile file) throws BusinessException, FileNotFoundException{
        // The source path is the storage folder for the file's creation date joined with the
        // file's id.
        String srcPath = fileManager.getFolder(file.getCreateDate(),true)+File.separator+file.getId();
        
        
        InputStream in = null;
        String newPath = null;
        String newPathName = null;
        try{
        	/*** 解密 ***/
    		newPath = CoderFactory.getInstance().decryptFileToTemp(srcPath);
    		/*** 拷到临时区  ***/
    		newPathName = SystemEnvironment.getSystemTempFolder()+File.separator+UUIDLong.longUUID();
    		Util.jinge2StandardOffice(newPath, newPathName);

            in = new FileInputStream(new File(newPathName));
            V3XFile f = this.fileManager.save(in, ApplicationCategoryEnum.doc, subject, file.getCreateDate(), false);
            atts.add(new Attachment(f, ApplicationCategoryEnum.doc, com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.FILE));
        }
        catch(Exception e){
        	LOOGER.error("", e);
        }
        finally{
        	IOUtils.closeQuietly(in);
        	if(newPathName != null) new File(newPathName).delete();
        	// The decrypted copy is deleted only when decryption produced a new path, so the
        	// stored original is never removed.
        	if(newPath != null && !newPath.equals(srcPath)) new File(newPath).delete();
        }
    }
}
