/*
 * Runnable that increments the shared atomic counter on LuceneTestCase once for each entry of the
 * list it was built with, reading the new total each time.
 */
package com.rentedex.apps.index.util;

import java.util.List;

class Consumer implements Runnable {

	private List<String> taskList = null;

	public Consumer(List taskList) {

		this.taskList = taskList;
	}

	public void run() {
		try {
			if (taskList.size() > 0) {
				for (int i = 0; i < taskList.size(); i++) {
					
					LuceneTestCase.count.incrementAndGet();					
					
					long longcount = LuceneTestCase.count.get();
					
					if(longcount>1839808){
						System.nanoTime();
					}			
				}
			}
		} catch (Exception e) {
		}
	}
}
