package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onChainedToggled with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogChainedListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogChainedListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The handler is static, so the dialog given at construction is passed along; null is
        // forwarded unchanged.
        ProxySettingsDialog.onChainedToggled(owner, event);
    }
}
