package com.rentedex.apps.m3.api;

/**
 * M3端对外接口
 **/
public abstract class AbstractM3Api implements M3Api {

}
