/*
 * Contract for a runnable task with a name, an id and a state that both callers and the task
 * itself read and change.
 */
package com.sdk.plugable.ability.http.impl.task;

public interface ITask extends Runnable {
    public enum State {
        START, PAUSE, RUNNING, CANCEL, FINISH, ERROR, TIMEOUT
    }

    String getName();

    int getId();

    void run();

    ITask.State getState();

    void setState(State state);
}
