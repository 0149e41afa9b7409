/*
 * Serves the fixed catalogue as fresh lists of TvModel, filtered either by a substring of the
 * product name or by an exact id. Each call builds new objects, so a caller may change the list it
 * gets without touching the table.
 */
package app.favourites;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The smart-TV catalogue: one row per brand whose Wi-Fi remote the app holds. The ids are
 * integers, as they become the key of tbl_Favourite.
 */
public class TvRepository {
    // modal id, product name, brand, image url
    static final String[][] CATALOGUE = {
            {"1", "Android TVs", "Android TV", ""},
            {"2", "Garralia", "Garralia", ""},
            {"3", "LG", "LG", ""},
            {"4", "Roku", "Roku", ""},
            {"5", "SAMSUNG", "Samsung", ""},
            {"6", "SONY", "Sony", ""},
    };

    public TvRepository(Context context) {
    }

    /**
     * Rows whose product name holds the text, ignoring case; "" gives every row.
     */
    public List searchByName(String name) {
        List models = new ArrayList<>();
        // Locale.ROOT keeps the lower-casing the same whatever the device's locale is; a null name
        // throws a NullPointerException here.
        String text = name.toLowerCase(Locale.ROOT);
        for (String[] row : CATALOGUE) {
            // Example: "s" matches "Android TVs", "SAMSUNG" and "SONY", and in that order, because
            // rows are checked top to bottom.
            if (row[1].toLowerCase(Locale.ROOT).contains(text)) {
                models.add(new TvModel(row[0], row[1], row[2], row[3]));
            }
        }
        return models;
    }

    public List findByModalId(String modalId) {
        List models = new ArrayList<>();
        for (String[] row : CATALOGUE) {
            // The match is on the exact string, so "05" or " 5" finds nothing; the ids in the
            // table are unique, so the list holds at most one row.
            if (row[0].equals(modalId)) {
                models.add(new TvModel(row[0], row[1], row[2], row[3]));
            }
        }
        return models;
    }
}
