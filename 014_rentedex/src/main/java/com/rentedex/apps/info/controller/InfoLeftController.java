/*
 * Empty controller class with no fields or methods declared.
 */
package com.rentedex.apps.info.controller;

public class InfoLeftController {
}
