/*
 * Runs a subclass-defined table of State objects; each state executes on its own thread and names
 * the table indexes that follow it. A start call claims the running flag, builds the table once
 * through buildStateTable and checks that the start state is an entry point. It then loops: launch
 * every pending index, sleep 150 ms, rethrow the most recent failure, and take one completion
 * event to read that state's successors. The run ends at a terminal state or at the optional
 * intermediate end state. Afterwards, results, state values and processed flags can be read by
 * state number.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;

import java.util.Enumeration;
import java.util.Stack;

/**
 * State machine class.
 *
 * Implementing a specific <code>StateMachine</code> requires a subclass and
 * a fairly cumbersome method for defining the state table.
 * <p>
 * The basics of this pattern are as follows:
 * <ul>
 *  <li>extend the StateMachine class
 *  <li>implement the following method:
 *
 * <pre>
 * <code>protected State[] buildStateTable()</code>
 * </pre>
 *  <li>in the <code>buildStateTable</code> method, do the following:
 *    <ul>
 *     <li>create an array of <code>State</code>
 *     <li>implement all the necessary states as subclasses of
 *         <code>State</code>
 *     <li>map each implemented state to a number
 *     <li>wire together the needed <code>NextStateListener</code>s and
 *         <code>FailedStateListener</code>s.
 *    </ul>
 *  <li>be sure to remember to set all of the following state characteristics:
 *    <UL>
 *     <LI> <code> EntryPoint </code>
 *     <LI> <code> Terminal </code>
 *     <LI> <code> Synchronized </code>
 *    </UL>
 * </ul>
 *
 * @see State
 */
