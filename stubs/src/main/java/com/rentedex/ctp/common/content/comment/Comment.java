// Stand-in for the host platform's comment (opinion) on a document.
package com.rentedex.ctp.common.content.comment;

public class Comment {
}
