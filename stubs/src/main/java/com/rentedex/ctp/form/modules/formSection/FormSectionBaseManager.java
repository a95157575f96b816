// SHELL
package com.rentedex.ctp.form.modules.formSection;

public class FormSectionBaseManager {
}
