/*
 * Checks under Robolectric that the phone login screen, once fully set up, shows its title and
 * then the phone and code fields with their hints, in that order.
 */
package com.bellanor.riverbankwallpaper.pages.user.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @Test
    public void opensWithItsLayout() {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // The content frame's first child is the inflated layout root, and the asserts depend on
        // its first three children being the title, the phone field and the code field, so
        // reordering the layout breaks this test.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("手机号登录", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("请输入手机号", ((EditText) root.getChildAt(1)).getHint().toString());
        assertEquals("请输入验证码", ((EditText) root.getChildAt(2)).getHint().toString());
    }
}
