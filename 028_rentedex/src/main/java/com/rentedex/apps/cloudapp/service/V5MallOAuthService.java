/*
 * Declares the mall binding and authorization operations: fetching a random image, sending and
 * checking a code for a mobile number, binding by mobile and password, exchanging a code for an
 * access token, creating or updating the mall user by uid, building the OAuth2 request, and
 * reading user info, auth state and the redirect URL. authorize expects the code obtained in the
 * earlier step, and cancelBind clears the stored binding data.
 */
package com.rentedex.apps.cloudapp.service;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

public interface V5MallOAuthService {
    /**
     * Width and height are boxed, so callers may pass null.
     */
    public Map<String, Object> getRandomImg(Integer width, Integer height);

    Map<String, Object> certificated(HttpServletRequest request);

    Map<String, Object> sendCode(Map<String, Object> params);

    /**
     * Takes the mobile and code as separate arguments, unlike sendCode, which reads a parameter
     * map.
     */
    Map<String,Object> checkCode(String mobile,String code);
    /**
     * 绑定成员通过手机号码，不是用户名
     * @param params 参数
     *  mobile，手机号
     *  password，密码
     * @return 绑定的结果 json格式，code字段，code为1000表示成功
     */
    Map<String,Object> bindMallUser(Map<String,Object> params);

    /***
     * 根据传入的code去调用云端获得access_token
     * @param code 第一步获得的code
     * @return 返回结果Map，包含两个字段，code表示请求的返回接口，accessToken表示存储的access_token
     */
    Map<String,Object> authorize(String code);

    /***
     * 根据云端生成的uid创建或更新云端的用户
     * @param uid
     * @return
     */
    Map<String,Object> createOrUpdateMallUser(String uid);

    /***
     * 获得oauth2的请求
     * @return
     */
    OAuthClientRequest getOuth2RequestByUid(String uid) throws OAuthSystemException;

    /***
     * 获取用户信息
     * 包括绑定的信息，未绑定的信息，基本就是获取userName,rel_number，isFounder(rel_number唯一标识企业)
     * @return
     */
    Map<String,Object> getUserInfos();


    /*
    * 取消绑定，清除数据
    * */
    void cancelBind();

    /***
     * 获得用户的授权状态
     * @return
     */
    Map<String,Object> getAuthState();

    /**
     * Takes the incoming servlet request, like certificated, and returns the URL as a plain
     * string.
     */
    String getRedirectUrl(HttpServletRequest request);
}
