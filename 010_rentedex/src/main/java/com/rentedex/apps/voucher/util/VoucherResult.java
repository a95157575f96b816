/*
 * Maps a generation outcome to a constant whose value is the boolean as a string and whose text is
 * the localized message.
 */
package com.rentedex.apps.voucher.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum VoucherResult implements EnumsCode 
{
	fail(false,"voucher.plugin.generate.failed"),
	success(true,"voucher.plugin.generate.success");
	
	private Boolean key;
	private String text;
	
	private VoucherResult(Boolean key,String text)
	{
		this.key = key;
		this.text = text;
	}
	
	@Override
	public String getText() 
	{
		return ResourceUtil.getString(text);
	}

	@Override
	public String getValue() 
	{
		return String.valueOf(key);
	}	

	/**
	 * key must not be null; true returns success and false returns fail.
	 */
	public static VoucherResult getTypeByKey(Boolean key)
	{
		for (VoucherResult result : VoucherResult.values())
		{
			if (key.booleanValue()==result.key.booleanValue())
			{
				return result;
			}
		}
		return null;
	}
}
