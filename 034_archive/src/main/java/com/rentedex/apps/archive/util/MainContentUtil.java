/*
 * Scans the HTML body content of an archive document for attachment links, and for img and embed
 * tags whose src is a fileUpload.do?method=showRTE URL. Each tag is parsed in steps: an outer tag
 * pattern, then an attribute pattern, then a bare id or date pattern. initGKEContent only
 * registers the attachment ids and body files it finds on the ArchiveDocBO. replaceContent
 * registers the same files and also rewrites the HTML, so links point into the export's attachment
 * folder and image or embed sources point into its temp folder. Only body entries whose
 * isGkeContent is true and whose content is not blank are touched.
 */
package com.rentedex.apps.archive.util;

import com.rentedex.apps.archive.bo.ArchiveDocBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainContentUtil
{
	/**
	 * Matches an <a> tag carrying typeof(openEditorAssociate). The [^>]*? before it keeps each match
	 * to a single tag.
	 */
	private static final String regexAttachment = "<a\\s{1,}[^>]*?(typeof\\(openEditorAssociate\\))+[\\s\\S]*?\\>";
	/**
	 * Needs a quoted value with an optional minus sign and at least five digits. For example,
	 * attachmentId="-1234567" later yields -1234567 through regexId.
	 */
	private static final String regexAttachmentId = "attachmentId\\s*=\\s*[\"']{1}[-]{0,1}\\d{5,}\"?";
	private static final String regexId = "[-]{0,1}\\d{5,}";
	/**
	 * Matches a whole img tag whose src goes to the showRTE URL, with at least six more characters
	 * before the tag's closing >.
	 */
	private static final String regexImg = "<img\\s{1,}[\\s\\S]*?src=\\s*?['\"]{1}\\s*/seeyon/fileUpload\\.do\\?method=showRTE[\\s\\S]{6,}?>";
	/**
	 * Captures only the src attribute, including its closing quote, so that part can be swapped
	 * while the rest of the tag is kept.
	 */
	private static final String regexSrc = "src=\\s*['\"]{1}\\s*/seeyon/fileUpload\\.do\\?method=showRTE[\\s\\S]{6,}?['\"]{1}";
	private static final String regexFileId = "fileId=[-]{0,1}\\d{5,}";
	/**
	 * Matches the createDate=yyyy-MM-dd query parameter. regexDate then strips off the name,
	 * leaving only the date.
	 */
	private static final String regexCteateDate = "createDate=\\d{4}-\\d{2}-\\d{2}";
	private static final String regexDate = "\\d{4}-\\d{2}-\\d{2}";
	private static final String regexFlash = "<embed\\s{1,}[\\s\\S]*?src=\\s*['\"]{1}\\s*/seeyon/fileUpload\\.do\\?method=showRTE[\\s\\S]{6,}?>";
	
	/**
	 * The bean is looked up once, when the class loads, so the application context must be ready
	 * before this class is first used.
	 */
	private static final FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
	
	public static void initGKEContent(ArchiveDocBO vo){
		List<ArchiveDocBO.ArchiveFile> bodyList = vo.getBodyList();
		Pattern pAttachment = Pattern.compile(regexAttachment,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pAttachmentId = Pattern.compile(regexAttachmentId,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pId = Pattern.compile(regexId);
		Pattern pDate = Pattern.compile(regexDate);
		Pattern pImg = Pattern.compile(regexImg,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pFileId = Pattern.compile(regexFileId,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pCteateDate = Pattern.compile(regexCteateDate,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pFlash = Pattern.compile(regexFlash,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		for(ArchiveDocBO.ArchiveFile archiveFile : bodyList){
			if(!archiveFile.isGkeContent() || Strings.isBlank(archiveFile.getContent()))
				continue;
			String content = archiveFile.getContent();
			Matcher mAttachment = pAttachment.matcher(content);
			while(mAttachment.find()){
				String match = mAttachment.group();
				Matcher mAttachmentId = pAttachmentId.matcher(match);
				if(mAttachmentId.find()){
					Matcher mId = pId.matcher(mAttachmentId.group());
					if(mId.find()){
						String attachmentId = mId.group();
						if(Strings.isNotBlank(attachmentId)){
							vo.addAttachmentId(Long.valueOf(attachmentId));
						}
					}
				}
			}
			// An image counts only when it has both a fileId and a createDate. If either is
			// missing, nothing is registered for that tag.
			Matcher mImg = pImg.matcher(content);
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
								try{
									// The file is looked up by its id and creation date. If the
									// lookup returns null or throws, the raw id and date strings
									// are registered instead, so the image is still recorded.
									File file = fileManager.getFile(Long.valueOf(Long.parseLong(fileId)), Datetimes.parse(date));
									if(file!=null) vo.addBodyFile(file);
									else vo.addBodyFile(fileId,date);
								}catch(Exception e){
									vo.addBodyFile(fileId,date);
								}
							}
						}
					}
				}
			}
			// Embed tags go through the same id, date and lookup steps as images.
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
								try{
									File file = fileManager.getFile(Long.valueOf(Long.parseLong(fileId)), Datetimes.parse(date));
									if(file!=null) vo.addBodyFile(file);
									else vo.addBodyFile(fileId,date);
								}catch(Exception e){
									vo.addBodyFile(fileId,date);
								}
							}
						}
					}
				}
			}
			
		}
	}
	
	// Rewrites attachment links, images and embeds in the body HTML to point at the exported files.
	public static void replaceContent(ArchiveDocBO vo){
		List<ArchiveDocBO.ArchiveFile> bodyList = vo.getBodyList();
		Pattern pAttachment = Pattern.compile(regexAttachment,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pAttachmentId = Pattern.compile(regexAttachmentId,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pId = Pattern.compile(regexId);
		Pattern pDate = Pattern.compile(regexDate);
		Pattern pSrc = Pattern.compile(regexSrc,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pImg = Pattern.compile(regexImg,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pFileId = Pattern.compile(regexFileId,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pCteateDate = Pattern.compile(regexCteateDate,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Pattern pFlash = Pattern.compile(regexFlash,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		// The path steps up one level and then into the attachment folder. For example, a folder
		// named "att" gives "../att/".
		String attachmentFolderUrl = "../"+vo.getAttachmentFolderName()+"/";
		String tempFolderUrl = vo.getTempFolderName()+"/";
		for(ArchiveDocBO.ArchiveFile archiveFile : bodyList){
			if(!archiveFile.isGkeContent() || Strings.isBlank(archiveFile.getContent()))
				continue;
			String content = archiveFile.getContent();
			Matcher mAttachment = pAttachment.matcher(content);
			StringBuffer sb = new StringBuffer();
			while(mAttachment.find()){
				String match = mAttachment.group();
				Matcher mAttachmentId = pAttachmentId.matcher(match);
				if(mAttachmentId.find()){
					Matcher mId = pId.matcher(mAttachmentId.group());
					if(mId.find()){
						String attachmentId = mId.group();
						if(Strings.isNotBlank(attachmentId)){
							ArchiveDocBO.BodyFile attachment = vo.getAttachmentById(Long.valueOf(attachmentId));
							if(attachment==null){
								// quoteReplacement keeps any $ or \ in the URL literal. The whole
								// opening tag is replaced, so its other attributes are dropped. An
								// unresolved attachment links to its id followed by "decryption".
								// A link that has no attachmentId gets no appendReplacement call,
								// so its original text is copied through unchanged.
								mAttachment.appendReplacement(sb, Matcher.quoteReplacement("<a href=\""+attachmentFolderUrl+attachmentId+"decryption\">"));
							}
							else mAttachment.appendReplacement(sb, Matcher.quoteReplacement("<a href=\""+attachmentFolderUrl+attachment.getFile().getName()+"\">"));
						}
					}
				}
			}
			// Copies the content that follows the last rewritten link, giving the input for the
			// image pass.
			mAttachment.appendTail(sb);
			Matcher mImg = pImg.matcher(sb.toString());
			StringBuffer sb2 = new StringBuffer();
			while(mImg.find()){
				String match = mImg.group();
				// Copies the text before the img tag and drops the tag itself. The tag is rebuilt
				// only through the src matcher below, so a tag with no fileId, id or matching src
				// is removed from the output.
				mImg.appendReplacement(sb2, "");
				Matcher mFileId = pFileId.matcher(match);
				Matcher mCteateDate = pCteateDate.matcher(match);
				Matcher mImgSrc = pSrc.matcher(match);
				if(mFileId.find()){
					String sFileId = mFileId.group();
					Matcher mId = pId.matcher(sFileId);
					if(mId.find()){
						String fileId = mId.group();
						// The file id is used as the file name until the lookup returns a file.
						// For example, temp folder "tmp" with a resolved file "a.png" gives
						// src="tmp/a.png", while an unresolved id 123456 gives src="tmp/123456".
						String fileName = fileId;
						if(mImgSrc.find()){
							if(mCteateDate.find()){
								String crateDate = mCteateDate.group();
								Matcher mDate = pDate.matcher(crateDate);
								if(mDate.find()){
									String date = mDate.group();
									try{
										File file = fileManager.getFile(Long.valueOf(Long.parseLong(fileId)), Datetimes.parse(date));
										if(file!=null){
											vo.addBodyFile(file);
											fileName = file.getName();
										}
										else vo.addBodyFile(fileId,date);
									}catch(Exception e){
										vo.addBodyFile(fileId,date);
									}
								}
							}
							// Writes the tag text before src plus the new src. appendTail then
							// adds the rest of the tag, so only the src attribute changes. The new
							// src ends with a space.
							mImgSrc.appendReplacement(sb2, "src=\""+tempFolderUrl+fileName+"\" ");
							mImgSrc.appendTail(sb2);
						}
					}
				}
			}
			mImg.appendTail(sb2);
			// The embed pass works on the output of the image pass, so both rewrites are kept.
			Matcher mFlash = pFlash.matcher(sb2.toString());
			StringBuffer sb3 = new StringBuffer();
			while(mFlash.find()){
				String match = mFlash.group();
				mFlash.appendReplacement(sb3, "");
				Matcher mFileId = pFileId.matcher(match);
				Matcher mImgSrc = pSrc.matcher(match);
				if(mFileId.find()){
					String sFileId = mFileId.group();
					Matcher mCteateDate = pCteateDate.matcher(match);
					Matcher mId = pId.matcher(sFileId);
					if(mId.find()){
						String fileId = mId.group();
						String fileName = fileId;
						if(mImgSrc.find()){
							if(mCteateDate.find()){
								String crateDate = mCteateDate.group();
								Matcher mDate = pDate.matcher(crateDate);
								if(mDate.find()){
									String date = mDate.group();
									try{
										File file = fileManager.getFile(Long.valueOf(Long.parseLong(fileId)), Datetimes.parse(date));
										if(file!=null){
											vo.addBodyFile(file);
											fileName = file.getName();
										}
										else vo.addBodyFile(fileId,date);
									}catch(Exception e){
										vo.addBodyFile(fileId,date);
									}
								}
							}
							// Rebuilds the embed tag the same way as an img tag: the text before
							// src, the new temp-folder src, and then the rest of the tag.
							mImgSrc.appendReplacement(sb3, "src=\""+tempFolderUrl+fileName+"\" ");
							mImgSrc.appendTail(sb3);
						}
					}
				}
			}
			mFlash.appendTail(sb3);
			// The rewritten HTML replaces the entry's content only after all three passes have
			// run.
			archiveFile.setContent(sb3.toString());
		}
	}
    
}
