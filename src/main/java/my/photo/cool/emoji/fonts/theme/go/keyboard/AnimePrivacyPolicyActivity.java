/*
 * Shows the page at the privacy_policy_url string in a WebView that fills the screen, with link
 * handling given to LinkWebViewClient.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page; links open in the same view.
 */
public class AnimePrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The client is set before loadUrl so that links on the first page already go through it.
        webView.setWebViewClient(new LinkWebViewClient(this));
        webView.loadUrl(getResources().getString(R.string.privacy_policy_url));
    }
}
