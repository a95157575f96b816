package com.rentedex.apps.m3.common.utils;

import com.rentedex.apps.xiaoz.http.TrustAnyTrustManager;

/**
 * Trusts every certificate chain.
 */
public class M3TrustAnyTrustManager extends TrustAnyTrustManager {
}
