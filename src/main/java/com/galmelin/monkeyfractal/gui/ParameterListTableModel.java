/*
 * Adapts a ParameterList to a Swing table, one row per parameter with its name in column 0 and its
 * value as a Double in column 1. Edits land directly in the backing array. Adding or removing a
 * row converts the array back to a ParameterList, changes that list, then rebuilds the array from
 * it and fires a full data-changed event.
 */
package com.galmelin.monkeyfractal.gui;

import com.galmelin.monkeyfractal.base.ParameterList;

import javax.swing.table.AbstractTableModel;

public class ParameterListTableModel extends AbstractTableModel {

    private String[] columnNames = null;
    /**
     * Row layout [name, Double] is what getDataSet expects when it casts each row.
     */
    private Object[][] data = null;
    
    public ParameterListTableModel() {
        columnNames = new String[0];
        data = new Object[0][0];
    }

    public ParameterListTableModel(String c[]) {
        columnNames = c;
        data = new Object[0][0];
    }

    public ParameterListTableModel(String c[], Object[][] d) {
        columnNames = c;
        data = d;
    }

    public ParameterListTableModel(String c[], ParameterList params) {
        columnNames = c;
        this.setDataSet(params);
    }

    public ParameterList getDataSet() {
        ParameterList list = new ParameterList();
        for (int i = 0; i < data.length; i++) {
            list.setParamValue((String)(data[i][0]), (Double)(data[i][1]));
        }
        return list;
    }

    public void setDataSet(ParameterList params) {
        // Rows are sized by params.size() but filled from getParamNames, so the two must agree.
        data = new Object[params.size()][2];
        String[] paramNames = params.getParamNames();
        for (int i = 0; i < paramNames.length; i++) {
            data[i][0] = paramNames[i];
            data[i][1] = new Double(params.getParamValue(paramNames[i]));
        }
        this.fireTableDataChanged();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return data.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        return data[row][col];
    }

    /**
     * Takes the class from row 0's value, so the table needs at least one row when this is called.
     */
    public Class getColumnClass(int col) {
        return getValueAt(0, col).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        // Only the name column is locked; values stay editable.
        if (col==0)
            return false;
        else
            return true;
    }

    public void setValueAt(Object value, int row, int col) {
        data[row][col] = value;
        fireTableCellUpdated(row, col);
    }

    public void addRow(String name, double value) {
        ParameterList currentData = getDataSet();
        currentData.setParamValue(name, value);
        // Rebuilding replaces the whole array, so row order follows getParamNames rather than
        // insertion order.
        setDataSet(currentData);
        this.fireTableDataChanged();
    }

    public void removeRow(int index) {
        ParameterList currentData = getDataSet();
        // The parameter is removed by the name shown in that row, not by its position.
        currentData.removeParameter((String) getValueAt(index, 0));
        setDataSet(currentData);
        this.fireTableDataChanged();
    }

}
