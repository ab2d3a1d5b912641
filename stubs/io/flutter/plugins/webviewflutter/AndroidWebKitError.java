// Stand-in for the webview plugin's error: a Throwable that carries a code, a message and details.
package io.flutter.plugins.webviewflutter;

public class AndroidWebKitError extends Throwable {
    public final String code;
    public final Object details;

    public AndroidWebKitError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
