/*
 * Drives a VWizard on the Swing event thread with real button clicks, then checks which card the
 * wizard's manager reports as current. The Card subclass counts forward stops, can veto them, and
 * can mark itself as the finishing card when started. The tests use these to check plain Next and
 * Back, a branch set with setNext, a refused move, and Finish hiding the dialog that holds the
 * wizard. doClick handles each click before it returns, so every assertion inside a runnable sees
 * the state left by that click.
 */
package com.sun.management.viper.console.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.management.viper.console.gui.VDialog;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Stepping through a wizard: the order of the cards and its branches, a
 * card that refuses to be left, and Finish.
 */
public class VWizardTest {

    /**
     * Test card whose answer to stop and whose start-time properties come from its plain fields,
     * which the tests set directly.
     */
    static class Card extends VWizardCard {
        boolean refuse = false;
        boolean last = false;
        /**
         * Counts forward stops only, so the second test can check that Finish stopped the last
         * card exactly once.
         */
        int stopsForward = 0;

        public void start() {
            super.start();
            // A card marked last advertises both move-forward and finish on start, so the test can
            // see the wizard enable Finish yet keep Next off when no card follows.
            if (last) {
                setProperty("vwp.canmoveforward", "vwp.true");
                setProperty("vwp.finishstate", "vwp.true");
            }
        }

        public boolean stop(boolean forward) {
            if (forward) {
                stopsForward++;
            }
            // Only a forward move is vetoed, and only while refuse is set: forward=true with
            // refuse=true returns false, while any backward stop returns true.
            return !(forward && refuse);
        }

        public void reset() {
        }

        public boolean isSubStep() {
            return false;
        }
    }

    /**
     * invokeAndWait holds the test thread until the runnable has finished on the event thread, and
     * rethrows a failing assertion wrapped in InvocationTargetException, so the test still fails.
     */
    private static void onEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void nextAndBackFollowTheOrderAndItsBranches() throws Exception {
        final VWizard w = new VWizard("Test");
        final Card a = new Card();
        final Card b = new Card();
        final Card c = new Card();
        w.addCard("a", a);
        w.addCard("b", b);
        w.addCard("c", c);
        // The cards were added as a, b, c, and setFirst names the card that start shows first.
        w.setFirst("a");
        onEDT(new Runnable() {
            public void run() {
                w.start();
                // The first card has nothing behind it, so Back starts disabled.
                assertFalse(w.backButton.isEnabled());
                w.nextButton.doClick();
                assertEquals("b", w.getManager().getCurrent());
                w.backButton.doClick();
                assertEquals("a", w.getManager().getCurrent());

                // a card may send the wizard another way; Back returns
                w.getManager().setNext("a", "c");
                w.nextButton.doClick();
                assertEquals("c", w.getManager().getCurrent());
                // Landing on a rather than b shows that Back retraces the path taken, not the
                // order in which the cards were added.
                w.backButton.doClick();
                assertEquals("a", w.getManager().getCurrent());
            }
        });
    }

    @Test
    public void aRefusingCardKeepsTheWizardAndFinishClosesIt() throws Exception {
        final VWizard w = new VWizard("Test");
        final Card a = new Card();
        final Card b = new Card();
        // a starts out refusing, so the first Next must leave the wizard on a.
        a.refuse = true;
        b.last = true;
        w.addCard("a", a);
        w.addCard("b", b);
        // This dialog becomes the wizard's container, and Finish is judged by the dialog no longer
        // being visible.
        final VDialog dlg = new VDialog(null, false);
        onEDT(new Runnable() {
            public void run() {
                w.setContainer(dlg);
                dlg.pack();
                dlg.setVisible(true);
                w.start();
                w.nextButton.doClick();
                assertEquals("a", w.getManager().getCurrent());
                // With the veto lifted, the same button moves on to b.
                a.refuse = false;
                w.nextButton.doClick();
                assertEquals("b", w.getManager().getCurrent());

                // the last card asks for Next, but there is no card after it
                assertFalse(w.nextButton.isEnabled());
                assertTrue(w.finishButton.isEnabled());
                w.finishButton.doClick();
                // b was never left by Next, so the one forward stop counted on it comes from
                // Finish.
                assertEquals(1, b.stopsForward);
                assertFalse(dlg.isVisible());
            }
        });
    }
}
