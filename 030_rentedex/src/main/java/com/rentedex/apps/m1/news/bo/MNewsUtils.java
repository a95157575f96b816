package com.rentedex.apps.m1.news.bo;

import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The util class for m1 server. It contains some convert methods between
 * m-object and news object.
 * 
 */
public class MNewsUtils {

	/**
	 * convert newstype into mpublicinfotype.
	 * 
	 * @param newsType
	 * @return
	 */
	private static MPublicInfoType convertNewsType(NewsType newsType) {
		MPublicInfoType mNewsType = new MPublicInfoType();
		if (newsType == null) {
			return mNewsType;
		}
		mNewsType.setChildrenAmount(0);
		mNewsType.setTypeID(newsType.getId());
		mNewsType.setModuleType(8);
		mNewsType.setTitle(ResourceUtil.getString(newsType.getTypeName()));
		mNewsType.setCreateDate(newsType.getCreateDate());
		return mNewsType;
	}

	/**
	 * convert newstype into mpublicinfotype.
	 * 
	 * @param newsType
	 * @return
	 */
	private static MPublicInfoType convertNewsType1(NewsType newsType,
			String spaceName) {
		MPublicInfoType mNewsType = new MPublicInfoType();
		if (newsType == null) {
			return mNewsType;
		}
		mNewsType.setChildrenAmount(0);
		mNewsType.setTypeID(newsType.getId());
		mNewsType.setModuleType(8);
		mNewsType.setTitle(ResourceUtil.getString(newsType.getTypeName()));
		mNewsType.setCreateDate(newsType.getCreateDate());
		if (!"".equals(spaceName)) {
			mNewsType.setSpaceNameFlag(true);
		}
		mNewsType.setSpaceName(ResourceUtil.getString(spaceName));
		return mNewsType;
	}

	/**
	 * covert list item content for output.
	 * 
	 * @param data
	 * @return
	 */
	public static MNewsListItem convertNewsListItem(NewsData data) {
		MNewsListItem list = new MNewsListItem();

		if (data == null) {
			return list;
		}
		
		list.setKeywords(data.getKeywords()==null? "" : data.getKeywords());
		list.setNewsID(data.getId());
		list.setCreateDate(data.getPublishDate() == null ? data.getCreateDate()
				: data.getPublishDate());
		list.setReadFlag(data.getReadFlag());
		list.setTypeID(data.getTypeId());
		list.setTypeName(ResourceUtil.getString(data.getTypeName()));

		String title = data.getTitle();
		if(Strings.isNotBlank(title)) {
			title = title.replaceAll("\u000b", " ").replaceAll("\r\n", " ");
		}
		
		list.setTitle(title);
		list.setReadCount(data.getReadCount());
		list.setBrief(data.getBrief()==null? "" :data.getBrief());
		list.setImageNewsFlag(data.isImageNews());
		list.setImageId(data.getImageId() == null ? 0 : data.getImageId()
				.longValue());
		list.setHasAttsFlag(data.getAttachmentsFlag());
		if (data.isShowPublishUserFlag()) {
			list.setStartMemberName(data.getCreateUserName());
		} else {
			list.setStartMemberName(data.getPublishDepartmentName());
		}
		list.setForwordToWeixin(data.getShareWeixin() == null ? false : data
				.getShareWeixin().booleanValue());
		list.setForwordToWork(data.getShareDajia() == null ? false : data
				.getShareDajia().booleanValue());
		list.setStartMemberID(data.getCreateUser());
		list.setModuleType(8);
		list.setNewFlag(data.getTopOrder() == null
				|| data.getTopOrder().byteValue() == 0 ? false : true);
		list.setSpaceType(data.getType().getSpaceType());
		list.setImageUrl(data.getImgUrl() == null ? "" : data.getImgUrl());
		return list;

	}

	public static List<MNewsListItem> convertNewsList(List<NewsData> list) {
		List<MNewsListItem> newsList = new ArrayList<MNewsListItem>();
		MNewsListItem item = null;
		if (list == null || list.size() < 1) {
			return newsList;
		}
		for (NewsData newsData : list) {
			item = convertNewsListItem(newsData);
			newsList.add(item);
		}
		return newsList;
	}

	public static List<MPublicInfoType> convertNewsTypeList(List<NewsType> list) {
		List<MPublicInfoType> type = new ArrayList<MPublicInfoType>();
		if (list == null) {
			return type;
		}
		MPublicInfoType news = null;
		for (NewsType newsType : list) {
			news = convertNewsType(newsType);
			type.add(news);
		}
		return type;
	}

