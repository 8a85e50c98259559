/*
 * Shows the bundled Instructions.pdf asset in a PDF view, with an up arrow in the action bar that
 * closes the screen.
 */
package com.company.crypster;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

public class InstructionsActivity extends AppCompatActivity {
    PDFView pdfView;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instructions);

        // Enabling back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set action bar title
        getSupportActionBar().setTitle("Instructions");
        pdfView = (PDFView) findViewById(R.id.pdfView);
        // Opens from the app's assets at the first page, with swipe and double-tap zoom enabled,
        // no scroll handle and no gap between pages. The final load call is what starts rendering
        // with these settings.
        pdfView.fromAsset("Instructions.pdf").enableSwipe(true).enableDoubletap(true).defaultPage(0).scrollHandle(null).enableAntialiasing(true).spacing(0).load();
    }
}
