package com.rentedex.apps.m1.archive.manager;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Mobile access to document libraries and their documents. List methods take a page number and
 * page size and return MPageData. Libraries come back wrapped in MList. Every method may throw
 * BusinessException.
 */
public interface MArchiveManager {
    /**
     * <p> Title: 获取文档库列表 </p>
     * <p> Description: 获取当前登录用户的文档库列表,每个文档的文件张数计算应包含其设置了关联权限的张数 </p>
     *
     * @param employeeId 当前登录用户ID
     * @return <code>MList<MArchiveLibrary></code> : 包含文档列表 <code>List<MArchiveLibrary></code> 的  <code>MList</code>
     */
    public MList<MArchiveLibrary> getArchiveLibraries(long employeeId, int type) throws BusinessException;

    /**
     * <p> Title: 获取文档列表 </p>
     * <p> Description: 获取指定库ID和文件夹ID的文档列表,（登录单位与当前文档库对应单位不同时，不用过滤） </p>
     *
     * @param libraryId 文档库ID
     * @param folderId  文件夹ID
     * @param pageNumber requested page Number
     * @param pageSize requested Page Size (ItemCount)
     * @return <code>MPageData<MArchiveListItem></code> : 包含文档列表 <code>List<MArchiveListItem></code> 的 <code>MPageData</code>
     */
    public MPageData<MArchiveListItem> getArchiveList(long libraryId, int folderId, int pageNumber, int pageSize) throws BusinessException;

    /**
     * <p> Title: 获取文档项 </p>
     * <p> Description: 获取指定文档ID的文档 </p>
     *
     * @param archiveId 文档ID
     * @return <code>MArchive</code> : 代表当前文档的 <code>MArchive</code> VO
     */
    public MArchive getArchiveByID(long archiveId) throws BusinessException;

    /**
     * <p> Title: 搜索文档列表 </p>
     * <p> Description: 根据关键词搜索到的文档列表 </p>
     *
     * @param keywords 关键字列表
     * @param operation 说明<br>
     * 1、匹配全部关键字<br>
     * 2、匹配任意一个关键字<br>
     * 3、匹配所有同一字段 <br>
     * @param libraryId 文档库ID
     * @param folderId 文件夹ID （登录单位与当前文档库对应单位不同时，不用过滤）
     * @param pageNumber requested page Number
     * @param pageSize requested Page Size (ItemCount)
     * @return <code>MPageData<MArchiveListItem></code> : 包含文档列表 <code>List<MArchiveListItem></code> 的 <code>MPageData</code>
     */
    public MPageData<MArchiveListItem> searchArchive(List<String> keywords, int operation, int libraryId, long folderId, int pageNumber, int pageSize)
            throws BusinessException;

    /**
     * <p> Title: 获取文档收藏列表 </p>
     * <p> Description: 获取当前登录用户收藏的文档列表,（文档类型通过folderType来区分） </p>
     *
     * @param pageNum requested page Number
     * @param pageSize requested Page Size (ItemCount)
     * @return <code>MPageData<MArchiveListItem></code> : 包含文档列表 <code>List<MArchiveListItem></code> 的 <code>MPageData</code>
     */
    public MPageData<MArchiveListItem> getCollects(int pageNum, int pageSize) throws BusinessException;

    /**
     * <p> Title: 获取文档推荐列表 </p>
     * <p> Description: 获取当前登录用户被推荐的文档列表 </p>
     *
     * @param pageNumber requested page Number
     * @param pageSize requested Page Size (ItemCount)
     * @return <code>MPageData<MArchiveListItem></code> : 包含文档列表 <code>List<MArchiveListItem></code> 的 <code>MPageData</code>
     */
    public MPageData<MArchiveListItem> getDocRecommend(int pageNumber, int pageSize, int folderType) throws BusinessException;
    /**
     * <p> Title: 获取当前文档夹刷新后文档列表 </p>
     * <p> Description: 获取当前文档夹刷新后文档列表 </p>
     *
     * @param libraryId 当前文档夹库
     * @param pageNumber requested page Number
     * @param pageSize requested Page Size (ItemCount)
     * @return <code>MPageData<MArchiveListItem></code> : 包含文档列表 <code>List<MArchiveListItem></code> 的 <code>MPageData</code>
     */
    public MPageData<MArchiveListItem> refreshMArchiveItemList(long libraryId,  int pageNumber, int pageSize) throws BusinessException;
    
    /**
     * Lists a library's documents for one project type. folderType is the library kind, as in
     * MArchiveListItem.folderType. projectTypeId is a String ID that matches
     * MArchiveListItem.projectTypeId. pageNum and pageSize page the result like the other list
     * methods.
     */
    public MPageData<MArchiveListItem> getArchiveListByProjectType(long libraryId, int folderType, int pageNum, int pageSize, String projectTypeId) throws BusinessException;

}
