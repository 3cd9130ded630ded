/*
 * Runnable posted by MusicPanelController that refreshes the panel's buttons, then clears
 * scheduled so a later command can post it again.
 */
package com.evrotia.goscreenlock.component;

final class MusicPanelResetTask implements Runnable {
    final MusicPanelController controller;

    MusicPanelResetTask(MusicPanelController musicpanelcontroller) {
        super();
        controller = musicpanelcontroller;
    }

    @Override
    public final void run() {
        controller.panel.updateButtons();
        controller.scheduled = false;
    }
}
