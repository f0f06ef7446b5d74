/*
 * Robolectric tests that build MainActivity and drive its WebView through the shadow's stored
 * clients, history and load log. They check the tab bar, title panel, progress circle, back
 * handling, quit dialog and options menu. start runs before each test and sets activity, webView
 * and its shadow web, which the helpers and tests share. visit and finish fake a two-entry
 * history; finish also reports the URL through the page-finished callback, so the title logic runs
 * without a real load.
 */
package com.sohu.stockmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tab tags in tab order, index 0 to 3, matched against getCurrentTabTag.
     */
    private static final String[] TAGS = {"studiotab", "ranktab", "quotetab", "moretab"};
    /**
     * Background drawable expected for the selected tab at each index; OTHER holds the one for an
     * unselected tab at that index.
     */
    private static final int[] CURRENT = {R.drawable.wodegongzuoshi1, R.drawable.paihangbang1,
            R.drawable.shishihangqing1, R.drawable.gengduo1};
    private static final int[] OTHER = {R.drawable.wodegongzuoshi2, R.drawable.paihangbang2,
            R.drawable.shishihangqing2, R.drawable.gengduo2};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void start() {
        // setup() takes the activity through creation and resume, so its views exist and the first
        // page load has been asked for.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(MainActivity.webview_id);
        web = shadowOf(webView);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Checks that current is the selected tab and that each of the four tabs is 40 dp tall in
     * pixels. Each tab's background must come from CURRENT at the selected index and OTHER
     * elsewhere; current 2 expects shishihangqing1 at index 2 and the "2" drawables at 0, 1 and 3.
     */
    private void assertTabs(int current) {
        TabWidget tabs = activity.getTabHost().getTabWidget();
        assertEquals(current, activity.getTabHost().getCurrentTab());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getChildTabViewAt(i);
            assertEquals(MainActivity.dip2px(activity, 40), tab.getLayoutParams().height);
            int picture = i == current ? CURRENT[i] : OTHER[i];
            assertEquals(picture, shadowOf(tab.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Pushes an earlier entry then url, so url is the current entry with one page behind it to go
     * back to.
     */
    private void visit(String url) {
        web.pushEntryToHistory("http://contest.example/cgds/phone/earlier.jsp");
        web.pushEntryToHistory(url);
    }

    /**
     * Fakes arrival at url, then calls the activity's WebViewClient as if that page had finished
     * loading.
     */
    private void finish(String url) {
        visit(url);
        web.getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void launchShowsStudioTab() {
        TabHost host = activity.getTabHost();
        assertEquals(4, host.getTabWidget().getTabCount());
        for (int i = 0; i < 4; i++) {
            host.setCurrentTab(i);
            assertEquals(TAGS[i], host.getCurrentTabTag());
        }
        host.setCurrentTab(0);
        assertTabs(0);
        assertEquals("http://contest.example/cgds/phone/my_chigu.jsp", web.getLastLoadedUrl());
        assertEquals(View.GONE, view(MainActivity.titlePanel_id).getVisibility());

        // made again in the same process, as after a change that the manifest doesn't list
        activity = controller.recreate().get();
        webView = activity.findViewById(MainActivity.webview_id);
        // The recreated view must belong to the new activity, not the destroyed one, and load the
        // studio page again.
        assertEquals(activity, webView.getContext());
        assertEquals(MainActivity.studioUrl, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Native graphics mode makes draw write real pixels, which the bitmap checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageLoadShowsAndFeedsTheCircle() {
        CircleProgressBar circle = (CircleProgressBar) view(TabFactory.circleProgress_id);
        web.getWebViewClient().onPageStarted(webView, "http://contest.example/cgds/phone/a.jsp", null);
        assertEquals(View.VISIBLE, circle.getVisibility());

        web.getWebChromeClient().onProgressChanged(webView, 50);
        // With a 60 px view the ring's centre line runs from 6 to 54. At 50 the arc goes from the
        // top clockwise to the bottom, so the right point (54, 30) has the progress color and the
        // left point (6, 30) stays grey.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        circle.layout(0, 0, 60, 60);
        circle.draw(new Canvas(bitmap));
        assertEquals(Color.rgb(0xd9, 0x48, 0x0f), bitmap.getPixel(54, 30)); // right half: done
        assertEquals(Color.LTGRAY, bitmap.getPixel(6, 30)); // left half: still to come

        web.getWebViewClient().onPageFinished(webView, "http://contest.example/cgds/phone/a.jsp");
        assertEquals(View.GONE, circle.getVisibility());
    }

    @Test
    public void finishedPageSetsTheTitleBar() {
        View panel = view(TabFactory.titlePanel_id);
        View back = view(TabFactory.backBtn_id);

        // A stock page shows the panel and back button with history kept; join.jsp keeps the panel
        // but hides back with no history; the login page hides the panel.
        finish("http://contest.example/cgds/phone/stock.jsp?code=600000");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(webView.canGoBack());

        finish("http://contest.example/cgds/phone/join.jsp");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        assertFalse(webView.canGoBack());

        finish("https://login.example/login?ru=back");
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(webView.canGoBack());
    }

    @Test
    public void linkLoadsInTheSameWebView() {
        String link = "http://contest.example/cgds/phone/top10stock.jsp";
        // Returning true means the client handles the link itself, loading it in this same
        // WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, web.getLastLoadedUrl());
    }

    @Test
    public void tabChangeLoadsItsPage() {
        String[] urls = {"http://contest.example/cgds/phone/top10.jsp", "http://quotes.example/t/index.html",
                "http://contest.example/cgds/phone/logout.jsp", "http://contest.example/cgds/phone/my_chigu.jsp"};
        // i = (n + 1) % 4 clicks tabs 1, 2, 3, 0, so each click moves off the current tab; urls[n]
        // is the page of tab i, e.g. n = 3 clicks tab 0 and expects my_chigu.jsp. The visit before
        // each click makes the canGoBack check prove that the history was cleared.
        for (int n = 0; n < 4; n++) {
            int i = (n + 1) % 4;
            visit("http://contest.example/cgds/phone/now.jsp");
            activity.getTabHost().getTabWidget().getChildTabViewAt(i).performClick();
            assertEquals(urls[n], web.getLastLoadedUrl());
            assertFalse(webView.canGoBack());
            assertTabs(i);
        }
    }

    @Test
    public void titleBackGoesOnePageBack() {
        View back = view(TabFactory.backBtn_id);
        // No history has been pushed yet, so the click must not call goBack.
        back.performClick();
        assertEquals(0, web.getGoBackInvocations());

        finish("http://contest.example/cgds/phone/stock.jsp");
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        // After goBack the shadow's current entry is the earlier page that visit pushed first.
        assertEquals("http://contest.example/cgds/phone/earlier.jsp", webView.getOriginalUrl());

        // A second TabFactory on the same activity acts on the same views: btn_back goes back
        // again and setTitle writes the shared title text.
        TabFactory factory = new TabFactory(activity);
        finish("http://contest.example/cgds/phone/stock.jsp");
        factory.btn_back(back);
        assertEquals(2, web.getGoBackInvocations());
        factory.setTitle("排行榜");
        assertEquals("排行榜", ((TextView) view(TabFactory.title_id)).getText().toString());
    }

    @Test
    public void deviceBackGoesBackThenAsksToQuit() {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press can still go back, so it goes back and opens no dialog; the second
        // finds no history left and opens the quit dialog.
        finish("http://contest.example/cgds/phone/stock.jsp");
        activity.dispatchKeyEvent(key);
        assertEquals(1, web.getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.dispatchKeyEvent(key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("炒股大赛提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出炒股大赛客户端吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismiss triggered by the negative button finish before
        // the checks; the activity must keep running.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionsMenuHasSettings() {
        // PopupMenu supplies a Menu instance for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, webView).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        assertEquals(activity.getString(R.string.action_settings), menu.getItem(0).getTitle().toString());
    }
}
