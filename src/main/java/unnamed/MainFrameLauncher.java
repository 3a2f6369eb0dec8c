/*
 * When run, builds the main frame from the config, centers it on screen, hides the splash screen
 * and only then shows the frame.
 */
package unnamed;

import com.crossworld.ui.ProxyMainFrame;

public final class MainFrameLauncher implements Runnable {
    private ProxyConfig config;

    public MainFrameLauncher(ProxyConfig config) {
        this.config = config;
    }

    @Override
    public final void run() {
        ProxyMainFrame frame = new ProxyMainFrame(config);
        PropertiesConfiguration.centerWindow(frame);
        SplashScreen.getInstance().hide();
        frame.setVisible(true);
    }
}
