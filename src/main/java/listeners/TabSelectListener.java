/*
 * A callback that receives the title of the tab just selected.
 */
package listeners;

/**
 * Told the title of a tab once TabHost has marked it selected.
 */
public interface TabSelectListener {
    void onTabSelected(String title);
}
