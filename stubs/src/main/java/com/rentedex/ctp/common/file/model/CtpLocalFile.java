// Stand-in for the host platform's local file (outside its file service): a plain file on this machine.
package com.rentedex.ctp.common.file.model;

public class CtpLocalFile extends CtpFile {

    private static final long serialVersionUID = 1L;

    public CtpLocalFile(String pathname) {
        super(pathname);
    }
}
