/*
 * Provides a lazily built, process-wide catalogue of background patterns keyed by long ids. The id
 * constants name the keys. On its first call getPatterns fills one LinkedHashMap with a
 * PatternResource per entry, and every later call hands back that same map, so any change a caller
 * makes is seen by all later callers. Iteration follows the order of the put calls, not the
 * numeric order of the ids.
 */
package com.oblevel.privacyfilter;

import android.graphics.Shader;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PatternResourceStore {

    /**
     * Null until the first getPatterns call. It is declared as a HashMap but holds the
     * LinkedHashMap built there, so callers that iterate it get insertion order.
     */
    private static HashMap<Long, PatternResource> patterns;

    /**
     * Ids come in blocks of a thousand, and among the entries put into the map each block shares
     * one description string: the 1xxx, 2xxx, 3xxx, 4xxx and 5xxx entries each carry a single
     * credit.
     */
    public static final long DARK_SQUARE = 1001L;
    public static final long BLUE_STRIPE = 1004L;
    public final static long NORTHERN_LIGHTS = 1002L;
    public static final long CAMELLIA = 1003L;
    public static final long RAVENS = 1005L;
    public static final long RUBY_SUNDIAL = 1008L;
    public static final long CELLAR_HEAT = 1009L;
    public static final long DARK_FOREST = 1010L;
    public static final long RIBBON = 1011L;
    public static final long BREEZE = 1012L;
    public static final long SKYRIM = 1013L;
    public static final long SWEEPER = 1014L;
    public static final long PLUM_THATCH = 1015L;
    public static final long PANDA_MADNESS = 1016L;
    public static final long DEAD_KINGS = 1017L;
    public static final long INDIAN_SUMMER = 1018L;
    public static final long DINPATTERN_NEW2 = 1019L;
    public static final long DINPATTERN_NEW3 = 1020L;
    public static final long CARBON_METAL_1 = 2001L;
    public static final long CARBON_METAL_2 = 2002L;
    public static final long DIFFERENT = 3001L;
    public static final long LEAFY_GREEN = 4001L;
    public static final long LEAFY_ORANGE = 4002L;
    public static final long ORNATE_SCROLLS = 4003L;
    public static final long BLUE_FUNKY_SQUARES = 4004L;
    public static final long INTRICATE_LACE = 4005L;
    public static final long PATTERN8_NEW1 = 4006L;
    public static final long PATTERN8_NEW2 = 4007L;
    public static final long PATTERN8_NEW3 = 4008L;
    public static final long PATTERN8_NEW4 = 4009L;
    public static final long FLORAL_12 = 5001L;
    public static final long FIRE_15 = 5002L;
    public static final long OBSIDIAN_DAWN_NEW3 = 5003L;
    public static final long OBSIDIAN_DAWN_NEW4 = 5004L;
    public static final long OBSIDIAN_DAWN_NEW5 = 5005L;
    public static final long OBSIDIAN_DAWN_NEW6 = 5006L;

    /**
     * The first call builds and caches the map; later calls skip all the puts and return the
     * cached instance.
     */
    public static HashMap<Long, PatternResource> getPatterns() {
        if ( patterns != null ) {
            return patterns;
        }

        // A LinkedHashMap keeps put order, so id 1020 is iterated before id 1015 because it is put
        // first.
        patterns = new LinkedHashMap<Long, PatternResource>();
        // Arguments are resource, name, description, scale, x tile mode, y tile mode and lite.
        // Every entry uses REPEAT on both axes. Only three entries set lite to true: this one,
        // BLUE_STRIPE and LEAFY_GREEN.
        patterns.put(DARK_SQUARE, new PatternResource(R.drawable.pattern_dark_square, "Dark square", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, true));
        patterns.put(BLUE_STRIPE, new PatternResource(R.drawable.pattern_blue_stripe, "Blue stripe", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, true));
        patterns.put(NORTHERN_LIGHTS, new PatternResource(R.drawable.pattern_northern_lights, "Northern Lights", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(CAMELLIA, new PatternResource(R.drawable.pattern_camellia, "Camellia", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(RAVENS, new PatternResource(R.drawable.pattern_ravens, "Ravens", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(RUBY_SUNDIAL, new PatternResource(R.drawable.pattern_ruby_sundial, "Ruby sundial", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        // Scales run from 0.5, as here, up to 1.5 for DIFFERENT. The value is stored as given and
        // applied by whatever code reads PatternResource.scale.
        patterns.put(CELLAR_HEAT, new PatternResource(R.drawable.pattern_cellar_heat, "Cellar Heat", "By DinPattern", 0.5f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(DARK_FOREST, new PatternResource(R.drawable.pattern_dark_forest, "Dark forest", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(RIBBON, new PatternResource(R.drawable.pattern_ribbon, "Ribbon", "By DinPattern", 0.75f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(BREEZE, new PatternResource(R.drawable.pattern_breeze, "Breeze", "By DinPattern", 0.75f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(SKYRIM, new PatternResource(R.drawable.pattern_skyrim, "Skyrim", "By DinPattern", 1.25f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(SWEEPER, new PatternResource(R.drawable.pattern_sweeper, "Sweeper", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        // Put between SWEEPER and PLUM_THATCH, so in iteration order id 1020 comes before ids 1015
        // to 1019.
        patterns.put(DINPATTERN_NEW3, new PatternResource(R.drawable.pattern_found, "Found", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(PLUM_THATCH, new PatternResource(R.drawable.pattern_plum_thatch, "Plum thatch", "By DinPattern", 0.5f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(PANDA_MADNESS, new PatternResource(R.drawable.pattern_panda_madness, "Panda madness", "By DinPattern", 0.75f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(DEAD_KINGS, new PatternResource(R.drawable.pattern_dead_kings, "Dead kings", "By DinPattern", 0.5f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(INDIAN_SUMMER, new PatternResource(R.drawable.pattern_indian_summer, "Indian Summer", "By DinPattern", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        // Put after INDIAN_SUMMER, so the 1xxx block iterates as 1001, 1004, 1002, 1003, 1005,
        // 1008 to 1014, then 1020, 1015, 1016, 1017, 1018, 1019.
        patterns.put(DINPATTERN_NEW2, new PatternResource(R.drawable.pattern_relic, "Relic", "By DinPattern", 0.75f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(CARBON_METAL_1, new PatternResource(R.drawable.pattern_carbon_metal_1, "Carbon fiber 1", "By Pixeden", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(CARBON_METAL_2, new PatternResource(R.drawable.pattern_carbon_metal_2, "Carbon fiber 2", "By Pixeden", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        // The largest scale in the map.
        patterns.put(DIFFERENT, new PatternResource(R.drawable.pattern_different, "Different", "By Design-Maker @ Deviantart", 1.5f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(LEAFY_GREEN, new PatternResource(R.drawable.pattern_leafy_green, "Leafy Green", "By Pattern8", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, true));
        patterns.put(LEAFY_ORANGE, new PatternResource(R.drawable.pattern_leafy_orange, "Leafy Orange", "By Pattern8", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(ORNATE_SCROLLS, new PatternResource(R.drawable.pattern_ornate_scrolls, "Ornate Scrolls", "By Pattern8", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(BLUE_FUNKY_SQUARES, new PatternResource(R.drawable.pattern_blue_funky_squares, "Blue Funky Squares", "By Pattern8", 0.5f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(INTRICATE_LACE, new PatternResource(R.drawable.pattern_intricate_lace, "Intricate Lace", "By Pattern8", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(FLORAL_12, new PatternResource(R.drawable.pattern_floral_12, "Floral 12", "By ObsidianDawn", 0.75f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));
        patterns.put(FIRE_15, new PatternResource(R.drawable.pattern_fire_15, "Fire 15", "By ObsidianDawn", 1.0f, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT, false));

        // The shared cached instance, not a copy.
        return patterns;
    }

}
