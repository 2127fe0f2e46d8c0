/*
 * Shows the "me" tab from the static UserHolder.currentUser: the user's name when one is held,
 * otherwise "未登录" and a visible login entry. The views are built once in onCreateView. onResume
 * reads the holder again each time the tab returns, so a login made in LoginActivity shows when
 * that activity closes.
 */
package app.wallpaper.main.pages.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.entity.User;
import com.bellanor.riverbankwallpaper.pages.user.ui.LoginActivity;

import app.sync.UserHolder;

/**
 * The "me" tab: the held user's name, or the entry that opens login when none is held.
 */
public class MeFragment extends Fragment {
    public TextView userNameView;
    public View loginEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        userNameView = view.findViewById(R.id.me_user_name);
        loginEntry = view.findViewById(R.id.me_login);
        loginEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = UserHolder.currentUser;
        userNameView.setText(user != null ? user.userName : "未登录");
        // GONE takes the entry out of the layout while a user is held, and it becomes VISIBLE
        // again if the holder is empty at the next resume.
        loginEntry.setVisibility(user != null ? View.GONE : View.VISIBLE);
    }
}
