package com.king.studio.trollgame.object;

/**
 * Event posted on the shared bus: id says what happened, name carries the value (e.g. the
 * remaining time text of "KEY_EVENT_BUS_CHECK_LIVE").
 */
public class EventBusObj {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
