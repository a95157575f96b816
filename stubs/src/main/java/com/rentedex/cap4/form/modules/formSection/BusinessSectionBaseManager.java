// SHELL
package com.rentedex.cap4.form.modules.formSection;

public class BusinessSectionBaseManager {
}
