/*
 * Shared Swing borders: empty padding borders of 20, 10, 5 and 7 pixels on every side, and a
 * one-pixel line border.
 */
package com.rentedex.apps.nc.check.tool.util;

import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class BorderUtil {

	public static EmptyBorder border20 = new EmptyBorder(20, 20, 20, 20);
	public static EmptyBorder border10 = new EmptyBorder(10, 10, 10, 10);
	public static EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);
	public static EmptyBorder border7 = new EmptyBorder(7, 7, 7, 7);
	public static LineBorder lineBorder = new LineBorder(null, 1);
}
