/*
 * Small helpers over Android services: copy build properties into a model and serialise it to JSON
 * with Gson, show a toast from any thread by posting to the main looper, and check whether this
 * app's process is in the foreground.
 */
package org.elnono.gobang.file;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;

public class AppUtils {

    /**
     * 设备信息（JSON）
     */
    public static String getDeviceInfo() {
        // Every value is copied from android.os.Build; Gson takes the JSON keys from
        // DeviceInfoModel's field names.
        DeviceInfoModel model = new DeviceInfoModel();
        model.setDevice_hardWare(Build.HARDWARE);
        model.setDevice_display(Build.DISPLAY);
        model.setDevice_board(Build.BOARD);
        model.setDevice_bootloader(Build.BOOTLOADER);
        model.setDevice_brand(Build.BRAND);
        model.setDevice_cpuAbi(Build.CPU_ABI);
        // getRadioVersion can return null, and by default Gson leaves out null fields.
        model.setDevice_radioVersion(Build.getRadioVersion());
        model.setDevice_fingerPrint(Build.FINGERPRINT);
        model.setDevice_host(Build.HOST);
        model.setDevice_changeId(Build.ID);
        model.setDevice_manufacturer(Build.MANUFACTURER);
        model.setDevice_model(Build.MODEL);
        model.setDevice_serial(Build.SERIAL);
        model.setDevice_product(Build.PRODUCT);
        model.setDevice_tags(Build.TAGS);
        // Build.TIME is a long, so it is turned into text for the string setter.
        model.setDevice_time(String.valueOf(Build.TIME));
        model.setDevice_type(Build.TYPE);
        model.setDevice_user(Build.USER);
        return new Gson().toJson(model);
    }

    /**
     * 在主线程弹出提示，可在任何线程调用
     */
    public static void setTost(final Context context, final String msg) {
        // A new Handler on the main looper each call lets background threads show the toast safely
        // on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first process whose name equals the package name decides the answer; other processes
        // of the app are not checked.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Also the answer when no running process carries the package name.
        return false;
    }
}
