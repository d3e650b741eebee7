/*
 * Modal dialog that shows the given items in a scrolling list; after it closes, the caller reads
 * getSelectedAttributes and checks isCancelled to learn whether Cancel closed it.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.UITools;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that lets the user pick items from a list
 */
public class ConfigSelectionDialog extends AbstractDialog
			         implements ListSelectionListener, MouseListener {
	
	private boolean _isCancelled;
	JList _list;
	List _items;

	/**
	 * Basic constructor
	 *
	 * @param parent frame in which to center this dialog
	 */
	public ConfigSelectionDialog(JFrame parent,
						String title,
						List items) {
		super(parent, title, true /*modal*/, OK | CANCEL);
		
		_items = items;
		
        // Render Interface
        layoutComponents();
}

	/**
	 * Display the dialog
	 */
	public void packAndShow() {
		pack();
		show();
	}

	public boolean isCancelled() {
		return _isCancelled;
	}

	/** List callback: list selection changed */
	public void valueChanged(ListSelectionEvent e) {
         // Called on every selection change, including the first-item selection made in
         // layoutComponents.
         setOKButtonEnabled(!_list.isSelectionEmpty());
	}

	/** List callback: User double clicked */
	public void mouseClicked(MouseEvent event) {
            // A double-click, or any multi-click, confirms the selection just as the OK button
            // does.
            if ( event.getClickCount() >= 2 ) {
               okInvoked();
            }
	}

	public void mouseEntered(MouseEvent event){}
	public void mouseExited(MouseEvent event){}
	public void mousePressed(MouseEvent event){}
	public void mouseReleased(MouseEvent event){}

	public Object[] getSelectedAttributes(){
		return _list.getSelectedValues();
	}

	protected void cancelInvoked() {
		// Recorded before the base class handles the cancel, so isCancelled is true whenever the
		// dialog was closed through Cancel.
		_isCancelled = true;
		super.cancelInvoked();
	}

	private void layoutComponents() {
		_list = new JList(_items.toArray());
		_list.addListSelectionListener(this);
		// The listener is added first, so this preselection of the first item goes through
		// valueChanged and sets the OK button's state.
		_list.setSelectedIndex(0);
		_list.addMouseListener(this);
                _list.setVisibleRowCount(20);
		JScrollPane scrollpane = new JScrollPane( _list );
        scrollpane.setBorder(UITools.createLoweredBorder());
        setComponent(scrollpane);
	}
}
