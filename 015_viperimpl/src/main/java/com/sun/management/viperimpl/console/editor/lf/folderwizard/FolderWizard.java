/*
 * Runs a three-card wizard (name, icon, scope) that either adds a folder or edits an existing
 * FolderNode. The constructor seeds the shared deck properties with FOLDERADD and, when editing,
 * the node's old values under OLD* keys for the cards to prefill from. init() links the cards in
 * order. After the wizard closes, the caller reads the FOLDER* results the cards stored, through
 * setFolderProperties() for an edit or createFolderNode() for an add. Both methods turn a blank
 * scope into null.
 */
package com.sun.management.viperimpl.console.editor.lf.folderwizard;

import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.FolderNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;

import java.awt.Component;
import java.awt.Frame;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class FolderWizard extends VWizard {

    private Frame parentFrame = null;
    private FolderNode fnode = null;
    private Component[] buttonComponents = null;
    private JComponent buttonPane = null;

    /**
     * Default constructor method.
     * @param title The name to be displayed in the title bar of dialog.
     *              if dialog is being used.
     * @param parent The java.awt.Frame instance that will hold this
     *               wizard gizmo.
     */ 
    public FolderWizard(String title, Frame parent, boolean add, FolderNode node){
        super(title);

        parentFrame = parent;

        fnode = node;

        super.toggleContentTitle(false);

        // Edit mode reads the node, so node must be non-null there. Add mode never touches it,
        // which is why main() can pass null.
        if(add){
            getDeckProperties().setProperty("FOLDERADD", "vwp.true");
        }else{
            getDeckProperties().setProperty("FOLDERADD", "vwp.false");

            String oldFolderName = node.getName();
            if(oldFolderName != null && oldFolderName.trim().length() > 0){
                getDeckProperties().setProperty("OLDFOLDERNAME", oldFolderName);
            }
            String oldFolderDesc = node.getDescription();
            if(oldFolderDesc != null && oldFolderDesc.trim().length() > 0){
                getDeckProperties().setProperty("OLDFOLDERDESCRIPTION", oldFolderDesc);
            }
            URL oldFolderLargeIcon = node.getLargeIcon();
            if(oldFolderLargeIcon != null){
                getDeckProperties().setProperty("OLDFOLDERBIGICON", oldFolderLargeIcon.toString());
            }
            URL oldFolderSmallIcon = node.getSmallIcon();
            if(oldFolderSmallIcon != null){
                getDeckProperties().setProperty("OLDFOLDERSMALLICON", oldFolderSmallIcon.toString());
            }
            String oldFolderScope = node.getScope();
            if(oldFolderScope != null && oldFolderScope.trim().length() > 0){
                getDeckProperties().setProperty("OLDFOLDERSCOPE", oldFolderScope);
            }
            String oldFolderScopeText = node.getScopeText();
            // OLDFOLDERSCOPETEXT is always set in edit mode, as an empty string when the node has
            // none, so FolderScope finds it as a string rather than null.
            if(oldFolderScopeText != null){
                getDeckProperties().setProperty("OLDFOLDERSCOPETEXT", oldFolderScopeText);
            }else{
                getDeckProperties().setProperty("OLDFOLDERSCOPETEXT", "");
            }
        }

    }

    /**
     * Initializes this wizard, basically arranging its cards in order.
     */
    public void init(){

        // The button pane is fetched before the cards are built because FolderScope needs it for
        // its own mnemonic pass.
        buttonPane = super.getButtonPane();

        super.addCard("foldername", new FolderNameDescription());
        super.addCard("foldericon", new FolderIcon(this.parentFrame));
        super.addCard("folderscope" , new FolderScope(buttonPane));

        //setup order
        super.setFirst("foldername");

        //linked branch
        manager.setNext(  "foldername",     "foldericon"  );
        manager.setNext(  "foldericon",     "folderscope"  );
        
        // The base init runs only after every card is added and linked.
        super.init();
        setMnemonic();
    }

    protected void setMnemonic(){

	// Performs the same mnemonic pass as FolderScope.setMnemonics(): each button whose text
	// matches a localized Next, Back, Cancel or Finish label gets that label's first letter.
	int labelsize = buttonPane.getComponentCount();
	buttonComponents = new Component[labelsize];
	buttonComponents = buttonPane.getComponents();
	String label = null;
	JButton button = null;
	for(int j=0; j < labelsize; j++){
	    if(buttonComponents[j] instanceof JButton){
		String Nextlabel = ResourceManager.getString("Next");
		String Prevlabel = ResourceManager.getString("Back");
		String Cancellabel = ResourceManager.getString("Cancel");
		String Finishlabel = ResourceManager.getString("Finish");
		button = (JButton)buttonComponents[j];
		label = button.getText();
		if(label.equals(Nextlabel)){
		    button.setMnemonic((ResourceManager.getString("Next")).charAt(0));
		}else if(label.equals(Prevlabel)){
		    button.setMnemonic((ResourceManager.getString("Back")).charAt(0));
		}else if(label.equals(Cancellabel)){
		    button.setMnemonic((ResourceManager.getString("Cancel")).charAt(0));
		}else if(label.equals(Finishlabel)){
		    button.setMnemonic((ResourceManager.getString("Finish")).charAt(0));
		}
	    }
	}

    }
    
    /**
     * Returns false and leaves the nodes untouched when no FOLDERNAME was stored. Otherwise it
     * renames both the tree node and the FolderNode, copies the description and icons as they are,
     * even when null, and stores a blank scope as null.
     */
    public boolean setFolderProperties(VScopeNode node){
        String fname = (String)getDeckProperties().getProperty("FOLDERNAME");
        if(fname == null){
            return false;
        }else{
            node.setText(fname);
            fnode.setName(fname);
        }
        String fdesc = (String)getDeckProperties().getProperty("FOLDERDESCRIPTION");
        fnode.setDescription(fdesc);
        String fbig = (String)getDeckProperties().getProperty("FOLDERBIGICON");
        fnode.setLargeIcon(fbig);
        String fsmall = (String)getDeckProperties().getProperty("FOLDERSMALLICON");
        fnode.setSmallIcon(fsmall);
        String fscope = (String)getDeckProperties().getProperty("FOLDERSCOPE");
        if(fscope == null || fscope.trim().length() == 0){
	    fnode.setScope(null);
	}else{
	    fnode.setScope(fscope);
	}
	return true;
    }

    /**
     * Returns null when no name was stored. Otherwise it passes the stored values on, with the
     * small icon before the large one and a blank scope turned into null.
     */
    public FolderNode createFolderNode(VBaseConfiguration cfg){
        String fname = (String)getDeckProperties().getProperty("FOLDERNAME");
        if(fname == null){
            return null;
        }
        String fdesc = (String)getDeckProperties().getProperty("FOLDERDESCRIPTION");
        String fbig = (String)getDeckProperties().getProperty("FOLDERBIGICON");
        String fsmall = (String)getDeckProperties().getProperty("FOLDERSMALLICON");
        String fscope = (String)getDeckProperties().getProperty("FOLDERSCOPE");
	if(fscope != null && fscope.trim().length() == 0){
	    fscope = null;
	}
        return cfg.createFolderNode(fname, fdesc, fsmall, fbig, fscope);
    }

    /**
     * Launches the wizard in add mode with no parent frame and no node. init() must run before
     * start().
     */
    public static void main(String args[]){
        FolderWizard wizard = new FolderWizard("Folder Wizard", null, true, null);
        wizard.init();
        JFrame frame = new JFrame();
        wizard.setContainer(frame);
        frame.setSize(600, 370);
        wizard.setVisible(true);
        wizard.start();
    }
}
