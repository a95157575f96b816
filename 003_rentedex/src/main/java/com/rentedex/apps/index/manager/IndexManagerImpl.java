/*
 * Indexes documents for full-text search and runs searches against that index. Index requests go
 * onto queues held by the shared IndexContext. addToIndex turns an IndexInfo into a Lucene
 * Document, with per-field boosts read from IndexBoostUtil, and hands it to the IndexWapper for
 * its application type. deleteFromIndex queues an entity id for removal. The search methods build
 * Lucene query strings from a key map, escaping user terms, and pass them to the context's
 * IndexSearch. Search history is batched through the inherited AsynchronousBatchTask, and doBatch
 * saves each batch through the DAO. The context and DAO are set through setters and must be set
 * before the methods that use them are called.
 */
package com.rentedex.apps.index.manager;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.dao.IndexSearchHisDAO;
import com.rentedex.apps.index.exception.IndexException;
import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.po.IndexSearchHis;
import com.rentedex.apps.index.queue.IndexDBQueue;
import com.rentedex.apps.index.util.Convertor;
import com.rentedex.apps.index.util.IndexBoostUtil;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexPropertiesUtil;
import com.rentedex.apps.index.util.IndexSearch;
import com.rentedex.apps.index.util.IndexWapper;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.task.AsynchronousBatchTask;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * 全文检索索引模块业务逻辑实现类.
 */
public class IndexManagerImpl extends AsynchronousBatchTask<IndexSearchHis> implements IndexInnerManager {

	private static final transient Log logger = LogFactory.getLog(IndexManagerImpl.class);
	/**
	 * Supplies the hot-word configuration and stores and reads search history; it is set through
	 * setIndexSearchHisDAO.
	 */
	private IndexSearchHisDAO indexSearchHisDAO;
	/**
	 * Holds the id, info and failure queues, the per-application index writers and the searcher.
	 * Every index and search method reaches them through this object.
	 */
	private IndexContext indexContext;

	//热词缓存
	private static String todayStr = "";
	/**
	 * Static, so the cached hot words and todayStr are shared by every instance of this class.
	 * Volatile, so a list assigned by one thread's refresh is visible to the others.
	 */
	private static volatile List<String> hotwordLinkList = new LinkedList<String>();

	//记录每条数据创建索引失败的次数，重试一次后仍失败则加入失败队列
	private Map<String, Integer> indexBlockRate = new HashMap<String, Integer>();

	public IndexSearchHisDAO getIndexSearchHisDAO() {
		return indexSearchHisDAO;
	}

	public void setIndexSearchHisDAO(IndexSearchHisDAO indexSearchHisDAO) {
		this.indexSearchHisDAO = indexSearchHisDAO;
	}

	public void setPartitionInfo(Long id, String mappingPath, String sharePath)
			throws BusinessException {

	}

	public void deletePartitionInfo(Long id) throws BusinessException {

	}

	@Override
	public void index(IndexIdInfo indexIdInfo) {
		// Only enqueues the id on the context's id queue; no document is built here.
		indexContext.getIdQueue().put(indexIdInfo);
	}

	@Override
	public void index(Long indexId, Integer appType, Integer indexType) {
		index(new IndexIdInfo(indexId, appType, indexType));
	}

	@Override
	public boolean containsIndexId(Long indexId, Integer appType,
                                   Integer indexType) {
		return containsIndexId(new IndexIdInfo(indexId, appType, indexType));
	}

	@Override
	public boolean containsIndexId(IndexIdInfo indexIdInfo) {
		// Checks membership in the same id queue that index(IndexIdInfo) fills, so a caller can
		// skip an id that is already waiting.
		return indexContext.getIdQueue().contains(indexIdInfo);
	}

	@Override
	public void index(IndexInfo indexInfo) {
		// Enqueues an already built IndexInfo on the separate info queue, whose size
		// getIndexInfoQueueSize reports.
		indexContext.getInfoQueue().put(indexInfo);
	}

	@Override
	public void putAddFail(IndexIdFailInfo indexIdFailInfo) {
		// This method and the next three delegate to the context's IndexDBQueue, which keeps
		// failed inserts and failed deletes in separate add and delete channels.
		IndexDBQueue indexDBQueue = indexContext.getIndexDBQueue();
		indexDBQueue.putAddFail(indexIdFailInfo);
	}

