/*
 * Gates unlocking on a fingerprint through one shared instance, by one of two paths: the platform
 * FingerprintManager on API 23 and above, or the Spass SDK on older Samsung devices.
 * prepareFingerprint checks hardware, enrolled fingers and lock-screen security, creates an AES
 * key in the Android Keystore and can start a scan. authenticate builds an encrypt-mode cipher
 * from that key and passes it, wrapped in a CryptoObject, to FingerprintCallback together with the
 * caller's callback. prepareFingerprintForOlderSamsungDevices creates the Spass reader that
 * authenticateWithSpass and stopSpassAuth use. The managers, key store and reader are fields
 * filled by the prepare calls, so the matching prepare call has to run before authenticating or
 * stopping.
 */
package app.lock.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.lock.R;
import app.lock.access.FingerprintCallback;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Lint's API-level check is turned off for the whole class; prepareFingerprint compares SDK_INT
 * against M before it touches the API 23 classes.
 */
@SuppressLint("NewApi")
public class FingerprintAuthenticator {
    private static final String TAG = FingerprintAuthenticator.class.getSimpleName();
    /**
     * Created on the first getInstance call; later calls keep this object and only swap in the new
     * context.
     */
    private static FingerprintAuthenticator instance;
    private Context context;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    /**
     * Set by initKeys and read again by initCipher, so a cipher can only be built after initKeys
     * has run.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Set only by prepareFingerprintForOlderSamsungDevices; it stays null until then, which
     * stopSpassAuth checks for.
     */
    private SpassFingerprint spassFingerprint;
    /**
     * Holds the most recent FingerprintCallback, so stopAuthentication cancels only the last scan
     * started.
     */
    private FingerprintCallback identifier;

    private FingerprintAuthenticator(Context context) {
        this.context = context;
    }

