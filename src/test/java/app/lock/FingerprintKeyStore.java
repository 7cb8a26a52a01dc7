/*
 * Registers a JCA provider named "AndroidKeyStore" so code that asks for that key store, or for an
 * AES key generator, gets working objects held in memory. Keys made by Generator and keys set
 * through Store share one static map keyed by alias, so a key generated under an alias can then be
 * fetched through the key store. install must run before the first lookup. The map lives for the
 * whole JVM and nothing here clears it between tests.
 */
package app.lock;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The phone's "AndroidKeyStore", which Robolectric lacks: AES keys in memory, by alias. */
final class FingerprintKeyStore extends Provider {
    /**
     * Static and concurrent, so every Store and Generator instance, and every test in the JVM,
     * sees the same keys; a key from one test stays under its alias for later tests unless it is
     * deleted.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private FingerprintKeyStore() {
        // The provider name must equal the one callers pass to getInstance. The put entries map
        // the service names to the nested classes by class name, and the JCA creates those
        // reflectively, so they must stay public with public no-argument constructors.
        super("AndroidKeyStore", "1.0", "in-memory key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    static void install() {
        // Calling this from every setUp adds the provider only once. addProvider places it last in
        // preference, so a request for "AES" that names no provider may still be served by an
        // earlier provider.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new FingerprintKeyStore());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // Only this form records an alias, and the spec must be a KeyGenParameterSpec or the
            // cast throws ClassCastException.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override protected void engineInit(SecureRandom random) { }

        /**
         * These forms leave alias unchanged; generating after them stores the key under the
         * previous alias, or throws NullPointerException if none was set, because
         * ConcurrentHashMap rejects null keys.
         */
        @Override protected void engineInit(int size, SecureRandom random) { }

        @Override protected SecretKey engineGenerateKey() {
            SecretKey key = new SecretKeySpec(new byte[16], "AES");
            // Replaces any key already held under the same alias.
            KEYS.put(alias, key);
            return key;
        }
    }

    /**
     * Holds only key entries. Certificate queries always answer null or false, and load and store
     * do nothing, so load(null) succeeds and no key is ever persisted.
     */
    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public void engineLoad(InputStream in, char[] password) { }
        @Override public void engineStore(OutputStream out, char[] password) { }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] pw, Certificate[] chain) {
            KEYS.put(alias, key);
        }
        /**
         * Raw encoded keys and certificate entries are refused with UnsupportedOperationException.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }
    }
}
