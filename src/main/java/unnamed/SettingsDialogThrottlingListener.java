package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onThrottlingToggled with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogThrottlingListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogThrottlingListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The handler is static, so the stored dialog is passed explicitly; a null owner reaches
        // onThrottlingToggled unchanged.
        ProxySettingsDialog.onThrottlingToggled(owner, event);
    }
}
