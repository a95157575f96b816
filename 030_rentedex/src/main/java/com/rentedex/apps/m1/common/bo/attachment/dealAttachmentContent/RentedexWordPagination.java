/*
 * Splits the paragraphs of a Word document range into HTML page strings of about a set number of
 * characters. getPageList turns each paragraph into escaped text with <br> line breaks, using one
 * marker per table, and doIt packs these texts into pages. greaterThanOrEqualsSpecifyCount and
 * remainChuli cut paragraphs that are too long, preferring a cut just after a punctuation mark.
 * The page limit, the float limit, the count of the open page and the overall total are all static
 * fields, so one run must end before the next starts. getPageList holds the class lock for its
 * whole run.
 */
package com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;

public class RentedexWordPagination {
	// 每一页最大有用字符数
	private static int constPageCount = 500;
	//浮动字符数
	private static int constFloatCount = 100;
	/**
	 * Running sum of the counted characters of every flushed page; it grows across calls and is
	 * changed otherwise only through setTatal.
	 */
	private static long tatal = 0;

	/**
	 * Characters counted into the page being built; each flush resets it to 0, and doIt leaves it
	 * at 0 once it flushes its last page.
	 */
	private static int currentStringBufferValidCharNum = 0;

	/**
	 * The page and float limits passed here overwrite the static ones for all later paging.
	 */
	public static synchronized ArrayList<String> getPageList(Range range, int pageCount,
			int floatCount) throws IOException {
		RentedexWordPagination.setConstFloatCount(floatCount);
		RentedexWordPagination.setConstPageCount(pageCount);
		// 将word每个段落按照字数分页
		int paraNum = range.numParagraphs();
		List<String> tempList = new ArrayList<String>();
		boolean tableBegin = true;
		String str = null;
		for (int j = 0; j < paraNum; j++) {
			Paragraph para = range.getParagraph(j);
			if(para.isInTable() && tableBegin){
				// 表格只在开始处放入一个占位标记，表格内其余段落跳过
				str = "lin？！。lang";
				tableBegin = false;
			}else if(para.isInTable()){
				continue;
			}else{
				// Leaving a table re-arms the marker, so each separate run of table paragraphs
				// yields its own marker.
				tableBegin = true;
				str = para.text();
			}
			// Angle brackets are escaped before doLuanMa so that the <br> tags it inserts stay as
			// markup.
			str = str.replace("<", "&lt;").replace(">", "&gt;");
			str = doLuanMa(str);
			tempList.add(str);
		}
		ArrayList<String> list = new ArrayList<String>();
		doIt(tempList, list);
		return list;
	}

	public static String doLuanMa(String str) {
		str = str.replace("\r", "<br>").replace("\n", "<br>");
		str = str.replaceAll("\u0013.*?\u0014", "");
		str = str.replaceAll("\u0015", "");
		str = str.replace("\b", "");
		str = str.replaceAll("DOCVARIABLE[\\w| |\\*|\\\\]*MERGEFORMAT", "");
		return str;

	}

	public static void doIt(List<String> contentList, ArrayList<String> list) {
		int allSize = contentList.size();
		if (allSize <= 0) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < allSize; i++) {
			// A full page is flushed and i is stepped back, so the same paragraph is taken again
			// on the new page. Because this check comes first, the else branch only runs with the
			// count below the limit, which keeps que positive.
			if (currentStringBufferValidCharNum >= constPageCount) {
				list.add(buffer.toString());
				tatal += currentStringBufferValidCharNum;
				setTatal(tatal);
				currentStringBufferValidCharNum = 0;
				buffer = new StringBuffer();
				i = i - 1;
			} else {
				// Paragraphs up to the float size join the page whole, even past the limit: with
				// limits 500/100, a count of 450 and an 80-character paragraph, the page holds 530
				// before the next pass flushes it.
				int size = contentList.get(i).length();
				String content = contentList.get(i);
				if (size <= constFloatCount) {// 当前段落小于浮动字数，说明当前段落在浮动字数范围内，那么可以将当前字符放入当前页中
					buffer.append(content);
					currentStringBufferValidCharNum += content.length();
				} else {// 当前段落超出浮动范围。
					int que = constPageCount - currentStringBufferValidCharNum;//当前页剩余可用的字符数
					if (size <= que) {//当前段落能放入当前页剩余空间，直接合并。
						buffer.append(content);
						currentStringBufferValidCharNum += content.length();
					} else {//当前段落超出当前页剩余空间，需要截断。
						// With limits 500/100, a count of 350 and a 300-character paragraph give
						// que 150, so the paragraph is cut at 150 and the page is closed.
						buffer = greaterThanOrEqualsSpecifyCount(content, que,
								buffer, list);
					}
				}

			}

		}

