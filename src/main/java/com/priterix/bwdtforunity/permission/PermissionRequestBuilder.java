/*
 * Collects permission names, then request attaches a headless RequestFragment that carries the
 * callback and the names. The fragment answers names that are already granted during onCreate,
 * asks the system for the rest, and maps each result to one callback before removing itself. The
 * builder keeps its list, so a second request repeats every name.
 */
package com.priterix.bwdtforunity.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the system for permissions through a fragment without a view and answers once for each
 * permission: granted -> success; denied and the system may ask again -> refuse; denied for ever
 * -> refuseForever.
 */
public class PermissionRequestBuilder {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequestBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Duplicates are kept, so a name added twice is checked and answered twice.
     */
    public PermissionRequestBuilder addPermission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(Call call) {
        RequestFragment fragment = new RequestFragment();
        fragment.call = call;
        fragment.permissions = permissions.toArray(new String[0]);
        // commitNow runs onCreate before request returns, so already granted names are answered
        // synchronously. It throws if the activity has already saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
    }

    public interface Call {
        void success(Permission permission);

        void refuse(Permission permission);

        void refuseForever(Permission permission);
    }

    public static class RequestFragment extends Fragment {
        private Call call;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across a configuration change, so the answer still reaches the call.
            setRetainInstance(true);
            List<String> ask = new ArrayList<>();
            for (String permission : permissions) {
                // Granted names are answered here, before the system dialog, so their success
                // calls arrive ahead of any refusal for the others.
                if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    call.success(new Permission(permission));
                } else {
                    ask.add(permission);
                }
            }
            // When nothing is left to ask, the fragment detaches at once and no system dialog
            // appears.
            if (ask.isEmpty()) {
                remove();
            } else {
                // Request code 1 is fixed; the result handler never checks it.
                requestPermissions(ask.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An interrupted request delivers empty arrays, so no callback fires and the fragment
            // only removes itself.
            for (int i = 0; i < grantResults.length; i++) {
                Permission permission = new Permission(permissions[i]);
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    call.success(permission);
                } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                    // After a denial, a true rationale flag means the system will ask again next
                    // time; false means the user chose not to be asked again, or policy forbids
                    // it.
                    call.refuse(permission);
                } else {
                    call.refuseForever(permission);
                }
            }
            remove();
        }

        private void remove() {
            // commitAllowingStateLoss lets the removal go through even when the result arrives
            // after the activity saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
