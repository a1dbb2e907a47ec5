package com.norreren.datacenter;

import android.content.Context;

import com.norderel.portuguesevideos.R;

/**
 * Errors a Result can carry, each with the message shown to the user.
 */
public enum Error {
    SERVER_ERROR(R.string.error_server);

    private final int mMessageId;

    Error(int messageId) {
        mMessageId = messageId;
    }

    /**
     * Resolved with the given context when called, so the text follows that context's resources.
     */
    public String toString(Context context) {
        return context.getString(mMessageId);
    }
}
