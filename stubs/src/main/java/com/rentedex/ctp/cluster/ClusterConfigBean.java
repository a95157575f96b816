// Stand-in for the host platform's cluster settings: the start runs one node, not a cluster.
package com.rentedex.ctp.cluster;

public final class ClusterConfigBean {

    private static final ClusterConfigBean INSTANCE = new ClusterConfigBean();

    private ClusterConfigBean() {
    }

    public static ClusterConfigBean getInstance() {
        return INSTANCE;
    }

    public boolean isClusterEnabled() {
        return false;
    }

    /** The main node's address and port: this machine's. */
    public String getClusterMainHost() {
        return "localhost";
    }

    public String getClusterMainHostPort() {
        return "80";
    }

    /** This node's address (a cluster's nodes are not set up here). */
    public String getLocalhost() {
        return "localhost";
    }

    /** The addresses of the cluster's nodes, comma-separated: none, there is no cluster. */
    public String getHosts() {
        return "";
    }

    /** The one node is the main one. */
    public boolean isClusterMain() {
        return true;
    }
}
