// Stand-in for the host platform's settings of a cache map (its expiry, its size): here a map keeps its entries.
package com.rentedex.ctp.component.cache;

public class CacheConfiguration {
}
