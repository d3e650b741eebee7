package com.sun.management.viper.console.gui.wizard;

import javax.swing.JPanel;

/**
 * A step of a wizard. The wizard calls init() once, start() when the card
 * is shown and stop() when the user leaves it; stop(true) (Next, Finish)
 * may refuse by returning false. A card tells the wizard which buttons to
 * enable through the deck properties "vwp.canmoveforward",
 * "vwp.canmovebackward" and "vwp.finishstate" ("vwp.true"/"vwp.false"),
 * and leaves its values there for the wizard's owner.
 */
public abstract class VWizardCard extends JPanel {

    protected VWizard wizard = null;
    protected String title = null;
    protected String helpHTML = null;

    public VWizardCard() {
        super();
    }

    /**
     * Builds the card; called once by the wizard's init().
     */
    public void init() {
    }

    /**
     * Called when the card is shown. Sets the default button states: Back
     * when there is a card to go back to, Next when there is a next card,
     * Finish when there is none; the card may change them after this.
     */
    public void start() {
        if (wizard == null) {
            return;
        }
        VWizardManager m = wizard.getManager();
        String name = m.getCurrent();
        setProperty("vwp.canmovebackward", m.getPrevious(name) != null ? "vwp.true" : "vwp.false");
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.finishstate", m.getNext(name) == null ? "vwp.true" : "vwp.false");
        wizard.showCardInfo(this);
    }

    /**
     * Called when the user leaves the card.
     *
     * @param forward true for Next or Finish, false for Back
     * @return false to stay on the card
     */
    public abstract boolean stop(boolean forward);

    /**
     * Sets the card's fields back to their initial state.
     */
    public abstract void reset();

    /**
     * @return true when the card is part of the previous step rather than
     *         a step of its own in the wizard's list of steps
     */
    public abstract boolean isSubStep();

    public VWizard getWizard() {
        return wizard;
    }

    protected void setWizard(VWizard wizard) {
        this.wizard = wizard;
    }

    public VWizardManager getManager() {
        return wizard == null ? null : wizard.getManager();
    }

    /**
     * @return the deck property, or null
     */
    public Object getProperty(String key) {
        return wizard == null ? null : wizard.getDeckProperties().getProperty(key);
    }

    public void setProperty(String key, Object value) {
        if (wizard != null) {
            wizard.getDeckProperties().setProperty(key, value);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (wizard != null) {
            wizard.cardChanged(this);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the help shown in the wizard's information pane while the card
     * is shown.
     */
    public void setHelpHTML(String html) {
        helpHTML = html;
        if (wizard != null) {
            wizard.cardChanged(this);
        }
    }

    public String getHelpHTML() {
        return helpHTML;
    }
}