public abstract class StateMachine implements NextStateListener,
                                              FailedStateListener {
    /**
     * End index for start(int, int); -1 means none. Table indexes are never negative, so -1 never
     * matches a state number. It is reset in a finally block so a later start(int) does not stop
     * early.
     */
    private int intermediateEndState = -1;

    /**
     * The log for warnings and other notices.
     */
    public PatchProLog  log;

    /**
     * Properties of this run.  Used to get the locale.
     */
    private PatchProProperties properties;

    /**
     * the locale specific message catalog
     */
    private LocalizedMessages msgcat;

    /**
     * Set to <code>true</code> if state table has been built in the
     * <code>buildStateTable()</code> method.
     */
    private boolean stateTableIsValid = false;

    /**
     * The array index of the current state being evaluated by the
     * <code>StateMachine</code>, or -1 if none has been started yet.
     */
    private int     currentStateNo = -1;

    private Enumeration nextStateEnumeration = null;

    /**
     * The array index(es) of the next input state(s), or empty if there
     * are none.
     */
    protected int[] nextStateArray;

    /**
     * This state table consists of a predetermined array of
     * <code>State</code> subclasses.
     */
    protected State[] stateTable = null;

    /**
     * Stores arriving <code>NextStateListener</code> events.
     */
    private Stack   nextStateEvents = new Stack();

    /**
     * Stores arriving <code>FailedStateListener</code> events.
     */
    private Stack   failedStateEvents = new Stack();


    /**
     * True while some start call owns the machine; read and changed only under this object's
     * monitor in setRunning and setDone.
     */
    private boolean running = false;

    /**
     * The message catalog uses the locale from the shared properties and is used only for the text
     * of unexpected-failure exceptions.
     */
    public StateMachine() {
        log = PatchProLog.getInstance();
        properties = PatchProProperties.getInstance();
        msgcat = new LocalizedMessages(properties.getLocale());
    }

    /**
     * Subclasses override this method to build the
     * state transition table.  This state transition table should be
     * formatted as a predefined array of <code>State</code> objects, each
     * of which can be used as an input and output to the state machine.
     * The default implementation returns an empty table.
     * @return <code>StateTable</code> consisting of <code>State</code> subclasses
     * @see State
     * @see NextStateListener
     */

    protected State[] buildStateTable() {
        // With this empty table any start fails: indexing state 0 throws, which start maps to
        // MalformedStateException.
        return new State[0];
    }


    /**
     * The table is built at most once per machine, but every state's initialize is called again on
     * each call. Only start() calls this; start(int) and start(int, int) run with the states as
     * earlier runs left them unless the caller calls it first.
     */
    public void initialize() {
        if (!stateTableIsValid) {
            stateTable = buildStateTable();
            stateTableIsValid = true;
        }

        for (int i = 0; i < stateTable.length; i++) {
            stateTable[i].initialize();
        }

    }

    private synchronized void setRunning()
    {
        // Test and set happen under one monitor, so two threads can never both claim the machine.
        if (!running)
        {
            running = true;
            log.println(this, 7, "setRunning()");
        }
        else
        {
            log.println(this, 7, "setRunning(): Failed. Already running.");
            // The stack trace of a fresh Exception records in the output where the second start
            // came from.
            Exception ex = new Exception();
            ex.printStackTrace();
            String reason =
            "StateMachine.start(): No start is possible. Machine is running.";
            // Thrown from a method with no throws clause, so InvalidStartingStateException is
            // unchecked and reaches the caller without being declared.
            throw new InvalidStartingStateException(reason);
        }
    }

    private synchronized void setDone()
    {
        running = false;
        log.println(this, 7, "setDone()");
    }

    /**
     * Starts the state machine at state 0.
     * This implementation delegates states to a quasi-parallel, thread-based
     * execution model.
     * Each state within the state machine is responsible for naming its
     * successors.
     * Additionally, any state has the capacity to indicate an error condition.
     * This optional error indicator, if true, will be detected during the poll
     * loop during the polling interval.
     * @throws InvalidStartingStateException if state 0 was
     *                                not declared as an entry point.
     */
    public void start() throws PatchProException {

        // The flag is claimed before anything else so that a concurrent start fails at once; the
        // finally below releases it however the run ends.
        setRunning();
        // build the state table
        if (!stateTableIsValid) {
            stateTable = buildStateTable();
            stateTableIsValid = true;
        }

        initialize();

        try {
            // Passing true tells the inner start that the running flag is already held, so it
            // neither claims nor releases it.
            start(true, 0);
        } finally {
            setDone();
        }
    }

    /**
     * Starts the state machine and stops once the given end state is reached.
     * This implementation delegates states to a quasi-parallel, thread-based
     * execution model.
     * Each state within the state machine is responsible for naming its
     * successors.
     * Additionally, any state has the capacity to indicate an error condition.
     * This optional error indicator, if true, will be detected during the poll
     * loop during the polling interval.
     * @param startState  the n'th index into the state machine to begin at
     * @param endState  the n'th index into the state machine to end at
     * @throws <code>InvalidStartingStateException</code> if this
     *                                                    <code>startState</code> was
     *                                                    not declared as an entry
     *                                                    point.
     */
    public void start(int startState, int endState) throws PatchProException {
        // Passing false makes the overload claim the running flag itself.
        start(false, startState, endState);
    }

    private void start(boolean running, int startState, int endState)
    throws PatchProException {
        if (!running) {
            setRunning();
        }

        // build the state table
        if (!stateTableIsValid) {
            stateTable = buildStateTable();
            stateTableIsValid = true;
        }

        // Only the upper bound is checked: a negative end state such as -1 passes and then never
        // matches, so the run continues until a terminal state.
        if (endState >= this.stateTable.length)
        {
            if (!running) {
                // The flag is released before throwing only when this call claimed it, which
                // leaves the machine free to start again.
                setDone();
            }
            throw new MalformedStateException(
                "StateMachine.start(): Specified end state is not " +
                "in the state table.");
        }

        // Stored before the loop reads it; the loop stops once this index completes with state
        // value 2.
        this.intermediateEndState = endState;
        try {
            // The flag is already held here, so the inner start leaves claiming and releasing it
            // to this method's finally.
            start(true, startState);
        } finally {
            this.intermediateEndState = -1;
            setDone();
        }
    }

    /**
     * Starts the state machine.
     * This implementation delegates states to a quasi-parallel, thread-based
     * execution model.
     * Each state within the state machine is responsible for naming its
     * successors.
     * Additionally, any state has the capacity to indicate an error condition.
     * This optional error indicator, if true, will be detected during the poll
     * loop during the polling interval.
     * @param startState  the n'th index into the state machine to begin at
     * @throws <code>InvalidStartingStateException</code> if this
     *                                                    <code>startState</code> was
     *                                                    not declared as an entry
     *                                                    point.
     */
    public void start(int startState) throws PatchProException {
        start(false, startState);
    }


    private void start(boolean running, int startState)
    throws PatchProException {
        // Claimed before the try, so a refused start does not release another run's flag.
        if (!running) {
            setRunning();
        }
        try {
            boolean terminalStateReached = false;
            // The state whose successors were read in the previous pass; its processed flag is set
            // only after those successors have been launched and the next pause has passed.
            State   exitState = null;

            log.println(this, 7,
                        "start(...) w/ start state = " + startState
                        + " and end state = " + intermediateEndState + ".");

            // build the state table
            if (!stateTableIsValid) {
                stateTable = buildStateTable();
                stateTableIsValid = true;
            }

            // Check for valid entry point.
            boolean entryPoint;
            try {
                // Any failure here, such as index 5 in a three-state table or a negative index, is
                // reported as MalformedStateException.
                entryPoint = stateTable[startState].isEntryPoint();
            } catch (Exception e) {
                throw new MalformedStateException(
                    "StateMachine.start(): Specified start state is not " +
                    "in the state table.");
            }

            // Only states flagged as entry points may begin a run.
            if (!entryPoint) {
                throw new InvalidStartingStateException(
                    "StateMachine.start(): Invalid starting state.");
            }

            // set-up:
            nextStateArray = new int[] {
                                 startState };

            try {
                while (!terminalStateReached) {
                    State thisState = null;


                    // Launches every pending index; after the first pass these are the successors
                    // named by the one completed state read last.
                    for (int i = 0; i < nextStateArray.length; i++) {
                        currentStateNo = nextStateArray[i];
                        thisState = stateTable[currentStateNo];
                        log.println(this, 7, "Starting " + currentStateNo
                                    + " with state state "
                                    + thisState.getStateState());
                        // When reserveState returns true, the state runs on a new thread. When it
                        // returns false, the launch counts as re-entering the state, which is
                        // tolerated only for a synchronized state and otherwise ends the run.
                        if (thisState.reserveState()) {
                            // Listeners are registered before the thread starts, so a completion
                            // or failure fired by the state's run cannot be missed.
                            thisState.addNextStateListener(this);
                            thisState.addFailedStateListener(this);

                            // The state carries its table index so its events can be matched
                            // against intermediateEndState and logged.
                            thisState.setStateNumber(currentStateNo);
                            (new Thread(thisState)).start();
                            log.println(this, 7,
                                        "StateMachine: Started state "
                                        + currentStateNo);
                        } else {
                            if (!thisState.isSynchronized()) {
                                log.println(this, 4, "StateMachine.run: State "
                                            + thisState.getStateNumber()
                                            + " was invoked a second time but it is not synchronized."
                                            );
                                String reason =
                                    "Reentering unsynchronized state "
                                    + thisState.getStateNumber();
                                // This ends the run; the outer finally releases the running flag
                                // if this call claimed it.
                                throw new FailedStateException(reason);
                            } else {
                                log.println(this, 7,
                                            "StateMachine.run: State "
                                            + thisState.getStateNumber()
                                            + " is synchronized.");
                            }
                        }
                    }

                    // Cleared so the same indexes are not launched again on a pass where no
                    // completion event arrives.
                    nextStateArray = new int[0];

                    // Interruption is ignored: the pause is cut short, but the loop carries on.
                    try {
                        // Don't hammer the thread library too much.
                        Thread.sleep(150);
                    } catch (InterruptedException e) {}

                    // The state whose next states were read in the previous
                    // pass is only marked as processed after the pause.
                    if (exitState != null) {
                        // isNextStateProcessed and allDone read this flag, so observers see a
                        // state as processed only after its successors have been launched.
                        exitState.setNextStateProcessed(true);
                        exitState = null;
                    }

                    // if the state indicated a failure, respect it.
                    if (!failedStateEvents.empty()) {
                        // Only the most recent failure is popped per pass, and the throwable comes
                        // from the state itself, not from the event.
                        FailedStateEvent f = (FailedStateEvent) failedStateEvents.pop();
                        State s = (State) f.getSource();
                        Throwable t = s.getThrowable();

                        // Runtime exceptions and PatchProExceptions pass out unchanged. An Error
                        // is caught by the handler around the loop and rethrown wrapped in
                        // FailedStateException.
                        if (t instanceof RuntimeException) {
                            throw (RuntimeException)t;
                        } else if (t instanceof Error) {
                            throw (Error)t;
                        } else if (t instanceof PatchProException) {
                            throw ((PatchProException)t);
                        } else {
                          String exName = t.toString();
                          String defaultException = "State failed with unexpected Throwable " + exName +
							".  Refer to the log file for more details.";
                          // Any other throwable, e.g. a checked IOException, is wrapped with its
                          // name substituted for {0} in the statebadthrowable message and kept as
                          // the cause.
                          throw new FailedStateException(
								msgcat.getMessage("statebadthrowable",
										  new String[] { exName },
										  defaultException),
                                t);
                        }
                    }

                    // The source of this event is the state that completed.
                    // The machine stops after a terminal state, or after the
                    // intermediate end state when its state state is 2.
                    synchronized (nextStateArray) {
                        // Reset inside the block as well, so a pass that pops no event leaves
                        // nothing to launch.
                        nextStateArray = new int[0];

                        // One completion event is taken per pass; others stay on the stack for
                        // later passes, 150 ms apart, newest first.
                        if (!nextStateEvents.empty()) {
                            NextStateEvent e = (NextStateEvent) nextStateEvents.pop();

                            State s = (State) e.getSource();

                            if (!terminalStateReached) {
                                // Example: after start(0, 3), state 3 completing with state value
                                // 2 sets the flag. Its successors are still read below, but the
                                // loop exits before launching them.
                                if (s.isTerminal() ||
						((s.getStateNumber() == intermediateEndState) &&
							(s.getStateState() == State.DONE))) {
                                    terminalStateReached = true;
                                    log.println(this, 7, "reached the end state.");
                                }

                                try {
                                    log.println(this, 7, "reading state "
                                                + s.getStateNumber());
                                    // A terminal state's successors are never asked for.
                                    if (!s.isTerminal()) {
                                        log.println(this, 7, "State " +s.getStateNumber()+ " is not terminal.");
                                        nextStateArray = s.getNextState();
                                        // Remembered so its processed flag is set after the pause
                                        // on the next pass.
                                        exitState = s;
                                        log.println(this, 7, "nextStates = ");
                                        for (int k = 0; k < nextStateArray.length; k++) {
                                            log.println(this, 7, "  " + nextStateArray[k] );
                                        }
                                    } else {
                                        log.println(this, 7, "State " +s.getStateNumber()+ " is terminal.");
                                        nextStateArray = new int[0];
                                    }

                                } catch (NoSuchStateException nsse) {
                                    // A state that cannot name its successor is treated as having
                                    // none, and the loop keeps polling for other events.
                                    log.printStackTrace(this, 4, nsse);
                                    log.println(this, 4, "StateMachine.run: State "
                                                + s.getStateNumber()
                                                + " indicated a next state but could not produce one."
                                                );
                                    nextStateArray = new int[0];
                                }
                            } else {
                                log.println(this, 4, "StateMachine.run: State "
                                            + s.getStateNumber()
                                            + " indicated a next state but the terminal state has completed."
                                            );
                                nextStateArray = new int[0];
                            }
                        }
                    }
                }

                log.println(this, 7, "StateMachine is officially done.");
            } catch (Error e) {
                // Errors raised inside the loop, including those rethrown from a state, are logged
                // with their stack trace and replaced by a FailedStateException that carries only
                // the message.
                String error = new String(
                    "StateMachine.start(): " + e.getMessage());
                log.printStackTrace(this, 4, e);
                throw new FailedStateException(error);
            }
        } finally {
            // Releases the flag only if this call claimed it; callers that passed true release it
            // themselves.
            if (!running) {
                setDone();
            }
        }
    }

    /**
     * Gets the result of an action previously executed by a state.
     *
     * @param stateNumber the n'th state in the state machine
     *
     * @return <code>Object</code> consisting of the result of the state's
     *         execution.  An implementation-specific interpretation of this
     *         object is required.
     *
     * @throws <code>NoSuchStateException</code> if this state number is not in
     *                                          the range of <code>stateTable</code>.
     *
     * @see State
     */
    public Object getActionResult(int stateNumber) {
        // Only the upper bound is checked. A negative number throws
        // ArrayIndexOutOfBoundsException, and calling before the table is built throws
        // NullPointerException.
        if (stateNumber >= this.stateTable.length) {
            throw new NoSuchStateException("No such state.");
        } else {
            return this.stateTable[stateNumber].getActionResult();
        }
    }

    /**
     * Indicates whether the <code>nextStateEvent</code> has been processed
     * (for this state machine).
     *
     * @param stateNumber  the n'th state in the state machine
     * @return <code>boolean</code> If true, the <code>nextStateEvent</code> 
     *                        has been processed.
     * @throws <code>NoSuchStateException</code> if this state number is not in
     *                                           the range of <code>stateTable</code>.
     */
    public boolean isNextStateProcessed(int stateNumber)
    throws NoSuchStateException {
        // Same bounds rule as getActionResult; the flag read here is set by the run loop one pass
        // after the state's successors were launched.
        if (stateNumber >= this.stateTable.length) {
            throw new NoSuchStateException("No such state.");
        } else {
            return this.stateTable[stateNumber].isNextStateProcessed();
        }
    }

    /**
     * Checks if <code>nextStateEvent</code> has been processed for the given
     * array of states.
     *
     * @param numStatesDone <code>int[]</code> indicating the n'th states that
     *                      are to be checked
     * @return <code>boolean</code> If true, then <code>nextStateEvent</code>
     *         has been processed for this collection of n'th states.
     * @see #isNextStateProcessed
     */
    public synchronized boolean allDone(int[] numStatesDone) {
        // Numbers outside the table are logged and skipped, so they count as done, and an empty
        // array returns true. Runs under the same monitor as the event handlers.
        for (int i = 0; i < numStatesDone.length; i++)
        try {
            if (!isNextStateProcessed(numStatesDone[i])) {
                return false;
            }
        } catch (NoSuchStateException e) {
            log.println(this, 4, "StateMachine.allDone: State "
                        + numStatesDone[i]
                        + " doesn't exist.");
        }

        return true;
    }

    /**
     * Get the succeeded/failed/whatever state of a particular state.
     *
     * @param stateNumber  the n'th state in the state machine
     *
     * @return <code>int</code> indicating the processed state for the specified
     *                          state.
     *
     * @throws <code>NoSuchStateException</code> if this state number is not in
     *                                           the range of <code>stateTable</code>.
     *
     * @see State
     */

    public int getStateResult(int stateNumber) throws NoSuchStateException {
        // This is the value the run loop compares with 2 when deciding whether the intermediate
        // end state has finished.
        if (stateNumber >= this.stateTable.length) {
            throw new NoSuchStateException("No such state.");
        } else {
            return this.stateTable[stateNumber].getStateState();
        }
    }

    /**
     * Handles <code>nextStateEvent</code>s fired during runtime.
     * The event is stored and this machine is removed as <b>both</b>
     * FailedStateListener and NextStateListener of the event's state.
     *
     * @param nextStateEvent  the state change event caused by a state change
     */

    public synchronized void processNextState(NextStateEvent nextStateEvent) {
        // Both listeners are removed after the first event, so this machine stops hearing from the
        // state until the run loop registers it again on the next launch.
        nextStateEvents.push(nextStateEvent);
        ((State) nextStateEvent.getSource()).removeFailedStateListener(this);
        ((State) nextStateEvent.getSource()).removeNextStateListener(this);
    }

    /**
     * Handles <code>failedStateEvent</code>s fired during runtime.
     * The event is stored and this machine is removed as <b>both</b>
     * FailedStateListener and NextStateListener of the event's state.
     *
     * @param failedStateEvent  the state change event caused by a state failure
     */

    public synchronized void processFailedState(FailedStateEvent
            failedStateEvent) {
        // Removing both listeners means a state that failed cannot also deliver a later completion
        // event to this machine for that launch.
        failedStateEvents.push(failedStateEvent);
        ((State) failedStateEvent.getSource()).removeFailedStateListener(this);
        ((State) failedStateEvent.getSource()).removeNextStateListener(this);
    }
}
