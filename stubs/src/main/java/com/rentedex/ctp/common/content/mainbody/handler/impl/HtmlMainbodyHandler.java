// Stand-in for the host platform's handler of HTML bodies.
package com.rentedex.ctp.common.content.mainbody.handler.impl;

public final class HtmlMainbodyHandler {

    private HtmlMainbodyHandler() {
    }

    /** The body with its inline attachments pointing at the file service: this host serves them where they are. */
    public static String replaceInlineAttachment(String html) {
        return html;
    }
}
