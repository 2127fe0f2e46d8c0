// Stand-in for the SMS verification sign-in service, which is not served: the entry point. a()
// tells whether the service may be used (the user's policy consent was submitted to MobSDK) and
// then makes the service (field a) ready.
package d.a;

public class d_2 {

    public static volatile e_2 a;

    public static synchronized boolean a() {
        if (!com.mob.MobSDK.policyGranted) {
            return false;
        }
        if (a == null) {
            a = new e_2();
        }
        return true;
    }
}
