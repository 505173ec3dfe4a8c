/*
 * Four constants naming the kinds of entry a DmDeviceLogParam carries as logType.
 */
package com.mivilia.ihome.module.door;

public enum DmDeviceLogType {
	CALL_IN, CALL_OUT, HANG_OFF, OPEN_DOOR
}
