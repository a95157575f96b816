/*
 * Declares no members; instances carry only what Object provides.
 */
package com.rentedex.ctp.common.supervise.bo;

public class SuperviseWebListData {
}
