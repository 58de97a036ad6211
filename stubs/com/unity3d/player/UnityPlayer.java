// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here. It keeps the
// current activity and logs the messages that the engine would deliver to its scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("UnityPlayer", "UnitySendMessage " + obj + "." + method + " " + msg);
    }
}
