/*
 * Static helpers in three groups. One applies a fragment view's target state to its container, one
 * checks FIPS availability, and the rest are small string, null-check and callback utilities.
 * applyVisibility maps the state through Ordinals.ordinal and logs each change under the
 * FragmentManager tag when verbose logging is enabled. The FIPS checks read FipsConfig and, when
 * FIPS-only is set, query Conscrypt through reflection.
 */
package ui.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.C_2;
import androidx.fragment.app.b0_2;

import checks.NullChecks;

import enums.Ordinals;

import fips.FipsConfig;

import functions.Callback;

import io.flutter.plugins.webviewflutter.AndroidWebKitError;

import lang.Failure;
import lang.Outcome;
import lang.VoidValue;

import results.Failures;

/**
 * Shared helpers: view visibility changes, FIPS checks and string building.
 */
public abstract class FragmentEffects {

    /**
     * Ordinal 0 detaches the view from a ViewGroup parent. Ordinal 1 adds the view to container
     * when it has no ViewGroup parent and then makes it VISIBLE. Ordinal 2 sets GONE and ordinal 3
     * sets INVISIBLE, while any other ordinal changes nothing.
     */
    public static final void applyVisibility(int state, View view, ViewGroup container) {
        int ordinal = Ordinals.ordinal(state);
        if (ordinal == 0) {
            ViewParent parent = view.getParent();
            // A parent that is not a ViewGroup is treated as absent, so nothing is removed.
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup != null) {
                if (b0_2.J(Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + viewGroup);
                }
                viewGroup.removeView(view);
            }
            return;
        }
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    if (b0_2.J(Log.VERBOSE)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                    }
                    view.setVisibility(View.INVISIBLE);
                }
                return;
            }
            if (b0_2.J(Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
            }
            view.setVisibility(View.GONE);
            return;
        }
        if (b0_2.J(Log.VERBOSE)) {
            Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
        }
        ViewParent parent2 = view.getParent();
        if (!(parent2 instanceof ViewGroup)) {
            parent2 = null;
        }
        // ViewGroup.addView throws if the view already has a parent, so the view is added only
        // when it is detached.
        if (parent2 == null) {
            if (b0_2.J(Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Adding view " + view + " to Container " + container);
            }
            container.addView(view);
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 1 asks only whether FIPS-only is off. Any other mode also accepts a FIPS-only setup
     * when Conscrypt reports a BoringSSL FIPS build. Neither helper reads the mode it is given.
     */
    public static boolean isFipsEnabled(int mode) {
        return mode == 1 ? isNotFipsMode(1) : isFipsBuild(mode);
    }

    public static final boolean isNotFipsMode(int mode) {
        return !FipsConfig.isFipsOnly();
    }

    public static final boolean isFipsBuild(int mode) {
        if (!FipsConfig.isFipsOnly()) {
            return true;
        }
        Boolean bool = Boolean.FALSE;
        try {
            // Invokes the static method with a null receiver. A missing class or method, or a
            // failed call, is logged and leaves the default false in place.
            bool = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild").invoke(null);
        } catch (Exception unused) {
            FipsConfig.logger.info("Conscrypt is not available or does not support checking for FIPS build.");
        }
        return bool.booleanValue();
    }

    public static int computeScaledSize(int value, int multiplier, int divisor, int offset, int minimum) {
        // Multiplies, divides with integer truncation, adds offset and floors the result at
        // minimum. Example: (7, 3, 2, 1, 10) gives 21/2 = 10, plus 1 is 11, and 11 is returned. A
        // divisor of 0 throws ArithmeticException.
        return Math.max(((value * multiplier) / divisor) + offset, minimum);
    }

    public static Failure errorResult(String code, String message, String details) {
        return Failures.create(new AndroidWebKitError(code, message, details));
    }

    public static String concatWithInt(int count, String prefix) {
        return prefix + count;
    }

    public static String concatIntAndString(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    public static String concatWithSuffix(String prefix, int lower, int upper, String suffix) {
        // The order is prefix, lower, suffix, then upper. Example: ("[", 1, "-", 5) gives "[1-5".
        return prefix + lower + suffix + upper;
    }

    public static String concatFragment(String prefix, C_2 fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    /**
     * Appends to the caller's builder, so the builder still holds the added text after the call.
     */
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The int is appended as text between prefix and suffix; it does not size the buffer.
     */
    public static StringBuilder newBuilder(int capacity, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(capacity);
        builder.append(suffix);
        return builder;
    }

    /**
     * Throws only when value is 0. It walks the current stack to the first NullChecks frame and
     * then past every consecutive NullChecks frame. The frame after them names the method in the
     * message, and NullChecks.sanitizeStackTrace then adjusts the trace before the exception is
     * thrown.
     */
    public static void checkNotNullParam(int value, String paramName) {
        if (value == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = NullChecks.class.getName();
            int index = 0;
            while (!stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            while (stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            StackTraceElement stackTraceElement = stackTrace[index];
            NullPointerException nullPointerException = new NullPointerException("Parameter specified as non-null is null: method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + paramName);
            NullChecks.sanitizeStackTrace(nullPointerException, NullChecks.class.getName());
            throw nullPointerException;
        }
    }

    public static void emitError(Failure failure, Callback callback) {
        // Wraps the failure in an Outcome and invokes the callback synchronously on the calling
        // thread.
        callback.invoke(new Outcome(failure));
    }

    public static void emitValue(VoidValue value, Callback callback) {
        callback.invoke(new Outcome(value));
    }

    public static void throwIfNotNull(Object value) {
        // Any non-null value throws ClassCastException, while null passes silently.
        if (value != null) {
            throw new ClassCastException();
        }
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    public static String changeTypeName(int type) {
        // Codes 1 to 3 map to NONE, ADDING and REMOVING; any other value yields the text "null".
        return type == 1 ? "NONE" : type == 2 ? "ADDING" : type == 3 ? "REMOVING" : "null";
    }

    public static String visibilityName(int state) {
        // Codes 1 to 4 map to REMOVED, VISIBLE, GONE and INVISIBLE; any other value yields the
        // text "null".
        return state == 1 ? "REMOVED" : state == 2 ? "VISIBLE" : state == 3 ? "GONE" : state == 4 ? "INVISIBLE" : "null";
    }
}
