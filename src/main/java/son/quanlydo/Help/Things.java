/*
 * Immutable holder for one item's id, category, amount, image link and name, all set once in the
 * constructor and only read through getters; because it is Serializable, it can be placed in a
 * Bundle or Intent extra.
 */
package son.quanlydo.Help;

import java.io.Serializable;

public class Things implements Serializable {
    private final int Id;
    private final String Category;

    private final int Amount;

    private final String Imagelink;

    private final String Item;

    public Things(int id, String category, int amount, String imagelink, String item) {
        this.Id = id;
        this.Category = category;
        this.Amount = amount;
        this.Imagelink = imagelink;
        this.Item = item;
    }

    public int getId() {
        return Id;
    }

    public String getCategory() {
        return Category;
    }

    public int getAmount() {
        return Amount;
    }

    public String getImagelink() {
        return Imagelink;
    }

    public String getItem() {
        return Item;
    }
}
