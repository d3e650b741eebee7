/*
 * Provides the wizard card where the user picks the first UID for a batch of new users. The
 * constructor lays out an explanation and a labelled integer spin box bounded by MIN_UID and
 * MAX_UID. start fills the box once from the user manager's next free UID, enables moving back and
 * forward, and shows the overview help. On a forward move, stop checks that enough acceptable UIDs
 * follow the chosen start, passes the value to the wizard and routes to the group card. loadHelp
 * must run before start, because start uses the info panel and overview listener that loadHelp
 * assigns.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  This step of the multiple user wizard lets the user set the starting
 *  UID of the users to create.
 */
public class AdminMultiUserUIDStep extends VWizardCard {
    VUserMgr theApp;
    ResourceBundle bundle;
    private AdminMultiUserWiz wiz;
    /**
     * Stays null until the first start, so it doubles as a first-visit flag; afterwards it holds
     * the spin box text captured on each forward stop.
     */
    private String uid = null;
    private JIntSpinBox              uidSBox;
    private ActionString uidLabel;

    /**
     * Lower bound for both the spin box and isUIDRangeOK, and the same number start falls back to
     * when the user manager fails.
     */
    private static final int MIN_UID = 100;
    private static final int MAX_UID = Integer.MAX_VALUE;

    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;

    // Cache two layers of help: one for the step overview another
    // for the actual widgets.
    public static final int HELP_CACHE_SIZE = 2;

    /**
     * Initialize the UID step.
     */
    public AdminMultiUserUIDStep(VUserMgr theApp, AdminMultiUserWiz w) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();

        this.wiz = w;

        super.setTitle(ResourceStrings.getString(bundle, "mu_wiz_uid_step"));

