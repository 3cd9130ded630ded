/*
 * One-method callback that a lock view calls after a successful unlock.
 */
package com.evrotia.goscreenlock.keypadlock;

/**
 * 解锁成功后回调接口
 */
public interface UnlockCallback
{
    void onUnlock();
}
