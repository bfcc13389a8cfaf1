package core2.maz.com.core2.ui.themes.videogrid;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told which item of a row was clicked.
 */
public interface ChildClickedInterface {
    void childPosition(Menu parent, int position);
}
