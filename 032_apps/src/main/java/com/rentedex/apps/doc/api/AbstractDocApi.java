package com.rentedex.apps.doc.api;

/**
 * 知识文档API接口
 * @see com.rentedex.apps.doc.api.DocApi
 */
public abstract class AbstractDocApi implements DocApi {


	
}
