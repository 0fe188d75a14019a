package b;

import android.content.Intent;

import h1.C_2;
import h1.g_2;
import h1.m_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import q1.e_2;

public final class b_2 extends b.a_2 {
    public static final a_2 a = new a_2(null);

    @Override
    public Map a(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other result code, a null intent or a missing array yields
        // an empty map.
        if (resultCode != -1) {
            return C_2.g();
        }
        if (intent == null) {
            return C_2.g();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults != null && permissions != null) {
            Collection results = new ArrayList<>(grantResults.length);
            for (int grantResult : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED, so every other code counts as denied.
                results.add(grantResult == 0);
            }
            // Pairs each permission with whether it was granted
            return C_2.k(m_2.q(g_2.j(permissions), results));
        }
        return C_2.g();
    }

    public static final class a_2 {
        public a_2(e_2 marker) {
            this();
        }

        private a_2() {}
    }
}
