package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.indexResume.vo.IndexResumeInfo;

/**
 * <p>Title: IndexResumeManager.java</p>
 */
public interface IndexResumeManager {
    /**
    * <p>Title: resumeStart</p>
    * <p>Description: 恢复数据生成索引</p>
    * @param resumeInfo
    */
    public void resumeStart(final IndexResumeInfo resumeInfo);

    /**
     * IndexResumeStopTaskJob calls this with true to request that a rebuild stop.
     */
    public void setStopFlag(boolean isStopFlag);

}
