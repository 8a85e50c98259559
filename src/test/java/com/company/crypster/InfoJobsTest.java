/*
 * Checks the informational screens: the algorithm detail fragment inside MainActivity, whose
 * spinner loads a page into the web view for each scheme, and the About and Instructions
 * activities with their titles, links and up button. Selection and loading callbacks are posted to
 * the main looper, so the tests idle it before reading results.
 */
package com.company.crypster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    @Test
    public void algorithmPagesOpenTheChosenSchemesPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Starting MainActivity is enough to show this toast, and the spinner begins on AES.
        assertEquals("Current encryption scheme is AES/CBC/PKCS5Padding.", ShadowToast.getTextOfLatestToast());
        View detail = activity.getSupportFragmentManager().findFragmentById(R.id.detail).getView();
        Spinner spinner = detail.findViewById(R.id.spinnerDetail);
        WebView page = detail.findViewById(R.id.webview);
        assertEquals("AES", spinner.getSelectedItem());
        assertEquals("https://en.wikipedia.org/wiki/Advanced_Encryption_Standard", shadowOf(page).getLastLoadedUrl());

        String[][] pages = {
                {"Blowfish", "https://en.wikipedia.org/wiki/Blowfish_(cipher)"},
                {"SHA 1", "https://en.wikipedia.org/wiki/SHA-1"},
                {"DES/3DES or TripleDES", "https://en.wikipedia.org/wiki/Data_Encryption_Standard"},
                {"RSA", "https://en.wikipedia.org/wiki/RSA_(cryptosystem)"},
        };
        // Items are found by label, so the test does not depend on spinner order; an unlisted
        // label leaves the selection as it was and the URL check then fails.
        for (String[] namePage : pages) {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).equals(namePage[0])) {
                    spinner.setSelection(i);
                }
            }
            // Runs the posted selection callback that loads the page.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(namePage[1], shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void aboutShowsItsLinksAndGoesUp() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Crypster Info", about.getSupportActionBar().getTitle());
        assertEquals("Your Privacy Our Precedence", ((TextView) about.findViewById(R.id.lblVersion)).getText().toString());
        // Each label's text must be Spanned and carry at least one URLSpan; plain text would fail
        // the cast.
        for (int id : new int[]{R.id.lblEmail, R.id.lblFb, R.id.lblArsalan, R.id.credits}) {
            Spanned label = (Spanned) ((TextView) about.findViewById(id)).getText();
            assertTrue(label.getSpans(0, label.length(), URLSpan.class).length > 0);
        }
        // The home item, the up arrow, must finish the activity.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void instructionsLoadTheirPdfAndGoUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so the PDF is read during setup instead of on
        // a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        InstructionsActivity instructions = Robolectric.setupActivity(InstructionsActivity.class);
        // Delivers the task's posted results, including the error checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Instructions", instructions.getSupportActionBar().getTitle());
        // The viewer reads the asset, then its native renderer (built for Android only) fails into its own error path
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/Instructions.pdf").toPath()),
                Files.readAllBytes(new File(instructions.getCacheDir(), "Instructions.pdf-pdfview.pdf").toPath()));
        // The first log under the PDFView tag is that error.
        assertEquals("load pdf error", ShadowLog.getLogsForTag("PDFView").get(0).msg);
        shadowOf(instructions).clickMenuItem(android.R.id.home);
        assertTrue(instructions.isFinishing());
    }
}
