package com.rentedex.apps.inquiry.api;

/**
 * 抽象类,其他应用必须继承
 */
public abstract class  AbstractInquiryApi implements InquiryApi {

}
