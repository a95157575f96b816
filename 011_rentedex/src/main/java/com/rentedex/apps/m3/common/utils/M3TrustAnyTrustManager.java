package com.rentedex.apps.m3.common.utils;

import com.rentedex.apps.xiaoz.http.TrustAnyTrustManager;

/**
 * Trusts every certificate chain of the M3 servers that M3HttpClient calls over HTTPS.
 */
public class M3TrustAnyTrustManager extends TrustAnyTrustManager {
}
