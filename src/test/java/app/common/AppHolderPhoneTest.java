package app.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHolderPhoneTest {

    @Test
    public void aPhoneIsElevenDigitsStartingWithOne() {
        assertTrue(AppHolder.isValidPhone("13812345678"));
        for (String bad : new String[] {null, "", "1381234567", "138123456789", "23812345678", "+8613812345678", "1381234567a"}) {
            assertFalse(bad, AppHolder.isValidPhone(bad));
        }
    }
}
