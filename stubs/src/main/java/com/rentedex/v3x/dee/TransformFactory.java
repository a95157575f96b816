// Stand-in for the data exchange engine (DEE) that the host platform embeds: where its files are.
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.context.AdapterKeyName;

import java.io.File;

public final class TransformFactory {

    private static final TransformFactory INSTANCE = new TransformFactory();

    private TransformFactory() {
    }

    public static TransformFactory getInstance() {
        return INSTANCE;
    }

    /** The path of a configuration file: conf in the engine's home folder. */
    public String getConfigFilePath(String name) {
        return AdapterKeyName.getInstance().getDeeHome() + File.separator + "conf" + File.separator + name;
    }
}
