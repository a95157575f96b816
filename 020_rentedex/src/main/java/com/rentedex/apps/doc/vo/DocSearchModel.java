package com.rentedex.apps.doc.vo;

/**
 * A search of documents by one property (of the document, else of its metadata): text properties (type 1, and those of
 * no type) are matched where they contain the value, a time range (type 5) from the day of value1 to the day of value2,
 * other types (8 a member, 10 a content type ...) by the value itself.
 */
public class DocSearchModel {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_TIME_RANGE = 5;

    private final String propertyName;
    private final int propertyType;
    private final String value1;
    private final String value2;

    public DocSearchModel(SimpleDocQueryModel simple) {
        this.propertyName = simple.getPropertyName();
        this.propertyType = simple.getPropertyType();
        this.value1 = simple.getValue1() == null ? null : simple.getValue1().trim();
        this.value2 = simple.getValue2() == null ? null : simple.getValue2().trim();
    }

    public String getPropertyName() {
        return propertyName;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public boolean isTimeRange() {
        return propertyType == TYPE_TIME_RANGE;
    }
}
