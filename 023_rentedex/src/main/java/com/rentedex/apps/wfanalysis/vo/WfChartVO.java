/*
 * Builds chart-ready data for workflow node analysis from a list of per-node figures. Callers
 * create entries through newChartData, which binds each entry to this object, fill them, and
 * register them with addNode. The getters then turn the shared node list into scatter series or
 * ranked bar series. The scatter getters sort new lists, but the two bar getters sort the node
 * list itself in place, so the order seen through getNodeList depends on which bar getter ran
 * last. Labels come from WfChartData.getLabel, which consults a name map built lazily from the
 * node list on first use.
 */
package com.rentedex.apps.wfanalysis.vo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 流程分析图表
 */
public class WfChartVO {

    // 升序-处理时间，处理数量升序
    private static final Comparator<ScatterData> ASC_HANDLE_NUM_TIME_COMPARATOR = new AscHandleNumTimeComparator();
    // 降序-平均处理时间
    private static final Comparator<WfChartData> DESC_AVG_HANDLE_TIME_COMPARATOR = new DescAvgHandleTimeComparator();
    // 降序-超期办理次数
    private static final Comparator<WfChartData> DESC_OVER_HANDLE_NUM_COMPARATOR = new DescOverHandleNumComparator();

    /**
     * Only stored and returned here; none of the chart getters read it.
     */
    private Integer workTimeOfDay;
    // 流程分析图表数据
    private transient List<WfChartData> nodeList;
    // 是否重复名称的node<name,是否重复>
    private transient Map<String, Boolean> namesMap;

    /**
     * Starts with an empty node list and an empty name map, so every getter can run before any
     * node is added; the chart getters then return an empty list or null.
     */
    public WfChartVO(Integer workTimeOfDay){
        this.workTimeOfDay = workTimeOfDay;
        nodeList = new ArrayList<WfChartData>();
        namesMap = new HashMap<String, Boolean>();
    }

    /**
     * Filled by the first call that finds the map empty, by walking the node list: a name seen
     * once maps to false, and a second occurrence flips it to true. Once the map holds entries it
     * is not rebuilt, so for nodes added or a list set afterwards, getLabel falls back to the
     * plain name. With an empty node list the map stays empty, and the next call tries to fill it
     * again.
     */
    private Map<String, Boolean> getNamesMap(){
        if(MapUtils.isEmpty(namesMap)){
            for(WfChartData node : nodeList){
                if(namesMap.containsKey(node.getName())){
                    namesMap.put(node.getName(), true);
                } else{
                    namesMap.put(node.getName(), false);
                }
            }
        }
        return namesMap;
    }

    /**
     * 获取 有效办理总时长散点图数据
     * @return
     */
    public List<ScatterData> getEffScatter(){
        if(CollectionUtils.isEmpty(nodeList)){
            return Collections.emptyList();
        }
        // Each point is [average handle time, handle count], time on the first axis and count on
        // the second. The comparator reads index 0, then index 1, and unboxes both, so every node
        // needs both figures set.
        List<ScatterData> effScatter = new ArrayList<ScatterData>(nodeList.size());
        for(WfChartData node : nodeList){
            ScatterData d = new ScatterData();
            d.setName(node.getLabel());
            d.setValue(new Number[]{node.getAvgHandleTime(), node.getHandleNum()});
            effScatter.add(d);
        }
        // 升序-处理时间，处理数量升序
        Collections.sort(effScatter, ASC_HANDLE_NUM_TIME_COMPARATOR);
        return effScatter;
    }

    /**
     * 获取 平均有效办理总时长排名条形图数据
     * @return
     */
    public BarEntity getBarEfRank(){
        // An empty node list yields null rather than an empty bar, so callers must check for null.
        if(CollectionUtils.isEmpty(nodeList)){
            return null;
        }
        // 降序-平均处理时间
        Collections.sort(nodeList, DESC_AVG_HANDLE_TIME_COMPARATOR);
        List<String> categories = new ArrayList<String>();
        List<DataEntry> values = new ArrayList<DataEntry>();
        for(WfChartData node : nodeList){
            categories.add(node.getName());
            values.add(new DataEntry(node.getAvgHandleTime(), node.getLabel()));
        }
        return new BarEntity(categories, values);
    }

