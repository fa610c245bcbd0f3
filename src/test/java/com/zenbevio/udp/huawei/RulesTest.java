/*
 * Tests the three rules the IapHelper jobs use. CombineCallbackHelper reports only once, either
 * after the count or at the first error. SignUtils.verifyRSA accepts only matching content, key
 * and pairing. SkuLists.getQueryType sets one bit per non-empty list. Each callback of the combine
 * helper is recorded as text in reports, so a test can compare the whole sequence of reports.
 */
package com.zenbevio.udp.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules that the jobs rest on: combining calls, checking signatures, choosing the query. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final List<String> reports = new ArrayList<>();

    /**
     * Each helper shares reports, so one test can check several combiners by clearing it between
     * them.
     */
    private CombineCallbackHelper<String> helper(int count) {
        return new CombineCallbackHelper<>(count, new CombineCallbackHelper.CombineCallback<String>() {
            @Override
            public void onCombineSuccess(List<String> combineResult) {
                reports.add("success " + combineResult);
            }

            @Override
            public void onCombineFailure(Exception e, String message) {
                reports.add("failure " + message);
            }
        });
    }

    @Test
    public void combineReportsOnceAfterCountRegistrationsAndNothingAfterAFailure() {
        // Count 3: register([a]) counts 1, register() counts 2 and adds nothing, and register([b,
        // c]) counts 3 and reports [a, b, c]. register([d]) and the late error come after finished
        // is set, so they are ignored.
        CombineCallbackHelper<String> combined = helper(3);
        combined.register(Arrays.asList("a"));
        combined.register();
        assertTrue(reports.isEmpty());
        combined.register(Arrays.asList("b", "c"));
        combined.register(Arrays.asList("d"));
        combined.onError(new Exception(), "late");
        assertEquals(Arrays.asList("success [a, b, c]"), reports);

        reports.clear();
        // Count 2: one registration, then an error reports "first". The later registration and
        // error change nothing.
        CombineCallbackHelper<String> failed = helper(2);
        failed.register();
        failed.onError(new Exception(), "first");
        failed.register();
        failed.onError(new Exception(), "second");
        assertEquals(Arrays.asList("failure first"), reports);
    }

    @Test
    public void verifyRsaRefusesAChangedByteAnotherKeyAndUnpairedLists() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String otherKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        String content = "{\"productId\":\"gold\"}";
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(keys.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        // The signature is made over the UTF-8 bytes, as SignUtils hashes them, and encoded
        // without line breaks.
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(SignUtils.verifyRSA(content, signature, publicKey));
        // Changing one character of the content makes the check fail.
        assertFalse(SignUtils.verifyRSA(content.replace("gold", "gole"), signature, publicKey));
        assertFalse(SignUtils.verifyRSA(content, signature, otherKey));
        assertFalse(SignUtils.verifyRSA(content, signature, null));

        assertTrue(SignUtils.verifyRSA(Arrays.asList(content), Arrays.asList(signature), publicKey));
        // Two empty lists pass even with a null key, because no pair is checked.
        assertTrue(SignUtils.verifyRSA(Collections.emptyList(), Collections.emptyList(), null));
        // Two contents against one signature are refused on size alone.
        assertFalse(SignUtils.verifyRSA(Arrays.asList(content, content), Arrays.asList(signature), publicKey));
        // The second pair fails because "{}" was never signed.
        assertFalse(SignUtils.verifyRSA(Arrays.asList(content, "{}"), Arrays.asList(signature, signature), publicKey));
    }

    @Test
    public void queryTypeMarksConsumableAndNonConsumableIds() {
        List<String> ids = Arrays.asList("id");
        List<String> none = Collections.emptyList();
        // Both lists non-empty set both bits: 0x01 | 0x10 = 0x11.
        assertEquals(0x11, new SkuLists(ids, ids).getQueryType());
        assertEquals(0x01, new SkuLists(ids, none).getQueryType());
        assertEquals(0x10, new SkuLists(none, ids).getQueryType());
        assertEquals(0, new SkuLists(none, none).getQueryType());
    }
}
