/*
 * Shows short, centred toasts built from a custom layout with white text. makeToast always shows
 * one, while makeToastToTime drops calls that arrive less than two seconds after the last toast it
 * showed itself.
 */
package com.priterix.bwdtforunity.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priterix.bwdtforunity.R;

public class ToastUtils {
    /**
     * Time of the last toast shown by makeToastToTime, shared by every caller in the process;
     * makeToast never updates it. Starting at 0 means the first throttled call always shows.
     */
    private static long timeShow = 0;
    public static void makeToast(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.view_custom_toast,
                null);
        TextView textView = toastView.findViewById(R.id.toast_msg);
        textView.setText(msg);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    public static void makeToastToTime(Context context, String msg) {
        // Calls inside the window are dropped, not queued: with a toast at 10000 ms, a call at
        // 11500 is ignored and one at 12000 shows.
        if (System.currentTimeMillis() - timeShow < 2000) {
            return;
        }
        // The stamp is taken before the toast is built, so a failure while inflating still starts
        // a new two-second window.
        timeShow = System.currentTimeMillis();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.view_custom_toast,
                null);
        TextView textView = toastView.findViewById(R.id.toast_msg);
        textView.setText(msg);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
}
