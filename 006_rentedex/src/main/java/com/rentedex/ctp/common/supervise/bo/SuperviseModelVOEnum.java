/*
 * Six bare constants with no fields or methods beyond Enum's own.
 */
package com.rentedex.ctp.common.supervise.bo;

public enum SuperviseModelVOEnum {

	templeteIds
	, status
	, subject
	,importantLevel
	,startMemberName
	,createDate
	;

}