	@Override
	public void putDelFail(IndexIdFailInfo indexIdFailInfo) {
		IndexDBQueue indexDBQueue = indexContext.getIndexDBQueue();
		indexDBQueue.putDelFail(indexIdFailInfo);
	}

	@Override
	public IndexIdFailInfo getAddFail() {
		IndexDBQueue indexDBQueue = indexContext.getIndexDBQueue();
		return indexDBQueue.getAddFail();
	}

	@Override
	public IndexIdFailInfo getDelFail() {
		IndexDBQueue indexDBQueue = indexContext.getIndexDBQueue();
		return indexDBQueue.getDelFail();
	}

	@Override
	public List<String> searchHotWord() {

		// The cache is reloaded only when todayStr is empty or differs from today's yyyy-MM-dd
		// string. The first call on a new day reloads it, and later calls that day return the
		// cached list.
		if("".equals(todayStr) || !DateUtil.getDate("yyyy-MM-dd").equals(todayStr)) {

			// todayStr is updated before the DAO query. If findHotWord returns nothing, the old
			// list stays and no reload is tried again until the date changes.
			todayStr = DateUtil.getDate("yyyy-MM-dd");
			List hotwordList = indexSearchHisDAO.findHotWord();

			if(CollectionUtils.isNotEmpty(hotwordList)) {

				// Only the first row is read. Its config_value column holds JSON whose hot array
				// lists objects with a term string, so {"hot":[{"term":"x"}]} yields [x].
				Map map = (Map) hotwordList.get(0);
				String json = (String) map.get("config_value");

				List<String> newHotwordList = new LinkedList<String>();
				Map<String,Object> hotword = (Map)JSONUtil.parseJSONString(json, Map.class);
				List ja = (List) hotword.get("hot");
				for(Object jo : ja) {
					newHotwordList.add((String) (((Map) jo).get("term")));
				}
				// The new list is fully built first and then assigned in one step, so readers
				// never see a half-filled list.
				hotwordLinkList = newHotwordList;

			}
		}

		// This is the shared static list itself, not a copy; the next day's refresh replaces it
		// with a new list instead of changing it in place.
		return hotwordLinkList;
	}

	@Override
	public void addToIndex(IndexInfo indexInfo) throws IndexException {

		try {

			// A null input is ignored without logging.
			if(indexInfo == null) {
				return;
			}

			long starttime = System.currentTimeMillis();

			//转换正文附件
			Convertor.contentConvertor(indexInfo);

			// The index writer is chosen by the string form of the application type. If there is
			// no writer, nothing is indexed, but the retry count below is still cleared.
			IndexWapper index = indexContext.getIndexWapper(indexInfo.getAppType().toString());

			if(index != null) {

				// A null title makes makeContentDocument return null, and such an item is skipped.
				Document indexDoc = makeContentDocument(indexInfo);
				if(indexDoc != null) {
					// Adds the owner field, which collects the authorization lists into one
					// analyzed string.
					indexDoc.add(makeAuthorField(indexInfo));

					index.addToInsertList(indexDoc);
				}

			}

			// On success this entity's retry count is removed, so a later failure starts counting
			// from one again.
			indexBlockRate.remove(indexInfo.getEntityID().toString());

			logger.debug("分拣更新队列 consuming(" + indexInfo.toString() + "):"
					+ (System.currentTimeMillis() - starttime));

		} catch (Exception e) { // 失败后重试一次，仍失败则加入失败队列

			logger.error("分拣索引队列时出错：" + indexInfo.getEntityID() + "入库失败", e);
			// The first failure stores count 1 and calls addToIndex again. If that retry also
			// fails, the stored count is 1, so 1 >= 1 sends the item to the add-failure queue.
			// Trace: fail, count 1, retry fails, queued.
			if(indexBlockRate.containsKey(indexInfo.getEntityID().toString())) {

				if(indexBlockRate.get(indexInfo.getEntityID().toString()) >= 1) {

					//加入失败队列缓存
					logger.error("分拣索引队列时出错。超过1次创建：" + indexInfo.getEntityID() + "入库失败");
					// The failure record takes a fresh id and the entity's type and create date,
					// and is marked as an insert operation to set it apart from delete failures.
					IndexIdFailInfo indexIdFailInfo = new IndexIdFailInfo();
					indexIdFailInfo.setId(UUIDLong.longUUID());
					indexIdFailInfo.setEntityId(indexInfo.getEntityID());
					indexIdFailInfo.setType(indexInfo.getAppType().getKey());
					indexIdFailInfo.setCreateDate(indexInfo.getCreateDate());
					indexIdFailInfo.setOperation(IndexIdInfo.INDEX_TYPE_INSERT);
					IndexDBQueue.putAddFail(indexIdFailInfo);

					// The whole map is cleared here, which resets the counts of every entity, not
					// only this one.
					indexBlockRate.clear();

				} else {

					indexBlockRate
							.put(indexInfo.getEntityID().toString(),
									indexBlockRate
											.get(indexInfo.getEntityID()
													.toString()) + 1);
					addToIndex(indexInfo);
				}
			} else {
				indexBlockRate.put(indexInfo.getEntityID().toString(), 1);
				addToIndex(indexInfo); // 再次尝试创建一次
			}
		}
	}

