/*
 * Stores uploaded show images on disk and in the database, and removes them again. uploadImages
 * walks the file parts of a multipart request. It writes each part into a folder chosen by
 * PartitionManager from the upload date, names the file after the new ShowImage id, reads the
 * image dimensions back from that file and saves a ShowImage row. deleteByPO reverses this: it
 * deletes the row, then rebuilds the same folder from the row's createTime and removes the file
 * named by its id. The other methods pass straight through to ShowImageDao. Both collaborators
 * come in through the setters at the end and must be set before any call.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.common.image.ImageConstants;
import com.rentedex.apps.common.image.utils.ImageUtils;
import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.dao.ShowImageDao;
import com.rentedex.apps.show.exceptions.NotAuthorizationException;
import com.rentedex.apps.show.exceptions.OutOfMaxSizeException;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import www.rentedex.com.utils.FileUtil;

public class ShowImageManagerImpl implements ShowImageManager{
	
	private static Log logger = CtpLogFactory.getLog(ShowImageManagerImpl.class);
	
	/**
	 * Set only through setShowImageDao; every method here uses it.
	 */
	private ShowImageDao showImageDao;
	
	/**
	 * Set only through setPartitionManager; upload and delete both derive file folders from it.
	 */
	private PartitionManager partitionManager;

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, ShowImage> uploadImages(HttpServletRequest request, Long showBarId, Long subPostId,ShowConstants.ShowImageType showImageType) throws BusinessException, OutOfMaxSizeException {
		// Keyed by the multipart field name, not the original file name; stays empty if every part
		// is empty.
		Map<String, ShowImage> map = new HashMap<String, ShowImage>();
		// The request is rejected before any folder is resolved or anything is written.
		if (!(request instanceof MultipartHttpServletRequest)) {
            throw new IllegalArgumentException("Argument request must be an instantce of MultipartHttpServletRequest. [" + request.getClass() + "]");
        }
		
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request;
		Iterator<String> fileNames = multipartRequest.getFileNames();
		// A null iterator gives null rather than an empty map, so callers must handle both.
		if(fileNames == null)return null;
		// One Date serves the whole call: it picks the folder for every file and becomes each
		// row's createTime, which is what deleteByPO later uses to find the same folder.
		Date createDate = new Date();
		File parentPath = new File(partitionManager.getFolder(createDate, true));
		int sortNum = 0;
		// Sort numbers apply only when a post id is given. A request sortNum wins; a missing one
		// (-1) falls back to the DAO's current maximum. Each image then gets ++sortNum, so a
		// maximum of 3 gives two uploads 4 and 5. Without a post id, numbering starts at 1.
		if(subPostId!=null){
			sortNum = ReqUtil.getInt(request,"sortNum",-1);
			if(sortNum==-1){
			  sortNum = showImageDao.getMaxSortNum(subPostId);
			}
		}
		//thumb为false时不做缩略图
		boolean thumb = Boolean.parseBoolean(ReqUtil.getString(request,"thumb","true"));
		// thumb comes from Boolean.parseBoolean, so only "true" in any letter case turns
		// re-encoding on, and a missing parameter counts as "true".
		while(fileNames.hasNext()){
			String fileName = fileNames.next();
			MultipartFile fileItem = multipartRequest.getFile(fileName);
			// Empty parts are skipped quietly, but one part over MAX_SINGLE_UPLOAD_SIZE ends the
			// whole call with OutOfMaxSizeException.
			if(fileItem == null || fileItem.getSize() <= 0L)continue;
			if(fileItem.getSize() > ShowConstants.MAX_SINGLE_UPLOAD_SIZE){
				throw new OutOfMaxSizeException(ResourceUtil.getString("show.showedit.validate.notsupport"));
			}
			ShowImage showImage = new ShowImage();
			// The id must exist here because it becomes the file name on disk.
			showImage.setIdIfNew();
			String originalFilename = fileItem.getOriginalFilename();
			showImage.setImageName(originalFilename);
			ImageConstants.ImageMimeType imagePostfix = ImageConstants.ImageMimeType.jpg;
			// A name with no dot, or only a leading dot, keeps the jpg default. An extension not
			// in ImageMimeType ends the call with a BusinessException.
			if(originalFilename.lastIndexOf(".") > 0){
				// Only the text after the last dot is used, lower-cased: "Photo.JPG" gives "jpg",
				// which matches ImageMimeType.jpg.
				String fixString = originalFilename.substring(originalFilename.lastIndexOf(".")+1).toLowerCase();
				try {
					imagePostfix = ImageConstants.ImageMimeType.valueOf(fixString);
				} catch (IllegalArgumentException e) {
					throw new BusinessException(ResourceUtil.getString("show.showedit.validate.notsupport"), e);
				}
			}
			// The ordinal is stored, so reordering the ImageMimeType constants would change what
			// existing rows mean.
			showImage.setImagePostfix(imagePostfix.ordinal());
			File target = new File(parentPath, showImage.getId().toString());
			try {
				// GIFs, and every file when thumb is false, are copied byte for byte. Other files
				// are re-encoded through ImageUtils.thumbImage in the format named by
				// imagePostfix.
				if(!ImageConstants.ImageMimeType.gif.equals(imagePostfix) && thumb){
                    try {
                        ImageUtils.thumbImage(fileItem.getInputStream(), target, 1.0f, imagePostfix.name(), 0.9f);
                    } catch (Exception e) {
                        // The BusinessException thrown here is caught again by the outer catch, so
                        // the caller receives the savingFileError message with this one as its
                        // cause.
                        logger.error("上传图片拷贝压缩图片时出错", e);
                        throw new BusinessException(ResourceUtil
                                .getString("show.message.exception.fileUploadError"));
                    }
                }else{
				    FileUtil.write(fileItem.getInputStream(), new FileOutputStream(target));
				}
				// ImageIO.read returns null when no reader fits the file. getWidth then throws,
				// and the outer catch turns that into a BusinessException.
				BufferedImage bufferedImage = ImageIO.read(target);
				showImage.setWidth(bufferedImage.getWidth());
				showImage.setHeight(bufferedImage.getHeight());
			} catch (Exception e) {
				logger.error("show上传图片文件存盘出错",e);
				throw new BusinessException(ResourceUtil.getString("show.message.exception.savingFileError"), e);
			}
			
			showImage.setCreateUserId(AppContext.currentUserId());
			showImage.setCreateTime(createDate);
			// This is the length of the stored file, which after re-encoding can differ from the
			// uploaded size.
			showImage.setImageSize(target.length());
			showImage.setShowbarId(showBarId);
			showImage.setShowpostId(subPostId);
			// Stored as an ordinal; deleteByPO compares against the same ordinals to keep cover
			// images.
			showImage.setImageType(showImageType.ordinal());
			showImage.setSortNum(++sortNum);
		    // Rows are saved one at a time inside the loop, as each file is written.
		    showImageDao.save(showImage);
			map.put(fileName, showImage);
		}
		return map;
	}

	@Override
	public void save(ShowImage showImage) throws BusinessException {
		showImageDao.save(showImage);
	}

	@Override
	public List<ShowImage> findShowPostImages(Long showpostId)throws BusinessException {
		return showImageDao.findShowPostImages(showpostId);
	}

    @Override
    public List<Long> findShowpostImages(Long showpostId, int size) throws BusinessException {
        return showImageDao.findShowPostImages(showpostId, size);
    }

	@Override
	public void deleteById(Long imageId) throws BusinessException,NotAuthorizationException {
		ShowImage showImage = showImageDao.get(imageId);
		// Routing through deleteByPO keeps the cover-type rule for deletes by id too.
		deleteByPO(showImage);
	}

	@Override
	public void deleteByPO(ShowImage showImage) throws BusinessException,
			NotAuthorizationException {
		//封面图片不删除
		if(!showImage.getImageType().equals(ShowConstants.ShowImageType.Constant_Conver.ordinal()) && !showImage.getImageType().equals(ShowConstants.ShowImageType.Default_Show_Conver.ordinal())){
			// The row is deleted first. The file path is then rebuilt exactly as uploadImages
			// built it: the folder from createTime and the file name from the id.
			showImageDao.delete(showImage);
			File file = new File(partitionManager.getFolder(showImage.getCreateTime(), true),String.valueOf(showImage.getId()));
			ImageUtils.deleteFiles(file, true);
		}
	}

	@Override
	public void deleteByShowbarId(Long showbarId) throws BusinessException {
		// Each image goes through deleteByPO, so cover images of the showbar stay.
		List<ShowImage> images = showImageDao.findShowBarImages(showbarId,-1);
		for(ShowImage showImage : images){
			deleteByPO(showImage);
		}
	}

	@Override
	public void updateShowImage(ShowImage showImage)
			throws BusinessException {
		showImageDao.update(showImage);
	}

	@Override
	public List<Long> findShowBarImageIds(Long showBarId, Integer size)
			throws BusinessException {
		return showImageDao.findShowBarImageIds(showBarId,size);
	}

	@Override
	public ShowImage getById(Long showImageId) throws BusinessException {
		return showImageDao.get(showImageId);
	}

	@Override
	public List<ShowImage> findShowDefaultCover(ShowConstants.ShowImageType showImageType) throws BusinessException {
		return showImageDao.findShowDefaultCover(showImageType);
	}

    @Override
    public Map<Long, Integer> countImagesByShowbarIds(List<Long> showbarIds) throws BusinessException {
        List<Map> showbarImgList = showImageDao.countShowBarImages(showbarIds);
        Map<Long, Integer> imgMap = new HashMap<Long, Integer>();
        // Showbar ids with no returned row are absent from the result. A row with no imageCount
        // maps to 0, and a repeated showbarId keeps the last count.
        if(CollectionUtils.isNotEmpty(showbarImgList)){
            for (Map map : showbarImgList) {
                Long dataId = ParamUtil.getLong(map, "showbarId");
                Integer imgNum = ParamUtil.getInt(map, "imageCount",0);
                imgMap.put(dataId, imgNum);
            }
        }
        return imgMap;
    }

    @Override
    public void updateImageDataByIds(Date createDate, int imageType, Long showpostId, Long showbarId, List<Long> ids) throws BusinessException {
        showImageDao.updateImageDataByIds(createDate, imageType, showpostId, showbarId, ids);
    }

    public void setShowImageDao(ShowImageDao showImageDao) {
		this.showImageDao = showImageDao;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}
}
