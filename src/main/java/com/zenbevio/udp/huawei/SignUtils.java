/*
 * Verifies the store's signatures. The single check decodes the Base64 X.509 public key, hashes
 * the content as UTF-8 with SHA256WithRSA and compares it with the Base64-decoded signature. The
 * list check runs the single check pair by pair. Any malformed input ends in false, never in an
 * exception.
 */
package com.zenbevio.udp.huawei;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Checks the store's SHA256WithRSA signatures (Base64) with the app's Base64 X.509 public key.
 */
public class SignUtils {
    private static final String SIGN_ALGORITHM = "SHA256WithRSA";

    public static boolean verifyRSA(String content, String signature, String publicKey) {
        // A null argument gives false at once, without a log line.
        if (content == null || signature == null || publicKey == null) {
            return false;
        }
        try {
            // Base64.DEFAULT also accepts text with line breaks; the decoded bytes must be an
            // X.509 SubjectPublicKeyInfo encoding.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance(SIGN_ALGORITHM);
            verifier.initVerify(key);
            // The content is hashed as UTF-8, so the signer must have signed the same bytes.
            verifier.update(content.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.logError("verify signature failed : " + e.getMessage());
            return false;
        }
    }

    /**
     * True when the lists line up pair by pair and every pair verifies; two empty lists do.
     */
    public static boolean verifyRSA(List<String> dataList, List<String> signatureList, String publicKey) {
        // Lists of different sizes are refused before any check. Two empty lists pass even with a
        // null key, because the loop never runs.
        if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
            return false;
        }
        // Stops at the first pair that fails.
        for (int i = 0; i < dataList.size(); i++) {
            if (!verifyRSA(dataList.get(i), signatureList.get(i), publicKey)) {
                return false;
            }
        }
        return true;
    }
}
