// Stand-in for the host platform's official-document app: the documents' numbers (marks). The app is not here.
package com.rentedex.v3x.edoc.manager;


public interface EdocMarkManager {

    /** Whether the mark is used by another document of the unit than documentId. */
    boolean isUsed(String mark, String documentId, String accountId);
}
