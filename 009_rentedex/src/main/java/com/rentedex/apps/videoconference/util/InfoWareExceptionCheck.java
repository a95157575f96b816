/*
 * Turns a raw server reply into either the reply itself or a single error code string. When the
 * reply text contains FAILURE, it is parsed through ParseXML, the exceptionID entry is compared
 * against a fixed list of code literals, and a matching code is returned as is. An exceptionID
 * outside that list yields UnkownError followed by the full reply. Replies without FAILURE pass
 * through untouched, so callers get back one String whose content tells which case occurred.
 */
package com.rentedex.apps.videoconference.util;

import org.apache.commons.lang.StringUtils;

/**
 * @描述 异常错误返回结果
 */
public class InfoWareExceptionCheck {
	/**
	 * 异常检查方法
	 * 
	 * @param result
	 *            服务器返回的结果信息
	 */
	public static String checkInfoWareParams(String result) {
		// StringUtils.contains is a case-sensitive substring test that returns false for a null
		// reply, so a null reply takes the else branch and comes back as null without being
		// parsed. The marker may sit anywhere in the text, and a reply with only lower-case
		// failure is not treated as an error.
		if (StringUtils.contains(result, "FAILURE")) {
			// Parsing happens only on the failure path, so ParseXML sees only replies that carry
			// the marker. If the lookup gives null for exceptionID, no test below matches and no
			// exception is thrown, because each test calls equals on a literal, which returns
			// false for null.
			String execptionID = ParseXML.parseXML(result).get("exceptionID");
			// Each test compares the exact text, including case and leading zeros, and returns the
			// same literal it matched, so the result equals the parsed exceptionID whenever that
			// ID is listed. The literals are distinct, so the order of the tests does not change
			// the outcome.
			if ("XML_Error_10001".equals(execptionID)) {
				return "XML_Error_10001";
			}
			if ("0x9999999".equals(execptionID)) {
				return "0x9999999";
			}
			if ("0x0000001".equals(execptionID)) {
				return "0x0000001";
			}
			if ("0x0000006".equals(execptionID)) {
				return "0x0000006";
			}
			if ("0x0000007".equals(execptionID)) {
				return "0x0000007";
			}
			if ("0x0000008".equals(execptionID)) {
				return "0x0000008";
			}
			if ("0x0000009".equals(execptionID)) {
				return "0x0000009";
			}
			// This literal has eight digits after 0x while its neighbours have seven, so an ID
			// written as 0x0000010 does not match here and reaches the fallback.
			if ("0x00000010".equals(execptionID)) {
				return "0x00000010";
			}
			if ("0x0600000".equals(execptionID)) {
				return "0x0600000";
			}
			if ("0x0600002".equals(execptionID)) {
				return "0x0600002";
			}
			if ("0x0600010".equals(execptionID)) {
				return "0x0600010";
			}
			if ("0x0600011".equals(execptionID)) {
				return "0x0600011";
			}
			if ("0x0600012".equals(execptionID)) {
				return "0x0600012";
			}
			if ("0x0600013".equals(execptionID)) {
				return "0x0600013";
			}
			if ("0x0600014".equals(execptionID)) {
				return "0x0600014";
			}
			if ("0x0600015".equals(execptionID)) {
				return "0x0600015";
			}
			// The list is not sorted: 0x0600001 comes after 0x0600015. Matching is by equality, so
			// placement has no effect, but the whole list must be searched before assuming a code
			// is absent.
			if ("0x0600001".equals(execptionID)) {
				return "0x0600001";
			}
			if ("0x0600081".equals(execptionID)) {
				return "0x0600081";
			}
			if ("0x0600082".equals(execptionID)) {
				return "0x0600082";
			}
			if ("0x0600083".equals(execptionID)) {
				return "0x0600083";
			}
			if ("0x0600084".equals(execptionID)) {
				return "0x0600084";
			}
			if ("0x0601001".equals(execptionID)) {
				return "0x0601001";
			}
			if ("0x0601003".equals(execptionID)) {
				return "0x0601003";
			}
			if ("0x0601004".equals(execptionID)) {
				return "0x0601004";
			}
			if ("0x0601005".equals(execptionID)) {
				return "0x0601005";
			}
			if ("0x0601006".equals(execptionID)) {
				return "0x0601006";
			}
			if ("0x0601007".equals(execptionID)) {
				return "0x0601007";
			}
			if ("0x0601008".equals(execptionID)) {
				return "0x0601008";
			}
			if ("0x0601009".equals(execptionID)) {
				return "0x0601009";
			}
			if ("0x0601010".equals(execptionID)) {
				return "0x0601010";
			}
			if ("0x0601011".equals(execptionID)) {
				return "0x0601011";
			}
			if ("0x0601012".equals(execptionID)) {
				return "0x0601012";
			}
			if ("0x0601013".equals(execptionID)) {
				return "0x0601013";
			}
			if ("0x0601014".equals(execptionID)) {
				return "0x0601014";
			}
			if ("0x0601015".equals(execptionID)) {
				return "0x0601015";
			}
			if ("0x0601016".equals(execptionID)) {
				return "0x0601016";
			}
			if ("0x0601017".equals(execptionID)) {
				return "0x0601017";
			}
			if ("0x0601018".equals(execptionID)) {
				return "0x0601018";
			}
			if ("0x0601019".equals(execptionID)) {
				return "0x0601019";
			}
			if ("0x0601020".equals(execptionID)) {
				return "0x0601020";
			}
			if ("0x0601021".equals(execptionID)) {
				return "0x0601021";
			}
			if ("0x0601022".equals(execptionID)) {
				return "0x0601022";
			}
			if ("0x0601023".equals(execptionID)) {
				return "0x0601023";
			}
			if ("0x0601024".equals(execptionID)) {
				return "0x0601024";
			}
			if ("0x0601025".equals(execptionID)) {
				return "0x0601025";
			}
			if ("0x0601026".equals(execptionID)) {
				return "0x0601026";
			}
			if ("0x0601027".equals(execptionID)) {
				return "0x0601027";
			}
			if ("0x0601028".equals(execptionID)) {
				return "0x0601028";
			}
			if ("0x0601029".equals(execptionID)) {
				return "0x0601029";
			}
			if ("0x0601030".equals(execptionID)) {
				return "0x0601030";
			}
			if ("0x0601031".equals(execptionID)) {
				return "0x0601031";
			}
			if ("0x0601032".equals(execptionID)) {
				return "0x0601032";
			}
			if ("0x0601033".equals(execptionID)) {
				return "0x0601033";
			}
			if ("0x0601034".equals(execptionID)) {
				return "0x0601034";
			}
			if ("0x0601035".equals(execptionID)) {
				return "0x0601035";
			}
			if ("0x0601036".equals(execptionID)) {
				return "0x0601036";
			}
			if ("0x0601037".equals(execptionID)) {
				return "0x0601037";
			}
			if ("0x0601038".equals(execptionID)) {
				return "0x0601038";
			}
			if ("0x0601039".equals(execptionID)) {
				return "0x0601039";
			}
			if ("0x0601040".equals(execptionID)) {
				return "0x0601040";
			}
			if ("0x0601041".equals(execptionID)) {
				return "0x0601041";
			}
			if ("0x0601042".equals(execptionID)) {
				return "0x0601042";
			}
			if ("0x0601043".equals(execptionID)) {
				return "0x0601043";
			}
			if ("0x0601044".equals(execptionID)) {
				return "0x0601044";
			}
			if ("0x0601045".equals(execptionID)) {
				return "0x0601045";
			}
			if ("0x0601046".equals(execptionID)) {
				return "0x0601046";
			}
			if ("0x0601047".equals(execptionID)) {
				return "0x0601047";
			}
			if ("0x0601048".equals(execptionID)) {
				return "0x0601048";
			}
			if ("0x0602001".equals(execptionID)) {
				return "0x0602001";
			}
			if ("0x0602002".equals(execptionID)) {
				return "0x0602002";
			}
			if ("0x0602003".equals(execptionID)) {
				return "0x0602003";
			}
			if ("0x0602004".equals(execptionID)) {
				return "0x0602004";
			}
			if ("0x0602005".equals(execptionID)) {
				return "0x0602005";
			}
			if ("0x0602006".equals(execptionID)) {
				return "0x0602006";
			}
			if ("0x0603001".equals(execptionID)) {
				return "0x0603001";
			}
			if ("0x0603002".equals(execptionID)) {
				return "0x0603002";
			}
			if ("0x0603003".equals(execptionID)) {
				return "0x0603003";
			}
			if ("0x0603004".equals(execptionID)) {
				return "0x0603004";
			}
			if ("0x0604001".equals(execptionID)) {
				return "0x0604001";
			}
			if ("0x0604002".equals(execptionID)) {
				return "0x0604002";
			}
			if ("0x0604003".equals(execptionID)) {
				return "0x0604003";
			}
			if ("0x0604004".equals(execptionID)) {
				return "0x0604004";
			}
			if ("0x0604005".equals(execptionID)) {
				return "0x0604005";
			}
			if ("0x0604006".equals(execptionID)) {
				return "0x0604006";
			}
			if ("0x0604007".equals(execptionID)) {
				return "0x0604007";
			}
			if ("0x0604008".equals(execptionID)) {
				return "0x0604008";
			}
			if ("0x0604009".equals(execptionID)) {
				return "0x0604009";
			}
			if ("0x0604010".equals(execptionID)) {
				return "0x0604010";
			}
			if ("0x0901000".equals(execptionID)) {
				return "0x0901000";
			}
			if ("0x0901001".equals(execptionID)) {
				return "0x0901001";
			}
			if ("0x0902050".equals(execptionID)) {
				return "0x0902050";
			}
			if ("0x0902058".equals(execptionID)) {
				return "0x0902058";
			}
			if ("0x0902054".equals(execptionID)) {
				return "0x0902054";
			}
			if ("0x0902060".equals(execptionID)) {
				return "0x0902060";
			}
			if ("0x0902061".equals(execptionID)) {
				return "0x0902061";
			}
			if ("0x0902062".equals(execptionID)) {
				return "0x0902062";
			}
			if ("0x0902063".equals(execptionID)) {
				return "0x0902063";
			}
			if ("0x0902064".equals(execptionID)) {
				return "0x0902064";
			}
			if ("0x0902065".equals(execptionID)) {
				return "0x0902065";
			}
			// Some literals contain the letter c, so IDs are compared as text and not as hex
			// numbers; 0x0903C01 with an upper-case C would not match this test.
			if ("0x0903c01".equals(execptionID)) {
				return "0x0903c01";
			}
			if ("0x0302001".equals(execptionID)) {
				return "0x0302001";
			}
			if ("0x0302002".equals(execptionID)) {
				return "0x0302002";
			}
			if ("0x0903c00".equals(execptionID)) {
				return "0x0903c00";
			}
			if ("0x0903c02".equals(execptionID)) {
				return "0x0903c02";
			}

			// A new code is recognised only once it has its own test before the fallback; without
			// one, a reply carrying it produces the UnkownError string instead of the bare code.
			if ("0x0903001".equals(execptionID)) {
				return "0x0903001";
			}
			if ("0x0903002".equals(execptionID)) {
				return "0x0903002";
			}
			if ("0x0903003".equals(execptionID)) {
				return "0x0903003";
			}
			if ("0x0903004".equals(execptionID)) {
				return "0x0903004";
			}

			// Reached when the reply has the marker but its exceptionID is null or unlisted. The
			// full reply is appended right after UnkownError with no separator: for a reply R the
			// result is UnkownError followed by R, so callers can spot this case by the prefix.
			return "UnkownError" + result;
		} else {
			// A reply without the marker is returned unchanged. Its type is the same as that of an
			// error code, so a caller can tell the two apart only by the content.
			return result;
		}
	}
}
