package app.tasks;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Holds the callback passed to ProfileInstaller.writeProfile.
 */
public final class ProfileWriter {
    // Ignores diagnostics and results, like ProfileInstaller's own default
    public static final ProfileInstaller.DiagnosticsCallback defaultCallback = new ProfileInstaller.DiagnosticsCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
            // diagnostics are not reported
        }

        @Override
        public void onResultReceived(int code, Object data) {
            // results are not reported
        }
    };
}
