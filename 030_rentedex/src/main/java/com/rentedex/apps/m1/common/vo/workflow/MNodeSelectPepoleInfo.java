/*
 * Wraps a list of MSelectPeopleAndConditionDESC entries describing following nodes.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MNodeSelectPepoleInfo extends MBaseVO {

    /**
     * Has no access modifier, so classes in this package can read it directly without the getter.
     */
    List<MSelectPeopleAndConditionDESC> nodeAdditon; //下一节点信息内容-> 作用：1.选人，2.选分支条件

    public List<MSelectPeopleAndConditionDESC> getNodeAdditon() {
        return nodeAdditon;
    }

    public void setNodeAdditon(List<MSelectPeopleAndConditionDESC> nodeAdditon) {
        this.nodeAdditon = nodeAdditon;
    }
}
