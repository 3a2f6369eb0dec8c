/*
 * Builds a dialog with a banner image, a large version label and a read-only styled text pane that
 * lists license details, the product version, the Java runtime, the operating system and locale,
 * and the configuration and user directories. The constructor creates every component first and
 * lays them out in initComponents. It then fills the pane by appending text to the end of its
 * document in two styles: bold for labels and plain for values. Closing the window disposes the
 * dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public final class AboutDialog extends JDialog {
   /**
    * Short date plus short time in the default locale, used in this class only for the evaluation
    * expiry. It is static, so the locale is fixed when the class loads.
    */
   private static DateFormat TIME_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
   private JButton closeButton;
   private JLabel versionLabel;
   private JLabel bannerLabel;
   private JPanel contentPanel;
   private JPanel buttonPanel;
   private JPanel centerPanel;
   private JPanel bannerPanel;
   private JScrollPane scrollPane;
   private JTextPane infoPane;

   public AboutDialog() {
      this.bannerPanel = new JPanel();
      this.bannerLabel = new JLabel();
      this.centerPanel = new JPanel();
      this.versionLabel = new JLabel();
      this.contentPanel = new JPanel();
      this.scrollPane = new JScrollPane();
      this.infoPane = new JTextPane();
      this.buttonPanel = new JPanel();
      this.closeButton = new JButton();
      // initComponents must run after every field above is created, because it adds these
      // components to the layout. The label text it sets there is replaced on the next line with
      // the full version string.
      this.initComponents();
      this.versionLabel.setText("Webber 1.03.0");
      // Giving the pane the dialog's background makes the read-only text look like part of the
      // dialog rather than an input box; both styles below repeat that background for each run of
      // text.
      this.infoPane.setBackground(this.getBackground());
      this.infoPane.setText("");
      StyledDocument document = (StyledDocument)this.infoPane.getDocument();
      // Both styles are added with no parent, so each sets all six attributes itself; they differ
      // only in bold.
      Style normalStyle = document.addStyle("normalStyle", null);
      StyleConstants.setItalic(normalStyle, false);
      StyleConstants.setBold(normalStyle, false);
      StyleConstants.setFontFamily(normalStyle, "Sans");
      StyleConstants.setFontSize(normalStyle, 11);
      StyleConstants.setBackground(normalStyle, this.getBackground());
      StyleConstants.setForeground(normalStyle, Color.BLACK);
      Style boldStyle = document.addStyle("boldStyle", null);
      StyleConstants.setItalic(boldStyle, false);
      StyleConstants.setBold(boldStyle, true);
      StyleConstants.setFontFamily(boldStyle, "Sans");
      StyleConstants.setFontSize(boldStyle, 11);
      StyleConstants.setBackground(boldStyle, this.getBackground());
      StyleConstants.setForeground(boldStyle, Color.BLACK);
      try {
         // License lines appear only for a valid license, and then come first. Type 10 gives the
         // evaluation line with expiryMillis formatted through TIME_FORMAT, and any other type
         // gives the registered line; both are followed by name and email.
         LicenseState license = LicenseState.getInstance();
         if (license.valid) {
            if (LicenseState.getInstance().licenseType == 10) {
               document.insertString(document.getLength(), "Webber Evaluation License (valid until " + TIME_FORMAT.format(new Date(LicenseState.getInstance().expiryMillis)) + ")\n", boldStyle);
            } else {
               document.insertString(document.getLength(), "Webber Registered License\n", boldStyle);
            }
            document.insertString(document.getLength(), "Name: " + LicenseState.getInstance().userName + "\n", boldStyle);
            document.insertString(document.getLength(), "Email: " + LicenseState.getInstance().email + "\n", boldStyle);
         }
         // Every insert uses the current document length as its offset, so text is appended
         // strictly in order, and that offset is always in range for insertString.
         document.insertString(document.getLength(), "Product Version: ", boldStyle);
         document.insertString(document.getLength(), "1.03.0", normalStyle);
         document.insertString(document.getLength(), "\n", normalStyle);
         document.insertString(document.getLength(), "Java: ", boldStyle);
         String javaVersion = System.getProperty("java.version");
         String jvm = System.getProperty("java.vm.name");
         // Only the Java version falls back to Unknown; a missing VM name is concatenated as the
         // text null.
         String str = javaVersion == null ? "Unknown" : javaVersion;
         document.insertString(document.getLength(), str + "; " + jvm, normalStyle);
         String vendor = System.getProperty("java.vm.vendor");
         document.insertString(document.getLength(), "\n", normalStyle);
         document.insertString(document.getLength(), "Java Vendor: ", boldStyle);
         document.insertString(document.getLength(), vendor, normalStyle);
         document.insertString(document.getLength(), "\n", normalStyle);
         document.insertString(document.getLength(), "Operating System: ", boldStyle);
         String osText = System.getProperty("os.name");
         if (osText == null) {
            osText = "Unknwon";
         }
         // The line is built as name, version, architecture, file encoding and locale, in that
         // order, giving the form NAME version V running on ARCH; ENCODING; LOCALE.
         osText += " version " + System.getProperty("os.version");
         osText += " running on " + System.getProperty("os.arch");
         osText += "; ";
         osText += System.getProperty("file.encoding");
         osText += "; ";
         osText += Locale.getDefault().toString();
         document.insertString(document.getLength(), osText, normalStyle);
         document.insertString(document.getLength(), "\n", normalStyle);
         document.insertString(document.getLength(), "CONFIG_DIR: ", boldStyle);
         document.insertString(document.getLength(), ConfigHome.getConfigHome().getAbsolutePath(), normalStyle);
         document.insertString(document.getLength(), "\nUser Dir: ", boldStyle);
         document.insertString(document.getLength(), System.getProperty("user.dir"), normalStyle);
         document.insertString(document.getLength(), "\nUser Home: ", boldStyle);
         document.insertString(document.getLength(), System.getProperty("user.home"), normalStyle);
         // The library directory and sandbox state are shown only when DesktopUtils reports a
         // modern macOS; the sandbox flag is printed as a single T or F.
         if (DesktopUtils.isMacOsModern()) {
            document.insertString(document.getLength(), "\nLibrary Directory: ", boldStyle);
            document.insertString(document.getLength(), DesktopUtils.getLibraryDirectory(), normalStyle);
            document.insertString(document.getLength(), "\nMac Sandbox Enabled: ", boldStyle);
            document.insertString(document.getLength(), DesktopUtils.isSandboxed() ? "T" : "F", normalStyle);
         }
      }
      catch (BadLocationException ex) {
         ex.printStackTrace();
      }
      // This runs after pack in initComponents, so the fixed 600 by 550 size replaces the packed
      // size.
      this.setSize(600, 550);
   }

   private void initComponents() {
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.bannerPanel.setLayout(new BorderLayout());
      // The banner is loaded as a classpath resource, so the image must be packaged at this path.
      this.bannerLabel.setIcon(new ImageIcon(this.getClass().getResource("/resources/images/aboutBanner.png")));
      this.bannerPanel.add(this.bannerLabel, "North");
      this.getContentPane().add(this.bannerPanel, "North");
      this.centerPanel.setLayout(new BorderLayout());
      this.versionLabel.setFont(new Font("Lucida Grande", Font.BOLD, 24));
      this.versionLabel.setText("Webber");
      this.versionLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      this.centerPanel.add(this.versionLabel, "North");
      this.getContentPane().add(this.centerPanel, "Center");
      this.contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.contentPanel.setLayout(new BorderLayout());
      this.infoPane.setEditable(false);
      this.scrollPane.setViewportView(this.infoPane);
      this.contentPanel.add(this.scrollPane, "Center");
      this.closeButton.setText("Close");
      this.closeButton.addActionListener(new DelegatingActionListener(this));
      this.buttonPanel.add(this.closeButton);
      this.contentPanel.add(this.buttonPanel, "South");
      // The panel holding the info pane and the Close button goes South, leaving Center to the
      // panel with the version label.
      this.getContentPane().add(this.contentPanel, "South");
      this.pack();
   }

   /**
    * Package-private, so a listener in the same package can reach it; it disposes the dialog, just
    * as closing the window does under DISPOSE_ON_CLOSE.
    */
   void closeButtonActionPerformed(ActionEvent event) {
      this.dispose();
   }
}
