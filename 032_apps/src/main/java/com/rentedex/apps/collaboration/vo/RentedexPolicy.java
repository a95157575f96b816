package com.rentedex.apps.collaboration.vo;

/**
 * A node policy (permission) of a collaboration flow.
 */
public class RentedexPolicy {

    private String id;
    private String name;

    public RentedexPolicy() {
    }

    public RentedexPolicy(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The policy's id (shenhe, shangbao, ...). */
    public String getId() {
        return id;
    }

    /** The policy's name as shown. */
    public String getName() {
        return name;
    }
}
