package com.rentedex.apps.indexResume.manager;

import com.rentedex.apps.indexResume.vo.IndexResumeInfo;

/**
 * <p>Title: IndexResumeTaskManager.java</p>
 */
public interface IndexResumeTaskManager {
    /**
     * <p>Title: registryTask</p>
     * <p>Description: 向调度器中注册任务</p>
     */
    public void registryTask();

    /**
     * <p>Title: saveConfig</p>
     * <p>Description: 保存索引恢复配置</p>
     * @param resumeInfo
     */
    public void saveConfig(final IndexResumeInfo resumeInfo);

    /**
    * <p>Title: getResumeInfo</p>
    * <p>Description: 取出重建索引数据</p>
    * @return
    * @throws Exception
    */
    public IndexResumeInfo getResumeInfo() throws Exception;

    /**
     * Takes a reason text and a boxed rebuildFlag value.
     */
    public void taskEndWork(final String reason, final Integer rebuildFlag);
}
