/*
 * Turns a raw service response into either a recognized error code or the response itself. When
 * the text contains FAILURE, it is parsed as XML through ParseXML and its exceptionID entry is
 * compared against a fixed list of codes. A listed code is returned as the result, while an
 * unlisted or absent code yields the UnkownError prefix joined to the full response. Text without
 * FAILURE passes through untouched. The single static method holds no state, so calls need no
 * particular order.
 */
package com.rentedex.apps.videoconference.util;

import org.apache.commons.lang.StringUtils;

public class InfoWareExceptionCheck {

	/**
	 * Results take three shapes: the input itself, a code copied from the list below, or
	 * UnkownError followed by the input. A listed code and an ordinary response have the same type
	 * and carry no marker, so a caller has to compare the value to tell them apart.
	 */
	public static String checkInfoWareParams(String result){
		// StringUtils.contains from commons-lang returns false for a null input, so null takes the
		// else branch and comes back as null. The test is case-sensitive and looks anywhere in the
		// text, so a lowercase failure stays a passthrough, while FAILURE inside any element or
		// value sends the text to the XML parser.
		if(StringUtils.contains(result,"FAILURE")){
			// The map entry is cast to String, so a non-String value under exceptionID raises
			// ClassCastException. A missing entry leaves exceptionID null, and because each
			// comparison below calls equals on the literal, null matches nothing and reaches the
			// UnkownError return.
			String exceptionID=(String)ParseXML.parseXML(result).get("exceptionID");

			// Each branch returns the same literal it tested, so the chain works as a membership
			// check: a hit returns the exceptionID unchanged. Matching uses exact String.equals,
			// so leading or trailing spaces in the id make it miss every branch.
			if("XML_Error_10001".equals(exceptionID)){
				return "XML_Error_10001";
			}else if("0x9999999".equals(exceptionID)){
				return "0x9999999";
			}else if("0x0000001".equals(exceptionID)){
				return "0x0000001";
			}else if("0x0000006".equals(exceptionID)){
				return "0x0000006";
			}else if("0x0000007".equals(exceptionID)){
				return "0x0000007";
			}else if("0x0000008".equals(exceptionID)){
				return "0x0000008";
			}else if("0x0000009".equals(exceptionID)){
				return "0x0000009";
			}else if("0x00000010".equals(exceptionID)){
				return "0x00000010";
			}else if("0x0600000".equals(exceptionID)){
				return "0x0600000";
			}else if("0x0600002".equals(exceptionID)){
				return "0x0600002";
			}else if("0x0600010".equals(exceptionID)){
				return "0x0600010";
			}else if("0x0600011".equals(exceptionID)){
				return "0x0600011";
			}else if("0x0600012".equals(exceptionID)){
				return "0x0600012";
			}else if("0x0600013".equals(exceptionID)){
				return "0x0600013";
			}else if("0x0600014".equals(exceptionID)){
				return "0x0600014";
			}else if("0x0600015".equals(exceptionID)){
				return "0x0600015";
			}else if("0x0600001".equals(exceptionID)){
				return "0x0600001";
			}else if("0x0600081".equals(exceptionID)){
				return "0x0600081";
			}else if("0x0600082".equals(exceptionID)){
				return "0x0600082";
			}else if("0x0600083".equals(exceptionID)){
				return "0x0600083";
			}else if("0x0600084".equals(exceptionID)){
				return "0x0600084";
			}else if("0x0601001".equals(exceptionID)){
				return "0x0601001";
			}else if("0x0601003".equals(exceptionID)){
				return "0x0601003";
			}else if("0x0601004".equals(exceptionID)){
				return "0x0601004";
			}else if("0x0601005".equals(exceptionID)){
				return "0x0601005";
			}else if("0x0601006".equals(exceptionID)){
				return "0x0601006";
			}else if("0x0601007".equals(exceptionID)){
				return "0x0601007";
			}else if("0x0601008".equals(exceptionID)){
				return "0x0601008";
			}else if("0x0601009".equals(exceptionID)){
				return "0x0601009";
			}else if("0x0601010".equals(exceptionID)){
				return "0x0601010";
			}else if("0x0601011".equals(exceptionID)){
				return "0x0601011";
			}else if("0x0601012".equals(exceptionID)){
				return "0x0601012";
			}else if("0x0601013".equals(exceptionID)){
				return "0x0601013";
			}else if("0x0601014".equals(exceptionID)){
				return "0x0601014";
			}else if("0x0601015".equals(exceptionID)){
				return "0x0601015";
			}else if("0x0601016".equals(exceptionID)){
				return "0x0601016";
			}else if("0x0601017".equals(exceptionID)){
				return "0x0601017";
			}else if("0x0601018".equals(exceptionID)){
				return "0x0601018";
			}else if("0x0601019".equals(exceptionID)){
				return "0x0601019";
			}else if("0x0601020".equals(exceptionID)){
				return "0x0601020";
			}else if("0x0601021".equals(exceptionID)){
				return "0x0601021";
			}else if("0x0601022".equals(exceptionID)){
				return "0x0601022";
			}else if("0x0601023".equals(exceptionID)){
				return "0x0601023";
			}else if("0x0601024".equals(exceptionID)){
				return "0x0601024";
			}else if("0x0601025".equals(exceptionID)){
				return "0x0601025";
			}else if("0x0601026".equals(exceptionID)){
				return "0x0601026";
			}else if("0x0601027".equals(exceptionID)){
				return "0x0601027";
			}else if("0x0601028".equals(exceptionID)){
				return "0x0601028";
			}else if("0x0601029".equals(exceptionID)){
				return "0x0601029";
			}else if("0x0601030".equals(exceptionID)){
				return "0x0601030";
			}else if("0x0601031".equals(exceptionID)){
				return "0x0601031";
			}else if("0x0601032".equals(exceptionID)){
				return "0x0601032";
			}else if("0x0601033".equals(exceptionID)){
				return "0x0601033";
			}else if("0x0601034".equals(exceptionID)){
				return "0x0601034";
			}else if("0x0601035".equals(exceptionID)){
				return "0x0601035";
			}else if("0x0601036".equals(exceptionID)){
				return "0x0601036";
			}else if("0x0601037".equals(exceptionID)){
				return "0x0601037";
			}else if("0x0601038".equals(exceptionID)){
				return "0x0601038";
			}else if("0x0601039".equals(exceptionID)){
				return "0x0601039";
			}else if("0x0601040".equals(exceptionID)){
				return "0x0601040";
			}else if("0x0601041".equals(exceptionID)){
				return "0x0601041";
			}else if("0x0601042".equals(exceptionID)){
				return "0x0601042";
			}else if("0x0601043".equals(exceptionID)){
				return "0x0601043";
			}else if("0x0601044".equals(exceptionID)){
				return "0x0601044";
			}else if("0x0601045".equals(exceptionID)){
				return "0x0601045";
			}else if("0x0601046".equals(exceptionID)){
				return "0x0601046";
			}else if("0x0601047".equals(exceptionID)){
				return "0x0601047";
			}else if("0x0601048".equals(exceptionID)){
				return "0x0601048";
			}else if("0x0602001".equals(exceptionID)){
				return "0x0602001";
			}else if("0x0602002".equals(exceptionID)){
				return "0x0602002";
			}else if("0x0602003".equals(exceptionID)){
				return "0x0602003";
			}else if("0x0602004".equals(exceptionID)){
				return "0x0602004";
			}else if("0x0602005".equals(exceptionID)){
				return "0x0602005";
			}else if("0x0602006".equals(exceptionID)){
				return "0x0602006";
			}else if("0x0603001".equals(exceptionID)){
				return "0x0603001";
			}else if("0x0603002".equals(exceptionID)){
				return "0x0603002";
			}else if("0x0603003".equals(exceptionID)){
				return "0x0603003";
			}else if("0x0603004".equals(exceptionID)){
				return "0x0603004";
			}else if("0x0604001".equals(exceptionID)){
				return "0x0604001";
			}else if("0x0604002".equals(exceptionID)){
				return "0x0604002";
			}else if("0x0604003".equals(exceptionID)){
				return "0x0604003";
			}else if("0x0604004".equals(exceptionID)){
				return "0x0604004";
			}else if("0x0604005".equals(exceptionID)){
				return "0x0604005";
			}else if("0x0604006".equals(exceptionID)){
				return "0x0604006";
			}else if("0x0604007".equals(exceptionID)){
				return "0x0604007";
			}else if("0x0604008".equals(exceptionID)){
				return "0x0604008";
			}else if("0x0604009".equals(exceptionID)){
				return "0x0604009";
			}else if("0x0604010".equals(exceptionID)){
				return "0x0604010";
			}else if("0x0901000".equals(exceptionID)){
				return "0x0901000";
			}else if("0x0901001".equals(exceptionID)){
				return "0x0901001";
			}else if("0x0902050".equals(exceptionID)){
				return "0x0902050";
			}else if("0x0902058".equals(exceptionID)){
				return "0x0902058";
			}else if("0x0902054".equals(exceptionID)){
				return "0x0902054";
			}else if("0x0902060".equals(exceptionID)){
				return "0x0902060";
			}else if("0x0902061".equals(exceptionID)){
				return "0x0902061";
			}else if("0x0902062".equals(exceptionID)){
				return "0x0902062";
			}else if("0x0902063".equals(exceptionID)){
				return "0x0902063";
			}else if("0x0902064".equals(exceptionID)){
				return "0x0902064";
			}else if("0x0902065".equals(exceptionID)){
				return "0x0902065";
			}else if("0x0903c01".equals(exceptionID)){
				return "0x0903c01";
			}else if("0x0302001".equals(exceptionID)){
				return "0x0302001";
			}else if("0x0302002".equals(exceptionID)){
				return "0x0302002";
			}else if("0x0903c00".equals(exceptionID)){
				return "0x0903c00";
			}else if("0x0903c02".equals(exceptionID)){
				return "0x0903c02";
			}else if("0x0903001".equals(exceptionID)){
				return "0x0903001";
			}else if("0x0903002".equals(exceptionID)){
				return "0x0903002";
			}else if("0x0903003".equals(exceptionID)){
				return "0x0903003";
			}else if("0x0903004".equals(exceptionID)){
				return "0x0903004";
			}
			// Reached when exceptionID is null or not in the list. The prefix is joined with no
			// separator, so a response of <r>FAILURE</r> gives UnkownError<r>FAILURE</r>.
			return "UnkownError"+result;
		}else{
			// Any text without FAILURE, including an empty string, is returned as given without
			// being parsed.
			return result;
		}
	}
	
}
