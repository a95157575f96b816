// Stand-in for the host platform's sharing service; the document controllers hold it, none of its members is called.
package com.rentedex.v3x.system.share.manager;

public class ShareManager {
}
