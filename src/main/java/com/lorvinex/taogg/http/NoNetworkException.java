/*
 * Error sent by the request helpers when no network is found; it extends Throwable directly and
 * also keeps its message in its own nullable field.
 */
package com.lorvinex.taogg.http;

import org.jetbrains.annotations.Nullable;

public final class NoNetworkException extends Throwable {

    @Nullable
    private final String errorMessage;

    @Nullable
    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public NoNetworkException(@Nullable String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }
}
