// Stand-in for the data exchange engine (DEE) that the host platform embeds: its settings: its home folder (the system property
// DEE_HOME, else dee in the base folder) and how many days its logs are kept (0: not read yet).
package com.rentedex.v3x.dee.context;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;

public final class AdapterKeyName {

    private static final AdapterKeyName INSTANCE = new AdapterKeyName();

    private volatile int clearLogDay;

    private AdapterKeyName() {
    }

    public static AdapterKeyName getInstance() {
        return INSTANCE;
    }

    public String getDeeHome() {
        String home = System.getProperty("DEE_HOME");
        return home == null || home.trim().isEmpty() ? SystemEnvironment.getBaseFolder() + File.separator + "dee" : home;
    }

    public int getClearLogDay() {
        return clearLogDay;
    }

    public void setClearLogDay(int clearLogDay) {
        this.clearLogDay = clearLogDay;
    }
}
