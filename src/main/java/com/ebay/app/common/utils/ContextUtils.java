package com.ebay.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.location.models.Location;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared across the app: parcel reading and writing, number and price text, ids
 * lists and context lookups.
 */
public class ContextUtils {

    private static final int PRICE_SCALE = 2;
    private static NumberFormat numberFormat;
    /**
     * Milliseconds between server and device time; subtracted from ad ages.
     */
    private static long timeOffset = 0;

    // ---- parcels

    /**
     * Writes the entry count (-1 for null), then each key and value as strings.
     */
    public static void writeMap(Parcel dest, Map<?, ?> map) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            dest.writeString(entry.getKey() == null ? null : String.valueOf(entry.getKey()));
            dest.writeString(entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    /**
     * Reads a map written by writeMap; a null map reads back empty.
     */
    public static Map<String, String> readStringMap(Parcel in) {
        Map<String, String> map = readOptionalStringMap(in);
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * Reads a map written by writeMap; a null map reads back as null.
     */
    public static Map<String, String> readOptionalStringMap(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readString());
        }
        return map;
    }

    public static void writeStringSet(Parcel dest, Set<String> set) {
        dest.writeStringList(set == null ? null : new ArrayList<>(set));
    }

    /**
     * Reads a set written by writeStringSet; a null set reads back empty.
     */
    public static Set<String> readStringSet(Parcel in) {
        List<String> list = in.createStringArrayList();
        return list == null ? new HashSet<String>() : new HashSet<>(list);
    }

    // ---- numbers and prices

    public static void initNumberFormat() {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance();
        }
    }

    private static NumberFormat getNumberFormat() {
        initNumberFormat();
        return numberFormat;
    }

    public static int getPriceScale() {
        return PRICE_SCALE;
    }

    public static BigDecimal getZeroPrice() {
        return BigDecimal.ZERO.setScale(PRICE_SCALE);
    }

    /**
     * A whole amount is shown without decimals ("1.200"), any other with two ("1.200,50").
     * Text that is not a number is returned as it is.
     */
    public static String shortenPrice(String price) {
        BigDecimal value = parse(price);
        if (value == null) {
            return price;
        }
        DecimalFormat format = (DecimalFormat) getNumberFormat().clone();
        if (value.stripTrailingZeros().scale() <= 0) {
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(0);
        } else {
            format.setMinimumFractionDigits(PRICE_SCALE);
            format.setMaximumFractionDigits(PRICE_SCALE);
        }
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * The amount with two decimals, or shortened (whole amounts without decimals).
     */
    public static String formatPrice(String price, boolean shortenValue) {
        if (shortenValue) {
            return shortenPrice(price);
        }
        BigDecimal value = parse(price);
        return value == null ? price : formatAmount(value);
    }

    /**
     * Price input text: with decimal prices the amount keeps two decimals, else it is whole.
     */
    public static String formatPrice(String price, boolean usesDecimalPrices, boolean shortenValue) {
        if (!usesDecimalPrices) {
            BigDecimal value = parse(price);
            return value == null ? price : value.setScale(0, RoundingMode.DOWN).toPlainString();
        }
        return formatPrice(price, shortenValue);
    }

    /**
     * Drops the decimal part of typed price text, so "12,50" and "12.50" give "12".
     */
    public static String normalizeWholePrice(String price) {
        if (price == null) {
            return "";
        }
        int separator = Math.max(price.lastIndexOf(','), price.lastIndexOf('.'));
        // A separator followed by three digits is a thousands separator, not a decimal one.
        if (separator >= 0 && price.length() - separator - 1 != 3) {
            return price.substring(0, separator);
        }
        return price;
    }

    public static String formatAmount(BigDecimal amount) {
        DecimalFormat format = (DecimalFormat) getNumberFormat().clone();
        format.setMinimumFractionDigits(PRICE_SCALE);
        format.setMaximumFractionDigits(PRICE_SCALE);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount);
    }

    public static String formatAmount(String amount) {
        BigDecimal value = parse(amount);
        return value == null ? amount : formatAmount(value);
    }

    /**
     * A whole number with grouping, so "12345" gives "12.345" in Italian. Other text is returned
     * as it is.
     */
    public static String formatNumber(String number) {
        BigDecimal value = parse(number);
        return value == null ? number : getNumberFormat().format(value);
    }

    public static String formatPercentage(String percentage) {
        return formatNumber(percentage) + "%";
    }

    private static BigDecimal parse(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            return new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- dates

    public static long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Whole calendar days from start to end (negative when end is earlier).
     */
    public static long daysBetween(Calendar start, Calendar end) {
        Calendar startDay = (Calendar) start.clone();
        Calendar endDay = (Calendar) end.clone();
        for (Calendar day : Arrays.asList(startDay, endDay)) {
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
        }
        return Math.round((endDay.getTimeInMillis() - startDay.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    // ---- dates

    /**
     * An attribute date ("2015-06-01") as the app shows dates ("01/06/2015"). Text that is not
     * such a date is returned as it is.
     */
    public static String formatDate(String date) {
        return DateFormatUtils.reformat(date, DateFormatUtils.DATE_FORMAT, DateFormatUtils.DISPLAY_DATE_FORMAT);
    }

    // ---- text

    public static String valueOrDefault(String value, String defaultValue) {
        return ValueUtils.orDefault(value, defaultValue);
    }

    /**
     * Lower case, without spaces, so "Body Type" gives "bodytype".
     */
    public static String normalizeAttributeName(String name) {
        return name == null ? "" : name.replace(" ", "").toLowerCase();
    }

    /**
     * A category name for display: HTML entities the API leaves in names are resolved.
     */
    public static String formatCategoryName(String categoryId, String name) {
        if (TextUtils.isEmpty(categoryId) || name == null) {
            return name;
        }
        return Html.fromHtml(name).toString();
    }

    /**
     * The names of the locations, separated by ", ".
     */
    public static String formatLocationNames(List<Location> locations) {
        List<String> names = new ArrayList<>();
        for (Location location : locations) {
            if (location != null) {
                names.add(location.getName());
            }
        }
        return TextUtils.join(", ", names);
    }

    public static Spanned formatHtml(String html) {
        return Html.fromHtml(html);
    }

    // ---- ids

    public static List<String> toList(String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        return ids;
    }

    /**
     * Splits a comma separated id list; null or empty text gives an empty list.
     */
    public static List<String> parseLocationIds(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /**
     * The location ids of one analytics chain link, separated by commas.
     */
    public static String createLocationChainFromIds(List<String> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    /**
     * An analytics chain from the previous location ids to the new ones: "previous>new".
     */
    public static String createLocationChain(List<String> newIds, List<String> previousIds) {
        return createLocationChainFromIds(previousIds) + ">" + createLocationChainFromIds(newIds);
    }

    // ---- context

    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * True when an app with the given package is installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A new picture file name in the app's pictures folder: prefix, then the time, then ".jpg".
     * The file itself is written by whoever saves the picture.
     */
    public static File createImageFile(String appName, String prefix) {
        File folder = Utils.getCameraFolder(appName);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(folder, prefix + time + ".jpg");
    }

    public static boolean isActivityDestroyed(Context context) {
        Activity activity = getActivity(context);
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    // ---- validation

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A postal code of the site's pattern (the configuration's postcode pattern, matched whole). */
    public static boolean isValidZipCode(String zipCode) {
        return zipCode != null && AppConfig.getInstance().getPostcodePattern().matcher(zipCode).matches();
    }

    public static boolean isNameValid(String name) {
        return name != null && !name.trim().isEmpty();
    }
}
