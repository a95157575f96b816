package com.rentedex.apps.rss.dao;

/**
 * Handed to RssFontPageManagerImpl, which calls none of its members; subscriptions go through RssDao.
 */
public interface RssSubscribeDao {
}
