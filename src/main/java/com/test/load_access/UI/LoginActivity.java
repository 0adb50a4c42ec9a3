/*
 * Signs a user in with email and password, routes them to an admin or driver home screen, and can
 * remember the login on the device. The remember-me choice, username and an encrypted copy of the
 * password live in the "RememberMe" preferences file; onCreate reads them back to prefill the
 * form. A sign-in click validates the fields, then Login saves or clears those preferences, posts
 * the credentials with Ion and, on a parsable reply, copies the user's profile into
 * SharedPrefManager before choosing the next screen by user type. The password is sealed with an
 * AES key kept in the AndroidKeyStore under the same "RememberMe" name.
 */
package com.test.load_access.UI;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.test.load_access.Beans.UserBean;
import com.test.load_access.R;
import com.test.load_access.Utils.Globals;
import com.test.load_access.Utils.SharedPrefManager;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText ET_userName;
    EditText ET_password;
    Button btnSignin;
    ProgressDialog progressDialog;
    CheckBox rememberMe;
    /**
     * Tracks the checkbox; it starts from the stored flag and is only acted on when Login runs.
     */
    Boolean isRemember = false;
    SharedPreferences sharedPrefRemember;

    /**
     * Used both as the preferences file name and as the AndroidKeyStore alias of the password key.
     */
    private static final String SP_Remember = "RememberMe";
    private static final String SP_Key_isRemember = "isRememberEnable";
    private static final String SP_Key_userName = "userNameData";
    private static final String SP_Key_password = "passwordData";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        sharedPrefRemember = getSharedPreferences(SP_Remember, MODE_PRIVATE);
        // False when the file or key is absent, as on first launch or after clearSPData has wiped
        // the file.
        isRemember = sharedPrefRemember.getBoolean(SP_Key_isRemember, false);

        ET_userName = findViewById(R.id.input_username);
        ET_password = findViewById(R.id.input_password);
        rememberMe = findViewById(R.id.chk_rembember);
        rememberMe.setChecked(isRemember);
        btnSignin = findViewById(R.id.btn_login);


        // Null unless the remember flag is stored and a username exists; each call also re-syncs
        // the checkbox and decrypts the password again.
        if (getUserLogin() != null) {
            ET_userName.setText(getUserLogin()[0]);
            ET_password.setText(getUserLogin()[1]);
        }


        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = ET_userName.getText().toString();
                String pass = ET_password.getText().toString();
                if (Globals.isValidEmailId(email)) {
                    // Only a trimmed length of 6 or more passes: "abcde" is rejected and "abcdef"
                    // goes on to Login.
                    if (pass.trim().length() > 5)
                        Login(email, pass);
                    else {
                        Toast.makeText(LoginActivity.this, "Password is greater then 4 char", Toast.LENGTH_SHORT).show();
                        ET_password.setError("Invaild password");
                    }

                } else {
                    Toast.makeText(LoginActivity.this, "Invalid email id!", Toast.LENGTH_SHORT).show();
                    ET_userName.setError("Invaild email");
                }

            }
        });

        // Registered after the form is restored, so only the user's later taps reach it; nothing
        // is written to preferences until the next sign-in attempt.
        rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isRemember = b;
            }
        });
    }


    /**
     * Saves or forgets the credentials, blocks the button behind a modal dialog, then posts the
     * login form and handles the reply on Ion's callback.
     */
    private void Login(String email, String password) {

        // Happens before the request, so the choice is stored whether or not the server accepts
        // the login; unchecking wipes the whole file, flag included.
        if (isRemember) {
            SaveUserLogin(email, password);
        } else {
            clearSPData();
        }

        // Keeps repeated taps from sending a second request while one is pending.
        btnSignin.setClickable(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Login");
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();


        Ion.with(getApplicationContext()).load(Globals.API_Login)
                .setBodyParameter("UserName", email)
                .setBodyParameter("Password", password)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // Re-enabled before the reply is examined, so every outcome, a parse
                        // failure included, allows a retry.
                        btnSignin.setClickable(true);
                        // The dialog may already be gone if onPause dismissed it.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (e == null && result != null) {


                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                // getString, getInt and getBoolean throw JSONException for a
                                // missing or mistyped key, which skips the rest, including
                                // navigation, and only prints the stack trace.
                                String msg = jsonObject.getString("message");
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();


                                UserBean userBean = new UserBean();
                                userBean.setUserId(jsonObject.getInt("UserID"));
                                userBean.setCompanyId(jsonObject.getInt("CompanyID"));
                                userBean.setCompanyName(jsonObject.getString("CompanyName"));
                                userBean.setUserName(jsonObject.getString("UserName"));
                                userBean.setUserType(jsonObject.getInt("UsrType"));
                                userBean.setPhone(jsonObject.getString("Phone"));
                                userBean.setFax(jsonObject.getString("fax"));
                                userBean.setEmailId(jsonObject.getString("EmailID"));
                                userBean.setSSN(jsonObject.getString("SSN"));
                                userBean.setCreatedDate(jsonObject.getString("CreatedDT"));
                                userBean.setFirstName(jsonObject.getString("FName"));
                                userBean.setLastName(jsonObject.getString("LName"));
                                userBean.setStatus(jsonObject.getBoolean("status"));
                                userBean.setBussinessCat(jsonObject.getString("BussinessCat"));
                                userBean.setUserGroup(jsonObject.getString("UserGroup"));


                                // Session values are stored before any home screen is started.
                                SharedPrefManager sharedPrefManager = new SharedPrefManager(getApplicationContext());
                                sharedPrefManager.setLogin(true);
                                sharedPrefManager.setLastName(userBean.getLastName());
                                sharedPrefManager.setFirstName(userBean.getFirstName());
                                sharedPrefManager.setUserId(String.valueOf(userBean.getUserId()));
                                sharedPrefManager.setUserEmail(userBean.getEmailId());
                                sharedPrefManager.setUserType(userBean.getUserType());
                                sharedPrefManager.setCompanyId(String.valueOf(userBean.getCompanyId()));
                                sharedPrefManager.setIsActive(userBean.isStatus());


                                // A user type matching neither constant leaves the user on this
                                // screen after the message toast.
                                if (userBean.getUserType() == Globals.USER_ADMIN) {
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity_Admin.class);
                                    startActivity(intent);
                                    finish();

                                } else if (userBean.getUserType() == Globals.USER_DRIVER) {
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity_Driver.class);
                                    startActivity(intent);
                                    finish();
                                }


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        } else {
                            Toast.makeText(LoginActivity.this, "Server Not Responding , Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }



    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the window when the screen goes to the
        // background.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void SaveUserLogin(String userName, String password) {
        if (sharedPrefRemember == null) {
            sharedPrefRemember = getSharedPreferences(SP_Remember, MODE_PRIVATE);
        }
        // commit writes synchronously, so the values are on disk before the request starts.
        SharedPreferences.Editor editor = sharedPrefRemember.edit();
        editor.putBoolean(SP_Key_isRemember, true);
        editor.putString(SP_Key_userName, userName);
        editor.putString(SP_Key_password, sealPassword(password));
        editor.commit();
    }

    /**
     * Returns {userName, password} or null; a password that cannot be decrypted comes back as "".
     */
    private String[] getUserLogin() {
        String[] userLogin = null;

        if (sharedPrefRemember == null) {
            sharedPrefRemember = getSharedPreferences(SP_Remember, MODE_PRIVATE);
        }

        if (sharedPrefRemember.getBoolean(SP_Key_isRemember, false)) {
            rememberMe.setChecked(true);

            String userName = sharedPrefRemember.getString(SP_Key_userName, null);
            String userPassword = openPassword(sharedPrefRemember.getString(SP_Key_password, null));

            // A password that could not be kept or read back leaves its field empty.
            if (userName != null)
                userLogin = new String[]{userName, userPassword == null ? "" : userPassword};

        } else {
            rememberMe.setChecked(false);
        }

        return userLogin;
    }


    /**
     * The remembered password is kept encrypted (AES/GCM, its 12-byte IV first) with a key that
     * stays in the device's AndroidKeyStore, which needs API 23. Returns null when it can't be.
     */
    private String sealPassword(String password) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed: the keystore key requires a random one, which the cipher makes and
            // getIV then returns.
            cipher.init(Cipher.ENCRYPT_MODE, rememberKey());
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(password.getBytes("UTF-8"));
            // Layout is IV then ciphertext with its 16-byte tag; a 6-byte password gives 12 + 6 +
            // 16 = 34 bytes, which encode to 48 Base64 characters.
            byte[] stored = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String openPassword(String stored) {
        // A missing entry or an API below 23 yields null, which getUserLogin turns into an empty
        // field.
        if (stored == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return null;
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV and the tag is 128 bits, matching the layout
            // sealPassword writes.
            cipher.init(Cipher.DECRYPT_MODE, rememberKey(), new GCMParameterSpec(128, bytes, 0, 12));
            // GCM checks the tag here; altered bytes or a replaced key throw and end in the null
            // return.
            return new String(cipher.doFinal(bytes, 12, bytes.length - 12), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static SecretKey rememberKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded with a null parameter before any alias lookup.
        keyStore.load(null);
        if (keyStore.containsAlias(SP_Remember))
            return (SecretKey) keyStore.getKey(SP_Remember, null);
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key is limited to GCM without padding, matching the "AES/GCM/NoPadding"
        // transformation used above.
        generator.init(new KeyGenParameterSpec.Builder(SP_Remember, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Removes every entry in the RememberMe file, so the next launch shows an empty form and an
     * unchecked box.
     */
    private void clearSPData() {
        if (sharedPrefRemember == null) {
            sharedPrefRemember = getSharedPreferences(SP_Remember, MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPrefRemember.edit();
        editor.clear();
        editor.commit();
    }

}
