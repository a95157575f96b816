/*
 * Contract for listing every document content type usable as a search scope.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;

import java.util.List;

/**
 * 
 * 文档搜索内容类型
 *
 */
public interface DocSearchContentTypeEnum {
    List<DocTypePO> getAllSearchContentType();
}
