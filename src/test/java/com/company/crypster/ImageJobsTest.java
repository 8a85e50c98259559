/*
 * Drives image encryption and decryption through MainActivity under Robolectric. start() writes a
 * 40 by 30 PNG into the camera folder of external storage and registers Gallery under the
 * MediaStore authority, so a picked content URI resolves to that file; it then keeps the encrypt
 * and decrypt fragment views. Tests press buttons on those views, answer the gallery pick by hand,
 * walk the file chooser dialogs with choose(), and read toasts, started intents and written files.
 * Started intents queue up, and each getNextStartedActivity call takes one in order.
 */
package com.company.crypster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

// Native graphics: the decrypted image really is decoded and shown
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest {
    /**
     * Static because Robolectric creates Gallery itself, so the provider can reach the path only
     * through the class; start() sets it before any query.
     */
    static File image;

    // The phone's gallery: answers the DATA column of any image with the test's image file
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any URI and projection get the same single row, the test file's path in the DATA
            // column, which is how a picked image URI turns into a file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{image.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The tests only read from the gallery, so insert, delete and update do nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    MainActivity activity;
    View encrypt, decrypt;
    byte[] photo;

    @Before
    public void start() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-black 40 by 30 RGB image encoded as PNG; photo keeps these bytes for comparing
        // with the decrypted output.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        photo = png.toByteArray();
        // Under DCIM/Camera so the chooser walk below, DCIM/ then Camera/, reaches it and the
        // encrypted and decrypted copies land beside it.
        image = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), photo);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        activity = Robolectric.setupActivity(MainActivity.class);
        encrypt = activity.getSupportFragmentManager().findFragmentById(R.id.encrypt).getView();
        decrypt = activity.getSupportFragmentManager().findFragmentById(R.id.decrypt).getView();
    }

    /**
     * Clicks the item with this label in the latest dialog, which the file chooser opens for each
     * folder; folder labels end with a slash, and a label that is not listed gives index -1.
     */
    static void choose(String name) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(name));
    }

    /**
     * Clicks the view and expects it to start a chooser whose EXTRA_INTENT is an image send, which
     * is returned for further checks.
     */
    Intent sharedStream(View tapped) {
        tapped.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        return share;
    }

    // Encrypt image: the gallery is asked for a picture and answers with the test's image
    void pickTheImage() {
        encrypt.findViewById(R.id.btnEnImage).performClick();
        // The pick request is taken off the queue before the result is handed back with a content
        // URI ending in 1, which Gallery maps to the test file.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    @Test
    public void encryptsAPickedImageAndDecryptsTheChosenFile() throws Exception {
        // Granted first, otherwise the image button asks for the permission instead of opening the
        // gallery.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextJobsTest.type(encrypt, R.id.txtEnPass, "s3cret");
        pickTheImage();

        Uri stream = sharedStream(encrypt).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.company.crypster.fileprovider", stream.getAuthority());
        // Encryption writes a file ending _enc_pic.jpg next to the source and shares it through
        // the app's file provider authority.
        File[] encrypted = image.getParentFile().listFiles((dir, name) -> name.endsWith("_enc_pic.jpg"));
        assertEquals(1, encrypted.length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Encrypted image has been saved to: " + encrypted[0].getPath()));

        TextJobsTest.type(decrypt, R.id.txtDtPass, "s3cret");
        decrypt.findViewById(R.id.btnDtImage).performClick();
        choose("DCIM/");
        choose("Camera/");
        choose(encrypted[0].getName());
        File[] decrypted = image.getParentFile().listFiles((dir, name) -> name.endsWith("_dec_pic.jpg"));
        // Decryption with the same password restores the exact PNG bytes under a name ending
        // _dec_pic.jpg.
        assertArrayEquals(photo, Files.readAllBytes(decrypted[0].toPath()));
        assertEquals("Decrypted image has been stored to: " + decrypted[0].getPath(), ShadowToast.getTextOfLatestToast());
        // Native graphics mode lets the decrypted file be decoded into a drawable.
        assertNotNull(((ImageView) decrypt.findViewById(R.id.imageView2)).getDrawable());
        assertEquals("com.company.crypster.fileprovider",
                sharedStream(decrypt.findViewById(R.id.imageView2)).<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getAuthority());
    }

    @Test
    public void aMissingFileIsReportedAndNothingIsShared() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextJobsTest.type(decrypt, R.id.txtDtPass, "s3cret");
        decrypt.findViewById(R.id.btnDtImage).performClick();
        choose("DCIM/");
        choose("Camera/");
        // Deleted after the Camera folder was listed, so photo.jpg still appears in the dialog but
        // cannot be read.
        image.delete();
        choose("photo.jpg");
        assertEquals("Incorrect image/password.", ShadowToast.getTextOfLatestToast());
        // With nothing decrypted this must start nothing; if it did, pickTheImage would take that
        // intent first and its ACTION_PICK check would fail.
        decrypt.findViewById(R.id.imageView2).performClick();

        TextJobsTest.type(encrypt, R.id.txtEnPass, "s3cret");
        // Gallery still answers with the deleted path, so encryption fails.
        pickTheImage();
        assertEquals("The image could not be encrypted.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void permissionAndPasswordAreAskedForFirst() {
        encrypt.findViewById(R.id.btnEnImage).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The permission request is itself queued as a started activity, so it is taken off before
        // checking that no gallery pick followed.
        shadowOf(activity).getNextStartedActivity(); // the permission dialog
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        encrypt.findViewById(R.id.btnEnImage).performClick();
        // With the permission granted but no password, each image button only shows a toast.
        assertEquals("Kindly enter a password to encrypt the image.", ShadowToast.getTextOfLatestToast());
        decrypt.findViewById(R.id.btnDtImage).performClick();
        assertEquals("Kindly enter a password first to decrypt the image.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        decrypt.findViewById(R.id.imageView2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
