// Stand-in for the host platform's kinds of a document's main body.
package com.rentedex.ctp.common.content.mainbody;

public enum MainbodyType {
    HTML,
    OfficeWord,
    Pdf
}