		// Flushes the last part-filled page; an empty contentList returns earlier and adds no
		// page.
		if (currentStringBufferValidCharNum > 0) {
			list.add(buffer.toString());
			tatal += currentStringBufferValidCharNum;
			setTatal(tatal);
			currentStringBufferValidCharNum = 0;
		}
	}

	/**
	 * Places the text left after a cut onto the fresh page. Text of at least a full page is cut
	 * again through a recursive call, and shorter text opens the page with its unescaped length
	 * counted.
	 */
	private static StringBuffer remainChuli(String remain, StringBuffer buffer,
			ArrayList<String> list) {
		if (remain.length() >= constPageCount) {
			buffer = greaterThanOrEqualsSpecifyCount(remain, constPageCount,
					buffer, list);
		} else {
			// Escapes any < that does not start <br> and any > that does not end <br>, keeping the
			// <br> tags from doLuanMa.
			String str = remain.replaceAll("<(?!br>)", "&lt;");
			str = str.replaceAll("(?<!<br)>", "&gt;");
			buffer.append(str);
			currentStringBufferValidCharNum += remain.length();
		}
		return buffer;
	}

	/**
	 * 获取字符串所有标点符号的最小位置
	 * @param str
	 * @return 最小位置，没有标点符号时返回-1
	 */
	private static int getFirstBiaoDian(String str) {
		String[] biaoDians = { "，", "？", "！", "。", ",", "?", "!" };
		// 所有标点符号中最小的下标位置
		int firstBiaoDianIndex = 0;
		int startPosition = 0;
		// The first loop stops at the first mark in list order that occurs; if none occurs, the
		// index left over is the -1 of the last search. The second loop lowers the index to any
		// earlier mark from further down the list.
		for (int i = 0; i < biaoDians.length; i++) {
			firstBiaoDianIndex = str.indexOf(biaoDians[i]);// 第一个标点符号的下标位置
			if (str.indexOf(biaoDians[i]) != -1) {
				startPosition = i + 1;
				break;
			}
		}
		if (firstBiaoDianIndex != -1) {
			// 找出所有符号的最小位置
			for (int i = startPosition; i < biaoDians.length; i++) {
				int punctuationIndex = str.indexOf(biaoDians[i]);
				if (punctuationIndex != -1 && firstBiaoDianIndex > punctuationIndex) {
					firstBiaoDianIndex = punctuationIndex;
				}
			}
			return firstBiaoDianIndex;
		} else {
			return firstBiaoDianIndex;
		}
	}
	
	/**
	 * 判断字符串最后一个字符是否为标点
	 * @param str
	 * @return 以标点结尾时返回true
	 */
	private static boolean strEndWithBiaoDian(String str) {
		String[] biaoDians = { "，", "？", "！", "。", ",", "?", "!" };
		for(int i=0; i<biaoDians.length; i++) {
			if(str.endsWith(biaoDians[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cuts str after count characters, adds that piece to the page, flushes the page and hands the
	 * rest to remainChuli, which may call back here. With limits 500/100, an empty page and a
	 * 700-character paragraph with no mark at character 500 and the first mark at index 9 of the
	 * rest, the page gets 510 characters and the remaining 190 open the next page.
	 */
	private static StringBuffer greaterThanOrEqualsSpecifyCount(String str, int count,
			StringBuffer buffer, ArrayList<String> list) {
		String jieChuStr = str.substring(0, count);//第一次截取的字符串。
		str = str.substring(count);//截取后剩余的字符串
		if(str.length() <= constFloatCount){//说明删减后的当前段落已经小于设定的浮动字符范围。
			String biaoDians = jieChuStr.replaceAll("<(?!br>)", "&lt;");
			biaoDians = biaoDians.replaceAll("(?<!<br)>", "&gt;");
			String nextChars = str.replaceAll("<(?!br>)", "&lt;");
			nextChars = nextChars.replaceAll("(?<!<br)>", "&gt;");
			//剩余部分在浮动范围内，一并放入当前页。
			buffer.append(biaoDians+nextChars);
			currentStringBufferValidCharNum += jieChuStr.length() + str.length();
			str = "";
		}else{
			if(strEndWithBiaoDian(jieChuStr)) {//截取的字符串以标点结尾，可以在当前命中点截取
				String biaoDians = jieChuStr.replaceAll("<(?!br>)", "&lt;");
				biaoDians = biaoDians.replaceAll("(?<!<br)>", "&gt;");
				buffer.append(biaoDians);
				currentStringBufferValidCharNum += jieChuStr.length();
			}else {//没有标点可以截取。那么需要进行第二次截取。
				int firstBiaoDianIndex = getFirstBiaoDian(str);//获取第一个标点符号位置
				if(firstBiaoDianIndex != -1){//第二次标点可能存在，如果存在的话根据标点符号位置截取，如果不存在就根据默认截取点截取
					jieChuStr += str.substring(0, firstBiaoDianIndex + 1);
					String biaoDians = jieChuStr.replaceAll("<(?!br>)", "&lt;");
					biaoDians = biaoDians.replaceAll("(?<!<br)>", "&gt;");
					buffer.append(biaoDians);
					currentStringBufferValidCharNum += jieChuStr.length();
					// The tail is kept only when characters follow the mark; a mark at the very
					// end empties str.
					if(str.length() > str.substring(0, firstBiaoDianIndex + 1).length()){//标点之后还有剩余字符
						str = str.substring(firstBiaoDianIndex + 1);
					}else{
						str = "";
					}
				}else{//标点符号不存在。使用默认截取点
					String biaoDians = jieChuStr.replaceAll("<(?!br>)", "&lt;");
					biaoDians = biaoDians.replaceAll("(?<!<br)>", "&gt;");
					buffer.append(biaoDians);
					currentStringBufferValidCharNum += jieChuStr.length();
				}
			}
		}
		// The page is flushed in every branch, so the counter always restarts at 0 before the rest
		// is placed.
		list.add(buffer.toString());
		tatal+=currentStringBufferValidCharNum;
		setTatal(tatal);
		currentStringBufferValidCharNum = 0;
		buffer = new StringBuffer();//记录重新记数
		buffer =  remainChuli(str, buffer, list);
		return buffer;
	}

	private static void setConstFloatCount(int floatCount) {
		constFloatCount = floatCount;
	}

	public static void setConstPageCount(int pageCount) {
		constPageCount = pageCount;
	}
	public static long getTatal() {
		return tatal;
	}
	public static void setTatal(long tatal) {
		RentedexWordPagination.tatal = tatal;
	}
}
