// Stand-in for the host platform's comment (opinion) on a document.
package com.rentedex.ctp.common.content.comment;

public class Comment {

    /** The attitude given with the comment (such as collaboration.dealAttitude.disagree). */
    private String extAtt1;

    public String getExtAtt1() {
        return extAtt1;
    }

    public void setExtAtt1(String extAtt1) {
        this.extAtt1 = extAtt1;
    }
}
