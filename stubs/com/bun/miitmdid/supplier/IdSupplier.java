// Plain stand-in for the MSA device-id SDK's IdSupplier: the interface the app's IdentifierSupplier implements.
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

/**
 * A device identifier supplier (OAID, VAID, AAID, UDID).
 */
public interface IdSupplier {

    boolean b();

    void a(SupplierListener supplierListener);

    boolean isSupported();

    String getOAID();

    void shutDown();

    String getUDID();

    String getVAID();

    String getAAID();
}
