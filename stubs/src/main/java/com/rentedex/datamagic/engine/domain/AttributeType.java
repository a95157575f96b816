// Stand-in for the host platform's data magic engine (the form engine's service broker): the types of the attributes of its objects.
package com.rentedex.datamagic.engine.domain;

public class AttributeType {

    public enum Type {
        String("string"), Long("long"), Integer("integer"), Object("object"), Customization("customization"),
        ListArray("list"), Map("map");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
