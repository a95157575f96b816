// Stand-in for the host platform's official-document app's list manager (bean edocListManager); the mobile client's
// document service holds it without calling it.
package com.rentedex.v3x.edoc.manager;

public class EdocListManager {
}
