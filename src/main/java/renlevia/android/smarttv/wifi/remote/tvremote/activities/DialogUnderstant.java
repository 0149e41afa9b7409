/*
 * Shows a notice screen sized like a dialog, with a checkbox and an OK button. The checkbox
 * recolours its own label as it toggles. OK stores the box state as the string "true" or "false"
 * under is_dialog_show in the DialogData preferences, then closes the screen.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import tvremote.resources.ColorIds;
import tvremote.resources.DialogLayoutIds;
import tvremote.resources.DialogViewIds;

public class DialogUnderstant extends Activity {
    CheckBox dialogCheckBox;

    /**
     * Writes one string into the private DialogData file. commit is synchronous, so the value is
     * on disk before the OK handler calls finish.
     */
    public void saveDialogPref(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("DialogData", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double width = dm.widthPixels;
        double height = dm.heightPixels;
        setContentView(DialogLayoutIds.dialogUnderstand);
        // The window takes 95% of screen width and 90% of height, and the casts drop fractions.
        // For example, a 1080 by 1920 pixel display gives a 1026 by 1728 window.
        getWindow().setLayout((int) (width * 0.95d), (int) (height * 0.9d));
        this.dialogCheckBox = (CheckBox) findViewById(DialogViewIds.understandCheckBox);
        this.dialogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DialogUnderstant.this.dialogCheckBox.setTextColor(DialogUnderstant.this.getResources().getColor(ColorIds.checkedText));
                    return;
                }
                DialogUnderstant.this.dialogCheckBox.setTextColor(DialogUnderstant.this.getResources().getColor(ColorIds.uncheckedText));
            }
        });
        // setChecked only notifies the listener when the state actually changes. If the box
        // already starts unchecked, no colour is applied here, and the label keeps its layout
        // colour until the first toggle.
        this.dialogCheckBox.setChecked(false);
        findViewById(DialogViewIds.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUnderstant.this.saveDialogPref("is_dialog_show", String.valueOf(DialogUnderstant.this.dialogCheckBox.isChecked()));
                DialogUnderstant.this.finish();
            }
        });
    }
}
