// Stand-in for the host platform's official document navigation states.
package com.rentedex.v3x.edoc.constants;

public final class EdocNavigationEnum {

    /** The states of a received document's distribution. */
    public enum EdocDistributeState {
        DraftBox, WaitDistribute, Distributed
    }

    /** The lists of the document app: the key a screen names and the list type the list query takes. */
    public enum EdocV5ListTypeEnum {
        listPending(1), listNotLook(2), listDone(3), listSent(4);

        private final int type;

        EdocV5ListTypeEnum(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static EdocV5ListTypeEnum getEnumByKey(String key) {
            return valueOf(key);
        }
    }

    private EdocNavigationEnum() {
    }
}
