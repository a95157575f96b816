// Stand-in for the host platform's event that a post was changed.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgPost;

public class UpdatePostEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgPost oldPost;
    private V3xOrgPost post;

    public UpdatePostEvent(Object source) {
        super(source);
    }

    public V3xOrgPost getPost() {
        return post;
    }

    public void setPost(V3xOrgPost post) {
        this.post = post;
    }

    /** The post as it was before the change. */
    public V3xOrgPost getOldPost() {
        return oldPost;
    }

    public void setOldPost(V3xOrgPost oldPost) {
        this.oldPost = oldPost;
    }
}
