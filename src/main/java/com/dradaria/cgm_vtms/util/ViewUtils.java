/*
 * Toggles view visibility and turns a dashboard position into its label text. hide uses GONE, so
 * the hidden view also gives up its layout space.
 */
package com.dradaria.cgm_vtms.util;

import android.content.Context;
import android.view.View;

import com.dradaria.cgm_vtms.R;

public final class ViewUtils {
    public static final void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static final void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Compares pos with each DashboardCategory code in turn. For example, pos 3 equals
     * NoCommunication's code and returns the closedtrips string. Any position outside 0 to 4
     * returns an empty string rather than null.
     */
    public static final String getVehicleStatusText(int pos, Context context) {
        String VehicleStatusText;
        if (pos == DashboardCategory.TotalVehicle.getCode()) {
            VehicleStatusText = context.getString(R.string.total_registed_vehicle);
        } else if (pos == DashboardCategory.OnTrip.getCode()) {
            VehicleStatusText = context.getString(R.string.runningtrips);
        } else if (pos == DashboardCategory.NoCommunication.getCode()) {
            VehicleStatusText = context.getString(R.string.closedtrips);
        } else if (pos == DashboardCategory.OffTrip.getCode()) {
            VehicleStatusText = context.getString(R.string.offtrip);
        } else if (pos == DashboardCategory.ATR.getCode()) {
            VehicleStatusText = context.getString(R.string.atr_pass);
        } else {
            VehicleStatusText = "";
        }
        return VehicleStatusText;
    }
}