    /**
     * 调转到安全设置页面
     */
    private void openSecuritySettings() {
        final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 初始化Key对象
     *
     * @throws Exception
     */
    private void initKeys() throws Exception {
        try {
            // The AndroidKeyStore provider keeps the key inside the system keystore, and
            // load(null) has to run before the store can be used.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            // The key under alias "yourKey" is AES in CBC mode with PKCS7 padding, and it can only
            // be used after the user authenticates. Each call generates a key again under the same
            // alias, replacing the one stored before.
            keyGenerator.init(new KeyGenParameterSpec.Builder("yourKey", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            exc.printStackTrace();
            // The checked exceptions are wrapped into a single Exception type; prepareFingerprint
            // catches it and only logs it.
            throw new Exception(exc);
        }
    }

    /**
     * 对外返回调用的单例
     *
     * @param context 上下文
     * @return 本类实例
     */
    public static FingerprintAuthenticator getInstance(final Context context) {
        if (instance == null) {
            instance = new FingerprintAuthenticator(context);
        } else {
            // Replacing the context means dialogs and settings screens open from the caller that
            // asked most recently.
            instance.context = context;
        }
        return instance;
    }

    /**
     * Cipher对象安全初始化
     */
    private boolean initCipher() {
        try {
            // The transformation must match the block mode and padding the key was generated with,
            // or init below fails.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            // Keystore keys have no password, so null is passed. If no key exists under the alias,
            // the result is null and init fails, which ends in the RuntimeException below.
            SecretKey key = (SecretKey) keyStore.getKey("yourKey", null);
            // Encrypt mode lets the cipher choose its own IV. Because the key requires user
            // authentication, this cipher only becomes usable after a fingerprint succeeds through
            // the CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            // KeyPermanentlyInvalidatedException is a kind of InvalidKeyException, raised when the
            // key has been invalidated, for example after a new fingerprint is enrolled. It
            // returns false so authenticate skips the scan; every other failure is rethrown.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                return false;
            } else {
                throw new RuntimeException("Failed to init Cipher", e);
            }
        }
    }

    /**
     * 判断当前设备是否支持三星的指纹识别
     *
     * @return 是否支持
     */
    private boolean isSpassSupported() {
        if (SsdkVendorCheck.isSamsungDevice()) {
            final Spass spass = new Spass();
            boolean spassSupport = false;
            try {
                // On devices the SDK does not support, initialize or isFeatureEnabled throws; both
                // exceptions are logged and the result stays false.
                spass.initialize(context);
                spassSupport = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
            } catch (SsdkUnsupportedException e) {
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
            return spassSupport;
        } else {
            return false;
        }
    }

    /**
     * 显示注册指纹dialog
     */
    private void showNoFingerprintDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.HuaweiAlertDialog);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.no_fingerprint_configured);
        builder.setMessage(R.string.please_register_fingerprint);
        // The dialog cannot be dismissed by back or an outside tap. The positive button opens the
        // security settings, and the negative button only closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.configure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSecuritySettings();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * 使用三星指纹进行识别
     *
     * @param callback 回调对象
     */
    public void authenticateWithSpass(final AuthCallback callback) {
        try {
            // startIdentify throws if an identify is already running; the exception is caught and
            // only logged, and no callback is invoked.
            spassFingerprint.startIdentify(new SpassFingerprint.IdentifyListener() {
                @Override
                public void onFinished(int status) {
                    // Every status other than success counts as a failure, so exactly one of the
                    // two callbacks runs per finished identify.
                    if (status != SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
                        callback.onFailure();
                    }
                    if (status == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onReady() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onCompleted() {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "authForOlderSamsungDevices: already started");
        }
    }

    public void authenticate(final AuthCallback callback) {
        // If the key has been invalidated, initCipher returns false and nothing happens, so the
        // callback is never invoked.
        if (initCipher()) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            // A new FingerprintCallback is made for each scan and kept in identifier so
            // stopAuthentication can cancel it. fingerprintManager must already have been set by
            // prepareFingerprint.
            identifier = new FingerprintCallback(context);
            identifier.authenticate(fingerprintManager, cryptoObject, callback);
        }
    }

    /**
     * 根据android版本判断启动指纹识别操作
     *
     * @param toScan          是否立即开始扫描
     * @param needConfigureFP 是否在没有指纹时显示配置指纹的对话框
     * @return 是否通过了启动检查
     */
    public boolean prepareFingerprint(boolean toScan, boolean needConfigureFP) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取指纹识别和键盘管理的实例
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            // Both managers are fetched again on every call and stored for authenticate to use.
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            //判断是否支持指纹识别功能
            if (!fingerprintManager.isHardwareDetected()) {
                Log.e(TAG, "prepareFingerprint: Your device doesn't support fingerprint authentication");
                return false;
            }
            //检查指纹权限
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // A missing USE_FINGERPRINT permission is only logged, and the checks below still
                // run.
                Log.e(TAG, "prepareFingerprint: Please enable the fingerprint permission");
            }
            //判断设备是否配置了指纹识别
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                Log.e(TAG, "prepareFingerprint: No fingerprint configured. Please register at least one fingerprint in your device's Settings");
                // The enrollment dialog appears only when needConfigureFP is true; the result is
                // false either way.
                if (needConfigureFP) {
                    showNoFingerprintDialog();
                }
                return false;
            }
            //判断是否设置了锁屏安全
            if (!keyguardManager.isKeyguardSecure()) {
                // With an insecure lock screen, no key is made and no scan starts, yet the method
                // still reaches return true. Example: API 28, hardware present, one enrolled
                // finger, no screen lock gives true with no key.
                Log.e(TAG, "prepareFingerprint: Please enable lockscreen security in your device's Settings");
            } else {                //安全的获取key对象
                try {
                    // A key is generated on every prepare call, before any scan. A failure here is
                    // only logged.
                    initKeys();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (toScan) {
                    // The scan started here reports to empty callbacks, so its outcome reaches no
                    // caller. To get a result, call authenticate with a real callback.
                    authenticate(new AuthCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 对较老的三星手机的支持
     *
     * @param toScan 是否立即进行识别操作
     * @return 检测是否通过
     */
    public boolean prepareFingerprintForOlderSamsungDevices(boolean toScan) {
        // Returns true only on a Samsung Pass device with a registered finger. With none, the
        // enrollment screen opens and false is returned without waiting for it. toScan true
        // starts identification with no-op callbacks.
        if (isSpassSupported()) {
            // A new reader replaces the old one on each call, and authenticateWithSpass and
            // stopSpassAuth use the replacement.
            spassFingerprint = new SpassFingerprint(context);
            if (!spassFingerprint.hasRegisteredFinger()) {
                Log.e(TAG, "prepareFingerprintForOlderSamsungDevices: no registered fingerprint");
                // The listener only logs when enrollment ends; it does not prepare again or start
                // a scan.
                spassFingerprint.registerFinger(context, new SpassFingerprint.RegisterListener() {
                    @Override
                    public void onFinished() {
                        Log.e(TAG, "prepareFingerprintForOlderSamsungDevices: fingerprint registered");
                    }
                });
                return false;
            } else {
                if (toScan) {
                    authenticateWithSpass(new AuthCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
                return true;
            }
        } else {
            // Not a Samsung device, or no Spass fingerprint support: the method falls through to
            // return false.
            Log.e(TAG, "prepareFingerprintForOlderSamsungDevices: not samsung or fingerprint not supported");
        }
        return false;
    }

    public void stopAuthentication() {
        // identifier is null until authenticate has built a callback at least once.
        if (identifier != null)
            identifier.cancel();
    }

    public void stopSpassAuth() {
        if (spassFingerprint != null) {
            try {
                // cancelIdentify throws when no identify is running; that case is only logged.
                spassFingerprint.cancelIdentify();
            } catch (Exception e) {
                Log.e(TAG, "stopAuthForOlderSamsungDevices: no started identify");
            }
        }
    }

    /**
     * For the Spass path, authenticateWithSpass calls one of these per finished identify. For the
     * platform path, authenticate hands the callback on to FingerprintCallback.
     */
    public interface AuthCallback {
        void onSuccess();

        void onFailure();
    }

}
