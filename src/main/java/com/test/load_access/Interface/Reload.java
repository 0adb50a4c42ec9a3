/*
 * Callback that hands an order id and its new status to the implementer.
 */
package com.test.load_access.Interface;

public interface Reload {
    public void onRefresh(String OrderId, String Status);
}
