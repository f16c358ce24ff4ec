/*
 * Implements IdSupplier as a holder for a Context, an initialized flag and four identifier
 * strings. Every interface method and static helper is native, so identifier lookup, support
 * checks, listener callbacks and shutdown all run outside this Java code. The Java side only
 * stores the Context passed to the constructor and gives each field its starting value.
 */
package com.bun.miitmdid.supplier.identifier;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class IdentifierSupplier implements IdSupplier {
    /**
     * Set only by the constructor and stored as given, with no null check.
     */
    private Context context;
    /**
     * Starts false, and no Java code here changes it.
     */
    private boolean initialized = false;
    /**
     * The four identifier fields start as non-null strings, and no Java code here assigns them
     * afterwards.
     */
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    private String udid = "";

    public IdentifierSupplier(Context context) {
        this.context = context;
    }

    // Field accessors implemented in native code
    static native Context access$3800(IdentifierSupplier supplier);

    static native String access$4000(IdentifierSupplier supplier, String value);

    static native boolean access$4300(IdentifierSupplier supplier, boolean value);

    static native String access$4400(IdentifierSupplier supplier);

    static native boolean access$4600(IdentifierSupplier supplier);

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native boolean b();

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native void a(SupplierListener supplierListener);

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native boolean isSupported();

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native String getOAID();

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native void shutDown();

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native String getUDID();

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native String getVAID();

    @Override // com.bun.miitmdid.supplier.IdSupplier
    public native String getAAID();
}
