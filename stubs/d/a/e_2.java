// Stand-in for the SMS verification sign-in service, which is not served: the service. Handlers
// in a_3 get every event's result. Event 2 (params: country, phone) issues a random 6-digit code
// for that phone, logs it (tag "SMS") as the SMS would carry it, and reports success (-1).
// Event 3 (params: country, phone, code) reports -1 only for the code last issued to that phone,
// else a failure (0) carrying a Throwable.
package d.a;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e_2 {

    /** Registered handlers; lock on the list to change it. */
    public final List<a> a_3 = new ArrayList<>();

    private final Map<String, String> issued = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Handles one event and reports its result to every registered handler (on this thread). */
    public void a(int event, Object[] params) {
        String phone = "+" + params[0] + " " + params[1];
        int result = -1;
        Object data = null;
        if (event == 2) {
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (issued) {
                issued.put(phone, code);
            }
            Log.i("SMS", "To " + phone + ": your verification code is " + code);
        } else if (event == 3) {
            String expected;
            synchronized (issued) {
                expected = issued.get(phone);
            }
            if (expected == null || !expected.equals(params[2])) {
                result = 0;
                data = new Throwable("verification code is wrong for " + phone);
            }
        } else {
            result = 0;
            data = new Throwable("unsupported event " + event);
        }
        List<a> handlers;
        synchronized (a_3) {
            handlers = new ArrayList<>(a_3);
        }
        for (a handler : handlers) {
            handler.a(event, result, data);
        }
    }
}
