/*
 * Decrypts text or image files with AES in CBC mode, using a key hashed from the user's password
 * and an IV built from a fixed seed string. The decrypt button cuts a trailer from the pasted
 * ciphertext, decrypts the rest and drops a prefix from the result. The image button opens a file
 * chooser and passes the chosen path to decryptImage. decryptImage writes its output next to the
 * input and records it in outputFile, which the image tap handler shares. The spinner switches
 * between the text controls and the image controls.
 */
package com.company.crypster;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.files.picker.sheet.chooser.FileChooserSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    EditText passwordBox;
    EditText cipherBox;
    EditText plaintextBox;

    Button decryptButton;
    Button imageButton;
    ImageView imageView;
    File outputFile = null;
    String savedCipher = "";
    String savedPassword = "";
    Random random = new Random();

    /**
     * Only the first 8 characters of this seed affect the IV, as traced in getIvHex.
     */
    static String ivSeed = "FirstBlockLOL666";
    static String cipherTransformation = "AES/CBC/PKCS5Padding";
    public static int defaultMode = 1;
    /**
     * Hex-encodes the seed's UTF-8 bytes, two digits per byte, and keeps at most the first 16
     * characters. For example, a 16-byte seed yields 32 digits, and the first 16 of them cover its
     * first 8 bytes. The callers then take the UTF-8 bytes of these 16 ASCII digits, which gives
     * the 16-byte IV that AES requires. A seed shorter than 8 bytes would give a shorter IV, and
     * cipher.init would reject it.
     */
    public static String getIvHex() throws UnsupportedEncodingException {
        byte[] iv_seed = DecryptFragment.ivSeed.getBytes("UTF-8");
        StringBuffer buf = new StringBuffer();
        for (byte b : iv_seed) {
            buf.append(String.format("%02x", b));
        }
        if (16 > buf.toString().length())
            return buf.toString();
        return buf.toString().substring(0, 16);
    }

    /**
     * Base64-decodes the input, then decrypts it with the password-derived key and the shared IV.
     * doFinal strips the PKCS5 padding and typically throws BadPaddingException for a wrong
     * password. The bytes become a String in the platform default charset, and the caller must
     * still drop the 16-character prefix.
     */
    public static String decryptText(String base64Text, String password) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = deriveKey(password);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        byte[] iv_bytes = getIvHex().getBytes("UTF-8");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv_bytes));
        byte[] restored = cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT));
        return new String(restored);
    }

    /**
     * Hashes the password's UTF-8 bytes with SHA-256 and uses the 32-byte digest directly as an
     * AES-256 key. The same password always yields the same key, so text and image decryption
     * share it.
     */
    public static SecretKeySpec deriveKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = key.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] keyBytes = digest.digest();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        return skeySpec;
    }

    static String selectedType = "Text";
    public DecryptFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_decrypt, container, false);

        passwordBox = (EditText) rootView.findViewById(R.id.txtDtPass);
        cipherBox = (EditText) rootView.findViewById(R.id.txtDtCipher);
        plaintextBox = (EditText) rootView.findViewById(R.id.txtDtPlaintext);

        decryptButton = (Button) rootView.findViewById(R.id.btnDecrypt);
        imageButton = (Button) rootView.findViewById(R.id.btnDtImage);
        imageView = (ImageView) rootView.findViewById(R.id.imageView2);
        passwordBox.setText("");
        cipherBox.setText("");
        plaintextBox.setText("");

        Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerDetail2);
        spinner.setOnItemSelectedListener(this);
        // The spinner entries come from dec_options_array, and their order decides which position
        // the listener set at the end of this method treats as text mode and which as image mode.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity().getBaseContext(),
                R.array.dec_options_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        decryptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // matches("") is true only for an empty string, so a password made only of spaces
                // still goes on to decryption.
                if (passwordBox.getText().toString().matches("") || cipherBox.getText().toString().matches("")) {
                    Toast.makeText(getContext(), "Kindly enter an encrypted message and password before proceeding.", Toast.LENGTH_SHORT).
                            show();
                } else {
                    try {
                        String cipherText = cipherBox.getText().toString();
                        String temp = "";
                        // The last 22 characters are not part of the Base64 ciphertext
                        for (int i = 0; i < cipherText.length() - 22; i++) {
                            temp += cipherText.charAt(i);
                        }
                        cipherText = temp;
                        String password = passwordBox.getText().toString();
                        // substring(16) throws when the decrypted text is shorter than 16
                        // characters. The catch below handles that case, as it does a wrong
                        // password or malformed Base64.
                        String plain = decryptText(cipherText, password);
                        // The first 16 characters are a prefix block, not message text
                        String plainText = plain.substring(16, plain.length());

                        plaintextBox.setText(plainText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Incorrect message/password.", Toast.LENGTH_SHORT).show();
                        plaintextBox.setText("");
                    }
                }
            }


        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read once at click time and captured as final, so editing it
                // while the chooser is open does not change the key used for the chosen file.
                final String password = passwordBox.getText().toString();
                if (password.matches("")) {
                    Toast.makeText(getActivity().getBaseContext(), "Kindly enter a password first to decrypt the image.", Toast.LENGTH_SHORT).show();
                } else {
                    FileChooserSheet botSheet = new FileChooserSheet();
                    // The chooser starts at the external storage root and calls back with the
                    // chosen path, which decryptImage decrypts with the captured password.
                    botSheet
                            .setActivity(getActivity())
                            .setRootPath(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .setOnFileChosenListener(new FileChooserSheet.OnFileChosenListener() {
                                @Override
                                public void onFileChosen(String path, File pathFile) {
                                    decryptImage(password, path);
                                }
                            })
                            .build()
                            .show();
                }
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Nothing to share before an image has been decrypted
                if (outputFile == null) {
                    return;
                }
                // The authority must match the FileProvider declared for the app, and outputFile
                // must lie in a directory that provider exposes; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(getContext(), "com.company.crypster.fileprovider", outputFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                // This read grant lets the receiving app open the content URI without needing
                // storage permission of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The first entry shows the text controls. The second shows the image button and
                // preview and hides the text controls with GONE, which also frees their layout
                // space, while INVISIBLE keeps it.
                if (position == 0) {
                    imageButton.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    decryptButton.setVisibility(View.VISIBLE);
                    cipherBox.setVisibility(View.VISIBLE);
                    plaintextBox.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    imageButton.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    cipherBox.setVisibility(View.GONE);
                    plaintextBox.setVisibility(View.GONE);
                    decryptButton.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return rootView;
    }


    /**
     * Reads the file path from the MediaStore DATA column of the first row only.
     * getColumnIndexOrThrow throws if the column is absent, and an empty cursor makes getString
     * fail because moveToFirst found no row.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String res;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
        getActivity().startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        return res;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Handles only request code 48 with a successful result and non-null data, and the
        // resolved path is only shown in a toast.
        if (reqCode == 48) {//PICK FILE REQ CODE
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String path = getRealPathFromUri(data.getData());
                    Toast.makeText(getActivity().getBaseContext(), path, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Writes the decrypted copy next to the source file and keeps it in outputFile for the share
     * handler. On any failure, outputFile is reset to null, so a tap on the preview then shares
     * nothing.
     */
    public void decryptImage(String password, String path) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        File actualFile = new File(path);
        // Keeps the directory part up to and including the last slash and appends a timestamped
        // name. For example, /storage/pics/photo.enc becomes /storage/pics/ plus a yyyyMMdd_HHmmss
        // stamp plus _dec_pic.jpg. A path with no slash gives lastIndexOf -1 and an empty prefix,
        // so the file is relative. Two decryptions within the same second produce the same name.
        outputFile = new File(path.substring(0, path.lastIndexOf("/") + 1) + dateFormat.format(date) + "_dec_pic.jpg");
        try {
            SecretKeySpec skeySpec = deriveKey(password);
            byte[] iv_bytes = getIvHex().getBytes("UTF-8");
            // The key and IV are built exactly as in decryptText, so one password works for both
            // text and images.
            FileCipher.decrypt(skeySpec, new IvParameterSpec(iv_bytes), new FileInputStream(actualFile), new FileOutputStream(outputFile));
        } catch (Exception e) {
            e.printStackTrace();
            outputFile = null;
            Toast.makeText(getContext(), "Incorrect image/password.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registers the new file with the media scanner so that gallery apps can list it. The
        // completion callback does nothing.
        MediaScannerConnection.scanFile(getActivity().getBaseContext(), new String[]{outputFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        imageView.setImageURI(Uri.fromFile(outputFile));
        Toast.makeText(getContext(), "Decrypted image has been stored to: " + outputFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        selectedType = parent.getItemAtPosition(pos).toString();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

}
