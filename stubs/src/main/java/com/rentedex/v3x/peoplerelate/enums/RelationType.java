// Stand-in for the host platform's kinds of relation of a member to others (their leaders, assistants, juniors, colleagues).
package com.rentedex.v3x.peoplerelate.enums;

public enum RelationType {
    leader(1), assistant(2), junior(3), confrere(4);

    private final int key;

    RelationType(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }
}