	@Override
	public void deleteFromIndex(Long entityId, Integer appType)
			throws IndexException {
		// The numeric app type is mapped to its enum constant, and that constant's name selects
		// the index writer.
		String appName = ApplicationCategoryEnum.valueOf(appType).name();
		IndexWapper index = indexContext.getIndexWapper(appName);
		// An application with no writer is logged as a warning and skipped instead of throwing.
		if(index == null) {
			logger.warn(appName + "模块未实现全文检索接口");
			return;
		}

		// Deletion is queued by the id string, which matches the id field written at index time
		// from entityID.toString().
		index.addToDeleteList(String.valueOf(entityId));

	}

	@Override
	public void setA8Info(String a8Ip, String indexParseTimeSlice, String indexPort, String indexServiceName) {
		// Writes the four settings to the index properties through IndexPropertiesUtil.
		// getIndexSystemName reads indexServiceName back from there.
		Properties prop = new Properties();
		prop.setProperty("a8Ip", a8Ip);
		prop.setProperty("indexParseTimeSlice", indexParseTimeSlice);
		prop.setProperty("indexPort", indexPort);
		prop.setProperty("indexServiceName", indexServiceName);
		IndexPropertiesUtil.writeProperties(prop);
		logger.info("全文检索参数同步完毕！");
	}

