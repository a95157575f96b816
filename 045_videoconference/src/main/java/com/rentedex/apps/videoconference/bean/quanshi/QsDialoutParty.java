package com.rentedex.apps.videoconference.bean.quanshi;

/**
 * 会议外呼的一方
 */
public class QsDialoutParty {
}