    /**
     * 获取 超期办理：平均超期时长（有效时长）散点图数据
     * @return
     */
    public List<ScatterData> getOverScatter(){
        if(CollectionUtils.isEmpty(nodeList)){
            return Collections.emptyList();
        }
        // Uses the same point layout as getEffScatter, but with the average overdue time, which is
        // negative for early handling, and the overdue count.
        List<ScatterData> overScatter = new ArrayList<ScatterData>();
        for(WfChartData node : nodeList){
            overScatter.add(new ScatterData(node.getLabel(), new Number[]{node.getAvgOverHandleTime(), node.getOverHandleNum()}));
        }
        // 升序-处理时间，处理数量升序
        Collections.sort(overScatter, ASC_HANDLE_NUM_TIME_COMPARATOR);
        return overScatter;
    }

    /**
     * 获取 超期办理次数效率排名条形图数据
     * @return
     */
    public BarEntity getOverBarEfRank(){
        if(CollectionUtils.isNotEmpty(nodeList)){
            // 降序-超期办理次数
            Collections.sort(nodeList, DESC_OVER_HANDLE_NUM_COMPARATOR);
            List<String> categories = new ArrayList<String>();
            List<DataEntry> values = new ArrayList<DataEntry>();
            // Two series aligned with categories: values holds total handle counts and values2
            // holds overdue counts, passed to BarEntity in that order.
            List<DataEntry> values2 = new ArrayList<DataEntry>();
            for(WfChartData node : nodeList){
                categories.add(node.getName());
                String label = node.getLabel();
                values.add(new DataEntry(node.getHandleNum(), label));
                values2.add(new DataEntry(node.getOverHandleNum(), label));
            }
            return new BarEntity(categories, values, values2);
        } else{
            return null;
        }
    }

    public void addNode(WfChartData node){
        nodeList.add(node);
    }

    /**
     * The entry is created as an inner instance of this object, so its getLabel reads this
     * object's name map.
     */
    public WfChartData newChartData(){
        return new WfChartData();
    }

    public void setWorkTimeOfDay(Integer workTimeOfDay){
        this.workTimeOfDay = workTimeOfDay;
    }

    public Integer getWorkTimeOfDay(){
        return workTimeOfDay;
    }

    public List<WfChartData> getNodeList(){
        return nodeList;
    }

    public void setNodeList(List<WfChartData> nodeList){
        this.nodeList = nodeList;
    }

    /**
     * As a non-static inner class, each instance belongs to one WfChartVO and shares its name map.
     */
    public class WfChartData{// 流程分析图表数据
        private String name;// 节点名称，同一流程非唯一
        private String label;// 节点名称，同一流程唯一
        private Double avgHandleTime;/** 平均处理时长(分钟) */
        private Double avgOverHandleTime;/** 平均超时处理时长(分钟), 小于0即为提前 */
        private Integer handleNum;/** 本节点办理数量*/
        private Integer OverHandleNum;/** 超期办理数量*/

        public String getName(){
            return name;
        }

        public void setName(String name){
            this.name = name;
        }

        public void setLabel(String label){
            this.label = label;
        }

        public void setAvgHandleTime(Double avgHandleTime){
            this.avgHandleTime = avgHandleTime;
        }

        public void setAvgOverHandleTime(Double avgOverHandleTime){
            this.avgOverHandleTime = avgOverHandleTime;
        }

        public void setHandleNum(Integer handleNum){
            this.handleNum = handleNum;
        }

        public void setOverHandleNum(Integer overHandleNum){
            OverHandleNum = overHandleNum;
        }

        /**
         * Only key presence in the map matters; the duplicate flag is not consulted. Example: a
         * registered name "Approve" with label "Approve-2" yields "Approve-2", while the same name
         * with an empty label yields "Approve".
         */
        public String getLabel(){
            return getNamesMap().containsKey(name) && StringUtils.isNotEmpty(label)
                    ? label : name;// 名称已登记且设置过标签，则使用标签
        }

