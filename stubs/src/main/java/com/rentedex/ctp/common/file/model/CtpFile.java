// Stand-in for the host platform's file of its file service: here a plain file on this machine.
package com.rentedex.ctp.common.file.model;

import java.io.File;

public class CtpFile extends File {

    private static final long serialVersionUID = 1L;

    public CtpFile(String pathname) {
        super(pathname);
    }
}
