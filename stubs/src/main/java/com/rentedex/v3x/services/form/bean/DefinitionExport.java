// Stand-in for the host platform's form web-service bean: the definition of one field of an exported form.
package com.rentedex.v3x.services.form.bean;

public class DefinitionExport {

    private String name;
    private int type;
    private String displayName;
    private int isNullable;
    private int len;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public int getIsNullable() { return isNullable; }
    public void setIsNullable(int isNullable) { this.isNullable = isNullable; }
    public int getLen() { return len; }
    public void setLen(int len) { this.len = len; }
}
