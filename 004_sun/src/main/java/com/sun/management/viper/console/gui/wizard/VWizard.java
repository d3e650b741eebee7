/*
 * Runs a step-by-step dialog in an option pane. Named cards share a CardLayout panel, a
 * VWizardManager decides the first, current, next and previous card names, and a Hashtable maps
 * each name to its card. showCard makes a card current: it records the name in the manager, flips
 * the layout, shows the card's title, help and step, starts the card and recomputes Back, Next and
 * Finish. Moving on, moving back or finishing first asks the current card to stop, and nothing
 * moves when it refuses. The buttons also follow the deck properties, which the wizard listens to.
 */
package com.sun.management.viper.console.gui.wizard;

import com.sun.management.viper.console.gui.VDeckProperties;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A wizard: a deck of cards (VWizardCard) that the user steps through with
 * Back and Next and ends with Finish or Cancel. The order of the cards is
 * kept by the manager (getManager()); the cards share the deck properties
 * (getDeckProperties()), which also enable the buttons. A list of the
 * steps (the cards that are not sub-steps) is shown beside the cards
 * unless setShowsSteps(false) is called.
 * <p>
 * Finish stops the card shown with stop(true); the card does the work of
 * the wizard there, and the wizard's window is closed when it agrees.
 * Cancel and closing the window call cancelWizard(), which closes it.
 */
public class VWizard extends VOptionPane implements PropertyChangeListener {

    /**
     * Owns the order of the cards and which one is current; the wizard stores names there and
     * looks the cards up in cards.
     */
    protected VWizardManager manager = new VWizardManager();
    protected VDeckProperties deckProperties = new VDeckProperties();
    /**
     * Card name to card; getCard reads it.
     */
    protected Hashtable cards = new Hashtable();
    /**
     * Set by init; cards added after that are initialized at once in addCard.
     */
    protected boolean initialized = false;
    protected boolean showsSteps = true;

    protected JPanel cardPanel;
    protected CardLayout cardLayout;
    protected DefaultListModel stepModel;
    protected JList stepList;
    protected JScrollPane stepPane;
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;

    public VWizard() {
        this(null);
    }

