/*
 * Holds one eagerly created instance that maps category id strings to drawable icon resources,
 * filled once in the private constructor through the inherited put after the fallback browse icon
 * is set. ItalyConfig hands this instance out through the package-private getKijijiIT.
 */
package com.ebay.kijiji.it;

import com.ebay.app.R;
import com.ebay.app.common.utils.DefaultCategoryIconProvider;

public class CategoryIconProvider extends DefaultCategoryIconProvider {

    private static CategoryIconProvider instance = new CategoryIconProvider();

    private CategoryIconProvider(){

        mDefaultBrowseIconId = R.drawable.cat_default;

        // Each key is paired with the drawable whose name ends in the same digits; the default,
        // featured, secondary filter and highlighted category ids set in ItalyConfig all have
        // entries here.
        put("285212672", R.drawable.cat285212672);
        put("301989888", R.drawable.cat301989888);
        put("318767104", R.drawable.cat318767104);
        put("335544320", R.drawable.cat335544320);
        put("352321536", R.drawable.cat352321536);
        put("369098752", R.drawable.cat369098752);
        put("385875968", R.drawable.cat385875968);
        put("402653184", R.drawable.cat402653184);
        put("419430400", R.drawable.cat419430400);
        put("436207616", R.drawable.cat436207616);
        put("452984832", R.drawable.cat452984832);
        put("469762048", R.drawable.cat469762048);
        put("486539264", R.drawable.cat486539264);
        put("503316480", R.drawable.cat503316480);
        put("520093696", R.drawable.cat520093696);
        put("536870912", R.drawable.cat536870912);
        put("553648128", R.drawable.cat553648128);
        put("570425344", R.drawable.cat570425344);
        put("587202560", R.drawable.cat587202560);
    }

    /**
     * Package-private, so only classes in this package can reach it; every call returns the same
     * object.
     */
    static CategoryIconProvider getKijijiIT() {
        return instance;
    }
}
