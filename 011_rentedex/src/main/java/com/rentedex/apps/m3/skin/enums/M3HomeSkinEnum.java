/*
 * Nested enums for phone platforms and skin effects; each effect carries an integer code that can
 * be mapped back to its constant.
 */
package com.rentedex.apps.m3.skin.enums;

public final class M3HomeSkinEnum {
	public enum PhoneEnum {
		iphone, android;
	}

	public enum Effect {
		DarkColor(0), LightColour(1);
		private int type;

		Effect(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public static Effect getType(int type) {
			for (Effect e : Effect.values()) {
				if (e.getType() == type) {
					return e;
				}
			}
			// Any unmatched code falls back to DarkColor, so getType(5) returns DarkColor rather
			// than null.
			return Effect.DarkColor;
		}
	}

}
