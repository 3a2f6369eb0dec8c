package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onFourthAction with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogFourthActionListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogFourthActionListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxySettingsDialog.onFourthAction(owner, event);
    }
}
