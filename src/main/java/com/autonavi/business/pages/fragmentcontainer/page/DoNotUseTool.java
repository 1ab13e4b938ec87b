package com.autonavi.business.pages.fragmentcontainer.page;

import android.app.ActivityThread;
import android.content.Intent;

public class DoNotUseTool {

    /**
     * Hands the intent's scheme to Android, from the running application.
     */
    public static void startScheme(Intent intent) {
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityThread.currentApplication().startActivity(intent);
    }
}
