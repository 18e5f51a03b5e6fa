/*
 * Writes the held experiment ids into a JSONObject as one comma-joined string, so ids 3 and 7
 * become "3,7".
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExperimentIdsWriter implements JsonConsumer {
    public final List experimentIds;

    public ExperimentIdsWriter(List list) {
        this.experimentIds = list;
    }

    @Override
    public final void writeTo(Object value) {
        JSONObject json = (JSONObject) value;
        try {
            json.put("", TextUtils.join(",", this.experimentIds));
        } catch (JSONException e) {
            Log2.error("Failed putting experiment ids.");
        }
    }
}
