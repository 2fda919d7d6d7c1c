/*
 * Splash screen that chooses an API host, loads welcome content from it, shows an ad banner, and
 * then moves on after a delay. onCreate asks either the default host or the cached "URL" for a
 * host list; a failure on the cached host falls back to the default host. Each listed host is
 * probed asynchronously, and the fastest response is stored in SPUtils as "URL" with its elapsed
 * time in "Time". The WelcomeHome response fills the banner and starts a three-second thread whose
 * message opens WebActivity for a "Go_Url" action or MainActivity otherwise. Most errors go
 * straight to MainActivity.
 */
package org.elnono.gobang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.gson.Gson;
import com.gzzxkj.wzlzfir.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.elnono.gobang.activity.MainActivity;
import org.elnono.gobang.file.AdModel;
import org.elnono.gobang.file.GsonUtil;
import org.elnono.gobang.file.HostListMode;
import org.elnono.gobang.file.HostModel;
import org.elnono.gobang.file.RequestModel;
import org.elnono.gobang.file.ResualtModel;
import org.elnono.gobang.file.WelcomeParamModel;
import org.elnono.gobang.util.SPUtils;

public class WelcomeActivity extends AppCompatActivity {


    ConvenientBanner ads;
    Context context;
    String url;

    /**
     * Start and end timestamps shared by all host probes; time1 is overwritten for each host in
     * the loop.
     */
    long time1,time2;
    /**
     * The message content is ignored, so any delivered message triggers navigation.
     * welcomeParamModel was set by getWelcomeHome before initView could post a message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String actionType = welcomeParamModel.getAction_type();
            if (actionType != null && actionType.equals("Go_Url")) {
                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                intent.putExtra("Aciton_Value",welcomeParamModel.getAction_value());
                intent.putExtra("baseUrl", intentUrl);
                startActivity(intent);
                finish();
            }else {
                toNextPage();
            }
        }
    };


    String TAG="WelcomeActivity";

    List<AdModel> adModels = new ArrayList<AdModel>();
    boolean isReturn = false;

    private HostModel hostModel;

    private WelcomeParamModel welcomeParamModel;

    /**
     * Set to 1 once the default host has been asked for the host list, and banner images then come
     * from the default host instead of the cached URL.
     */
    private int baseImage=0;

