// Stand-in for the host platform's data magic engine (the form engine's service broker): who provides outside services.
package com.rentedex.datamagic.engine.out.service.entry;

public class OutServiceInfo {

    private int identity;
    private String name;
    private String des;

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
