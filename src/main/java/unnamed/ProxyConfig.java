/*
 * Keeps the proxy settings and the stored license code, and reads and writes them as options.prop
 * in the ConfigHome directory. load reads the file and settles the license state, through a
 * sandbox override, a generated evaluation key on first run, or verification of the stored code.
 * It then copies each setting into the public fields with its default. save and a successful
 * registerLicense write the fields back.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public final class ProxyConfig {
    public int port = 8888;
    public int maxRequestBufferSizeInKb = 2048;
    public int maxResponseBufferSizeInKb = 2048;
    public boolean enableLatency = false;
    public long latency = 1000;
    public int readBandwidthLimit = 0;
    public int writeBandwidthLimit = 0;
    public boolean enableMitm = false;
    public boolean enableThrottling = false;
    public boolean enableChainedProxy = false;
    public String chainedProxyAddress = "";
    public int chainedProxyPort = 80;
    private Properties properties;
    private boolean firstRun = false;
    public String registerCode = "";
    private String registerVersion = "";

    public ProxyConfig() {
        properties = new Properties();
    }

    /**
     * Only a key that LicenseVerifier accepts is kept and written to disk; a rejected or failing
     * key leaves both registerCode and the file unchanged.
     */
    public final boolean registerLicense(String code) {
        try {
            if (LicenseVerifier.verifyLicense(code)) {
                registerCode = code;
                this.registerVersion = "1.03.0";
                writeProperties(getConfigFile());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            System.err.println("Failed to register license");
            return false;
        }
    }

    public final void save() {
        writeProperties(getConfigFile());
    }

    private void writeProperties(File propFile) {
        // The shared Properties object still holds whatever load read, so it is cleared first and
        // the file ends up with exactly these keys. Booleans are stored as T or F.
        properties.clear();
        properties.setProperty("registerCode", registerCode);
        properties.setProperty("registerVersion", registerVersion);
        properties.setProperty("enableMitm", enableMitm ? "T" : "F");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("enableLatency", enableLatency ? "T" : "F");
        properties.setProperty("latency", String.valueOf(latency));
        properties.setProperty("readBandwidthLimit", String.valueOf(readBandwidthLimit));
        // The key is spelled writeBandWidthLimit both here and in load, so both must change
        // together.
        properties.setProperty("writeBandWidthLimit", String.valueOf(writeBandwidthLimit));
        properties.setProperty("enableThrottling", enableThrottling ? "T" : "F");
        properties.setProperty("maxRequestBufferSizeInKb", String.valueOf(maxRequestBufferSizeInKb));
        properties.setProperty("maxResponseBufferSizeInKb", String.valueOf(maxResponseBufferSizeInKb));
        properties.setProperty("enableChainedProxy", enableChainedProxy ? "T" : "F");
        properties.setProperty("chainedProxyAddress", chainedProxyAddress);
        properties.setProperty("chainedProxyPort", String.valueOf(chainedProxyPort));
        // A write failure is printed to stderr, and the method still returns normally.
        try (FileWriter writer = new FileWriter(propFile)) {
            properties.store(writer, "Configuration File");
        } catch (IOException e) {
            System.err.println("Error storing SampleApp property file: " + e.getMessage());
        }
    }

    public final void load() {
        File propFile = getConfigFile();

        // A missing or unreadable file is treated as the first run. The properties stay empty, so
        // every setting below takes its default, and the file is written at the end.
        try (FileReader reader = new FileReader(propFile)) {
            properties.load(reader);
        } catch (IOException e) {
            System.err.println("First time running? Failed loading property file: " + e.getMessage());
            firstRun = true;
        }


        // 2 * 1024 = 2048, the same value as the field initializers for both buffer sizes.
        int DEFAULT_BUFFER_SIZE = 2 * 1024;

        final LicenseState lcState = LicenseState.getInstance();
        // This uses the license state already present, before this call verifies anything. Unless
        // that state is a valid type 4 or type 2 license, running with ConfigHome.inSandboxLibrary
        // replaces it with an unlimited type 0 license.
        if ((!lcState.valid || (lcState.licenseType != 4 && lcState.licenseType != 2)) && ConfigHome.inSandboxLibrary) {
            lcState.valid = true;
            lcState.expiryMillis = Long.MAX_VALUE;
            lcState.licenseType = 0;
            lcState.userName = "Mac App Store";
            if (ConfigHome.debugMode == 1) {
                lcState.email = "support@maker.example";
            } else {
                lcState.email = "support@apimaker.example";
            }

        }
        final PropertiesConfiguration config = new PropertiesConfiguration(properties);
        // When DesktopUtils.isSandboxed is true, the license is forced to type 11, and the stored
        // code is neither read nor verified.
        if (DesktopUtils.isSandboxed()) {
            LicenseState.getInstance().valid = true;
            LicenseState.getInstance().licenseType = 11;
            LicenseState.getInstance().userName = "AppStore User";
            LicenseState.getInstance().email = "support@apimaker.example";
            LicenseState.getInstance().expiryMillis = 1;
        } else {
            // On first run a key is generated that expires 32 * 24 * 60 * 60 * 1000 =
            // 2,764,800,000 ms from now. createKey writes type 10, which verifyLicense accepts
            // only when debugMode is 3.
            if (firstRun) {
                long currentTime = System.currentTimeMillis();
                registerCode = LicenseState.createKey("Evaluation", "support@apimaker.example", 10, currentTime + 32L * 24 * 60 * 60 * 1000L);
            } else {
                registerCode = config.getString("registerCode", "");
                registerVersion = config.getString("registerVersion", "");
            }


            // The boolean result is not used here; what matters is what verifyLicense writes into
            // LicenseState.
            if (!"".equals(registerCode)) {
                LicenseVerifier.verifyLicense(registerCode);
            }
        }

        // Each getter is given the same default as the field initializer, so a missing key keeps
        // that value.
        enableMitm = config.getBooleanOrDefault("enableMitm", false);
        port = config.getIntOrDefault("port", 8888);
        enableLatency = config.getBooleanOrDefault("enableLatency", false);
        latency = config.getLongOrDefault("latency", 1000L);
        readBandwidthLimit = config.getIntOrDefault("readBandwidthLimit", 0);
        writeBandwidthLimit = config.getIntOrDefault("writeBandWidthLimit", 0);
        enableThrottling = config.getBooleanOrDefault("enableThrottling", false);
        maxRequestBufferSizeInKb = config.getIntOrDefault("maxRequestBufferSizeInKb", DEFAULT_BUFFER_SIZE);
        maxResponseBufferSizeInKb = config.getIntOrDefault("maxResponseBufferSizeInKb", DEFAULT_BUFFER_SIZE);
        enableChainedProxy = config.getBooleanOrDefault("enableChainedProxy", false);
        chainedProxyAddress = config.getString("chainedProxyAddress", "");
        chainedProxyPort = config.getIntOrDefault("chainedProxyPort", 80);

        // Writing on first run saves the defaults and the generated key, so the next load reads
        // that key back and the evaluation expiry stays fixed.
        if (firstRun) {
            writeProperties(propFile);
        }
    }

    /**
     * The path is built fresh on every call from ConfigHome.getConfigHome().
     */
    private static File getConfigFile() {

        final File filePath = ConfigHome.getConfigHome();

        //now create the full path for the file.
        final File constructedPath = new File(filePath, "options.prop");
        return constructedPath;
    }
}