	/**
	 * 根据索引信息创建索引文档，标题为空时返回null
	 *
	 * @param indexInfo
	 * @return
	 */
	private Document makeContentDocument(IndexInfo indexInfo) {

		// The id field is added before the title check, but a null title discards the whole
		// document anyway.
		Document text = new Document();

		// 设置索引文档的权重
		String indexDocBoostValue = IndexBoostUtil.readProperties().getProperty(
				indexInfo.getAppType().name());
		// The document boost is looked up in the boost properties by the app type's enum name; a
		// blank or missing entry keeps the default boost.
		if(!StringUtils.isBlank(indexDocBoostValue)) {
			// A non-numeric boost makes Float.parseFloat throw NumberFormatException, which
			// reaches addToIndex's catch and triggers its retry.
			text.setBoost(Float.parseFloat(indexDocBoostValue));
		}

		// 必备数据
		// CONTENT_ID
		text.add(makeBoostField("id", indexInfo.getEntityID().toString(), Field.Store.YES,
				Field.Index.NOT_ANALYZED));

		// 内容标题
		if(indexInfo.getTitle() == null) {
			logger.warn("title is null;so return " + indexInfo.getEntityID());
			return null;
		}

		text.add(makeBoostField("title", indexInfo.getTitle(), Field.Store.YES, Field.Index.ANALYZED));

		// 正文
		String content = indexInfo.getContent();

		// 作者
		String author = indexInfo.getAuthor();

		if(StringUtils.isNotBlank(author)) {
			text.add(makeBoostField("author", author, Field.Store.YES, Field.Index.ANALYZED));
		}

		// contentType is stored unanalyzed, so it matches only as an exact term; getContentType
		// must not be null here.
		text.add(makeBoostField("contentType", indexInfo.getContentType().toString(),
				Field.Store.YES, Field.Index.NOT_ANALYZED));

		// Null or empty content becomes an empty string, so every document has a content field.
		if(content == null || content.length() == 0) {
			content = "";
		}
		text.add(makeBoostField("content", content, Field.Store.YES, Field.Index.ANALYZED));

		// 关键字
		if(indexInfo.getKeyword() != null) {
			text.add(makeBoostField("keyword", indexInfo.getKeyword(), Field.Store.YES,
					Field.Index.ANALYZED));
		}

		// 人员排序
		if(indexInfo.getAppType().getKey() == ApplicationCategoryEnum.organization.key()) {
			// Organization entries get boost 100, which replaces any document boost set from the
			// properties above, and memberSort 999 instead of 1.
			text.setBoost(100f);
			text.add(makeBoostField("memberSort", "999", Field.Store.YES, Field.Index.NOT_ANALYZED));
		} else {
			text.add(makeBoostField("memberSort", "1", Field.Store.YES, Field.Index.NOT_ANALYZED));
		}

		// 模块ID
		text.add(makeBoostField("appType", String.valueOf(indexInfo.getAppType().getKey()),
				Field.Store.YES, Field.Index.NOT_ANALYZED));

		// 创建日期
		Date createDate = indexInfo.getCreateDate();

		// The create date is written twice: once as a readable timestamp, and once as an
		// eight-digit yyyyMMdd searchDate. Fixed-width digit strings sort in date order, which the
		// range queries in search and searchDateScope rely on.
		if(createDate != null) {
			String dateString = Datetimes.formatNoTimeZone(createDate, "yyyy-MM-dd HH:mm:ss");
			text.add(makeBoostField("createDate", dateString, Field.Store.YES, Field.Index.NOT_ANALYZED));

			String searchDate = Datetimes.formatNoTimeZone(createDate, "yyyyMMdd");
			text.add(makeBoostField("searchDate", searchDate, Field.Store.YES, Field.Index.NOT_ANALYZED));
		}

		// 意见
		String opinion = indexInfo.getOpinion();
		if(opinion != null) {
			text.add(makeBoostField("opinion", opinion, Field.Store.YES, Field.Index.ANALYZED));
		}

		// 备注
		String comment = indexInfo.getComment();
		if(comment != null) {
			text.add(makeBoostField("comment", comment, Field.Store.YES, Field.Index.ANALYZED));

		}

		// Adds the fixed extra fields and any per-item extended properties to the same document
		// before the attachments.
		makeExtPropertiesDocument(indexInfo, text);

		// 附件
		List<Accessory> accessory = indexInfo.getAccessories();
		// All attachments are merged into two fields, with each value followed by a space. Titles
		// a and b give the accessoryName value "a b ".
		if(accessory != null && accessory.size() > 0) {

			StringBuilder accessoryName = new StringBuilder();
			StringBuilder accessoryContent = new StringBuilder();

			for(int i = 0; i < accessory.size(); i++) {

				Accessory attachment = accessory.get(i);
				accessoryName.append(attachment.getTitle() + " ");
				accessoryContent.append(attachment.getAttContent() + " ");

			}

			text
					.add(makeBoostField("accessory", accessoryContent.toString(), Field.Store.YES,
							Field.Index.ANALYZED));

			text.add(makeBoostField("accessoryName", accessoryName.toString(), Field.Store.YES,
					Field.Index.ANALYZED));
		}

		// 项目
		if(indexInfo.getAuthorizationInfo() != null) {

			List project = indexInfo.getAuthorizationInfo().getProject();
			if(project != null) {

				// Project entries are joined with semicolons into one analyzed field.
				String projects = StringUtils.join(project.iterator(), ";");
				text.add(makeBoostField("project", projects, Field.Store.YES, Field.Index.ANALYZED));
			}
		}
		return text;
	}


