/* Stand-in for the face algorithm's biometric info, with its extras. */
package com.dtf.toyger.base;

import java.util.HashMap;
import java.util.Map;

public class ToygerBiometricInfo {
    public Map<String, Object> extras = new HashMap<>();
}
