package com.sun.patchpro.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One state of a <code>StateMachine</code>.  The machine runs a state on
 * its own thread; the state performs its action, keeps the result, and
 * then tells its listeners that it completed or failed.  After a
 * completion the machine asks the state for the table numbers of the
 * states that follow it.
 * <p>
 * The state value tells how the state stands: 0 not done, 1 running,
 * 2 done, 3 failed.  An action that finds it cannot run yet calls
 * <code>defer()</code>: the state then completes with the value 0 and
 * names the states that must run first as its successors.
 *
 * @see StateMachine
 */
public abstract class State implements Runnable
{
    public static final int NOT_DONE = 0;
    public static final int RUNNING = 1;
    public static final int DONE = 2;
    public static final int FAILED = 3;

    private boolean entryPoint;
    private boolean terminal;
    private boolean synchronizedState;

    private int stateNumber = -1;
    private int stateState = NOT_DONE;
    private boolean reserved = false;
    private boolean deferred = false;
    private boolean nextStateProcessed = false;
    private Object actionResult = null;
    private Throwable throwable = null;

    private Vector nextStateListeners = new Vector();
    private Vector failedStateListeners = new Vector();

    /**
     * @param entryPoint true if a run of the machine may begin here
     * @param terminal true if a run of the machine ends here
     * @param synchronizedState true if the state may be launched again
     *        while it runs, the second launch being ignored
     */
    protected State(boolean entryPoint, boolean terminal,
        boolean synchronizedState)
    {
        this.entryPoint = entryPoint;
        this.terminal = terminal;
        this.synchronizedState = synchronizedState;
    }

    /**
     * Performs the work of the state.
     *
     * @return the result kept for <code>getActionResult</code>
     */
    protected abstract Object action() throws Exception;

    /**
     * Names the table numbers of the states that follow this one.
     */
    protected abstract int[] nextStates();

    /**
     * Called from <code>action</code> when the state cannot run yet.
     */
    protected void defer()
    {
        deferred = true;
    }

    /**
     * Resets the state value, result and flags of an earlier run.
     */
    public synchronized void initialize()
    {
        stateState = NOT_DONE;
        nextStateProcessed = false;
        actionResult = null;
        throwable = null;
    }

    /**
     * Claims the state for one run.
     *
     * @return false if the state is already claimed (running)
     */
    public synchronized boolean reserveState()
    {
        if (reserved)
            return false;
        reserved = true;
        nextStateProcessed = false;
        return true;
    }

    public void run()
    {
        synchronized (this)
        {
            stateState = RUNNING;
            deferred = false;
            throwable = null;
        }
        try
        {
            Object result = action();
            synchronized (this)
            {
                actionResult = result;
                stateState = deferred ? NOT_DONE : DONE;
                reserved = false;
            }
        }
        catch (Throwable t)
        {
            synchronized (this)
            {
                throwable = t;
                stateState = FAILED;
                reserved = false;
            }
            Enumeration e = ((Vector) failedStateListeners.clone()).elements();
            while (e.hasMoreElements())
                ((FailedStateListener) e.nextElement()).processFailedState(
                    new FailedStateEvent(this));
            return;
        }
        Enumeration e = ((Vector) nextStateListeners.clone()).elements();
        while (e.hasMoreElements())
            ((NextStateListener) e.nextElement()).processNextState(
                new NextStateEvent(this));
    }

    /**
     * Returns the table numbers of the states that follow this one.
     */
    public int[] getNextState() throws NoSuchStateException
    {
        return nextStates();
    }

    public void addNextStateListener(NextStateListener l)
    {
        nextStateListeners.addElement(l);
    }

    public void removeNextStateListener(NextStateListener l)
    {
        nextStateListeners.removeElement(l);
    }

    public void addFailedStateListener(FailedStateListener l)
    {
        failedStateListeners.addElement(l);
    }

    public void removeFailedStateListener(FailedStateListener l)
    {
        failedStateListeners.removeElement(l);
    }

    public void setStateNumber(int stateNumber)
    {
        this.stateNumber = stateNumber;
    }

    public int getStateNumber()
    {
        return stateNumber;
    }

    public synchronized int getStateState()
    {
        return stateState;
    }

    public boolean isEntryPoint()
    {
        return entryPoint;
    }

    public boolean isTerminal()
    {
        return terminal;
    }

    public boolean isSynchronized()
    {
        return synchronizedState;
    }

    public synchronized void setNextStateProcessed(boolean processed)
    {
        nextStateProcessed = processed;
    }

    public synchronized boolean isNextStateProcessed()
    {
        return nextStateProcessed;
    }

    /**
     * Returns what the action of the last failed run threw.
     */
    public synchronized Throwable getThrowable()
    {
        return throwable;
    }

    public synchronized Object getActionResult()
    {
        return actionResult;
    }
}
