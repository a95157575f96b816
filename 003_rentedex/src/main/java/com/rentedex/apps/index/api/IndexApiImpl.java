/*
 * Exposes the index API by delegating each call to a collaborator. The collaborators are the
 * injected IndexManager, IndexContext and IndexExtPropertiesConfig, plus static helpers on
 * Convertor, IndexSearchHelper, IndexUtil and IndexContext. Search, search history, hot words and
 * the add, update and delete operations all pass unchanged to IndexManager. Field lookups use the
 * extension-properties config. Content-type detection, parsing, suffix names, the author key and
 * accessory conversion are static utility calls. The three setters must run before any method that
 * reads the matching field, or that call throws a NullPointerException.
 */
package com.rentedex.apps.index.api;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexExtPropertiesConfig;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.Convertor;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexSearchHelper;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 索引相关操作API
 */
public class IndexApiImpl implements IndexApi {

    /**
     * Injected through the setters below and never created here. Each field stays null until its
     * setter runs.
     */
    private IndexManager          indexManager;
    private IndexContext          indexContext;
    private IndexExtPropertiesConfig     extPropertiesConfig;

    /**
     * Setter injection point. Every search, history and indexing method below depends on this
     * manager.
     */
    public void setIndexManager(IndexManager indexManager) {
        this.indexManager = indexManager;
    }
    
    public void setIndexContext(IndexContext indexContext) {
        this.indexContext = indexContext;
    }
    
     
    public void setExtPropertiesConfig(IndexExtPropertiesConfig extPropertiesConfig) {
        this.extPropertiesConfig = extPropertiesConfig;
    }

    /**
     * Answers directly from the manager, so the result reflects the manager's own configuration.
     */
    @Override
    public boolean isRemoteIndex() {
        return indexManager.isRemoteIndex();
    }

    @Override
    public SearchResultWapper search(String userInfoStr,Map keyMap,String[] indexLib,int startPoint) throws BusinessException{
        return indexManager.search(userInfoStr, keyMap, indexLib,startPoint);
    }

    @Override
    public List<String> findSearchHis(Long memberId){
        return indexManager.findSearchHis(memberId);
    }

    @Override
    public int clearSearchHis(Long memberId){
        return indexManager.clearSearchHis(memberId);
    }

    @Override
    public List<String> searchHotWord() {
       return indexManager.searchHotWord();
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.index.api.IndexApi#add(java.lang.Long, java.lang.Integer)
     */
    @Override
    public void add(Long entityId, Integer appType) throws BusinessException{
        // Each add, update and delete overload forwards to the same-named manager method with
        // identical arguments. Single-id and list forms keep their own manager entry points.
        indexManager.add(entityId, appType);
    }
    
    /* (non-Javadoc)
     * @see com.rentedex.apps.index.api.IndexApi#add(java.util.List, java.lang.Integer)
     */
    @Override
    public void add(List<Long> entityIds, Integer appType) throws BusinessException{
        indexManager.add(entityIds, appType);
    }
    
    /* (non-Javadoc)
     * @see com.rentedex.apps.index.api.IndexApi#add(com.rentedex.apps.index.bo.IndexInfo)
     */
    @Override
    public void add(IndexInfo indexInfo) throws BusinessException{
        indexManager.add(indexInfo);
    }
    
    
    /* (non-Javadoc)
     * @see com.rentedex.apps.index.api.IndexApi#update(java.lang.Long, java.lang.Integer)
     */
    @Override
    public void update(Long entityId, Integer appType) throws BusinessException {
        indexManager.update(entityId,appType);
    }

    @Override
    public void update(List<Long> entityIds, Integer appType) throws BusinessException {
        indexManager.update(entityIds,appType);
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.index.api.IndexApi#delete(java.lang.Long, java.lang.Integer)
     */
    @Override
    public void delete(Long entityId, Integer appType) throws BusinessException{
        indexManager.delete(entityId, appType);
    }
    
    /* (non-Javadoc)
     * @see com.rentedex.apps.index.api.IndexApi#delete(java.util.List, java.lang.Integer)
     */
    @Override
    public void delete(List<Long> entityIds, Integer appType) throws BusinessException{
        indexManager.delete(entityIds,appType);
    }

    @Override
    public String[] getField(String appName) {
        // Relies on the injected extension config. It is the only method that uses that field, so
        // it alone fails if setExtPropertiesConfig was never called.
        return extPropertiesConfig.getField(appName);       
    }

    @Override
    public int getContentType(String type, String extName) {
        // Convertor works statically here, so this method and the next two work without any
        // injected state.
        return Convertor.getContentType(type, extName);
    }

    @Override
    public String contentParse(int contentType, File file){
        return Convertor.contentParse(contentType, file);
    }

    @Override
    public String getSufficName(String bodyType) {
        return Convertor.getSufficName(bodyType);
    }
    
    @Override
    public IndexEnable getIndexEnableImpl(Integer appKey) {
        // Calls the static IndexContext method, not the injected instance. It therefore works even
        // when setIndexContext has not run, unlike getAllAppInt below.
        return IndexContext.getIndexEnableImpl(appKey);
    }
    
    @Override
    public List<Integer> getAllAppInt(){
        // Uses the injected IndexContext instance, so setIndexContext must have run first.
        return indexContext.getAllAppInt();
    }

    @Override
    public String getAuthorKey() throws BusinessException {
        return IndexSearchHelper.getAuthorKey();
    }
    
    @Override
    public void convertToAccessory(IndexInfo info){
        // Changes the given IndexInfo in place through IndexUtil and returns nothing.
        IndexUtil.convertToAccessory(info);
    }


	@Override
	public List<Accessory> attToAccessory(List<Attachment> attachments, IndexInfo info) {
		return IndexUtil.attToAccessory(attachments, info);
	}
}
