/*
 * Declares a class that holds only a logger and has no behavior.
 */
package com.rentedex.apps.index.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexOptimize {

    private final static Log logger = LogFactory.getLog(IndexOptimize.class);

}
