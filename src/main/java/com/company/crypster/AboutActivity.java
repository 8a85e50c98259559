/*
 * Shows a static information screen. onCreate inflates the layout, binds the label views, gives
 * the title a bold font taken from the app assets, and fills several labels with HTML links that
 * open when tapped. The up arrow in the action bar is wired to onSupportNavigateUp, which closes
 * the screen.
 */
package com.company.crypster;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    TextView titleLabel;
    TextView versionLabel;
    TextView contactLabel;
    TextView emailLabel;
    TextView creditsLabel;
    TextView authorLabel;
    TextView facebookLabel;
    TextView iconCreditsLabel;

    /**
     * Builds a new Typeface from the bundled font file on every call rather than caching one. The
     * asset must exist, because Typeface.createFromAsset throws when it cannot find the file.
     */
    public static Typeface createBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/quicksand_bold.otf");
    }

    /**
     * After finish ends this activity, returning true tells the support action bar that the up
     * press was handled, so the user goes back to the calling screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the findViewById calls below, which return null until the layout is
        // inflated.
        setContentView(R.layout.activity_about);

        getActionBar();
        // Enabling back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set action bar title
        getSupportActionBar().setTitle("Crypster Info");

        // Label and textview
        titleLabel = (TextView) findViewById(R.id.lblTitle);
        versionLabel = (TextView) findViewById(R.id.lblVersion);
        contactLabel = (TextView) findViewById(R.id.lblContact);
        emailLabel = (TextView) findViewById(R.id.lblEmail);
        creditsLabel = (TextView) findViewById(R.id.lblCredits);
        authorLabel = (TextView) findViewById(R.id.lblArsalan);
        facebookLabel = (TextView) findViewById(R.id.lblFb);
        iconCreditsLabel = (TextView) findViewById(R.id.credits);

        titleLabel.setTypeface(createBoldTypeface(getApplicationContext()));
        // Html.fromHtml turns the anchor into a clickable span, but the span only reacts to taps
        // once LinkMovementMethod is set on the same view. That is why each setText here is paired
        // with setMovementMethod.
        emailLabel.setText(Html.fromHtml("<a href=\"mailto:feedback@app.example\">Send Feedback</a>"));
        emailLabel.setMovementMethod(LinkMovementMethod.getInstance());
        facebookLabel.setText(Html.fromHtml("<a href=\"https://www.facebook.com/example.app.page\">Facebook Page</a>"));
        facebookLabel.setMovementMethod(LinkMovementMethod.getInstance());
        iconCreditsLabel.setText(Html.fromHtml("<div align=\"center\">Icons made by <a href=\"https://www.flaticon.com/authors/example-artist\" title=\"Example Artist\">Example Artist</a> from <a href=\"https://www.flaticon.com/\"                 title=\"Flaticon\">www.flaticon.com</a> is licensed by <a href=\"http://creativecommons.org/licenses/by/3.0/\"" +
                "title=\"Creative Commons BY 3.0\" target=\"_blank\">CC 3.0 BY</a></div>"));
        iconCreditsLabel.setMovementMethod(LinkMovementMethod.getInstance());
        authorLabel.setText(Html.fromHtml("<a href=\"https://twitter.com/example_developer\">Sam Carter</a>"));
        authorLabel.setMovementMethod(LinkMovementMethod.getInstance());
        versionLabel.setText("Your Privacy Our Precedence");
    }
}
