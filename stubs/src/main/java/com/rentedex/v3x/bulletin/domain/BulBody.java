// Stand-in for the host's bulletin body: its kind (HTML, a form, an office file), the content (HTML, or the file's
// attachment id) and the content's name.
package com.rentedex.v3x.bulletin.domain;

public class BulBody {

    private String bodyType;
    private String content;
    private String contentName;

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
}
