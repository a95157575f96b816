package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * JSON 接口参数的节点数据结构
 */
public class JsonNodeField extends BaseNodeField {

    private String _parentId;

    /** 节点在 JSON 中的路径，如 data.items[i].code */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String get_parentId() {
        return _parentId;
    }

    public void set_parentId(String _parentId) {
        this._parentId = _parentId;
    }

}
