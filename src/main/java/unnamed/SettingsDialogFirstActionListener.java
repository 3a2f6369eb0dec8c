package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onFirstAction with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogFirstActionListener implements ActionListener {
    private ProxySettingsDialog owner;

    SettingsDialogFirstActionListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxySettingsDialog.onFirstAction(owner, event);
    }
}
