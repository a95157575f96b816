/*
 * A polling loop that takes the whole pending id list from the id queue while the manager's info
 * queue holds fewer than 1000 items. Inserts are loaded and indexed, updates are deleted and then
 * indexed again, and removals are deleted. setRealPath fills content and attachment paths before
 * indexing in remote mode. A failure on one id is logged and skipped; the loop waits at least
 * three seconds between passes and has no exit.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.queue.IndexIDQueue;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.po.filemanager.Partition;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.RemoteAccessException;

public class IndexIdJob implements Runnable{
	
	private static final Log log = LogFactory.getLog(IndexIdJob.class);
	private Long time = 3000L;		//3秒
	private IndexIDQueue    idQueue;
	private IndexInnerManager indexManager;

    private PartitionManager partitionManager;
	
	public IndexIdJob(Long second,IndexIDQueue queue,IndexInnerManager manager,PartitionManager partitionManager) {
		// The pause is the larger of the given value and 3000 ms: 6000 stays 6000, and 1000
		// becomes 3000.
		time = Math.max(second, time);
		this.indexManager = manager;
		this.idQueue = queue;
        this.partitionManager = partitionManager;
	}

	public void run() {
		while(true){
			try{
				//1 加入到全文搜索系统
		    		if(indexManager.getIndexInfoQueueSize()< 1000){//控制上一个队列数量问题。
			               List<IndexIdInfo> jobMap = idQueue.getFullList();
			            if(jobMap != null ){
			            	for(IndexIdInfo idInfo : jobMap){
			        			try {
		                            if(IndexIdInfo.INDEX_TYPE_INSERT.equals(idInfo.getOperation())){
		                                IndexInfo info = IndexUtil.getIndexInfo(idInfo.getEntityId(), idInfo.getType());
		                                if(info != null){
		                                    setRealPath(info);
		                                    indexManager.index(info);
		                                }
		                            }
				    				// Unlike an insert, an update first removes the existing
				    				// entry, so an entity that can no longer be loaded simply
				    				// drops out of the index.
				    				if(IndexIdInfo.INDEX_TYPE_UPDATE.equals(idInfo.getOperation())){
		                                indexManager.deleteFromIndex(idInfo.getEntityId(), idInfo.getType());
				    					IndexInfo info = IndexUtil.getIndexInfo(idInfo.getEntityId(), idInfo.getType());
				    					if(info != null){
				    					    setRealPath(info);
					    					indexManager.index(info);
				    					}
				    				}
				    				if(IndexIdInfo.INDEX_TYPE_DELETE.equals(idInfo.getOperation())){
		                                indexManager.deleteFromIndex(idInfo.getEntityId(), idInfo.getType());
				    				}
				    			} catch (Exception e) {
				    				log.error("parse indexId exception!INFO(EntityId,Type):["+idInfo.getEntityId()+","+idInfo.getType()+"]" ,e);
								}
			            	}
			            	jobMap.clear();
			            }
		    		}
	            }catch(RemoteAccessException ex){
					log.error(ex.getMessage());
				}
	            catch(Exception e){
	            	log.error("parse indexId error!",e);
	            }
	            //2 至少间隔3秒，进行下次批量创建
	     	    try{
	    	    	// Any exception during the sleep, including an interruption, is ignored, so
	    	    	// the loop keeps running.
	    	    	Thread.sleep(time);
	    	    }catch(Exception ex){}
		}
	}
    /**
     * Remote mode only: sets the content path unless the content type is 13 or 0, preferring the
     * content create date over the info's create date. It also sets the path of each attachment
     * not of type 17. Errors are logged.
     */
    public void setRealPath(IndexInfo info) {
        try {
            if(indexManager.isRemoteIndex()){
                if(info.getContentType().intValue() != 13 && info.getContentType().intValue()!=0){//类型13和0的正文不单独保存路径
                    Date date = info.getContentCreateDate();
                    if(date == null){
                        date = info.getCreateDate();
                    }
                    info.setContentPhyPath(getRealPath(info.getContentID(),date));
                }
                List<Accessory> accessories = info.getAccessories();
                if(Strings.isNotEmpty(accessories)){
                    for(Accessory accessory:accessories){
                        if(accessory.getType() != 17){//类型17的附件不需要路径
                            accessory.setAttPhyPath(getRealPath(accessory.getEntityID(),accessory.getCreateDate()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("",e);
        }
    }
    /**
     * Returns share path/date folder/fileId in remote mode or partition folder/fileId otherwise,
     * and null on any exception.
     */
    public String getRealPath(Long fileId,Date createDate){
        try {
            String folder = null;
            if(indexManager.isRemoteIndex()){
                Partition partition = this.partitionManager.getPartition(createDate, false);
                folder = DateFormatUtils.format(createDate, Constants.DATE_TO_FOLDER_STYLE);
                folder = partition.getSharePath() + File.separator  + folder;
            }
            else{
                folder = this.partitionManager.getFolder(createDate, false);
            }
            return  folder + File.separator  + String.valueOf(fileId) ;
        }catch (Exception e){
            log.error("",e);
            return null;
        }
    }
}
