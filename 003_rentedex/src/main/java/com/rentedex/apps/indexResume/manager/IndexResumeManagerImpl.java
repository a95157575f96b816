package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.indexResume.vo.IndexResumeInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 重建索引：按应用取时间段内的文档，分页提交建索引，每页之前看是否已要求停止
 */
public class IndexResumeManagerImpl implements IndexResumeManager {

	private static final Log log = LogFactory.getLog(IndexResumeManagerImpl.class);

	private static final int PER_SIZE = 100;

	private IndexManager indexManager;

	private volatile boolean stopFlag;

	@Override
	public void resumeStart(final IndexResumeInfo resumeInfo) {
		stopFlag = false;
		for (Integer appType : resumeInfo.getAppTypes()) {
			IndexEnable indexEnable = IndexContext.getIndexEnableImpl(appType);
			if (indexEnable == null) {
				log.warn(appType + "模块未实现全文检索接口，不重建索引");
				continue;
			}
			try {
				int count = indexEnable.findIndexResumeCount(resumeInfo.getStartDate(), resumeInfo.getEndDate());
				for (int pageNo = 1; (pageNo - 1) * PER_SIZE < count; pageNo++) {
					if (stopFlag) {
						log.info("重建索引已停止：应用" + appType + "第" + pageNo + "页之前");
						return;
					}
					List<Long> ids = indexEnable.findIndexResumeIDList(resumeInfo.getStartDate(), resumeInfo.getEndDate(), pageNo, PER_SIZE);
					indexManager.add(ids, appType);
				}
			} catch (BusinessException e) {
				log.error("重建索引出错：应用" + appType, e);
			}
		}
	}

	@Override
	public void setStopFlag(boolean isStopFlag) {
		this.stopFlag = isStopFlag;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}
}
