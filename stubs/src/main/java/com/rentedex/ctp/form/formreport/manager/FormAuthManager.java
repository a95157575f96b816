// Stand-in for the host platform's rights on form reports and queries; no member of it is called here.
package com.rentedex.ctp.form.formreport.manager;

public class FormAuthManager {
}
