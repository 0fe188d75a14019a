/*
 * Checks RequestMultiplePermissions.parseResult, which turns an activity result Intent into a map
 * from each requested permission to whether it was granted. It pairs the permissions array with
 * the grant results array by index. A result that is cancelled, null, or missing either array
 * gives an empty map.
 */
package b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionsResultTest {

    /**
     * Builds a result Intent with the permission names and grant codes under the extra keys the
     * contract reads. A null array leaves its extra out, which simulates an incomplete result.
     */
    private static Intent result(String[] permissions, int[] grants) {
        Intent intent = new Intent();
        if (permissions != null) intent.putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
        if (grants != null) intent.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", grants);
        return intent;
    }

    @Test
    public void okResultMapsEachPermissionToGranted() {
        Map parsed = new RequestMultiplePermissions().parseResult(Activity.RESULT_OK, result(
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));

        Map<String, Boolean> expected = new HashMap<>();
        expected.put("android.permission.CAMERA", true);
        // A denied permission maps to false rather than being dropped from the map.
        expected.put("android.permission.RECORD_AUDIO", false);
        assertEquals(expected, parsed);
    }

    @Test
    public void cancelledNullOrIncompleteResultGivesEmptyMap() {
        String[] permissions = {"android.permission.CAMERA"};
        int[] grants = {PackageManager.PERMISSION_GRANTED};
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, result(permissions, grants)).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, null).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, result(permissions, null)).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, result(null, grants)).isEmpty());
    }
}
