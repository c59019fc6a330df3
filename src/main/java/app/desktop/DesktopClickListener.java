/*
 * One listener class serves three controls of DesktopFragment, chosen by the action code given at
 * construction. Code 0 reloads the remote devices, 1 shows a help dialog, and any other value
 * opens an "Add Device" dialog with an IP address field. The dialog's Confirm button hands the
 * EditText and the fragment to AddDeviceConfirmListener, and the Cancel and OK buttons use
 * DialogDismissListener.
 */
package app.desktop;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zero.raltavo.view.desktop.DesktopFragment;

import alert.AlertParams;

import dialog.DialogBuilder;

import androidx.fragment.app.Fragment;

public final class DesktopClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0 and 1 falls through to the
     * add-device dialog.
     */
    public final int action;
    public final DesktopFragment fragment;

    public DesktopClickListener(DesktopFragment desktopFragment, int i) {
        this.action = i;
        this.fragment = desktopFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.fragment.loadRemoteDevices();
                return;
            case 1:
                {
                    DialogBuilder helpBuilder = new DialogBuilder(this.fragment.requireContext());
                    // The builder's params are cast to AlertParams so that title and message can
                    // be set on them directly before create() is called.
                    AlertParams helpParams = (AlertParams) helpBuilder.params;
                    helpParams.title = "Connected Computers";
                    helpParams.message = "Once your mobile device and computer are connected to the same network, you can send text snippets from your phone to your computer.";
                    helpBuilder.setNegativeButton("OK", new DialogDismissListener(2));
                    helpBuilder.create().show();
                    return;
                }
            default:
                Fragment fragment = this.fragment;
                Context context = fragment.requireContext();
                EditText editText = new EditText(context);
                editText.setHint("Ip address");
                editText.setInputType(8193);
                // Converts 16dp to pixels. At a density of 2.0 the margin is 32 px, and the cast
                // drops any fraction, so 1.5 × 16 = 24 stays 24.
                int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
                // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(margin, margin, margin, margin);
                editText.setLayoutParams(layoutParams);
                // The EditText is placed inside a FrameLayout so that its FrameLayout.LayoutParams
                // margins are applied inside the dialog's custom view.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.addView(editText);
                DialogBuilder builder = new DialogBuilder(context);
                AlertParams alertParams = (AlertParams) builder.params;
                alertParams.title = "Add Device";
                alertParams.message = "Please find the IP address from the desktop app.";
                alertParams.view = frameLayout;
                builder.setNegativeButton("Cancel", new DialogDismissListener(1));
                // The confirm listener keeps a reference to editText, so it reads the text as it
                // is when the button is pressed.
                builder.setPositiveButton("Confirm", new AddDeviceConfirmListener(editText, 0, fragment));
                builder.create().show();
                return;
        }
    }
}
