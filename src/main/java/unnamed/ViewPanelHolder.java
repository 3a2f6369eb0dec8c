package unnamed;

import com.crossworld.ui.ProxyMainFrame;

/**
 * Creates exactly one view panel for a content type. The other two panel fields stay null.
 */
public final class ViewPanelHolder {
    public TextViewPanel defaultPanel;
    public SourceViewPanel textPanel;
    public boolean flag = false;
    public ImageViewPanel imagePanel;

    public ViewPanelHolder(ProxyMainFrame frame, String contentType) {
        if (ProxyMainFrame.getSourceTypes().contains(contentType)) {
            textPanel = new SourceViewPanel();
        } else if (contentType.equals("Image")) {
            imagePanel = new ImageViewPanel();
        } else {
            defaultPanel = new TextViewPanel();
        }
    }
}
