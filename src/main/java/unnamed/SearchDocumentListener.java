/*
 * Refilters the frame's table model with the search field's full current text after every change
 * to that field's document.
 */
package unnamed;

import com.crossworld.ui.ProxyMainFrame;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class SearchDocumentListener implements DocumentListener {
    private ProxyMainFrame frame;

    public SearchDocumentListener(ProxyMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        updateSearch();
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        updateSearch();
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        updateSearch();
    }

    private void updateSearch() {
        // The whole text is passed each time, so deleting characters also refilters, using the
        // shorter text.
        ProxyMainFrame.getTableModel(frame).applyFilter(ProxyMainFrame.getSearchField(frame).getText());
    }
}
