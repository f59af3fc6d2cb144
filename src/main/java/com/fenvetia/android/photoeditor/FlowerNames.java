/*
 * Holds 23 fixed display names in this order, most of them flower names; no code in this file
 * reads them.
 */
package com.fenvetia.android.photoeditor;

public class FlowerNames {
    public static final String[] names = {
        "Kurinji",
        "Lotus",
        "Lilly",
        "Rose",
        "Tulip",
        "Sunflower",
        "Dahlia",
        "Daffodil",
        "Daisy",
        "Dandelion",
        "champa",
        "Jasmine",
        "Iris",
        "Aster",
        "Bluebell",
        "Clover",
        "Crocus",
        "Contrast",
        "Primrose",
        "Vignette",
        "Marigold",
        "Orchid",
        "Poppy"
    };
}
