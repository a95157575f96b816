package com.rentedex.apps.collaboration.batch;

/**
 *类描述：批量处理状态
 */
public enum BatchNomalState {
	Attitude_1, /*已办*/
	Attitude_2, /*同意*/
	Attitude_3, /*已阅 */
	Opinion_1, /*有回复意见*/
	Opinion_2,/*无回复意见*/
}