    public VWizard(String title) {
        super();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        stepModel = new DefaultListModel();
        stepList = new JList(stepModel);
        // The list only shows progress; the user cannot pick a step from it, and showCardInfo
        // selects the current one.
        stepList.setEnabled(false);
        stepList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        stepPane = new JScrollPane(stepList);
        stepPane.setPreferredSize(new Dimension(150, 100));
        stepPane.setBorder(BorderFactory.createTitledBorder(
            ResourceManager.getString("Steps")));
        getContentPane().setLayout(new BorderLayout(10, 0));
        getContentPane().add(stepPane, BorderLayout.WEST);
        getContentPane().add(cardPanel, BorderLayout.CENTER);

        backButton = new JButton(ResourceManager.getString("Back"));
        nextButton = new JButton(ResourceManager.getString("Next"));
        finishButton = new JButton(ResourceManager.getString("Finish"));
        cancelButton = new JButton(ResourceManager.getString("Cancel"));
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goBack();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goNext();
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelWizard();
            }
        });
        getButtonPane().add(backButton);
        getButtonPane().add(nextButton);
        getButtonPane().add(finishButton);
        getButtonPane().add(cancelButton);

        deckProperties.addPropertyChangeListener(this);
        setTitle(title);
        // No card is current yet, so Back, Next and Finish start disabled.
        updateButtons();
    }

    public VWizardManager getManager() {
        return manager;
    }

    public VDeckProperties getDeckProperties() {
        return deckProperties;
    }

    public void setDeckProperty(String key, Object value) {
        deckProperties.setProperty(key, value);
    }

    /**
     * Adds a card; the cards follow each other in the order they are
     * added unless the manager is told otherwise.
     */
    public void addCard(String name, VWizardCard card) {
        card.setWizard(this);
        // A second card under the same name replaces the first in this table.
        cards.put(name, card);
        manager.addCard(name);
        cardPanel.add(card, name);
        // Cards added after init are initialized here, so every card is built before it is shown.
        if (initialized) {
            card.init();
        }
        updateSteps();
    }

    /**
     * @return the card of that name, or null
     */
    protected VWizardCard getCard(String name) {
        // Guards a null name, such as the current name after reset, since Hashtable.get throws on
        // a null key.
        return name == null ? null : (VWizardCard)cards.get(name);
    }

    public void setFirst(String name) {
        manager.setFirst(name);
    }

    public void setShowsSteps(boolean showsSteps) {
        this.showsSteps = showsSteps;
        stepPane.setVisible(showsSteps);
        revalidate();
    }

    /**
     * Builds the cards (once).
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        Vector names = manager.getCardNames();
        for (int i = 0; i < names.size(); i++) {
            // Every name the manager lists must have a card added with addCard, or this call fails
            // on null.
            getCard((String)names.elementAt(i)).init();
        }
        updateSteps();
    }

    /**
     * Shows the first card.
     */
    public void start() {
        if (!initialized) {
            init();
        }
        // With no first card nothing is shown and the buttons stay disabled.
        String first = manager.getFirst();
        if (first != null) {
            showCard(first);
        }
    }

    /**
     * Sets every card back to its initial state.
     */
    public void reset() {
        Vector names = manager.getCardNames();
        for (int i = 0; i < names.size(); i++) {
            getCard((String)names.elementAt(i)).reset();
        }
        // No card is current afterwards, so goNext and goBack do nothing and finish closes
        // straight away until a card is shown again.
        manager.setCurrent(null);
    }

    /**
     * Closes the wizard's window without finishing.
     */
    public void cancelWizard() {
        closeContainer();
    }

    public void setContainer(Container c) {
        super.setContainer(c);
        if (c instanceof Window) {
            ((Window)c).addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Only a visible window that is still the container cancels, so closing one
                    // already disposed or replaced does nothing here.
                    if (container == e.getWindow() && e.getWindow().isVisible()) {
                        cancelWizard();
                    }
                }
            });
        }
    }

    protected void closeContainer() {
        // Unlike the property sheet editor, the container is disposed rather than hidden.
        if (container instanceof Window) {
            ((Window)container).dispose();
        } else if (container instanceof JInternalFrame) {
            ((JInternalFrame)container).dispose();
        } else {
            setVisible(false);
        }
    }

    /**
     * Shows a card and starts it.
     */
    protected void showCard(String name) {
        VWizardCard card = getCard(name);
        if (card == null) {
            return;
        }
        // The manager is updated first: showCardInfo ignores a card that is not current, and
        // updateButtons reads the current name.
        manager.setCurrent(name);
        cardLayout.show(cardPanel, name);
        showCardInfo(card);
        // The card starts before the buttons are computed, so states it sets in start are already
        // in the deck properties.
        card.start();
        updateButtons();
        card.requestFocusInWindow();
    }

    /**
     * Shows the title and the help of the card in the wizard.
     */
    protected void showCardInfo(VWizardCard card) {
        // A card that is not current, e.g. a hidden card changing its title, only gets the step
        // list rebuilt through cardChanged.
        if (card == null || card != getCard(manager.getCurrent())) {
            return;
        }
        // Falls back to the wizard's own title when the card has none.
        titleLabel.setText(card.getTitle() != null ? card.getTitle() : title);
        // A card without help leaves the previous card's help in place.
        if (card.getHelpHTML() != null) {
            setHelpHTML(card.getHelpHTML());
        }
        // The step is found by title, so a title not in the list leaves the previous step
        // selected, and two steps with the same title select the first.
        int step = stepModel.indexOf(card.getTitle());
        if (step >= 0) {
            stepList.setSelectedIndex(step);
        }
    }

    /**
     * Called by a card whose title or help changed.
     */
    protected void cardChanged(VWizardCard card) {
        updateSteps();
        showCardInfo(card);
    }

    protected void updateSteps() {
        // Rebuilt from scratch in the manager's order; only cards that are not sub-steps and have
        // a title are listed.
        stepModel.removeAllElements();
        Vector names = manager.getCardNames();
        for (int i = 0; i < names.size(); i++) {
            VWizardCard c = getCard((String)names.elementAt(i));
            if (!c.isSubStep() && c.getTitle() != null) {
                stepModel.addElement(c.getTitle());
            }
        }
    }

    protected void goNext() {
        String name = manager.getCurrent();
        VWizardCard card = getCard(name);
        // With no current card or no next card, Next does nothing.
        String next = manager.getNext(name);
        if (card == null || next == null) {
            return;
        }
        // stop(true) lets the card check its input, and on false the card stays shown. The next
        // name is read again after stop, so a change the card makes to the order there is
        // followed.
        if (card.stop(true)) {
            showCard(manager.getNext(name));
        }
    }

    protected void goBack() {
        String name = manager.getCurrent();
        VWizardCard card = getCard(name);
        String previous = manager.getPrevious(name);
        if (card == null || previous == null) {
            return;
        }
        // stop(false) is the stop for going back; the card can still refuse.
        if (card.stop(false)) {
            showCard(manager.getPrevious(name));
        }
    }

    protected void finish() {
        VWizardCard card = getCard(manager.getCurrent());
        // With no current card the window closes at once; otherwise it closes only when the card's
        // stop(true) agrees.
        if (card == null || card.stop(true)) {
            closeContainer();
        }
    }

    protected boolean isTrue(String key) {
        // Only the value "vwp.true" counts as set.
        return "vwp.true".equals(deckProperties.getProperty(key));
    }

    protected void updateButtons() {
        String name = manager.getCurrent();
        // Back needs a previous card and the deck flag; e.g. on the first card getPrevious is
        // null, so Back is disabled whatever vwp.canmovebackward holds.
        backButton.setEnabled(name != null && manager.getPrevious(name) != null
                              && isTrue("vwp.canmovebackward"));
        nextButton.setEnabled(name != null && manager.getNext(name) != null
                              && isTrue("vwp.canmoveforward"));
        // Finish depends only on a current card and vwp.finishstate, not on being the last card.
        finishButton.setEnabled(name != null && isTrue("vwp.finishstate"));
    }

    /**
     * Follows the button states that the cards set.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String key = e.getPropertyName();
        // Other deck properties change no button state and are ignored.
        if ("vwp.canmoveforward".equals(key) || "vwp.canmovebackward".equals(key)
            || "vwp.finishstate".equals(key)) {
            updateButtons();
        }
    }
}
