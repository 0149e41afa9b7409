package com.connectsdk.service.capability;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

import java.util.List;

/** Stand-in for ConnectSDK's Launcher: the TV's installed apps, listed and launched. */
public interface Launcher {
    String Application = "Launcher.App";
    String Application_List = "Launcher.App.List";

    String[] Capabilities = {Application, Application_List};

    interface AppLaunchListener extends ResponseListener<LaunchSession> {
    }

    interface AppListListener extends ResponseListener<List<AppInfo>> {
    }

    /**
     * ConnectSDK's Launcher also closes apps and launches the browser and others; here only
     * listing and launching exist.
     */
    void getAppList(AppListListener listener);

    void launchApp(String appId, AppLaunchListener listener);
}
