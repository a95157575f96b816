package com.rentedex.apps.rss.manager;

import com.rentedex.apps.rss.dao.RssDao;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class RssChannelManagerImpl implements RssChannelManager {
	private static final Log log = LogFactory.getLog(RssChannelManagerImpl.class);
	// RFC 822 dates of RSS 2.0, with and without the day of the week.
	private static final String[] datePatterns = new String[] { "EEE, d MMM yyyy HH:mm:ss z",
			"d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm z", "d MMM yyyy HH:mm z" };
	private RssDao rssDao;

	@Override
	public FlipInfo getChannelByCategoryId(FlipInfo flipInfo, Map<String, Object> params) {
		Map<String, Object> condition = new HashMap<String, Object>();
		if (params.get("categoryId") != null) {
			condition.put("categoryId", params.get("categoryId"));
		}
		rssDao.findBy(RssCategoryChannel.class, condition, "order by _this.orderNum", flipInfo);
		return flipInfo;
	}

	@Override
	public Integer getMaxChannelOrder() {
		Integer max = (Integer) rssDao.getQueryMax(RssCategoryChannel.class, "orderNum", new HashMap<String, Object>());
		return max == null ? 1 : max + 1;
	}

	@Override
	public void updateRssChannel(Long id, String name, String url, Integer orderNum, String description, Long categoryId) {
		RssCategoryChannel channel = rssDao.getById(RssCategoryChannel.class, id);
		channel.setName(name);
		channel.setUrl(url);
		channel.setOrderNum(orderNum);
		channel.setDescription(description);
		channel.setCategoryId(categoryId);
		rssDao.update(channel);
	}

	@Override
	public RssCategory updateCategory(Long id, String name) {
		RssCategory category = rssDao.getById(RssCategory.class, id);
		category.setName(name);
		rssDao.update(category);
		return category;
	}

	@Override
	public RssCategory addCategory(String name) {
		RssCategory category = new RssCategory();
		category.setIdIfNew();
		category.setName(name);
		category.setCreateDate(new Date());
		return rssDao.save(category);
	}

	@Override
	public RssCategoryChannel addRssChannel(String url, String name, Integer orderNum, String description, Long categoryId) {
		RssCategoryChannel channel = new RssCategoryChannel();
		channel.setIdIfNew();
		channel.setUrl(url);
		channel.setName(name);
		channel.setOrderNum(orderNum);
		channel.setDescription(description);
		channel.setCategoryId(categoryId);
		channel.setCreateDate(new Date());
		return rssDao.save(channel);
	}

	@Override
	public List<RssCategory> getAllRssCategories() {
		return rssDao.findBy("from RssCategory order by createDate", new HashMap<String, Object>(), null);
	}

	@Override
	public List<RssCategoryChannel> getAllRssChannels() {
		return rssDao.findBy("from RssCategoryChannel order by orderNum", new HashMap<String, Object>(), null);
	}

	@Override
	public RssCategoryChannel getChannel(long id) {
		return rssDao.getById(RssCategoryChannel.class, id);
	}

	@Override
	public RssChannelInfo getRssChannelByCategoryChannelId(long categoryChannelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryChannelId", categoryChannelId);
		List<RssChannelInfo> infos = rssDao.findBy(RssChannelInfo.class, params);
		return infos.isEmpty() ? null : infos.get(0);
	}

	@Override
	public void updateAllChannelInfo(boolean failOnUnread) throws BusinessException {
		try {
			updateAllChannelInfo();
		} catch (BusinessException e) {
			if (failOnUnread) {
				throw e;
			}
		}
	}

	/**
	 * Reads each channel's feed from its url: keeps what the feed says of the channel and adds
	 * the items not yet kept. A channel that cannot be read is left as it was, the others are
	 * still read, and the exception names the channels not read.
	 */
	public void updateAllChannelInfo() throws BusinessException {
		List<String> failed = new ArrayList<String>();
		for (RssCategoryChannel channel : rssDao.getAll(RssCategoryChannel.class)) {
			try {
				updateChannelInfo(channel);
			} catch (Exception e) {
				log.warn("RSS channel " + channel.getName() + " not read from " + channel.getUrl() + ": " + e);
				failed.add(channel.getName());
			}
		}
		if (!failed.isEmpty()) {
			throw new BusinessException("RSS channels not read: " + failed);
		}
	}

	@SuppressWarnings("unchecked")
	private void updateChannelInfo(RssCategoryChannel channel) throws Exception {
		Document feed;
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		InputStream in = new URL(channel.getUrl()).openStream();
		try {
			feed = reader.read(in);
		} finally {
			in.close();
		}
		Element channelElement = feed.getRootElement().element("channel");
		if (channelElement == null) {
			throw new BusinessException("no RSS channel in " + channel.getUrl());
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryChannelId", channel.getId());
		List<RssChannelInfo> infos = rssDao.findBy(RssChannelInfo.class, params);
		RssChannelInfo info = infos.isEmpty() ? new RssChannelInfo() : infos.get(0);
		info.setCategoryChannelId(channel.getId());
		info.setTitle(channelElement.elementTextTrim("title"));
		info.setLink(channelElement.elementTextTrim("link"));
		info.setDescription(channelElement.elementTextTrim("description"));
		info.setUpdateDate(new Date());
		if (infos.isEmpty()) {
			info.setIdIfNew();
			rssDao.save(info);
		} else {
			rssDao.update(info);
		}

		// An item is known by its link, or by its title where it has no link.
		Set<String> known = new HashSet<String>();
		params = new HashMap<String, Object>();
		params.put("categoryChannelId", channel.getId());
		for (RssChannelItems item : rssDao.findBy(RssChannelItems.class, params)) {
			known.add(item.getLink() != null ? item.getLink() : item.getTitle());
		}
		List<RssChannelItems> added = new ArrayList<RssChannelItems>();
		for (Element itemElement : (List<Element>) channelElement.elements("item")) {
			RssChannelItems item = new RssChannelItems();
			item.setTitle(itemElement.elementTextTrim("title"));
			item.setLink(itemElement.elementTextTrim("link"));
			if (!known.add(item.getLink() != null ? item.getLink() : item.getTitle())) {
				continue;
			}
			item.setIdIfNew();
			item.setCategoryChannelId(channel.getId());
			item.setDescription(itemElement.elementTextTrim("description"));
			item.setPubDate(parseDate(itemElement.elementTextTrim("pubDate")));
			added.add(item);
		}
		rssDao.saveAll(added);
	}

	/**
	 * An RFC 822 date, or null where there is none or it is not one.
	 */
	private static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		for (String pattern : datePatterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	public void setRssDao(RssDao rssDao) {
		this.rssDao = rssDao;
	}
}
