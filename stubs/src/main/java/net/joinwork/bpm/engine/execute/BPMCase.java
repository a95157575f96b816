// Stand-in for the host platform's BPMCase.
package net.joinwork.bpm.engine.execute;

public class BPMCase {

    public String getStartUser() {
        return null;
    }

    public Object getData(String arg0) {
        return null;
    }
}
