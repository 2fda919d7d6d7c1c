/*
 * Robolectric tests that drive the launcher, the web shell and the push receiver against a local
 * config server. Before each test a ConfigServer plays the remote API and App.baseApiUrl is
 * pointed at it. Tests then change its settings, stop it or put another server in its place, which
 * steers WelcomeActivity towards WebActivity or MainActivity. The launcher's choice is read back
 * from the intent it started, and Wait.until keeps the main looper running while network replies
 * and timers arrive. The web tests start WebActivity directly, and the push test fakes the running
 * processes and tasks that ActivityManager reports.
 */
package org.elnono.gobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzzxkj.wzlzfir.R;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.elnono.gobang.activity.MainActivity;
import org.elnono.gobang.util.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    ConfigServer server;
    String host;
    String api;

    @Before
    public void startConfigServer() throws Exception {
        server = new ConfigServer(0, Paths.get("stubs/server/config.properties"));
        host = "127.0.0.1:" + server.port();
        api = "http://" + host + "/index.php?c=api&a=index";
        // The replies point back at this same server: the host list holds only host, and the page
        // address is its Uploads/index.html, which the web test expects WebActivity to load.
        server.settings.setProperty("hosts", host);
        server.settings.setProperty("url_address", "http://" + host + "/Uploads/index.html");
        // The app finds its API through App.baseApiUrl, given here as the Base64 of host without
        // line breaks. It is a static field, so tests that need another endpoint overwrite it
        // after this method runs.
        App.baseApiUrl = Base64.encodeToString(host.getBytes(), Base64.NO_WRAP);
    }

    @After
    public void stopConfigServer() {
        server.stop();
    }

    /** Starts the launcher and gives the screen it opens. */
    Intent launch() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // WelcomeActivity finishes itself once it has chosen the next screen, which can come after
        // network replies and timers, so the started intent is read only after that.
        Wait.until(welcome::isFinishing);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void goUrlShowsTheAdsThenOpensTheWebPage() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Child 0 of the ads view holds one view per ad page. The wait needs two pages, and the
        // first page's image loaded, before the launcher is let go.
        ViewGroup pages = (ViewGroup) ((ViewGroup) welcome.findViewById(R.id.ads)).getChildAt(0);
        Wait.until(() -> pages.getChildCount() == 2 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        Wait.until(welcome::isFinishing);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key is spelled Aciton_Value, as WebActivity's intent carries it.
        assertEquals("home", next.getStringExtra("Aciton_Value"));
        assertEquals(api, next.getStringExtra("baseUrl"));
        // The address is also saved under URL, the value a later start falls back on (see
        // theNextStartUsesTheSavedUrl).
        assertEquals(api, SPUtils.getString("URL", ""));
    }

    @Test
    public void anotherActionAnotherCodeOrNoServerOpensTheMenu() {
        // Settings changes take effect on the next launch and stay set, so the second launch gets
        // both action_type Go_Game and code 101.
        server.settings.setProperty("action_type", "Go_Game");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        server.settings.setProperty("code", "101");
        // Clearing the saved URL makes the launcher ask the server again, instead of going by an
        // address kept from an earlier start.
        SPUtils.putString("URL", "");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        server.stop();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void welcomeParamsThatFailToParseOpenTheMenuOnce() throws Exception {
        // the host list parses (no hosts); the same params fail as WelcomeHome's
        byte[] reply = ("{\"code\":100,\"params\":\"" + java.util.Base64.getEncoder().encodeToString(
                java.util.Base64.getEncoder().encode("{\"host\":\"[]\"}".getBytes())) + "\"}").getBytes();
        // A bare JDK HttpServer takes ConfigServer's place here. It listens on the loopback
        // address and a free port, and answers every path with the same 200 reply of fixed length.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        broken.start();
        // baseApiUrl is overwritten after the @Before method has set it, so the launcher talks to
        // this server rather than to the ConfigServer.
        App.baseApiUrl = Base64.encodeToString(("127.0.0.1:" + broken.getAddress().getPort()).getBytes(), Base64.NO_WRAP);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Wait.until(welcome::isFinishing);
        broken.stop(0);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The sleep gives other threads 3.5 s of real time to post work to the main looper, and
        // idle() then runs what is due. A second screen started by that work would fail the check
        // that the menu opens once.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void theNextStartUsesTheSavedUrl() {
        // Port 1 on loopback normally has no listener, so the API call fails. The api passed on
        // can then only come from the value saved under URL.
        SPUtils.putString("URL", api);
        App.baseApiUrl = Base64.encodeToString("127.0.0.1:1".getBytes(), Base64.NO_WRAP);
        assertEquals(api, launch().getStringExtra("baseUrl"));
    }

    /**
     * Builds a request like the one WebView hands to shouldOverrideUrlLoading for a tapped
     * main-frame link: a GET with a gesture, no redirect and no headers.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void webPageLoadsWithItsButtonsLinksAndBack() throws Exception {
        // The intent carries the same extras the launcher sends, so WebActivity starts without a
        // launcher run before it.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                        .putExtra("Aciton_Value", "home").putExtra("baseUrl", api)).setup();
        WebActivity web = controller.get();
        ViewGroup container = web.findViewById(R.id.container);
        ViewGroup buttons = web.findViewById(R.id.parent_view);
        Wait.until(() -> container.getChildCount() > 0);
        WebView page = (WebView) container.getChildAt(0);
        // The page loaded is url_address from the server's reply, not baseUrl itself.
        assertEquals("http://" + host + "/Uploads/index.html", shadowOf(page).getLastLoadedUrl());
        // The bar holds four buttons, and the clicks below use them by index: 0 home, 1 reload, 2
        // back, 3 clear cache.
        assertEquals(4, buttons.getChildCount());
        assertEquals("首页", ((TextView) buttons.getChildAt(0)).getText().toString());

        // Loading a blank page first means the next last-loaded URL can only come from the home
        // button.
        page.loadUrl("about:blank");
        buttons.getChildAt(0).performClick();
        assertTrue(shadowOf(page).wasClearHistoryCalled());
        // The home button loads an address on port 8090, not the url_address this test's server
        // gave.
        assertEquals("http://127.0.0.1:8090/Uploads/index.html", shadowOf(page).getLastLoadedUrl());
        buttons.getChildAt(1).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // The shadow WebView is told it has history, so the back button can call goBack.
        shadowOf(page).setCanGoBack(true);
        buttons.getChildAt(2).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // A file placed in the cache directory first shows that clearing the cache deletes files
        // there, as well as calling WebView.clearCache.
        File cached = new File(web.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        buttons.getChildAt(3).performClick();
        assertFalse(cached.exists());
        assertTrue(shadowOf(page).wasClearCacheCalled());
        // The success toast shows after a delay, so each round moves the main looper's clock on by
        // 2 s.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return "清除缓存成功".equals(ShadowToast.getTextOfLatestToast());
        });

        WebViewClient client = shadowOf(page).getWebViewClient();
        // An outside http address and a non-http scheme are both taken from the WebView (true) and
        // handed to an ACTION_VIEW intent with the same URL.
        for (String link : new String[]{"http://127.0.0.1:8090/out/app", "alipays://platformapi/startapp"}) {
            assertTrue(client.shouldOverrideUrlLoading(page, request(link)));
            Intent view = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
        // A page under this server's Uploads path stays in the WebView: the call returns false and
        // nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(page, request("http://" + host + "/Uploads/next.html")));
        assertNull(shadowOf(web).getNextStartedActivity());

        // The views looked up earlier are checked after the change, so WebActivity must handle the
        // new orientation itself rather than be recreated.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Landscape hides the button bar by giving it height 0 and makes the window full screen.
        // Portrait gives the bar height 30 back and clears the flag.
        assertEquals(0, buttons.getLayoutParams().height);
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(30, buttons.getLayoutParams().height);
        assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the page has history, back goes back in it and returns true.
        int wentBack = shadowOf(page).getGoBackInvocations();
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(wentBack + 1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        // With no history, back asks for confirmation instead, and the dialog's positive button
        // finishes the activity.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(web::isFinishing);
    }

    @Test
    public void webPageWithoutServerAsksToCheckTheNetworkAndStillRotatesAndLeaves() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                        .putExtra("Aciton_Value", "home").putExtra("baseUrl", "http://127.0.0.1:1/index.php")).setup();
        // The page request goes to port 1, where nothing normally listens, so it fails and
        // WebActivity shows the network toast.
        Wait.until(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The bar still collapses in landscape, and back still asks before leaving, after the
        // failed request.
        assertEquals(0, controller.get().findViewById(R.id.parent_view).getLayoutParams().height);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(controller.get()::isFinishing);
    }

    @Test
    public void pushOpenedLaunchesOrBringsTheAppForward() {
        Application app = RuntimeEnvironment.getApplication();
        String opened = "cn.jpush.android.intent.NOTIFICATION_OPENED";
        // The manifest must register MyReceiver for the notification-opened action; Robolectric
        // answers queryBroadcastReceivers from the app's manifest.
        assertEquals("org.elnono.gobang.JPush.MyReceiver",
                app.getPackageManager().queryBroadcastReceivers(new Intent(opened), 0).get(0).activityInfo.name);
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // The receiver sees the app's state through ActivityManager: a process named as the app's
        // package with this test's pid, and a task whose top activity is MainActivity.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo("com.gzzxkj.wzlzfir", Process.myPid(), null);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));

        // The other push actions are delivered at the idle() below. The first started activity
        // must then be WelcomeActivity, so none of these actions may start a screen.
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED",
                "ACTION_RICHPUSH_CALLBACK", "CONNECTION"}) {
            app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).putExtra("k", "v"));
        }
        // only the push service's process runs
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.gzzxkj.wzlzfir:pushcore", Process.myPid() + 1, null)));
        // With only the push process listed, the app counts as not running, so the launcher is
        // started and nothing else.
        app.sendBroadcast(new Intent(opened));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launched.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The app's own process listed as cached means it runs in the background, so the task's
        // top activity is brought forward with FLAG_ACTIVITY_SINGLE_TOP.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(new Intent(opened));
        shadowOf(Looper.getMainLooper()).idle();
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(task.topActivity, forward.getComponent());
        assertTrue((forward.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // Importance is changed on the same object passed to setProcesses, without setting the
        // list again. With the app in the foreground, opening a notification starts nothing.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        app.sendBroadcast(new Intent(opened));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
