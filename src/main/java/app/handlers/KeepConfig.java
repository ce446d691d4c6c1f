/*
 * Loads string key/value pairs from the R.xml.keep resource into a map once, at construction, with
 * a pull parser. Typed getters then parse the stored text on each call.
 */
package app.handlers;

import android.content.res.XmlResourceParser;

import com.kwad.sdk.R;
import com.fenlelix.waterpaint.WaterPaint;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class KeepConfig {
    public HashMap<String, String> values;

    // Reads the "key"/"value" pairs from R.xml.keep
    public KeepConfig() {
        HashMap<String, String> values = new HashMap<>();
        XmlResourceParser xrp = WaterPaint.getContext().getResources().getXml(R.xml.keep);
        try {
            String key = null, value = null;
            // Each START_TAG named "key" or "value" is followed by one next() to reach its text. A
            // pair is stored only once both halves are set, and then both are reset. A second key
            // before a value replaces the first one.
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    if (xrp.getName().equals("key")) {
                        xrp.next();
                        key = xrp.getText();
                    } else if (xrp.getName().equals("value")) {
                        xrp.next();
                        value = xrp.getText();
                    }
                }
                if (key != null && value != null) {
                    values.put(key, value);
                    key = null;
                    value = null;
                }
                xrp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        xrp.close();
        this.values = values;
    }

    public double getDouble(String key) {
        // A missing key yields 0. Text that is not a number makes parseDouble or parseLong throw
        // NumberFormatException.
        if (values.containsKey(key)) {
            return Double.parseDouble(values.get(key));
        } else {
            return 0.0;
        }
    }

    public long getLong(String key) {
        if (values.containsKey(key)) {
            return Long.parseLong(values.get(key));
        } else {
            return 0;
        }
    }
}
