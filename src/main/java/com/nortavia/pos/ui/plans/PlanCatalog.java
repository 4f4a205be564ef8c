/*
 * Supplies the subscription plans. `load` parses the catalogue JSON stored in app preferences and
 * falls back to one built-in monthly plan when nothing usable is stored. `parse` maps each server
 * object to a `Plan`, accepting alternative key names for most fields. The `resolveAdmin*` methods
 * scan a server array for the first plan with a positive price, and fall back to the built-in code
 * and 1300 when none has one.
 */
package com.nortavia.pos.ui.plans;

import android.content.Context;

import com.nortavia.pos.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The subscription plans: the catalogue the server sent last, else the one built-in monthly plan. */
public final class PlanCatalog {

    public static final class Plan {
        public String code;
        public String name;
        public String tagline;
        public String tag;
        public int monthly;
        public String[] features;
    }

    /**
     * Fallback plan code, used when no priced plan or no code is available.
     */
    private static final String DEFAULT_CODE = "retail_pro";
    private static final int DEFAULT_MONTHLY = 1300;

    private PlanCatalog() {}

    /** Never null and never empty. */
    public static List<Plan> load(Context c) {
        // A stored string that is blank, malformed or has no usable plans falls through to the
        // built-in plan.
        List<Plan> cached = parse(AppPrefs.get(c).getPlanCatalog());
        if (cached != null && !cached.isEmpty()) return cached;
        // Wrapped in an ArrayList so callers get a modifiable list, like the one parse returns.
        return new ArrayList<>(Collections.singletonList(createSingleMonthlyPlan(DEFAULT_CODE, DEFAULT_MONTHLY)));
    }

    /** Reads a server plans[] array; an empty list when it cannot. */
    public static List<Plan> parse(String jsonArray) {
        List<Plan> out = new ArrayList<>();
        if (jsonArray == null || jsonArray.trim().isEmpty()) return out;
        try {
            JSONArray arr = new JSONArray(jsonArray);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                Plan p = new Plan();
                // Code defaults to empty; name tries "name", then "title", then the code itself.
                p.code = o.optString("code", "");
                p.name = o.optString("name", o.optString("title", p.code));
                // An object with neither a code nor a name is skipped, but one with only a name is
                // kept.
                if (p.code.isEmpty() && p.name.isEmpty()) continue;
                p.tagline = o.optString("tagline", o.optString("description", ""));
                p.tag = o.optString("badge", o.optString("tag", ""));
                // Keys are tried in order: "price", then "monthly", then "monthly_price", else 0;
                // the value is rounded, so 999.6 becomes 1000.
                p.monthly = (int) Math.round(o.optDouble("price", o.optDouble("monthly", o.optDouble("monthly_price", 0))));
                // "bullets" takes precedence over "features"; with neither key present the plan
                // gets an empty array.
                JSONArray f = o.optJSONArray("bullets");
                if (f == null) f = o.optJSONArray("features");
                p.features = new String[f == null ? 0 : f.length()];
                // Missing array slots become empty strings rather than null.
                for (int j = 0; j < p.features.length; j++) p.features[j] = f.optString(j, "");
                out.add(p);
            }
        } catch (Exception e) {
            // Any failure discards the whole result, so plans parsed before the error are not
            // returned either.
            return new ArrayList<>();
        }
        return out;
    }

    /** The first positive monthly price in the catalogue, else 1300; never 0 or less. */
    public static int resolveAdminMonthlyPrice(JSONArray plans) {
        Plan p = firstPriced(plans);
        return p != null ? p.monthly : DEFAULT_MONTHLY;
    }

    /** The code of the plan {@link #resolveAdminMonthlyPrice} priced. */
    public static String resolveAdminPlanCode(JSONArray plans) {
        Plan p = firstPriced(plans);
        return p != null && !p.code.isEmpty() ? p.code : DEFAULT_CODE;
    }

    /** One monthly plan; a price of 0 or less becomes 1300. */
    public static Plan createSingleMonthlyPlan(String code, int monthlyPrice) {
        Plan p = new Plan();
        p.code = code == null || code.isEmpty() ? DEFAULT_CODE : code;
        p.name = "POS Monthly";
        p.tagline = "Billing, stock, reports and receipts";
        p.tag = "";
        p.monthly = monthlyPrice > 0 ? monthlyPrice : DEFAULT_MONTHLY;
        p.features = new String[]{"Bills and receipts", "Products and stock", "Reports, expenses and Khata"};
        return p;
    }

    private static Plan firstPriced(JSONArray plans) {
        if (plans == null) return null;
        // Goes through parse, so its key fallbacks and skips apply; for [free at 0, pro at 1500]
        // this returns pro.
        for (Plan p : parse(plans.toString())) if (p.monthly > 0) return p;
        return null;
    }
}
