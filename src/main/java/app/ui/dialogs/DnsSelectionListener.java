/*
 * Radio-group handler that turns the checked option into a DNS server string, saves it in the
 * SettingsStore's preferences, passes it to the store's callback and closes the dialog.
 */
package app.ui.dialogs;

import settings.SettingsStore;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import android.app.Dialog;

import kotlin.jvm.functions.Function1;

public final class DnsSelectionListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsStore settingsStore;

    public final Dialog dialog;

    public DnsSelectionListener(SettingsStore settingsStore, Dialog appDialog) {
        this.settingsStore = settingsStore;
        this.dialog = appDialog;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        SettingsStore settingsStore = this.settingsStore;
        // Map the checked radio button to a DNS server address.
        String str = i == 2131362428 ? "8.8.8.8" : i == 2131362427 ? "1.1.1.1" : i == 2131362430 ? "208.67.222.222" : "none";
        ((SharedPreferences) settingsStore.prefs).edit().putString("selected_dns", str).apply();
        ((Function1) settingsStore.callback).invoke(str);
        this.dialog.dismiss();
    }
}
