/*
 * Checks Security's signature handling with an RSA key pair made at run time. The data is signed
 * with SHA1withRSA, and both the signature and the public key are passed to Security as Base64
 * strings. verify must accept only the exact data with its own signature, and verifyPurchase must
 * refuse empty data or a null signature.
 */
package com.obbevel.pool.billiards2.eyu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Purchase signatures, checked with a key pair the test makes. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private static final String DATA = "{\"productId\":\"com.obbevel.pool.billiards2.eyu.month\"}";

    @Test
    public void verifyAcceptsOnlyARightSignatureOfTheSameData() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(DATA.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        PublicKey key = Security.generatePublicKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));

        assertTrue(Security.verify(key, DATA, signature));
        // A single trailing space changes the data, so the same signature must fail.
        assertFalse(Security.verify(key, DATA + " ", signature));
        // A signature that is not valid Base64 must give false rather than throw.
        assertFalse(Security.verify(key, DATA, "A"));
    }

    @Test
    public void verifyPurchaseRefusesEmptyDataOrSignature() throws Exception {
        assertFalse(Security.verifyPurchase("", "c2lnbmF0dXJl"));
        assertFalse(Security.verifyPurchase(DATA, null));
    }
}
