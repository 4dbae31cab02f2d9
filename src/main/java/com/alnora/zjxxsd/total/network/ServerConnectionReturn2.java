package com.alnora.zjxxsd.total.network;

import com.alnora.zjxxsd.data.ITourData;

/**
 * Implementations must accept a null object.
 */
public interface ServerConnectionReturn2 {
    /**
     * Called on the UI thread with the loaded object, or null when there is none.
     */
    public void ServerConnectionReturn2(ITourData iTourData);
}
