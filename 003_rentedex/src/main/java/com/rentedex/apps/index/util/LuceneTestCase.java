package com.rentedex.apps.index.util;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.util.UUID;

/**
 * Runs one Producer on a cached pool, then ten Consumer tasks over what it produced on a single-thread
 * pool, so those ten run one after another, and prints the counts and the time taken.
 */
public class LuceneTestCase {

  private static final Log log = LogFactory.getLog(LuceneTestCase.class);

  static BlockingQueue<String> basket = new LinkedBlockingQueue<String>();
  static AtomicInteger count = new AtomicInteger(0);
  static int corePoolSize = 4;
  static long batchStartTime;

  public static void main(String[] args) throws Exception {
    batchStartTime = System.nanoTime();
    ExecutorService service = Executors.newCachedThreadPool();
    Producer p1 = new Producer();
    service.submit(p1).get();
    service.shutdown();

    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);

    for (int i = 0; i < 10; i++) {
      fixedThreadPool.execute(new Consumer(new ArrayList<String>(basket)));
    }
    fixedThreadPool.shutdown();
    fixedThreadPool.awaitTermination(1, TimeUnit.MINUTES);
    System.out.println(basket.size() + " produced, " + count.get() + " consumed in "
        + (System.nanoTime() - batchStartTime) / 1000000 + " ms");
  }

  /**
   * basket has no capacity limit, so put here never waits.
   */
  public static void produce() throws InterruptedException {
    String str = UUID.randomUUID() + " An apple";
    basket.put(str);
  }

}
