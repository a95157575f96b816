package com.rentedex.apps.cip.adapter.manager;

/**
 * 调用CIP接口的公共接口
 */
public interface CIPAPIRegisterManager {

}
