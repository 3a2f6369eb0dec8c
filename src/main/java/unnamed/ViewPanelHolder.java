/*
 * Creates a single view panel for a content kind: a source panel when the kind is among the
 * frame's source types, an image panel for "Image", and otherwise a text panel.
 */
package unnamed;

import com.crossworld.ui.ProxyMainFrame;

public final class ViewPanelHolder {
    public TextViewPanel defaultPanel;
    public SourceViewPanel sourcePanel;
    public boolean flag = false;
    public ImageViewPanel imagePanel;

    public ViewPanelHolder(ProxyMainFrame frame, String kind) {
        if (ProxyMainFrame.getSourceTypes().contains(kind)) {
            sourcePanel = new SourceViewPanel();
        } else if (kind.equals("Image")) {
            imagePanel = new ImageViewPanel();
        } else {
            defaultPanel = new TextViewPanel();
        }
    }
}
