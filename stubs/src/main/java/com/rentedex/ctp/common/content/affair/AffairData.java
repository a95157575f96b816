// Stand-in for the host platform's data that the affairs of a document are made from.
package com.rentedex.ctp.common.content.affair;

public class AffairData {
}
