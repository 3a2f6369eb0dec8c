package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onSecondAction with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogSecondActionListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogSecondActionListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxySettingsDialog.onSecondAction(owner, event);
    }
}
