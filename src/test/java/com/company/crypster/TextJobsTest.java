/*
 * Drives text encryption and decryption through the encrypt and decrypt fragments of a fresh
 * MainActivity. The helpers type into fields found inside one fragment's view, press its button
 * and read the result field back; type and text are static, and ImageJobsTest also calls type.
 * Tests cover the round trip through the clipboard, sharing, saving the password, refusal of empty
 * or wrong input, and the spinners that switch each screen between text and image mode.
 */
package com.company.crypster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextJobsTest {
    MainActivity activity;
    View encrypt, decrypt;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        encrypt = activity.getSupportFragmentManager().findFragmentById(R.id.encrypt).getView();
        decrypt = activity.getSupportFragmentManager().findFragmentById(R.id.decrypt).getView();
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(View screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * The message goes into the field with id txtDtCipher inside the encrypt view; looking it up
     * on that view keeps it apart from the decrypt screen's field of the same id.
     */
    String encrypted(String message, String password) {
        type(encrypt, R.id.txtDtCipher, message);
        type(encrypt, R.id.txtEnPass, password);
        encrypt.findViewById(R.id.btnEncrypt).performClick();
        return text(encrypt, R.id.txtEnCipher);
    }

    String decrypted(String cipherText, String password) {
        type(decrypt, R.id.txtDtCipher, cipherText);
        type(decrypt, R.id.txtDtPass, password);
        decrypt.findViewById(R.id.btnDecrypt).performClick();
        return text(decrypt, R.id.txtDtPlaintext);
    }

    @Test
    public void encryptsCopiesAndDecryptsAMessage() {
        String output = encrypted("Meet me at noon", "s3cret");
        // The output carries a signature line after the cipher text, and the whole output is also
        // copied to the clipboard.
        assertTrue(output.endsWith("\nEncrypted via Crypster"));
        assertEquals("Secret message copied to clipboard.", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(output, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The whole output, signature included, decrypts back to the message.
        assertEquals("Meet me at noon", decrypted(output, "s3cret"));
    }

    @Test
    public void sendsTheEncryptedMessage() {
        String output = encrypted("hello", "pw");
        encrypt.findViewById(R.id.btnSend).performClick();
        // The send intent is wrapped in a chooser and carries the full output as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(output, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savesThePassword() {
        type(encrypt, R.id.txtEnPass, "s3cret");
        encrypt.findViewById(R.id.btnSavePassword).performClick();
        // The password is stored as typed under the key Password: in the PasswordFile preferences.
        assertEquals("s3cret", activity.getSharedPreferences("PasswordFile", Context.MODE_PRIVATE).getString("Password:", null));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        // An empty password leaves the output empty.
        assertEquals("", encrypted("hello", ""));
        assertEquals("Kindly enter a message/password before proceeding.", ShadowToast.getTextOfLatestToast());
        // Send with no output and Save with no password only show toasts; nothing starts and
        // nothing is stored.
        encrypt.findViewById(R.id.btnSend).performClick();
        assertEquals("Kindly generate an encrypted message before sending it.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        encrypt.findViewById(R.id.btnSavePassword).performClick();
        assertEquals("Kindly enter a password before saving it.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSharedPreferences("PasswordFile", Context.MODE_PRIVATE).getString("Password:", null));

        assertEquals("", decrypted("", ""));
        assertEquals("Kindly enter an encrypted message and password before proceeding.", ShadowToast.getTextOfLatestToast());
        // The inner encrypted call runs first and its toast is replaced by the decryption's; a
        // wrong password leaves the plaintext empty.
        assertEquals("", decrypted(encrypted("Meet me at noon", "s3cret"), "wrong"));
        assertEquals("Incorrect message/password.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * setSelection reports the choice through a posted callback, so the looper is idled before
     * visibility is checked.
     */
    static void select(View screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modeSpinnersSwitchBetweenTextAndImage() {
        // Position 1 is image mode: the image controls show and the text controls are GONE.
        select(encrypt, R.id.spinnerDetail, 1);
        assertEquals(View.VISIBLE, encrypt.findViewById(R.id.btnEnImage).getVisibility());
        for (int id : new int[]{R.id.txtDtCipher, R.id.txtEnCipher, R.id.btnEncrypt, R.id.btnSend, R.id.btnSavePassword}) {
            assertEquals(View.GONE, encrypt.findViewById(id).getVisibility());
        }
        select(decrypt, R.id.spinnerDetail2, 1);
        assertEquals(View.VISIBLE, decrypt.findViewById(R.id.btnDtImage).getVisibility());
        assertEquals(View.VISIBLE, decrypt.findViewById(R.id.imageView2).getVisibility());
        for (int id : new int[]{R.id.txtDtCipher, R.id.txtDtPlaintext, R.id.btnDecrypt}) {
            assertEquals(View.GONE, decrypt.findViewById(id).getVisibility());
        }

        select(encrypt, R.id.spinnerDetail, 0);
        select(decrypt, R.id.spinnerDetail2, 0);
        // Back at position 0 the image controls become INVISIBLE, not GONE, so they still take
        // space.
        assertEquals(View.INVISIBLE, encrypt.findViewById(R.id.btnEnImage).getVisibility());
        assertEquals(View.VISIBLE, encrypt.findViewById(R.id.btnEncrypt).getVisibility());
        assertEquals(View.INVISIBLE, decrypt.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.VISIBLE, decrypt.findViewById(R.id.btnDecrypt).getVisibility());
    }
}
