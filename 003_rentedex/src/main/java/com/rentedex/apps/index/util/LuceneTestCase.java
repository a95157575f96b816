package com.rentedex.apps.index.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.util.UUID;

/**
 * Runs one Producer on a cached pool and ten ConsumerQueue tasks on a single-thread pool, so those
 * ten run one after another.
 */
public class LuceneTestCase {

  private static final Log log = LogFactory.getLog(LuceneTestCase.class);

  static BlockingQueue<String> basket = new LinkedBlockingQueue<String>();
  static AtomicInteger count = new AtomicInteger(0);
  static int corePoolSize = 4;
  static long batchStartTime;

  public static void main(String[] args) {
    batchStartTime = System.nanoTime();
    ExecutorService service = Executors.newCachedThreadPool();
    Producer p1 = new Producer();
    service.submit(p1);

    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);

    for (int i = 0; i < 10; i++) {
      fixedThreadPool.execute(new ConsumerQueue());
    }

  }

  /**
   * basket has no capacity limit, so put here never waits.
   */
  public static void produce() throws InterruptedException {
    String str = UUID.randomUUID() + " An apple";
    basket.put(str);
  }

}
