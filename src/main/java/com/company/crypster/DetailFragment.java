/*
 * Shows reference pages about cipher and hash algorithms. A spinner filled from
 * R.array.algorithms_array picks which page the WebView shows. onCreateView builds the spinner and
 * WebView and loads the AES page first. Each later selection comes back through onItemSelected,
 * which maps the item's text to a page and reloads the one shared myWebView field. The view must
 * be inflated before any selection arrives, because the handler writes to that field.
 */
package com.company.crypster;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

public class DetailFragment extends androidx.fragment.app.Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Set in onCreateView and reused by every selection, so onItemSelected must not run before the
     * view is created.
     */
    WebView myWebView;

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes to the foreground, not only the first time. The text
        // is fixed and does not follow the spinner.
        Toast.makeText(getContext(), "Current encryption scheme is AES/CBC/PKCS5Padding.", Toast.LENGTH_SHORT).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);

        Spinner spinner = view.findViewById(R.id.spinnerDetail);
        spinner.setOnItemSelectedListener(this);

        // Items come from the R.array.algorithms_array resource, and their text is what
        // onItemSelected compares against.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity().getBaseContext(),
                R.array.algorithms_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A static WebView call, so it affects every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);



        myWebView = view.findViewById(R.id.webview);
        // The default page, shown before any selection is handled.
        myWebView.loadUrl("https://en.wikipedia.org/wiki/Advanced_Encryption_Standard");
        myWebView.getSettings().setJavaScriptEnabled(false);
        // With a plain WebViewClient set, links the user follows open inside this WebView rather
        // than handing off to an external browser.
        myWebView.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // A Spinner reports its first selection once it is laid out, so this handler runs at least
        // once on its own and reloads the page for whatever item sits at position 0.
        String selectedScheme = parent.getItemAtPosition(pos).toString();

        // String.matches needs the whole text to match as a regular expression. None of these
        // patterns use special characters, so each acts as an exact comparison. Item text that
        // matches no branch leaves the current page as it is.
        if (selectedScheme.matches("DES/3DES or TripleDES")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/Data_Encryption_Standard");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("Blowfish")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/Blowfish_(cipher)");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("AES")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/Advanced_Encryption_Standard");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("Twofish")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/Twofish");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("IDEA")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/International_Data_Encryption_Algorithm");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("MD5")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/MD5");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("SHA 1")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/SHA-1");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("HMAC")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/HMAC");
            myWebView.getSettings().setJavaScriptEnabled(false);
            myWebView.setWebViewClient(new WebViewClient());
        } else if (selectedScheme.matches("RSA")) {
            myWebView.loadUrl("https://en.wikipedia.org/wiki/RSA_(cryptosystem)");
            myWebView.getSettings().setJavaScriptEnabled(false);
            // Every branch repeats the same JavaScript and client settings after loading, so a new
            // branch should follow the same three steps.
            myWebView.setWebViewClient(new WebViewClient());
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // no action to take
    }

}
