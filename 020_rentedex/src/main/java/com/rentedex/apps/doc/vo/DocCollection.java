package com.rentedex.apps.doc.vo;

/** A document row that shows whether the member collected it, and the id of his collected copy. */
public interface DocCollection {

    Long getId();

    boolean isCollect();

    void setCollect(boolean isCollect);

    Long getCollectDocId();

    void setCollectDocId(Long collectDocId);
}
