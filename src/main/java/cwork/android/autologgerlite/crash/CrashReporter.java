/*
 * Installed as the default uncaught-exception handler, it turns a crash into a send intent and
 * then passes the crash on. The intent carries a recipient and subject from string resources, plus
 * a body with the intro text, the version string, the Android release, the device model, the
 * thread name and the whole cause chain of the throwable. After starting that intent,
 * uncaughtException hands the same thread and throwable to the handler that was the default when
 * this object was built.
 */
package cwork.android.autologgerlite.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cwork.android.autologgerlite.R;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context                         context;

    public CrashReporter(Context context) {
        this.context = context;
        // The constructor argument is evaluated before Thread.setDefaultUncaughtExceptionHandler
        // runs, so this holds the handler that was in place just before this one.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Writes one block per throwable in the cause chain, starting with t itself. Each block is a
     * blank line, "class - message", then one "class(file:line)" line per stack frame. The loop
     * stops when getCause returns null, so a wrapper with one cause gives two blocks.
     */
    private static void appendThrowable(StringBuffer sb, Throwable t) {
        Throwable tmp = t;
        do {
            sb.append("\n\n");
            sb.append(tmp.getClass());
            sb.append(" - ");
            sb.append(tmp.getMessage());
            sb.append("\n");
            StackTraceElement[] traces = tmp.getStackTrace();
            for (StackTraceElement trace : traces) {
                sb.append(trace.getClassName());
                sb.append("(");
                sb.append(trace.getFileName());
                sb.append(":");
                sb.append(trace.getLineNumber());
                sb.append(")\n");
            }
            tmp = tmp.getCause();
        } while (tmp != null);
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources()
                .getString(R.string.errorReportAddress)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(
                R.string.errorReportTitle));
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getResources().getString(R.string.errorReportIntro));
        buffer.append("\n\n");
        buffer.append(context.getResources().getString(R.string.version));
        buffer.append("\n\n");
        buffer.append(context.getResources().getString(R.string.errorReportAndroid));
        buffer.append(Build.VERSION.RELEASE);
        buffer.append("\n");
        buffer.append(context.getResources().getString(R.string.errorReportDevice));
        buffer.append(Build.MODEL);
        buffer.append("\n");
        buffer.append(context.getResources().getString(R.string.errorReportThread));
        buffer.append(t.getName());
        appendThrowable(buffer, e);
        emailIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        // Needed because the context passed in is the application context, not an Activity, and
        // starting an activity from such a context requires a new task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailIntent);
        // Runs after the intent is launched, so the platform's usual crash handling still follows
        // the report.
        defaultHandler.uncaughtException(t, e);
    }
}
