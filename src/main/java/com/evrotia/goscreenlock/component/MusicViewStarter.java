/*
 * Runnable that starts the MusicView's action animation when the Handler runs it.
 */
package com.evrotia.goscreenlock.component;

final class MusicViewStarter implements Runnable {
    final MusicView view;

    MusicViewStarter(MusicView musicview) {
        super();
        view = musicview;
    }

    @Override
    public final void run() {
        view.actionAnimation.start();
    }
}
