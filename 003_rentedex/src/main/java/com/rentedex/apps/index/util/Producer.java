/*
 * Runnable that makes one LuceneTestCase.produce call, putting one random-uuid string into the
 * shared basket; an interrupt is logged, not rethrown.
 */
package com.rentedex.apps.index.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class Producer implements Runnable {

    private static final Log log = LogFactory.getLog(LuceneTestCase.class);

    @Override
    public void run() {
        try {
            for (int i = 0; i < 1; i++) {
                LuceneTestCase.produce();
            }

        } catch (InterruptedException ex) {
            log.error(ex);
        }
    }

}
