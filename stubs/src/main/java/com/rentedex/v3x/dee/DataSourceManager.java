// Stand-in for the data exchange engine (DEE) that the host platform embeds: its data sources and the watcher of its hot-deploy
// folder (flows copied there are deployed). Deploying is the engine's, which is not here: the watcher makes the folder.
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.context.AdapterKeyName;

import java.io.File;

public final class DataSourceManager {

    private static final DataSourceManager INSTANCE = new DataSourceManager();

    private DataSourceManager() {
    }

    public static DataSourceManager getInstance() {
        return INSTANCE;
    }

    /** Starts watching the hot-deploy folder (hotdeploy in the engine's home), made where missing. */
    public void initWatcher() {
        new File(AdapterKeyName.getInstance().getDeeHome(), "hotdeploy").mkdirs();
    }
}
