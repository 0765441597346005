// Stand-in for Umeng push's PushAgent (com.umeng.message, not served here). No push service is
// rebuilt: the agent exists per context and the start hook records nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }
}
