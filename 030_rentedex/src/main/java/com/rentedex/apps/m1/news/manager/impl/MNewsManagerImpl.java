package com.rentedex.apps.m1.news.manager.impl;

import com.rentedex.apps.m1.bulletin.bo.MBulletinUtils;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.content.MContentUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.apps.m1.news.bo.MNewsUtils;
import com.rentedex.apps.m1.news.bo.NewsWebServiceUtil;
import com.rentedex.apps.m1.news.manager.MNewsManager;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.apps.m1.portal.bo.MPortalUtils;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.content.mainbody.handler.impl.HtmlMainbodyHandler;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants.SpaceType;
import com.rentedex.ctp.util.InetUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.cache.ClickDetail;
import com.rentedex.ctp.util.cache.DataCache;
import com.rentedex.v3x.bbs.util.CacheInfo;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.news.NewsException;
import com.rentedex.v3x.news.domain.NewsBody;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsDataManager;
import com.rentedex.v3x.news.manager.NewsReadManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;
import com.rentedex.v3x.news.util.Constants.NewsTypeSpaceType;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MNewsManagerImpl implements MNewsManager {

	private static final Log log = LogFactory.getLog(MNewsManagerImpl.class); 
	private static final String address = "http://m1.vendor.example";
    private AttachmentManager attachmentManager;
    private NewsTypeManager newsTypeManager;
    private OrgManager orgManager;
    private NewsDataManager newsDataManager;
    private DataCache<NewsData> dataCache;
    
    public NewsReadManager getNewsReadManager() {
		return newsReadManager;
	}

	public void setNewsReadManager(NewsReadManager newsReadManager) {
		this.newsReadManager = newsReadManager;
	}

	private int  repeatCount = 0;
    private boolean inNextList = true;
    private final Object readCountLock = new Object();
	private NewsReadManager newsReadManager;
	private SpaceManager spaceManager;
	
	private void getStartIndex(List<NewsData> source, long newsID){
		if (source!=null && source.size() > 0) {
			for (int i = 0; i < source.size(); i++) {
				NewsData data = source.get(i);
				if(newsID == data.getId()){
					repeatCount += i;
					inNextList = false;
				}
			}
		}
	}
	
	private List<NewsData> getList(long typeID, int size) throws BusinessException{
		Pagination.setMaxResults(size);
		if(typeID != -1){
			return this.newsDataManager.findByReadUser(AppContext.currentUserId(), typeID);
		}
		List<PortalSpaceFix> spaceList =MBulletinUtils.getPortalSpace(SpaceType.custom.ordinal(),spaceManager);
		return getDataList4SpaceList(spaceList,size);
	}
	
	private List<NewsData> getDataList4SpaceList(List<PortalSpaceFix> spaceList,int size) throws NewsException{
		List<NewsData> result = new LinkedList<NewsData>();
		if(spaceList != null){
				for(PortalSpaceFix fix : spaceList){
							long spaceId = fix.getId();
							long typeId =spaceId;
							Pagination.setMaxResults(size);
							result.addAll(newsDataManager.findByReadUser(AppContext.currentUserId(), typeId,spaceId));
				}
			return result;
		}
		return result;
	}
	
	
	private int getCount(long typeID) {
		Long newsCount = this.newsDataManager.getNewsDatasCount(typeID);
		int count = 0;
		if(newsCount != null){
			count = Integer.parseInt(newsCount.toString());
		}
		return count;
	}

	@Override
	public Map<String, Object> getPortalNewsList(int level, int opType, long typeID,
			int startIndex, int size) throws BusinessException {
		
		Map<String, Object> result = null;
		
		MPageData<MNewsListItem> pageData = null;
		
		MPageData<MPublicInfoType> newsTypeList = null;
		
		List<Long> typeIDTemp = new ArrayList<Long>();
		if(level != -1){
			newsTypeList = getNewsTypeList(level);
			List<MPublicInfoType> publicInfoTypeList = newsTypeList.getDataList();
			for (MPublicInfoType bulletinTypeInfo : publicInfoTypeList) {
				if(bulletinTypeInfo.getTypeID() == typeID){
					typeIDTemp.add(typeID);
				}
			}
		}
		if(typeIDTemp.size() == 0 && level != -1){
			result = new HashMap<String, Object>();
			result.put("canNotRead", "delete");
		}else{
			if(opType == 2){
				pageData = this.loadMoreNewsList(typeID, 0, startIndex, size);
			}else{
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("startIndex", startIndex);
				params.put("size", size);
				pageData = this.getLatestNewsList(params);
			}
			List<MNewsListItem> dataList = pageData.getDataList();
			List<Object> portalDataList = null;
			if(dataList != null){
				result = new HashMap<String, Object>();
				portalDataList = new ArrayList<Object>();
				int len = dataList.size();
				String serviceImgFlag = "http";
				for (int i = 0; i < len; i++) {
					int k = 0;
					int isServiceImg = 0;
					MNewsListItem news = dataList.get(i);
					Map<String, String> portalData = new HashMap<String, String>();					
					portalData.put("title", news.getTitle());
					portalData.put("createDate", MDateFormatterUtils.format(news.getCreateDate(), "yyyy-MM-dd"));
					String img = news.getImageUrl();
					if(img.indexOf(serviceImgFlag) != -1){
						isServiceImg = 1;
					}
					portalData.put("picPath", img);
					portalData.put("isServiceImg", String.valueOf(isServiceImg));
					if(news.isHasAttsFlag()){
						k = 1;
					}
					portalData.put("isHasAttFlag", String.valueOf(k));
					Long authorID = news.getStartMemberID();
					V3xOrgMember member = this.orgManager.getMemberById(authorID);
					String orgName = "";
					if(member != null){
						Long depID = member.getOrgDepartmentId();
						V3xOrgDepartment dep = this.orgManager.getDepartmentById(depID);
						if(dep != null){
							orgName = dep.getName();
						}
					}
					if(opType == 1){
						orgName = new StringBuilder()
							.append(MNewsUtils.getNewsFrom(news.getSpaceType()))
							.append("·")
							.append(news.getTypeName())
							.toString();
					}
					portalData.put("orgName", orgName);
					Map<String, Object> params =  new HashMap<String, Object>();
					String deviceType = MAppContextUtils.getDeviceType();
					if(Constants.login_useragent_from.iphone.name().equals(deviceType)
							|| Constants.login_useragent_from.ipad.name().equals(deviceType)
							|| Constants.login_useragent_from.androidpad.name().equals(deviceType)
							|| Constants.login_useragent_from.androidphone.name().equals(deviceType)){
						params.put("id", news.getNewsID());
						params.put("from", 8);
					}
					if(opType == 1){
						params.put("level", 5);
					}
					MPortalUtils.addPortalExtendParams(1, "authentication/news/content", params, portalData);
					portalDataList.add(portalData);
				}	
				result = MPortalUtils.wrapListData(portalDataList, pageData.getTotal());
			}
		
		}
		
		return result;
	}
	
	@Override
	public synchronized MPageData<MNewsListItem> loadMoreNewsList(long typeID, long lastestID,
			int startIndex, int size) throws BusinessException {
		
		Pagination.setFirstResult(0);
		if(size<1){
			size = 20;
		}
		List<NewsData> totalList = getList(typeID,size);
		List<NewsData> pageList = null;
		  
		if(this.newsDataManager.getById(lastestID) != null && totalList != null && totalList.size() > 0){
			while (inNextList) {
				getStartIndex(totalList,lastestID);
				if (inNextList) {
					if (totalList == null || totalList.isEmpty()) {
						break;
					}
					repeatCount += totalList.size();
					Pagination.setFirstResult(repeatCount);
				} else {
					Pagination.setFirstResult(repeatCount +1);
				}
				totalList = getList(typeID,size);
			}
			Pagination.setFirstResult(repeatCount +1);
			totalList = getList(typeID,size);
			pageList = MPageUtils.getPageResult(totalList, 0, size);
			inNextList = true;
			repeatCount= 0;
		}else{
			Pagination.setFirstResult(startIndex);
			totalList = getList(typeID,size);
			pageList = MPageUtils.getPageResult(totalList, 0, size);
		}
		List<MNewsListItem> tmpList = MNewsUtils.convertNewsList(pageList);
		List<MNewsListItem> dataList = MPageUtils.getPageResult(tmpList, 0, size);
		MPageData<MNewsListItem> result = MPageUtils.convert2PageObj(dataList, tmpList.size());
		result.setTotal(typeID !=-1?getCount(typeID):totalList.size());
		return result;
	}

	@Override
	public MPageData<MNewsListItem> refreshNewsList(long typeID,
			long lastestID,int size) throws BusinessException{
		List<NewsData> totalList = getList(typeID,size);
		List<NewsData> pageList = MPageUtils.getPageResult(totalList, 0, size);
		MPageData<MNewsListItem> result = new MPageData<MNewsListItem>();
		NewsType type= newsTypeManager.getById(typeID);
		List<MNewsListItem> resultList = new ArrayList<MNewsListItem>();
		result.setDataList(resultList);
		if((typeID ==-1 || type!= null) && pageList != null && pageList.size() > 0 ){
			result.setTotal(typeID !=-1?getCount(typeID):totalList.size());
			resultList = MNewsUtils.convertNewsList(pageList);
			result.setDataList(resultList);
		}
		return result;

	}
	
	@Override
	public List<MPortalColumnItem> getPortalColumns(int level) throws BusinessException {
		List<MPortalColumnItem> result = null;
		MPageData<MPublicInfoType> newsTypeList = getNewsTypeList(level);
		List<MPublicInfoType> data = newsTypeList.getDataList();
		String serviceParamsFormatter = "[%1$s,%2$s, %3$s, 0, #pageSize#]";
		String viewMoreParamsFormatter = "{\"typeID\":\"%1$s\", \"title\" : \"%2$s\", \"level\":\"%3$s\"}";
		if(data != null){
			result = new ArrayList<MPortalColumnItem>();
			int len = data.size();
			for (int i = 0; i < len; i++) {
				MPublicInfoType type = data.get(i);
				MPortalColumnItem item = new MPortalColumnItem();
				item.setTitle(type.getTitle());
				item.setColumnID(new StringBuilder()
					.append("cmp_portal_")
					.append(type.getTypeID())
					.append("N")
					.toString());
				//%1$s:level %2$s:opType %3$s:typeID
				String serviceParams = String.format(serviceParamsFormatter,level,2,type.getTypeID());
				item.setServiceParams(serviceParams);
				String viewMoreParams = String.format(viewMoreParamsFormatter,type.getTypeID(),Strings.escapeJson(type.getTitle()),level);
				item.setViewMoreParams(viewMoreParams);
				result.add(item);
			}			
		}
		return result;
	}

	/**
	 * 返回新闻类别集合
	 * @param level ，根据级别来识别要查询的新闻类别的类型
	 * 2：单位级新闻；
	 * 3：集团新闻；
	 * 5：个人空间新闻；
	 * 返回 MPageData<MPublicInfoType>
	 */
	@Override
	public MPageData<MPublicInfoType> getNewsTypeList(int level)
			throws BusinessException {
		List<NewsType> typeList = new ArrayList<NewsType>(0); 
		List<PortalSpaceFix> spaceList =null;
		switch (level) {
		case 2:
			//获取单位级新闻类别
				typeList = this.newsDataManager.getAllTypeList(AppContext.currentAccountId());
			   spaceList =MBulletinUtils.getPortalSpace(SpaceType.public_custom.ordinal(),spaceManager);
			break;
		case 3:
			typeList = this.newsDataManager.getGroupAllTypeList();
			spaceList =MBulletinUtils.getPortalSpace(SpaceType.public_custom_group.ordinal(),spaceManager);
			break;
		case 5:
		    //个人版首页新闻栏目
			spaceList =MBulletinUtils.getPortalSpace(SpaceType.custom.ordinal(),spaceManager);
			for(PortalSpaceFix sapce : spaceList){
				Long typeId = sapce.getId();	
				typeList.addAll(this.newsDataManager.getAllTypeList(typeId, "custom"));
			}
		default:
			break;
		}
		List<NewsType> checkedList = checkedList(typeList);
		List<MPublicInfoType> tmpList1 = null;
		List<MPublicInfoType> tmpList = MNewsUtils.convertNewsTypeList(checkedList);
		if(level == 3 || level == 2){
			tmpList1 = getBulType4spaceList1(spaceList,level);
		}
		if(tmpList1 !=null && tmpList1.size() > 0){
			tmpList.addAll(tmpList1);
		}
		return MPageUtils.convert2PageObj(tmpList, tmpList.size());
	}
	
	
	private List<NewsType> checkedList(List<NewsType> typeList){
		List<NewsType> checkedList = new LinkedList<NewsType>();
		if(typeList!=null && typeList.size() > 0){
			for (NewsType type : typeList) {
				Boolean outterPermit = type.getOutterPermit();
				if(outterPermit!=null && !outterPermit && !AppContext.getCurrentUser().isInternal()){
					continue;
				}
				checkedList.add(type);
			}
			return checkedList;
		}
		return checkedList;
	}
	
	
	private List<MPublicInfoType> getBulType4spaceList1(List<PortalSpaceFix> spaceList,int level) throws BusinessException{
		List<MPublicInfoType> result = new LinkedList<MPublicInfoType>();
		List<MPublicInfoType> result1 = new LinkedList<MPublicInfoType>();
		List<NewsType> tempList = null;
		String spaceType = "";
		if(level ==2){
			spaceType = "publicCustom";
		}
		if(level ==3){
			spaceType = "publicCustomGroup";
		}
		if(spaceList!=null && !spaceList.isEmpty()){
			for(PortalSpaceFix space : spaceList){
				long spaceId = space.getId();
				tempList  = this.newsDataManager.getAllTypeList(spaceId,spaceType);
				if(CollectionUtils.isNotEmpty(tempList)){
					Collections.sort(tempList);
				}
				if(tempList ==null || tempList.size() ==0){
					continue;
				}
				tempList = checkedList(tempList);
				if(tempList.size()>0){
					result1 = MNewsUtils.convertNewsTypeList1(tempList,space.getSpacename());
					if(result1.size() > 0){
						result.addAll(result1);
					}
				}
			}
			return result;
		}
		return result;
	}
	
	
	
	private NewsBody getNewsBody(long id){
		NewsBody body = this.newsDataManager.getBody(id);
		return body;
	}
	

	/**
	 * 先从缓存取新闻，取不到再查数据库，并检查新闻是否已删除或未发布
	 * @param from 来源，3时使用单独的删除错误码
	 * @param newsID 新闻ID
	 */
	private Map<String,Object> getNewsFromProduct(int from, long newsID) throws BusinessException {
        Map<String,Object> result = new HashMap<String, Object>();
        dataCache = new DataCache<NewsData>(newsDataManager);
        NewsData data = dataCache.get(newsID);
        boolean hasCache = true;
        if (data == null) {
            data = newsDataManager.getById(newsID,AppContext.currentUserId());
            hasCache = false;
        }
        String errorCode = "-1003";//新闻已删除
        if (data == null || data.isDeletedFlag()) {
        	if(from == 3){
        		errorCode = "-2005";
        	}
            throw MAppContextUtils.getException(errorCode,ResourceUtil.getString("m1.news.delete"));//已删除
        }else if (data.getState() == null || data.getState() == 0) {
            throw MAppContextUtils.getException("-1011",ResourceUtil.getString("m1.news.unpublish"));//新闻未发布
        }
        result.put("data", data);
        result.put("hasCache", hasCache);
        return result;
    }
	
	private MContent convertNewsContent(NewsBody body,NewsData newsData) throws BusinessException {
		MContent content = new MContent();
		int contentType = MContentUtils.bulletinTypeFormatter(body.getBodyType());
		content.setType(contentType);
		if(contentType == 1){
			MHTMLContent htmlContent = new MHTMLContent();
			String htmlText = body.getContent();
			if(Strings.isBlank(htmlText)){
				htmlText = "<p>&nbsp;</p>";
			}else{
				//为了显示表单图片，需要注入一段js方法
				String s = "<script type=\"text/javascript\">var m1FileDownloadURL = \"%1$s\";</script>\n%2$s\n%3$s";
				String m1FileDownloadURL = MAppContextUtils.getM1FileDownloadURL();
				String formManagerStub = MFormUtils.getFormManagerStub();
				String finalContent = HtmlMainbodyHandler.replaceInlineAttachment(body.getContent());
				finalContent = MContentUtils.convertImgSrc(finalContent, false);
				htmlText = String.format(s,m1FileDownloadURL,finalContent,formManagerStub);				
			}
			htmlContent.setHtmlText(htmlText);
			content.setHtmlContent(htmlContent);
		}else if(contentType == 5){
			MFormContent formContent = new MFormContent();
			content.setFormContent(formContent);
		}else{
			FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
			MAttachmentContent attachmentContent = new MAttachmentContent();
	        String attID =body.getContent();
	        if(Strings.isNotBlank(attID)){
	        	attachmentContent.setAttID(Long.parseLong(attID));
	            attachmentContent = MAttachmentUtils.getAttachmentContent(fileManager,attID,convertsuffix(body.getBodyType()));
	        }
			String title = newsData.getTitle();
			if(Strings.isNotBlank(title)){
				title = title.replaceAll("\u000B", " ").replaceAll("\r\n", " ");
			}
	        attachmentContent.setTitle(title);
	        attachmentContent.setCreateDate(newsData.getCreateDate());
	        content.setAttContent(attachmentContent);
		}		
		return content;
	}
	
	private MNews convertAttachMents(MNews mNewsContent, NewsData newsData) throws BusinessException{
		List<Attachment> generalAttachment= new ArrayList<Attachment>();
		List<Attachment> associateDocument = new ArrayList<Attachment>();	
		List<Attachment> attachments = null;
		List<MAttachment> resultAttach = null;
		List<MAssociateDocument> resultAssociate = null;
		if(newsData !=null && newsData.getAttachmentsFlag()){
			attachments =  attachmentManager.getByReference(newsData.getId(), newsData.getId());
			if(attachments!=null && attachments.size()>0){
				for(Attachment attachment:attachments){
					if(attachment.getFileUrl() == 1 && attachment.getGenesisId()==null) continue;
					if(attachment.getType()!=null && attachment.getType()==2){
						associateDocument.add(attachment);
					}else{
						generalAttachment.add(attachment);
					}
				}				
			}
			resultAttach = MAttachmentUtils.convertAttachmentList(generalAttachment);
			resultAssociate = MAttachmentUtils.convertAssociateDocument(associateDocument);
			mNewsContent.setNewsAttachment(resultAttach);
			mNewsContent.setNewsAssociateDocument(resultAssociate);
			return mNewsContent;
		}
		mNewsContent.setNewsAssociateDocument(new ArrayList<MAssociateDocument>(0));
        mNewsContent.setNewsAttachment(new ArrayList<MAttachment>(0));
        return  mNewsContent;
	}
	
	private void checkoutterPrimit(NewsData newsData) throws BusinessException{
		User user = AppContext.getCurrentUser();
		if(!user.isInternal()){
			Boolean outterPermit =  newsData.getType().getOutterPermit();
			if(outterPermit!=null && !outterPermit){
				throw MAppContextUtils.getException("-1001",ResourceUtil.getString("m1.outterPermit.false"));//外部用户没有权限查看此新闻		
			}
		}
	}
	
	/**
	 *	获取新闻详情
	 */
	@Override
	public MNews getNews(long newsID) throws BusinessException {
		
		NewsBody body = this.getNewsBody(newsID);
		boolean hasCache = false;
		int from = 8;//默认传入8
		
		Map<String , Object> dataMap = this.getNewsFromProduct(from, newsID);
		NewsData newsData = (NewsData) dataMap.get("data");
		this.checkoutterPrimit(newsData);
		if(newsData.getState() == 100){
			throw MAppContextUtils.getException("-1010",ResourceUtil.getString("m1.news.filed"));
		}
		MNews mNewsContent = new MNews();
		String title = newsData.getTitle();
		if(Strings.isNotBlank(title)){
			title = title.replaceAll("\u000B", " ").replaceAll("\r\n", " ");
		}
		mNewsContent = MNewsUtils.convertNews(newsData);
		mNewsContent.setTitle(title);
		Long imageId = newsData.getImageId();
		if(imageId!=null){
			mNewsContent.setImageId(imageId);
			mNewsContent.setImageNewsFlag(newsData.isImageNews());
		}
		
		hasCache = (Boolean) dataMap.get("hasCache");
		
		if (newsData.getState() == 30) {
			this.recordBulReadNew(newsID, newsData, hasCache, AppContext.getCurrentUser());
		}
		
		MContent content = this.convertNewsContent(body,newsData);
		mNewsContent.setContent(content);
		
		if (!InetUtil.isInternetReachable(address) 
				|| content.getType() != 1 || !mNewsContent.isForwordToWeixin()) {
			mNewsContent.setForwordToWeixin(false);
			mNewsContent.setForwordToWork(false);
			mNewsContent.setShareUrl("");
		}
		
		convertAttachMents(mNewsContent, newsData);
		mNewsContent.setModuleType(8);
		return mNewsContent;
	}
	
	/**
	 * 标准接口获取新闻详情，需要做权限检查
	 */
	@Override
	public MNews getNewsStandard(Map<String, Object> params) throws BusinessException {
		
		Integer from = ParamUtil.getInt(params, "from");
		Long newsID = ParamUtil.getLong(params, "newsID");
		//逻辑权限检查
		if(!SecurityCheck.isLicit(AppContext.getRawRequest(),AppContext.getRawResponse(), ApplicationCategoryEnum.news,AppContext.getCurrentUser(),newsID,null,null)){
			throw MAppContextUtils.getException("2003", ResourceUtil.getString("m1.collaboration.no_permission"));
		}
		if(from != null && from != 8){
			if(from == 3){
				NewsBody body = this.getNewsBody(newsID);
				Map<String, Object> dataMap = this.getNewsFromProduct(from, newsID);
				NewsData newsData = (NewsData) dataMap.get("data");
				this.checkoutterPrimit(newsData);//外部用户检查
				MNews mNewsContent = new MNews();
				String title = newsData.getTitle();
				if(Strings.isNotBlank(title)){
					title = title.replaceAll("\u000B", " ").replaceAll("\r\n", " ");
				}
				Long imageId = newsData.getImageId();
				mNewsContent = MNewsUtils.convertNews(newsData);
				mNewsContent.setTitle(title);
				if(imageId!=null){
					mNewsContent.setImageId(imageId);
					mNewsContent.setImageNewsFlag(newsData.isImageNews());
				}
				MContent content = this.convertNewsContent(body,newsData);
				mNewsContent.setContent(content);
				this.convertAttachMents(mNewsContent, newsData);
				mNewsContent.setModuleType(8);
				return mNewsContent;
			}
			return null;
		}
		return this.getNews(newsID);
	}
	
	private void recordBulReadNew(long newsID, NewsData newsData, boolean hasCache, User currentUser) {
		int readCount = 0;
		this.newsReadManager.setReadState(newsData, currentUser.getId());
        readCount = newsData.getReadCount() == null ? 0: newsData.getReadCount();
        newsDataManager.readOneTime(newsData.getId());
        if(hasCache){
        	this.clickCache(newsID, currentUser.getId());
        }else{
        	newsData.setContent(newsDataManager.getBody(newsData.getId()).getContent());
        	this.syncCache(newsData,readCount +1);
        }
    }
	
	public void clickCache(Long dataId,Long userId) {
        dataCache.click(dataId, new ClickDetail(userId,new Timestamp(System.currentTimeMillis())));
        NewsData bean = dataCache.get(dataId);
        if (bean == null) {
            return;
        }
        synchronized (readCountLock) {
            bean.setReadCount(dataCache.getClickTotal(dataId));
        }
        NotificationManager.getInstance().send(NotificationType.NewsClickArticle, new CacheInfo(dataId, userId));
    }
	
	public void syncCache(NewsData bean,int clickCount) {
        dataCache.save(bean.getId(), bean, bean.getPublishDate().getTime(),clickCount);
        NotificationManager.getInstance().send(NotificationType.NewsModifyArticle, new CacheInfo(bean.getId(), clickCount));
    }
	
	/**
	 * 搜索新闻列表
	 * @param typeID 搜索类别，如果是0，则表示查询所有
	 * @param spaceType 搜索的空间
	 */
	@Override
	public MPageData<MNewsListItem> searchNewsList(int spaceType,long typeID,
			String condition, int startIndex, int size)
			throws BusinessException {
		MPageData<MNewsListItem> result = new MPageData<MNewsListItem>();
		String method="title";
		List<NewsType> typeList = null;
		int space = getSpaceTypeForA8(spaceType);
		User user = AppContext.getCurrentUser();
		if(typeID != 0 && space != 1000){
			if(this.newsTypeManager.getById(typeID) != null){
				NewsType newsType = this.newsTypeManager.getById(typeID);
				typeList = new ArrayList<NewsType>();
				typeList.add(newsType);
			}else{
				typeList = null;
			}
		}else if(space == NewsTypeSpaceType.corporation.ordinal()){
			typeList = this.newsDataManager.getAllTypeList(user.getLoginAccount());
		}else if(space == NewsTypeSpaceType.group.ordinal()){
			typeList = this.newsDataManager.getGroupAllTypeList();
		}else if(space == 1000){
			typeList = this.newsDataManager.getAllTypeList(user.getLoginAccount());
			List<NewsType> groupTypeList =this.newsDataManager.getGroupAllTypeList();
			if(typeList != null && groupTypeList != null){
				typeList.addAll(groupTypeList);
			}else if(typeList == null){
				typeList = groupTypeList;
			}
		}
		if(typeList == null && spaceType!=5){//没有新闻类型，直接返回
			result.setTotal(0);
			result.setDataList(new ArrayList<MNewsListItem>(0));
			return result;
		}
		List<NewsData> newsDataList = null;
		try {
			if(spaceType == 5 ){
				if(typeID == 0){
					typeList  = new ArrayList<NewsType>();
					List<PortalSpaceFix> spaceList =MBulletinUtils.getPortalSpace(SpaceType.custom.ordinal(),spaceManager);
					for(PortalSpaceFix sapce : spaceList){
						Long typeId = sapce.getId();
						List<NewsType> aa = this.newsDataManager.getAllTypeList(typeId, "custom");
						if(aa !=null && aa.size() > 0){
							typeList.addAll(aa);
						}
					}
			    	Pagination.setNeedCount(true);
				    Pagination.setFirstResult(startIndex);
				    Pagination.setMaxResults(size);
					newsDataList = this.newsDataManager.findByReadUser(user.getId(), method, condition, null,typeList, user.getLoginAccount());
					result.setTotal(Pagination.getRowCount());
				}else{
			    	Pagination.setNeedCount(true);
				    Pagination.setFirstResult(startIndex);
				    Pagination.setMaxResults(size);
					typeList = this.newsDataManager.getAllTypeList(typeID, "custom");
					newsDataList = this.newsDataManager.findByReadUser(user.getId(), method, condition, null,typeList, user.getLoginAccount());
					result.setTotal(Pagination.getRowCount());
				}
			}
			List<NewsType> typeList2  = new ArrayList<NewsType>();
			typeList2.addAll(typeList);
			if(typeList2!=null && !user.isInternal()){
				for(NewsType nt : typeList2){
					if(Boolean.FALSE.equals(nt.getOutterPermit())){
						typeList.remove(nt);
					}
				}
			}
			if(space == NewsTypeSpaceType.corporation.ordinal()){
				Pagination.setFirstResult(startIndex);
				Pagination.setMaxResults(size);
				newsDataList = this.newsDataManager.findByReadUser(user.getId(), method, condition, null,typeList, user.getLoginAccount());
				if(newsDataList.size()==0){
					newsDataList =this.newsDataManager.findByReadUser(user.getId(), method, condition, null,typeList,typeID, "publicCustom");
				}
				int count = Pagination.getRowCount();
				result.setTotal(count);
			}else if(space == NewsTypeSpaceType.group.ordinal()){
				Pagination.setFirstResult(startIndex);
				Pagination.setMaxResults(size);
				newsDataList = this.newsDataManager.groupFindByReadUser(user.getId(), method, condition, null,typeList);
				if(newsDataList.size()==0){
					newsDataList = newsDataManager.findByReadUser(user.getId(), method, condition, null,typeList,typeID, "publicCustomGroup");
				}
				int count =Pagination.getRowCount();
				result.setTotal(count);
			}else if(space == 1000){
				newsDataList = this.newsDataManager.findByReadUser(user.getId(), method, condition, null,typeList, user.getLoginAccount());
				int countA = Pagination.getRowCount();
				if(countA>size){
					Pagination.setMaxResults(countA);
					newsDataList = this.newsDataManager.findByReadUser(user.getId(), method, condition, null,typeList, user.getLoginAccount());
				}
				List<NewsData> groupNewsList = this.newsDataManager.groupFindByReadUser(user.getId(), method, condition, null,typeList);
				int countG = Pagination.getRowCount();
				if(countG>size){
					Pagination.setMaxResults(countG);
					groupNewsList = this.newsDataManager.groupFindByReadUser(user.getId(), method, condition, null,typeList);
				}
				result.setTotal(countA+countG);
				List<NewsData> allList = new ArrayList<NewsData>();
				if(newsDataList!=null){
					allList.addAll(newsDataList);
				}
				if(groupNewsList!=null){
					allList.addAll(groupNewsList);
				}
				newsDataList = allList;
			}
			newsDataList = MPageUtils.getPageResult(newsDataList, space == 1000 ? startIndex:0, size);
			List<MNewsListItem> mNewsList = MNewsUtils.convertNewsList(newsDataList);
			result.setDataList(mNewsList);
			return result;
		} catch (Exception e) {
			throw new BusinessException(e);
		}

	}
	

	@Override
	public MString getNewsShareURL(Map<String, Object> params)
			throws BusinessException {

		MString url = new MString();
		String urlstr ="";
		url.setValue(urlstr);
		Long newsID = ParamUtil.getLong(params, "newsID");
		//逻辑权限检查
		if(!SecurityCheck.isLicit(AppContext.getRawRequest(),AppContext.getRawResponse(), ApplicationCategoryEnum.news,AppContext.getCurrentUser(),newsID,null,null)){
			throw MAppContextUtils.getException("2003", ResourceUtil.getString("m1.collaboration.no_permission"));
		}
		NewsBody body = getNewsBody(newsID);
		int from = 8;//默认传入8
		
		Map<String , Object> dataMap = this.getNewsFromProduct(from, newsID);
		NewsData newsData = (NewsData) dataMap.get("data");
		this.checkoutterPrimit(newsData);//外部用户检查
		if(newsData.getState() == 100){
			return url;
		}
		if(!InetUtil.isInternetReachable(address)){
			return url;
		}
		if(MContentUtils.bulletinTypeFormatter(body.getBodyType()) == 1 && newsData.getShareWeixin()){
			//获取单位ID
			Long accountId = orgManager.getMemberById(newsData.getCreateUser()).getOrgAccountId();
			//如果新闻已保存过，就重用之前地址
			String shareUrl = NewsWebServiceUtil.checkNews(new StringBuilder().append(accountId).toString(), new StringBuilder().append(newsID).toString());
			if(Strings.isBlank(shareUrl)){
				StringBuffer sb = new StringBuffer();
				sb.append("/").append(new StringBuilder().append(accountId).toString()).append("/").append(newsID+"/");
				shareUrl = NewsWebServiceUtil.saveNewsIfno(newsData, NewsWebServiceUtil.convertContent(body.getContent(),sb.toString()),accountId, orgManager);
			}
			url.setValue(shareUrl);
		}
		return url;
	}

	/**
	 * 获取最新新闻
	 */
	@Override
	public MPageData<MNewsListItem> getLatestNewsList(Map<String, Object> params) throws BusinessException {
		MPageData<MNewsListItem> result = new MPageData<MNewsListItem>(); 
		int startIndex = ParamUtil.getInt(params, "startIndex");
		int size = ParamUtil.getInt(params, "size");
		User user = AppContext.getCurrentUser();
		List<NewsData> latestNews = new ArrayList<NewsData>();
		try {
			List<PortalSpaceFix> spaceList =MBulletinUtils.getPortalSpace(SpaceType.custom.ordinal(),spaceManager);
			//自定义空间新闻
			List<NewsType> typeList  = new ArrayList<NewsType>(0);
			for(PortalSpaceFix sapce : spaceList){
				Long typeId = sapce.getId();	
				typeList.addAll(this.newsDataManager.getAllTypeList(typeId, "custom"));
			}
			//获取公共空间新闻栏目
			spaceList =MBulletinUtils.getPortalSpace(SpaceType.public_custom.ordinal(),spaceManager);
			for(PortalSpaceFix sapce : spaceList){
				Long typeId = sapce.getId();	
				typeList.addAll(this.newsDataManager.getAllTypeList(typeId, "publicCustom"));
			}
			//获取集团公共空间新闻栏目
			spaceList =MBulletinUtils.getPortalSpace(SpaceType.public_custom_group.ordinal(),spaceManager);
			for(PortalSpaceFix sapce : spaceList){
				Long typeId = sapce.getId();	
				typeList.addAll(this.newsDataManager.getAllTypeList(typeId, "publicCustomGroup"));
			}
			typeList  = checkedList(typeList);
			
			Pagination.setNeedCount(true);
			Pagination.setFirstResult(startIndex);
			Pagination.setMaxResults(size);
			latestNews = this.newsDataManager.findNewsByUserIdNew(user.getId(),user.getLoginAccount(), typeList,user.isInternal());
		} catch (BusinessException e) {
			log.error("获取最新新闻列表异常：",e);
			throw new BusinessException("获取最新新闻列表异常："+e.getMessage());
		}
		result.setDataList(MNewsUtils.convertNewsList(latestNews));
		result.setTotal(Pagination.getRowCount());
		return result;
	}
	
	/**
	 * 将移动端的空间类型转换为新闻空间类型，10表示单位和集团一起查询
	 * @param spaceType
	 * @return
	 */
	private int getSpaceTypeForA8(int spaceType) {
		int spaceTypeForA8 = -1;
		switch (spaceType) {
		case 1:
			spaceTypeForA8 = NewsTypeSpaceType.department.ordinal(); // 部门空间
			break;
		case 2:
			spaceTypeForA8 = NewsTypeSpaceType.corporation.ordinal(); // 单位级空间
			break;
		case 3:
			spaceTypeForA8 = NewsTypeSpaceType.group.ordinal(); // 集团空间
			break;
		case 10:
			spaceTypeForA8 = 1000;
			break;
		}
		return spaceTypeForA8;
	}

	private String convertsuffix(String bodyType){
		String result = "DOC";
		if("OfficeWord".equals(bodyType)){
			result = "DOC";
		}else if("OfficeExcel".equals(bodyType)){
			result = "XLS";
		}else if("WpsWord".equals(bodyType)){
			result = "WPS";
		}else if("WpsExcel".equals(bodyType)){
			result = "ET";
		}else if("Pdf".equals(bodyType)){
			result = "PDF";
		}
		return result;
	}


	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}


	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}


	public DataCache<NewsData> getDataCache() {
		return dataCache;
	}
	
	public void setDataCache(DataCache<NewsData> dataCache) {
		this.dataCache = dataCache;
	}


	public SpaceManager getSpaceManager() {
		return spaceManager;
	}


	public void setSpaceManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}


	public final NewsTypeManager getNewsTypeManager() {
		return newsTypeManager;
	}
	
	public final void setNewsTypeManager(NewsTypeManager newsTypeManager) {
		this.newsTypeManager = newsTypeManager;
	}
	
	public final NewsDataManager getNewsDataManager() {
		return newsDataManager;
	}
	
	public final void setNewsDataManager(NewsDataManager newsDataManager) {
		this.newsDataManager = newsDataManager;
	}


	public OrgManager getOrgManager() {
		return orgManager;
	}


	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}




}
