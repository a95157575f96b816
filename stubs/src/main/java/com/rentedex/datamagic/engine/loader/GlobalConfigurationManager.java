// Stand-in for the host platform's data magic engine (the form engine's service broker): its global settings.
package com.rentedex.datamagic.engine.loader;

import com.rentedex.datamagic.engine.domain.AttributeType.Type;

public final class GlobalConfigurationManager {

    private GlobalConfigurationManager() {
    }

    /** The type that integer arguments (paging) take. */
    public static Type getIntegerType() {
        return Type.Integer;
    }
}
