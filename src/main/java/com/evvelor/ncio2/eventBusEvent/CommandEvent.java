package com.evvelor.ncio2.eventBusEvent;

/**
 * Event carrying the note entered for a record.
 */
public class CommandEvent {
    private String command;

    public CommandEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
