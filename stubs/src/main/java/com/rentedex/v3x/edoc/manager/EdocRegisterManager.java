// Stand-in for the host platform's register service of received documents: registers are kept in memory.
package com.rentedex.v3x.edoc.manager;

import com.rentedex.v3x.edoc.domain.EdocRegister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EdocRegisterManager {

    private final List<EdocRegister> registers = new CopyOnWriteArrayList<EdocRegister>();

    public void createEdocRegister(EdocRegister register) {
        registers.add(register);
    }

    public List<EdocRegister> getRegisters() {
        return registers;
    }

    /** The register whose document was distributed as document distributeEdocId, null where none. */
    public EdocRegister findRegisterByDistributeEdocId(long distributeEdocId) {
        for (EdocRegister register : getRegisters()) {
            if (register.getDistributeEdocId() != null && register.getDistributeEdocId() == distributeEdocId) {
                return register;
            }
        }
        return null;
    }

    public void update(EdocRegister register) {
    }
}
