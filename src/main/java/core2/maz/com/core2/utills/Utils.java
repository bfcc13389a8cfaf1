package core2.maz.com.core2.utills;

import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

public class Utils {

    /** The row's items as the item screen pages through them, ads left out (CachingManager links them to the row). */
    public static ArrayList<Menu> prepareListForAdapter(ArrayList<Menu> menus, Menu parent) {
        ArrayList<Menu> list = new ArrayList<>();
        for (Menu menu : menus) {
            if (!menu.isDfpAd()) {
                list.add(menu);
            }
        }
        return list;
    }
}
