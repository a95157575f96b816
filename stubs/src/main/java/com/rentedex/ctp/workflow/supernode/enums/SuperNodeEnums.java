// Stand-in for the host platform's super node constants.
package com.rentedex.ctp.workflow.supernode.enums;

public class SuperNodeEnums {

    /** What the engine does with the node after an action. */
    public enum RunAction {
        FORWARD(1), BACK(2), WAIT(3), HUMAN(4);

        private final int key;

        RunAction(int key) {
            this.key = key;
        }

        public Integer getKey() {
            return key;
        }
    }

    /** Whether the flow waits for the node. */
    public enum BlockModel {
        BLOCK(1), UNBLOCK(0);

        private final int key;

        BlockModel(int key) {
            this.key = key;
        }

        public Integer getKey() {
            return key;
        }
    }

    /** Keys of the values the engine hands to an action. */
    public enum ActionParam {
        SUMMARYID("WF_SUPER_NODE_SUMMARY_ID"), MASTERID("WF_SUPER_NODE_MASTER_ID");

        private final String key;

        ActionParam(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }
}
