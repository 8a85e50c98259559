/*
 * Checks that MainActivity shows the encrypt, decrypt and detail fragments, each visible and
 * holding its main widget, and that menu items 1 and 2 start About and Instructions.
 */
package com.company.crypster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheThreeScreensAndItsMenuStartsAboutAndInstructions() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int id : new int[]{R.id.encrypt, R.id.decrypt, R.id.detail}) {
            // A missing fragment makes findFragmentById return null, so getView would throw before
            // the assertion runs.
            View screen = activity.getSupportFragmentManager().findFragmentById(id).getView();
            assertEquals(View.VISIBLE, screen.getVisibility());
        }
        assertNotNull(activity.findViewById(R.id.btnEncrypt));
        assertNotNull(activity.findViewById(R.id.btnDecrypt));
        assertNotNull(activity.findViewById(R.id.webview));

        // Each click runs onOptionsItemSelected with that id; the started intents queue up and are
        // taken one per check, in order.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(2);
        assertEquals(InstructionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
