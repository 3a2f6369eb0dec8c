/*
 * Reads typed settings from a Properties table and bundles static UI helpers for registration,
 * content-type tests, byte and hex formatting, argument checks and window placement. The strict
 * getters throw WrappedException on a missing or unparsable value, while the OrDefault variants
 * swallow any exception and return the caller's default. The window helpers clamp the window size
 * to the screen only to compute a location and never resize the window.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class PropertiesConfiguration {
    /**
     * Lookups here fall through to the Properties passed to the public constructor when a key is
     * absent.
     */
    Properties properties;

    /**
     * Prepended to every key before lookup, while error messages show the bare key.
     */
    String prefix;

    private PropertiesConfiguration() {
        prefix = "";
    }

    public PropertiesConfiguration(Properties props) {
        this();
        // Wraps props as defaults rather than copying entries, so later changes to props stay
        // visible through getProperty.
        properties = new Properties(props);
    }

    /**
     * A missing key throws "Not found"; a value such as "12x" fails parseInt and is rethrown
     * wrapped with its cause.
     */
    public int getInt(String key) throws WrappedException {
        String s = properties.getProperty(prefix + key);

        if (s == null) {
            throw new WrappedException("Not found : " + key);
        }

        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {
            throw new WrappedException("PropertiesConfiguration.getInt()", ex);
        }
    }

    public long getLong(String key) throws WrappedException {
        String s = properties.getProperty(prefix + key);

        if (s == null) {
            throw new WrappedException("Not found : " + key);
        }

        try {
            return Long.parseLong(s);
        } catch (Exception ex) {
            throw new WrappedException("PropertiesConfiguration.getLong()", ex);
        }
    }

    /**
     * Only "T" in either case counts as true, so "true" returns false; only a missing key throws.
     */
    public boolean getBoolean(String key) throws WrappedException {
        String s = properties.getProperty(prefix + key);

        if (s == null) {
            throw new WrappedException("Not found : " + key);
        }

        return s.equalsIgnoreCase("T");
    }

    public String getString(String key, String default_val) {
        return properties.getProperty(prefix + key, default_val);
    }

    /**
     * Any failure from getInt, missing or malformed, yields default_val; "abc" returns the
     * default.
     */
    public int getIntOrDefault(String key, int default_val) {
        int ret = default_val;

        try {
            ret = getInt(key);
        } catch (Exception ex) {
            // ignore
        }

        return ret;
    }

    public long getLongOrDefault(String key, long default_val) {
        long ret = default_val;

        try {
            ret = getLong(key);
        } catch (Exception ex) {
            // ignore
        }

        return ret;
    }

    public boolean getBooleanOrDefault(String key, boolean default_val) {
        boolean ret = default_val;

        try {
            ret = getBoolean(key);
        } catch (Exception ex) {
            // ignore
        }

        return ret;
    }

    public static Icon iconOne;

    public static Icon iconTwo;

    public static Icon iconThree;

    public static Icon iconFour;

    public static Icon iconFive;

    public static Icon iconSix;

    public static Icon iconSeven;

    public static Icon iconEight;

    /**
     * Throws for a parent that is neither Frame nor Dialog before any dialog opens. After the
     * dialog returns, a null code skips everything and returns false. An accepted code shows a
     * thank-you naming the licensed user and returns true. A rejected code shows an error and
     * returns false.
     */
    public static boolean showRegistrationDialog(Window parent, ProxyConfig config) {
        String buyWebPage = "http://www.vendor.example/index.html#buy";
        RegisterDialog registerDialog;

        if (parent instanceof Frame) {
            registerDialog = new RegisterDialog((Frame) parent, buyWebPage);
        } else if (parent instanceof Dialog) {
            registerDialog = new RegisterDialog((Dialog) parent, buyWebPage);
        } else {
            throw new IllegalArgumentException("Parent window is of wrong type.");
        }

        registerDialog.setVisible(true);

        if (registerDialog.enteredCode != null) {
            if (config.registerLicense(registerDialog.enteredCode)) {
                JOptionPane.showMessageDialog(
                        parent,
                        Translations.formatMessage("Dear_someone",
                                LicenseState.getInstance().userName) + ":\n" +
                                Translations.translate("Thank_you_for_the_registration"));
                return true;
            } else {
                JOptionPane.showMessageDialog(parent, "Invalid registration code");
            }
        }

        return false;
    }

    /**
     * The content-type tests are case-sensitive prefix checks, so "text/html; charset=UTF-8"
     * matches isHtmlType while "Text/HTML" does not; null gives false.
     */
    public static boolean isJavascriptType(String contentType) {
        if (contentType == null) {
            return false;
        }

        return contentType.startsWith("application/x-javascript") || contentType.startsWith("application/javascript");
    }

    public static boolean isJsonType(String contentType) {
        if (contentType == null) {
            return false;
        }

        return contentType.startsWith("application/json");
    }

    public static boolean isXmlType(String contentType) {
        if (contentType == null) {
            return false;
        }

        return contentType.startsWith("application/xml") || contentType.startsWith("application/xhtml+xml") || contentType.startsWith("text/xml");
    }

    public static boolean isHtmlType(String contentType) {
        if (contentType == null) {
            return false;
        }

        return contentType.startsWith("text/html");
    }

    public static boolean isImageType(String contentType) {
        if (contentType == null) {
            return false;
        }

        return contentType.startsWith("image/");
    }

    public static boolean isCssType(String contentType) {
        if (contentType == null) {
            return false;
        }

        return contentType.startsWith("text/css");
    }

    public static void checkArgument(boolean cond, String msg) {
        if (!cond) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Below 1024 prints raw bytes, as in "1023 B". Otherwise exp is the floor of log base 1024 and
     * picks the unit letter: 1536 gives exp 1, 'K', and "1.5 KB" in the default locale.
     */
    public static String formatBytes(long bytes, boolean si) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        String pre = "KMGTPE".charAt(exp - 1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(1024, exp), pre);
    }

    /**
     * Masking with 0xFF stops negative bytes sign-extending; each byte is padded to two digits, so
     * {0x0A, (byte)0xFF} gives "0AFF".
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length << 1);

        for (int i = 0; i < data.length; ++i) {
            String s = Integer.toHexString(0xFF & data[i]);

            if (s.length() == 1) {
                s = '0' + s;
            }

            sb.append(s);
        }

        return sb.toString().toUpperCase();
    }

    /**
     * Clamping keeps offsets non-negative: on a 1920x1080 screen an 800x600 window goes to (560,
     * 240), and a 2000-wide one is placed at x 0.
     */
    public static void centerWindow(Window w) {
        Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dp = w.getSize();

        if (dp.height > ds.height) {
            dp.height = ds.height;
        }

        if (dp.width > ds.width) {
            dp.width = ds.width;
        }

        w.setLocation((ds.width - dp.width) / 2, (ds.height - dp.height) / 2);
    }

    /**
     * With no anchor the child is centered on screen. A child that fits inside the anchor is
     * centered over it: anchor at (100, 50) sized 1000x800 and child 400x300 give (400, 300). A
     * larger child goes to the anchor's top-left corner.
     */
    public static void positionWindowRelativeTo(Window anchorWindow, Window childWindow) {
        if (anchorWindow == null) {
            centerWindow(childWindow);
            return;
        }

        Point p = anchorWindow.getLocation();
        Dimension ds = anchorWindow.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dp = childWindow.getSize();

        if (dp.height > screenSize.height) {
            dp.height = screenSize.height;
        }

        if (dp.width > screenSize.width) {
            dp.width = screenSize.width;
        }

        if (dp.width <= ds.width && dp.height <= ds.height) {
            childWindow.setLocation(p.x + (ds.width - dp.width) / 2, p.y + (ds.height - dp.height) / 2);
        } else {
            childWindow.setLocation(p);
        }
    }
}
