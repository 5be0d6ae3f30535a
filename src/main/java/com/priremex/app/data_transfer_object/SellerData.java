/*
 * Holds a shop's name, its icon and its named scores, and finds a score by name with a linear scan
 * over evaluates. Every field has a setter so that fastjson can fill it. name and score start
 * empty, while shopIcon and level start null.
 */
package com.priremex.app.data_transfer_object;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller part of a Taobao detail page, filled by fastjson. Java, so that findEvaluateByName
 * gives callers a platform type: some test it for null, others use it as found.
 */
public class SellerData {
    private String shopName = "";
    private String shopIcon;
    private List<Evaluate> evaluates = new ArrayList<>();

    public String getShopName() { return shopName; }

    public void setShopName(String shopName) { this.shopName = shopName; }

    public String getShopIcon() { return shopIcon; }

    public void setShopIcon(String shopIcon) { this.shopIcon = shopIcon; }

    public List<Evaluate> getEvaluates() { return evaluates; }

    public void setEvaluates(List<Evaluate> evaluates) { this.evaluates = evaluates; }

    /**
     * The score of the given name (description, service, delivery), or null when the page has none.
     */
    public Evaluate findEvaluateByName(String name) {
        // Returns the first match in list order, so a duplicated name yields its first entry; an
        // empty list gives null.
        for (Evaluate evaluate : evaluates) {
            // name is the receiver here, so a null name throws NullPointerException, while an
            // Evaluate whose name is null is simply skipped.
            if (name.equals(evaluate.getName())) return evaluate;
        }
        return null;
    }

    public static class Evaluate {
        private String name = "";
        private String score = "";
        private String level;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getScore() { return score; }

        public void setScore(String score) { this.score = score; }

        public String getLevel() { return level; }

        public void setLevel(String level) { this.level = level; }
    }
}
