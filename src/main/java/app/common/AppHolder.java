package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanor.riverbankwallpaper.R;

import app.dialog.Callback;
import app.dialog.DismissListener;
import app.dialog.DismissThenCallbackListener;

import java.util.regex.Pattern;

/**
 * Process-wide values set at start-up and the small UI helpers the screens share.
 */
public class AppHolder {
    /**
     * The application context, set in RiverBankApplication.onCreate.
     */
    public static Context context;
    public static int screenWidth;
    /**
     * Folder of downloaded images, ending with a separator; MainPageActivity sets it.
     */
    public static String cosImagePath;

    /**
     * Colours the status bar; lightBar asks for dark status bar icons on a light colour.
     */
    public static void setStatusBar(Activity activity, boolean lightBar, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Shows text in the common dialog; confirm closes it, then runs callback when one is given.
     */
    public static void showWarningDialog(Context context, String text, Callback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        ((TextView) view.findViewById(R.id.warning_text)).setText(text);
        view.findViewById(R.id.warning_confirm).setOnClickListener(new DismissThenCallbackListener(dialog, callback));
        view.findViewById(R.id.warning_cancel).setOnClickListener(new DismissListener(dialog));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * A null duration shows the toast for Toast.LENGTH_SHORT.
     */
    public static void showToast(Context context, String text, Integer duration) {
        Toast.makeText(context, text, duration == null ? Toast.LENGTH_SHORT : duration).show();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
