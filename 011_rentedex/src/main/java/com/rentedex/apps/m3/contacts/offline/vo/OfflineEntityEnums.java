package com.rentedex.apps.m3.contacts.offline.vo;

/**
 * The codes of the offline address book's files: the kind of each entry, what to do with it, how the conditions of a
 * deletion join, and how a member holds a post.
 */
public class OfflineEntityEnums {

	/** The kind of entity a line of the offline files holds, by its short name in the files. */
	public enum EntityType {
		Account("A"), Department("D"), Unit("U"), Member("M"), Post("P"), Level("L"), Team("T"), Relationship("R"), PeopleRelate("PR");

		private final String abbreviation;

		EntityType(String abbreviation) {
			this.abbreviation = abbreviation;
		}

		public String getAbbreviation() {
			return abbreviation;
		}
	}

	/** Whether a line adds (or replaces) its entity or deletes the entities its conditions name. */
	public enum HandleType {
		INSERT("I"), DELETE("D");

		private final String abbreviation;

		HandleType(String abbreviation) {
			this.abbreviation = abbreviation;
		}

		public String getAbbreviation() {
			return abbreviation;
		}
	}

	/** How a deletion's condition joins the ones before it. */
	public enum ConnectorType {
		AND(0), OR(1);

		private final int key;

		ConnectorType(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	/** How a member holds the post of a relationship line: main, second post or concurrent (part-time) post. */
	public enum RelationShipType {
		Main(0), Secondary(1), PartTime(2);

		private final int key;

		RelationShipType(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}
}
