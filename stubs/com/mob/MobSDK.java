// Stand-in for the SMS verification sign-in service's SDK entry, which is not served: records
// the user's consent to the service's privacy policy; the service (d.a.d_2) works only after
// consent was given.
package com.mob;

public class MobSDK {

    public static volatile boolean policyGranted;

    /** Records the consent; the callback argument is not used (callers pass null). */
    public static void submitPolicyGrantResult(boolean granted, Object unusedCallback) {
        policyGranted = granted;
    }
}
