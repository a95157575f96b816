// Stand-in for the host platform's answer of saving a page's content: the main body saved and the id of its flow's process.
package com.rentedex.ctp.common.content;

import com.rentedex.ctp.common.po.content.CtpContentAll;

public class ContentSaveOrUpdateRet {

    private final CtpContentAll content;
    private final String processId;

    public ContentSaveOrUpdateRet(CtpContentAll content, String processId) {
        this.content = content;
        this.processId = processId;
    }

    public CtpContentAll getContent() {
        return content;
    }

    public String getProcessId() {
        return processId;
    }
}
