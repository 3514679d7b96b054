/*
 * Gates entry to MainActivity behind the newest password stored in Database_pass and, on API 23
 * and up, a fingerprint. When no password is set, onCreate starts MainActivity at once. Otherwise
 * it wires the login and exit buttons. If checkDeviceFingerprintSupport passes, it makes an
 * AndroidKeyStore AES key, initialises a cipher with it, and hands the cipher to
 * FingerprintHandler to start listening. When the permission has to be requested first,
 * onRequestPermissionsResult repeats the key and cipher steps. A matching password or a recognised
 * finger starts MainActivity.
 */
package son.quanlydo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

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

import son.quanlydo.Database.Database_pass;
import son.quanlydo.Help.CustomApplication;
import son.quanlydo.Help.CustomSharedPreference;

public class MainLogin extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognise the reply to the fingerprint
     * permission request.
     */
    private static final int REQUEST_USE_FINGERPRINT = 300;
    /**
     * mPref and mGson are static and are set from CustomApplication in onCreate on API 23 and up;
     * this class only assigns them.
     */
    protected static CustomSharedPreference mPref;
    protected static Gson mGson;
    /**
     * Alias under which the AES key is stored in AndroidKeyStore and read back;
     * generateFingerprintKeyStore and instantiateCipher both rely on it.
     */
    private static final String FINGERPRINT_KEY = "key_name";
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyStore keyStore;
    Database_pass dbpass;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_login);
        dbpass = new Database_pass(this);
        dbpass.open();
        // Two checks: the table must have data, and the newest password must be non-empty. An
        // empty newest password means no password: MainActivity opens as with an empty table.
        if(!dbpass.getData().equals("") && !dbpass.getcd(dbpass.getidmax()-1).equals("")) {
            TextView tv = findViewById(R.id.tv3);
            final EditText ed = findViewById(R.id.ed1);
            Button bt = findViewById(R.id.button_login);
            bt.setAllCaps(true);
            // The stored password is read again on each tap, because the database opened in
            // onCreate is closed when onCreate ends.
            bt.setOnClickListener((v) -> {
                dbpass = new Database_pass(MainLogin.this);
                dbpass.open();
                String va = ed.getText().toString();
                // The comparison is exact, including case and spaces. If the newest row holds abc,
                // typing abc opens MainActivity and typing Abc shows the warning in tv3.
                if (va.equals(dbpass.getcd(dbpass.getidmax() - 1))) {
                    Intent in1 = new Intent(v.getContext(), MainActivity.class);
                    startActivity(in1);
                } else {
                    tv.setText(R.string.warning);
                }
                dbpass.close();
            });

            Button bt1 = findViewById(R.id.button_exit);
            bt1.setText(R.string.exit);
            bt1.setAllCaps(true);
            bt1.setOnClickListener((v) -> {
                // Exit finishes only this activity.
                finish();
            });
            // finger
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                // The application object must be a CustomApplication, or these casts throw
                // ClassCastException.
                mGson = ((CustomApplication) getApplicationContext()).getGsonObject();
                mPref = ((CustomApplication) getApplicationContext()).getShared();
                fingerprintHandler = new FingerprintHandler(MainLogin.this);
                fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                // Order matters: the key must exist before the cipher is initialised with it, and
                // the cipher must exist before it is wrapped for authenticate. A device that can't
                // read a finger can't make the key either, so then only the password is asked for.
                if (checkDeviceFingerprintSupport()) {
                    generateFingerprintKeyStore();
                    Cipher cipher = instantiateCipher();
                    if (cipher != null) {
                        cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    }
                    // Starts listening for a finger. A match reaches
                    // FingerprintHandler.onAuthenticationSucceeded, which opens MainActivity.
                    fingerprintHandler.completeFingerAuthentication(fingerprintManager, cryptoObject);
                }
            }
            // endfinger
        }else
        {
            // No password is set, so the login screen is skipped and MainActivity opens straight
            // away.
            Intent in1 = new Intent(this, MainActivity.class);
            startActivity(in1);
        }
        // Closes the database opened at the start on both paths; the click listener opens its own
        // connection.
        dbpass.close();
    }
    // region Finger
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkDeviceFingerprintSupport() {

        // Without the permission it only sends the request, and the hardware checks wait for the
        // result. Each failed check shows a toast, and any failed check stops the fingerprint
        // flow: true means a finger can be read.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_FINGERPRINT}, REQUEST_USE_FINGERPRINT);
            return false;
        } else {
            // Checks run in this order: sensor present, at least one finger enrolled, then a
            // secure lock screen. The first one that fails ends the check.
            if (!fingerprintManager.isHardwareDetected()) {
                Toast.makeText(this, "Vân tay không được hỗ trợ trong thiết bị này", Toast.LENGTH_LONG).show();
                return false;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                Toast.makeText(this, "Vân tay chưa được định cấu hình", Toast.LENGTH_LONG).show();
                return false;
            }
            if (!keyguardManager.isKeyguardSecure()) {
                Toast.makeText(this, "Khóa màn hình không an toàn và không bật", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the AndroidKeyStore and an AES generator from it, then creates a key under
     * FINGERPRINT_KEY for encryption and decryption with CBC and PKCS7 padding. Each step catches
     * and prints its own exception and carries on to the next. A new key is generated on every
     * call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void generateFingerprintKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            e.printStackTrace();
        }
        try {
            keyGenerator.init(new KeyGenParameterSpec.Builder(FINGERPRINT_KEY, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        keyGenerator.generateKey();
    }

    /**
     * Builds the transformation AES/CBC/PKCS7Padding from the KeyProperties constants and loads
     * the keystore, since load(null) must precede reading AndroidKeyStore entries. It then
     * initialises the cipher field for encryption with the key under FINGERPRINT_KEY. Every
     * checked failure becomes a RuntimeException, so the method either returns the cipher or
     * throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private Cipher instantiateCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(FINGERPRINT_KEY, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnrecoverableKeyException | CertificateException | IOException | KeyStoreException | InvalidKeyException e) {
            throw new RuntimeException("Không thể khởi tạo lớp Mật mã");
        }
    }

    // request permission
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs after the request sent from checkDeviceFingerprintSupport. On a grant it checks the
        // hardware again and, as onCreate does, builds the key and the cipher and stores the
        // cipher in cryptoObject.
        if (requestCode == REQUEST_USE_FINGERPRINT) {
            // An empty grantResults, as when the request is interrupted, is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!checkDeviceFingerprintSupport()) {
                    return;
                }
                generateFingerprintKeyStore();
                Cipher cipher = instantiateCipher();
                if (cipher != null) {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                }
            } else {
                Toast.makeText(this, R.string.permission_refused, Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other request code only shows a toast.
            Toast.makeText(this, getString(R.string.Unknown_permission_request), Toast.LENGTH_LONG).show();
        }
    }
// endregion

    @TargetApi(Build.VERSION_CODES.M)
    public static class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

        private static final String TAG = "FingerprintHandler";
        /**
         * Context given at construction; the callbacks use it for toasts and to start
         * MainActivity.
         */
        private Context context;

        public FingerprintHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Called when authentication stops for good. The code and message go to the debug log,
            // and the user sees the finger_error string.
            super.onAuthenticationError(errorCode, errString);
            Log.d(TAG, "Error message " + errorCode + ": " + errString);
            Toast.makeText(context, context.getString(R.string.finger_error), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            // Each help hint from the sensor shows the finger_successful string.
            super.onAuthenticationHelp(helpCode, helpString);
            Toast.makeText(context, R.string.finger_successful, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // A recognised finger opens MainActivity from the stored context; the cipher carried
            // in result is not used.
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that doesn't match only calls the super method, and the sensor keeps
            // listening.
            super.onAuthenticationFailed();
        }

        @SuppressLint("MissingPermission")
        public void completeFingerAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
            // authenticate needs USE_FINGERPRINT, so without that permission nothing starts.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                CancellationSignal cancellationSignal = new CancellationSignal();
                // flags must be 0, and the null handler delivers the callbacks on the main looper.
                int flags = 0;
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, flags, this, null);
            } catch (SecurityException se) {
                // Failures to start are only logged, so the password button remains the way in.
                Log.d(TAG, "An error occurred:\n" + se.getMessage());
            } catch (Exception ex) {
                Log.d(TAG, "An error occurred\n" + ex.getMessage());
            }
        }
    }
}
