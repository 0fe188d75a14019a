/*
 * Builds a permission-request intent from a String array of permission names, and turns the
 * returned intent into a map from each permission to whether it was granted. createIntent puts the
 * array under the permissions extra. parseResult reads that same extra back, together with the
 * grant results extra, and pairs the two arrays by position.
 */
package b;

import android.content.Context;
import android.content.Intent;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestMultiplePermissions extends androidx.activity.result.contract.ActivityResultContract {
    public static final a_2 a = new a_2(null);

    @Override
    public Intent createIntent(Context context, Object input) {
        // The input is cast to String[], so any other input type throws ClassCastException here.
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", (String[]) input);
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other result code, a null intent or a missing array yields
        // an empty map.
        if (resultCode != -1) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // Both arrays must be present; if either is missing, the result is an empty map.
        if (grantResults != null && permissions != null) {
            // zip stops at the shorter list, so three non-null permissions with two results give a
            // map of two entries.
            Collection results = new ArrayList<>(grantResults.length);
            for (int grantResult : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED, so every other code counts as denied.
                results.add(grantResult == 0);
            }
            // Pairs each permission with whether it was granted
            return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), results));
        }
        return MapsKt.emptyMap();
    }

    public static final class a_2 {
        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        private a_2() {}
    }
}
