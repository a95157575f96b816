/*
 * Contract for one deployment check item: it reports its name, type, integration type, sort
 * position, result, error text, correction advice and check time. It is Comparable, so a list of
 * items can be sorted for display.
 */
package com.rentedex.apps.cip.deployment.manager;

import java.util.List;

public interface CheckItemInterface extends Comparable<CheckItemInterface> {

    public List<CheckItemInterface> produce();

    /**
     * 检测类型
     */
    public String checkType();

    /**
     * 检测项所属集成类型
     */
    String getIntegratedType();
    /**
     * 设置检测点展示顺序
     */
    public void setSortId(int id);
    /**
     * 类别返回顺序值
     */
    public int getSortId();

    /**
     * 检测项名称
     */
    public String getItemName();

    /**
     * 错误展示
     * 配置特殊，NC返回值，全局参数
     */
    public String getErrorDescription();

    /**
     * 排错
     */
    public String getCorrect();

    /**
     * 检测日期
     */
    public String getCheckDate();

    /**
     * 检测结果
     */
    public boolean getResult();
}
