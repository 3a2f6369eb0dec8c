package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onLatencyToggled with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogLatencyListener implements ActionListener {
    private ProxySettingsDialog owner;

    SettingsDialogLatencyListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The handler is static, so the stored dialog is passed explicitly; a null owner reaches
        // onLatencyToggled unchanged.
        ProxySettingsDialog.onLatencyToggled(owner, event);
    }
}
