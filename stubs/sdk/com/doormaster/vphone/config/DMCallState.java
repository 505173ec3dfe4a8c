// Stand-in for the DoorMaster video-intercom SDK (not served by any registry): call states.
package com.doormaster.vphone.config;

public enum DMCallState {
    IncomingReceived,
    OutgoingInit,
    OutgoingRinging,
    Connected,
    StreamsRunning,
    CallEnd,
    Error
}
