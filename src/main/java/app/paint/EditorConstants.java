/*
 * Static lookup tables for the editor: scale factors, width breakpoints, aspect ratios, quality
 * icon names, simulation parameter keys and a colour-inversion matrix.
 */
package app.paint;

public final class EditorConstants {
    /**
     * Five factors in descending order, matching the five entries of qualityIconNames.
     */
    public static final float[] scaleFactors = {3.0f, 2.0f, 1.5f, 4/3f, 1.0f};

    /**
     * Six widths in ascending order, one more entry than scaleFactors has.
     */
    public static final int[] widthBreakpoints = {1440, 1600, 1920, 2048, 2304, 2560};

    /**
     * The first entry is null, so readers must check for null before unboxing.
     */
    public static final Float[] aspectRatios = {null, 9/16f, 3/4f};

    public static final String[] qualityIconNames = {
            "ic_quality_sd",
            "ic_quality_hd",
            "ic_quality_fhd",
            "ic_quality_uhd",
            "ic_quality_4k"
    };

    /**
     * Twelve keys; init_mass is also read as a float preference by PaintStateController.
     */
    public static final String[] parameterNames = {
            "PSI",
            "RHO",
            "TAU",
            "mouse_vel_influence",
            "vector_field_influence",
            "cc_strength",
            "stroke_hardness",
            "init_mass",
            "drying_rate",
            "draw_using_mass",
            "vf_fun",
            "cc_fun"
    };

    // 4x5 colour matrix that inverts the RGB channels and keeps alpha
    public static final float[] invertColorMatrix = {
            -1.0f,
            0.0f,
            0.0f,
            0.0f,
            255.0f,
            0.0f,
            -1.0f,
            0.0f,
            0.0f,
            255.0f,
            0.0f,
            0.0f,
            -1.0f,
            0.0f,
            255.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f
    };
}
