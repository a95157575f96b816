/*
 * Builds a portal section that shows the contents of one document-center folder, chosen through
 * the preference map. The folder id is read from the "<panel>_value" entry, where the panel
 * defaults to "designated". isAllowUserUsed decides whether the current user may see the section.
 * getName builds its title. projection and mProjection load the folder's child resources through
 * the hierarchy manager and turn each one into a chessboard item, a picture-rotation row or a
 * mobile list row, each with its icon and link. The manager fields are filled by setters and must
 * be set before any of these calls.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MorePictureTemplete;
import com.rentedex.ctp.portal.section.templete.PictureRotationBottomTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MListTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文档中心分类展现的栏目
 */
public class DocFolderSection4Vjoin extends BaseDocSection {
    private static final Log log = LogFactory.getLog(DocFolderSection4Vjoin.class);
	private DocHierarchyManager docHierarchyManager;
    
	private DocMimeTypeManager docMimeTypeManager;
    
    private DocLibManager docLibManager;
    
    public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
        this.docHierarchyManager = docHierarchyManager;
    }
    
    public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
        this.docMimeTypeManager = docMimeTypeManager;
    }
    
    
    public void setDocLibManager(DocLibManager docLibManager) {
        this.docLibManager = docLibManager;
    }
    
	/**
	 * Maps a portlet width to the number of chessboard columns used in getTemplete; any width
	 * missing from the map falls back to 2 columns.
	 */
	private Map<Integer, Integer> newLine2Column = new HashMap<Integer, Integer>();
    
    /**
     * Each key and value is parsed with Integer.parseInt, so a non-numeric entry throws
     * NumberFormatException; entries are merged into the existing map, and a repeated key replaces
     * the earlier column count.
     */
    public void setNewLine2Column(Map<String,String> newLine2Column) {
    	Set<Map.Entry<String, String>> en = newLine2Column.entrySet();
    	for (Map.Entry<String, String> entry : en) {
    		this.newLine2Column.put(Integer.parseInt(entry.getKey()), Integer.parseInt(entry.getValue()));
    	}
    }
    
    public String getId() {
        return "knowledgeUsedDocFolderSection4Vjoin";
    }
    
    @Override
    public boolean isAllowUsed() {
    	// The section is usable when the user holds the general document index code, any one of
    	// the four library index codes, or is an administrator.
    	boolean hasDocLibIndex = AppContext.hasResourceCode("F04_myDocLibIndex") || AppContext.hasResourceCode("F04_accDocLibIndex") || AppContext.hasResourceCode("F04_proDocLibIndex") || AppContext.hasResourceCode("F04_eDocLibIndex");
    	return AppContext.hasResourceCode("F04_docIndex") || hasDocLibIndex || AppContext.isAdmin();
    }
    
    @Override
    public boolean isAllowUserUsed(Map<String, String> preference) {
        // Denies when the base check fails, when no folder id is configured or when the folder no
        // longer exists; a folder id that is not numeric makes Long.parseLong throw instead.
        User user = AppContext.getCurrentUser();
        if(!isAllowUsed()) return false;
        String panel = SectionUtils.getPanel("designated", preference);
        String folderIdStr = preference.get(panel + "_value");
        if(Strings.isBlank(folderIdStr)) {
            return false;
        }
        DocResourcePO res = docHierarchyManager.getDocResourceById(Long.parseLong(folderIdStr));
        if(res == null) {
            return false;
        }
        DocLibPO doclib = docLibManager.getDocLibById(res.getDocLibId());
        // Users who are not internal are refused any folder that sits in a library of the EDOC
        // type, before any permission check runs.
        if(!user.isInternal() && doclib.getType() == Constants.EDOC_LIB_TYPE.byteValue()) {
        	return false;
        }
        // A parentFrId of 0 marks a top-level folder: only a user-defined library's root needs an
        // open-permission check, other roots pass; every non-root folder needs the permission.
        if(res.getParentFrId() == 0L) {
        	//顶级目录
        	if(doclib.getType() == Constants.USER_CUSTOM_LIB_TYPE.byteValue()){
        		//用户自定义文档库
                return docHierarchyManager.hasOpenPermission(res.getId(), AppContext.currentUserId());
        	}else{
        		//分类的顶级目录有相关的栏目就可以显示
        		return true;
        	}
        } else {
            return docHierarchyManager.hasOpenPermission(res.getId(), AppContext.currentUserId());
        }
    }
    
    /**
     * 取得文档栏目默认名称
     */
    public String getBaseName() {
        return ResourceUtil.getString("doc.center.lable");
    }
    
    /**
     * 取得分类栏目当前显示的名称
     * 如：文档中心(我的文档)
     */
    public String getName(Map<String, String> preference) {
    	// The precedence is a non-blank "columnsName" (the renamed title), then the base name when
    	// no folder is set, then null when the folder is gone, and otherwise the folder's
    	// localized name.
    	String name = null;
        String panel = SectionUtils.getPanel("designated", preference);
        String folderIdStr = preference.get(panel + "_value");
        //重命名后使用重命名成功
        String   columnsName=preference.get("columnsName");
        if(Strings.isNotBlank(columnsName)){
        	return columnsName;
        }
        if(Strings.isBlank(folderIdStr)) {
        	name = getBaseName();
        } else {
            DocResourcePO res = docHierarchyManager.getDocResourceById(Long.parseLong(folderIdStr));
            if(res == null) {
            	name = null;
            }else{
            	String docName = ResourceUtil.getString(res.getFrName());//国际化问题：此时res.getFrName()返回的英文名称
            	//集团中的文档库增加后缀，在获取当前文档库单位的名称
            	DocLibPO lib = docLibManager.getDocLibById(res.getDocLibId());//当前文档库
            	User user = AppContext.getCurrentUser();//当前用户
            	// The account suffix is added only when the library belongs to a real domain (not
            	// 0) other than the user's login account. For example, folder "Reports" in a
            	// library of another account whose short name is "HQ" gives "Reports(HQ)"; a blank
            	// short name adds nothing.
            	if(user != null && lib != null && lib.getDomainId() != 0 && lib.getDomainId() != user.getLoginAccount()){
            		//文档库所属单位不是当前用户登录的单位
            		String shortName = Functions.getAccountShortName(lib.getDomainId());
            		if(Strings.isNotBlank(shortName)){
            			docName = docName + "(" + shortName + ")";
            		}
            	}
            	name = docName;
            }
        }
        return name;
    }
    
    public String getIcon() {
        return "docFolder";
    }

    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    /**
     * The "more" button is added only when a folder is configured, and it opens the document
     * homepage at that folder.
     */
    public BaseSectionTemplete projection(Map<String, String> preference) {
        BaseSectionTemplete t = getTemplete(preference);
        String panel = SectionUtils.getPanel("designated", preference);
        String folderIdStr = preference.get(panel + "_value");
        if(Strings.isNotBlank(folderIdStr)) {
            t.addBottomButton("common_more_label", "/doc.do?method=docHomepageIndex&docResId=" + folderIdStr, null , "sectionMoreIco");
        }
        return t;
    }
    
    private BaseSectionTemplete getTemplete(Map<String, String> preference) {
        // The style defaults to "chessboard" and the item count to 5 when the preference does not
        // set them.
        String columnsStyle = SectionUtils.getColumnStyle("chessboard", preference);
        int count = SectionUtils.getSectionCount(5, preference);//还要确定每行的大小
        // Picture rotation fills its rows directly and returns early, so the row/column layout
        // below never applies to it.
        if("imageScroll".equals(columnsStyle)){
        	//自己处理完数据，将template传回
        	PictureRotationBottomTemplete t = new PictureRotationBottomTemplete();
        	t.setSpeed("speed2");
        	t.setShowHeader("true");
        	List<DocResourcePO> list = getSectionDatas(preference, count);
        	for(DocResourcePO  df : list){
        		setPictureRowData(t, df);
        	}
        	t.setDataNum(count);
        	return t;
        }
        ChessboardTemplete c = new ChessboardTemplete();
        if("icon".equals(columnsStyle)){
            c.setPosition(ChessboardTemplete.POSITION_TYPE.top);//图标在上
            c.setIconWidth(42);
            c.setIconHeight(42);
            c.setIconClass("img_radius_50");
        } else if("moreImage".equals(columnsStyle)) {
            c.setPosition(ChessboardTemplete.POSITION_TYPE.top);//图标在上
            c.setIconWidth(150);
            c.setIconHeight(70);
            c.setIconClass("img_radius_5");
            // The showName property defaults to "1"; only an explicit "0" hides the item names.
            String showName = SectionUtils.getSectionProperty("1", preference, "showName");
            c.setShowName(!"0".equals(showName));
        } else if("chessboard".equals(columnsStyle)){
        }
        
        // The width preference must be present and numeric, otherwise parseInt throws before any
        // data is loaded.
        int width = Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.width.name()));
        Integer configuredColumns = newLine2Column.get(width);
        int column = configuredColumns != null ? configuredColumns : 2;
        // Rows are the count divided by the columns, rounded up: count 5 with 2 columns gives
        // ceil(2.5) = 3 rows.
        int row = Double.valueOf(Math.ceil((double)count / column)).intValue();
        // The cell size is written into the caller's preference map, which is then passed to
        // getPageSize; the map is therefore changed as a side effect.
        preference.put(PortletPropertyContants.PropertyName.cellWidth.name(), c.getTdWidth()+"");
        preference.put(PortletPropertyContants.PropertyName.cellHeight.name(), c.getTdHeight()+"");
        // getPageSize returns {count, rows, columns}; a count of 0 keeps the values computed
        // above, anything else replaces all three.
        int[] chessBoardInfo = c.getPageSize(preference, "chessboard");
        int newCount = chessBoardInfo[0];
        if(newCount != 0) {
            count = newCount;
            row = chessBoardInfo[1];
            column = chessBoardInfo[2];
        }
        c.setLayout(row, column);
        // Data is fetched only after the count is final, so the number of loaded items matches the
        // layout.
        List<DocResourcePO> list = getSectionDatas(preference, count);
        for(DocResourcePO  df : list){
        	setItemData(c, df, columnsStyle);
        }
        c.setDataNum(count);
        return c;
    }
    
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		// The mobile list defaults to the "old9" style with 3 rows; without a folder id it returns
		// an empty list that has no more link.
		String columnsStyle = SectionUtils.getColumnStyle("old9", preference);
        String panel = SectionUtils.getPanel("designated", preference);
        String folderIdStr = preference.get(panel + "_value");
        User user = AppContext.getCurrentUser();
        
		int count = SectionUtils.getSectionCount(3, preference);
		MListTemplete c = new MListTemplete();

        if (Strings.isNotBlank(folderIdStr)) {
            // personalDoc may swap the configured folder for the user's own personal folder, so
            // every later lookup uses parentRes and not folderIdStr.
            DocResourcePO parentRes = personalDoc(Long.parseLong(folderIdStr), user.getId());// 当前的目录
			// Pagination is configured through static calls: start at the first row and skip the
			// total count query.
			Pagination.setNeedCount(false);
			Pagination.setFirstResult(0);
			try {
				List<DocResourcePO> docResList;
                // 是否显示文件夹目录
                boolean showFolder = true; // 默认显示
				// Only the exact value "hideFolder" hides subfolders; any other value, or none,
				// lists folders as well.
				if("hideFolder".equals(preference.get("showFolderSwitch"))){
					showFolder = false;
				}
                if (showFolder) {
							// 字段，父级id，0、2、3、4 文档文件夹，排序字段 1升序 0降序
                	// 用于处理子单位下显示集团文档库
                	docResList = docHierarchyManager.findAllDocsByPageBySection(parentRes.getId(),parentRes.getFrType(), 1, count, user.getId());
				} else {
					// Without folders, the list query is told whether the user owns the folder's
					// library, and that flag is passed on as isManager.
					boolean isManager = docLibManager.isOwnerOfLib(AppContext.currentUserId(), parentRes.getDocLibId());
					docResList = docHierarchyManager.findDocsWithoutFolder(parentRes.getId(), count, 1, isManager);
					}

                // A null result is treated as an empty folder, so the loop below always has a list
                // to walk.
                if (docResList == null) {
                    docResList = new ArrayList<DocResourcePO>();
                }
                long type;
                for (DocResourcePO res : docResList) {
                	type = res.getFrType();
                	// A type-51 entry is a reference: it is replaced by the source document when
                	// that document can still be found, and otherwise the reference itself is
                	// shown.
                	if(type == 51L){// 引用的文档，取被引用的原文档
            			DocResourcePO ref = docHierarchyManager.getDocResourceById(res.getSourceId());
            			if(ref != null){
            				res = ref;
            			}
                	}
                	// The type is read again because res may now be the referenced source
                	// document, whose type decides the link and the icon.
                	type = res.getFrType();
                    // 拼接
                    String link = "doc_false";
                	if(res.getIsFolder()) {//文件夹
                		link = "/rentedex/m3/apps/v5/doc/html/docList.html?VJoinOpen=VJoin&id="
								+ res.getId() + "&frType=" + res.getFrType()
								+ "&r=" + System.currentTimeMillis();
                	}else if(21 <= type && type<=26){
                		link = "/rentedex/m3/apps/v5/doc/html/docView.html?VJoinOpen=VJoin&drId=" + res.getId() + "&frType=" + res.getFrType() 
								+ "&r=" + System.currentTimeMillis();
                	}else if(1 == type || 9 == type){
                		link = "/rentedex/m3/apps/v5/collaboration/html/details/summary.html?VJoinOpen=VJoin&openFrom=docLib&affairId=" + res.getSourceId() + "&docResId=" + res.getId() + "&r=" + System.currentTimeMillis();
                	}else if(2 == type){//公文
                		link = "/rentedex/m3/apps/v5/edoc/html/edocSummary.html?VJoinOpen=VJoin&openFrom=lenPotent&summaryId=" + res.getSourceId() + "&docResId=" + res.getId() + "&r=" + System.currentTimeMillis();
                	}else if(4 == type){//会议
                        link = "/rentedex/m3/apps/v5/meeting/html/meetingDetail.html?VJoinOpen=VJoin&openFrom=docLib&meetingId=" + res.getSourceId() + "&r=" + System.currentTimeMillis();
                	}else if(5 == type){//新闻
                        link = "/rentedex/m3/apps/v5/news/html/newsView.html?VJoinOpen=VJoin&comeFrom=1&newsId=" + res.getSourceId() + "&r=" + System.currentTimeMillis();
                	}else if(6 == type){//公告
                        link = "/rentedex/m3/apps/v5/bulletin/html/bulView.html?VJoinOpen=VJoin&&comeFrom=1&bulId=" + res.getSourceId() + "&r=" + System.currentTimeMillis();
                	}else if(7 == type){//调查
                        link = "/rentedex/m3/apps/v5/inquiry/html/inquiryView.html?VJoinOpen=VJoin&comeFrom=1&inquiryId=" + res.getSourceId() + "&r=" + System.currentTimeMillis();
                	}else if(8 == type){//讨论
                        link = "/rentedex/m3/apps/v5/bbs/html/bbsView.html?VJoinOpen=VJoin&from=pigeonhole&bbsId=" + res.getSourceId() + "&r=" + System.currentTimeMillis();
                	}
					long mine_type = res.getMimeTypeId();
					String name = ResourceUtil.getString(res.getFrName());
					MListTemplete.Row row = c.addRow();
					row.setSubject(name);
					row.setLink(link);
					// In the "add7" style the icon is an image id (the source id for image files,
					// otherwise the cover image id, or none); other styles use a CSS class from
					// getIconClassForVjoin.
					if ("add7".equals(columnsStyle)){
					    if (Constants.isImgFile(res.getMimeTypeId())) {// 显示的是图片文件
					        row.setIcon("" + res.getSourceId());
                        } else if(res.getCoverImageId() != null) {// 显示的是文件，使用封面图片
                        	row.setIcon(res.getCoverImageId()+"");
                        }
					}else{
						row.setIcon(getIconClassForVjoin(type, mine_type));
					}
					// A size label is set only for a positive size, so entries with zero size show
					// no size.
					if(res.getFrSize()>0){
						row.setCategory(getPrintSize(res.getFrSize()));
					}
					row.setCreateDate(MListTemplete.showDate(res.getCreateTime()));
                }
            } catch (Exception e) {
            	log.error("文档夹栏目数据解析异常：",e);
            }
            // 设置更多按钮属性
            c.setMoreLink("/rentedex/m3/apps/v5/doc/html/docList.html?VJoinOpen=VJoin&id=" 
            				+ folderIdStr + "&r=" + System.currentTimeMillis());
        }
        return c;
	}
	
	/**
	 * Returns the stored folder, except for a type-40 folder created by someone else, where it
	 * returns the requesting user's personal folder instead. The first lookup's result is
	 * dereferenced directly, so the folder must exist.
	 */
	private DocResourcePO personalDoc(Long folderId, Long userId) {
	    DocResourcePO parentRes = docHierarchyManager.getDocResourceById(folderId); // 当前的目录

	    // 判断人员是否有该目录的权限
	    if (parentRes.getFrType() == 40L && !(parentRes.getCreateUserId().equals(userId))) {
	        // 不是创建人则显示个人文档目录
	        parentRes = docHierarchyManager.getPersonalFolderOfUser(userId);
	    }
        return parentRes;
	}

	/**
	 * VJoin单独处理，下掉后期此字段
	 * @param frType
	 * @param mineType
	 * @return
	 */
	private String getIconClassForVjoin(long frType, long mineType) {
		// The first matching branch wins, so the order matters: frType 31 or mime 48/36/38 always
		// gives the folder icon, and frType 23 with mime 103 yields "doc" rather than "pdf"
		// because the frType test comes first. The default is the empty-file icon.
		String icon = "cmp-icon-document emptyfile noFolder";
		if (frType == 31L || mineType == 48L || mineType == 36L || mineType == 38L) {
			icon = "cmp-icon-document folder";
		} else if (frType == 1L) {
			icon = "cmp-icon-document synergy noFolder";
		} else if (frType == 5L) {
			icon = "cmp-icon-document news noFolder";
		} else if (frType == 6L) {
			icon = "cmp-icon-document minvideo noFolder";
		} else if (frType == 8L) {
			icon = "cmp-icon-document message noFolder";
		} else if (frType == 7L) {
			icon = "cmp-icon-document confirm noFolder";
		} else if (mineType == 22) {
			icon = "cmp-icon-document html noFolder"; // HTML，目前没有集成asp
        } else if (frType == 9L) {
        	icon = "cmp-icon-document squares noFolder"; // 公文收文
        } else if (frType == 23L || mineType == 101L || mineType == 23L) {
			icon = "cmp-icon-document doc noFolder";
		} else if (frType == 25L || mineType == 121L || mineType == 25L) {
			icon = "cmp-icon-document wps noFolder";
		} else if (frType == 24L || mineType == 102L || mineType == 24L) {
			icon = "cmp-icon-document xls noFolder";
		} else if (frType == 26L || mineType == 120L || mineType == 26L) {
			icon = "cmp-icon-document et noFolder";
		} else if (mineType == 103L) {
			icon = "cmp-icon-document pdf noFolder";
		} else if (mineType == 104L) {
			icon = "cmp-icon-document ppt noFolder";
		} else if (mineType == 105L) {
			icon = "cmp-icon-document txt noFolder";
		} else if (mineType == 106L || mineType == 109L || mineType == 110L || mineType == 111L
				|| mineType == 112L || mineType == 117L || mineType == 118L) {
			icon = "cmp-icon-document img noFolder";
		} else if (mineType == 107L || mineType == 108L) {
			icon = "cmp-icon-document html noFolder";
		} else if (mineType == 116L || mineType == 119L) {
			icon = "cmp-icon-document rar noFolder";
		} else if (mineType == 2L) { 
        	icon = "cmp-icon-document flag noFolder"; // 公文发文
        } else if (mineType == 4L) {
        	icon = "cmp-icon-document meet noFolder";
        }
		return icon;
	}
	
	/**
     * 格式化文件显示大小格式
     * @param size
     * @return
     */
    public static String getPrintSize(long size) {
        // Integer division keeps one truncated decimal. For example, 1536 gives 1536/1024 = 1 and
        // (512*10)/1024 = 5, so the result is "1.5KB"; 1100 gives "1.0KB"; 1023 gives "1023B".
        // Negative sizes fall into the bytes branch.
        String finalSize = "0B";
        if (size < 1024) {
            finalSize = String.valueOf(size) + "B";
        } else if (1024 <= size && size < 1024 * 1024) {
            finalSize = String.valueOf(size / 1024) + "."
                    + String.valueOf((size % 1024) * 10 / 1024) + "KB";
        } else if (1024 * 1024 <= size && size < 1024 * 1024 * 1024) {
            finalSize = String.valueOf(size / (1024 * 1024)) + "."
                    + String.valueOf((size % (1024 * 1024)) * 10
                            / (1024 * 1024)) + "MB";
        } else {
            finalSize = String.valueOf(size / (1024 * 1024 * 1024)) + "."
                    + String.valueOf((size % (1024 * 1024 * 1024)) * 10
                            / (1024 * 1024 * 1024)) + "GB";
        }
        return finalSize;
    }
	/**
	 * Returns at most count children of the configured folder (after the personal-folder swap),
	 * and here the page size is set as well. A blank folder id or any failure yields an empty
	 * list, and the failure is logged.
	 */
	private List<DocResourcePO> getSectionDatas(Map<String, String> preference, int count) {
        User user = AppContext.getCurrentUser();
        String panel = SectionUtils.getPanel("designated", preference);
        String folderIdStr = preference.get(panel + "_value");
        if(Strings.isNotBlank(folderIdStr)) {
            DocResourcePO parentRes = personalDoc(Long.parseLong(folderIdStr), user.getId());//当前的目录
            // 字段，父级id，0、2、3、4 文档文件夹，排序字段 1升序 0降序
            
            Pagination.setNeedCount(false);
    		Pagination.setFirstResult(0);
    		Pagination.setMaxResults(count);
            try {
            	//处理子单位下显示集团文档库
            	List<DocResourcePO> docResList = docHierarchyManager.findAllDocsByPageBySection(parentRes.getId(), parentRes.getFrType(), 1, count,user.getId());
                if (docResList == null) {
                    docResList = new ArrayList<DocResourcePO>();
                }
                return docResList;
            } catch (Exception e) {
            	log.error("文档夹栏目数据解析异常：",e);
            }
        }
        return new ArrayList<DocResourcePO>();
	}
	
    /**
     * 配合chessboard样式使用
     * @param c
     * @param doc
     * @param columnsStyle 
     */
    public void setItemData(ChessboardTemplete c, DocResourcePO doc, String columnsStyle){
    	ChessboardTemplete.Item item = c.addItem();
        //设置图标
        if("moreImage".equals(columnsStyle)){
        	if(Constants.isImgFile(doc.getMimeTypeId())){//显示的是图片文件
        		item.setIcon(SystemEnvironment.getContextPath() + "/commonimage.do?method=showImage&id=" + doc.getSourceId() + "&createDate="
        				+ "&size=" + "custom&w=" + c.getIconWidth() + "&h=" + c.getIconHeight());
        	}else{//显示的是文件，有封面图片时显示封面图片
        		if(doc.getCoverImageId() != null){
        			item.setIcon(SystemEnvironment.getContextPath() + "/commonimage.do?method=showImage&id=" + doc.getCoverImageId() + "&createDate="
                			+ "&size=" + "custom&w=" + c.getIconWidth() + "&h=" + c.getIconHeight());
        		}else{
        			item.setIcon(SystemEnvironment.getContextPath() + "/portal/images/doc/doc.jpg");
        		}
        	}
        }else{
        	String icon="";
        	if(!doc.getIsFolder()){//文件
        		// The mime-type icon is a file name under the docIcon folder; for folders, the
        		// part before the first "|" is used.
        		icon = docMimeTypeManager.getDocMimeTypeById(doc.getMimeTypeId()).getIcon();
            }else{//文件夹
            	String src = docMimeTypeManager.getDocMimeTypeById(doc.getMimeTypeId()).getIcon();
            	// For folders, the mime icon must contain "|": indexOf would return -1 and
            	// substring would then throw.
            	icon = src.substring(0,src.indexOf("|"));
            }
        	item.setIcon(SystemEnvironment.getContextPath() + "/apps_res/doc/images/docIcon/" + icon);
        }
        //设置显示名称
        String name = doc.getFrName();
        //国际化问题：此时doc.getFrName()返回的英文名称，文档个人文档无法国际化，需要处理
        long  type = doc.getFrType();
        // Only these personal and cloned folder types have names that are resource keys, so they
        // are looked up in the DocResource bundle; other names are shown as stored.
        if(type == 40L||type == 41L||type == 37L||type == 36L||type == 42L||type == 32L||type == 33L
        		||type == 34L||type == 35L||type == 45L||type == 44L||type == 43L
        		||type == 46L){
            //个人用户文档、文档克隆后，文档名称需要进行资源国际化
        	name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource",name);
        }
        // The label is passed through Functions.toHTML, while the tooltip keeps the raw name.
        item.setName(Functions.toHTML(name));
        item.setTitle(name);//冒泡提示
        //设置是否有附件
        item.setHasAttachments(doc.getHasAttachments());
        //设置链接
        String link = "";
        // A folder links by its own id. A type-52 link entry links to its source id and adds
        // isLink=true and its parent id. Any other document links by its own id together with the
        // current user, its creator and entranceType=6.
        if(doc.getIsFolder()) {//文件夹
        	link = "/doc.do?method=redirect4VJ&docResId=" + doc.getId() + "&isFolder=true&isLink=false";
        }else if(type == 52L){//链接
        	link = "/doc.do?method=redirect4VJ&docResId=" + doc.getSourceId() + "&isFolder=true&isLink=true&parentId=" + doc.getParentFrId();
        }else{//文档
            link = "/doc.do?method=redirect4VJ&docResourceId=" + doc.getId() + "&currentUserId=" + AppContext.currentUserId()
                    + "&createUserId=" + doc.getCreateUserId() + "&entranceType=6" + "&isFolder=false&isLink=false";
        }
        item.setLink(link);
        
    }

    /**
     * 图片轮播数据填充
     * @param t
     * @param res
     */
	public void setPictureRowData(PictureRotationBottomTemplete t,
			DocResourcePO res) {
		// Uses the same naming and link rules as setItemData, so the two must be changed together.
		MorePictureTemplete.Row row = t.addRow();//一行代表所有数据，包括了图片路径、标题、以及链接
		String name = res.getFrName();
   	 	long  type = res.getFrType();
	       if(type == 40L||type == 41L||type == 37L||type == 36L||type == 42L||type == 32L||type == 33L
	       		||type == 34L||type == 35L||type == 45L||type == 44L||type == 43L
	       		||type == 46L){
	           //个人用户文档、文档克隆后，文档名称需要进行资源国际化
	       	name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource",name);
	       }
		row.setSubject(name);
		//设置链接
		String link = "";
        if(res.getIsFolder()) {//文件夹
        	link = "/doc.do?method=redirect4VJ&docResId=" + res.getId() + "&isFolder=true&isLink=false";
        }else if(type == 52L){//链接
        	link = "/doc.do?method=redirect4VJ&docResId=" + res.getSourceId() + "&isFolder=true&isLink=true&parentId=" + res.getParentFrId();
        }else{//文档
            link = "/doc.do?method=redirect4VJ&docResourceId=" + res.getId() + "&currentUserId=" + AppContext.currentUserId()
                    + "&createUserId=" + res.getCreateUserId() + "&entranceType=6" + "&isFolder=false&isLink=false";
        }
        row.setLink(link);
		// An image file shows its own source image, and any other file its cover image, each with
		// its width and height looked up by image id; a file with neither falls back to the
		// default document picture.
		if(Constants.isImgFile(res.getMimeTypeId())){
			row.setImageId(res.getSourceId());
			row.setWh(SectionUtils.getImageFileWidthHeight(row.getImageId()+""));
		}else{
			if(res.getCoverImageId() != null){
				row.setImageId(res.getCoverImageId());
				row.setWh(SectionUtils.getImageFileWidthHeight(row.getImageId()+""));
			}else{
				row.setImageUrl("/portal/images/doc/doc.jpg");
			}
		}
		// The date is left blank, so rotation rows never show a creation date.
		row.setCreateDate("");
	}
}
