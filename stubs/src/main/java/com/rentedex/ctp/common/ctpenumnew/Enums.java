// Stand-in for the host platform's enumeration constants: the tabs of the enumeration screens.
package com.rentedex.ctp.common.ctpenumnew;

public final class Enums {

    private Enums() {
    }

    /** The kinds of enumeration: public (of the group), the unit's own, the unit's image enumerations. */
    public enum EnumTabType {
        PUBLICENUM(1), ORGENUM(2), UNITIMAGEENUM(3);

        private final int key;

        EnumTabType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
