// Stand-in for the DoorMaster video-intercom SDK (not served by any registry): why a request
// failed.
package com.doormaster.vphone.exception;

public class DMException extends Exception {

    public DMException(String message) {
        super(message);
    }
}
