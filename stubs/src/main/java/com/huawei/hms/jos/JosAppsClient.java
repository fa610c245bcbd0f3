// Stand-in for Huawei's game service (JOS): its set-up, which this stand-in needs none of.
package com.huawei.hms.jos;

public class JosAppsClient {
    /**
     * Does nothing here, unlike HMS, where init sets up the game service before other JOS calls.
     */
    public void init() {
    }
}
