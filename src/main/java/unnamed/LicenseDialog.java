/*
 * Shows a license notice window with a banner, a title, a message and three buttons. Purchase
 * opens a fixed web page in the browser and also shows the address in an input dialog, so it can
 * be copied if no browser appears. Register runs the registration dialog and closes this window
 * only when that dialog returns true. Close just disposes the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class LicenseDialog extends javax.swing.JDialog {
	private JPanel contentPanel = new JPanel();
	private JLabel titleLabel = new JLabel();
	private ReportTextArea messageArea = new ReportTextArea();
	private JPanel buttonPanel = new JPanel();
	private JButton purchaseButton = new JButton();
	private JButton registerButton = new JButton();
	private JButton closeButton = new JButton();
	private JPanel bannerPanel = new JPanel();
	private JLabel bannerLabel = new JLabel();
	/**
	 * Passed on to the registration dialog. It is assigned after pack, which works because the
	 * Register listener reads it only when clicked.
	 */
	final ProxyConfig parent;

	public LicenseDialog(ProxyConfig parent) {
		// Closing through the window frame disposes it, the same as the Close button.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		contentPanel.setLayout(new BorderLayout());
		titleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		titleLabel.setText("Please purchase Webber license");
		contentPanel.add(titleLabel, BorderLayout.NORTH);
		messageArea.setColumns(20);
		messageArea.setRows(3);
		messageArea.setText("Webber requires license to run. After the 30 days evaluation period, " +
				"you need to buy a license.");
		contentPanel.add(messageArea, BorderLayout.CENTER);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		purchaseButton.setText("Purchase Now");
		purchaseButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				String url = "http://www.vendor.example/webber/index.html#buy";
				DesktopUtils.openBrowser(url);
				// The input dialog's initial value is the address, placing it in an editable field
				// so it can be selected and copied.
				JOptionPane.showInputDialog(LicenseDialog.this, "If browser is not open, " +
						"copy and paste the following URL in your browser address bar to make " +
						"purchase:", url);
			}
		});
		buttonPanel.add(purchaseButton);
		registerButton.setText("Register...");
		registerButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (PropertiesConfiguration.showRegistrationDialog(LicenseDialog.this, parent)) {
					// Hide the Evaluation License warning.
					LicenseDialog.this.dispose();
			    }
			}
		});
		buttonPanel.add(registerButton);
		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				LicenseDialog.this.dispose();
			}
		});
		buttonPanel.add(closeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		bannerPanel.setLayout(new BorderLayout());
		// The banner image is read from the classpath, so it must be packaged at this path.
		bannerLabel.setIcon(new ImageIcon(getClass().getResource("/resources/images/aboutBanner.png")));
		bannerPanel.add(bannerLabel, BorderLayout.CENTER);
		getContentPane().add(bannerPanel, BorderLayout.NORTH);
		// pack sizes the window to its components. Centering comes afterwards so it works with the
		// packed size.
		pack();
		this.parent = parent;

		PropertiesConfiguration.centerWindow(this);
	}
}