	private void makeExtPropertiesDocument(IndexInfo indexInfo, Document text) {

		// 发起人ID
		text.add(makeBoostField("startmemberid", indexInfo.getStartMemberId()+"", Field.Store.YES, Field.Index.NO));

		//是否有附件
		text.add(makeBoostField("isHasAttachment", indexInfo.isHasAttachment()+"", Field.Store.YES, Field.Index.NO));

		//重要程度
		text.add(makeBoostField("importantLevel", indexInfo.getImportantLevel()+"", Field.Store.YES, Field.Index.NO));

		//开始时间
		Date startTime = indexInfo.getStartTime();
		if(startTime != null) {
			text.add(makeBoostField("startTime", Datetimes.formatNoTimeZone(startTime, "yyyy-MM-dd HH:mm:ss"),
					Field.Store.YES, Field.Index.NOT_ANALYZED));
		}

		//结束时间
		Date endTime = indexInfo.getEndTime();
		if(endTime != null) {
			text.add(makeBoostField("endTime", Datetimes.formatNoTimeZone(endTime, "yyyy-MM-dd HH:mm:ss"),
					Field.Store.YES, Field.Index.NOT_ANALYZED));
		}

		//优先级
		String priority = indexInfo.getPriority();
		if(StringUtils.isNotBlank(priority)) {
			text.add(makeBoostField("priority", priority, Field.Store.YES, Field.Index.ANALYZED));
		}

		//状态
		String state = indexInfo.getState();
		if(StringUtils.isNotBlank(state)) {
			text.add(makeBoostField("state", state, Field.Store.YES, Field.Index.ANALYZED));
		}

		//picturePath 不参与索引
		String picturePath = indexInfo.getPicturePath();
		if(StringUtils.isNotBlank(picturePath)) {
			text.add(makeBoostField("picturePath", picturePath, Field.Store.YES, Field.Index.NO));
		}

		//用户编码
		String userCode = indexInfo.getUserCode();
		if(StringUtils.isNotBlank(userCode)) {
			text.add(makeBoostField("userCode", userCode, Field.Store.YES, Field.Index.ANALYZED));
		}

		//typeId 不参与索引
		String typeId = indexInfo.getTypeId()+"";
		if(StringUtils.isNotBlank(typeId)) {
			text.add(makeBoostField("typeId", typeId, Field.Store.YES, Field.Index.NO));
		}

		List<String> extendKeys = new ArrayList<String>();

		// getExtendProperties must return a non-null map whose values are
		// IndexInfo.ExtendProperties; any other value type makes the cast below throw.
		Set<Map.Entry<String,Object >> entries = indexInfo.getExtendProperties().entrySet();
		Iterator<Map.Entry<String,Object>> iterator = entries.iterator();
		while(iterator.hasNext()){
			Map.Entry<String,Object> entry = iterator.next();
			String fieldKey = entry.getKey();
			IndexInfo.ExtendProperties extendPro = (IndexInfo.ExtendProperties)entry.getValue();
			Field.Index fieldType = Field.Index.ANALYZED;
			// 0：不索引，1：索引但不分词，其他：分词索引
			switch (extendPro.getFieldIndexType()){
				case 0: fieldType = Field.Index.NO;break;
				case 1: fieldType = Field.Index.NOT_ANALYZED;break;
				default : break;
			}
			// The blank check comes after the index type is chosen, so only non-blank properties
			// add a field and are listed in extendKeys.
			if(StringUtils.isBlank(extendPro.getExtendValue())){
				continue;
			}
			text.add(makeBoostField(fieldKey, extendPro.getExtendValue(), Field.Store.YES, fieldType));
			extendKeys.add(fieldKey);
		}
		// extendKeys stores the names of this document's extended fields as one comma-separated
		// value, stored but not searchable.
		if(Strings.isNotEmpty(extendKeys)){
			text.add(makeBoostField("extendKeys", Strings.join(extendKeys,","), Field.Store.YES, Field.Index.NO));
		}
	}

	/**
	 * 创建文档字段boost属性
	 * @param name
	 * @param value
	 * @param store
	 * @param index
	 * @return
	 */
	private Field makeBoostField(String name, String value, Field.Store store, Field.Index index) {

		Field field = new Field(name, value, store, index);

		// IndexBoostUtil.readProperties is called for each field. A property named like the field
		// sets its boost; a blank or missing one keeps the default. The same properties are keyed
		// by app-type names for document boosts.
		String indexFieldBoostValue = IndexBoostUtil.readProperties().getProperty(name);
		if(!StringUtils.isBlank(indexFieldBoostValue)) {
			field.setBoost(Float.parseFloat(indexFieldBoostValue));
		}
		return field;
	}

