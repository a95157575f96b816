// Stand-in for the signature vendor's SDK: a signer's certificate.
package com.kg.services.cert.beans;

public class KgCertificate {
}
