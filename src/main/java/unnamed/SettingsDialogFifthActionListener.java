package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onFifthAction with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogFifthActionListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogFifthActionListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxySettingsDialog.onFifthAction(owner, event);
    }
}