	public static List<MPublicInfoType> convertNewsTypeList1(
			List<NewsType> list, String spaceName) throws BusinessException {
		List<MPublicInfoType> type = new ArrayList<MPublicInfoType>();
		if (list == null) {
			return type;
		}
		for (NewsType newsType : list) {
			MPublicInfoType news = null;
			news = convertNewsType1(newsType, spaceName);
			type.add(news);
		}
		return type;
	}

	/**
	 * 获取空间类型
	 * 
	 * @param spaceType
	 * @return
	 */
	public static String getNewsFrom(Integer spaceType) {
		String result = "";
		Boolean flag = (Boolean) SysFlag.sys_isGovVer.getFlag();
		if (spaceType != null) {
			if (spaceType.equals(2)
					|| spaceType
							.equals(Constants.SpaceType.public_custom
									.ordinal())) {
				result = ResourceUtil.getString("m1.news.unit");
			}
			if (spaceType.equals(3)
					|| spaceType
							.equals(Constants.SpaceType.public_custom_group
									.ordinal())) {
                if(flag){
                     result = ResourceUtil.getString("m1.news.organization");
                }else{
                     result = ResourceUtil.getString("m1.news.group");
                }
			}
			if (spaceType
					.equals(Constants.SpaceType.custom
							.ordinal())) {
				result = ResourceUtil.getString("m1.news.team");
			}
			if (spaceType.equals(1)) {
				result = ResourceUtil.getString("m1.bulletin.department");
			}
		}
		return result;
	}

	public static MNews convertNews(NewsData newsData) {
		MNews mNews = new MNews();
	    Boolean flag = (Boolean) SysFlag.sys_isGovVer.getFlag();
		if (newsData != null) {
			NewsTypeManager newsTypeManager = (NewsTypeManager) AppContext
					.getBean("newsTypeManager");
			NewsType newsType = newsTypeManager.getById(newsData.getTypeId());
			if (newsType.getSpaceType().equals(2)
					|| newsType.getSpaceType().equals(
							Constants.SpaceType.public_custom.ordinal())) {
				mNews.setTypeName(
						ResourceUtil.getString("m1.news.unit")
								+ "-"
								+ ResourceUtil.getString(newsData.getTypeName()));
			}
			if (newsType.getSpaceType().equals(3)
					|| newsType.getSpaceType().equals(
							Constants.SpaceType.public_custom_group.ordinal())) {
			    if(flag){
                     mNews.setTypeName(ResourceUtil
                                             .getString("m1.news.organization")
                                             + "-"
                                             + ResourceUtil.getString(newsData.getTypeName()));
			    }else{
                     mNews.setTypeName(ResourceUtil
                                             .getString("m1.news.group")
                                             + "-"
                                             + ResourceUtil.getString(newsData.getTypeName()));
			    }
			}
			if (newsType.getSpaceType().equals(
					Constants.SpaceType.custom.ordinal())) {
				mNews.setTypeName(ResourceUtil.getString("m1.news.team") + "-"
						+ ResourceUtil.getString(newsData.getTypeName()));
			}
			mNews.setForwordToWeixin(newsData.getShareWeixin() == null ? false
					: newsData.getShareWeixin());
			mNews.setForwordToWork(newsData.getShareDajia() == null ? false
					: newsData.getShareDajia());
			mNews.setBrief(newsData.getBrief()==null? "" :newsData.getBrief());
			mNews.setReadCount(newsData.getReadCount());
			mNews.setCreateDate(newsData.getPublishDate() == null ? newsData
					.getCreateDate() : newsData.getPublishDate());
			mNews.setHasAttsFlag(newsData.getAttachmentsFlag());
			mNews.setNewsID(newsData.getId());
			mNews.setModuleType(8);
			mNews.setTypeID(newsData.getTypeId());
			mNews.setKeywords(newsData.getKeywords() == null ? "" : newsData
					.getKeywords());
			mNews.setStartMemberID(newsData.getCreateUser());
			mNews.setImageUrl(newsData.getImgUrl() == null ? "" : newsData
					.getImgUrl());
			if (newsData.isShowPublishUserFlag()) {
				mNews.setStartMemberName(newsData.getCreateUserName());
			} else {
				mNews.setStartMemberName(newsData.getPublishDepartmentName());
			}
			mNews.setTitle(newsData.getTitle());
			mNews.setNewFlag(newsData.getTopOrder() == null
					|| newsData.getTopOrder().byteValue() == 0 ? false : true);
		}
		return mNews;
	}
}
