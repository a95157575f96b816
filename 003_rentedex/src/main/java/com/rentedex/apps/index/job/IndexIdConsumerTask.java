/*
 * Drains entity-id events from the shared id queue in batches and turns each one into an index
 * request on the index manager, holding back while the downstream info queue or document queue is
 * nearly full. Insert and update events load an IndexInfo through IndexUtil, get physical paths
 * from setRealPath, and are passed to index; delete events go straight to deleteFromIndex. Events
 * that throw are saved with putAddFail for later reparsing, and the loop ends only when its sleep
 * is interrupted.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.po.IndexIdFailInfo;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.queue.IndexIDBlockingQueue;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Partition;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;

public class IndexIdConsumerTask implements Runnable {
	private static final Log log = CtpLogFactory.getLog(IndexIdConsumerTask.class);
	//线程休眠间隔时间，默认2s
	private Long SLEEP_TIME = 2000L;
	//全局id队列
	private IndexIDBlockingQueue idQueue;
	private IndexInnerManager indexManager;
	private PartitionManager partitionManager;
	private IndexContext indexContext;

	//每组取全局id的数量
	private static int batchUpperLimit = 100;
	//每组取全局id时间限制
	private static int timeUpperLimit = 1000;
	/**
	 * second is the pause between passes in milliseconds and replaces the 2000 default.
	 */
	public IndexIdConsumerTask(Long second,IndexIDBlockingQueue queue,IndexInnerManager manager,PartitionManager partitionManager,IndexContext indexContext){
		this.SLEEP_TIME = second;
		this.idQueue = queue;
		this.indexManager = manager;
		this.partitionManager = partitionManager;
		this.indexContext = indexContext;
	}
    public void run() {
		Thread.currentThread().setName("IndexIdConsumerTask");
		log.info(Thread.currentThread().getName()+"-业务分发线程启动");
		List<IndexIdInfo> eventList = new ArrayList<IndexIdInfo>();
        while (true) {
			//下游infoQueue和文档队列未满时，才从idQueue取数据
			int infoQueueSize = indexContext.getInfoQueue().size();
			int docQueueSize = indexContext.indexDocQueueSize();
			// With batchUpperLimit at 100, a batch is taken only while the info queue holds fewer
			// than 400 items and the document queue fewer than 500. For example, 399 + 100 = 499
			// passes, but 400 + 100 = 500 does not, so a full batch cannot push the info queue to
			// 500.
			if((idQueue.isEmpty()==false)
					&& infoQueueSize + batchUpperLimit < 500
					&& docQueueSize < 500){
				// Collects up to 100 ids or stops after one second, whichever comes first; an
				// empty poll ends the batch early.
				long batchEndTime = System.currentTimeMillis()+timeUpperLimit;
				while(eventList.size() < batchUpperLimit
						&& System.currentTimeMillis() < batchEndTime){
					try {
						IndexIdInfo pollStr = idQueue.poll();
						if(pollStr!=null){
							eventList.add(pollStr);
						}else{
							break;
						}
					} catch (InterruptedException e) {
						log.error("Interrupted! "+e.getMessage()+e.getStackTrace());
					}
				}
				if (CollectionUtils.isNotEmpty(eventList)){
					for(IndexIdInfo idInfo : eventList){
						IndexInfo info = null;
						try {
							// Insert and update take the same path here: the operation is copied
							// onto the freshly loaded info and it is indexed again; a null info
							// means nothing is indexed.
							if(IndexIdInfo.INDEX_TYPE_INSERT.equals(idInfo.getOperation())){
								info = IndexUtil.getIndexInfo(idInfo.getEntityId(), idInfo.getType());
								if(info != null){
									info.setOperation(idInfo.getOperation());
									setRealPath(info);
									indexManager.index(info);
								}
							}

							if(IndexIdInfo.INDEX_TYPE_UPDATE.equals(idInfo.getOperation())){
								info = IndexUtil.getIndexInfo(idInfo.getEntityId(), idInfo.getType());
								if(info != null){
									info.setOperation(idInfo.getOperation());
									setRealPath(info);
									indexManager.index(info);
								}
							}

							if(IndexIdInfo.INDEX_TYPE_DELETE.equals(idInfo.getOperation())){
								indexManager.deleteFromIndex(idInfo.getEntityId(), idInfo.getType());
							}
						} catch (Exception e) {
							//保存解析失败的操作，以便重新解析
							IndexIdFailInfo indexIdFailInfo = new IndexIdFailInfo();
							// The failure record keeps the entity id, the type and the event's
							// create date under a newly generated id, and processing moves on to
							// the next event.
							indexIdFailInfo.setId(UUIDLong.longUUID());
							indexIdFailInfo.setEntityId(idInfo.getEntityId());
							indexIdFailInfo.setType(idInfo.getType().intValue());
							indexIdFailInfo.setCreateDate(idInfo.getCreateDate());
							indexManager.putAddFail(indexIdFailInfo);
							log.error("parse indexId exception!INFO(EntityId,Type):["+idInfo.getEntityId()+","+idInfo.getType()+"]" ,e);
						}
					}
					//清空
					eventList.clear();
				}
			}
			// Runs after every pass, whether or not a batch was taken; an interrupt here is the
			// only way the thread ends.
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				log.error("Interrupted!"+e);
				return;
			}
		}
	}
   /**
    * Acts only in remote mode. It sets the content path unless the content type is 13 or 0, using
    * the content create date or falling back to the info's create date. It also sets a path for
    * each attachment whose type is not 17. An error is logged and can leave the info partly
    * filled.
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
           log.error("setRealPath",e);
       }
   }
    /**
     * Builds folder + separator + fileId. In remote mode the folder is the partition share path
     * followed by createDate formatted with DATE_TO_FOLDER_STYLE; otherwise it is the partition
     * manager's folder for that date. Any exception yields null, and setRealPath then stores null
     * as the path.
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
            log.error("getRealPath",e);
            return null;
        }
    }
}