	/**
	 * 创建权限字段，汇总部门、角色、人员、单位、职务级别、组、岗位
	 *
	 * @param indexInfo
	 * @return
	 */
	private Field makeAuthorField(IndexInfo indexInfo) {

		// Each non-empty list is joined with spaces and followed by " ; ", in the order
		// department, role, owner, account, level, team, post. Department [d1,d2] and role [r1]
		// give "d1 d2 ; r1 ; ". Without authorization info the field is empty but still added.
		String authorString = "";

		if(indexInfo.getAuthorizationInfo() != null) {

			AuthorizationInfo orization = indexInfo.getAuthorizationInfo();

			List<?> department = orization.getDepartment();
			if(CollectionUtils.isNotEmpty(department)) {
				authorString += StringUtils.join(department.iterator(), " ") + " ; ";
			}

			List<?> role = orization.getRole();
			if(CollectionUtils.isNotEmpty(role)) {
				authorString += StringUtils.join(role.iterator(), " ") + " ; ";
			}

			List<?> owner = orization.getOwner();
			if(CollectionUtils.isNotEmpty(owner)) {
				authorString += StringUtils.join(owner.iterator(), " ") + " ; ";
			}

			List<?> account = orization.getAccount();
			if(CollectionUtils.isNotEmpty(account)) {
				authorString += StringUtils.join(account.iterator(), " ") + " ; ";
			}

			List<?> level = orization.getLevel();
			if(CollectionUtils.isNotEmpty(level)) {
				authorString += StringUtils.join(level.iterator(), " ") + " ; ";
			}

			List<?> team = orization.getTeam();
			if(CollectionUtils.isNotEmpty(team)) {
				authorString += StringUtils.join(team.iterator(), " ") + " ; ";
			}

			List<?> post = orization.getPost();
			if(CollectionUtils.isNotEmpty(post)) {
				authorString += StringUtils.join(post.iterator(), " ") + " ; ";
			}
		}

		return makeBoostField("owner", authorString, Field.Store.YES, Field.Index.ANALYZED);

	}

	private String getSearchStr(ApplicationCategoryEnum appType, String key) {

		// The same escaped term is ORed across five fields, and author is added only for
		// collaboration. Key x gives
		// (title:x)OR(content:x)OR(opinion:x)OR(comment:x)OR(accessory:x).
		String term = escapeQueryTerm(key);
		String searchStr = "(title:" + term + ")OR(content:" + term + ")OR(opinion:" + term + ")OR(comment:" + term + ")OR(accessory:" + term + ")";

		if(ApplicationCategoryEnum.collaboration == appType) {
			searchStr += "OR(author:" + term + ")";
		}
		return searchStr;
	}

