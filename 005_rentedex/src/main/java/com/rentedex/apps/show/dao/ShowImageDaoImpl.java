/*
 * Implements the image store with HQL through DBAgent. Image type is stored as the ordinal of
 * ShowConstants.ShowImageType, so most list queries and the single-showbar count bind
 * ShowImageType.Post.ordinal() to keep only post images. The max sort number and the multi-showbar
 * counts ignore type. Showbar listings order newest first and break ties by sortNum, post listings
 * order by sortNum alone, and paging uses a FlipInfo built here with needTotal turned off.
 */
package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ShowImageDaoImpl implements ShowImageDao {

    @Override
    public void save(ShowImage showImage) throws BusinessException {
        DBAgent.save(showImage);
    }

    @Override
    public List<ShowImage> findShowBarImages(Long showbarId, Integer maxSize) throws BusinessException {
        StringBuilder hql = new StringBuilder();

        hql.append(" select ").append(" showImage from ").append(ShowImage.class.getName()).append("  showImage");
        hql.append("  where showImage.showbarId = :showbarId");
        hql.append(" and showImage.imageType = :imageType");
        hql.append("  order by ").append("showImage.createTime").append(" desc").append(", showImage.sortNum ");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showbarId", showbarId);
        // Because type is stored as an ordinal, reordering the ShowImageType constants would
        // change which rows match here and in the other queries that bind an ordinal.
        params.put("imageType", ShowConstants.ShowImageType.Post.ordinal());

        FlipInfo flipInfo;
        // maxSize must not be null, since the comparison unboxes it; -1 is passed on as
        // FlipInfo(-1, -1), and any other value asks for the first maxSize rows.
        if (maxSize == -1) {
            flipInfo = new FlipInfo(-1, -1);
        } else {
            flipInfo = new FlipInfo(0, maxSize);
        }
        flipInfo.setNeedTotal(false);

        return DBAgent.find(hql.toString(), params, flipInfo);
    }

    @Override
    public List<ShowImage> findShowPostImages(Long showpostId) throws BusinessException {
        StringBuilder hql = new StringBuilder("");

        hql.append(" from " + ShowImage.class.getName());
        hql.append(" where showpostId = :showpostId");
        hql.append(" and imageType = :imageType");
        hql.append(" order by sortNum ");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showpostId", showpostId);
        params.put("imageType", ShowConstants.ShowImageType.Post.ordinal());

        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 查询动态下图片ID列表
     *
     * @param showpostId
     * @param size
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Long> findShowPostImages(Long showpostId, int size) throws BusinessException {
        StringBuilder hql = new StringBuilder("");

        // Selects only ids, in the same sortNum order as the full list, capped at the first size
        // rows.
        hql.append(" select id ");
        hql.append(" from ").append(ShowImage.class.getName());
        hql.append(" where showpostId = :showpostId");
        hql.append(" and imageType = :imageType");
        hql.append(" order by sortNum ");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showpostId", showpostId);
        params.put("imageType", ShowConstants.ShowImageType.Post.ordinal());
        FlipInfo flipInfo = new FlipInfo(0, size);
        flipInfo.setNeedTotal(false);
        return DBAgent.find(hql.toString(), params, flipInfo);
    }

    @Override
    public void update(ShowImage showImage) throws BusinessException {
        DBAgent.saveOrUpdate(showImage);
    }

    @Override
    public ShowImage get(Long imageId) throws BusinessException {
        return (ShowImage) DBAgent.get(ShowImage.class, imageId);
    }

    @Override
    public void delete(ShowImage showImage) {
        DBAgent.delete(showImage);
    }

    @Override
    public int countShowBarImage(Long showbarId) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        // Counts only rows of the Post type for the showbar.
        hql.append("select count(*) from " + ShowImage.class.getName());
        hql.append(" where showbarId = :showbarId");
        hql.append(" and imageType = :imageType");
        params.put("showbarId", showbarId);
        params.put("imageType", ShowConstants.ShowImageType.Post.ordinal());

        int result = DBAgent.count(hql.toString(), params);
        return result;
    }

    /**
     * 按圈子统计图片数量，{0}为附加查询条件
     */
    String hql = "select new Map(showbarId as showbarId,count(id) as imageCount) from ShowImage where showpostId is not null and showpostId <> showbarId {0} group by showbarId";

    /**
     * Both overloads fill the hql template with MessageFormat, which puts the extra condition at
     * {0} just before group by, so an empty argument gives the unfiltered count. Rows whose
     * showpostId is null or equal to showbarId are excluded, and no image type filter applies.
     * Single quotes added to the template would be read as MessageFormat quoting.
     */
    @Override
    public List<Map> countShowBarImages() {
        return DBAgent.find(MessageFormat.format(hql, ""));
    }

    @Override
    public List<Map> countShowBarImages(List<Long> showbarIds) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showbarIds", showbarIds);
        // The inserted condition binds showbarIds as a collection; showbars without matching
        // images produce no row, and rows are keyed showbarId and imageCount.
        return DBAgent.find(MessageFormat.format(hql, "and showbarId in (:showbarIds)"), params);
    }

    /**
     * 查找动态下图片的最大排序号
     *
     * @param showPostId
     * @return
     * @throws BusinessException
     */
    @Override
    public int getMaxSortNum(Long showPostId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        int maxSort = 0;
        Map<String, Object> params = new HashMap<String, Object>();
        hql.append("select max(sortNum) from " + ShowImage.class.getName());
        hql.append(" where showpostId = :showpostId ");
        params.put("showpostId", showPostId);
        // max over no rows gives a single null, hence the null check; parsing the string form
        // accepts whatever numeric type HQL returns. Example: sort numbers 1, 2 and 5 give 5, and
        // a post without images gives 0.
        List result = DBAgent.find(hql.toString(), params);
        if (CollectionUtils.isNotEmpty(result) && result.get(0) != null) {
            maxSort = Integer.parseInt(result.get(0).toString());
        }
        return maxSort;
    }

    @Override
    public List<Long> findShowBarImageIds(Long showbarId, Integer maxSize) {
        StringBuilder hql = new StringBuilder();

        hql.append("  select ").append(" showImage.id ");
        hql.append("  from ").append(ShowImage.class.getName()).append("  showImage ");
        hql.append("  where showImage.showbarId = :showbarId");
        hql.append("  and showImage.imageType = :imageType");
        hql.append("  order by ").append("showImage.createTime").append(" desc").append(", showImage.sortNum ");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showbarId", showbarId);
        params.put("imageType", ShowConstants.ShowImageType.Post.ordinal());

        // Same filter and ordering as findShowBarImages, but with no -1 case: maxSize always goes
        // to FlipInfo(0, maxSize).
        FlipInfo flipInfo = new FlipInfo(0, maxSize);
        flipInfo.setNeedTotal(false);
        return DBAgent.find(hql.toString(), params, flipInfo);
    }

    @Override
    public List<ShowImage> findShowDefaultCover(ShowConstants.ShowImageType showImageType) {
        StringBuilder hql = new StringBuilder("");
        hql.append("  from ");
        hql.append(ShowImage.class.getName());
        hql.append("  where imageType = :imageType");
        Map<String, Object> params = new HashMap<String, Object>();
        // Returns every image of the given type regardless of showbar or post, in no stated order;
        // showImageType must not be null, since ordinal() is called on it.
        params.put("imageType", showImageType.ordinal());
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public void updateImageDataByIds(Date createDate,int imageType,Long showpostId,Long showbarId,List<Long> ids) throws BusinessException{
        StringBuilder hql = new StringBuilder("");
        hql.append(" update ").append(ShowImage.class.getName());
        // One bulk statement sets all four columns on every image whose id is in the list; ids
        // that match no row are ignored.
        hql.append(" set createTime =:createDate,imageType=:imageType,showpostId =:showpostId,showbarId=:showbarId ");
        hql.append(" where ");
        hql.append(" id in(:showImageIds) ");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createDate", createDate);
        params.put("imageType", imageType);
        params.put("showpostId", showpostId);
        params.put("showbarId", showbarId);
        params.put("showImageIds", ids);
        DBAgent.bulkUpdate(hql.toString(),params);
    }
}
