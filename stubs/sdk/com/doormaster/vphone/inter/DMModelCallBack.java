// Stand-in for the DoorMaster video-intercom SDK (not served by any registry): its callbacks.
package com.doormaster.vphone.inter;

import com.doormaster.vphone.config.DMCallState;
import com.doormaster.vphone.exception.DMException;

public interface DMModelCallBack {

    interface DMCallStateListener {
        void callState(DMCallState state, String message);
    }

    interface DMCallback {
        /** result 0 is success; otherwise error says why. */
        void setResult(int result, DMException error);
    }
}
