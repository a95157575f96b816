package com.rentedex.apps.m1.news.manager;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Server side of the mobile news module: portal columns, lists, types, details, search and share
 * links. Every call reports failure as BusinessException.
 */
public interface MNewsManager {
	
    List<MPortalColumnItem> getPortalColumns(final int iPortalType) throws BusinessException;

	/**
	 * List operation types. Typed is defined from Lasted, so the two stay consecutive, 1 and 2.
	 */
	final static int C_iGetNewsListOPType_Lasted = 1;
	final static int C_iGetNewsListOPType_Typed = C_iGetNewsListOPType_Lasted + 1;

	/**
	 * 获取新闻列表
	 * 
	 * @param lTypeId
	 * @param lLastId
	 * @param startIndex
	 * @param iFetchCount
	 * @return
	 * @throws BusinessException
	 */
	MPageData<MNewsListItem> loadMoreNewsList(final long lTypeId, final long lLastId, final int startIndex,
        final int iFetchCount) throws BusinessException;

    /**
     * Takes the same type id and last-id anchor as loadMoreNewsList, but no start index.
     */
    MPageData<MNewsListItem> refreshNewsList(final long lTypeId, final long lLastId, final int iFetchCount)
            throws BusinessException;

    /**
	 * 获取新闻类别列表
	 * 
	 * @param maxCount
	 * @return
	 * @throws BusinessException
	 */
	MPageData<MPublicInfoType> getNewsTypeList(final int maxCount) throws BusinessException;

	/**
	 * 获取新闻详情 指函数不包括图像状态的新闻内容获取
	 * 
	 * @param lNewsId
	 * @return
	 * @throws BusinessException
	 */
	MNews getNews(final long lNewsId) throws BusinessException;
	/**
	 * 如上，但为标准版本 含包括图像内容的新闻内容
	 * 
	 * @param disc
	 * @return
	 * @throws BusinessException
	 */
	 MNews getNewsStandard(final Map<String, Object> disc) throws BusinessException;

	/**
	 * 搜索新闻列表
	 * 
	 * @param getContentType
	 * @param lTypeId
	 * @param strSearchKey
	 * @param int1
	 * @param int2
	 * @return
	 * @throws BusinessException
	 */
	MPageData<MNewsListItem> searchNewsList(final int getContentType, final long lTypeId, final String strSearchKey,
        final int int1, final int int2)
			throws BusinessException;
	
	
	
	/**
	 * 获取新闻的分享链接
	 * 接口接受参数：newsId,from
	 * @return
	 */
	MString getNewsShareURL(final Map<String, Object> param) throws BusinessException;

	/**
	 * 获取最新新闻列表
	 * 
	 * @param disc
	 * @return
	 * @throws BusinessException
	 */
	MPageData<MNewsListItem> getLatestNewsList(final Map<String, Object> disc) throws BusinessException;

    /**
     * Returns a plain map rather than MPageData, so callers read the results by key.
     */
    Map<String, Object> getPortalNewsList(final int from,
                                          final int iPortalType,
                                          final long lCategoryId,
                                          final int iFetchCount,
                                          final int maxSearchOneShot)
            throws BusinessException;
}
