package androidx.activity.result.g;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class b extends ActivityResultContract<String[], Map<String, Boolean>> {
    static Intent e(String[] permissions) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public Intent createIntent(Context context, String[] permissions) {
        return e(permissions);
    }

    @Override
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] permissions) {
        boolean granted;
        boolean stillAllGranted;
        if (permissions == null || permissions.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(Collections.emptyMap());
        }
        ArrayMap<String, Boolean> results = new ArrayMap<>();
        int length = permissions.length;
        boolean allGranted = true;
        int index = 0;
        while (index < length) {
            String permission = permissions[index];
            if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                granted = true;
            } else {
                granted = false;
            }
            results.put(permission, Boolean.valueOf(granted));
            if (granted) {
                stillAllGranted = allGranted;
            } else {
                stillAllGranted = false;
            }
            index++;
            allGranted = stillAllGranted;
        }
        // Only answer synchronously when every permission is already granted
        if (allGranted) {
            return new ActivityResultContract.SynchronousResult<>(results);
        }
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        if (resultCode != -1) {
            return Collections.emptyMap();
        }
        if (intent == null) {
            return Collections.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return Collections.emptyMap();
        }
        HashMap results = new HashMap();
        int length = stringArrayExtra.length;
        for (int i = 0; i < length; i++) {
            results.put(stringArrayExtra[i], Boolean.valueOf(intArrayExtra[i] == 0));
        }
        return results;
    }
}
