/*
 * Shows the transaction of the selected table row in the frame once a selection change has
 * settled.
 */
package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SelectedRowListener implements ListSelectionListener {
    private ProxyMainFrame frame;

    public SelectedRowListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void valueChanged(ListSelectionEvent selectionEvent) {
        // Skips events fired while the selection is still adjusting, such as during a drag, so
        // showTransaction runs for the settled selection.
        if (!selectionEvent.getValueIsAdjusting()) {
            int selectedRow = ProxyMainFrame.getTable(frame).getSelectedRow();
            // A value of -1 means nothing is selected, and the frame keeps what it currently
            // shows.
            if (selectedRow >= 0) {
                HttpTransaction transaction = (HttpTransaction) ProxyMainFrame.getTableModel(frame).getValueAt(selectedRow, -1);
                frame.showTransaction(transaction);
            }
        }
    }
}
