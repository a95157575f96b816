package com.rentedex.apps.lbs.bo;

/**
 * Enumerations of the location app.
 */
public class MLbsEnum {

	/** The map services a location can be taken from, by the id stored as the supplier's type. */
	public enum SupplierEnum {
		GAODE(1);

		private final int id;

		SupplierEnum(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