        public Double getAvgHandleTime(){
            return avgHandleTime;
        }

        public Double getAvgOverHandleTime(){
            return avgOverHandleTime;
        }

        public Integer getHandleNum(){
            return handleNum;
        }

        public Integer getOverHandleNum(){
            return OverHandleNum;
        }
    }

    /**
     * Point for a scatter series: name is the node label and value holds two numbers, time then
     * count.
     */
    public static class ScatterData{// 散点图数据
        private String name;
        private Number[] value;

        public ScatterData(){

        }

        public ScatterData(String label, Number[] value){
            name = label;
            this.value = value;
        }

        public String getName(){
            return name;
        }

        public void setName(String name){
            this.name = name;
        }

        public Number[] getValue(){
            return value;
        }

        public void setValue(Number[] value){
            this.value = value;
        }
    }

    /**
     * values holds one list per series, each aligned index by index with categories.
     */
    public static class BarEntity{// 排名条形图数据
        private List<String> categories;// 条状名称
        private List<DataEntry>[] values;// 条状长度

        public BarEntity(){

        }

        /**
         * Varargs collects the passed lists into the array, one element per series; with no lists
         * the array is empty.
         */
        public BarEntity(List<String> categories, List<DataEntry>... values){
            this.categories = categories;
            this.values = values;
        }

        public List<String> getCategories(){
            return categories;
        }

        public void setCategories(List<String> categories){
            this.categories = categories;
        }

        public List<DataEntry>[] getValues(){
            return values;
        }

        public void setValues(List<DataEntry>[] values){
            this.values = values;
        }
    }

    public static class DataEntry{// 排名条形图数据条状长度
        private Number value;// 条状长度： 时间或数量
        private String label;// 条状名称

        public DataEntry(){

        }

        public DataEntry(Number value, String label){
            this.value = value;
            this.label = label;
        }

        public Number getValue(){
            return value;
        }

        public void setValue(Number value){
            this.value = value;
        }

        public String getLabel(){
            return label;
        }

        public void setLabel(String label){
            this.label = label;
        }
    }

    /**
     * 处理时间升序，时间相同时办理数量升序
     * 若新增加排序字段，则需进行字段非空校验
     */
    private static class AscHandleNumTimeComparator implements Comparator<ScatterData>{

        /**
         * Orders by value[0] as a double, then by value[1] as an int when the times are equal.
         * Example: (30.0, 5) against (30.0, 2) returns 3, so the count-2 point sorts first; (20.0,
         * 9) against (30.0, 1) returns -1 whatever the counts. Subtracting the counts assumes they
         * stay far from the int limits.
         */
        @Override
        public int compare(ScatterData o1, ScatterData o2){
            double time = o1.value[0].doubleValue();
            double time2 = o2.value[0].doubleValue();
            if(time > time2){
                return 1;
            } else if(time < time2){
                return -1;
            } else{
                int num = o1.value[1].intValue();
                int num2 = o2.value[1].intValue();
                return num - num2;
            }
        }
    }

    /**
     * 平均处理时长（分钟）降序
     */
    private static class DescAvgHandleTimeComparator implements Comparator<WfChartData>{

        /**
         * Swapping the operands puts the larger average first; compareTo unboxes, so each node
         * needs a non-null average before getBarEfRank sorts.
         */
        @Override
        public int compare(WfChartData o1, WfChartData o2){
            return o2.getAvgHandleTime().compareTo(o1.getAvgHandleTime());
        }
    }

    /**
     * 超期办理次数降序
     */
    private static class DescOverHandleNumComparator implements Comparator<WfChartData>{

        /**
         * Same reversed comparison on overdue counts, so each node's count must be set before
         * getOverBarEfRank sorts.
         */
        @Override
        public int compare(WfChartData o1, WfChartData o2){
            return o2.getOverHandleNum().compareTo(o1.getOverHandleNum());
        }
    }
}
