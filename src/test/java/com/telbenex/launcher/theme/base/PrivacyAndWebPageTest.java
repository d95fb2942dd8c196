/*
 * Covers the data-collection page and the web page. The first test stores consent and opens the
 * detail screen and the privacy page. It checks that delete opens WebActivity, and that revoking
 * through the dialog clears isAgreeEuropeUnionProtocol and finishes both screens. The second test
 * loads WebActivity with URL and TITLE extras and drives its WebView through ShadowWebView. An
 * error shows the error page, refresh hides it and reloads once, and back with history goes back
 * instead of finishing.
 */
package com.telbenex.launcher.theme.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbenex.launcher.theme.ThemeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndWebPageTest {

    @Test
    public void revokingConsentForgetsItAndClosesEveryScreenWhileDeleteOpensTheWebPage() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgreeEuropeUnionProtocol", true).commit();
        // The detail screen is built first so the revoke can be seen finishing it as well as the
        // privacy page.
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class).setup().get();
        DataCollectionActivity privacy = Robolectric.buildActivity(DataCollectionActivity.class,
                new Intent().putExtra(DataCollectionActivity.EXTRA_FROM, DataCollectionActivity.FROM_DETAIL)).setup().get();

        privacy.findViewById(R.id.ll_europe_delete).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        privacy.findViewById(R.id.ll_europe_revoke).performClick();
        // In the revoke dialog, the negative button is the one that clears consent and closes the
        // screens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertFalse(app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE)
                .contains("isAgreeEuropeUnionProtocol"));
        assertTrue(privacy.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theWebPageLoadsItsUrlShowsTheErrorPageOnFailureAndRetries() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra(WebActivity.URL, "https://example.org/privacy")
                .putExtra(WebActivity.TITLE, "Privacy")).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.search_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://example.org/privacy", shadow.getLastLoadedUrl());
        assertEquals("Privacy", ((TextView) page.findViewById(R.id.title_back)).getText().toString());

        // Calls the page's WebViewClient directly, as a failed load of its own URL would.
        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", "https://example.org/privacy");
        View errorPage = page.findViewById(R.id.search_webview_error_page);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        page.findViewById(R.id.refresh_button).performClick();
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(1, shadow.getReloadInvocations());

        // Two history entries give the WebView a page to return to, so back goes back instead of
        // finishing.
        shadow.pushEntryToHistory("https://example.org/next");
        shadow.pushEntryToHistory("https://example.org/last");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
    }
}
