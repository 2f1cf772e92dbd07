package net.velnebex.passport.android.model.myshop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Navigation argument of the nearby info list: the codes of the shops whose nearby info is shown.
 */
public class ShopNearbyInfo implements Serializable {
    private final ArrayList<String> shopCdList;

    public ShopNearbyInfo(List<String> shopCdList) {
        this.shopCdList = new ArrayList<>(shopCdList);
    }

    public final List<String> getShopCdList() {
        return shopCdList;
    }
}
