/*
 * Holds a task's id, name and state and builds a toString such as HttpDownloadTask [ id=3 name=a
 * state=START ]. Subclasses append their own fields through getChildString.
 */
package com.sdk.plugable.ability.http.impl.task;

/**
 * Task基类，描述任务所有属性
 */
public abstract class BaseTask implements ITask {

	private int mId;

	private String mName;

	/**
	 * volatile so a state set on one thread is seen by another calling getState; tasks start in
	 * START.
	 */
	private volatile State mState = State.START;

	@Override
	public final int getId() {
		return mId;
	}

	public final void setId(int id) {
		mId = id;
	}

	@Override
	public final String getName() {
		return mName;
	}

	public final void setName(String name) {
		mName = name;
	}

	@Override
	public final State getState() {
		return mState;
	}

	@Override
	public final void setState(State state) {
		mState = state;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(128);
		builder.append(getClass().getSimpleName());
		builder.append(" [ id=").append(mId);
        if (mName != null) {
        	builder.append(" name=").append(mName);
        }
		builder.append(" state=").append(mState);
		builder.append(getChildString());
		builder.append(" ]");
		return builder.toString();
	}

	@SuppressWarnings("static-method")
    protected String getChildString() {
		return "";
	}

}
