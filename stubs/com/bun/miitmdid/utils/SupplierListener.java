// Plain stand-in for the MSA device-id SDK's SupplierListener: the listener type an IdSupplier is handed; nothing in the app implements or calls it.
package com.bun.miitmdid.utils;

/**
 * Receives a supplier's answer. No supplier here answers, as on a device without MSA support.
 */
public interface SupplierListener {
}
