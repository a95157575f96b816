/*
 * Turns a form's XSL stylesheet text into HTML. getFormXslToHtml cuts the text down to the
 * stylesheet body, swaps each data-bound span for a text input named after its binding, renames
 * xd:xctname attributes to id, and points fileUpload.do image sources at the M1 download URL with
 * a digest. The private helpers serve only the span step: getIDStr reads the binding name,
 * getWholeMatchStr and the recursive getMatchEndTagIndex find where the span ends, and
 * getStyleOfCtrl copies its style.
 */
package com.rentedex.apps.m1.edoc.bo;

import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.ctp.common.security.SecurityHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class A8XSL2HTML {

    private static final Log log = LogFactory.getLog(A8XSL2HTML.class);
    /** 替换掩码 -- 被数据绑定的Span正则表达式 **/
    private static final Pattern C_oReplaceReg_BindData = Pattern.compile("<span ([\\w|:]*=\"?[\\w|\u4e00-\u9fa5|:|\\-|;|\\s|%|#]*\"?\\s)*xd:binding=", Pattern.CASE_INSENSITIVE);
    /** html 控件模板 -- 输入框 **/
    private static final String C_sHTMLCtrl_Input = "<input type=\"text\" id=\"%1$s\" name=\"%1$s\"/ style=%2$s>";

    /** 替换掩码 -- 所有图片 **/
    private static final String C_STHETRANSFER_PICTURESRC = "src=\"\\w*:?/?/?(\\w*\\.)*\\w*(:\\w*)?/fileUpload.do\\?([\\w|&|;|\\-]*=[\\w|&|;|\\-]*)*fileId=(\\-?\\d*)[\\w|&|;|\\-]*([\\w|&|;|\\-]*=[\\w|&|;|\\-]*)*";
    
    public A8XSL2HTML() {
    }

    /**
     * 格式化XSL为HTML
     * */
    public static String getFormXslToHtml(String formHtml) {
        String sourceContent = formHtml;
        try {
            String m1serverpath = MAppContextUtils.getM1FileDownloadURL() + "fileId=";
            sourceContent = sourceContent.replace("&#27;", "&nbsp;");
            // Removes line breaks and tabs so the tag searches below work on one line; a lone \r
            // stays.
            sourceContent = sourceContent.replaceAll("\r\n|\n|\t", "");
            // Keeps the text from "<xsl:stylesheet" up to the closing tag, which is excluded. If
            // either tag is missing, substring throws, and the catch returns the text with only
            // the two replacements above applied.
            sourceContent = sourceContent.substring(sourceContent.indexOf("<xsl:stylesheet"), sourceContent.indexOf("</xsl:stylesheet>"));
            Matcher m = C_oReplaceReg_BindData.matcher(sourceContent);
            // The matcher walks this unchanged copy while sourceContent is rewritten, so getIDStr
            // reads the match offsets from tmpCtn, where they still hold.
            String tmpCtn = sourceContent;
            while (m.find()) {
                // 取出匹配的开始span标签
                String matchStr = m.group();
                // 获取替换进后的控件name/id
                String idStr = getIDStr(tmpCtn, m);
                // 获取匹配到的整个span段
                matchStr = getWholeMatchStr(sourceContent, matchStr);

                // 获取匹配部分的控件style属性
                String style = getStyleOfCtrl(matchStr);

                String replaceStr = String.format(C_sHTMLCtrl_Input, idStr, style);
                // String.replace swaps every occurrence of that exact span text, not just the
                // first.
                sourceContent = sourceContent.replace(matchStr, replaceStr);
            }
            
            sourceContent = sourceContent.replace("xd:xctname", "id");
    		Pattern p = Pattern.compile(C_STHETRANSFER_PICTURESRC, Pattern.CASE_INSENSITIVE);
    		Matcher m1 = p.matcher(sourceContent);
    		while (m1.find()) {
    			String attid = m1.group(4);
    			// 生成商密校验串
    			String v = SecurityHelper.digest(new Object[] { attid });
    			String date = "";
    			// Group 4 holds the fileId digits. replaceFirst rewrites the first src still
    			// matching in the current text, while m1 walks the text as it was before the loop,
    			// so the two stay in step only while a rewritten src no longer matches. createDate
    			// is sent empty.
    			sourceContent = sourceContent.replaceFirst(C_STHETRANSFER_PICTURESRC, "src=\"" + m1serverpath + attid + "&createDate=" + date + "&type=2&filename=m1ContentImg&v=" + v);
    		}
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
        return sourceContent;
    }

    /**
     * 获取替换进后的控件name/id
     * */
    private static String getIDStr(String sourceContent, Matcher m) {
        // Skips the quote after xd:binding= and reads up to the next quote, dropping "my:"; for
        // example, xd:binding="my:f1" gives f1.
        int start = m.end() + 1;
        int end = sourceContent.indexOf("\"", start);
        String idStr = sourceContent.substring(start, end).replace("my:", "");
        return idStr;
    }

    /**
     * 获取匹配到的整个span段
     * */
    private static String getWholeMatchStr(String sourceContent, String matchStr) {
        int start = sourceContent.indexOf(matchStr);
        int end = getMatchEndTagIndex(sourceContent, start);
        String result = sourceContent.substring(start, end);
        return result;
    }

    /**
     * 递归获取匹配到的</span>最终结束位置
     * */
    private static int getMatchEndTagIndex(String sourceContent, int start) {
        // Only a bare "<span>" counts as nested. For example, in <span a
        // xd:binding="x"><span>t</span></span>, the inner <span> comes before the first </span>,
        // so the search restarts past that </span> and returns the index just after the outer one.
        int matchTagEnd = sourceContent.indexOf("</span>", start);
        // 获取下一个<span>位置
        int nextStart = sourceContent.indexOf("<span>", start);
        // 如果没匹到<span> 将结束位置占为<span>
        nextStart = (nextStart == -1) ? (matchTagEnd + 1) : nextStart;

        if (nextStart > matchTagEnd) {
            // 开始在同级结尾 返回结束标签结束位置
            return matchTagEnd + ("</span>").length();

        } else {
            return getMatchEndTagIndex(sourceContent, matchTagEnd + ("</span>").length());
        }
    }

    /**
     * 获取替换的HTML控件的style值
     * */
    private static String getStyleOfCtrl(String wholeMatchStr) {
        int ctrlEndIndex = wholeMatchStr.indexOf(">") + 1;
        String tmpStr = wholeMatchStr.substring(0, ctrlEndIndex);
        int styleStartIndex = tmpStr.indexOf("style=");

        if (styleStartIndex != -1) {
            styleStartIndex = styleStartIndex + ("style=").length();
            // Reads the opening tag only and keeps both quotes, so style="w:1" yields "w:1" in
            // quotes, as the template's style= needs; a tag without a style gives "".
            int styleEndIndex = tmpStr.indexOf("\"", styleStartIndex + 1) + 1;
            String style = tmpStr.substring(styleStartIndex, styleEndIndex);
            return style;
        }

        return "";
    }

}
