/*
 * Shows a remote web page in an AgentWeb view, with a row of server-defined buttons under it.
 * onCreate reads two intent extras, and getUrl posts them to the given base URL together with the
 * credentials from BuildConfig. The OkHttp callback runs on a background thread: it decodes three
 * Base64 fields into urlAddress, webInfo and out, then sends message 2 to mHandler. On the main
 * thread the handler builds the AgentWeb, loads urlAddress, turns webInfo into buttons and turns
 * out into the list of URL prefixes that MyWebViewClient opens outside the app. Until that message
 * is handled, mAgentWeb, mwebView and outUrlModels stay null.
 */
package org.elnono.gobang;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.example.wuzilianzhu.BuildConfig;
import com.gzzxkj.wzlzfir.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;
import com.just.agentweb.DefaultWebClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.elnono.gobang.file.AppUtils;
import org.elnono.gobang.file.DataCleanManager;
import org.elnono.gobang.file.DensityUtil;
import org.elnono.gobang.file.GsonUtil;
import org.elnono.gobang.file.OutUrlModel;
import org.elnono.gobang.file.ResualtModel;
import org.elnono.gobang.file.WebInfoModel;
import org.elnono.gobang.file.WebInfoParamModel;

public class WebActivity extends AppCompatActivity {
    /**
     * Null until message 2 is handled; onKeyDown checks for this before it passes key events on.
     */
    AgentWeb mAgentWeb;
    String TAG = "WebActivity";
    Activity context;
    /**
     * URL prefixes parsed from out; any http link that starts with one of them leaves the WebView.
     */
    private ArrayList<OutUrlModel> outUrlModels;
    private OkHttpClient mOkHttpClient;
    /**
     * urlAddress, webInfo and out are written on the OkHttp callback thread. mHandler reads them
     * only after message 2 has been sent, and that message orders the write before the read.
     */
    private String urlAddress;
    private String webInfo;
    private String out;
    /**
     * Holds the bottom buttons; rotation switches its height between 0 and 30dp through
     * layoutParams.
     */
    LinearLayout parentView;
    RelativeLayout container;
    /**
     * The same LayoutParams object that parentView uses; it is edited in place and then set back
     * so the change takes effect.
     */
    RelativeLayout.LayoutParams layoutParams;
    WebView mwebView;
    /**
     * No Looper is passed and the field is initialised while the activity is constructed on the
     * main thread, so its messages run on the UI thread. what 1 shows the delayed cache-cleared
     * toast; what 2 starts the page once the server reply is decoded.
     */
    private Handler mHandler = new Handler() {
        // setMixedContentMode below needs API 21, which is why the whole method carries this
        // annotation.
        @RequiresApi(api = 21)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int handlerStatus = msg.what;
            if (handlerStatus == 1) {
                Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
            }
            if (handlerStatus == 2) {
                // AgentWeb can only be built here because go() needs urlAddress, which exists only
                // after the network reply.
                mAgentWeb = AgentWeb.with(context)//传入Activity或者Fragment
                        .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                        .useDefaultIndicator()
                        .defaultProgressBarColor() //设置进度条颜色
                        .setReceivedTitleCallback(mCallback) //设置 Web 页面的 title 回调
                        .setWebChromeClient(mWebChromeClient)
                        .setWebViewClient(new MyWebViewClient())
                        .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                        .setSecurityType(AgentWeb.SecurityType.strict)
                        .openParallelDownload()//打开并行下载 , 默认串行下载。
                        .setNotifyIcon(R.mipmap.add) //下载图标，当使用并行下载的时候。
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)//直接打开其他页面
                        .interceptUnkownScheme()//拦截找不到相关页面的Scheme
                        .createAgentWeb()//创建AgentWeb。
                        .ready()//设置 WebSettings。
                        .go(urlAddress);//WebView载入该url地址的页面并显示。

                // Cached so the bottom-button handlers can drive the same WebView directly.
                mwebView = mAgentWeb.getWebCreator().get();

                mAgentWeb.getWebCreator().get().setOverScrollMode(View.OVER_SCROLL_NEVER);//设置WebView 超出边界后是否继续滚动 。
                // Lets an https page load http subresources.
                mAgentWeb.getWebCreator().get().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                //设置UA
                mAgentWeb.getWebCreator().get().getSettings().setUserAgentString("");

                // webInfo is a JSON array; each element becomes one button in parentView, in array
                // order.
                List<WebInfoParamModel> agentWebs = GsonUtil.fromJsonList(webInfo, WebInfoParamModel.class);
                //添加下边按钮
                setAllBtn(agentWebs);

                // Parsed after the page load has started, within the same handler run.
                outUrlModels = GsonUtil.fromJsonList(out, OutUrlModel.class);
            }



        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        parentView = findViewById(R.id.parent_view);
        container = findViewById(R.id.container);
        layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
        // Stored for the toasts and the AgentWeb setup that run outside this method.
        context = this;
        Intent intent = getIntent();
        // Aciton_Value is sent as the params form field, and baseUrl is the endpoint the form is
        // posted to.
        getUrl(intent.getStringExtra("Aciton_Value"), intent.getStringExtra("baseUrl"));
    }


    /**
     * Posts one form request and returns at once; the rest of the setup happens in the callback
     * and then in mHandler.
     */
    private void getUrl(String str, String baseUrl) {
        String devicesInfo = AppUtils.getDeviceInfo();
        // Each call creates a new client and keeps it in mOkHttpClient.
        mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("api", "GetWebInfo")
                .add("app_id", BuildConfig.app_id)
                .add("app_secret", BuildConfig.app_secret)
                .add("market_secret", BuildConfig.market_secret)
                .add("package_name", BuildConfig.package_name)
                .add("version", BuildConfig.version)
                .add("android_info", devicesInfo)
                .add("params", str)
                .build();


        final Request request = new Request.Builder().url(baseUrl).post(formBody).build();
        // enqueue runs the request on OkHttp's own thread, so onCreate finishes before any reply
        // arrives.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // callback runs off the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read before the status check; string() consumes it, so it can be
                // read only once.
                String responseStr = response.body().string();
                // Both the reason phrase OK and code 200 are required. Anything else ends here
                // with a toast and sends no message to mHandler, so no page is shown.
                if (!"OK".equals(response.message()) || response.code() != 200) {
                    AppUtils.setTost(context, "请检查网络");
                    return;
                }
                Log.e(TAG, responseStr);
                try {
                    // The parse has two stages: the outer reply carries params as a JSON string,
                    // which is parsed again into WebInfoModel. Each of its three fields is then
                    // Base64 text, decoded into a string.
                    ResualtModel resultModel = GsonUtil.GsonToBean(responseStr, ResualtModel.class);
                    WebInfoModel webInfoModel = GsonUtil.GsonToBean(resultModel.getParams(), WebInfoModel.class);
                    //网址
                    urlAddress = new String(Base64.decode(webInfoModel.getUrl_address(), Base64.DEFAULT));
                    //底部按钮
                    webInfo = new String(Base64.decode(webInfoModel.getBottom(), Base64.DEFAULT));
                    //强转到外部
                    out = new String(Base64.decode(webInfoModel.getOut(), Base64.DEFAULT));
                } catch (Exception e) {
                    // Any parse or decode failure, including a missing field, takes the same path
                    // as a network error and sends no message.
                    AppUtils.setTost(context, "请检查网络");
                    return;
                }
                Log.e(TAG, "onResponse: " + out );
                // what 2 hands the decoded fields to the main thread, where the WebView can be
                // created.
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);

            }
        });
    }

    /**
     * Landscape hides the status bar and collapses the button row to height 0; portrait restores
     * both, with a 30dp row. Any other orientation changes nothing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("land", "onConfigurationChanged: ");
            switchFullScreen(true);
            layoutParams.height = 0;
            parentView.setLayoutParams(layoutParams);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("port", "onConfigurationChanged: ");
            switchFullScreen(false);
            layoutParams.height = DensityUtil.dip2px(WebActivity.this, 30);
            parentView.setLayoutParams(layoutParams);

        }
    }

    /**
     * webView 的标题变化后的回调
     */
    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    };

    /**
     * 设置下方按钮
     */
    private void setAllBtn(List<WebInfoParamModel> agentWebs) {
        // An empty list adds no buttons.
        int size = agentWebs.size();

        for (int i = 0; i < size; i++) {
            final WebInfoParamModel webInfoParamModel = agentWebs.get(i);
            TextView textView = new TextView(WebActivity.this);
            // This local shadows the layoutParams field. Every button gets weight 1, so a
            // horizontal parent splits its width evenly: three buttons in 900 px measure 900 each,
            // the 1800 px overflow is shared out as -600 each, and each ends at 300 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(layoutParams);//设置布局
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.parseColor("#D5A140"));//设置背景颜色
            textView.setPadding(0, DensityUtil.dip2px(WebActivity.this, 5), 0, DensityUtil.dip2px(WebActivity.this, 6));
            textView.setTextColor(Color.parseColor("#FFFFFF"));//设置文字颜色
            textView.setText(webInfoParamModel.getTitle());
            // The action is read at click time, from the model captured for this button.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 四种状态
                     * jump,web刷新，内存清空，返回上一个界面
                     */
                    String action_type = webInfoParamModel.getAction_type();
                    //设置网址
                    if (action_type.equals("Go_Url")) {
                        // Each type is compared with equals on action_type, so that value must not
                        // be null. Go_Url clears the back/forward history and then loads
                        // action_value. A type that matches none of the four does nothing.
                        mwebView.clearHistory();
                        mwebView.loadUrl(webInfoParamModel.getAction_value());
                    }
                    //刷新
                    if (action_type.equals("Go_Refresh")) {
                        mwebView.reload();
                    }
                    //返回上一个界面
                    if (action_type.equals("Go_Back")) {
                        // When there is no page to go back to, the click is ignored.
                        if (mwebView.canGoBack()) {
                            mwebView.goBack();
                        }
                    }
                    //清理缓存
                    if (action_type.equals("Go_Clean")) {
                        // The thread only schedules message 1 two seconds out, so the
                        // cache-cleared toast appears about 2 s after the click. clearCache and
                        // clearAllCache below run at once on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessageDelayed(message, 2000);
                            }
                        }).start();
                        mwebView.clearCache(true);
                        DataCleanManager.clearAllCache(context);
                    }
                }
            });
            // Each button is appended at the end of parentView.
            parentView.addView(textView);
        }
    }


    /**
     * 切换全屏或者非全屏
     */
    private void switchFullScreen(boolean fullScreen) {
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar for this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first; only when it declines, or before it exists, does Back open
        // the exit prompt.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The dialog is not cancelable, so the user must pick yes to finish the activity
                // or no to stay.
                new AlertDialog.Builder(this).setTitle("温馨提示").setCancelable(false).setMessage("确认退出?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
                // Back is consumed here whichever button is chosen later, since the dialog does
                // not block.
                return true;
            } else {
                // Other keys keep their default handling.
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };

    /**
     * Decides which links leave the WebView: three app schemes, and http links that match an out
     * prefix, go to an external app; everything else loads in place.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Returning null lets the WebView fetch the resource itself.
         */
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return null;
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * On API 21 and up the request is reduced to its URL string, so both callbacks share one
         * set of rules.
         */
        @TargetApi(21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            // A null URL is left for the WebView to handle.
            if (url == null) {
                return false;
            } else {
                try {
                    // These three schemes are given to whatever app the system resolves for them,
                    // through ACTION_VIEW.
                    if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://") || url.startsWith("mqqapi://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        // After the hand-off the WebView steps back up to three history entries.
                        // Returning true stops the WebView from loading the link itself.
                        view.goBack();
                        view.goBack();
                        view.goBack();

                        return true;
                    }
                    // startsWith("http") covers both http and https; prefixes are tried in list
                    // order, and the first match wins.
                    if (url.startsWith("http")) {
                        for (OutUrlModel outUrlModel : outUrlModels) {

                            if (url.startsWith(outUrlModel.getUrl_address())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                view.goBack();
                                view.goBack();
                                view.goBack();
                                return true;
                            }
                        }
                        // An http link that matches no prefix falls back to the default
                        // WebViewClient handling.
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Exception e) {
                    // Reached, for example, when startActivity finds no app for the link; the
                    // toast asks the user to install one, and false lets the WebView try the URL.
                    Toast.makeText(context, "请安装客户端", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // reject pages with invalid certificates
            handler.cancel();
        }
    }

}
