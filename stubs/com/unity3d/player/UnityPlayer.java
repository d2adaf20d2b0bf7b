// Stand-in for the Unity engine's UnityPlayer: only the members this app calls. There is no Unity
// scene here, so UnitySendMessage logs what it would deliver (tag "Unity") for a run to read.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * Never set here, while Unity's player activity sets it.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
