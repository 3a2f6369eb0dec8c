/*
 * Copies the row text field's whole text into the comment of the transaction on the selected table
 * row whenever that field's document changes. Inserts, removals and attribute changes all rewrite
 * the comment the same way.
 */
package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class RowTextDocumentListener implements DocumentListener {
   private ProxyMainFrame frame;

    public RowTextDocumentListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        syncTextToRow();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        syncTextToRow();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        syncTextToRow();
    }

    // Stores the edited text on the transaction of the selected row
    private void syncTextToRow() {
        int selectedRow = ProxyMainFrame.getTable(frame).getSelectedRow();
        // getSelectedRow returns -1 with no selection, and the edit is then not stored on any
        // transaction.
        if (selectedRow >= 0) {
            EntryTableModel model = ProxyMainFrame.getTableModel(frame);
            String text = ProxyMainFrame.getRowTextField(this.frame).getText();
            if (selectedRow < 0 || selectedRow >= model.getRowCount()) {
                throw new IllegalArgumentException("Row index out of range: " + selectedRow);
            }
            // Indexes model.visibleEntries directly with the index returned by getSelectedRow.
            HttpTransaction transaction = (HttpTransaction) model.visibleEntries.get(selectedRow);
            transaction.comment = text;
        }
    }
}
