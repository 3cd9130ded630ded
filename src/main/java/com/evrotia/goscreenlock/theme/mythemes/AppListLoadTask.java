/*
 * Calls AppList.loadApps, then sends empty message 1 to appList.handler once loading has returned.
 */
package com.evrotia.goscreenlock.theme.mythemes;

final class AppListLoadTask implements Runnable {
    final AppList appList;

    AppListLoadTask(AppList appList) {
        this.appList = appList;
    }

    public final void run() {
        AppList.loadApps(appList);
        appList.handler.sendEmptyMessage(1);
    }
}
