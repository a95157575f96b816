/*
 * Base serializable value object that stores the runtime subclass's simple name in classType on
 * construction, giving each instance a type tag that setClassType can overwrite.
 */
package com.rentedex.apps.m3.common;

import java.io.Serializable;

/**
 * VO类继承的基类<br>
 * <p>
 * 类型识别字段
 */
public class MBaseVO implements Serializable {

    private static final long serialVersionUID = 4442220368183624873L;

    /**
     * 类型识别
     */
    private String classType;

    public MBaseVO() {
        this.classType = this.getClass().getSimpleName();
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

}
