/*
 * Handles broadcasts from the push SDK by branching on the intent action. Only a
 * notification-opened broadcast starts anything: if the app's main process is running in the
 * background, it brings this package's top activity forward; if the process is not running, it
 * starts the package's launcher activity. Custom messages go to processCustomMessage. The
 * remaining actions only read their extras. Any exception thrown while handling a broadcast is
 * caught and printed, so onReceive returns normally.
 */
package org.elnono.gobang.JPush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.wuzilianzhu.BuildConfig;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.elnono.gobang.file.AppUtils;

public class MyReceiver extends BroadcastReceiver {

    /**
     * True only when some running process has this process's pid and is named after the
     * application id, which means the receiver is executing inside the app's main process.
     */
    private boolean isAppAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = BuildConfig.APPLICATION_ID;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Each branch calls equals on the constant string, so a null action matches no branch
            // and does not throw.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                bundle.getString("cn.jpush.android.REGISTRATION_ID");
            }else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                processCustomMessage(context,bundle);
            }else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            }else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

               // When the app is alive and already in the foreground, neither inner path runs and
               // nothing is started.
               if(isAppAlive(context)){
                   if(!AppUtils.isAppForeground(context)) {
                       ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                       // Looks at up to 100 running tasks and uses the first one whose top
                       // activity belongs to this package.
                       List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);
                       String mainProcessName = BuildConfig.APPLICATION_ID;
                       for (ActivityManager.RunningTaskInfo task : appTasks) {
                           if (task.topActivity.getPackageName().equals(mainProcessName)) {
                               Intent tIntent = new Intent();
                               tIntent.setComponent(task.topActivity);
                               // SINGLE_TOP makes an activity that is already on top receive the
                               // intent instead of stacking a second instance.
                               tIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                               // A broadcast receiver's context is not an Activity, and starting
                               // an activity from a non-Activity context requires NEW_TASK.
                               if(!(context instanceof Activity)){
                                   tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               }
                               context.startActivity(tIntent);
                               // Returning here keeps the launcher fallback below from also
                               // starting.
                               return;
                           }
                       }
                       // Reached only when no scanned task had one of this package's activities on
                       // top.
                       Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(mainProcessName);
                       context.startActivity(launchIntent);

                   }
               }else {
                   // The main process is not running, so the app is started fresh through its
                   // launcher entry.
                   Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                   context.startActivity(launchIntent);
               }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds one "\nkey:..., value:..." line per bundle key, reading the notification id as an int
     * and the connection flag as a boolean. The extra field is parsed as JSON and gets one line
     * per field; for example, {"a":"1"} gives "\nkey:cn.jpush.android.EXTRA, value: [a - 1]". An
     * empty extra is skipped, and malformed JSON adds nothing.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
