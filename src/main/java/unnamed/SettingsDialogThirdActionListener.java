package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onThirdAction with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogThirdActionListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogThirdActionListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ProxySettingsDialog.onThirdAction(owner, event);
    }
}
