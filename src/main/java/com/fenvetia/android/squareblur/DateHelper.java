package com.fenvetia.android.squareblur;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's date and time, written in a few common formats, for the text editors' date list.
 */
public class DateHelper {
    private static final String[] patterns = { "dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd",
            "dd MMM yyyy", "EEEE, dd MMMM yyyy", "hh:mm a", "dd/MM/yyyy HH:mm" };

    public String[] getDateTexts() {
        Date now = new Date();
        String[] texts = new String[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            texts[i] = new SimpleDateFormat(patterns[i]).format(now);
        }
        return texts;
    }
}
