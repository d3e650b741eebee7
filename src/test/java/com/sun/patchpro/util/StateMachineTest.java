/*
 * Checks StateMachine through a four-state subclass, Machine, whose Step states record each action
 * in trace and take their successors from next. start(first, last) runs from an entry state
 * towards last. The tests cover deferral, refused starts, a failing state, and a start attempted
 * while another thread's run is still inside state 1. A test sets Machine's failure and gate
 * fields before start to change how state 1 acts. Each test builds a fresh Machine, so these
 * fields and deferOnce do not carry over between tests.
 */
package com.sun.patchpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.patchpro.StandIns;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The state machine that runs PatchPro's jobs: where runs may begin and
 * end, deferred states, and failing states.
 */
public class StateMachineTest
{
    /**
     * Only StandIns.work() is called, and its result is unused; the machines themselves read no
     * files.
     */
    @BeforeClass
    public static void settings() throws Exception
    {
        StandIns.work();
    }

    /** Four states: 0 and 2 entry points, 3 terminal; 2 defers once to 1. */
    static class Machine extends StateMachine
    {
        /**
         * State numbers in the order their actions ran, across every start of this machine. Tests
         * compare its toString, for example [2, 1, 2].
         */
        Vector trace = new Vector();
        /**
         * When non-null, state 1's action throws this exception instead of returning.
         */
        Exception failure = null;
        /**
         * Released once state 1 has taken the gate, so a test thread knows a run is now inside
         * state 1.
         */
        CountDownLatch entered = new CountDownLatch(1);
        /**
         * When set, state 1 waits on it. It is cleared on first use, so only the first pass
         * through state 1 blocks.
         */
        CountDownLatch gate = null;

        class Step extends State
        {
            /**
             * next is what nextStates returns, and action may replace it. deferOnce stays true
             * only until the first action, which defers instead of completing.
             */
            int number;
            int[] next;
            boolean deferOnce;

            Step(int number, boolean entry, boolean terminal, int[] next, boolean deferOnce)
            {
                super(entry, terminal, false);
                this.number = number;
                this.next = next;
                this.deferOnce = deferOnce;
            }

            protected Object action() throws Exception
            {
                trace.addElement(Integer.valueOf(number));
                // On the first call the action defers and sets next to {1}, so state 1 runs before
                // this state is tried again. Clearing deferOnce lets the retry complete.
                if (deferOnce)
                {
                    deferOnce = false;
                    defer();
                    next = new int[] {1};
                    return null;
                }
                if (number == 1 && failure != null)
                    throw failure;
                // gate is read into a local and cleared before the wait, so only one run blocks
                // and later passes through state 1 go straight on.
                CountDownLatch held = gate;
                if (number == 1 && held != null)
                {
                    gate = null;
                    // entered is counted down before await, so the waiting test thread resumes
                    // while this run still holds state 1.
                    entered.countDown();
                    held.await();
                }
                // State 2 moves on to 3 whenever it completes, which undoes the {1} set while
                // deferring. Other states keep their next.
                next = (number == 2) ? new int[] {3} : next;
                return "result " + number;
            }

            protected int[] nextStates()
            {
                return next;
            }
        }

        /**
         * Each Step's number equals its index, so trace entries and the indices given to start,
         * getStateResult and getActionResult agree.
         */
        protected State[] buildStateTable()
        {
            return new State[] {
                new Step(0, true, false, new int[] {1}, false),
                new Step(1, false, false, new int[] {2}, false),
                new Step(2, true, false, new int[] {3}, true),
                new Step(3, false, true, new int[0], false)};
        }
    }

    @Test
    public void deferredStateRunsAfterItsPrerequisite() throws Exception
    {
        Machine m = new Machine();
        m.start(2, 2);
        // 2 defers to 1, which names 2 again; 2 then completes as the end state.
        assertEquals("[2, 1, 2]", m.trace.toString());
        // After the retry, state 2 counts as DONE and its action result is the string it returned.
        assertEquals(State.DONE, m.getStateResult(2));
        assertEquals("result 2", m.getActionResult(2));

        // With -1 as last, the trace shows the run going on through 3, the terminal state.
        // deferOnce is already false, so state 2 runs only once this time.
        m.start(0, -1);
        assertEquals("[2, 1, 2, 0, 1, 2, 3]", m.trace.toString());
    }

    @Test
    public void runsBeginOnlyAtEntryPointsAndEndInTheTable() throws Exception
    {
        Machine m = new Machine();
        try
        {
            // State 1 is inside the table but not an entry point, so start refuses it.
            m.start(1, 3);
            fail("started at a state that is no entry point");
        }
        catch (InvalidStartingStateException e)
        {
        }
        try
        {
            // An end index of 4 lies past the four states; a start of 7, below, is refused the
            // same way.
            m.start(0, 4);
            fail("ended past the table");
        }
        catch (MalformedStateException e)
        {
        }
        try
        {
            m.start(7, 7);
            fail("started past the table");
        }
        catch (MalformedStateException e)
        {
        }
        // The machine is free again after each refused start.
        m.start(0, 1);
        // The trace holds only this run, so none of the refused starts ran any action.
        assertEquals("[0, 1]", m.trace.toString());
    }

    @Test
    public void failingStateEndsTheRun() throws Exception
    {
        Machine m = new Machine();
        IOException cause = new IOException("disk full");
        // State 0 runs, then state 1 throws. start passes the same exception on as the cause of
        // FailedStateException, and state 1's result becomes FAILED.
        m.failure = cause;
        try
        {
            m.start(0, 3);
            fail("failure not passed on");
        }
        catch (FailedStateException e)
        {
            assertSame(cause, e.getCause());
        }
        assertEquals(State.FAILED, m.getStateResult(1));
    }

    @Test(timeout = 60000)
    public void startRefusedWhileRunningKeepsTheMachineClaimed() throws Exception
    {
        final Machine m = new Machine();
        // The test's own latch makes state 1 of the first run wait. It is released at the end so
        // the first thread can finish and be joined.
        CountDownLatch gate = new CountDownLatch(1);
        m.gate = gate;
        Thread first = new Thread() {
            public void run()
            {
                try
                {
                    m.start(0, 3);
                }
                catch (Exception e)
                {
                }
            }
        };
        first.start();
        // Waits until the first run is blocked inside state 1, so the starts below happen during
        // that run.
        m.entered.await();
        // Each start while the first run holds state 1 is refused.
        for (int i = 0; i < 2; i++)
        {
            try
            {
                // Tried twice: the second refusal shows the first one did not free the machine for
                // another start.
                m.start(0);
                fail("second run started while the first was running");
            }
            catch (InvalidStartingStateException e)
            {
            }
        }
        // Without this the first thread would wait forever, and join would hang until the
        // 60-second timeout.
        gate.countDown();
        first.join();
    }
}
