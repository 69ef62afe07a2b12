/*
 * Decides whether the device passes a set of condition rules read from an XML policy. The
 * constructor opens the policy through openConditionStream, hands that stream to parseConditions,
 * and turns the four parsed sets into one check each. isSupported then asks every check in turn.
 * If reading or parsing fails with an IOException, no checks are added. In that case isSupported
 * returns true, because its result starts true and an empty list never sets it false.
 */
package app.gru.condition;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ConditionPolicy {

    public static final String TAG = "Gru-" + ConditionPolicy.class.getSimpleName();

    public final Context context;
    /**
     * Set from the version attribute of the conditionList element while parsing. It stays empty
     * when that element is absent, and becomes null when the element has no version attribute.
     */
    public String conditionVersion;
    /**
     * Holds the checks in the order country, sales code, One UI, EULA; isSupported casts the list
     * to SupportCheck elements.
     */
    public final ArrayList checks;

    {
        this.conditionVersion = "";
        this.checks = new ArrayList();
    }

    public ConditionPolicy(Context context) {
        this.context = context;
        Set[] unsupportedConditions;
        try {
            unsupportedConditions = parseConditions(openConditionStream());
        } catch (IOException e) {
            e.printStackTrace();
            unsupportedConditions = null;
        }
        // The set indices here must match the slots parseConditions fills, since each check
        // receives its set by position.
        if (unsupportedConditions != null) {
            checks.add(new CountryCheck(unsupportedConditions[0]));
            checks.add(new SalesCodeCheck(unsupportedConditions[1]));
            checks.add(new OneUiCheck(context, unsupportedConditions[2]));
            checks.add(new EulaCheck(context, unsupportedConditions[3]));
        }
    }

    // Prefers a downloaded policy file over the bundled asset.
    public final InputStream openConditionStream() throws IOException {
        // The caller owns the returned stream; parseConditions closes it in its finally block.
        File transcodeResult = new File(context.getFilesDir() + "/GruConditionPolicy");
        if (transcodeResult.exists()) {
            Log.i(TAG, "Updated conditions are used.");
            return new FileInputStream(transcodeResult);
        }
        Log.i(TAG, "Default conditions are used.");
        return context.getResources().getAssets().open("conditions.xml");
    }

    /**
     * Runs every check without stopping at the first failure, so each check logs its own result; a
     * single false makes the whole answer false.
     */
    public final boolean isSupported() {
        boolean isSupported = true;
        for (SupportCheck e : (ArrayList<SupportCheck>)checks) {
            if (!e.isSupported()) {
                isSupported = false;
            }
        }
        Log.i(TAG, "isSupported : " + isSupported);
        return isSupported;
    }

    // Index 0: countries, 1: sales codes, 2: One UI versions, 3: EULA versions.
    public final Set[] parseConditions(InputStream inputStream) throws IOException {
        // Each slot stays null until its list element is read, so in the XML each list tag must
        // open before its item tags.
        Set[] unsupportedConditions = new Set[ConditionKinds.values(4).length];
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(inputStream, null);

            for (int eventType = xmlPullParser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = xmlPullParser.next()) {

                // Only start tags are handled. Item tags add their code attribute to the set for
                // their kind, so duplicate codes collapse into one entry, and unknown tags are
                // ignored. A repeated list tag replaces the set and drops the items read before
                // it.
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String tag = xmlPullParser.getName();
                        if (tag.equals("country")) {
                            unsupportedConditions[0].add(xmlPullParser.getAttributeValue(null, "code"));
                        } else if (tag.equals("salesCode")) {
                            unsupportedConditions[1].add(xmlPullParser.getAttributeValue(null, "code"));
                        } else if (tag.equals("oneUIVersion")) {
                            unsupportedConditions[2].add(xmlPullParser.getAttributeValue(null, "code"));
                        } else if (tag.equals("EULAVersion")) {
                            unsupportedConditions[3].add(xmlPullParser.getAttributeValue(null, "code"));
                        } else if (tag.equals("countryList")) {
                            unsupportedConditions[0] = new HashSet<>();
                        } else if (tag.equals("salesCodeList")) {
                            unsupportedConditions[1] = new HashSet<>();
                        } else if (tag.equals("oneUIVersionList")) {
                            unsupportedConditions[2] = new HashSet<>();
                        } else if (tag.equals("EULAVersionList")) {
                            unsupportedConditions[3] = new HashSet<>();
                        } else if (tag.equals("conditionList")) {
                            this.conditionVersion = xmlPullParser.getAttributeValue(null, "version");
                            Log.i(TAG, "ConditionList version : " + this.conditionVersion);
                        }
                    }
                }
            }
            return unsupportedConditions;
        } catch (XmlPullParserException e) {
            throw new IOException("Failed to parse response XML", e);
        } finally {
            inputStream.close();
        }
    }
}
