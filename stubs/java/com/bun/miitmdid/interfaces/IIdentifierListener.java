/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which the registry doesn't serve: the callback
 * that receives the device ids. Called members only.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
