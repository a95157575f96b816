package com.rentedex.apps.m3.message.controller;

import com.rentedex.ctp.common.controller.BaseController;

/**
 * M3 后台消息管理
 *
 */
public class M3MessageManagerController extends BaseController{
}
