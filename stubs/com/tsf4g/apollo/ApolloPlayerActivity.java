// Stand-in for the Apollo engine's player activity (the Unity host): it only makes itself the
// engine's current activity and keeps the permission flag that the game sets.
package com.tsf4g.apollo;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class ApolloPlayerActivity extends Activity {
    protected boolean mEnableRequestPermission = true;

    public void setEnableRequestPermission(boolean enable) {
        mEnableRequestPermission = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
