/*
 * Encrypts typed text or a chosen image under a password, using AES in CBC mode with PKCS5
 * padding. The key comes from the password through deriveKey and the IV through deriveIv, and the
 * text path and the image path use both the same way. Text is prefixed, encrypted, Base64 encoded,
 * shown, copied to the clipboard and can be shared through a send intent. Images go through a
 * storage-permission check and an optional rewarded ad, then the media picker. onActivityResult
 * and encryptImage then write an encrypted copy beside the original and offer it for sharing.
 * Static fields carry state between the static helpers and the UI callbacks.
 */
package com.company.crypster;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptFragment extends androidx.fragment.app.Fragment implements
        AdapterView.OnItemSelectedListener {

    EditText messageInput, passwordInput, encryptedOutput;
    Button encryptButton, sendButton, encryptImageButton, savePasswordButton;
    private RewardedAd rewardedAd;
    /**
     * Request code used both when starting the picker and when matching the result in
     * onActivityResult.
     */
    public static int imageRequestCode = 1;
    Uri selectedImageUri;
    /**
     * Static, so its value is shared by every instance and outlives any one view. The encrypt
     * button checks it to choose between the text and image branches.
     */
    static String selectedMode = "Text Encryption";
    /**
     * The only input to deriveIv. The IV is derived from this alone, so changing it changes every
     * ciphertext and image this code produces.
     */
    static String ivSeed = "FirstBlockLOL666";
    private int spinnerPosition = -1;
    /**
     * Prepended to every text message before encryption, so the plaintext that gets encrypted
     * always starts with these 16 characters.
     */
    static String messageStrip = "BeenXpectinUBond";
    /**
     * Used only by the static encrypt method. FileCipher names its transformation separately, so a
     * change has to be made in both places.
     */
    static String cipherTransform = "AES/CBC/PKCS5Padding";
    /**
     * Application context kept in a static field, because the static encrypt method has no
     * fragment to show its toast from. It is null until onCreateView has run.
     */
    static Context m_context;



    /**
     * Builds the key and IV, encrypts once, then Base64 encodes the result. For example, a
     * 2-character message plus the 16-character prefix is 18 bytes. PKCS5 padding raises that to
     * 32 bytes of ciphertext, and Base64 turns those into 44 characters. Base64.DEFAULT also adds
     * a trailing line break.
     */
    public static String encrypt(String message, String password) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // An empty password shows a toast and returns the text "null" in place of ciphertext. The
        // toast uses m_context, so onCreateView must have run first. The click handler already
        // rejects empty passwords before it gets here.
        if (password.matches("")) {
            Toast.makeText(m_context, "Kindly enter a password to encrypt the message.", Toast.LENGTH_SHORT).show();
            return "null";
        }

        SecretKeySpec aesKey = deriveKey(password);
        Cipher cipher = Cipher.getInstance(cipherTransform);
        // The IV is derived from the fixed IV seed string
        byte[] ivKey = deriveIv().getBytes("UTF-8");
        IvParameterSpec iv = new IvParameterSpec(ivKey);

        cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
        // getBytes() with no charset uses the platform default, while the key and IV are built
        // from UTF-8 bytes.
        byte[] encrypted = cipher.doFinal(message.getBytes());
        String encryptedS = Base64.encodeToString(encrypted, Base64.DEFAULT);
        return encryptedS;

    }

    // Hex-encodes the IV seed and keeps at most the first 16 characters
    public static String deriveIv() throws UnsupportedEncodingException {
        byte[] ivKey = ivSeed.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (byte b : ivKey)
            sb.append(String.format("%02x", b));

        if (16 > sb.toString().length()) {
            return sb.toString();
        }

        return sb.toString().substring(0, 16);
    }

        /**
         * Starts an asynchronous ad load on the rewardedAd created in onCreateView. Both callbacks
         * are empty, so a failed load is only noticed later, when isLoaded() returns false in the
         * image click handler.
         */
        private void loadAd() {
        RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedAdLoaded() {

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdLoadCallback);

    }


    /**
     * A single SHA-256 pass over the password's UTF-8 bytes gives 32 bytes, which makes a 256-bit
     * AES key. The same password always produces the same key, which is what lets the same
     * password reproduce it later.
     */
    public static SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] key = password.getBytes("UTF-8");
        sha.update(key, 0, key.length);
        byte[] keyBytes = sha.digest();
        SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");

        return aesKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_encrypt, container, false);
        // Must be set before encrypt can run, because encrypt shows its toast through this static
        // context.
        m_context = getActivity().getApplicationContext();
        // Must be created before loadAd() is called below, since loadAd dereferences this field.
        rewardedAd = new RewardedAd(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        messageInput = (EditText) view.findViewById(R.id.txtDtCipher);

        passwordInput = (EditText) view.findViewById(R.id.txtEnPass);

        encryptedOutput = (EditText) view.findViewById(R.id.txtEnCipher);

        encryptButton = (Button) view.findViewById(R.id.btnEncrypt);

        sendButton = (Button) view.findViewById(R.id.btnSend);

        encryptImageButton = (Button) view.findViewById(R.id.btnEnImage);

        savePasswordButton = (Button) view.findViewById(R.id.btnSavePassword);

        // Clears all three fields each time the view is built.
        encryptedOutput.setText("");
        messageInput.setText("");
        passwordInput.setText("");

        Spinner spinner = (Spinner) view.findViewById(R.id.spinnerDetail);
        // The listener set here is replaced further down, because a Spinner keeps only one
        // OnItemSelectedListener.
        spinner.setOnItemSelectedListener(this);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity().getBaseContext(),
                R.array.enc_options_array, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        loadAd();

        encryptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text branch runs only while selectedMode matches this item text exactly.
                if (selectedMode.matches("Text Encryption")) {

                    // Both fields are checked here, so encrypt's own empty-password branch is
                    // never reached from this button.
                    if (messageInput.getText().toString().matches("") || passwordInput.getText().toString().matches("")) {
                        Toast.makeText(getContext(), "Kindly enter a message/password before proceeding.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The fixed prefix goes in front of the typed text. "hi", for example, is
                        // encrypted as the prefix followed by "hi".
                        String message = messageStrip + messageInput.getText().toString();
                        String enMessage = encrypt(message, passwordInput.getText().toString());
                        // The footer is appended after the Base64 text, so the field and the
                        // clipboard hold Base64 followed by this line, not Base64 alone.
                        enMessage += "\nEncrypted via Crypster";
                        encryptedOutput.setText(enMessage);

                        final String clipString = encryptedOutput.getText().toString();
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Source Text", clipString);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getContext(), "Secret message copied to clipboard.",
                                Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (selectedMode.matches("Image Encryption")) {
                    Toast.makeText(getContext(), "Kindly choose 'Text' as an option for message encryption.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Switches which controls are shown, by position: 0 shows the text controls and 1 shows
        // the image button. GONE removes a view from the layout entirely, while INVISIBLE still
        // reserves its space.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is text mode, position 1 is image mode
                if (position == 0) {

                    encryptImageButton.setVisibility(View.INVISIBLE);
                    messageInput.setVisibility(View.VISIBLE);
                    encryptedOutput.setVisibility(View.VISIBLE);
                    encryptButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    savePasswordButton.setVisibility(View.VISIBLE);

                } else if (position == 1) {

                    encryptImageButton.setVisibility(View.VISIBLE);
                    messageInput.setVisibility(View.GONE);
                    encryptedOutput.setVisibility(View.GONE);
                    encryptButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    savePasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sending message via Intent
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
				final String msgString = encryptedOutput.getText().toString();
                // An empty output field means nothing has been encrypted yet, so no chooser is
                // opened.
                if(!msgString.matches(""))
                {
					sendIntent.putExtra(Intent.EXTRA_TEXT, msgString);
					Toast.makeText(getContext(), "Make sure the receiver knows the password.",
							Toast.LENGTH_SHORT).show();
					startActivity(Intent.createChooser(sendIntent, "Share via"));
				} else
                {
					Toast.makeText(getContext(), "Kindly generate an encrypted message before sending it.",
							Toast.LENGTH_SHORT).show();
                }
            }
        });

        encryptImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, this click only requests it and returns without
                // opening the picker, so the user has to tap again after granting it.
                int PERMISSION_ALL = 8000;
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_ALL);
                } else {
                    final String password = passwordInput.getText().toString(); //to check for user password
                    ConnectivityManager connectivityManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    // Counts as online while a connection is still being established, too.
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    // The password is checked only after the permission check passes, and it is
                    // read again from the field later in onActivityResult.
                    if (password.matches("")) {
                        Toast.makeText(getActivity().getBaseContext(), "Kindly enter a password to encrypt the image.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // There are three outcomes. A loaded ad with a connection is shown, and the
                    // picker opens once the reward is earned or the ad fails to show. A loaded ad
                    // with no connection shows only a toast, and no picker opens. An ad that is
                    // not loaded lets the picker open straight away.
                    if (rewardedAd.isLoaded()) {

                        if (isConnected == true) {
                            RewardedAdCallback callback = new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdFailedToShow(int errorCode) {

                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    EncryptFragment.this.startActivityForResult(intent, imageRequestCode);
                                }

                                @Override
                                public void onRewardedAdOpened() {

                                }

                                @Override
                                public void onUserEarnedReward(RewardItem reward) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    EncryptFragment.this.startActivityForResult(intent, imageRequestCode);

                                }

                                @Override
                                public void onRewardedAdClosed() {


                                    // Swaps in a fresh ad that starts loading immediately, so the
                                    // next click has a new ad to check with isLoaded().
                                    rewardedAd = createRewardedAd();

                                }
                            };
                            rewardedAd.show(getActivity(), callback);
                        } else {
                            Toast.makeText(getActivity().getBaseContext(), "Please make sure you have a working internet connection.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, imageRequestCode);
                    }
                }
            }
        });

        savePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (passwordInput.getText().toString().matches("")) {
                    Toast.makeText(getContext(), "Kindly enter a password before saving it.", Toast.LENGTH_SHORT).show();
                } else {
                    // Stored as a string under the key "Password:" in the "PasswordFile"
                    // preferences. Each save overwrites the previous value.
                    SharedPreferences pref = getActivity().getSharedPreferences("PasswordFile",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("Password:", passwordInput.getText().toString());
                    // commit writes synchronously on the calling thread, before the confirmation
                    // toast appears.
                    editor.commit();
                    Toast.makeText(getContext(), "You have successfully saved the password.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;

    }

    /**
     * Looks up the MediaStore DATA column for the picked URI and reads only the first row. The
     * file-system path it returns is what encryptImage splits at its last '/'.
     */
    public String getPathFromUri(Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
        getActivity().startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        return res;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying imageRequestCode are handled here, and only when the picker
        // returned RESULT_OK.
        if (requestCode == imageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                selectedImageUri = data.getData();
                // Uses whatever is in the password field now, not the value it held when the image
                // button was tapped.
                encryptImage(passwordInput.getText().toString());
            }
        }
    }

    /**
     * Builds a new ad and starts loading it. The caller gets it back while it is still loading,
     * and its load callbacks are empty as well.
     */
    public RewardedAd createRewardedAd() {

        final RewardedAd rewardedAd = new RewardedAd(getContext(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        RewardedAdLoadCallback rewardedAdLoadCallback =
                new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onRewardedAdLoaded() {

                    }
                };
        rewardedAd.loadAd(new AdRequest.Builder().build(), rewardedAdLoadCallback);

        return rewardedAd;
    }

    /**
     * Writes the encrypted copy next to the original. A path such as /dir/photo.png gives /dir/
     * followed by a yyyyMMdd_HHmmss timestamp and "_enc_pic.jpg". The original file is left in
     * place.
     */
    public void encryptImage(String password) {

        String filePath = getPathFromUri(selectedImageUri);
        File originalFile = new File(filePath);
        // The timestamp has one-second resolution. Two encryptions within the same second get the
        // same name, and FileOutputStream overwrites the earlier file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = formatter.format(new Date());
        File newFile = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1) +
                timestamp + "_" + "enc_pic.jpg");
        try {
            // Uses the same key and IV derivation as the text path, so one password gives the same
            // key for both.
            SecretKeySpec key = deriveKey(password);
            byte[] ivKey = deriveIv().getBytes("UTF-8");
            IvParameterSpec iv = new IvParameterSpec(ivKey);
            FileInputStream fis = new FileInputStream(originalFile);
            // FileCipher closes the output stream it is given, which flushes the final padded
            // block.
            FileCipher.encrypt (key, iv, fis, new FileOutputStream(newFile));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "The image could not be encrypted.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file so gallery apps can see it. The completion
        // callback does nothing.
        MediaScannerConnection.scanFile(getActivity().getBaseContext(), new String[]{newFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        // The authority string has to match the one declared for the app's FileProvider, or
        // getUriForFile throws IllegalArgumentException.
        Uri uriFromFilePath = FileProvider.getUriForFile(getContext(), "com.company.crypster.fileprovider", newFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Gives the receiving app read access to the content URI, which it could not otherwise
        // open.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriFromFilePath);
        startActivity(Intent.createChooser(shareIntent, "Share encrypted image via"));


        Toast.makeText(getContext(), "Encrypted image has been saved to: " +
                newFile.getAbsolutePath() + "\nNote: Sharing via email will NOT cause supportability issues.", Toast.LENGTH_LONG).show();

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Stores the item's text as it appears in R.array.enc_options_array, which the encrypt
        // button then compares against its mode strings.
        selectedMode = parent.getItemAtPosition(pos).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // no action to take
    }
}
