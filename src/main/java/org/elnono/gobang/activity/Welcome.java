/*
 * Splash screen that shows the welcome layout and starts GameActivity after a 3000 ms delay posted
 * through a Handler.
 */
package org.elnono.gobang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gzzxkj.wzlzfir.R;

public class Welcome extends Activity {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1314) {
                Intent intent = new Intent(Welcome.this, GameActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        handler.sendEmptyMessageDelayed(1314, 3000);
    }

    @Override
    protected void onPause() {
        // Finishing on every pause keeps the splash screen out of the back stack once the game
        // opens.
        finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch message, so GameActivity is not started after this screen is
        // gone.
        handler.removeMessages(1314);
        super.onDestroy();
    }
}
