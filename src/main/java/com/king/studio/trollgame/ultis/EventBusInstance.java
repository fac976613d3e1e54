/*
 * One EventBus, made at class load, shared by every getBus caller.
 */
package com.king.studio.trollgame.ultis;

import org.greenrobot.eventbus.EventBus;

public class EventBusInstance {
    private static EventBus eventBus = new EventBus();

    public static EventBus getBus() {
        return eventBus;
    }
}
