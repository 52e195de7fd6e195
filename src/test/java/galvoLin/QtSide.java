/*
 * Runs by hand as a Robolectric test: it launches GalvoLin and calls one of its declared methods,
 * picked by the call property, with arguments parsed from the args property. It prints the return
 * value, then the first intent the call started with all of its extras. It returns after the first
 * method that matches, and throws when none does.
 */
package galvoLin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the part of the app's Qt side, which no registry serves: launches GalvoLin as Android does
 * and calls the helper named by -Dcall with the comma-separated -Dargs, as Qt's JNI would; then
 * prints what it returns and the intent that it started. Not run by a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class QtSide {
    @Test
    public void call() throws Exception {
        GalvoLin activity = Robolectric.buildActivity(GalvoLin.class).setup().get();
        String call = System.getProperty("call");
        String joined = System.getProperty("args", "");
        // An empty or unset args property means no arguments; the limit -1 keeps trailing empty
        // strings, so "a," gives two arguments, the second empty.
        String[] args = joined.isEmpty() ? new String[0] : joined.split(",", -1);
        for (Method helper : GalvoLin.class.getDeclaredMethods()) {
            // Matches by name and argument count only, so of two overloads with the same count,
            // the first one reflection lists is called.
            if (!helper.getName().equals(call) || helper.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                boolean flag = helper.getParameterTypes()[i] == boolean.class;
                // Only boolean parameters are converted, through parseBoolean, so any text but
                // "true" in any case gives false; every other parameter gets the raw String.
                values[i] = flag ? (Object) Boolean.parseBoolean(args[i]) : args[i];
            }
            helper.setAccessible(true);
            // invoke with a null target works only for static methods; a private helper is
            // reachable because of the setAccessible call above.
            System.out.println("returned: " + helper.invoke(null, values));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: " + started);
                // An intent without extras gets an empty Bundle, so only the intent line is
                // printed; array extras such as initial intents are printed element by element.
                Bundle extras = started.getExtras() == null ? new Bundle() : started.getExtras();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    System.out.println("  " + key + "="
                            + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
                }
            }
            return;
        }
        throw new IllegalArgumentException("GalvoLin has no helper " + call + " of " + args.length + " arguments");
    }
}
