/*
 * Runnable that calls the owner's tick and then posts itself again on the owner's handler 60000 ms
 * later, repeating once a minute.
 */
package com.evrotia.goscreenlock.newcore.component;

final class RefreshTask implements Runnable {
    final Refresher owner;

    RefreshTask(Refresher refresher) {
        this.owner = refresher;
    }

    @Override
    public final void run() {
        this.owner.tick();
        this.owner.handler.postDelayed(this,60000);
    }
}
