/*
 * Two-way reply given with an upgrade reminder: cancel skips the upgrade, continue goes on with
 * it.
 */
package com.elrotec.plugable.api.ability.upgrade;

public interface ServiceBlockCallback {
    /**
     * 处理取消操作后的回调操作，这里不强制进行升级
     */
    void onCancel();

    /**
     * 处理升级操作后的回调操作
     */
    void onContinue();
}
