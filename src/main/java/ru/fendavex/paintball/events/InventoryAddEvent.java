/*
 * Carries a single Goods item, set in the constructor and read through getGoods.
 */
package ru.fendavex.paintball.events;

import ru.fendavex.paintball.database.models.Goods;

public class InventoryAddEvent {

    Goods goods;

    public InventoryAddEvent(Goods goods) {
        this.goods = goods;
    }

    public Goods getGoods() {
        return goods;
    }

}
