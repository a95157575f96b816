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

    /** A new empty document with a root of this name. */
    public com.rentedex.v3x.dee.Document newDocument(String rootName) {
        return new com.rentedex.v3x.dee.Document(rootName);
    }

    /** The path of a configuration file: conf in the engine's home folder. */
    public String getConfigFilePath(String name) {
        return AdapterKeyName.getInstance().getDeeHome() + File.separator + "conf" + File.separator + name;
    }
}
