package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onCancel with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogCancelListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogCancelListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The handler is static, so the dialog is passed explicitly; a null owner from
        // construction is forwarded as is.
        ProxySettingsDialog.onCancel(owner, event);
    }
}
