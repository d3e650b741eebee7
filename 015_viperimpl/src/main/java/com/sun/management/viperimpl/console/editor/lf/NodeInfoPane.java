/*
 * Shows read-only details of one selected configuration node (tool, legacy tool, toolbox, toolbox
 * URL or folder) as a column of captions beside a column of non-editable text fields. The
 * constructor first calls the no-argument builders, which create every label and field and store
 * them in the protected members, and then installStrings gives the labels their captions and font.
 * Each time the selection changes, setSelectedNode clears the pane and picks a refresh method for
 * the node's kind. That method fills the fields, counts the non-empty ones, and rebuilds that
 * kind's panel so it holds only those rows. The rebuilt panel is then added to the pane's centre.
 */
package com.sun.management.viperimpl.console.editor.lf;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.FolderNode;
import com.sun.management.viperimpl.console.config.ToolBoxNode;
import com.sun.management.viperimpl.console.config.ToolBoxURLNode;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VConfigurationNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.net.URL;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
  * The node info pane displays read only info about the chosen node
  */
public class NodeInfoPane extends JPanel
{
    /**
     * Panel currently used for each node kind; the refresh methods replace these references on
     * every call, so only the latest panel holds the shared labels and fields.
     */
    protected JPanel nonLegacyToolPanel=null;
    protected JPanel legacyToolPanel=null;
    protected JPanel toolBoxLinkPanel=null;
    protected JPanel folderPanel=null;
    protected JPanel toolBoxPanel=null;
    
    /**
     * Captions for the legacy tool panel, created once by buildLegacyToolPanel() and reused by
     * every rebuild, with their text set by installLegacyToolStrings.
     */
    protected JLabel legacyToolTypeLabel=null;
    protected JLabel legacyToolNameLabel=null;
    protected JLabel legacyToolClassLabel=null;
    protected JLabel legacyToolAppTypeLabel=null;
    protected JLabel legacyToolCommandLabel=null;
    protected JLabel legacyToolArgsLabel=null;
    protected JLabel legacyToolDescLabel=null;
    protected JLabel legacyToolLgIconLabel=null;
    protected JLabel legacyToolSmallIconLabel=null;

    /**
     * Values for the legacy tool panel; refreshLegacyToolPanel writes them, and
     * buildLegacyToolPanel(int) shows a field's row only when its trimmed text is non-empty.
     */
    protected JTextField legacyToolTypeField=null;
    protected JTextField legacyToolNameField=null;
    protected JTextField legacyToolClassField=null;
    protected JTextField legacyToolAppTypeField=null;
    protected JTextField legacyToolCommandField=null;
    protected JTextField legacyToolArgsField=null;
    protected JTextField legacyToolDescField=null;
    protected JTextField legacyToolLgIconField=null;
    protected JTextField legacyToolSmallIconField=null;

    /**
     * Captions for ordinary tool nodes; toolScopeType, toolScopeHost and toolScopeDomain are
     * labels too, despite lacking the Label suffix.
     */
    protected JLabel toolTypeLabel=null;
    protected JLabel toolServerLabel=null;
    protected JLabel toolClassLabel=null;
    protected JLabel toolAutoLoadLabel=null;
    protected JLabel toolScopeType=null;
    protected JLabel toolScopeHost=null;
    protected JLabel toolScopeDomain=null;
    protected JLabel toolNameLabel=null;
    protected JLabel toolDescLabel=null;
    protected JLabel toolLgIconLabel=null;
    protected JLabel toolSmallIconLabel=null;
    
    /**
     * Values for ordinary tool nodes, filled by refreshNonLegacyToolPanel; blank ones are left out
     * when the panel is rebuilt.
     */
    protected JTextField toolTypeField=null;
    protected JTextField toolServerField=null;
    protected JTextField toolClassField=null;
    protected JTextField toolAutoLoadField=null;
    protected JTextField toolScopeTypeField=null;
    protected JTextField toolScopeHostField=null;
    protected JTextField toolScopeDomainField=null;
    protected JTextField toolNameField=null;
    protected JTextField toolDescField=null;
    protected JTextField toolLgIconField=null;
    protected JTextField toolSmallIconField=null;

    /**
     * Captions for folder nodes; folderScopeType, folderScopeHost and folderScopeDomain are labels
     * as well.
     */
    protected JLabel folderTypeLabel=null;
    protected JLabel folderNameLabel=null;
    protected JLabel folderDescLabel=null;
    protected JLabel folderIconLabel=null;
    protected JLabel folderLargeIconLabel=null;
    protected JLabel folderScopeType=null;
    protected JLabel folderScopeHost=null;
    protected JLabel folderScopeDomain=null;
    
    /**
     * Values for folder nodes, written by refreshFolderPanel and read back by
     * buildFolderPanel(int) to decide which rows appear.
     */
    protected JTextField folderTypeField=null;
    protected JTextField folderNameField=null;
    protected JTextField folderDescField=null;
    protected JTextField folderIconField=null;
    protected JTextField folderLargeIconField=null;
    protected JTextField folderScopeTypeField=null;
    protected JTextField folderScopeHostField=null;
    protected JTextField folderScopeDomainField=null;
	
    /**
     * Captions for toolbox URL nodes; the tb prefix marks this group, separate from the toolBox
     * group that follows.
     */
    protected JLabel tbTypeLabel=null;
    protected JLabel tbURLLabel=null;
    protected JLabel tbNameLabel=null;
    protected JLabel tbDescLabel=null;
    protected JLabel tbIconLabel=null;
    protected JLabel tbLargeIconLabel=null;
    protected JLabel tbScopeType=null;
    protected JLabel tbScopeHost=null;
    protected JLabel tbScopeDomain=null;
    
    /**
     * Values for toolbox URL nodes, filled by refreshToolBoxLinkPanel; tbURLField holds the URL
     * after ConfigManagement.aliasifyURL has processed it.
     */
    protected JTextField tbTypeField=null;
    protected JTextField tbURLField=null;
    protected JTextField tbNameField=null;
    protected JTextField tbDescField=null;
    protected JTextField tbIconField=null;
    protected JTextField tbLargeIconField=null;
    protected JTextField tbScopeTypeField=null;
    protected JTextField tbScopeHostField=null;
    protected JTextField tbScopeDomainField=null;

    /**
     * Captions for toolbox nodes, created by buildToolBoxPanel() and captioned by
     * installToolBoxStrings.
     */
    protected JLabel toolBoxTypeLabel=null;
    protected JLabel toolBoxNameLabel=null;
    protected JLabel toolBoxDescLabel=null;
    protected JLabel toolBoxIconLabel=null;
    protected JLabel toolBoxLargeIconLabel=null;
    protected JLabel toolBoxScopeType=null;
    protected JLabel toolBoxScopeHost=null;
    protected JLabel toolBoxScopeDomain=null;
    
