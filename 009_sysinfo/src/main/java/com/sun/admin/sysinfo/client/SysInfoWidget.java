/*
 * Builds a scrollable, white, read-only page of system information and fills it from a SysInfoData
 * snapshot. The constructor reads localized labels and formats from the application's bundle, then
 * createGUI stacks one header panel and five section panels, each built by a get...Panel helper
 * that also stores its value widgets in fields. init must run after construction: it pushes each
 * value into those widgets, swaps the processor row between a plain label and a combo box, and
 * rebuilds the network rows. The nested panel classes share the widget's single GridBagLayout, its
 * bundle and its application reference through their owner field.
 */
package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.sysinfo.common.NetworkInterfaceData;
import com.sun.admin.sysinfo.common.ProcessorData;
import com.sun.admin.sysinfo.common.SysInfoData;
import com.sun.management.viper.console.gui.VHyperLinkButton;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

//-----------------------------------------------------------------------------
// Class:   SysInfoWidget
//
// Description:
//  Allows the user to conveniently view basic system Information
//-----------------------------------------------------------------------------
public class SysInfoWidget  extends JScrollPane
{
    static final private Color BACKGROUND_COLOR = Color.white;

    /**
     * Supplies the resource bundle, the small icon used in the top header, and the system-info
     * object whose write authorization decides whether the date/time link is enabled.
     */
    protected VSysInfo theApp;
    protected ResourceBundle bundle;

    /**
     * Message patterns read once in the constructor; the getMbStr, getMhzStr, getPercentStr,
     * formatDate and getVirtMemUsedStr helpers fill them in when init runs.
     */
    protected String mbFormat;
    protected String mhzFormat;
    protected String percentFormat;
    protected String virtMemUsedFormat;
    protected String dateTimeFormat;

    /**
     * One GridBagLayout instance is set as the layout of the full page, every section panel and
     * several nested panels, so all of their constraints go through this one object.
     */
    protected GridBagLayout bag;
    protected GridBagConstraints gbc = new GridBagConstraints();

    /**
     * Value widgets are assigned while createGUI builds the sections, so init can only be called
     * after construction has finished.
     */
    protected LabelValuePanel hostName;
    protected LabelValuePanel hostID;
    protected LabelValuePanel model;
    protected LabelValuePanel lastBoot;
    protected LabelValuePanel numCPU;
    protected LabelValuePanel os;
    protected LabelValuePanel physMem;
    protected LabelValuePanel virtMem;
    protected LabelValuePanel virtMemUsed;
    /**
     * The date/time row is a link rather than a plain label, so it can be enabled or disabled by
     * setDateTimeEnabled.
     */
    protected LinkValuePanel dateTime;

    /**
     * Composite widgets that lay out their own rows and are refilled by init on each call.
     */
    protected ProcessorPanel processorPanel;
    protected NetworkPanel networkPanel;

    //-----------------------------------------------------------------------------
    // Method:  SysInfoWidget
    //
    //-----------------------------------------------------------------------------
    public SysInfoWidget(VSysInfo _theApp) {
        bag = new GridBagLayout();
        gbc = new GridBagConstraints();

        theApp = _theApp;

        // The bundle must be set before createGUI runs, because every section builder reads its
        // labels from it.
        bundle = theApp.getResourceBundle();
        setBackground(BACKGROUND_COLOR);

        mbFormat = ResourceStrings.getString(bundle, "mbFormat");
        mhzFormat = ResourceStrings.getString(bundle, "mhzFormat");
        percentFormat = ResourceStrings.getString(bundle, "percentFormat");
        virtMemUsedFormat = ResourceStrings.getString(bundle, "virtMemUsedFormat");
        dateTimeFormat = ResourceStrings.getString(bundle, "dateTimeFormat");

        // Builds the empty widgets here; they stay blank until init is given data.
        createGUI();
    } // end SysInfoWidget()

