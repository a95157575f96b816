/*
 * Declares the image operations of the show module: uploading images from an HTTP request, finding
 * image records or IDs by showbar or post, saving, updating and deleting them, and counting them
 * per showbar. ShowImageHandlerImpl uses getById to resolve the images it serves. Besides
 * BusinessException, uploading can raise OutOfMaxSizeException and the delete methods can raise
 * NotAuthorizationException.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.exceptions.NotAuthorizationException;
import com.rentedex.apps.show.exceptions.OutOfMaxSizeException;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 秀圈图片
 * 
 */
public interface ShowImageManager {
    /**
     * 上传返回图片ID
     */
    Map<String, ShowImage> uploadImages(HttpServletRequest request, Long showbarId, Long showPostId, ShowConstants.ShowImageType showImageType)
            throws BusinessException,
                    OutOfMaxSizeException;

    /**
     * 查询秀圈 图片ID
     */
    List<Long> findShowBarImageIds(Long showbarId, Integer imageType) throws BusinessException;

    /**
     * 查询秀圈帖子图片
     */
    List<ShowImage> findShowPostImages(Long showPostId) throws BusinessException;
    /**
     * 查询秀圈帖子图片
     */
    List<Long> findShowpostImages(Long showPostId, int imageType) throws BusinessException;
    
    /**
     * 删除本地或协同图片
     * 
     * @param id
     */
    void deleteById(Long id) throws BusinessException, NotAuthorizationException;

    /**
     * 删除本地或协同图片
     * 
     * @param po
     */
    void deleteByPO(ShowImage po) throws BusinessException, NotAuthorizationException;

    /**
     * 更新本地或协同图片
     */
    void updateShowImage(ShowImage showImage) throws BusinessException;

    /**
     * 根据ID 获取图片
     */
    ShowImage getById(Long id) throws BusinessException;

    /**
     * 获取系统默认秀圈封面
     */
    List<ShowImage> findShowDefaultCover(ShowConstants.ShowImageType showImageType) throws BusinessException;
    
    /**
     * Takes a list of showbar IDs and returns Long-to-Integer pairs, the same shape as
     * ShowCommentManagerImpl.countReplyByShowbarIds.
     */
    Map<Long, Integer> countImagesByShowbarIds(List<Long> showbarIds) throws BusinessException;
    
    public void deleteByShowbarId(Long showbarId) throws BusinessException;
    
    public void save(ShowImage showImage) throws BusinessException;
    
    /**
     * Applies one date, post type, post ID and user ID to the whole list of image IDs in a single
     * call.
     */
    public void updateImageDataByIds(Date date, int postType, Long postId, Long userId, List<Long> imageIds) throws BusinessException;
}