    /**
     * Values for toolbox nodes, filled by refreshToolBoxPanel; an empty field means its row is
     * left out of the rebuilt panel.
     */
    protected JTextField toolBoxTypeField=null;
    protected JTextField toolBoxNameField=null;
    protected JTextField toolBoxDescField=null;
    protected JTextField toolBoxIconField=null;
    protected JTextField toolBoxLargeIconField=null;
    protected JTextField toolBoxScopeTypeField=null;
    protected JTextField toolBoxScopeHostField=null;
    protected JTextField toolBoxScopeDomainField=null;


/** Constructor */
public NodeInfoPane()
{
    // The pane is white, while every panel the builders create is non-opaque, so the white shows
    // through behind all rows; BorderLayout lets the chosen panel take the CENTER area.
    setBackground(Color.white);
    setBorder(new EmptyBorder(5,5,5,5));
    setLayout(new BorderLayout());
    
    // The builders must run before installStrings, because they are what assign the label members;
    // run the other way round, every label is still null and the install methods' null checks
    // would skip them all.
    nonLegacyToolPanel=buildNonLegacyToolPanel();
    legacyToolPanel=buildLegacyToolPanel();
    toolBoxLinkPanel=buildToolBoxLinkPanel();
    folderPanel=buildFolderPanel();
    toolBoxPanel=buildToolBoxPanel();
    
    // Captions are applied once here; later rebuilds reuse the same label objects, so their text
    // and font carry over without another install.
    installStrings();
}

/**
  * Called when the selection changes in the editor tree
  */
public void setSelectedNode(VConfigurationNode n)
{
    // A null selection returns before removeAll, so whatever panel was showing stays visible.
    if(n==null)
        return;

    try
    {
        // Removing everything first keeps at most one panel in CENTER; with BorderLayout a second
        // add to CENTER would replace the first anyway, but removeAll also empties the pane when
        // no branch below matches.
        removeAll();
        
        // Only ToolNode splits into two layouts; a node of any type other than the four tested
        // here leaves the pane empty after removeAll.
        if(n instanceof ToolNode)
        {
            ToolNode tn=(ToolNode)n;
            
            // Only this exact class name selects the legacy layout; any other name, including a
            // null one (equals returns false for null), goes to the ordinary tool layout.
            if("LegacyAppTool.client.LaunchLegacyAppTool".equals(tn.getClassName())) {
                // Refresh must come before add because it reassigns legacyToolPanel to a freshly
                // built panel; adding first would show the previous node's panel.
                refreshLegacyToolPanel(tn);
                add(legacyToolPanel,BorderLayout.CENTER);
            } else {
                refreshNonLegacyToolPanel(tn);
                add(nonLegacyToolPanel,BorderLayout.CENTER);
            }
        }
        else if(n instanceof ToolBoxNode)
        {
            // Same refresh-then-add order as for tools: toolBoxPanel is replaced inside
            // refreshToolBoxPanel.
            refreshToolBoxPanel((ToolBoxNode)n);
            add(toolBoxPanel,BorderLayout.CENTER);
        }
        else if(n instanceof ToolBoxURLNode)
        {
            // refreshToolBoxLinkPanel swaps toolBoxLinkPanel for a new panel, which is the one
            // added here.
            refreshToolBoxLinkPanel((ToolBoxURLNode)n);
            add(toolBoxLinkPanel,BorderLayout.CENTER);
        }
        else if(n instanceof FolderNode)
        {
            // refreshFolderPanel replaces folderPanel before it is placed in the centre.
            refreshFolderPanel((FolderNode)n);
            add(folderPanel,BorderLayout.CENTER);
        }
    }
    catch(Throwable t)
    {
        // Any failure in a refresh or add is printed and swallowed, so the pane may be left empty;
        // validate and repaint below still run.
        t.printStackTrace();
    }

    // validate lays out the pane again after its children changed; without it the new panel might
    // not be sized or shown until some later layout pass.
    validate();
    repaint();
}

/** Rebuilds the legacy tool panel */
protected void refreshLegacyToolPanel(ToolNode n)
{
    // rows counts the fields given a value and becomes the GridLayout row count of the rebuilt
    // panel; for a legacy tool with a name, class and command only, rows is 1 (type) + 1 + 1 + 1 =
    // 4.
    int rows=0;
    // Every field is cleared first so no value from the previously shown node survives into the
    // rebuild, which shows any field whose text is non-blank.
    legacyToolTypeField.setText("");
    legacyToolNameField.setText("");
    legacyToolClassField.setText("");
    legacyToolAppTypeField.setText("");
    legacyToolCommandField.setText("");
    legacyToolArgsField.setText("");
    legacyToolDescField.setText("");
    legacyToolLgIconField.setText("");
    legacyToolSmallIconField.setText("");
    
    // With a null node the fields stay blank and the method returns without rebuilding, leaving
    // legacyToolPanel as it was.
    if(n==null)
        return;

    // The type row is always present, so rows is at least 1 whenever a panel is rebuilt.
    legacyToolTypeField.setText("Legacy Application");
    rows++;

    // Name
    String s=n.getName();
    // Name and class count as soon as they are non-null, even if blank; description and the
    // parameters below also need non-blank text.
    if(s!=null) {
        legacyToolNameField.setText(s);
        rows++;
    }
    
    // Client Class
    s=n.getClassName();
    if(s!=null) {
        legacyToolClassField.setText(s);
        rows++;
    }
    
    // Description
    s=n.getDescription();
    // A description made only of whitespace is neither set nor counted, matching the trim test in
    // buildLegacyToolPanel(int).
    if(s!=null && s.trim().length()>0) {
        legacyToolDescField.setText(s);
        rows++;
    }
    
    // Large icon
    URL u=n.getLargeIcon();
    // Icons are shown as their URL text, not as images.
    if(u!=null) {
        legacyToolLgIconField.setText(u.toString());
        rows++;
    }
    
    // Small icon
    u=n.getSmallIcon();
    if(u!=null) {
        legacyToolSmallIconField.setText(u.toString());
        rows++;
    }
    
    // Legacy Application parameters
    Properties p=n.getParameters();
    // The three legacy settings come from the node's Properties under the keys Type, Command and
    // Parameters; a null or empty Properties object skips all three rows.
    if(p!=null && p.size()>0) {
        // Application Type
        s=p.getProperty("Type");
        if(s!=null && s.trim().length()>0) {
            legacyToolAppTypeField.setText(s);
            rows++;
        }
        
        // Command
        s=p.getProperty("Command");
        if(s!=null && s.trim().length()>0) {
            legacyToolCommandField.setText(s);
            rows++;
        }
        
        // Arguments list
        s=p.getProperty("Parameters");
        
        // Arguments are shown as the single raw string stored under Parameters, without any
        // splitting.
        if(s!=null && s.trim().length()>0) {
            legacyToolArgsField.setText(s);
            rows++;
        }
    }
    
    // Rebuild the panel with the new number of rows
    legacyToolPanel=buildLegacyToolPanel(rows);
}

/** Rebuilds the non legacy tool panel */
protected void refreshNonLegacyToolPanel(ToolNode n)
{
    // Same pattern as the legacy refresh: clear all eleven fields, return early on null, then
    // count each value that is set; the count sizes buildNonLegacyToolPanel(int).
    int rows=0;
    toolTypeField.setText("");
    toolServerField.setText("");
    toolClassField.setText("");
    toolAutoLoadField.setText("");
    toolScopeTypeField.setText("");
    toolScopeHostField.setText("");
    toolScopeDomainField.setText("");
    toolNameField.setText("");
    toolDescField.setText("");
    toolLgIconField.setText("");
    toolSmallIconField.setText("");
    
    if(n==null)
        return;

    // The type row is always set, giving a minimum of one row.
    toolTypeField.setText("Tool");
    rows++;

    String s=n.getServerName();
    // Server name and class count when non-null; a blank but non-null value is counted here yet
    // omitted by the rebuild's trim test.
    if(s!=null) {
        toolServerField.setText(s);
        rows++;
    }
    if(n.getClassName()!=null) {
        toolClassField.setText(n.getClassName());
        rows++;
    }
    // Auto-load always produces a row, showing Yes or No, so every ordinary tool shows at least
    // two rows.
    if(n.isAutoLoad())
    {
        toolAutoLoadField.setText("Yes");
    }
    else
    {
        toolAutoLoadField.setText("No");
    }
    rows++;
    try
    {
        // The node's scope is handed to AdminMgmtScope, and its type, server-with-port and domain
        // each become a row when non-null; any exception is swallowed, keeping the scope rows
        // already filled.
        AdminMgmtScope t=new AdminMgmtScope(null,n.getScope());
        s=t.getMgmtScopeType();
        if(s!=null) { toolScopeTypeField.setText(s); rows++; }
        s=t.getMgmtServerNameWithPort();
        if(s!=null) { toolScopeHostField.setText(s); rows++; }
        s=t.getMgmtDomainName();
        // The domain row is left out when the scope type is file; if the scope type is null, this
        // equals call throws and the catch below drops just the domain row. Example: type file,
        // host set, domain set gives two scope rows, not three.
        if(s!=null && !t.getMgmtScopeType().equals("file")) { toolScopeDomainField.setText(s); rows++; }
    }
    catch(Throwable _t)
    {
        // ignorable
    }

    // Name and description are counted when non-null, with no trim check at this stage.
    s=n.getName();
    if(s!=null) {
        toolNameField.setText(s);
        rows++;
    }
    
    // Description
    s=n.getDescription();
    if(s!=null) {
        toolDescField.setText(s);
        rows++;
    }
        
    // Large icon
    URL u=n.getLargeIcon();
    // Large and small icons each add a row when the node returns a URL, shown as its string form.
    if(u!=null) {
        toolLgIconField.setText(u.toString());
        rows++;
    }
    
    // Small icon
    u=n.getSmallIcon();
    if(u!=null) {
        toolSmallIconField.setText(u.toString());
        rows++;
    }
    
    // Rebuild the panel with the new number of rows
    nonLegacyToolPanel=buildNonLegacyToolPanel(rows);
}

/** Rebuilds the toolbox panel */
protected void refreshToolBoxPanel(ToolBoxNode n)
{
    // Clears the eight toolbox fields and fills them from the node; rows sizes
    // buildToolBoxPanel(int).
    int rows=0;
    toolBoxTypeField.setText("");
    toolBoxNameField.setText("");
    toolBoxDescField.setText("");
    toolBoxIconField.setText("");
    toolBoxLargeIconField.setText("");
    toolBoxScopeTypeField.setText("");
    toolBoxScopeHostField.setText("");
    toolBoxScopeDomainField.setText("");
    
    if(n==null)
        return;

    toolBoxTypeField.setText("Toolbox");
    rows++;

    // Unlike the other values, name and description are counted unconditionally, so rows starts at
    // 3 for any non-null node even if either is null or blank.
    toolBoxNameField.setText(n.getName()); rows++;
    toolBoxDescField.setText(n.getDescription()); rows++;

    URL u=n.getSmallIcon();
    // The small icon goes into toolBoxIconField and the large one into toolBoxLargeIconField; each
    // counts only when present.
    if(u!=null) { toolBoxIconField.setText(u.toString()); rows++; }
    
    u=n.getLargeIcon();
    if(u!=null) { toolBoxLargeIconField.setText(u.toString()); rows++; }

    try
    {
        // Scope handling matches the tool refresh: three optional rows, the domain row dropped for
        // file scopes, and exceptions swallowed.
        AdminMgmtScope t=new AdminMgmtScope(null,n.getScope());
        String s=t.getMgmtScopeType();
        if(s!=null) { toolBoxScopeTypeField.setText(s); rows++; }
        s=t.getMgmtServerNameWithPort();
        if(s!=null) { toolBoxScopeHostField.setText(s); rows++; }
        s=t.getMgmtDomainName();
        if(s!=null && !t.getMgmtScopeType().equals("file")) { toolBoxScopeDomainField.setText(s); rows++; }
    }
    catch(Throwable _t)
    {
        // ignorable
    }

    // Rebuild the panel with the new number of rows
    toolBoxPanel=buildToolBoxPanel(rows);
}

/** Rebuilds the toolbox link panel information */
protected void refreshToolBoxLinkPanel(ToolBoxURLNode n)
{
    // Fills the toolbox URL fields; the type row is always counted, and the others count only when
    // their value is non-null.
    int rows=0;
    tbTypeField.setText("");
    tbURLField.setText("");
    tbNameField.setText("");
    tbDescField.setText("");
    tbIconField.setText("");
    tbLargeIconField.setText("");
    tbScopeTypeField.setText("");
    tbScopeHostField.setText("");
    tbScopeDomainField.setText("");
    
    if(n==null)
        return;

    tbTypeField.setText("Toolbox URL");
    rows++;
    
    try
    {
        // The URL is passed through ConfigManagement.aliasifyURL before display; any exception
        // there only loses the URL row, and the remaining fields are still filled.
        URL u=n.getURL();
        if(u!=null) {
            tbURLField.setText(ConfigManagement.aliasifyURL(u).toString());
            rows++;
        }
    }
    catch(Throwable _t)
    {
        // ignorable
    }

    // Name and description count when non-null; a blank non-null value still counts here.
    String s=n.getName();
    if(s!=null) {
        tbNameField.setText(s);
        rows++;
    }
    
    // Description
    s=n.getDescription();
    if(s!=null) {
        tbDescField.setText(s);
        rows++;
    }
            
    // The small icon fills tbIconField and the large icon fills tbLargeIconField.
    URL u=n.getSmallIcon();
    if(u!=null) {
        tbIconField.setText(u.toString());
        rows++;
    }
    
    u=n.getLargeIcon();
    if(u!=null) {
        tbLargeIconField.setText(u.toString());
        rows++;
    }
        
    // Scope lookup works as in the other refreshes; a failure partway keeps the scope rows set
    // before it.
    AdminMgmtScope t=null;
    try
    {
        t=new AdminMgmtScope(null,n.getScope());

        if(t!=null)
        {
            s=t.getMgmtScopeType();
            if(s!=null) { tbScopeTypeField.setText(s); rows++; }
            
            s=t.getMgmtServerNameWithPort();
            if(s!=null) { tbScopeHostField.setText(s); rows++; }
            
            s=t.getMgmtDomainName();
            // The domain row is omitted for the file scope type, just as for tools, toolboxes and
            // folders.
            if(s!=null && !t.getMgmtScopeType().equals("file")) { tbScopeDomainField.setText(s); rows++; }
        }
    }
    catch(Throwable _t)
    {
      // ignorable
    }

    // Rebuild the panel with the new number of rows
    toolBoxLinkPanel=buildToolBoxLinkPanel(rows);
}

/** Rebuild the folder node information displayed in the folder pane */
protected void refreshFolderPanel(FolderNode n)
{
    // Folder refresh mirrors the toolbox one: eight fields cleared, type always set, and the count
    // passed to buildFolderPanel(int).
    int rows=0;
    folderTypeField.setText("");
    folderNameField.setText("");
    folderDescField.setText("");
    folderIconField.setText("");
    folderLargeIconField.setText("");
    folderScopeTypeField.setText("");
    folderScopeHostField.setText("");
    folderScopeDomainField.setText("");
    
    if(n==null)
        return;

    folderTypeField.setText("Folder");
    rows++;
    // Name and description are counted unconditionally, like the toolbox case, so a non-null
    // folder starts at three rows.
    folderNameField.setText(n.getName()); rows++;
    folderDescField.setText(n.getDescription()); rows++;
    // Each icon adds a row only when the node has that URL.
    URL u=n.getSmallIcon();
    if(u!=null) {
        folderIconField.setText(u.toString());
        rows++;
    }
    u=n.getLargeIcon();
    if(u!=null) {
        folderLargeIconField.setText(u.toString());
        rows++;
    }
        
    AdminMgmtScope t=null;
    try
    {
        // Scope lookup fills up to three rows; the domain row is skipped for file scopes, and
        // exceptions leave the rows counted so far.
        t=new AdminMgmtScope(null,n.getScope());
        String s=t.getMgmtScopeType();
        if(s!=null) {
            folderScopeTypeField.setText(s);
            rows++;
        }
        s=t.getMgmtServerNameWithPort();
        if(s!=null) {
            folderScopeHostField.setText(s);
            rows++;
        }
        s=t.getMgmtDomainName();
        if(s!=null && !t.getMgmtScopeType().equals("file")) {
            folderScopeDomainField.setText(s);
            rows++;
            }
    }
    catch(Throwable _t)
    {
        // ignorable
    }

    // Rebuild the panel with the new number of rows
    folderPanel=buildFolderPanel(rows);
}

/** Build the legacy tool panel in its initial state (all rows) */
protected JPanel buildLegacyToolPanel()
{
    // Creates the nine legacy captions and fields and stores them in the members; setSelectedNode
    // always rebuilds this panel through refreshLegacyToolPanel before showing it, so the main
    // effect of this builder is creating those components.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    // Nine grid rows match the nine label/field pairs added below; GridLayout gives every row the
    // same height.
    p1.setLayout(new GridLayout(9,1));
    p1.add(legacyToolTypeLabel=new JLabel());
    p1.add(legacyToolNameLabel=new JLabel());
    p1.add(legacyToolClassLabel=new JLabel());
    p1.add(legacyToolAppTypeLabel=new JLabel());
    p1.add(legacyToolCommandLabel=new JLabel());
    p1.add(legacyToolArgsLabel=new JLabel());
    p1.add(legacyToolDescLabel=new JLabel());
    p1.add(legacyToolLgIconLabel=new JLabel());
    p1.add(legacyToolSmallIconLabel=new JLabel());
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    p2.setLayout(new GridLayout(9,1));
    // Forty columns sets each field's preferred width; the fields share one column in p2.
    p2.add(legacyToolTypeField=new JTextField(40));
    p2.add(legacyToolNameField=new JTextField(40));
    p2.add(legacyToolClassField=new JTextField(40));
    p2.add(legacyToolAppTypeField=new JTextField(40));
    p2.add(legacyToolCommandField=new JTextField(40));
    p2.add(legacyToolArgsField=new JTextField(40));
    p2.add(legacyToolDescField=new JTextField(40));
    p2.add(legacyToolLgIconField=new JTextField(40));
    p2.add(legacyToolSmallIconField=new JTextField(40));
    
    // Fields are made read-only once here, and that setting stays with them through every rebuild.
    legacyToolTypeField.setEditable(false);
    legacyToolNameField.setEditable(false);
    legacyToolClassField.setEditable(false);
    legacyToolAppTypeField.setEditable(false);
    legacyToolCommandField.setEditable(false);
    legacyToolArgsField.setEditable(false);
    legacyToolDescField.setEditable(false);
    legacyToolLgIconField.setEditable(false);
    legacyToolSmallIconField.setEditable(false);
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    // Captions on the left and values on the right, with a 10-pixel strut between them; each
    // GridLayout row holds one item, which keeps labels and fields lined up only while both
    // columns hold the same number of rows.
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    // Placing the rows at NORTH keeps them at preferred height at the top instead of stretching
    // them over the whole pane.
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Rebuild the legacy tool pane, with rows number of labels/textfields */
protected JPanel buildLegacyToolPanel(int rows)
{
    // Builds a new pair of columns holding only the non-blank legacy fields and their captions;
    // adding a component to a new container removes it from its previous parent, which is why the
    // panel is rebuilt rather than edited.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    
    // With a non-zero row count, GridLayout derives the columns as ceil(components / rows); for
    // example 5 pairs with rows 5 gives one column, and rows is expected to equal the number of
    // pairs added below.
    p1.setLayout(new GridLayout(rows,1));
    p2.setLayout(new GridLayout(rows,1));
    
    // A row appears only when its field has non-blank text; the labels are added in step with the
    // fields so each caption stays beside its value.
    if(legacyToolTypeField.getText().trim().length()>0) {
        p1.add(legacyToolTypeLabel);
        p2.add(legacyToolTypeField);
    }
    if(legacyToolNameField.getText().trim().length()>0) {
        p1.add(legacyToolNameLabel);
        p2.add(legacyToolNameField);
    }
    if(legacyToolClassField.getText().trim().length()>0) {
        p1.add(legacyToolClassLabel);
        p2.add(legacyToolClassField);
    }
    if(legacyToolAppTypeField.getText().trim().length()>0)  {
        p1.add(legacyToolAppTypeLabel);
        p2.add(legacyToolAppTypeField);
    }
    if(legacyToolCommandField.getText().trim().length()>0) {
        p1.add(legacyToolCommandLabel);
        p2.add(legacyToolCommandField);
    }
    // In the rebuilt panel Description comes before Parameters, the reverse of the initial
    // builder's order.
    if(legacyToolDescField.getText().trim().length()>0) {
        p1.add(legacyToolDescLabel);
        p2.add(legacyToolDescField);
    }
    if(legacyToolArgsField.getText().trim().length()>0) {
        p1.add(legacyToolArgsLabel);
        p2.add(legacyToolArgsField);
    }
    if(legacyToolLgIconField.getText().trim().length()>0) {
        p1.add(legacyToolLgIconLabel);
        p2.add(legacyToolLgIconField);
    }
    if(legacyToolSmallIconField.getText().trim().length()>0) {
        p1.add(legacyToolSmallIconLabel);
        p2.add(legacyToolSmallIconField);
    }

    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Rebuild the tool pane, with rows number of labels/textfields */
protected JPanel buildNonLegacyToolPanel(int rows)
{
    // Rebuilds the ordinary tool panel from whichever fields are non-blank, using the same
    // two-column layout as the other builders.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    
    p1.setLayout(new GridLayout(rows,1));
    p2.setLayout(new GridLayout(rows,1));
    
    if(toolTypeField.getText().trim().length()>0) {
        p1.add(toolTypeLabel);
        p2.add(toolTypeField);
    }
    if(toolServerField.getText().trim().length()>0) {
        p1.add(toolServerLabel);
        p2.add(toolServerField);
    }
    if(toolClassField.getText().trim().length()>0) {
        p1.add(toolClassLabel);
        p2.add(toolClassField);
    }
    // The auto-load field always holds Yes or No after a refresh, so this row is always shown.
    if(toolAutoLoadField.getText().trim().length()>0) {
        p1.add(toolAutoLoadLabel);
        p2.add(toolAutoLoadField);
    }
    if(toolNameField.getText().trim().length()>0) {
        p1.add(toolNameLabel);
        p2.add(toolNameField);
    }
    if(toolDescField.getText().trim().length()>0) {
        p1.add(toolDescLabel);
        p2.add(toolDescField);
    }
    if(toolLgIconField.getText().trim().length()>0) {
        p1.add(toolLgIconLabel);
        p2.add(toolLgIconField);
    }
    if(toolSmallIconField.getText().trim().length()>0) {
        p1.add(toolSmallIconLabel);
        p2.add(toolSmallIconField);
    }

    // Scope rows are placed last here, after the icons, although the initial builder puts them
    // right after auto-load.
    if(toolScopeTypeField.getText().trim().length()>0) {
        p1.add(toolScopeType);
        p2.add(toolScopeTypeField);
    }
    if(toolScopeHostField.getText().trim().length()>0) {
        p1.add(toolScopeHost);
        p2.add(toolScopeHostField);
    }
    if(toolScopeDomainField.getText().trim().length()>0) {
        p1.add(toolScopeDomain);
        p2.add(toolScopeDomainField);
    }
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Build the non legacy tool panel, in its initial state (all rows) */
protected JPanel buildNonLegacyToolPanel()
{
    // Creates the eleven tool captions and fields and stores them in the members; setSelectedNode
    // shows this kind of panel only after refreshNonLegacyToolPanel has rebuilt it.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    // Eleven grid rows match the eleven pairs added to each column.
    p1.setLayout(new GridLayout(11,1));
    p1.add(toolTypeLabel=new JLabel());
    p1.add(toolServerLabel=new JLabel());
    p1.add(toolClassLabel=new JLabel());
    p1.add(toolAutoLoadLabel=new JLabel());
    p1.add(toolScopeType=new JLabel());
    p1.add(toolScopeHost=new JLabel());
    p1.add(toolScopeDomain=new JLabel());
    p1.add(toolNameLabel=new JLabel());
    p1.add(toolDescLabel=new JLabel());
    p1.add(toolSmallIconLabel=new JLabel());
    p1.add(toolLgIconLabel=new JLabel());
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    p2.setLayout(new GridLayout(11,1));
    p2.add(toolTypeField=new JTextField(40));
    p2.add(toolServerField=new JTextField(40));
    p2.add(toolClassField=new JTextField(40));
    p2.add(toolAutoLoadField=new JTextField(40));
    p2.add(toolScopeTypeField=new JTextField(40));
    p2.add(toolScopeHostField=new JTextField(40));
    p2.add(toolScopeDomainField=new JTextField(40));
    p2.add(toolNameField=new JTextField(40));
    p2.add(toolDescField=new JTextField(40));
    p2.add(toolLgIconField=new JTextField(40));
    p2.add(toolSmallIconField=new JTextField(40));
    
    // All eleven fields are read-only; they keep that setting when moved into rebuilt panels.
    toolTypeField.setEditable(false);
    toolServerField.setEditable(false);
    toolClassField.setEditable(false);
    toolAutoLoadField.setEditable(false);
    toolScopeTypeField.setEditable(false);
    toolScopeHostField.setEditable(false);
    toolScopeDomainField.setEditable(false);
    toolNameField.setEditable(false);
    toolDescField.setEditable(false);
    toolLgIconField.setEditable(false);
    toolSmallIconField.setEditable(false);
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Builds the toolbox link panel with rows number of labels/textfields */
protected JPanel buildToolBoxLinkPanel(int rows)
{
    // Rebuilds the toolbox URL panel with only the non-blank rows, in this order: type, URL, name,
    // description, large icon, small icon, then the three scope rows.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    
    // rows comes from refreshToolBoxLinkPanel; GridLayout shares the column height equally among
    // that many rows.
    p1.setLayout(new GridLayout(rows,1));
    p2.setLayout(new GridLayout(rows,1));
    
    // Each pair is added only when its field has non-blank text, keeping caption and value on the
    // same row index.
    if(tbTypeField.getText().trim().length()>0) {
        p1.add(tbTypeLabel);
        p2.add(tbTypeField);
    }
    if(tbURLField.getText().trim().length()>0) {
        p1.add(tbURLLabel);
        p2.add(tbURLField);
    }
    if(tbNameField.getText().trim().length()>0) {
        p1.add(tbNameLabel);
        p2.add(tbNameField);
    }
    if(tbDescField.getText().trim().length()>0) {
        p1.add(tbDescLabel);
        p2.add(tbDescField);
    }
    if(tbLargeIconField.getText().trim().length()>0) {
        p1.add(tbLargeIconLabel);
        p2.add(tbLargeIconField);
    }
    
    if(tbIconField.getText().trim().length()>0) {
        p1.add(tbIconLabel);
        p2.add(tbIconField);
    }
    if(tbScopeTypeField.getText().trim().length()>0) {
        p1.add(tbScopeType);
        p2.add(tbScopeTypeField);
    }
    if(tbScopeHostField.getText().trim().length()>0) {
        p1.add(tbScopeHost);
        p2.add(tbScopeHostField);
    }
    if(tbScopeDomainField.getText().trim().length()>0) {
        p1.add(tbScopeDomain);
        p2.add(tbScopeDomainField);
    }

    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Builds the toolbox link panel in its initial state (all rows) */
protected JPanel buildToolBoxLinkPanel()
{
    // Creates the nine toolbox URL captions and fields and stores them in the tb members; the
    // shown panel is always the one rebuilt by refreshToolBoxLinkPanel.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    // Nine grid rows, one per caption/field pair.
    p1.setLayout(new GridLayout(9,1));
    p1.add(tbTypeLabel=new JLabel());
    p1.add(tbURLLabel=new JLabel());
    p1.add(tbNameLabel=new JLabel());
    p1.add(tbDescLabel=new JLabel());
    p1.add(tbIconLabel=new JLabel());
    p1.add(tbLargeIconLabel=new JLabel());
    
    p1.add(tbScopeType=new JLabel());
    p1.add(tbScopeHost=new JLabel());
    p1.add(tbScopeDomain=new JLabel());
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    p2.setLayout(new GridLayout(9,1));
    p2.add(tbTypeField=new JTextField(40));
    p2.add(tbURLField=new JTextField(40));
    p2.add(tbNameField=new JTextField(40));
    p2.add(tbDescField=new JTextField(40));
    p2.add(tbIconField=new JTextField(40));
    p2.add(tbLargeIconField=new JTextField(40));
    
    p2.add(tbScopeTypeField=new JTextField(40));
    p2.add(tbScopeHostField=new JTextField(40));
    p2.add(tbScopeDomainField=new JTextField(40));
    
    // Fields are read-only from creation onward.
    tbTypeField.setEditable(false);
    tbURLField.setEditable(false);
    tbNameField.setEditable(false);
    tbDescField.setEditable(false);
    tbIconField.setEditable(false);
    tbLargeIconField.setEditable(false);
    tbScopeTypeField.setEditable(false);
    tbScopeHostField.setEditable(false);
    tbScopeDomainField.setEditable(false);
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Build the toolbox panel for the selected toolbox node, with rows number of label/textfields */
protected JPanel buildToolBoxPanel(int rows)
{
    // Rebuilds the toolbox panel from its non-blank fields; the large icon row comes before the
    // small icon row here.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    
    // rows comes from refreshToolBoxPanel and becomes the row count of both columns.
    p1.setLayout(new GridLayout(rows,1));
    p2.setLayout(new GridLayout(rows,1));
    
    // Only non-blank values get a row; a name or description that was counted but left blank still
    // counts toward rows without adding a pair.
    if(toolBoxTypeField.getText().trim().length()>0) {
        p1.add(toolBoxTypeLabel);
        p2.add(toolBoxTypeField);
    }
    if(toolBoxNameField.getText().trim().length()>0) {
        p1.add(toolBoxNameLabel);
        p2.add(toolBoxNameField);
    }
    if(toolBoxDescField.getText().trim().length()>0) {
        p1.add(toolBoxDescLabel);
        p2.add(toolBoxDescField);
    }
    if(toolBoxLargeIconField.getText().trim().length()>0) {
        p1.add(toolBoxLargeIconLabel);
        p2.add(toolBoxLargeIconField);
    }
    if(toolBoxIconField.getText().trim().length()>0) {
        p1.add(toolBoxIconLabel);
        p2.add(toolBoxIconField);
    }
    if(toolBoxScopeTypeField.getText().trim().length()>0) {
        p1.add(toolBoxScopeType);
        p2.add(toolBoxScopeTypeField);
    }
    if(toolBoxScopeHostField.getText().trim().length()>0) {
        p1.add(toolBoxScopeHost);
        p2.add(toolBoxScopeHostField);
    }
    if(toolBoxScopeDomainField.getText().trim().length()>0) {
        p1.add(toolBoxScopeDomain);
        p2.add(toolBoxScopeDomainField);
    }
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Builds the toolbox panel in its initial state (all label/textfields) */
protected JPanel buildToolBoxPanel()
{
    // Creates the eight toolbox captions and fields and stores them in the toolBox members;
    // setSelectedNode shows the rebuilt version produced by refreshToolBoxPanel.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    // Eight grid rows match the eight pairs added to each column.
    p1.setLayout(new GridLayout(8,1));
    p1.add(toolBoxTypeLabel=new JLabel());
    p1.add(toolBoxNameLabel=new JLabel());
    p1.add(toolBoxDescLabel=new JLabel());
    p1.add(toolBoxIconLabel=new JLabel());
    p1.add(toolBoxLargeIconLabel=new JLabel());
    p1.add(toolBoxScopeType=new JLabel());
    p1.add(toolBoxScopeHost=new JLabel());
    p1.add(toolBoxScopeDomain=new JLabel());
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    p2.setLayout(new GridLayout(8,1));
    p2.add(toolBoxTypeField=new JTextField(40));
    p2.add(toolBoxNameField=new JTextField(40));
    p2.add(toolBoxDescField=new JTextField(40));
    p2.add(toolBoxIconField=new JTextField(40));
    p2.add(toolBoxLargeIconField=new JTextField(40));
    p2.add(toolBoxScopeTypeField=new JTextField(40));
    p2.add(toolBoxScopeHostField=new JTextField(40));
    p2.add(toolBoxScopeDomainField=new JTextField(40));
    
    // Every toolbox field is read-only.
    toolBoxTypeField.setEditable(false);
    toolBoxNameField.setEditable(false);
    toolBoxDescField.setEditable(false);
    toolBoxIconField.setEditable(false);
    toolBoxLargeIconField.setEditable(false);
    toolBoxScopeTypeField.setEditable(false);
    toolBoxScopeHostField.setEditable(false);
    toolBoxScopeDomainField.setEditable(false);
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Builds the folder panel for the selected folder node, with rows number of label/textfields */
protected JPanel buildFolderPanel(int rows)
{
    // Rebuilds the folder panel with a row for each non-blank folder field, large icon before
    // small icon and the scope rows last.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    
    // Both columns take rows from refreshFolderPanel, so they line up row for row while the count
    // matches the pairs added.
    p1.setLayout(new GridLayout(rows,1));
    p2.setLayout(new GridLayout(rows,1));
    
    // Each pair is added together so a caption is never shown without its value.
    if(folderTypeField.getText().trim().length()>0) {
        p1.add(folderTypeLabel);
        p2.add(folderTypeField);
    }
    if(folderNameField.getText().trim().length()>0) {
        p1.add(folderNameLabel);
        p2.add(folderNameField);
    }
    if(folderDescField.getText().trim().length()>0) {
        p1.add(folderDescLabel);
        p2.add(folderDescField);
    }
    if(folderLargeIconField.getText().trim().length()>0) {
        p1.add(folderLargeIconLabel);
        p2.add(folderLargeIconField);
    }
    
    if(folderIconField.getText().trim().length()>0) {
        p1.add(folderIconLabel);
        p2.add(folderIconField);
    }
    if(folderScopeTypeField.getText().trim().length()>0) {
        p1.add(folderScopeType);
        p2.add(folderScopeTypeField);
    }
    if(folderScopeHostField.getText().trim().length()>0) {
        p1.add(folderScopeHost);
        p2.add(folderScopeHostField);
    }
    if(folderScopeDomainField.getText().trim().length()>0) {
        p1.add(folderScopeDomain);
        p2.add(folderScopeDomainField);
    }
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Builds the folderNodeInfo panel in its initial state (all label/textfields) */
protected JPanel buildFolderPanel()
{
    // Creates the eight folder captions and fields and stores them in the folder members; the pane
    // shows the copy rebuilt by refreshFolderPanel.
    JPanel p1=new JPanel();
    p1.setOpaque(false);
    // Eight grid rows, one per folder caption/field pair.
    p1.setLayout(new GridLayout(8,1));
    p1.add(folderTypeLabel=new JLabel());
    p1.add(folderNameLabel=new JLabel());
    p1.add(folderDescLabel=new JLabel());
    p1.add(folderIconLabel=new JLabel());
    p1.add(folderLargeIconLabel=new JLabel());
    
    p1.add(folderScopeType=new JLabel());
    p1.add(folderScopeHost=new JLabel());
    p1.add(folderScopeDomain=new JLabel());
    
    JPanel p2=new JPanel();
    p2.setOpaque(false);
    p2.setLayout(new GridLayout(8,1));
    p2.add(folderTypeField=new JTextField(40));		 
    p2.add(folderNameField=new JTextField(40));		 
    p2.add(folderDescField=new JTextField(40));	 
    p2.add(folderIconField=new JTextField(40));	 
    p2.add(folderLargeIconField=new JTextField(40));

    p2.add(folderScopeTypeField=new JTextField(40));
    p2.add(folderScopeHostField=new JTextField(40));
    p2.add(folderScopeDomainField=new JTextField(40)); 
    
    // Folder fields are read-only, like those of every other panel.
    folderTypeField.setEditable(false);
    folderNameField.setEditable(false);
    folderDescField.setEditable(false);
    folderIconField.setEditable(false);
    folderLargeIconField.setEditable(false);
    
    folderScopeTypeField.setEditable(false);
    folderScopeHostField.setEditable(false);
    folderScopeDomainField.setEditable(false);
    
    JPanel p3=new JPanel();
    p3.setOpaque(false);
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(p1);
    p3.add(Box.createHorizontalStrut(10));
    p3.add(p2);
    
    JPanel p4=new JPanel();
    p4.setOpaque(false);
    p4.setLayout(new BorderLayout());
    p4.add(p3,BorderLayout.NORTH);
    
    return p4;
}

/** Installs the label strings and fonts of all panels */
protected void installStrings()
{
    // Each install method touches only its own labels, so their order does not matter; all must
    // run after the builders have created the labels.
    installNonLegacyToolStrings();
    installLegacyToolStrings();
    installToolBoxLinkStrings();
    installFolderStrings();
    installToolBoxStrings();
}

/** Installs non localized strings/components for the legacy tool panel */
protected void installLegacyToolStrings()
{
    // The null checks skip any label that was never created, for example when a builder has not
    // yet run.
    if(legacyToolTypeLabel!=null) {
        legacyToolTypeLabel.setText("Type:");
        // Every caption uses ResourceManager.menuFont; the caption text is fixed English, not
        // taken from a resource lookup.
        legacyToolTypeLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolNameLabel!=null) {
        legacyToolNameLabel.setText("Full Name:");
        legacyToolNameLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolClassLabel!=null)  {
        legacyToolClassLabel.setText("Class:");
        legacyToolClassLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolAppTypeLabel!=null) {
        legacyToolAppTypeLabel.setText("Application Type:");
        legacyToolAppTypeLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolCommandLabel!=null) {
        legacyToolCommandLabel.setText("Command:");
        legacyToolCommandLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolArgsLabel!=null)   {
        legacyToolArgsLabel.setText("Parameters:");
        legacyToolArgsLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolDescLabel!=null)  {
        legacyToolDescLabel.setText("Description:");
        legacyToolDescLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolLgIconLabel!=null) {
        legacyToolLgIconLabel.setText("Large Icon:");
        legacyToolLgIconLabel.setFont(ResourceManager.menuFont);
    }
    if(legacyToolSmallIconLabel!=null) {
        legacyToolSmallIconLabel.setText("Small Icon:");
        legacyToolSmallIconLabel.setFont(ResourceManager.menuFont);
    }
}

/** Installs non localized strings/components for the non legacy (ToolNode) pane */
protected void installNonLegacyToolStrings()
{
    // Captions for the ordinary tool panel; the label object decides which row a caption lands on,
    // not the order in which it is set here.
    if(toolTypeLabel!=null) {
        toolTypeLabel.setText("Type:");
        toolTypeLabel.setFont(ResourceManager.menuFont);
    }
    if(toolServerLabel!=null) {
        toolServerLabel.setText("Host:");
        toolServerLabel.setFont(ResourceManager.menuFont);
    }
    if(toolClassLabel!=null) {
        toolClassLabel.setText("Class:");
        toolClassLabel.setFont(ResourceManager.menuFont);
    }
    if(toolAutoLoadLabel!=null) {
        toolAutoLoadLabel.setText("Automatically load:");
        toolAutoLoadLabel.setFont(ResourceManager.menuFont);
    }
    if(toolScopeType!=null) {
        toolScopeType.setText("Management Scope:");
        toolScopeType.setFont(ResourceManager.menuFont);
    }
    if(toolScopeHost!=null) {
        // The leading space and dash mark Server and Domain as parts of the Management Scope row
        // above them.
        toolScopeHost.setText(" - Server:");
        toolScopeHost.setFont(ResourceManager.menuFont);
    }
    if(toolScopeDomain!=null) {
        toolScopeDomain.setText(" - Domain:");
        toolScopeDomain.setFont(ResourceManager.menuFont);
    }
    if(toolNameLabel!=null) {
        toolNameLabel.setText("Full Name:");
        toolNameLabel.setFont(ResourceManager.menuFont);
    }
    if(toolDescLabel!=null) {
        toolDescLabel.setText("Description:");
        toolDescLabel.setFont(ResourceManager.menuFont);
    }
    if(toolSmallIconLabel!=null) {
        toolSmallIconLabel.setText("Small Icon:");
        toolSmallIconLabel.setFont(ResourceManager.menuFont);
    }
    if(toolLgIconLabel!=null)   {
        toolLgIconLabel.setText("Large Icon:");
        toolLgIconLabel.setFont(ResourceManager.menuFont);
    }
}

/** Installs non localized strings/components for the toolbox link panel */
protected void installToolBoxLinkStrings()
{
    // Captions for the toolbox URL panel; tbIconLabel is captioned as the small icon, matching the
    // field that refreshToolBoxLinkPanel fills with the small icon URL.
    if(tbTypeLabel!=null) {
        tbTypeLabel.setText("Type:");
        tbTypeLabel.setFont(ResourceManager.menuFont);
    }
    if(tbURLLabel!=null) {
        tbURLLabel.setText("URL:");
        tbURLLabel.setFont(ResourceManager.menuFont);
    }
    if(tbNameLabel!=null)  {
        tbNameLabel.setText("Full Name:");
        tbNameLabel.setFont(ResourceManager.menuFont);
    }
    if(tbDescLabel!=null) {
        tbDescLabel.setText("Description:");
        tbDescLabel.setFont(ResourceManager.menuFont);
    }
    if(tbIconLabel!=null)  {
        tbIconLabel.setText("Small Icon:");
        tbIconLabel.setFont(ResourceManager.menuFont);
    }
		if(tbLargeIconLabel!=null)  {
        tbLargeIconLabel.setText("Large Icon:");
        tbLargeIconLabel.setFont(ResourceManager.menuFont);
    }
    if(tbScopeType!=null) {
        tbScopeType.setText("Management Scope:");
        tbScopeType.setFont(ResourceManager.menuFont);
    }
    if(tbScopeHost!=null) {
        // Server and Domain captions are indented under Management Scope, the same as in the other
        // panels.
        tbScopeHost.setText(" - Server:");
        tbScopeHost.setFont(ResourceManager.menuFont);
    }
    if(tbScopeDomain!=null) {
        tbScopeDomain.setText(" - Domain:");
        tbScopeDomain.setFont(ResourceManager.menuFont);
    }
}

/** Installs non localized strings/components for the folderNode info panel */
protected void installFolderStrings()
{
    // Captions for the folder panel; folderIconLabel is the small icon caption and pairs with
    // folderIconField.
    if(folderTypeLabel!=null) {
        folderTypeLabel.setText("Type:");
        folderTypeLabel.setFont(ResourceManager.menuFont);
    }
    if(folderNameLabel!=null) {
        folderNameLabel.setText("Full Name:");
        folderNameLabel.setFont(ResourceManager.menuFont);
    }
    if(folderDescLabel!=null) {
        folderDescLabel.setText("Description:");
        folderDescLabel.setFont(ResourceManager.menuFont);
    }
    if(folderIconLabel!=null) {
        folderIconLabel.setText("Small Icon:");
        folderIconLabel.setFont(ResourceManager.menuFont);
    }
    if(folderLargeIconLabel!=null)  {
        folderLargeIconLabel.setText("Large Icon:");
        folderLargeIconLabel.setFont(ResourceManager.menuFont);
    }
    if(folderScopeType!=null) {
        folderScopeType.setText("Management Scope:");
        folderScopeType.setFont(ResourceManager.menuFont);
    }
    if(folderScopeHost!=null) {
        // Indented captions show that Server and Domain belong to the scope.
        folderScopeHost.setText(" - Server:");
        folderScopeHost.setFont(ResourceManager.menuFont);
    }
    if(folderScopeDomain!=null) {
        folderScopeDomain.setText(" - Domain:");
        folderScopeDomain.setFont(ResourceManager.menuFont);
    }
}

/** Installs non localized strings/components for the toolbox info panel */
protected void installToolBoxStrings()
{
    // Captions for the toolbox panel, with the same null guards and font as the other groups.
    if(toolBoxTypeLabel!=null) {
        toolBoxTypeLabel.setText("Type:");
        toolBoxTypeLabel.setFont(ResourceManager.menuFont);
    }
    if(toolBoxNameLabel!=null)  {
        toolBoxNameLabel.setText("Full Name:");
        toolBoxNameLabel.setFont(ResourceManager.menuFont);
    }
    if( toolBoxDescLabel!=null) {
        toolBoxDescLabel.setText("Description:");
        toolBoxDescLabel.setFont(ResourceManager.menuFont);
    }
    if(toolBoxIconLabel!=null) {
        toolBoxIconLabel.setText("Small Icon:");
        toolBoxIconLabel.setFont(ResourceManager.menuFont);
    }
    if(toolBoxLargeIconLabel!=null) {
        toolBoxLargeIconLabel.setText("Large Icon:");
        toolBoxLargeIconLabel.setFont(ResourceManager.menuFont);
    }
    if(toolBoxScopeType!=null)  {
        toolBoxScopeType.setText("Management Scope:");
        toolBoxScopeType.setFont(ResourceManager.menuFont);
    }
    if(toolBoxScopeHost!=null) {
        // Same indented Server and Domain captions as in the other panels.
        toolBoxScopeHost.setText(" - Server:");
        toolBoxScopeHost.setFont(ResourceManager.menuFont);
    }
    if(toolBoxScopeDomain!=null) {
        toolBoxScopeDomain.setText(" - Domain:");
        toolBoxScopeDomain.setFont(ResourceManager.menuFont);
    }
}

} // end-of-class
