package com.rentedex.apps.blog.api;

/**
 * 微博模块接口
 */
public abstract class AbstractBlogApi implements BlogApi {

}
