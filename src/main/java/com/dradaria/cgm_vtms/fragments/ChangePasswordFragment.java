/*
 * Checks the three password fields in a fixed order, then posts the hex SHA-256 of the old and new
 * passwords with the stored token. The reply reaches apiCallback under the tag ChangePassword. Its
 * response code chooses the message, and a successful change also empties the fields.
 */
package com.dradaria.cgm_vtms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.activity.ChangedPasswordActivity;
import com.dradaria.cgm_vtms.customView.ShowHidePasswordEditText;
import com.dradaria.cgm_vtms.network.ProgressApiRequester;
import com.dradaria.cgm_vtms.util.AppInitializer;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.dradaria.cgm_vtms.util.ResponseValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes the logged-in user's password: the old one, then the new one twice, by the rule of the other
 * password screens.
 */
public class ChangePasswordFragment extends Fragment {

    ShowHidePasswordEditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    ProgressApiRequester.ResponseCallback apiCallback = new ProgressApiRequester.ResponseCallback() {
        @Override
        public void onSuccess(String response, String tag) {
            try {
                // A reply with another tag, or one that is neither a JSON object nor an array, is
                // dropped without a message.
                if (!TextUtils.equals(tag, "ChangePassword") || !ResponseValidator.isValidResponse(response)) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(response);
                String responseCode = "";
                // The last element that has a responsecode wins, because optString keeps the
                // previous value when the key is missing. With none, the code stays empty and no
                // toast shows.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    responseCode = jsonObject.optString("responsecode", responseCode);
                }
                // 200 means changed, 201 a wrong old password and 202 the cannotpass message. Any
                // other code ends without a message.
                int message;
                if (responseCode.equals("200")) {
                    message = R.string.passupdatesucess;
                    // Fields are cleared only on success, so after 201 or 202 the user can correct
                    // them and send again.
                    oldPasswordEdit.setText("");
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                } else if (responseCode.equals("201")) {
                    message = R.string.wrong_old_password;
                } else if (responseCode.equals("202")) {
                    message = R.string.cannotpass;
                } else {
                    return;
                }
                Toast.makeText(getActivity(), getString(message), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String response, String tag) {
            // Any request error shows the same general message, and the fields keep their text.
            Toast.makeText(getActivity(), getString(R.string.problemoccur), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        oldPasswordEdit = rootView.findViewById(R.id.oldPasswordETxt);
        newPasswordEdit = rootView.findViewById(R.id.newPasswordETxt);
        confirmPasswordEdit = rootView.findViewById(R.id.confirmPasswordETxt);
        rootView.findViewById(R.id.submitBtn).setOnClickListener(v -> changePassword());
        return rootView;
    }

    private void changePassword() {
        // All three values are trimmed, so leading or trailing spaces never become part of a
        // password.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // The first failing check stops the rest. The order is: empty old or new field (old is
        // checked first), empty confirmation, new password failing isValidPassword, then a
        // mismatch. With old "" and new "", only the old field gets the error.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            (TextUtils.isEmpty(oldPassword) ? oldPasswordEdit : newPasswordEdit).setError(getString(R.string.enter_password));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordEdit.setError(getString(R.string.retype_password));
        } else if (!ChangedPasswordActivity.isValidPassword(newPassword)) {
            Toast.makeText(getActivity(), getString(R.string.password_info), Toast.LENGTH_LONG).show();
        } else if (!TextUtils.equals(newPassword, confirmPassword)) {
            Toast.makeText(getActivity(), getString(R.string.passdonotmatch), Toast.LENGTH_SHORT).show();
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("TokenId", PrefsHelper.getInstance(getActivity(), "CGMVTMS").getString("TOKENID", ""));
                // Only the hex SHA-256 of each password is sent, never the typed text.
                params.put("OldPassword", AppInitializer.toHex(AppInitializer.sha256(oldPassword)));
                params.put("NewPassword", AppInitializer.toHex(AppInitializer.sha256(newPassword)));
                new ProgressApiRequester(getActivity()).sendRequest(params,
                        "https://api.example/Mobile_API_Beta/API/Values/ChangePassword", "ChangePassword", Request.Method.POST, apiCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
