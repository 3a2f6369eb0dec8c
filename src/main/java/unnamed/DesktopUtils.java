/*
 * Classifies the running Java version and operating system once, in the static initializer, from
 * the java.version, os.name and os.version properties. It keeps the results in two static codes
 * that isLinux, isMacOsX and isMacOsModern compare against. On systems other than Windows, macOS
 * and OS/2, the initializer may also launch a desktop helper when no GNOME session is detected.
 * openDocument first tries the JNLP BasicService and falls back to openBrowser, which reads
 * os.name again on each call rather than using the stored code.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DesktopUtils {


    /**
     * OS codes are grouped by tens per family: Windows in the 10s, Mac in the 20s, Linux 30, Unix
     * in the 40s and OS/2 50, with 0 for an unrecognised name. The shown queries only test them
     * for equality.
     */
    private static final int UNKNOWN = 0;

    private static final int WIN95_98_ME = 10;
    private static final int WINDOWS = 11;
    private static final int WIN_NT = 12;

    private static final int MACOS_PRE_OSX = 20;
    private static final int MACOS_OSX_PRE_10_4 = 21;
    private static final int MACOS_10_4_OR_LATER = 22;

    private static final int LINUX = 30;

    private static final int UNIX = 40;

    private static final int AIX = 41;

    private static final int OS2 = 50;


    // Java version codes

    private static final int JAVA_1_0_X = 0;

    private static final int JAVA_1_1_X = 1;

    private static final int JAVA_1_2_X = 2;

    private static final int JAVA_1_3_X = 3;

    private static final int JAVA_1_4_X = 4;

    private static final int JAVA_1_5_X = 5;

    private static final int JAVA_1_6_X = 6;

    private static final int JAVA_1_7_X = 7;

    private static final int JAVA_1_8_X = 8;

    /**
     * Also assigned for any version string that matches none of the prefixes below, so every
     * release after 1.8 maps to this code.
     */
    private static final int JAVA_9 = 9;

    private static Log log = LogFactory.getLog(DesktopUtils.class);

    /**
     * Set only by the static initializer, to one of the OS codes above.
     */
    private static int osType;

    /**
     * The codes rise with the release, so the numeric test javaVersion > JAVA_1_4_X in the
     * initializer means 1.5 or newer.
     */
    private static int javaVersion;

    // Set default values for static members.
    static {

        // Detect Java version
        String jv = System.getProperty("java.version");

        // Prefixes are tested in order. For example, "1.8.0_202" gives JAVA_1_8_X, while "10.0.1"
        // or "11.0.2" match no branch and reach the final else, which also gives JAVA_9.
        if (jv.startsWith("9.")) {
            javaVersion = JAVA_9;
        } else if (jv.startsWith("1.8")) {
            javaVersion = JAVA_1_8_X;
        } else if (jv.startsWith("1.7")) {
            javaVersion = JAVA_1_7_X;
        } else if (jv.startsWith("1.6")) {
            javaVersion = JAVA_1_6_X;
        } else if (jv.startsWith("1.5")) {
            javaVersion = JAVA_1_5_X;
        } else if (jv.startsWith("1.4")) {
            javaVersion = JAVA_1_4_X;
        } else if (jv.startsWith("1.3")) {
            javaVersion = JAVA_1_3_X;
        } else if (jv.startsWith("1.2")) {
            javaVersion = JAVA_1_2_X;
        } else if (jv.startsWith("1.1")) {
            javaVersion = JAVA_1_1_X;
        } else if (jv.startsWith("1.0")) {
            javaVersion = JAVA_1_0_X;
        } else // Assume latest release of Java
        {
            javaVersion = JAVA_9;
        }

        if (log.isDebugEnabled()) {
            log.debug("detected Java version value = " + javaVersion);
        }

        // Detect operating system type

        String osName = System.getProperty("os.name");
        String osVers = System.getProperty("os.version");

        // Windows names split three ways: 95/98/Me, then Vista/7/8 (coded WIN_NT), and every other
        // Windows name, such as "Windows XP" or "Windows 10", as WINDOWS.
        if (osName.startsWith("Windows")) {
            if (osName.startsWith("Windows 95")
                    || osName.startsWith("Windows 98")
                    || osName.startsWith("Windows Me")) {
                osType = WIN95_98_ME;
            } else if (osName.startsWith("Windows Vista")
                    || osName.startsWith("Windows 7")
                    || osName.startsWith("Windows 8")) {
                osType = WIN_NT;
            } else {
                osType = WINDOWS;
            }
        } else if (osName.startsWith("Mac OS")) {
            // Version prefixes separate classic Mac OS from OS X. For example, "10.3.9" is
            // pre-10.4, while "10.15.7" does not start with "10.1.", so it counts as 10.4 or
            // later, as does "11.2".
            if (osVers.startsWith("7.")
                    || osVers.startsWith("8.")
                    || osVers.startsWith("9.")) {
                osType = MACOS_PRE_OSX;
            } else if (osVers.startsWith("10.0.")
                    || osVers.startsWith("10.1.")
                    || osVers.startsWith("10.2.")
                    || osVers.startsWith("10.3.")) {
                osType = MACOS_OSX_PRE_10_4;
            } else {
                osType = MACOS_10_4_OR_LATER;
            }
        } else if (osName.startsWith("OS/2")) {
            osType = OS2;
        } else {
            // Linux, Solaris/SunOS and AIX get their own codes and any other name becomes UNKNOWN.
            // All of them then continue to the desktop-session probe below.
            if (osName.startsWith("Linux")) {
                osType = LINUX;
            } else if (osName.startsWith("Solaris")
                    || osName.startsWith("SunOS")) {
                osType = UNIX;
            } else if (osName.startsWith("AIX")) {
                osType = AIX;
            } else {
                osType = UNKNOWN;
            }


            String gnomeSession = null;
            String kdeSession = null;

            // From Java 1.5 on, the session markers are read as environment variables; on older
            // releases, system properties of the same names are read instead.
            if (javaVersion > JAVA_1_4_X) {
                gnomeSession = System.getenv("GNOME_DESKTOP_SESSION_ID");
                kdeSession = System.getenv("KDE_FULL_SESSION");
            } else {
                gnomeSession = System.getProperty("GNOME_DESKTOP_SESSION_ID");
                kdeSession = System.getProperty("KDE_FULL_SESSION");
            }

            // Runs only outside debug mode and when no GNOME session id is set. gnome-open is
            // launched first, and kfmclient only if gnome-open could not be started and no KDE
            // session is set. Both are started without arguments and are not waited for.
            if (!ConfigHome.isDebugMode() && (gnomeSession == null || gnomeSession.trim().equals(""))) {
                if (!runCommand("gnome-open")) {

                    if (kdeSession == null || kdeSession.trim().equals("")) {
                        runCommand("kfmclient");
                    }
                }
            }
        }


    }

    /**
     * Turns a failure to start the process into false instead of an exception, which lets the
     * initializer go on to try the next helper.
     */
    private static boolean runCommand(String command) {
        try {
            return runProcess(command, null, null, null);
        } catch (IOException ioe) {

            return false;
        }
    }

    /**
     * The command is passed as a one-element array, so the whole string is the program name and is
     * not split on spaces. The method returns true as soon as the process starts, without waiting
     * for it to finish. The literal "%file" is rejected with an IOException before anything runs.
     */
    private static boolean runProcess(String command, String title,
                                      File runDir, File[] filesToDelete) throws IOException {
        if (command.equals("%file")) {
            String eMessage = "Failed to execute: " + ">" + command;
            log.error(eMessage);
            throw new IOException(eMessage);
        }

        log.debug("Run process: " + command + " " + title);

        String[] cmdList = new String[1];
        cmdList[0] = command;
        final Runtime myRuntime = Runtime.getRuntime();
        try {
            myRuntime.exec(cmdList, null);
            return true;
        } catch (IOException ioe) {
            // The failure is logged and then rethrown, so the caller (runCommand here) decides
            // what it means.
            log.error(ioe);
            throw ioe;
        }
    }

    /**
     * Returns true once a launch has been started and false after printing the error to stderr; it
     * never waits for or checks the browser itself.
     */
    @SuppressWarnings("deprecation")
    public static boolean openBrowser(String url) {
        String os = System.getProperty("os.name");
        try {
            if (os.startsWith("Mac OS")) {
                // The macOS file-manager class is loaded by reflection, and its static
                // openURL(String) is invoked with a null target.
                Class fileMgr = Class.forName("com.apple.eio.FileManager");
                Method openURL = fileMgr.getDeclaredMethod("openURL",
                        new Class[]{String.class});
                openURL.invoke(null, new Object[]{url});
            } else if (os.startsWith("Windows"))
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
            else { //assume Unix or Linux
                // Order matters: the first name in this list that is installed wins.
                String[] browsers = {
                        "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
                String browser = null;
                // Each which call is waited for, and the loop stops at the first zero exit code.
                // If none succeeds, the exception thrown below is caught by the outer handler and
                // the method returns false.
                for (int count = 0; count < browsers.length && browser == null; count++)
                    if (Runtime.getRuntime().exec(
                            new String[]{"which", browsers[count]}).waitFor() == 0)
                        browser = browsers[count];
                if (browser == null)
                    throw new Exception("Could not find web browser");
                else
                    Runtime.getRuntime().exec(new String[]{browser, url});
            }
            return true;
        } catch (Exception e) {
            System.err.println("Failed to open " + url + " in a browser: " + e.getMessage());
            return false;
        }
    }

    public static final boolean isLinux() {
        return (osType == LINUX);
    }

    public static final boolean isMacOsX() {
        return (osType == MACOS_OSX_PRE_10_4 || osType == MACOS_10_4_OR_LATER);
    }


    /**
     * True only on either OS X code when the SandboxEnabled system property is exactly "true", as
     * written by setSandboxEnabled. On other systems the property alone has no effect.
     */
    public static final boolean isSandboxed() {

        boolean sandboxEnabled = "true".equals(System.getProperty("SandboxEnabled"));

        if (isMacOsX()) {
            if (sandboxEnabled) {
                return true;
            }
        }

        return false;
    }

    public static void setSandboxEnabled(boolean sandboxEnabled) {
        System.setProperty("SandboxEnabled", sandboxEnabled ? "true" : "false");
    }

    /**
     * Returns null when the LibraryDirectory property has not been set.
     */
    public static final String getLibraryDirectory() {
        return System.getProperty("LibraryDirectory");
    }

    public static final boolean isMacOsModern() {
        return (osType == MACOS_10_4_OR_LATER);
    }

    /**
     * Under a JNLP launcher, BasicService shows the document and its result is returned. When the
     * service lookup fails, the URL goes to openBrowser instead. When the lookup succeeds but the
     * URL is malformed, the method returns false without trying the browser.
     */
    public static boolean openDocument(String url) {
        BasicService browse = null;

        try {
            browse = (BasicService) ServiceManager.lookup(
                    "javax.jnlp.BasicService");
            URL myUrl = new URL(url);
            return browse.showDocument(myUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;        // Invalid URL
        } catch (UnavailableServiceException e) {
            // service not available
            return openBrowser(url);
        }
    }
}
