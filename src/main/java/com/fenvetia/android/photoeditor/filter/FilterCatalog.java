package com.fenvetia.android.photoeditor.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.fenvetia.android.photoeditor.FlowerNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The photo editor's filters, one per FlowerNames entry and in the same order.
 */
public class FilterCatalog {

    /** A look: saturation, red, green and blue gains, contrast, and vignette strength. */
    public static class FilterType {
        final float saturation, red, green, blue, contrast, vignette;

        public FilterType(float saturation, float red, float green, float blue, float contrast, float vignette) {
            this.saturation = saturation;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.contrast = contrast;
            this.vignette = vignette;
        }

        /** Saturation, then the channel gains, then contrast about mid grey. */
        public ColorMatrix toColorMatrix() {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(saturation);
            ColorMatrix gains = new ColorMatrix();
            gains.setScale(red, green, blue, 1);
            matrix.postConcat(gains);
            float offset = 128 * (1 - contrast);
            matrix.postConcat(new ColorMatrix(new float[] { contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset,
                    0, 0, contrast, 0, offset, 0, 0, 0, 1, 0 }));
            return matrix;
        }
    }

    public static class FilterGroup {
        public static final List<FilterType> filters = Arrays.asList(
                new FilterType(0f, 1f, 1f, 1f, 1f, 0f),         // Kurinji: black and white
                new FilterType(1f, 1.1f, 0.95f, 1.05f, 1f, 0f), // Lotus: pink
                new FilterType(0.5f, 1.1f, 1.1f, 1.1f, 1f, 0f), // Lilly: pale
                new FilterType(1.2f, 1.2f, 0.9f, 0.9f, 1f, 0f), // Rose: red
                new FilterType(1.3f, 1f, 1f, 1f, 1.1f, 0f),     // Tulip: vivid
                new FilterType(1f, 1.15f, 1.1f, 0.8f, 1f, 0f),  // Sunflower: yellow
                new FilterType(0.8f, 1.1f, 0.9f, 1.1f, 1f, 0f), // Dahlia: purple
                new FilterType(1f, 1.1f, 1.05f, 0.9f, 1f, 0f),  // Daffodil: warm
                new FilterType(0.7f, 1.05f, 1.05f, 1.05f, 0.9f, 0f), // Daisy: soft
                new FilterType(0.3f, 1.2f, 1.05f, 0.8f, 1f, 0f),// Dandelion: sepia
                new FilterType(1f, 1.05f, 1f, 0.85f, 1.1f, 0f), // champa: golden
                new FilterType(0.6f, 1f, 1f, 1f, 1.1f, 0f),     // Jasmine: muted
                new FilterType(1f, 0.9f, 0.95f, 1.2f, 1f, 0f),  // Iris: blue
                new FilterType(1.1f, 0.95f, 0.9f, 1.15f, 1f, 0f), // Aster: violet
                new FilterType(0.8f, 0.85f, 0.95f, 1.2f, 1f, 0f), // Bluebell: cold
                new FilterType(1f, 0.9f, 1.15f, 0.9f, 1f, 0f),  // Clover: green
                new FilterType(1.2f, 1f, 0.9f, 1.1f, 1.1f, 0f), // Crocus: magenta
                new FilterType(1f, 1f, 1f, 1f, 1.5f, 0f),       // Contrast
                new FilterType(0.9f, 1.1f, 1.1f, 0.95f, 0.95f, 0f), // Primrose: light
                new FilterType(1f, 1f, 1f, 1f, 1f, 0.8f),       // Vignette
                new FilterType(1.2f, 1.2f, 1f, 0.8f, 1.1f, 0f), // Marigold: orange
                new FilterType(1f, 1.05f, 0.9f, 1.1f, 0.9f, 0.3f), // Orchid: faded
                new FilterType(1.5f, 1.1f, 1f, 1f, 1.2f, 0.3f)  // Poppy: bold
        );
    }

    /** The strip's rows: the names of the filters. */
    public static class FilterSource {
        public final List<String> items = new ArrayList<String>(Arrays.asList(FlowerNames.names));
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        return new GPUImageFilter(type.toColorMatrix(), type.vignette);
    }
}
