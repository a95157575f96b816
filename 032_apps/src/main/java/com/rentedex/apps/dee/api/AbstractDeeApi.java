package com.rentedex.apps.dee.api;

/**
 * 表单开发引擎API接口
 */
public abstract class AbstractDeeApi implements DeeApi {
}