    //-----------------------------------------------------------------------------
    // Method: createGUI
    //
    // Builds the sections and puts them into the scroll pane
    //-----------------------------------------------------------------------------
    public void createGUI() {

        // Sections are added top to bottom with the same horizontal fill and west anchor, so each
        // one spans the full width of the page.
        JPanel fullPanel = new JPanel();
        fullPanel.setLayout(bag);
        fullPanel.setBackground(BACKGROUND_COLOR);
        Constraints.constrain(
          fullPanel, new HeaderPanel(this, ResourceStrings.getString(bundle, "SystemInformation"), true),
          0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
          1.0, 0.0, 0, 0, 0, 0);
        Constraints.constrain(
          fullPanel, getHostPanel(),
          0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
          1.0, 0.0, 0, 0, 0, 0);
        Constraints.constrain(
          fullPanel, getHardwarePanel(),
          0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
          1.0, 0.0, 0, 0, 0, 0);
        Constraints.constrain(
          fullPanel, getSoftwarePanel(),
          0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
          1.0, 0.0, 0, 0, 0, 0);
        Constraints.constrain(
          fullPanel, getMemoryPanel(),
          0, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
          1.0, 0.0, 0, 0, 0, 0);
        Constraints.constrain(
          fullPanel, getNetworkPanel(),
          0, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
          1.0, 0.0, 0, 0, 0, 0);
        // An empty panel is the only component given fill BOTH and a nonzero second weight, so it
        // takes up the extra height and keeps the sections pinned to the top.
        JPanel forGlue = new JPanel();
        forGlue.setBackground(BACKGROUND_COLOR);
        Constraints.constrain(
          fullPanel, forGlue,
          0, 6, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
          1.0, 1.0, 0, 0, 0, 0);
        // Putting the whole page in the viewport makes it scroll when the window is smaller than
        // the content.
        setViewportView(fullPanel);
    }

