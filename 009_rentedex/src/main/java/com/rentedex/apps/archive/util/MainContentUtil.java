/*
 * Works on the HTML content of body files flagged as GKE content, using regular expressions over
 * the raw markup. initGKEContent scans each such body for attachment anchors, embedded images and
 * embedded flash, and registers their ids with the ArchiveDocVO: attachment ids, plus file id and
 * date pairs for images and flash. replaceContent then rewrites the same markup so those anchors
 * and src attributes point to files in the archive's attachment and temp folders, and stores the
 * result back on each body file. Both methods match with the same pattern constants, so a change
 * to one pattern affects both the id collection and the rewriting.
 */
package com.rentedex.apps.archive.util;

import com.rentedex.apps.archive.vo.ArchiveDocVO;
import com.rentedex.ctp.util.Strings;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainContentUtil {
	
	
	/**
	 * Matches a whole opening anchor tag whose attributes mention typeof(openEditorAssociate), up
	 * to its closing bracket, non-greedily.
	 */
	private static final String regexAttachment = "<a\\s{1,}[^>]*?(typeof\\(openEditorAssociate\\))+[\\s\\S]*?\\>"; //得到所有附件bytag
	
	/**
	 * Needs an opening quote, an optional minus and at least five digits; a closing double quote
	 * is optional.
	 */
	private static final String regexAttachmentId = "attachmentId\\s*=\\s*[\"']{1}[-]{0,1}\\d{5,}\"?";
	
	/**
	 * Pulls the numeric id, with optional minus, out of a text already matched by a narrower
	 * pattern.
	 */
	private static final String regexId = "[-]{0,1}\\d{5,}";
	
	
	
	/**
	 * Matches an img tag whose src points at the showRTE upload endpoint; at least six more
	 * characters must follow before the closing bracket.
	 */
	private static final String regexImg = "<img\\s{1,}[\\s\\S]*?src=\\s*?['\"]{1}\\s*/seeyon/fileUpload\\.do\\?method=showRTE[\\s\\S]{6,}?>";// 获取rte中图片标签
		
	/**
	 * Matches only the quoted src attribute of such a tag, so it can be replaced without touching
	 * the other attributes.
	 */
	private static final String regexSrc =  "src=\\s*['\"]{1}\\s*/seeyon/fileUpload\\.do\\?method=showRTE[\\s\\S]{6,}?['\"]{1}";

	private static final String regexFileId = "fileId=[-]{0,1}\\d{5,}"; // 获取图片和flash的fileId
	
	/**
	 * Used together with regexDate, which then extracts just the dddd-dd-dd part.
	 */
	private static final String regexCteateDate = "createDate=\\d{4}-\\d{2}-\\d{2}";// 获取图片和flash的createDate
	
	private static final String regexDate = "\\d{4}-\\d{2}-\\d{2}";
	
	private static final String regexFlash = "<embed\\s{1,}[\\s\\S]*?src=\\s*['\"]{1}\\s*/seeyon/fileUpload\\.do\\?method=showRTE[\\s\\S]{6,}?>";// 获取rte中flash标签

	/**
	 * Changes only vo, via addAttachmentId and addBodyFile; the body content itself is left
	 * unchanged.
	 */
	public static void initGKEContent(ArchiveDocVO vo){
		List<ArchiveDocVO.ArchiveFile> bodyList = vo.getBodyList();
		Pattern pAttachment = Pattern.compile(regexAttachment,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Pattern pAttachmentId = Pattern.compile(regexAttachmentId,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Pattern pId = Pattern.compile(regexId);
		Pattern pDate = Pattern.compile(regexDate);
		
		
		Pattern pImg = Pattern.compile(regexImg,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Pattern pFileId = Pattern.compile(regexFileId,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Pattern pCteateDate = Pattern.compile(regexCteateDate,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Pattern pFlash = Pattern.compile(regexFlash,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		
		
		// Bodies that are not GKE content, or have blank content, are skipped by both methods.
		for(ArchiveDocVO.ArchiveFile archiveFile:bodyList){
			if(archiveFile.isGkeContent() && Strings.isNotBlank(archiveFile.getContent())){
				
				String content = archiveFile.getContent();
				
				//解析附件ID
				Matcher mAttachment = pAttachment.matcher(content);
				
				while(mAttachment.find()){
					String match = mAttachment.group();
					
					Matcher mAttachmentId = pAttachmentId.matcher(match);
					if(mAttachmentId.find()){
						// For a tag containing attachmentId="-123456", regexAttachmentId yields
						// attachmentId="-123456" and regexId then yields -123456, which is parsed
						// as a Long.
						Matcher mId = pId.matcher(mAttachmentId.group());
						if(mId.find()){
							String attachmentId = mId.group();
							if(Strings.isNotBlank(attachmentId)){
								vo.addAttachmentId(Long.valueOf(attachmentId));
							}
						}
					}
				}
				
				//解析图片Id
				Matcher mImg = pImg.matcher(content);
				
				// An image is recorded only when it has both a fileId and a createDate; one
				// missing either is ignored.
				while(mImg.find()){

					String match = mImg.group();
					Matcher mFileId = pFileId.matcher(match);
					Matcher mCteateDate = pCteateDate.matcher(match);
					
					if(mFileId.find()){
						String sFileId = mFileId.group();
						Matcher mId = pId.matcher(sFileId);
						if(mId.find()){
							String fileId = mId.group();
							if(mCteateDate.find()){
								String crateDate = mCteateDate.group();
								Matcher mDate = pDate.matcher(crateDate);
								if(mDate.find()){
									String date = mDate.group();
									vo.addBodyFile(fileId, date);
								}
							}
							
						}
					}
					
				}
				//获取flash信息
				Matcher mFlash = pFlash.matcher(content);
				
				while(mFlash.find()){

					String match = mFlash.group();
					Matcher mFileId = pFileId.matcher(match);
					Matcher mCteateDate = pCteateDate.matcher(match);
					
					if(mFileId.find()){
						String sFileId = mFileId.group();
						Matcher mId = pId.matcher(sFileId);
						if(mId.find()){
							String fileId = mId.group();
							if(mCteateDate.find()){
								String crateDate = mCteateDate.group();
								Matcher mDate = pDate.matcher(crateDate);
								if(mDate.find()){
									String date = mDate.group();
									vo.addBodyFile(fileId, date);
								}
							}
							
						}
					}
					
				}
			}
		}	
	}
	
	/**
	 * Each body goes through three passes, each on the previous pass's output: anchors, then
	 * images, then flash.
	 */
	public static void replaceContent(ArchiveDocVO vo){
		
		List<ArchiveDocVO.ArchiveFile> bodyList = vo.getBodyList();
		
		//获取附件正则模板
		Pattern pAttachment = Pattern.compile(regexAttachment,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		//获取附件ID的正则模板
		Pattern pAttachmentId = Pattern.compile(regexAttachmentId,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		//获取ID的正则模板
		Pattern pId = Pattern.compile(regexId);
		Pattern pSrc = Pattern.compile(regexSrc,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		
		
		Pattern pImg = Pattern.compile(regexImg,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Pattern pFileId = Pattern.compile(regexFileId,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Pattern pFlash = Pattern.compile(regexFlash,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		
		// Links are relative to the parent directory, so for an attachment folder named att an
		// anchor becomes href="../att/" plus the file name.
		String attachmentFolderUrl = "../"+vo.getAttachmentFolderName()+"/";
		String tempFolderUrl = vo.getTempFolderName()+"/";
		
		for(ArchiveDocVO.ArchiveFile archiveFile:bodyList){
			
			 if(archiveFile.isGkeContent() && Strings.isNotBlank(archiveFile.getContent())){
				String content = archiveFile.getContent();
				
				Matcher mAttachment = pAttachment.matcher(content);
				
				StringBuffer sb = new StringBuffer();//附件buffer
				
				// A matched anchor without a readable attachmentId gets no appendReplacement call,
				// so the next append copies it unchanged.
				while(mAttachment.find()){
					String match = mAttachment.group();
					
					Matcher mAttachmentId = pAttachmentId.matcher(match);
					if(mAttachmentId.find()){
						Matcher mId = pId.matcher(mAttachmentId.group());
						if(mId.find()){
							String attachmentId = mId.group();
							if(Strings.isNotBlank(attachmentId)){
								ArchiveDocVO.BodyFile attachment = vo.getAttachmentById(Long.valueOf(attachmentId));
								// With no attachment found for the id, the href is built from the
								// id plus the literal suffix decryption, and all other attributes
								// are dropped.
								if(attachment == null){
									mAttachment.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + attachmentFolderUrl + attachmentId+ "decryption\">"));//如果附件被删除，去掉附件的点击事件
								}else{
									mAttachment.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + attachmentFolderUrl + attachment.getFile().getName() + "\">"));
								}
							}
						}
					}
				}
				// Copies the text after the last replaced anchor; without it the rest of the
				// content would be lost.
				mAttachment.appendTail(sb);
				
				Matcher mImg = pImg.matcher(sb.toString());
				StringBuffer imgBuffer = new StringBuffer();
				// Each img tag is first replaced with nothing; it is written back only if both a
				// fileId and a src are found, so a tag missing either is removed from the output.
				while(mImg.find()){
					
					String match = mImg.group();
					mImg.appendReplacement(imgBuffer,"");
					Matcher mFileId = pFileId.matcher(match);
					Matcher mImgSrc = pSrc.matcher(match);
					
					if(mFileId.find()){
						String sFileId = mFileId.group();
						Matcher mId = pId.matcher(sFileId);
						if(mId.find()){
							String fileId = mId.group();
							if(mImgSrc.find()){
								// Writes the tag text up to src, a new src such as
								// src="tmp/123456decryption" for temp folder tmp and file id
								// 123456, then the rest of the tag via appendTail.
								mImgSrc.appendReplacement(imgBuffer, "src=\"" + tempFolderUrl + fileId + "decryption\" ");
								mImgSrc.appendTail(imgBuffer);
							}
							
						}
					}
					
				}
				mImg.appendTail(imgBuffer);
				
				// Flash tags are handled the same way as images, but on the text that the image
				// pass produced.
				Matcher mFlash = pFlash.matcher(imgBuffer.toString());
				StringBuffer flashBuffer = new StringBuffer();
				while(mFlash.find()){
					
					String match = mFlash.group();
					mFlash.appendReplacement(flashBuffer,"");
					Matcher mFileId = pFileId.matcher(match);
					Matcher mImgSrc = pSrc.matcher(match);
					
					if(mFileId.find()){
						String sFileId = mFileId.group();
						Matcher mId = pId.matcher(sFileId);
						if(mId.find()){
							String fileId = mId.group();
							if(mImgSrc.find()){
								mImgSrc.appendReplacement(flashBuffer, "src=\"" + tempFolderUrl + fileId + "decryption\" ");
								mImgSrc.appendTail(flashBuffer);
							}
							
						}
					}
					
				}
				mFlash.appendTail(flashBuffer);
				
				// The body's content is replaced only for GKE bodies with non-blank content; other
				// bodies keep their original text.
				archiveFile.setContent(flashBuffer.toString());
			}
		}
	
	}
	

}
