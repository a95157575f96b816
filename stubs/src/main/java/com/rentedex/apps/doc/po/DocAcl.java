// Stand-in for the document app's access entry of a member on a folder.
package com.rentedex.apps.doc.po;

public class DocAcl {

    private Potent mappingPotent = new Potent();

    public Potent getMappingPotent() { return mappingPotent; }
    public void setMappingPotent(Potent mappingPotent) { this.mappingPotent = mappingPotent; }
}