        constructStep();
    }

    public void constructStep() {
        // create a panel for this step.
        GridBagLayout gbag = new GridBagLayout();
        setLayout(gbag);

        FlowArea pruneArea = new FlowArea(ResourceStrings.getString(bundle,
            "mu_wiz_uid_explain"));
        Constraints.constrain(this, pruneArea,
                0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0,
                5, 5, 5, 5);

        JPanel formPanel = new JPanel();
        // The form panel reuses this card's GridBagLayout object; each Constraints.constrain call
        // passes its own container along with the component.
        formPanel.setLayout(gbag);

        Constraints.constrain(this, formPanel,
                0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 25, 20, 0, 5);

        //////////////////////////////////  uid  ///////////////////////////////

        uidLabel = new ActionString(bundle,
                "mu_wiz_uid_lbl");

        JLabel uidLabelLbl = new JLabel(uidLabel.getString());
        uidLabelLbl.setDisplayedMnemonic(uidLabel.getMnemonic());

        Constraints.constrain(formPanel, uidLabelLbl,
                0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                0.0, 0.0, 0, 10, 0, 0);

        // The spin box cannot hold a value outside MIN_UID to MAX_UID, but stop still checks the
        // range because the values that follow the start must also be acceptable.
        uidSBox = new JIntSpinBox(10, MIN_UID, MAX_UID);
        uidSBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);

        uidLabelLbl.setLabelFor(uidSBox.getTextField());
        // Setting the minimum size to the preferred size keeps GridBagLayout from squeezing the
        // field when the card is narrow.
        Dimension minsize = uidSBox.getPreferredSize();
        uidSBox.setMinimumSize(minsize);

        Constraints.constrain(formPanel, uidSBox,
                1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0, 0, 5, 0, 0);

        // pad out
        Constraints.constrain(this, new JPanel(),
                0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * This stuff should only happen the *FIRST TIME* through since all this
     * content is static.
     */
    public void loadHelp() {
        // Both listeners below share this vector, so they must both be built before the single
        // ContextHelpListener.loadHelp call at the end.
        Vector helpData = new Vector(HELP_CACHE_SIZE);

        infoPanel = wiz.getInfoPanel();

        UMgrContextHelpListener help = new UMgrContextHelpListener(theApp, helpData,
                infoPanel, "uadd_multitemp_start_uid");

        // The start-UID help appears when focus reaches the text field or either arrow button.
        uidSBox.getTextField().addFocusListener(help);
        uidSBox.getDownButton().addFocusListener(help);
        uidSBox.getUpButton().addFocusListener(help);

        overviewHelpListener =
            new UMgrContextHelpListener(theApp, helpData, infoPanel,
                "uadd_multi_wiz_uid_step");

        ContextHelpListener.loadHelp(helpData);
    }

    public void start() {
        super.start();

        // only do this the first time. We don't do it in constructStep()
        // because we want to be sure to have a UserMgr to call.
        if (uid == null) {
            try {
                // Seeding happens here rather than in constructStep so that a user manager is
                // available; returning to the card keeps whatever value the user last confirmed.
                uid = theApp.getUserMgr().getNextAvailableUID();
            } catch (Exception x) {
                new ErrorDialog(null, ResourceStrings.getString(bundle,
                    "mu_wiz_bad_uid"));
                uid = String.valueOf(MIN_UID);
            }
            uidSBox.getTextField().setText(uid);
        }

        // The card can move in both directions but cannot finish the wizard.
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");

        // On every entry, the info panel switches back to the step overview help.
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * If we are moving forward, then set up the next panels (with
     * appropriate data) and let the manager know about them.
     */
    public boolean stop(boolean bFlag) {
        // Moving backward skips validation and leaves uid unchanged.
        if (!bFlag) {
            return true;
        }

        // check the starting UID is in range.  The spin box always holds
        // some value, so we don't check null.
        uid = uidSBox.getStringValue();

        // If the range check fails, the wizard stays on this card and the next-card route is not
        // set.
        if (!isUIDRangeOK()) {
            new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_uid_range"));
            return false;
        }

        wiz.setUID(uid);

        // advance to the group card
        wiz.getManager().setNext(getManager().getCurrent(), "groupCard");

        return true;
    }

    /**
     * This is a top-level card, so there's nothing to do on reset. We
     * overload this, therefore, to avoid clobbering our work, which is
     * the implementation in super::reset().
     */
    public void reset() {
    }

    /**
     * @return Top-level cards return false. Substeps return true.  This helps
     *         to clear out data as users move forwards and backwards.
     */
    public boolean isSubStep() {
        return false;
    }

    /**
     * Check the uid range to be sure there's no overflow issues.
     */
    private boolean isUIDRangeOK() {
        // The value is parsed as a long so that stepping past Integer.MAX_VALUE in the loop below
        // cannot wrap around to a negative number.
        long startuid = (new Long(uid)).longValue();

        // if this value is < the Solaris system minimum, it's no good.
        if (startuid < (long)MIN_UID)
            return false;

        // how many users are we creating
        int numusers = wiz.getNumUsers();

        // check that enough usable uids follow the starting one.
        // If they're too big, punt.
        // This doesn't handle the possibility of an existing
        // username causing the incrementing number to cycle
        // back past the uid limit, but this isn't guaranteed
        // to happen in any case.
        long thisuid = startuid;
        // Counts numusers UIDs that CheckSyntax accepts. A UID rejected for any reason other than
        // being too high is skipped and not counted. For example, with a start of 100, three users
        // and 101 rejected, the loop accepts 100, 102 and 103 and ends with thisuid at 104.
        int i = 0;
        while (i < numusers) {
            if (CheckSyntax.isUIDOK(String.valueOf(thisuid))) {
                i++;
                thisuid++;
                continue;
            }

            // a uid above the limit means the range overflows.
            if (CheckSyntax.getErrorString().equals(
                    ResourceStrings.getString("cs_uid_high"))) {
                return false;
            }

            // otherwise skip this id and try the next
            thisuid++;
        }

        // Reached once enough UIDs are accepted, or at once when numusers is zero or less.
        return true;
    }
}
