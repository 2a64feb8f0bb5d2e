/*
 * Checked security exception carrying an integer error code, such as 1002 from
 * CryptoUtils.loadKey; getMessage always returns an empty string.
 */
package org.fenvavia.ngn.utils;

import java.security.GeneralSecurityException;

public class SecurityKeyException extends GeneralSecurityException {

    private int errorCode;
    private String message;
    public SecurityKeyException(int _errorCode){
        this.errorCode = _errorCode;
        message = "";
    }

    @Override
    public String getMessage() {
        return message;
    }
}
