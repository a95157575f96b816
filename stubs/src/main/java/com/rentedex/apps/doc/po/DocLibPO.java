// Stand-in for the document app's library.
package com.rentedex.apps.doc.po;

public class DocLibPO {

    private Long id;
    private byte type;
    private boolean enabled = true;
    private boolean a6Enabled = true;
    private boolean officeEnabled;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public byte getType() { return type; }
    public void setType(byte type) { this.type = type; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean getA6Enabled() { return a6Enabled; }
    public void setA6Enabled(boolean a6Enabled) { this.a6Enabled = a6Enabled; }
    public boolean getOfficeEnabled() { return officeEnabled; }
    public void setOfficeEnabled(boolean officeEnabled) { this.officeEnabled = officeEnabled; }
}