    /**
     * The host section: a header, then host name, host ID, model, last boot time and the date/time
     * link, one row each, indented under the header.
     */
    private JPanel getHostPanel() {
        JPanel hostPanel = new JPanel();
        hostPanel.setLayout(bag);
        hostPanel.setBackground(BACKGROUND_COLOR);
        Constraints.constrain(hostPanel, new HeaderPanel(this, ResourceStrings.getString(bundle, "HostInformation")),
            0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);
        hostName = new LabelValuePanel(this, ResourceStrings.getString(bundle, "HostName"));
        Constraints.constrain(hostPanel, hostName,
            0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        hostID = new LabelValuePanel(this, ResourceStrings.getString(bundle, "HostID"));
        Constraints.constrain(hostPanel, hostID,
            0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        model = new LabelValuePanel(this, ResourceStrings.getString(bundle, "Model"));
        Constraints.constrain(hostPanel, model,
            0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        lastBoot = new LabelValuePanel(this, ResourceStrings.getString(bundle, "LastBoot"));
        Constraints.constrain(hostPanel, lastBoot,
            0, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        // Built as a LinkValuePanel so that clicking its label sends the "DateTime" action to the
        // application's actions listener.
        dateTime = new LinkValuePanel(this, ResourceStrings.getString(bundle, "DateTime"));
        Constraints.constrain(
          hostPanel,
          dateTime,
          0, 5, 1, 1,
          GridBagConstraints.HORIZONTAL,
          GridBagConstraints.WEST,
          1.0, 0.0,
          0, 24, 0, 0);
        return hostPanel;
    }

    /**
     * The hardware section holds only the ProcessorPanel, which manages its own rows for the CPU
     * count and per-CPU details.
     */
    private JPanel getHardwarePanel() {

         JPanel hardPanel = new JPanel();
         hardPanel.setLayout(bag);
         hardPanel.setBackground(BACKGROUND_COLOR);
         Constraints.constrain(hardPanel, new HeaderPanel(this, ResourceStrings.getString(bundle, "Hardware")),
             0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);
         ///  ProcessorPanel
         processorPanel = new ProcessorPanel(this);
         Constraints.constrain(hardPanel,  processorPanel,
            0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
         return hardPanel;
    }

    private JPanel getSoftwarePanel() {
        JPanel softPanel = new JPanel();
        softPanel.setLayout(bag);
        softPanel.setBackground(BACKGROUND_COLOR);
        Constraints.constrain(softPanel, new HeaderPanel(this, ResourceStrings.getString(bundle, "Software")),
            0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);
        os = new LabelValuePanel(this, ResourceStrings.getString(bundle, "OS"));
        Constraints.constrain(softPanel, os,
            0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        return softPanel;
    }

    private JPanel getMemoryPanel() {

        JPanel memPanel = new JPanel();
        memPanel.setLayout(bag);
        memPanel.setBackground(BACKGROUND_COLOR);
        Constraints.constrain(memPanel, new HeaderPanel(this, ResourceStrings.getString(bundle, "Memory")),
            0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);
        physMem = new LabelValuePanel(this, ResourceStrings.getString(bundle, "PhysicalMemory"));
        Constraints.constrain(memPanel, physMem,
            0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        virtMem = new LabelValuePanel(this, ResourceStrings.getString(bundle, "VirtualMemory"));
        Constraints.constrain(memPanel, virtMem,
            0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        virtMemUsed = new LabelValuePanel(this, ResourceStrings.getString(bundle, "VirtualMemoryUsed"));
        Constraints.constrain(memPanel, virtMemUsed,
            0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        return memPanel;
    }

    /**
     * The network section wraps a NetworkPanel, whose rows are only created when init runs,
     * because the number of addresses is not known until then.
     */
    private JPanel getNetworkPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(bag);
        panel.setBackground(BACKGROUND_COLOR);
        Constraints.constrain(panel, new HeaderPanel(this, ResourceStrings.getString(bundle, "Network")),
            0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 0, 0);
        networkPanel = new NetworkPanel(this);
        Constraints.constrain(panel, networkPanel,
            0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        return panel;
    }

    /**
     * Copies one data snapshot into every widget; it can be called again with new data because
     * each sub-panel replaces its earlier values and rows.
     */
    public void init(SysInfoData data) {
        hostName.setValue(data.getHostName());
        hostID.setValue(data.getHostID());
        model.setValue(data.getModel());
        lastBoot.setValue(formatDate(data.getLastBoot()));
        dateTime.setValue(formatDate(data.getDateTime()));
        // The date/time link is clickable only when the user has write authorization and the
        // snapshot has both a current date/time and a time-zone list; if any of these is missing
        // it is disabled.
        setDateTimeEnabled(
            theApp.getSystemInfo().hasWriteAuthorization() &&
            data.getDateTime() != null && data.getTimeZones() != null);
        // The processor and network vectors are each expected to hold at least one element,
        // because both sub-panels read the first element without checking.
        processorPanel.init(data.getProcessors());

        os.setValue(data.getOS());
        physMem.setValue(getMbStr(data.getPhysMem()));

        virtMem.setValue(getMbStr(data.getVirtMem()));
        virtMemUsed.setValue(getVirtMemUsedStr(data));
        networkPanel.init(data.getNetworkInterfaces());
        // Needed because the processor and network panels may have added or removed child
        // components during init.
        validate();
        repaint();
    }

    /**
     * Only the hyperlink in the date/time row is toggled; its value text stays visible either way.
     */
    public void setDateTimeEnabled(boolean bEnable) {
        dateTime.setEnabled(bEnable);
    }

    /**
     * Only -1 is treated as unknown and shown as the unknown string; any other value, including
     * other negatives, is passed to the megabyte pattern.
     */
    private String getMbStr(int mb) {
        if (mb == -1) {
            return SysInfoData.getUnknownStr();
        }
        Object[] args = {new Integer(mb)};
        return MessageFormat.format(mbFormat, args);
    }

    /**
     * Formats a clock speed with the localized MHz pattern; unlike getMbStr it has no special case
     * for unknown values.
     */
    private String getMhzStr(int mhz) {
        Object[] args = {new Integer(mhz)};
        return MessageFormat.format(mhzFormat, args);
    }

    private String getPercentStr(int percent) {
        Object[] args = {new Integer(percent)};
        return MessageFormat.format(percentFormat, args);
    }

    /**
     * A null calendar gives the unknown string; otherwise the localized dateTimeFormat pattern is
     * applied.
     */
    private String formatDate(Calendar date) {
        if (date == null) {
            return SysInfoData.getUnknownStr();
        }
        SimpleDateFormat sdf = (SimpleDateFormat)(DateFormat.getDateInstance());
        sdf.applyPattern(dateTimeFormat);
        // Formatting in the calendar's own time zone shows the time as the data gave it, not
        // converted to the client's default zone.
        sdf.setTimeZone(date.getTimeZone());
        StringBuffer sb = new StringBuffer();
        // The FieldPosition only records where the month field falls in the output; it does not
        // change the text that is returned.
        return sdf.format(date.getTime(), sb, new FieldPosition(DateFormat.MONTH_FIELD)).toString();

    }

    /**
     * Builds the virtual memory usage line from four values: percent used, used, total and free,
     * passed to the pattern in that order.
     */
    private String getVirtMemUsedStr(SysInfoData data) {
        Object[] args = new Object[4];
        // Calculate
        int virtMem = data.getVirtMem();
        int virtMemUsed = data.getVirtMemUsed();
        // Free is computed before validation, but it is only used once both inputs have passed the
        // checks below.
        int virtMemFree = virtMem - virtMemUsed;
        // Any negative input means the data is unknown; a total of zero is reported as a bad
        // computation instead of a percentage.
        if (virtMem < 0 || virtMemUsed < 0) {
            return SysInfoData.getUnknownStr();
        } else if (virtMem == 0) {
            // Avoid dividing by zero when computing the percentage
            return ResourceStrings.getString(bundle, "badComputation");
        } else {
            // Return
            args[0] = Integer.toString(
                Math.round(virtMemUsed/(float)virtMem*100));
            args[1] = Integer.toString(virtMemUsed);
            args[2] = Integer.toString(virtMem);
            args[3] = Integer.toString(virtMemFree);
            // Example: total 2048 and used 512 give 512/2048*100 = 25.0, rounded to 25, so the
            // pattern gets "25", "512", "2048" and "1536".
            return MessageFormat.format(virtMemUsedFormat, args);
        }
    }

    //-----------------------------------------------------------------------------
    // Class:   HeaderPanel
    //
    // UI widget for displaying section heads
    //-----------------------------------------------------------------------------
    private static class HeaderPanel extends JPanel
    {
        /**
         * A section heading: an optional application icon, the title label, and then a separator
         * line filling the rest of the row.
         */
        JLabel label;
        private final SysInfoWidget owner;

        public HeaderPanel(SysInfoWidget _owner, String msg) {
            this(_owner, msg, false);
        }

        /**
         * With addIcon true the icon takes column 0 and the label and separator move to columns 1
         * and 2; without it they use columns 0 and 1.
         */
        public HeaderPanel(SysInfoWidget _owner, String msg, boolean addIcon) {
            owner = _owner;
            label = new JLabel();
            setLayout(owner.bag);
            setBackground(BACKGROUND_COLOR);
            int column = 0;
            if (addIcon) {
              JLabel icon = new JLabel(owner.theApp.smallAppIcon);
              Constraints.constrain(
                this, icon,
                column, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0.0, 0.0, 3, 3, 3, 3);
              column++;
            }
            label.setText(msg);
            Constraints.constrain(
              this, label,
              column, 0, 1, 1,
              GridBagConstraints.NONE,
              GridBagConstraints.WEST,
              0.0, 0.0, 0, 0, 0, 0);
            column++;
            // The separator is the only cell with a horizontal weight, so it stretches while the
            // icon and label keep their natural widths.
            JSeparator separator = new JSeparator();
            separator.setForeground(Constants.SUN_PURPLE);
            Constraints.constrain(
                this, separator,
                column, 0, 1, 1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST,
                1.0, 0.0, 0, 0, 0, 0);
        } // end constructor
    } // end HeaderPanel class

    //-----------------------------------------------------------------------------
    // Class:   LabelValuePanel
    //
    // UI widget for displaying fields
    //-----------------------------------------------------------------------------
    private static class LabelValuePanel extends JPanel
    {
      JLabel labelField;
      JLabel valueField;
      private final SysInfoWidget owner;
      /**
       * Label text is fixed at construction; only the value half changes, through setValue.
       */
      public LabelValuePanel(SysInfoWidget _owner, String label) {
          owner = _owner;
          labelField = new JLabel();
          valueField = new JLabel();
          // A one-row, two-column grid gives the label and the value equal halves of the row,
          // which lines the values up in a column across sections.
          setLayout(new GridLayout(1, 2));
          setBackground(BACKGROUND_COLOR);
          labelField.setText(label);
          add(labelField);
          add(valueField);
      }

      public void setValue(String value) {
          valueField.setText(value);
      }
    } // end LabelValuePanel class

    /**
     * Like LabelValuePanel, but the left half is a hyperlink button that fires the "DateTime"
     * action command to a new SysInfoActionsListener for the application.
     */
    private static class LinkValuePanel extends JPanel
    {
      VHyperLinkButton link;
      JLabel valueField;
      private final SysInfoWidget owner;

      public LinkValuePanel(SysInfoWidget _owner, String label) {
          owner = _owner;
          valueField = new JLabel();
          setLayout(new GridLayout(1, 2));
          setBackground(BACKGROUND_COLOR);
          // The link is wrapped in a GridBag panel with a glue panel beside it, so it keeps its
          // natural width at the left of its half instead of being stretched by the grid cell.
          JPanel fill = new JPanel();
          fill.setLayout(_owner.bag);
          fill.setBackground(BACKGROUND_COLOR);
          link = new VHyperLinkButton(label);
          link.setActionCommand("DateTime");
          link.addActionListener(new SysInfoActionsListener(_owner.theApp));
          Constraints.constrain(
              fill, link,
              0, 0, 1, 1,
              GridBagConstraints.NONE,
              GridBagConstraints.WEST,
              0.0, 0.0, 0, 0, 0, 0);
          JPanel forGlue = new JPanel();
          forGlue.setBackground(BACKGROUND_COLOR);
          Constraints.constrain(
              fill, forGlue,
              1, 0, 1, 1,
              GridBagConstraints.HORIZONTAL,
              GridBagConstraints.WEST,
              1.0, 0.0, 0, 0, 0, 0);
          add(fill);
          add(valueField);
      }

      public void setValue(String value) {
          valueField.setText(value);
      }

      public void addActionListener(ActionListener a) {
          link.addActionListener(a);
      }

      /**
       * Overrides setEnabled so that only the link is enabled or disabled; the panel's own enabled
       * state is not changed, because super is not called.
       */
      public void setEnabled(boolean bEnable) {
          link.setEnabled(bEnable);
      }
    } // end LinkValuePanel class

    //-----------------------------------------------------------------------------
    // Class:   LabelComboPanel
    //
    // UI widget for displaying a label next to a combo box
    //-----------------------------------------------------------------------------
    private static class LabelComboPanel extends JPanel
    {
      JPanel panel;
      JLabel labelField;
      JComboBox combo;
      private final SysInfoWidget owner;


      /**
       * Starts with an empty combo box so the label has a component for its mnemonic before any
       * values exist; setValue later replaces it.
       */
      public LabelComboPanel(SysInfoWidget _owner, ActionString title) {
          owner = _owner;
          labelField = new JLabel();
          combo = new JComboBox();
          setLayout(new GridLayout(1, 2));
          setBackground(BACKGROUND_COLOR);
          labelField.setText(title.getString());
          labelField.setDisplayedMnemonic(title.getMnemonic());
          add(labelField);
          combo.setBackground(BACKGROUND_COLOR);
          labelField.setLabelFor(combo);
          panel = new JPanel();
          panel.setLayout(owner.bag);
          panel.setBackground(BACKGROUND_COLOR);
          Constraints.constrain(
            panel, combo,
            0, 0, 1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST,
            1.0, 0.0, 0, 0, 0, 0);
          add(panel);
      }

      // replaces the combo box with a new one holding the given values
      public void setValue(Vector values) {
          // The combo box is replaced rather than refilled, so any listeners on the old box are
          // dropped with it, and callers must register listeners again through getComboBox.
          panel.remove(combo);
          combo = new JComboBox(values);
          combo.setBackground(BACKGROUND_COLOR);
          // Selecting index 0 requires a non-empty vector; an empty one makes JComboBox reject the
          // index with an IllegalArgumentException.
          combo.setSelectedIndex(0);
          labelField.setLabelFor(combo);
          Constraints.constrain(
            panel, combo,
            0, 0, 1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST,
            1.0, 0.0, 0, 0, 0, 0);
      }

      /**
       * Returns the current combo box, which is a different object after each setValue call.
       */
      public JComboBox getComboBox() {
          return combo;
      }

    } // end LabelComboPanel class

    //-----------------------------------------------------------------------------
    // Class:   ProcessorPanel
    //
    // UI widget for displaying Processor Information
    //-----------------------------------------------------------------------------
    private static class ProcessorPanel extends JPanel
    {
        /**
         * Row 1 shows either cpuLVP, for a single CPU, or cpuLCP, a combo box of CPU device IDs,
         * for several; the detail rows below it show the selected CPU.
         */
        private LabelValuePanel numProcessors;
        private LabelValuePanel cpuLVP;
        private LabelValuePanel type;
        private LabelValuePanel status;
        private LabelValuePanel clockSpeed;
        private LabelValuePanel usage;
        /**
         * Created the first time a multiprocessor snapshot arrives and reused after that.
         */
        private LabelComboPanel cpuLCP;

        private boolean bMultiProcessor = false;
        /**
         * True while cpuLVP is in row 1; init uses it to swap the row only when the CPU count
         * moves across the one-versus-many boundary.
         */
        private boolean bHasLVP = true;

        protected ProcessorListener processorListener;
        /**
         * Kept so the item listener can look up the selected CPU's details by combo-box index.
         */
        protected Vector vProcessors;

        private final SysInfoWidget owner;

        public ProcessorPanel(SysInfoWidget _owner) {
            owner = _owner;
            cpuLCP = null;
            setLayout(owner.bag);
            setBackground(BACKGROUND_COLOR);

            processorListener = new ProcessorListener();
            // Number Processors
            numProcessors = new LabelValuePanel(owner, ResourceStrings.getString(owner.bundle, "NumberCPU"));
            Constraints.constrain(this, numProcessors,
              0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
            // cpu LabelValuePanel
            cpuLVP = new LabelValuePanel(owner, ResourceStrings.getString(owner.bundle, "SingleCPU"));
            Constraints.constrain(this, cpuLVP,
              0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
            // type
            type = new LabelValuePanel(owner, ResourceStrings.getString(owner.bundle, "CPUType"));
            Constraints.constrain(
                this, type,
                0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
            // clockSpeed
            clockSpeed = new LabelValuePanel(owner, ResourceStrings.getString(owner.bundle, "CPUClockSpeed"));
            Constraints.constrain(
                this, clockSpeed,
                0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
            // usage
            usage = new LabelValuePanel(owner, ResourceStrings.getString(owner.bundle, "CPUUsage"));
            Constraints.constrain(
                this, usage,
                0, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
            // status
            status = new LabelValuePanel(owner, ResourceStrings.getString(owner.bundle, "CPUStatus"));
            Constraints.constrain(
                this, status,
                0, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
        }

        /**
         * Throws ArrayIndexOutOfBoundsException on an empty vector, because element 0 is read
         * before anything else.
         */
        public void init(Vector _vProcessors) {

            vProcessors = _vProcessors;
            // Two or more processors switch row 1 to the combo-box form; exactly one keeps the
            // plain label.
            bMultiProcessor = (vProcessors.size() > 1) ? true: false;
            // The details shown first always come from element 0, which matches the combo box's
            // initial selection of index 0.
            ProcessorData proc = (ProcessorData)vProcessors.elementAt(0);

            // Number CPUs
            numProcessors.setValue(Integer.toString(vProcessors.size()));
            // Multiple Processors
            if (bMultiProcessor) {
                // set cpu LabelComboPanel
                if (bHasLVP) {
                    // remove the CPULVP
                    remove(cpuLVP);
                    // Removing cpuLVP and then adding cpuLCP at the same grid position keeps the
                    // row order unchanged.
                    if (cpuLCP == null) {
                        ActionString label = new ActionString(owner.bundle, "MultiCPU");
                        cpuLCP = new LabelComboPanel(owner, label);
                    }
                    Constraints.constrain(
                      this, cpuLCP,
                      0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
                    bHasLVP = false;
                }
                // Device IDs are added in vector order, so combo-box index i corresponds to
                // vProcessors element i, which is what the listener relies on.
                Vector v = new Vector(vProcessors.size());
                Enumeration e = vProcessors.elements();
                while(e.hasMoreElements()) {
                    ProcessorData pd = (ProcessorData)e.nextElement();
                    v.addElement(pd.getDeviceID());
                }
                cpuLCP.setValue(v);
                // Added after setValue has already selected index 0, so filling the box does not
                // fire the listener; each call registers it on the newly created box.
                cpuLCP.getComboBox().addItemListener(processorListener);
            } else {
                // single processor
                // if no LabelValuePanel
                if (!bHasLVP) {
                    // remove the CPULCP
                    remove(cpuLCP);
                    Constraints.constrain(
                      this, cpuLVP,
                      0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
                    bHasLVP = true;
                }
                cpuLVP.setValue(proc.getDeviceID());
            }
            // Example: with three CPUs these rows show CPU 0's type, status, speed and usage until
            // the user selects another entry in the combo box.
            type.setValue(proc.getType());
            status.setValue(proc.getStatus());
            clockSpeed.setValue(owner.getMhzStr(proc.getClockSpeed()));
            usage.setValue(owner.getPercentStr(proc.getUsage()));
        }

        // Updates the shown details when another processor is selected in the combo
        private class ProcessorListener implements ItemListener
        {
            public void itemStateChanged(ItemEvent event) {
                // Uses the selected index directly as the vector index, relying on the combo box
                // holding one entry per processor in the same order.
                ProcessorData proc = (ProcessorData)vProcessors.elementAt(cpuLCP.getComboBox().getSelectedIndex());
                type.setValue(proc.getType());
                status.setValue(proc.getStatus());
                clockSpeed.setValue(owner.getMhzStr(proc.getClockSpeed()));
                usage.setValue(owner.getPercentStr(proc.getUsage()));
                validate();
                repaint();
            }
        }
    }

    /**
     * Lists IP addresses: the first interface's address in a labelled row, and each further
     * address in a row with a blank label beneath it.
     */
    private static class NetworkPanel extends JPanel
    {
        private LabelValuePanel primaryIP;
        private LabelValuePanel secondaryIP;
        /**
         * Next free row for a secondary address; reset to 1 on each init, since row 0 belongs to
         * the primary address.
         */
        private int counter;

        private final SysInfoWidget owner;

        public NetworkPanel(SysInfoWidget _owner) {
            owner = _owner;
            counter = 1;
            setLayout(owner.bag);
            setBackground(BACKGROUND_COLOR);

            // The primary row is created once and re-added on every init; the secondary rows are
            // recreated from scratch each time.
            primaryIP = new LabelValuePanel(owner, ResourceStrings.getString(owner.bundle, "IPAddress"));
        }

        public void init(Vector network) {
            // Clearing all children first means stale secondary rows from an earlier snapshot do
            // not remain.
            this.removeAll();
            Constraints.constrain(
              this, primaryIP,
              0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

            Enumeration it = network.elements();
            // Calling nextElement on an empty vector throws NoSuchElementException, so at least
            // one interface is required.
            NetworkInterfaceData data = (NetworkInterfaceData)it.nextElement();
            primaryIP.setValue(data.getIPAddress());
            counter = 1;
            while (it.hasMoreElements()) {
                data = (NetworkInterfaceData)it.nextElement();
                // Example: with three interfaces, the first goes in row 0 and two new blank-label
                // rows go in rows 1 and 2, leaving counter at 3; the field keeps only the last
                // one.
                secondaryIP = new LabelValuePanel(owner, "");
                secondaryIP.setValue(data.getIPAddress());
                Constraints.constrain(
                  this, secondaryIP,
                  0, counter, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);
                counter++;
            }
        }
    }

}
