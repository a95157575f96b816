/*
 * Scheduled job that, on the cluster's main node, works out sort weights for pending affairs still
 * marked with weight -1. It runs on a background thread. It reads the affairs 1000 at a time and
 * passes each one to AISortManager.doCalculateWeight, which groups affair ids by their new weight.
 * It then writes each group with one updateSortWeight call. Because updated rows leave the filter,
 * the pages are walked from the last one back to the first. The loop stops after any page finished
 * at 08:00 or later.
 */
package com.rentedex.apps.ai.quartz;

import com.rentedex.apps.ai.manager.AISortManager;
import com.rentedex.apps.ai.util.PendingSortUtil;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;

public class NeedCalculateSortWeightJob implements QuartzJob {

    private static Log log = CtpLogFactory.getLog(NeedCalculateSortWeightJob.class);
    private AffairManager affairManager;
    private AISortManager aiSortManager;
    /**
     * One worker thread per job instance: when a run is still going, the next trigger's task waits
     * in the queue and starts after it, so two runs never overlap.
     */
    ExecutorService service = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Map<String, String> map) {
        if(!PendingSortUtil.isClusterMain()){
            return;
        }

        // execute returns as soon as the task is queued, so the scheduler does not wait for the
        // calculation.
        service.submit(new Runnable() {
            @Override
            public void run() {
                String dateTime = Datetimes.format(new Date(),"yyyy-MM-dd");
                log.info("*************遗留待计算待办权重任务，开始执行，时间："+dateTime);
                List<CtpAffair> affairList =new ArrayList<CtpAffair>();
                Map<String,Object> map = new HashMap<String,Object>();
                List<Integer> state = new ArrayList<Integer>();
                state.add(StateEnum.col_pending.getKey());
                map.put("state",state);
                map.put("sortWeight",-1);
                int pageSize = 1000;
                FlipInfo flip = new FlipInfo();
                flip.setSize(pageSize);
                boolean keepRunning = true;
                try {
                    // This first call runs only to fill flip's total; its page of rows is not
                    // used.
                    affairManager.getByConditions(flip,map);
                    long start = System.currentTimeMillis();

                    int count = flip.getTotal();
                    // Integer division sets the page count. For example, 2500 pending rows give
                    // pages = 2, so the loop asks for pages 3, 2 and 1 in turn.
                    int pages = count / pageSize;
                    log.info("*************执行待办权重计算**********start="+start+",待办总条数："+count);
                    for(int i = 0;i <= pages && keepRunning;i++){
                        // Updated rows leave the filtered result and move the rows after them
                        // forward, so the pages are taken from the last to the first (page 1).
                        flip.setPage(pages + 1 - i);
                        affairManager.getByConditions(flip,map);
                        affairList = flip.getData();
                        // Start offset for the log line only: with pages = 2 it reads 2000, 1000
                        // and then 0.
                        int fromCount = (pages - i) * pageSize;
                        log.info("第"+fromCount+"--"+(fromCount + affairList.size())+"条记录,开始计算******begin*********");
                        Map<Integer, List<Long>> updateMap = new HashMap<Integer, List<Long>>();
                        for(CtpAffair affair:affairList){
                            // 跳过已删除的事项和本人发给本人的事项
                            if(!affair.isDelete() && affair.getMemberId().longValue() != affair.getSenderId().longValue()){
                                // updateMap is filled here, mapping each computed weight to the
                                // ids of the affairs that got it.
                                aiSortManager.doCalculateWeight(affair,0,updateMap);
                            }
                        }
                        for(Integer key:updateMap.keySet()){
                            List<Long> affairIdList = updateMap.get(key);
                            if(affairIdList != null && !affairIdList.isEmpty()){
                                log.info("sortWeight="+key+",count="+affairIdList.size());
                                try {
                                    // A failed update is logged and the loop moves on to the next
                                    // weight group, so the other groups are still written.
                                    affairManager.updateSortWeight(key,affairIdList);
                                } catch (BusinessException e) {
                                    log.error("排序权重更新异常：",e);
                                }
                            }
                        }
                        log.info("第"+fromCount+"--"+(fromCount + affairList.size())+"条记录,完成计算******finish*********");
                        Date time=new Date();
                        //判断结束
                        if(time.getHours()>7){
                            // The check runs after each whole page. Once the hour is 8 or later
                            // the current page is finished and no further page is started.
                            keepRunning=false;
                        }

                    }
                    log.info("*************执行待办权重计算**********finish="+start+",总共耗时："+(System.currentTimeMillis()-start)+",计算条数："+count);

                } catch (BusinessException e) {
                    // A failing query ends the whole run; pages already updated stay updated.
                    log.error("查询待办事项异常：",e);
                }
                log.info("*************遗留待计算待办权重任务，执行结束，时间："+dateTime);
            }
        });
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
    public void setAiSortManager(AISortManager aiSortManager) {
        this.aiSortManager = aiSortManager;
    }
}
