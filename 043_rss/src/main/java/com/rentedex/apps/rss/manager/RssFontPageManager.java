package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * The ajax calls of the RSS pages: the category and subscription trees, categories and channels,
 * subscribing and read marks.
 */
public interface RssFontPageManager {

	List<Map<String, Object>> getCategoryChannelTreeList(Map<String, Object> params) throws BusinessException;

	List<Map<String, Object>> getCategoryTreeList(Map<String, Object> params) throws BusinessException;

	RssCategory getCategoryById(Map<String, Object> params);

	FlipInfo getCategoryChannelByCategory(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	void insertReadFlag(Map<String, Object> params) throws BusinessException;

	void updateSubscribe(Map<String, Object> params) throws BusinessException;

	void updateCategoryChannel(RssCategoryChannel categoryChannel) throws BusinessException;

	RssCategory updateCategory(RssCategory rssCategory) throws BusinessException;

	RssCategory insertCategory(RssCategory rssCategory) throws BusinessException;

	RssCategoryChannel insertCategoryChannel(RssCategoryChannel categoryChannel) throws BusinessException;

	boolean deleteCategory(RssCategory rssCategory) throws BusinessException;

	boolean deleteCategoryChannel(List<String> idList) throws BusinessException;
}
