package com.galmelin.monkeyfractal.gui;

import com.galmelin.monkeyfractal.base.ParameterList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Modal dialog that edits a ParameterList in a two-column table; the caller reads the result with
 * getParameterList() after show() returns.
 */
public class ParameterListGui {

	private Frame parentFrame = null;
	private JDialog mainDialog = null;
	
	// Tabular display related components
	private JTable paramTable = null;
	private JTableHeader paramTableHeader = null;
	private JScrollPane tableScroll = null;
	 
	private ParameterListTableModel pltm = null;
	
	private JPanel bottomPanel = new JPanel(new BorderLayout());
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	
	private boolean canceled = false;
	
	private ParameterList origParameterList = null;
	
	public ParameterListGui(Frame parentFrame) {
		
		this.parentFrame = parentFrame;
		// The dialog is modal, so setVisible(true) in show() blocks until OK, Cancel or the
		// window's close button hides it.
		mainDialog = new JDialog(this.parentFrame, "Set Parameters", true);		
		
		// -------------------------------------------------------------------------
		// Create the table model and store the column headings
		// -------------------------------------------------------------------------
		String[] columnNames = {"Parameter", "Value"};
		pltm = new ParameterListTableModel(columnNames);
		
		// -------------------------------------------------------------------------
		// Create the table and its header
		// -------------------------------------------------------------------------
		paramTable = new JTable(pltm);
		paramTableHeader = paramTable.getTableHeader();
		
		// -------------------------------------------------------------------------
		// Create a scroll pane to handle table scrolling
		// -------------------------------------------------------------------------
		tableScroll = new JScrollPane(paramTable);
		paramTable.setPreferredScrollableViewportSize(new Dimension(325, 200));
		
		// -------------------------------------------------------------------------
		// Bottom panel with OK and Cancel buttons
		// -------------------------------------------------------------------------
		bottomPanel.add(GuiHelper.flowWrapper(FlowLayout.CENTER, okButton),
														BorderLayout.WEST);
		bottomPanel.add(GuiHelper.flowWrapper(FlowLayout.CENTER, cancelButton),
														BorderLayout.EAST);
		
		// -------------------------------------------------------------------------
		// General cleanup
		// -------------------------------------------------------------------------
		mainDialog.getContentPane().add(tableScroll, BorderLayout.CENTER);
		mainDialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// -------------------------------------------------------------------------
		// Add a Window Adapter so we can handle the close window button on the frame
		// -------------------------------------------------------------------------
		mainDialog.addWindowListener( new WindowAdapter() { 
			// Closing the window counts as Cancel, so getParameterList() then returns the list
			// given to setParameterList.
			public void windowClosing( WindowEvent e ) { 
				canceled = true;
				mainDialog.setVisible( false );
			} 
		} );
		
		// -------------------------------------------------------------------------
		// Action Listeners
		// -------------------------------------------------------------------------
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A value still being typed is committed first; one that is not a number keeps the
				// dialog open.
				if(paramTable.isEditing() && !paramTable.getCellEditor().stopCellEditing()) {
					return;
				}
				canceled = false;
				mainDialog.setVisible(false);
			}
		});
		
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				canceled = true;
				mainDialog.setVisible(false);
			}
		});
	}

	/**
	 * Set the ParameterList for the GUI
	 * so that the GUI can effectively 
	 * let the user choose them
	 * @param pl ParameterList
	 */
	public void setParameterList(ParameterList pl) {
		// Keep the caller's list so a cancel can hand it back instead of the table model's data
		// set.
		origParameterList = pl;
		// An edit left open by Cancel or the close button is dropped, not committed later.
		if(paramTable.isEditing()) {
			paramTable.getCellEditor().cancelCellEditing();
		}
		pltm.setDataSet(origParameterList);
	}
	
	/**
	 * Get the current parameter list from the GUI table
	 * @return ParameterList
	 */
	public ParameterList getParameterList() {
		// canceled starts false and is reset by OK, so unless the last close was a cancel the
		// table model's data set is returned.
		if(canceled) {
			return origParameterList;
		} else {
			return pltm.getDataSet();
		}
	}
	
	/**
	 * Centres a fixed 350x450 dialog over the parent. For example, a parent at (100,100) sized
	 * 800x600 gives (100+400-175, 100+300-225) = (325,175).
	 */
	public void show() {
		Dimension d = parentFrame.getSize();
		Point p = parentFrame.getLocation();
		Dimension myD = new Dimension(350, 450);
		Point myP = new Point( (p.x + (d.width/2) - (myD.width/2)),
				(p.y + (d.height/2) - (myD.height/2)));
		
		// Clamp so a small or off-screen parent never places the dialog left of or above the
		// screen origin.
		if(myP.x < 0) {
			myP.x = 0;
		}
		if(myP.y < 0) {
			myP.y = 0;
		}
		
		mainDialog.setLocation(myP);
		mainDialog.setSize(myD);
		mainDialog.setVisible(true);
	}
	
}
