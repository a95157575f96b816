// Stand-in for the host platform's service of configuration grants.
package com.rentedex.v3x.common.manager;

public class ConfigGrantManager {
}
