/*
 * Error type that passes the description, reason and recovery suggestion straight to KTError.
 */
package com.elmetia.open;

import com.lanvotec.error.KTError;

public class LanvotecErrorStruct extends KTError {

    public LanvotecErrorStruct(String description, String reason, String recoverySuggestion) {
        super(description, reason, recoverySuggestion);
    }
}
