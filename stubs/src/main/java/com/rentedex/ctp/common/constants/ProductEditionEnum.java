// Stand-in for the host platform's product editions, by the product id of the setting system.ProductId.
package com.rentedex.ctp.common.constants;

public enum ProductEditionEnum {
    enterprise(1),
    entgroup(2),
    a6(3),
    a6s(4),
    government(5),
    governmentgroup(6);

    private final int key;

    ProductEditionEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /** The edition of this product id, or null. */
    public static ProductEditionEnum valueOf(int key) {
        for (ProductEditionEnum edition : values()) {
            if (edition.key == key) {
                return edition;
            }
        }
        return null;
    }

    /** The edition's name. */
    public String getValue() {
        return name();
    }

    /** The edition of the setting system.ProductId, or null. */
    public static ProductEditionEnum getCurrentProductEditionEnum() {
        return valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId", 0));
    }

    /** The resource key of the edition's name. */
    public String getName() {
        return "product.edition." + name();
    }
}
