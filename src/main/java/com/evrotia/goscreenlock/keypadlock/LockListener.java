package com.evrotia.goscreenlock.keypadlock;

import java.util.List;

public interface LockListener
{
    /**
     * 手势监听器重设
     */
    void onReset();

    /**
     * 监听手势变化
     *
     * @param pattern 保存手势的列表
     */
    void onPatternDrawn(List pattern);

    /**
     * 手势监听器取消
     */
    void onCancel();
}
