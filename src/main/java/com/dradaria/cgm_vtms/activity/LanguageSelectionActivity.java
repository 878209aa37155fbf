/*
 * Lets the user pick English or Gujarati, then restarts the app from SplashActivity once the
 * choice is saved.
 */
package com.dradaria.cgm_vtms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.util.PrefsHelper;

/**
 * Chooses the app's language, kept as LANG_TYPE ("1" English, "2" Gujarati) for SplashActivity, which applies it.
 */
public class LanguageSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(R.string.language);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        RadioGroup languageGroup = findViewById(R.id.radioGroup);
        // Only a stored "2" preselects Gujarati. "1", an empty value or anything else shows
        // English.
        boolean gujarati = PrefsHelper.getInstance(this, "CGMVTMS").getString("LANG_TYPE", "").equals("2");
        languageGroup.check(gujarati ? R.id.rbGujarati : R.id.rbEnglish);

        findViewById(R.id.submitBtn).setOnClickListener(v -> {
            PrefsHelper prefs = PrefsHelper.getInstance(this, "CGMVTMS");
            // The same PrefsHelper instance puts and saves the value, because save() commits only
            // that instance's editor.
            prefs.putString("LANG_TYPE", languageGroup.getCheckedRadioButtonId() == R.id.rbGujarati ? "2" : "1");
            prefs.save();

            Intent restart = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK finishes every activity of the task, this one included, so
            // each screen is built again under the new language.
            restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restart);
        });
    }
}
