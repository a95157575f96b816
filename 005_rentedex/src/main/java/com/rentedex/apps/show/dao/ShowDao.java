package com.rentedex.apps.show.dao;

import com.rentedex.apps.show.po.ShowComment;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.vo.ShowPhotowallVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Showbar and showpost queries. Each find method taking first/max has a count method with the same
 * user and condition, and both should be given identical filters so the total matches the pages.
 */
public interface ShowDao {

	/**
	 * 查询最新发布的showbar列表
	 *
	 * @param first
	 * @param max
	 * @param user
	 * @param condition
	 */
	List<ShowbarInfo> findNewsShowbarList(int first, int max, User user, Map<String, Object> condition)
            throws BusinessException;

    /**
     * 统计最新发布的shobar数量
     * @param user
     * @param condition
     * @return
     * @throws BusinessException
     */
    int countNewsShowbarList(User user, Map<String, Object> condition) throws BusinessException;

	/**
	 * 查询热门的showbar列表
	 *
	 * @param first
	 * @param max
	 * @param user
	 * @param condition
	 * @return
     */
	List<ShowbarInfo> findHotShowbarList(int first, int max, User user, Map<String, Object> condition)
            throws BusinessException;

    /**
     * 统计热门的showbar数量
     * @param user
     * @param condition
     * @return
     * @throws BusinessException
     */
    int countHotShowbarList(User user, Map<String, Object> condition) throws BusinessException;

	/**
	 * 查询加入的shobar列表
	 *
	 * @param first
	 * @param max
	 * @param user
	 * @param condition
     * @return
	 */
	List<ShowbarInfo> findJoinedShowbarList(int first, int max, User user, Map<String, Object> condition)
            throws BusinessException;

    /**
     * 统计加入的shobar数量
     * @param user
     * @param condition
     * @return
     */
    int countJoinedShowbarList(User user, Map<String, Object> condition) throws BusinessException;

	/**
	 * 查询我创建的showbar列表
	 *
	 * @return
	 */
	List<ShowbarInfo> findCreatedShowbarList(int first, int max, User user, Map<String, Object> condition)
            throws BusinessException;

    /**
     * 统计我创建的showbar数量
     * @param user
     * @param condition
     * @return
     */
    int countCreatedShowbarList(User user, Map<String, Object> condition) throws BusinessException;

	/**
	 * 置顶的shobar列表
	 *
	 * @param first
	 * @param max
	 * @param user
	 * @param condition
     * @return
	 */
	List<ShowbarInfo> findSetTopShowbarList(int first, int max, User user, Map<String, Object> condition)
            throws BusinessException;

    /**
     * 统计置顶的shobar数量
     *
     * @param user
     * @param condition
     * @return
     */
    int countSetTopShowbarList(User user, Map<String, Object> condition) throws BusinessException;

    /**
     * 删除showbar
     * @param showbar
     */
    void deleteShowbar(ShowbarInfo showbar) throws BusinessException;

    /**
     * 根据showbarId获取showbarInfo
     * @param ids
     * @return
     */
    List<ShowbarInfo> findByIdsWithAuth(User user, Long... ids) throws BusinessException;

    /**
     * 统计Showbar的数量
     * @param user
     * @return
     */
    int countShowbar(User user) throws BusinessException;

    /**
     * Looks up the showbar that owns the given post.
     */
    ShowbarInfo getShowbarByPostId(Long showpostId);

    /**
     * 根据showpostId查询相册封面列表（照片墙专用）
     * @param showpostId
     * @return
     */
    List<ShowPhotowallVO> findShowPhotoVOsByShowpostId(Integer start, Integer size, Long showpostId)
            throws BusinessException;

    /**
     * 根据showbarId查询相册封面列表（照片墙专用）
     * @param showbarId
     * @return
     */
    List<ShowPhotowallVO> findShowPhotoVOsByShowbarId(int start, int size, Long showbarId)
            throws BusinessException;

    /**
     * 查询showpost相册列表
     *
     * @param user
     * @return
     */
    List<Map<String, Object>> findShowPhotoVOs(Integer start, Integer size, User user) throws BusinessException;

