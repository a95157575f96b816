/*
 * Declares the image store used by the show module: single-image writes and lookups, ordered image
 * and id lists scoped to a showbar or a post, per-showbar counts, and a bulk reassignment of
 * images to another post and showbar.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ShowImageDao {

    /**
     * 保存一条图片
     *
     * @param showImage
     */
    void save(ShowImage showImage) throws BusinessException;

    /**
     * 查询圈子下的图片
     *
     * @param showbarId
     * @return
     */
    List<ShowImage> findShowBarImages(Long showbarId, Integer maxSize) throws BusinessException;

    /**
     * 查询动态下的所有图片
     *
     * @param showpostId
     * @return
     */
    List<ShowImage> findShowPostImages(Long showpostId) throws BusinessException;

    /**
     * 查询动态下图片ID列表
     *
     * @param showpostId
     * @param size
     * @return
     * @throws BusinessException
     */
    List<Long> findShowPostImages(Long showpostId, int size) throws BusinessException;

    /**
     * 更新图片
     *
     * @param showImage
     */
    void update(ShowImage showImage) throws BusinessException;

    ShowImage get(Long imageId) throws BusinessException;

    void delete(ShowImage image) throws BusinessException;

    int countShowBarImage(Long showbarId) throws BusinessException;

    List<Map> countShowBarImages() throws BusinessException;

    List<Map> countShowBarImages(List<Long> showbarIds) throws BusinessException;

    /**
     * The implementation returns 0 when the post has no images.
     */
    int getMaxSortNum(Long showPostId) throws BusinessException;

    List<Long> findShowBarImageIds(Long showbarId, Integer maxSize);

    List<ShowImage> findShowDefaultCover(ShowConstants.ShowImageType showImageType);

    /**
     * Arguments are applied in order as createTime, imageType, showpostId and showbarId to every
     * image whose id is in the list.
     */
    void updateImageDataByIds(Date dateTime, int post, Long showpostid, Long newshowbarId, List<Long> imageIds) throws BusinessException;
}
