/*
 * Holds the values of one holiday compute request as public fields, each with a default string,
 * and toString renders them as an LmRealHour XML fragment.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.v3x.util.Datetimes;

import java.util.Date;

public class EffectiveHoliday {

	public String psncode = "psncode";
	public String computetime = "computetime";
	public String timeitem = "timeitem";
	public String pk_corp = "pk_corp";
	public String lmYear = "LmYear";
	public String lmMonth = "LmMonth";
	public String timeunit = "timeunit";
	public String jslx = "1";
	
	public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("<LmRealHour>");
			sb.append("<psncode>").append(this.psncode).append("</psncode>");
			// Uses the current time at each call, not the computetime field, so two calls can give
			// different text.
			sb.append("<computetime>").append(Datetimes.formatDatetime(new Date(System.currentTimeMillis()))).append("</computetime>");
			sb.append("<timeitem>").append(this.timeitem).append("</timeitem>");
			sb.append("<pk_corp>").append(this.pk_corp).append("</pk_corp>");
			sb.append("<LmYear>").append(this.lmYear).append("</LmYear>");
			sb.append("<LmMonth>").append(this.lmMonth).append("</LmMonth>");
			sb.append("<timeunit>").append(this.timeunit).append("</timeunit>");
			// isReCompute is written as the fixed value 1; Jslx comes from jslx, which defaults to
			// 1.
			sb.append("<isReCompute>").append(1).append("</isReCompute>");
			sb.append("<Jslx>").append(this.jslx).append("</Jslx>");
			sb.append("</LmRealHour>");
			return sb.toString();
	}
}
