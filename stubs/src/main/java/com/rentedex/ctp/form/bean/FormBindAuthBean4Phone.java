// SHELL
package com.rentedex.ctp.form.bean;

public class FormBindAuthBean4Phone {
}
