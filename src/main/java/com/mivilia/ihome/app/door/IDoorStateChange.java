package com.mivilia.ihome.app.door;

/**
 * Reports the result of a door-open attempt through isFlag.
 */
public interface IDoorStateChange {
    void openDoorSuccess(boolean isFlag);
}
