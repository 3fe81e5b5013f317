package it.taldabex.congresso.societarie.Utils;

/**
 * Hears the page that a pager shows
 */
public interface PagerListener {
    /**
     * Gets the page the pager moved to.
     */
    void onPageChange(int page);
}
