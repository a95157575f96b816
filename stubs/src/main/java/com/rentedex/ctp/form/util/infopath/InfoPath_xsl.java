// Stand-in for the host platform's form engine view (XSL) of an InfoPath form template: a picture the view names
// is shown from its stored file.
package com.rentedex.ctp.form.util.infopath;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoPath_xsl {

    private static final Pattern SRC = Pattern.compile("src=\"([^\"]+)\"");

    private String fileInfo;

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    /** Points each src naming one of these pictures (name to file id) at /FormImgView?imgId=<file id>. */
    public void covertContent(Map<String, Long> imgs) throws BusinessException {
        if (fileInfo == null || imgs == null || imgs.isEmpty()) {
            return;
        }
        Matcher m = SRC.matcher(fileInfo);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Long id = imgs.get(m.group(1).toLowerCase());
            m.appendReplacement(sb, Matcher.quoteReplacement(id == null ? m.group() : "src=\"/FormImgView?imgId=" + id + "\""));
        }
        m.appendTail(sb);
        fileInfo = sb.toString();
    }
}
