package unnamed;

import java.io.File;

import org.apache.commons.logging.LogFactory;

/**
 * This class finds the config home directory. The directory is named after the config dir name (lower-cased, with a leading dot), and
 * its location depends on the OS and, on Mac OS X, on whether the application runs in a sandbox.
 */
public class ConfigHome {

	public static int debugMode = 0;

	private static String configDirName = null;

	public static boolean inSandboxLibrary = false;

	private static File userHome;

	private static File configHome;

	private static boolean initialized = false;

	static {
		LogFactory.getLog(ConfigHome.class);
	}

	public static void enableDebugging(int debugMode) {
		// The argument is ignored; the mode is always set to 3 and the config dir name to
		// ".debuggingproxy".
		ConfigHome.debugMode = 3;
		final String progName = "DebuggingProxy";
		configDirName = '.' + progName.toLowerCase();
	}

	public static boolean isDebugMode() {
		return false;
	}

	/**
	 * ensures that a directory exists, otherwise attempt to create it.
	 * 
	 * @return dir
	 */
	private static File ensureWritableDir(File dir) {
		// Creates the directory if missing; throws IllegalArgumentException when it cannot be
		// created or is not writable.
		if (!dir.isDirectory()) {

			String strErr;

			dir.mkdirs();
			if (!dir.isDirectory()) {
				strErr = "Unable to create directory " + dir;

				System.err.println(strErr);
				throw new IllegalArgumentException(strErr);
			}
		}
		if (!dir.canWrite()) {

			String strErr = "The directory " + dir + " is not writable";

			System.err.println(strErr);
			throw new IllegalArgumentException(strErr);

		}
		return dir;
	}

	/**
	 * @return a writable config directory on the local file system: the config dir in the working directory if it exists, else a sandbox
	 *         or normal config dir in the user home, else a newly created {user.home}/configdirname
	 */
	public static File getConfigHome() {

		// The result is computed once and cached; later calls return the same directory.
		if (configHome == null) {

			if (userHome == null) {
				userHome = new File(System.getProperty("user.home"));
			}
			if (userHome == null) {
				System.err.println("Please define user.home environment to specify user home directory.");
			}

			if (configHome == null) {

				// Check if we can write to userDir
				File possibleConfigLocation = new File(new File(System.getProperty("user.dir")), configDirName);
				// A config dir in the working directory wins, but only if it already exists and is
				// writable.
				if (possibleConfigLocation.canWrite() && possibleConfigLocation.exists()) {
					System.out.println("Use userDir as the config home. userDir=" + System.getProperty("user.dir"));
					configHome = ensureWritableDir(possibleConfigLocation);
				}

				// Note that the checks below run even when the working directory was chosen, and
				// may replace it.
				if (DesktopUtils.isMacOsX()) {

					String strUserHomeDir = userHome.getAbsolutePath();
					System.out.println("strUserHomeDir=" + strUserHomeDir);

					// Sandboxed application
					if (strUserHomeDir.endsWith("/Data")) {
						File libDir = new File(userHome, "/Library");

						File sandboxProdConfigHome = new File(libDir, configDirName);

						// If the sandbox config home exists, use that
						if (sandboxProdConfigHome.canWrite() && sandboxProdConfigHome.exists()) {
							System.out.println("sandboxProdConfigHome: strUserHomeDir.endsWith(\"/Data\")");
							configHome = ensureWritableDir(sandboxProdConfigHome);
							DesktopUtils.setSandboxEnabled(true);
						}

						// See if Sandbox config is in <userhome>
					} else if (strUserHomeDir.endsWith("/Data/Library")) {

						File sandboxProdConfigHome = new File(userHome, configDirName);

						// If the sandbox config home exists, use that
						if (sandboxProdConfigHome.canWrite() && sandboxProdConfigHome.exists()) {
							System.out.println("sandboxProdConfigHome: strUserHomeDir.endsWith(\"/Data/Library\")");
							configHome = ensureWritableDir(sandboxProdConfigHome);
							DesktopUtils.setSandboxEnabled(true);
						}
					}

				}

				// If not yet set, get normal config home directory in the user home
				if (configHome == null) {
					File prodConfigHome = new File(userHome, configDirName);
					if (prodConfigHome.canWrite() && prodConfigHome.exists()) {
						System.out.println("ProdConfigHome: Normal");
						configHome = ensureWritableDir(prodConfigHome);
						DesktopUtils.setSandboxEnabled(false);
					}
				}

				// On Mac OS X, fall back to the sandbox's Library folder
				if (DesktopUtils.isMacOsX()) {

					if (configHome == null) {
						if (DesktopUtils.getLibraryDirectory() != null) {

							String strLib = DesktopUtils.getLibraryDirectory();

							// If it ends with /Data, append sub-folder "Library"
							if (strLib.endsWith("/Data"))
								strLib += "/Library";

							File sandboxFolder = new File(strLib);
							if (sandboxFolder.exists()) {

								File sandboxSubfolder = new File(sandboxFolder, configDirName);
								// This creates the config dir if needed and throws if it cannot be
								// made writable.
								configHome = ensureWritableDir(sandboxSubfolder);

							} else {

								System.err.println("Sandbox's Library folder does not exist.");

							}

						}
					} else if (debugMode == 1) {

						File libraryFolder = new File(userHome, "/Library/Containers/com.example.desktopapp/Data/Library/");

						File libConfigDir = new File(libraryFolder, configDirName);

						if (libConfigDir.exists())
							inSandboxLibrary = true;

					}

				}

				// Last resort: create {user.home}/configDirName, throwing if that fails.
				if (configHome == null) {

					// fallback to {user.home}/configDirName
					configHome = ensureWritableDir(new File(userHome, configDirName));
				}
			}

		}// End init

		return configHome;

	}

}
