package blb.HRBinData.main.views;

/**
 * Told of every scroll of a LinkageHScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(LinkageHScrollView scrollView, int x, int y, int oldx, int oldy);
}