    /**
     * 获取发布的动态列表
     *
     * @return
     */
    List<ShowpostInfo> findLatestShowposts(User user, FlipInfo flipInfo, boolean needTotal)
            throws BusinessException;

    /**
     * 获取我的动态列表
     *
     * @param user
     * @return
     */
    List<ShowpostInfo> findMyShowposts(User user, FlipInfo flipInfo) throws BusinessException;

    /**
     * 获取某个社区下的动态
     *
     * @param user
     * @param flipinfo
     * @param showbarId
     * @return
     */
    List<ShowpostInfo> findShowpostListPage(User user, FlipInfo flipinfo, Long showbarId)
            throws BusinessException;

    /**
     * 获取首页各个模块的数据
     */
    List<Map<String, Object>> findShowsSectionData(int start, User user, String sectionType)
            throws BusinessException;

    /**
     * 根据ID批量获取showpost
     * @param showpostids
     * @return
     * @throws BusinessException
     */
    List<ShowpostInfo> findShowpostByIds(List<Long> showpostids)
            throws BusinessException;

    /**
     * 统计单位的默认社区数量，包括已删除的
     * @param memberId
     * @return
     */
    int getSystemDefaultShowbarIncludeDeletedCount(Long memberId)
            throws BusinessException;

    /**
     * 根据条件查询用户所在单位最新创建的社区
     *
     * @param start
     * @param size
     * @param user
     * @param condition
     * @return
     */
    List<ShowbarInfo> findCreateNewestShowbarList(int start, int size, User user, Map<String,Object> condition)
            throws BusinessException;

    /**
     * 统计用户所在单位最新创建的社区数量
     * @param user
     * @param condition
     * @return
     */
    int countCreateNewestShowbarList(User user,Map<String,Object> condition)
            throws BusinessException;

    /**
     * 获取需要推送的活动
     *
     * @param begin
     * @param end
     * @return
     */
    List<ShowbarInfo> findPushMessageShowbar(Date begin, Date end);

    /**
     * 抽取查询HotShowbar
     *
     * @param firstResult
     * @param limit
     * @param user
     * @param condition
     * @return
     */
    List<ShowbarInfo> findNewHotShowbarList(int firstResult, int limit, User user, Map<String, Object> condition)
            throws BusinessException;

    /**
     * Count partner of findNewHotShowbarList. Pass it the same user and condition.
     */
    int countNewHotShowbarList(User user, Map<String, Object> condition)
            throws BusinessException;

    /**
     * 动态转到其它圈子
     * @param showpostId
     * @param showbarId
     * @throws BusinessException
     */
    void updatePost2OtherShowbar(Long showpostId,Long showbarId) throws BusinessException;

    /**
     * 转移圈子：将A圈子图片转到B圈子
     * @param fromShowbarId
     * @param toShowbarId
     * @throws BusinessException
     */
    int updateImage2OtherShowbar(Long fromShowbarId,Long toShowbarId) throws BusinessException;

    /**
     *由动态idList得到动态对应的所属圈子id和发布人id
     * @param showpostIds
     * @throws BusinessException
     */
    List<Map<String,Object>> findShowbarIdsByPostIds(List<Long> showpostIds) throws BusinessException;
	
	/**
	 * Loads a showbar for the given user. The name states that no account restriction is applied.
	 */
	ShowbarInfo getByIdWithoutAccountLimit(Long showbarId, User user) throws BusinessException;

	/**
	 * Batch lookups by a list of post ids, used to gather images, comments and praises for many
	 * posts in one call each.
	 */
	List<ShowImage> findImageBypostIds(List<Long> ids);

	List<ShowComment> findCommentBypostIds(List<Long> ids);

    List<ShowPraise> findPraiseByIds(List<Long> ids);

	/**
	 * Returns the time used to order the item with this id.
	 */
	Date getOrderTime(Long id);

    /**
     * 查询圈子信息
     *
     * @param showBarIds
     * @return
     */
    List<ShowbarInfo> findShowbarIdsByIds(Collection<Long> showBarIds);
}
