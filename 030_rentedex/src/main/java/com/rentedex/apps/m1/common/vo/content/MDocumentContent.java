/*
 * Empty body type carrying only the inherited class-type label.
 */
package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MDocumentContent extends MBaseVO {

}
