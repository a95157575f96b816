// Stand-in for the guestbook app's helpers: a message with its replies as HTML.
package com.rentedex.v3x.guestbook;

import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.guestbook.domain.LeaveWord;
import com.rentedex.v3x.guestbook.domain.LeaveWordVo;

public final class GuestbookUtils {

    private GuestbookUtils() {
    }

    public static String leaveWord2HTML(LeaveWordVo vo) {
        StringBuilder html = new StringBuilder("<li>").append(Strings.toHTML(vo.getLeaveWord().getContent()));
        if (vo.isHasNodes()) {
            for (LeaveWord reply : vo.getSubLeaveWord()) {
                html.append("<p>").append(Strings.toHTML(reply.getContent())).append("</p>");
            }
        }
        return html.append("</li>").toString();
    }
}
