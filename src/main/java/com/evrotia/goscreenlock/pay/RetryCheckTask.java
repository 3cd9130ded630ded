/*
 * Runnable behind retryTask: it removes any other pending copy of itself from the handler queue,
 * then runs checkLicense again.
 */
package com.evrotia.goscreenlock.pay;

final class RetryCheckTask implements Runnable {

    final LicenseChecker owner;

    RetryCheckTask(LicenseChecker checker) {
        owner = checker;
    }

    @Override
    public final void run() {
    	owner.handler.removeCallbacks(this);
        owner.checkLicense();
    }
}
