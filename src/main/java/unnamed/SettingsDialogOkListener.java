package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to ProxySettingsDialog.onOk with the dialog given at
 * construction. It keeps no other state.
 */
final class SettingsDialogOkListener implements ActionListener {
   private ProxySettingsDialog owner;

    SettingsDialogOkListener(ProxySettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The handler is static, so the dialog is passed explicitly; a null owner is forwarded as
        // given.
        ProxySettingsDialog.onOk(owner, event);
    }
}
