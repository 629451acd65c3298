package com.elmetia.profile;

/**
 * A page shown over the others in a dialog (PageDialogHelper); with shouldPauseBelow the page
 * under it is hidden while it shows.
 */
public abstract class OverlayPage extends BasePage {
    private final boolean shouldPauseBelow;
    private BasePage paused;

    public OverlayPage(boolean shouldPauseBelow) {
        super(false);
        this.shouldPauseBelow = shouldPauseBelow;
    }

    @Override
    public void onShow() {
        if (shouldPauseBelow && paused == null && PageStack.getTop() != null) {
            paused = PageStack.getTop();
            paused.onHide();
        }
        super.onShow();
    }

    @Override
    public void close() {
        boolean open = !isDestroyed();
        super.close();
        if (open && paused != null) {
            paused.onShow();
        }
    }
}
