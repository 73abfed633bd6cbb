package com.evvelor.ncio2.eventBusEvent;

/**
 * Event sent when a ring's services are discovered, with its address and name.
 */
public class NewServiceEvent {
    private boolean discovered;
    private String address;
    private String name;

    public NewServiceEvent(boolean discovered, String address, String name) {
        this.discovered = discovered;
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
