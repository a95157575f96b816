// Stand-in for the host platform's newer (cap4) form engine: the kinds and states of its data magic services.
package com.rentedex.cap4.magic.vo;

public class MagicEnums {

    public enum ProviderType {
        DEFAULT_DEE(2);

        private final int type;

        ProviderType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum ProviderStatus {
        OFF(0), ON(1);

        private final int type;

        ProviderStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum BusinessMethodType {
        RELATION_SYS(1), RELATION_USER(2), OUTERTRGGER(3);

        private final int type;

        BusinessMethodType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum Category {
        INTERNAL_DEE(8), EXTERAL_DEE(9);

        private final int type;

        Category(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
