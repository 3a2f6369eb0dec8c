package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the purchase target through DesktopUtils, using the dialog's purchaseUrl.
 */
final class PurchaseListener implements ActionListener {

	private RegisterDialog dialog;

	PurchaseListener(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		DesktopUtils.openDocument(this.dialog.purchaseUrl);
	}
}