    private Thread delayThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;
        ads = findViewById(R.id.ads);
        // Clears the best time at every launch, so the first probe response in this launch is
        // stored whatever the earlier best time was.
        SPUtils.putLong("Time", 0);
        String localUrl = SPUtils.getString("URL","");
        // The default endpoint is the host decoded from App.baseApiUrl plus a fixed API path.
        baseUrl = "http://" + new String(Base64.decode(App.baseApiUrl, Base64.DEFAULT)) + "/index.php?c=api&a=index";
        if(TextUtils.isEmpty(localUrl)){
            getBaseUrlToIpList(baseUrl);
        }else{
            getBestIpList(localUrl);
        }


    }

    private void initView() {
        delayThread = new Thread(){
            @Override
            public void run() {

                super.run();
                try {
                    // If onDestroy interrupts this sleep, the InterruptedException is caught and
                    // no message is sent.
                    Thread.sleep(3000);
                    Message msg = new Message();
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        delayThread.start();
    }


    /**
     * baseUrl is the default endpoint; intentUrl is the host that served the welcome content, and
     * it is passed on to WebActivity.
     */
    private String baseUrl, intentUrl;
    private void getBaseUrlToIpList(String url) {
        baseImage=1;
        RequestModel requestModel = new RequestModel();
        requestModel.setApi("GetIPList");
        OkHttpUtils.post().url(url).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                toNextPage();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("TAG1", s);
                try{
                    ResualtModel resualtModel = new Gson().fromJson(s, ResualtModel.class);
                    if (resualtModel.getCode() == 100) {
                        // The params field is Base64-decoded twice before being parsed as a
                        // HostModel.
                        String params = new String(Base64.decode(Base64.decode(resualtModel.getParams(), Base64.DEFAULT), Base64.DEFAULT));
                        hostModel = GsonUtil.GsonToBean(params, HostModel.class);
                        ArrayList<HostListMode> hostListModes = GsonUtil.fromJsonList(hostModel.getHost(), HostListMode.class);
                        synchronized (this){
                            for (HostListMode hostListMode : hostListModes) {
                                // Because time1 is reset for each host, every probe's elapsed time
                                // is measured from the moment the last probe in this loop was
                                // sent.
                                time1 = System.currentTimeMillis();
                                String url = "http://" + hostListMode.getHost() + "/index.php?c=api&a=index";
                                getIPtry(url);
                            }
                        }
                        isReturn = true;
                        String localUrl = SPUtils.getString("URL","");
                        // The probes have only just been sent, so the URL read here is normally
                        // the one stored before this launch's probe responses arrive.
                        if(TextUtils.isEmpty(localUrl)){
                            getWelcomeHome(baseUrl);
                        }else{
                            getWelcomeHome(localUrl);
                        }
                    }else{
                        toNextPage();
                    }
                }catch (Exception e){
                    toNextPage();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayThread != null) {
            delayThread.interrupt();
        }
        // Drops a pending delay message so that navigation cannot fire after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        ads.stopTurning();
        ads.removeAllViews();
    }

    private void getBestIpList(String url) {
        RequestModel requestModel = new RequestModel();
        requestModel.setApi("GetIPList");
        OkHttpUtils.post().url(url).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // If the cached host cannot be reached, the host list is requested again from the
                // default host.
                getBaseUrlToIpList(baseUrl);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("TAG2", s);
                try {
                    ResualtModel resualtModel = new Gson().fromJson(s, ResualtModel.class);
                    if (resualtModel.getCode() == 100) {
                        String params = new String(Base64.decode(Base64.decode(resualtModel.getParams(), Base64.DEFAULT), Base64.DEFAULT));
                        hostModel = GsonUtil.GsonToBean(params, HostModel.class);
                        ArrayList<HostListMode> hostListModes = GsonUtil.fromJsonList(hostModel.getHost(), HostListMode.class);
                        synchronized (this){
                            for (HostListMode hostListMode : hostListModes) {
                                time1=System.currentTimeMillis();
                                String url = "http://" + hostListMode.getHost() + "/index.php?c=api&a=index";
                                getIPtry(url);
                            }
                        }

                        String localUrl = SPUtils.getString("URL","");
                        if(TextUtils.isEmpty(localUrl)){
                            getWelcomeHome(baseUrl);
                        }else{
                            getWelcomeHome(localUrl);
                        }
                    }else{
                        // A non-100 code from the cached host also falls back to the default host.
                        // A parse exception, however, goes straight to MainActivity.
                        getBaseUrlToIpList(baseUrl);
                    }
                }catch (Exception e){
                    toNextPage();
                }
            }
        });
    }

    private void getIPtry(final String murl) {

        RequestModel requestModel = new RequestModel();
        requestModel.setApi("GetIPtry");
        OkHttpUtils.post().url(murl).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            
            public void onError(Call call, Exception e, int i) {

                // A failed probe resets Time to 0, so the next successful probe is stored whatever
                // its speed.
                SPUtils.putLong("Time", 0);
            }

            @Override
            public void onResponse(String s, int i) {


                Log.e("TAG3", s);
                time2=System.currentTimeMillis();
                long time = time2 - time1;
                long sp = SPUtils.getLong("Time", 0);
                // Stores this host when no time is recorded or when it answered at least as fast
                // as the recorded time. For example, with Time 0 a 120 ms reply is stored, a later
                // 80 ms reply replaces it, and a 200 ms reply does not.
                if (sp >= time || sp == 0) {
                    SPUtils.putLong("Time", time);
                    SPUtils.putString("URL", murl);
                }
            }
        });


    }

    private void getWelcomeHome(String url) {
        RequestModel requestModel = new RequestModel();
        requestModel.setApi("WelcomeHome");
        // Recorded before the request so the Go_Url branch can give WebActivity the host this
        // content came from.
        intentUrl = url;
        OkHttpUtils.post().url(url).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                toNextPage();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("TAG4", s);
               try {

                    ResualtModel resualtModel = new Gson().fromJson(s, ResualtModel.class);
                    if (resualtModel.getCode() == 100) {
                        welcomeParamModel = GsonUtil.GsonToBean(resualtModel.getParams(), WelcomeParamModel.class);

                        List<AdModel> models = GsonUtil.fromJsonList(welcomeParamModel.getAds(), AdModel.class);
                        // The holder reads ads from adModels by position, so the list passed to
                        // setPages has to contain the parsed ads.
                        adModels.addAll(models);
                        // The rotation interval depends on the ad count: one ad turns every 3000
                        // ms, two ads every 1500 ms, and zero or three or more every 1000 ms.
                        if (models.size() == 1) {
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focus}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                    .startTurning(3000);
                        } else if (models.size() == 2) {
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focus}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                    .startTurning(1500);
                        } else {
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focus}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                    .startTurning(1000);
                        }
                        // The countdown starts only after the welcome content has been parsed;
                        // every failure path goes directly to MainActivity instead.
                        initView();

                    } else {
                        toNextPage();
                    }
                } catch (Exception e) {
                    toNextPage();
                }
            }
        });
    }

    /**
     * Banner page holder that creates one full-bleed ImageView per page and loads the ad image at
     * the given position into it with Glide.
     */
    public class LocalImageHolderView implements Holder<AdModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdModel data) {
            AdModel adModel = adModels.get(position);
            String[] urls = SPUtils.getString("URL","").split("/");
            String url;
            // When the host list came from the default host, images are loaded from that host's
            // Uploads path rather than from the cached URL's host.
            if(baseImage==1) {
                url="http://" + new String(Base64.decode(App.baseApiUrl, Base64.DEFAULT)) + "/Uploads/"+adModel.getImageurl();
            }else{
                url= "http://" + urls[2] + "/Uploads/" + adModel.getImageurl();
            }

            GlideApp.with(context).load(url).into(imageView);

        }
    }




    /**
     * Calling finish removes the splash screen from the back stack, so Back from MainActivity does
     * not return to it.
     */
    public void toNextPage() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
