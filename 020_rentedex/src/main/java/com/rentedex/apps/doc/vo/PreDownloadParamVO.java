/*
 * Carries the input for a download check: the ids of the checked documents and folders, the id of
 * the current location, and a flag telling a home-page listing from a search. It holds only plain
 * fields with getters and setters. Nothing is checked or defaulted here, so any list or id may be
 * null.
 */
package com.rentedex.apps.doc.vo;

import java.util.List;

public class PreDownloadParamVO {
    /**
     * 勾选文档
     */
    private List<Long> selectedDoc;
    /**
     * 勾选文件夹
     */
    private List<Long> selectedDir;
    /**
     * 当前位置id
     */
    private Long currentParentId;
    /**
     * 文档中首页查询还是搜索
     */
    private Integer isSearch;

    public Integer getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(Integer isSearch) {
        this.isSearch = isSearch;
    }

    public Long getCurrentParentId() {
        return currentParentId;
    }

    public void setCurrentParentId(Long parentId) {
        this.currentParentId = parentId;
    }

    public List<Long> getSelectedDir() {
        return selectedDir;
    }

    public void setSelectedDir(List<Long> selectedDir) {
        this.selectedDir = selectedDir;
    }

    public List<Long> getSelectedDoc() {
        return selectedDoc;
    }

    public void setSelectedDoc(List<Long> selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

}