	/**
	 * 转义检索词中的查询语法字符
	 *
	 * @param value
	 * @return
	 */
	private static String escapeQueryTerm(String value) {
		if(value == null) {
			return null;
		}
		// Each query-syntax character in the list is prefixed with a backslash, so a-b(c) becomes
		// a\-b\(c\). The * and ? characters are not in the list and pass through unchanged.
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if("\\+-!():^[]\"{}~&|/".indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 可索引的日期格式
	 *
	 * @param dateStr
	 * @return
	 */
	private String getSearchableDate(Date dateStr) {

		// Produces the same eight-digit form as the searchDate field.
		return Datetimes.formatNoTimeZone(dateStr, "yyyyMMdd");
	}

	@Override
	public SearchResultWapper search(String userInfoStr, Map keyMap, String[] lib, int startPoint) throws IndexException {

		// Reads KEYWORD, SEARCHDATE_BEGIN, SEARCHDATE_END, SORT_TYPE, author, title, accessoryName
		// and pageSize from keyMap. Each value must be a String, or the cast fails.
		IndexSearch searcher =indexContext.getIndexSearch();

		//单个关键字检索(常规)
		String key = (String) keyMap.get("KEYWORD");

		//检索日期起始、结束日期
		String beginDate = (String) keyMap.get("SEARCHDATE_BEGIN");
		String endDate = (String) keyMap.get("SEARCHDATE_END");

		//排序字段
		String sortType = (String) keyMap.get("SORT_TYPE");

		//作者（高级）
		String author = (String) keyMap.get("author");

		//标题(高级)
		String title = (String) keyMap.get("title");

		//附件名称（高级）
		String accessoryName = (String) keyMap.get("accessoryName");

		//分页大小
		String pageSize = (String) keyMap.get("pageSize");
		// pageSize defaults to 10. A non-numeric value makes Integer.parseInt throw at the final
		// searcher call.
		if(pageSize == null || "".equals(pageSize)){
			pageSize="10";
		}

		StringBuilder builder = new StringBuilder();

		if(StringUtils.isNotBlank(key)) {

			// formatKey leaves its outer parenthesis open so the state and priority clauses join
			// the same OR group. Key x gives
			// ((content:x)OR...OR(accessoryName:x)OR(state:x)OR(priority:x)).
			builder.append( formatKey(key) );
			getExtPropertiesSearchKey(key, builder);
			// 闭合formatKey中打开的括号
			builder.append(")");

		}

		// AND is added only after a keyword clause. A search without a keyword starts directly
		// with the userInfoStr clause.
		if(builder.length() > 0) {
			builder.append("AND");
		}

		// userInfoStr is inserted as given, inside parentheses, without escaping, and is part of
		// every query built here.
		builder.append(" (").append(userInfoStr).append(")");

		if(StringUtils.isNotBlank(author)) {
			// Advanced filters are ANDed on. Several words must all match: title "a b" appends "
			// AND((title:a)AND(title:b))".
			builder.append(" AND" + formatKeyField("author", author, "AND"));
		}

		if(StringUtils.isNotBlank(title)) {
			builder.append(" AND" + formatKeyField("title", title, "AND"));
		}

		if(StringUtils.isNotBlank(accessoryName)) {
			builder.append(" AND" + formatKeyField("accessoryName", accessoryName, "AND"));
		}

		// If only one end is given, a blank begin uses a fixed earliest date and a blank end uses
		// today. Both ends are reduced to yyyyMMdd to match the searchDate field.
		if(StringUtils.isNotBlank(beginDate) || StringUtils.isNotBlank(endDate)) {

			if(StringUtils.isBlank(beginDate)) {
				beginDate = "20020315";
			} else {
				// The given dates are parsed as yyyy-MM-dd; other formats depend on how
				// Datetimes.parseNoTimeZone handles them.
				Date date = new Date(Datetimes.getFirstTime(Datetimes.parseNoTimeZone(beginDate, "yyyy-MM-dd")).getTime());
				beginDate = Datetimes.formatNoTimeZone(date, "yyyyMMdd");
			}

			if(StringUtils.isBlank(endDate)) {
				endDate = Datetimes.format(new Date(),"yyyyMMdd");
			} else {
				Date date = new Date(Datetimes.getLastTime(Datetimes.parseNoTimeZone(endDate, "yyyy-MM-dd")).getTime());
				endDate = Datetimes.formatNoTimeZone(date, "yyyyMMdd");
			}

			// The bracketed range includes both ends. Because the values are eight-digit strings,
			// it matches whole days.
			builder.append(" AND(searchDate:[" + beginDate + " TO " + endDate + "])");

		}

		if (logger.isDebugEnabled()) {
			logger.debug(builder.toString());
		}

		return searcher.search(builder.toString(), lib, startPoint, sortType, Integer.parseInt(pageSize));
	}

	private String formatKey(String key){
		StringBuilder result = new StringBuilder();
		// Each of the eight fields gets the same multi-word AND clause, and the fields are ORed
		// together. Key "a b" matches a field only when it holds both words.
		List<String> queryFieldArray = Arrays.asList(new String[]{"content", "opinion", "comment",
				"accessory", "keyword", "title", "author","accessoryName"});
		result.append("(");

		for (int i=0; i<queryFieldArray.size();i++){
			String fieldName = queryFieldArray.get(i);
			if(i != 0){
				result.append("OR");
			}
			result.append(formatKeyField(fieldName,key,"AND"));
		}
		return result.toString();
	}

	private String formatKeyField(String fieldName,String key,String judgment){
		StringBuilder result = new StringBuilder();
		// 按全角或半角空格拆分多个关键字
		String keyStr = key.replaceAll("　| ", "&");
		String[] keys = keyStr.split("&");
		result.append("(");
		int i = 0;
		// i counts only the terms actually written, so skipped blank pieces never leave a leading
		// joiner. The inner parentheses depend on keys.length, which also counts blank pieces, so
		// " a" gives ((title:a)).
		for (String k : keys) {
			if (StringUtils.isBlank(k)) {
				continue;
			}
			if(i != 0){
				result.append(judgment);
			}
			if(keys.length > 1){
				result.append("(");
			}
			result.append(fieldName).append(":").append(escapeQueryTerm(k));
			if(keys.length > 1){
				result.append(")");
			}
			i++;
		}
		result.append(")");
		return result.toString();
	}

	private void getExtPropertiesSearchKey(String key, StringBuilder builder) {
		// Adds state and priority clauses for the keyword to the OR group that formatKey left
		// open.
		builder.append("OR"+formatKeyField("state", key,"AND"));
		builder.append("OR"+formatKeyField("priority", key,"AND"));
	}


	@Override
	public SearchResultWapper search(String userInfoStr, Map keyMap, ApplicationCategoryEnum indexLib, int startPoint) throws IndexException {
		IndexSearch searcher = indexContext.getIndexSearch();
		String key = (String) keyMap.get("KEYWORD");
		// A single-term OR query for one application library, ANDed with userInfoStr only when
		// that string is not blank. No page size or sort type is passed to the searcher.
		String searchStr = getSearchStr(indexLib, key);

		if(Strings.isNotBlank(userInfoStr)) {
			searchStr += " AND (" +userInfoStr+")";
		}

		return searcher.search(searchStr, indexLib, startPoint);
	}

	@Override
	public String getIndexSystemName() {
		return IndexPropertiesUtil.getProperties("indexServiceName");
	}

	@Override
	public Integer getIndexInfoQueueSize() {
		return indexContext.getInfoQueue().size();
	}

	@Override
	public Integer getIndexDocQueueSize() {
		return indexContext.indexDocQueueSize();
	}

	@Override
	public void processIndexDBCache() {
	}

	@Override
	public boolean searchDateScope(String startDate, String endDate, String libType) throws Exception {

		// Both dates are required; if either is blank, false is returned without querying.
		if(StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate)) {
			logger.warn("查询日期为空 ");
			return false;
		}

		// Hyphens are removed, so yyyy-MM-dd inputs become the eight-digit searchDate form.
		// libType must parse as an integer app type.
		String queryStr = "(searchDate:[" + StringUtils.remove(startDate, "-") + " TO " + StringUtils.remove(endDate, "-")+"])";

		logger.debug("queryStr  " + queryStr);

		IndexSearch searcher = indexContext.getIndexSearch();

		return searcher.searchDateScope(queryStr, ApplicationCategoryEnum.valueOf(Integer.parseInt(libType)).name());
	}



	public static ApplicationCategoryEnum valueOf(String name) {
		// A linear search by exact constant name that returns null for an unknown name, where
		// Enum.valueOf would throw.
		ApplicationCategoryEnum[] enums = ApplicationCategoryEnum.values();
		if(enums == null)
			return null;
		for(ApplicationCategoryEnum enum1 : enums) {
			if(enum1.name().equals(name)) {
				return enum1;
			}
		}

		return null;
	}

	@Override
	public boolean isRemoteIndex() {

		Properties prop = IndexPropertiesUtil.readProperties();
		// Only a modelName exactly equal to remote returns true; a missing or different value
		// returns false.
		if("remote".equals(prop.getProperty("modelName"))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void add(Long entityId, Integer appType) throws BusinessException {

	}

	@Override
	public void add(IndexInfo indexInfo) throws BusinessException {

	}

	@Override
	public void add(List<Long> entityIds, Integer appType) throws BusinessException {

	}

	@Override
	public void delete(List<Long> entityIds, Integer appType) throws BusinessException {

	}

	@Override
	public void update(List<Long> entityIds, Integer appType) throws BusinessException {

	}

	@Override
	public void update(IndexInfo indexInfo) throws BusinessException {

	}

	@Override
	public void update(Long indexId, Integer type) throws BusinessException {

	}

	@Override
	public void update(Long entityId, Integer appType, Map param) throws BusinessException {

	}

	@Override
	public void delete(Long entityId, Integer appType) throws BusinessException {

	}

	@Override
	public void resumeDBIndexInfo() {

	}

	@Override
	public void setRealManager(IndexInnerManager realManager) {

	}

	public IndexContext getIndexContext() {
		return indexContext;
	}

	public void setIndexContext(IndexContext indexContext) {
		this.indexContext = indexContext;
	}

	@Override
	public void insertSearchHis(IndexSearchHis indexSearchHis) {
		// 放入队列
		try {
			// Only hands the record to the inherited batch task. A failure to enqueue is logged
			// and not rethrown, so callers never see the exception.
			super.addTask(indexSearchHis);
		} catch (Exception e) {
			logger.error("将搜索历史存入队列异常！", e);
		}
	}

	/**
	 * The batch-save hook of AsynchronousBatchTask: the whole list is written in one DAO call.
	 */
	protected void doBatch(List<IndexSearchHis> indexSearchHisList) {
		// 批量保存
		indexSearchHisDAO.savePatchAll(indexSearchHisList);
	}

	@Override
	public List<String> findSearchHis(Long memberId) {
		// Returns the member's stored search terms straight from the DAO.
		return indexSearchHisDAO.findSearchHis(memberId);
	}

	@Override
	public int clearSearchHis(Long memberId){
		// Returns the DAO's result count for the member's cleared history.
		return indexSearchHisDAO.clearSearchHis(memberId);
	}
}
