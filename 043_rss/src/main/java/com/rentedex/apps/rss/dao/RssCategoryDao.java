package com.rentedex.apps.rss.dao;

/**
 * Handed to RssFontPageManagerImpl, which calls none of its members; categories go through RssDao.
 */
public interface RssCategoryDao {
}
