package storage;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the app locales record that AppCompat keeps in the app's files dir.
 */
public final class LocaleStorage {
    public static final String RECORD_FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";

    // Returns the language tags of <locales application_locales="..."/>, or "" when absent
    public static String readLocales(Context context) {
        String locales = "";
        FileInputStream fis;
        try {
            fis = context.openFileInput(RECORD_FILE);
        } catch (FileNotFoundException e) {
            return locales;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "UTF-8");
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("locales")) {
                    String value = parser.getAttributeValue(null, "application_locales");
                    if (value != null) {
                        locales = value;
                    }
                    break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // an unreadable record counts as no record
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
        return locales;
    }
}
